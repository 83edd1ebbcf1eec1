/*
 * Drives the game as a touch device. HeadlessGame starts it with the Android application type and
 * a StandInAds object. The test then taps screen points and presses the back key. After dialogs,
 * level changes and a game over it reads the banner flag and the interstitial count from that
 * object. HeadlessGame keeps one game per run, so the Android type only takes effect if this is
 * the first start in the JVM.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application.ApplicationType;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.animations.GameOver;
import com.galsaria.plugins.StandInAds;

import org.junit.Test;

/**
 * The game as AndroidLauncher joins it, with the ads stand-in, on the headless backend reporting
 * Android (libGDX's Android backend needs EGL, which Robolectric has not): touch and the back key
 * through the menus, and the game's ad calls around dialogs, levels and game over.
 */
public class AndroidStartTest {
    /**
     * libGDX's keycode for the Android back key.
     */
    static final int BACK = 4;

    /** A finger down and up on a point of the 480x270 screen, 4 times larger in the window. */
    static void tap(int x, int y) {
        // Screen points are multiplied by 4 because start resizes the window to 1920x1080, so
        // (241, 88) becomes (964, 352).
        GameInput.myProcessor.touchDown(x * 4, y * 4, 0, 0);
        HeadlessGame.frames(1);
        GameInput.myProcessor.touchUp(x * 4, y * 4, 0, 0);
        HeadlessGame.frames(3);
    }

    @Test
    public void touchBackKeyAndAds() throws Exception {
        myCanvas game = HeadlessGame.start(ApplicationType.Android);
        StandInAds ads = (StandInAds) game.myAds;
        HeadlessGame.until(4, 3000);
        assertTrue(Globals.isAndroid);
        assertEquals(0, GameInput.controllersFound);
        HeadlessGame.frames(20);

        // Play, back, then Play, Normal, a ranger and a warrior with "next"
        tap(241, 88);
        assertEquals(myCanvas.INPLAYMENU, myCanvas.GameState);
        HeadlessGame.press(BACK);
        HeadlessGame.frames(20);
        assertEquals(4, myCanvas.GameState);
        tap(241, 88);
        tap(241, 88);
        assertEquals(myCanvas.INCHARSELECT, myCanvas.GameState);
        for (int hero = 0; hero < 2; hero++) {
            tap(170, 58);
            tap(20, 250);
        }
        HeadlessGame.until(6, 100);

        // a dialog shows the banner; its button, along the bottom on a touchscreen, hides it
        for (int i = 0; i < 10 && myCanvas.GameState != myCanvas.INDIALOGGAME; i++) {
            World.showTutorial(0, null);
            HeadlessGame.frames(2);
        }
        assertTrue(ads.bannerShown);
        tap(240, 250);
        assertEquals(6, myCanvas.GameState);
        assertFalse(ads.bannerShown);

        // an interstitial on reaching level 5 and each multiple of 8, none between
        int[][] levels = {{4, 1}, {6, 1}, {7, 2}};
        for (int[] level : levels) {
            World.level = level[0];
            JobsTest.takeExit();
            assertEquals(level[1], ads.interstitialsShown);
            // Waits for the new level to be playing before the next exit is looked for.
            HeadlessGame.until(6, 2000);
        }

        // and one when the back key ends the game over cutscene
        myCanvas.myPlayer.hit(9999, game.myWorld);
        HeadlessGame.until(myCanvas.INANIMATION, 300);
        assertTrue(myCanvas.animation instanceof GameOver);
        // back is taken once the cutscene has faded in
        HeadlessGame.frames(20);
        HeadlessGame.press(BACK);
        HeadlessGame.until(4, 100);
        assertEquals(3, ads.interstitialsShown);
    }
}
