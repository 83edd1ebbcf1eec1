/*
 * Registers a FakeController with FakeManager before the game starts, so GameInput finds exactly
 * one controller. It then walks the menus with the keyboard into local co-op and picks each hero
 * with one keyboard press and one pad A press. It ends by checking that building a new map clears
 * both players' teleport marks.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.controllers.Controllers;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GamepadTest;

import org.junit.Test;

public class CoopTest {
    @Test
    public void padBesideKeyboardStartsLocalCoop() throws Exception {
        GamepadTest.FakeController pad = new GamepadTest.FakeController("Xbox 360 Controller");
        GamepadTest.FakeManager.controllers.add(pad);
        // Must happen before HeadlessGame.start, which returns an already running game unchanged;
        // a game started by an earlier test would not see this pad.
        Controllers.preferredManager = GamepadTest.FakeManager.class.getName();
        HeadlessGame.start();
        HeadlessGame.until(4, 3000);
        assertEquals(1, GameInput.controllersFound);

        HeadlessGame.frames(60);
        HeadlessGame.press(52);
        HeadlessGame.until(58, 100);
        HeadlessGame.frames(30);
        HeadlessGame.press(20);
        HeadlessGame.press(20);
        HeadlessGame.press(52);
        HeadlessGame.until(56, 100);
        assertTrue(HeadlessGame.game.isCOOP);
        assertEquals(myCanvas.inputGamepad1, myCanvas.playerControllerType2);

        // ranger, then warrior: the keyboard and the pad each press their action button
        for (int i = 0; i < 2; i++) {
            HeadlessGame.frames(10);
            HeadlessGame.press(52);
            // The pad's first listener receives the button as a controller event would, with the A
            // code taken from the gamepad's mapping.
            pad.listeners.get(0).buttonDown(pad, GameInput.gamepads[0].mapping.BUTTON_A);
            HeadlessGame.frames(2);
            pad.listeners.get(0).buttonUp(pad, GameInput.gamepads[0].mapping.BUTTON_A);
        }
        HeadlessGame.until(6, 100);
        assertEquals(World.gameTypeCOOP, World.gameType);
        assertTrue(myCanvas.myPlayer2.visible);

        // a teleport pad marks both players; the next level clears both marks
        myCanvas.myPlayer.didTeleport = myCanvas.myPlayer2.didTeleport = true;
        myCanvas.GameState = myCanvas.INITMAP;
        HeadlessGame.until(6, 5);
        assertFalse(myCanvas.myPlayer.didTeleport || myCanvas.myPlayer2.didTeleport);
    }
}
