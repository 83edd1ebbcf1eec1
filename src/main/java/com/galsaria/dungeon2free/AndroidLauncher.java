/*
 * Creates the myCanvas and attaches the GooglePlay service and StandInAds before initialize starts
 * the application; onDestroy disposes the same GooglePlay instance before the activity is torn
 * down.
 */
package com.galsaria.dungeon2free;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galsaria.plugins.StandInAds;

/**
 * Android start: the game with Google Play Games as its social service and the ads stand-in.
 * ArcadeCanvas.create sets the Android flags from the application type. The game itself calls
 * initSocial and loginSocial; GooglePlay needs no activity results forwarded, and its helper is
 * stopped only when the activity goes away (stopping it in onStop would sign the player out
 * whenever a Play Games screen covers the game, with nothing to sign in again).
 */
public class AndroidLauncher extends AndroidApplication {
    private GooglePlay googlePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myCanvas game = new myCanvas();
        // Kept in a field so onDestroy can dispose this exact instance.
        googlePlay = new GooglePlay(this);
        game.mySocial = googlePlay;
        game.myAds = new StandInAds();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Both sensors are off, and immersive mode hides the system bars while the game has focus.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        // The plugins are set before this call, so they are already in place whenever the game's
        // create runs.
        initialize(game, config);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the helper is released while the activity still exists.
        googlePlay.disposeSocial();
        super.onDestroy();
    }
}
