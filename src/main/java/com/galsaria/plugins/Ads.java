/*
 * Each launcher can supply its own advertising through ArcadeCanvas.myAds; none of the calls takes
 * an argument or returns a value.
 */
package com.galsaria.plugins;

/**
 * Advertising as the game calls it: a banner around the menus and an interstitial between games.
 */
public interface Ads {
    void showBanner();

    void hideBanner();

    void showInterstitial();
}
