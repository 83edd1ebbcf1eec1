/*
 * Boots the game headlessly, checks the 480 by 270 render size and the desktop flag right after
 * start, then makes three HeadlessGame.until calls in order.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsFromLoadingToMainMenu() throws Exception {
        HeadlessGame.start();
        assertEquals(480, Render.width);
        assertEquals(270, Render.height);
        assertTrue(Globals.isDesktop);

        HeadlessGame.until(2, 5);
        HeadlessGame.until(3, 2000);
        // the intro cutscene plays on a first run; cancel skips to the menu
        HeadlessGame.until(4, 3000);
    }
}
