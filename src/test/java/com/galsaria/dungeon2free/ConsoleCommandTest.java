/*
 * Sends console lines through HeadlessGame.command, which opens the console with key 72 and sends
 * each character as a typed key. The tests then check the game statics that the commands set: the
 * tileset, seeds and level, the top of the item and animation ranges, the save command, and
 * cutscenes played twice.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaria.dungeon2free.animations.ArenaRoom;
import com.galsaria.dungeon2free.animations.Teleportation;

import org.junit.Test;

public class ConsoleCommandTest {
    @Test
    public void typedCommandsReachTheGame() throws Exception {
        HeadlessGame.start();
        HeadlessGame.until(4, 3000);

        HeadlessGame.command("tileset 3");
        assertEquals(3, World.SpriteSet);

        HeadlessGame.command("seed 1 2 3");
        HeadlessGame.until(6, 50);
        assertEquals(2, World.seedY);

        // the top of each range is accepted and runs; one past it is refused
        HeadlessGame.command("give 37");
        // 38 is one past the top, so this line and "animation 5" must leave the game playing, as
        // the state check shows.
        HeadlessGame.command("give 38");
        HeadlessGame.command("animation 5");
        assertEquals(6, myCanvas.GameState);
        HeadlessGame.command("level 100");
        HeadlessGame.until(6, 50);
        assertEquals(100, World.level);
        HeadlessGame.command("animation 4");
        assertEquals(64, myCanvas.GameState);
    }

    @Test
    public void saveWritesTheGameInPlay() throws Exception {
        myCanvas game = HeadlessGame.start();
        HeadlessGame.until(4, 3000);
        // as after a start: console closed, no debug command typed yet, no saved game
        game.myConsole.setConsoleVisible(false);
        myCanvas.isCheatOn = false;
        myCanvas.activePlayer.clearGamefile(myCanvas.PROFILEID, false);

        // Play, Normal, a ranger and a warrior
        for (int i = 0; i < 4; i++) {
            HeadlessGame.press(52);
            HeadlessGame.frames(2);
        }
        HeadlessGame.until(6, 100);
        HeadlessGame.command("save");
        assertTrue(myCanvas.activePlayer.hasSavedGamefile(myCanvas.PROFILEID, false));
        // back to the menu, where the other tests start
        game.initMenu();
    }

    @Test
    public void cutscenesPlayedAgainShowTheirLinesAndEnd() throws Exception {
        HeadlessGame.start();
        HeadlessGame.until(4, 3000);
        // each one twice: every speech line fires and the scene ends on its own
        for (int id : new int[]{3, 3, 4, 4}) {
            HeadlessGame.command("animation " + id);
            HeadlessGame.until(4, 2000);
            assertEquals(9, id == 3 ? Teleportation.speechTriggerID : ArenaRoom.speechTriggerID);
        }
    }
}
