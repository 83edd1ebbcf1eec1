/*
 * Checks Console parsing and key handling on one fixture: setUp registers three commands, limits
 * tileset's argument, binds a name and records what the listener gets. A rejected line must reach
 * no listener, leave an audio warning and log an error; an accepted one must deliver its exact
 * tokens without a warning.
 */
package com.galsaria.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.Globals;
import org.junit.Before;
import org.junit.Test;

public class ConsoleTest {
    private Console console;
    private String[] received;
    private int tileset, seed, remap;

    @Before
    public void setUp() {
        // keeps Globals.debug off Gdx.app, which tests do not have
        Globals.DEBUGGING = false;

        console = new Console();
        console.initConsole();
        // The spec has one entry per required argument; below, tileset with no arguments and seed
        // with two are both rejected.
        tileset = console.registerCommand("tileset", "x", "load tileset x", new int[]{2});
        seed = console.registerCommand("seed", "seed1 seed2 seed3", "remap with seeds", new int[]{2, 2, 2});
        // A null spec checks no arguments, so remap with an extra word still passes.
        remap = console.registerCommand("remap", "", "new dungeon", null);
        console.setCommandRange(tileset, 0, 0, 14);
        // The bound name passes the numeric check but reaches the listener exactly as typed.
        console.bind("charelf", 3);
        console.registerCommandListener(new ConsoleListener() {
            @Override
            public void onProcessCommand(String[] command) {
                received = command;
            }
        });
        received = null;
    }

    /**
     * This helper never clears received, so the caller must make sure it is null first.
     */
    private void assertRejected(String line) {
        console.execute(line);
        assertNull(line, received);
        assertTrue(line, console.playAudioWarning());
        assertTrue(line, Globals.getLog(Globals.consoleLogTop).startsWith("[ERROR]"));
        console.resetAudioWarning();
    }

    private void assertAccepted(String line, String... words) {
        received = null;
        console.execute(line);
        assertArrayEquals(line, words, received);
        assertFalse(line, console.playAudioWarning());
    }

    @Test
    public void unknownCommandIsRejected() {
        assertEquals(-1, console.getCommandID("teleport"));
        assertRejected("teleport 3");
    }

    @Test
    public void missingOrNonNumericArgumentIsRejected() {
        assertRejected("tileset");
        assertRejected("seed 1 2");
        assertRejected("tileset abc");
    }

    @Test
    public void boundNameStandsForItsValue() {
        assertEquals(3, console.getInteger("charelf"));
        assertAccepted("tileset charelf", "tileset", "charelf");
        // Case is kept in the delivered tokens, yet getCommandID and getInteger still resolve
        // them.
        assertAccepted("TILESET CharElf", "TILESET", "CharElf");
        assertEquals(tileset, console.getCommandID(received[0]));
        assertEquals(3, console.getInteger(received[1]));
    }

    @Test
    public void rangeIsInclusive() {
        assertAccepted("tileset 0", "tileset", "0");
        assertAccepted("tileset 14", "tileset", "14");
        // The accepted line above left received set, and assertRejected would otherwise see that
        // stale array.
        received = null;
        assertRejected("tileset 15");
        assertRejected("tileset -1");
    }

    @Test
    public void validCommandReachesListener() {
        assertAccepted("  seed 1   2 3 ", "seed", "1", "2", "3");
        assertEquals(seed, console.getCommandID(received[0]));
        assertAccepted("remap", "remap");
        assertAccepted("remap extra", "remap", "extra");
        assertEquals(remap, console.getCommandID(received[0]));
    }

    @Test
    public void bracketTogglesOncePerPressAndEnterRunsTypedLine() {
        GameInput.lastKeyCode = 72;
        GameInput.lastKeyLocked = false;
        // The second update with the same key leaves the console open, so one press toggles only
        // once.
        console.update();
        console.update();
        assertTrue(console.isConsoleActive());

        // Each fresh character is consumed by one update: the backspace drops the x and the
        // newline runs remap.
        for (char c : "remapx\b\n".toCharArray()) {
            GameInput.keyTyped = c;
            GameInput.keyTypedNew = true;
            console.update();
        }
        assertArrayEquals(new String[]{"remap"}, received);

        // lastKeyCode still holds the same key, so clearing the lock lets the next update close
        // the console.
        GameInput.lastKeyLocked = false;
        console.update();
        assertFalse(console.isConsoleActive());
    }
}
