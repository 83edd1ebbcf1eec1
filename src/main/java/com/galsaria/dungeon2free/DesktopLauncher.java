/*
 * Starts the game on the LWJGL3 backend with only the Console attached, so mySocial and myAds stay
 * null on the desktop.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.Console;

/**
 * Desktop start: the game with its debug console in a window at 60 fps.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        myCanvas game = new myCanvas();
        game.myConsole = new Console();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("dungeon2free");
        config.setWindowedMode(1280, 720);
        // Capped at 60 because ArcadeCanvas treats one render call as one tick of a 60 fps loop.
        config.setForegroundFPS(60);
        config.useVsync(true);
        new Lwjgl3Application(game, config);
    }
}
