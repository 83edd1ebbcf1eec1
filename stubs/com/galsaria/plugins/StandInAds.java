// Stand-in for an ad network, not a real ad service: it shows nothing and only keeps what the game
// asked of it.
package com.galsaria.plugins;

public class StandInAds implements Ads {
    public boolean bannerShown;
    public int interstitialsShown;

    @Override
    public void showBanner() {
        bannerShown = true;
    }

    @Override
    public void hideBanner() {
        bannerShown = false;
    }

    @Override
    public void showInterstitial() {
        interstitialsShown++;
    }
}
