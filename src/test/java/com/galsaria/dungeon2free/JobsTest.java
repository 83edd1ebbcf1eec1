/*
 * Plays the desktop game through the shared HeadlessGame with key presses and mouse events. menu
 * resets to the main menu with no saved game, and newGame and takeExit move through levels. find
 * and placePlayer locate monsters and move the player to them, and restart reloads the game as
 * after closing it. The later tests call game classes directly to check saved profiles and games,
 * fades, key binding, dungeon building, drawing, lighting and a quest block. The tests share the
 * game's statics, so several save and restore seeds, random generators, bindings or the batch.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.animations.ArenaRoom;
import com.galsaria.dungeon2free.animations.GameOver;
import com.galsaria.dungeon2free.animations.Teleportation;
import com.galsaria.utils.Light;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop jobs from the main menu, played through myCanvas with keys and the mouse, then the
 * rules they rest on. Each job test starts from the main menu without a saved game.
 */
public class JobsTest {
    /**
     * libGDX keycodes; X is the key that confirms menus, attacks and closes dialogs.
     */
    static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, X = 52, ESC = 111, TAB = 61;
    static myCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = HeadlessGame.start();
        HeadlessGame.until(4, 3000);
    }

    /**
     * Called at the start of most tests to bring the shared game back to the main menu.
     */
    static void menu() {
        myCanvas.activePlayer.clearGamefile(myCanvas.PROFILEID, false);
        GameInput.switchToKeyboard();
        // -1 puts the cursor off every menu item, so a mouse position left by an earlier test
        // selects nothing once the menu is drawn.
        GameInput.cursorX = GameInput.cursorY = -1;
        game.initMenu();
        HeadlessGame.frames(20);
    }

    static void keys(int... codes) {
        for (int code : codes) {
            // Each key takes four frames: the two of press and two more.
            HeadlessGame.press(code);
            HeadlessGame.frames(2);
        }
    }

    static void hold(int code, int frames) {
        // Unlike press, the key stays down for the given number of frames, which is what walks the
        // player.
        GameInput.myProcessor.keyDown(code);
        HeadlessGame.frames(frames);
        GameInput.myProcessor.keyUp(code);
        HeadlessGame.frames(1);
    }

    /** Play -> Normal -> a ranger and a warrior, until playing; dialogs are closed with X. */
    static void newGame() {
        keys(X, X);
        assertEquals(myCanvas.INCHARSELECT, myCanvas.GameState);
        keys(X, X);
        // Up to 100 frames for play to start after both heroes are picked; dialogs shown at the
        // start are then closed.
        HeadlessGame.until(6, 100);
        closeDialogs();
    }

    static void closeDialogs() {
        // At most ten X presses; the assertion fails if a dialog is still open after them.
        for (int i = 0; i < 10 && myCanvas.GameState == myCanvas.INDIALOGGAME; i++) {
            keys(X);
        }
        assertEquals(6, myCanvas.GameState);
    }

    static Monster find(int type, Predicate<Monster> test) {
        Monster found = null;
        for (Monster m : Monster.monsterList) {
            // The found == null check keeps the first match in monsterList order. Deleted or dead
            // monsters never match.
            if (!m.deleted && !m.died && m.myType == type && test.test(m) && found == null) {
                found = m;
            }
        }
        // A missing monster fails the test here rather than with a null pointer later.
        assertNotNull("no monster of type " + type, found);
        return found;
    }

    /** Puts the player at a pixel position; the test then plays on with keys. */
    static void placePlayer(int x, int y) {
        myCanvas.myPlayer.spawnPlayer(-x, -y);
        HeadlessGame.frames(2);
    }

    /** Puts the player 12 pixels off a door, on the open side. */
    static void nextTo(Monster door) {
        // An odd subType puts the player beside the door along x, an even one along y; +12 is
        // tried before -12.
        boolean side = door.subType % 2 == 1;
        for (int off : new int[]{12, -12}) {
            int x = door.x + (door.w >> 1) - 8 + (side ? off : 0);
            int y = door.y + (door.h >> 1) - 10 + (side ? 0 : off);
            // The point (x + 9, y + 14) is turned into a tile by shifting right by 4, at 16 pixels
            // per tile; for x = 172, (172 + 9) >> 4 gives column 11. If both sides are solid, the
            // player is not moved.
            if (!game.myWorld.isSolid((x + 9) >> 4, (y + 14) >> 4)) {
                placePlayer(x, y);
                return;
            }
        }
    }

    /** Stands still on the exit of the lowest warp count until the next level is playing. */
    static void takeExit() {
        closeDialogs();
        // the exit that leads one level on (others warp further)
        Monster exit = find(Monster.mDOOR, m -> m.subType == 21 && m.aiCountdown == 1);
        // The player is put at the exit's x - 2, y - 10, and up to 200 frames are allowed for the
        // map change to begin.
        placePlayer(exit.x - 2, exit.y - 10);
        HeadlessGame.until(myCanvas.INITMAP, 200);
    }

    /** Starts the game again, as after closing it, once the running fade is over. */
    static void restart() {
        // The restart waits up to 100 frames while a fade runs.
        for (int i = 0; i < 100 && myCanvas.inFade(); i++) {
            HeadlessGame.frames(1);
        }
        GameInput.cursorX = GameInput.cursorY = -1;
        // State 1 is set directly, and the game must then work its way back to state 4 within 3000
        // frames, as on the first start.
        myCanvas.GameState = 1;
        HeadlessGame.until(4, 3000);
    }

    @Test
    public void singlePlayerFromTheMenuToGameOver() {
        // later levels take their seeds from this generator
        Globals.randomGenerator = new Random(3);
        menu();
        keys(X);
        assertEquals(myCanvas.INPLAYMENU, myCanvas.GameState);
        newGame();
        assertEquals(1, World.level);
        assertEquals(World.gameTypeStandard, World.gameType);

        // on to a level 1 with a wooden door, a key and a locked door
        World.seedX = 4482;
        World.seedY = 9456;
        World.seedZ = 5524;
        myCanvas.GameState = myCanvas.INITMAP;
        HeadlessGame.until(6, 5);
        closeDialogs();
        Player player = myCanvas.myPlayer;

        int x = player.x, y = player.y;
        // Twenty frames of each arrow key; the check only needs any change of position after the
        // four holds.
        for (int key : new int[]{UP, DOWN, LEFT, RIGHT}) {
            hold(key, 20);
        }
        assertTrue(player.x != x || player.y != y);

        // 1 picks the ranger, 2 the warrior, Z swaps
        keys(GameInput.keyboardConfig[myCanvas.kbRange]);
        assertEquals(0, player.characterid);
        keys(GameInput.keyboardConfig[myCanvas.kbMelee]);
        assertEquals(1, player.characterid);
        // Two swaps return to the warrior, characterid 1.
        keys(GameInput.keyboardConfig[myCanvas.kbCharswap]);
        keys(GameInput.keyboardConfig[myCanvas.kbCharswap]);
        assertEquals(1, player.characterid);

        // The player is put 14 pixels left of and 4 above a critter with aiState 0. X then attacks
        // up to five times, 10 frames apart, until its energy drops.
        Monster critter = find(Monster.mCRITTER, m -> m.aiState == 0);
        int energy = critter.energy;
        placePlayer(critter.x - 14, critter.y - 4);
        for (int i = 0; i < 5 && critter.energy == energy; i++) {
            keys(X);
            HeadlessGame.frames(10);
        }
        assertTrue(critter.energy < energy);
        closeDialogs();

        Monster door = find(Monster.mDOOR, m -> m.subType <= 3);
        nextTo(door);
        // An odd subType faces left or right by which side of the door the player is on, an even
        // one up or down; a two-frame hold turns the player that way.
        int facing = door.subType % 2 == 1 ? (door.x < myCanvas.myPlayer.x ? LEFT : RIGHT) : (door.y < myCanvas.myPlayer.y ? UP : DOWN);
        hold(facing, 2);
        // Up to ten hits, 10 frames apart, until the door dies.
        for (int i = 0; i < 10 && !door.died; i++) {
            keys(X);
            HeadlessGame.frames(10);
        }
        assertTrue(door.died);
        closeDialogs();

        Monster key = find(Monster.mTREASURE, m -> m.subType == 1);
        // The player is placed from the key's targetY; ten frames later item 1 must be held.
        placePlayer(key.x - 8, key.targetY - 12);
        HeadlessGame.frames(10);
        assertTrue(player.hasItem(1, false));
        closeDialogs();
        // Locked doors are subTypes 8 to 11 with quest id -1. Standing next to one for 30 frames
        // must open it (aiState 1) and use up the key.
        Monster locked = find(Monster.mDOOR, m -> m.subType >= 8 && m.subType <= 11 && m.myQuestID == -1);
        nextTo(locked);
        HeadlessGame.frames(30);
        assertEquals(1, locked.aiState);
        assertFalse(player.hasItem(1, false));
        closeDialogs();

        // TAB opens the inventory and a second TAB closes it.
        keys(TAB);
        assertEquals(myCanvas.ININVENTORY, myCanvas.GameState);
        keys(TAB);
        closeDialogs();

        // levels 3 and 6 play their cutscenes before the dungeon is built
        takeExit();
        HeadlessGame.until(6, 5);
        assertEquals(2, World.level);
        takeExit();
        HeadlessGame.until(myCanvas.INANIMATION, 5);
        assertTrue(myCanvas.animation instanceof ArenaRoom);
        HeadlessGame.until(6, 2000);
        for (int level = 3; level < 5; level++) {
            takeExit();
            HeadlessGame.until(6, 5);
        }
        takeExit();
        HeadlessGame.until(myCanvas.INANIMATION, 5);
        assertTrue(myCanvas.animation instanceof Teleportation);
        HeadlessGame.until(6, 2000);
        assertEquals(6, World.level);

        // 9999 damage ends the game; X on the GameOver scene returns to state 4 and leaves no
        // saved game.
        player.hit(9999, game.myWorld);
        HeadlessGame.until(myCanvas.INANIMATION, 300);
        assertTrue(myCanvas.animation instanceof GameOver);
        keys(X);
        assertEquals(4, myCanvas.GameState);
        assertFalse(myCanvas.activePlayer.hasSavedGamefile(myCanvas.PROFILEID, false));
    }

    @Test
    public void survivalUnlocksAtPlayerLevelFive() {
        // At player level 1 the second play-menu entry opens the locked dialog, and X closes it
        // back to the play menu.
        myCanvas.activePlayer.playerXPLevel = 1;
        menu();
        keys(X, DOWN, X);
        assertEquals(myCanvas.INDIALOGLOCKED, myCanvas.GameState);
        keys(X);
        assertEquals(myCanvas.INPLAYMENU, myCanvas.GameState);

        myCanvas.activePlayer.playerXPLevel = 5;
        // The new level is saved and then read back by restart, so the unlock must survive the
        // restart.
        myCanvas.saveSettings();
        restart();
        menu();
        keys(X, DOWN, X);
        HeadlessGame.until(6, 5);
        assertEquals(World.gameTypeSurvivor, World.gameType);
    }

    @Test
    public void leavingALevelSavesAndContinueRestoresIt() {
        menu();
        keys(X);
        newGame();
        takeExit();
        HeadlessGame.until(6, 5);
        // Level, seeds and life after one exit are kept to compare with what the game restores
        // after the restart.
        int level = World.level, seedX = World.seedX, seedZ = World.seedZ, life = myCanvas.myPlayer.life;

        restart();
        // After the restart, X on the first menu entry brings the saved level back within five
        // frames.
        keys(X);
        HeadlessGame.until(6, 5);
        assertEquals(level, World.level);
        assertEquals(seedX, World.seedX);
        assertEquals(seedZ, World.seedZ);
        assertEquals(life, myCanvas.myPlayer.life);

        // New game over the save asks first: no keeps it, yes goes on to the play menu
        game.initMenu();
        HeadlessGame.frames(20);
        keys(DOWN, X);
        assertEquals(myCanvas.INDIALOGNEWGAME, myCanvas.GameState);
        keys(ESC);
        assertEquals(4, myCanvas.GameState);
        // DOWN, X asks again; LEFT then X answers yes.
        keys(DOWN, X, LEFT, X);
        assertEquals(myCanvas.INPLAYMENU, myCanvas.GameState);
    }

    @Test
    public void pauseMenu() {
        menu();
        keys(X);
        newGame();
        // ESC pauses and X resumes. ESC, DOWN, X opens settings and ESC returns to the pause menu.
        // DOWN, DOWN, X asks to quit and ESC cancels. The last X, X quits to state 4.
        keys(ESC);
        assertEquals(myCanvas.INPAUSE, myCanvas.GameState);
        keys(X);
        assertEquals(6, myCanvas.GameState);
        keys(ESC, DOWN, X);
        assertEquals(myCanvas.INSETTINGS, myCanvas.GameState);
        keys(ESC);
        assertEquals(myCanvas.INPAUSE, myCanvas.GameState);
        keys(DOWN, DOWN, X);
        assertEquals(myCanvas.INDIALOGQUIT, myCanvas.GameState);
        keys(ESC);
        assertEquals(myCanvas.INPAUSE, myCanvas.GameState);
        keys(DOWN, DOWN, X, X);
        assertEquals(4, myCanvas.GameState);
    }

    @Test
    public void settingsAreKeptAcrossARestart() {
        menu();
        keys(DOWN, X, DOWN, X);
        assertEquals(myCanvas.INSETTINGS, myCanvas.GameState);
        // Volumes are read before the changes so the check after the restart can expect music one
        // lower and sound one higher.
        int music = Audio.MusicVolume, sound = Audio.SoundVolume;
        // resolution, keyboard setup, music, sound, brightness; X applies
        keys(LEFT, DOWN, DOWN, LEFT, DOWN, RIGHT, DOWN, RIGHT, X);
        assertEquals(myCanvas.INOPTIONS, myCanvas.GameState);
        // X writes the profile at once: a fresh PlayerProfile loaded from storage already has
        // windowed mode 1 and no fullscreen.
        PlayerProfile stored = new PlayerProfile();
        stored.loadSettings(myCanvas.PROFILEID);
        assertEquals(1, stored.storedWindowedModeID);
        assertFalse(stored.useFullscreen);

        keys(DOWN, X, DOWN, X);
        assertEquals(myCanvas.INCONTROLLERSETUPPC, myCanvas.GameState);
        // kbMelee DOWN presses move from the first binding row to melee's; key 41 is then bound
        // and ESC leaves.
        for (int i = 0; i < myCanvas.kbMelee; i++) {
            keys(DOWN);
        }
        keys(X);
        assertEquals(myCanvas.INCONTROLLERSETUPPCSET, myCanvas.GameState);
        keys(41, ESC);
        assertEquals(myCanvas.INSETTINGS, myCanvas.GameState);
        // Three RIGHT presses and X give windowed mode 4 and fullscreen, both read back after the
        // restart.
        keys(RIGHT, RIGHT, RIGHT, X);

        restart();
        assertEquals(music - 1, Audio.MusicVolume);
        assertEquals(sound + 1, Audio.SoundVolume);
        assertEquals(5, myCanvas.activePlayer.brightness);
        assertEquals(41, GameInput.keyboardConfig[myCanvas.kbMelee]);
        assertEquals(4, game.windowedModeID);
        assertTrue(myCanvas.activePlayer.useFullscreen);
    }

    @Test
    public void statsScreensOpenAndGoBack() {
        menu();
        keys(DOWN, X, X);
        assertEquals(myCanvas.INSTATSMENU, myCanvas.GameState);
        int[] screens = {myCanvas.INCHARACTERS, myCanvas.INBESTIARY, myCanvas.INMAGICSPELLS, myCanvas.INACHIEVEMENTS};
        // Screen i is reached with i DOWN presses, counted from the first entry each time.
        for (int i = 0; i < screens.length; i++) {
            for (int down = 0; down < i; down++) {
                keys(DOWN);
            }
            keys(X);
            assertEquals(screens[i], myCanvas.GameState);
            HeadlessGame.frames(10);
            if (i == 1 || i == 2) {
                // the first entry: its page, or the locked dialog, then back to the list
                keys(X);
                assertTrue(myCanvas.GameState == screens[i] + 1 || myCanvas.GameState == myCanvas.INDIALOGLOCKED);
                keys(X);
                assertEquals(screens[i], myCanvas.GameState);
            }
            keys(ESC);
            assertEquals(myCanvas.INSTATSMENU, myCanvas.GameState);
        }
        // without a social service the list shows achievements; the leaderboards still go back
        myCanvas.GameState = myCanvas.INSCORES;
        keys(ESC);
        assertEquals(myCanvas.INSTATSMENU, myCanvas.GameState);
        // Four DOWN presses and X open the credits, whose ESC returns to state 4 rather than to
        // the stats menu.
        keys(DOWN, DOWN, DOWN, DOWN, X);
        assertEquals(myCanvas.INCREDITS, myCanvas.GameState);
        keys(ESC);
        assertEquals(4, myCanvas.GameState);
    }

    /** Moves the mouse to a point of the 480x270 screen (the window is 1920x1080). */
    static void mouse(int x, int y, boolean click) {
        // Each screen pixel covers 4 window pixels. The point is moved 4 screen pixels right and
        // down and to the middle of its 4x4 block, so (241, 88) becomes (982, 370).
        int sx = (x + 4) * 4 + 2, sy = (y + 4) * 4 + 2;
        GameInput.myProcessor.mouseMoved(sx, sy);
        HeadlessGame.frames(2);
        if (click) {
            GameInput.myProcessor.touchDown(sx, sy, 0, 0);
            HeadlessGame.frames(1);
            GameInput.myProcessor.touchUp(sx, sy, 0, 0);
            HeadlessGame.frames(2);
        }
    }

    @Test
    public void mouseSelectsClicksAndScrolls() {
        menu();
        // menu buttons are 80 x 16 from (201, 80)
        mouse(241, 106, false);
        // y = 106 lies in the second button, rows 96 to 112, so item 1; (10, 10) is off every
        // button and gives -1.
        assertEquals(1, GUI.menuSelectedItem);
        mouse(10, 10, false);
        assertEquals(-1, GUI.menuSelectedItem);
        mouse(241, 88, true);
        assertEquals(myCanvas.INPLAYMENU, myCanvas.GameState);
        mouse(241, 88, true);
        assertEquals(myCanvas.INCHARSELECT, myCanvas.GameState);
        // Two clicks on the character grid pick both heroes.
        mouse(176, 58, true);
        mouse(176, 58, true);
        HeadlessGame.until(6, 100);

        // the wheel swaps the character while playing
        int character = myCanvas.myPlayer.characterid;
        // One wheel step each way swaps to the other character and back; 1 - character gives the
        // other of 0 and 1.
        GameInput.myProcessor.scrolled(0, 1);
        HeadlessGame.frames(2);
        assertEquals(1 - character, myCanvas.myPlayer.characterid);
        GameInput.myProcessor.scrolled(0, -1);
        HeadlessGame.frames(2);
        assertEquals(character, myCanvas.myPlayer.characterid);
    }

    @Test
    public void sameSeedsBuildTheSameDungeon() {
        int[][] maps = new int[3][];
        // The first two seed triples are equal; the third differs only in seedX.
        int[][] seeds = {{17, 2000, 345}, {17, 2000, 345}, {18, 2000, 345}};
        for (int i = 0; i < 3; i++) {
            menu();
            World.seedX = seeds[i][0];
            World.seedY = seeds[i][1];
            World.seedZ = seeds[i][2];
            myCanvas.GameState = myCanvas.INITMAP;
            HeadlessGame.until(6, 5);
            // Each build must set an exit and have at least four rooms.
            assertTrue(game.myWorld.isExitSet);
            assertTrue(game.myWorld.myRoomCount >= 4);
            // Cloned so that the next build cannot change the copy kept here.
            maps[i] = game.myWorld.tileMap.clone();
        }
        assertArrayEquals(maps[0], maps[1]);
        assertFalse(Arrays.equals(maps[0], maps[2]));
    }

    @Test
    public void profileAndSavedGameRoundTrip() {
        PlayerProfile profile = new PlayerProfile();
        profile.loadSettings("jobs");
        profile.playerXPLevel = 7;
        profile.musicVolume = 9;
        profile.keyboardSettings[3] = 44;
        profile.saveSettings("jobs");
        PlayerProfile loaded = new PlayerProfile();
        loaded.loadSettings("jobs");
        assertEquals(7, loaded.playerXPLevel);
        assertEquals(9, loaded.musicVolume);
        assertEquals(44, loaded.keyboardSettings[3]);
        // CRCcheckPassed shows the stored settings passed their check on loading.
        assertTrue(loaded.CRCcheckPassed);

        Player player = new Player();
        player.characterParty[0] = 3;
        player.life = 77;
        player.characterItems[1][2] = 16;
        World.level = 12;
        World.seedY = 4321;
        World.score = 999;
        profile.saveGamefile(game.myWorld, player, "jobs");
        // The statics are overwritten before loading, so the assertions below pass only if
        // loadGamefile sets them.
        World.level = 1;
        World.seedY = 1;
        World.score = 0;
        Player restored = new Player();
        assertTrue(profile.hasSavedGamefile("jobs", false));
        profile.loadGamefile(game.myWorld, restored, "jobs");
        assertEquals(12, World.level);
        assertEquals(4321, World.seedY);
        assertEquals(999, World.score);
        assertEquals(3, restored.characterParty[0]);
        assertEquals(77, restored.life);
        assertEquals(16, restored.characterItems[1][2]);
        profile.clearGamefile("jobs", false);
        assertFalse(profile.hasSavedGamefile("jobs", false));
    }

    @Test
    public void fadesRunSixteenStepsAndCallBackOnce() {
        int[] done = new int[1];
        myCanvas.initFadeOut(new myCanvas.FadeListener() {
            @Override
            public void onDone() {
                done[0]++;
            }
        });
        // Fifteen updates leave the fade running and the sixteenth ends it; the listener runs on
        // the update after that, and only once.
        for (int i = 0; i < 15; i++) {
            game.updateFade();
            assertTrue(myCanvas.inFade());
        }
        game.updateFade();
        assertFalse(myCanvas.inFade());
        game.updateFade();
        assertEquals(1, done[0]);
        // A fade-in with no listener also runs sixteen updates.
        myCanvas.initFadeIn(null);
        for (int i = 0; i < 16; i++) {
            assertTrue(myCanvas.inFade());
            game.updateFade();
        }
        assertFalse(myCanvas.inFade());
    }

    @Test
    public void keyBindingAndTheKeysSetupRefuses() {
        int melee = myCanvas.kbMelee;
        // bindKey returns the index of the named action; key 40 then sets and clears that action's
        // pressed flag, and 9 is bound back afterwards.
        assertEquals(melee, GameInput.bindKey("Melee", 40, 9));
        GameInput.myProcessor.keyDown(40);
        assertTrue(GameInput.keyboardPressed[melee]);
        GameInput.myProcessor.keyUp(40);
        assertFalse(GameInput.keyboardPressed[melee]);
        GameInput.bindKey("Melee", 9, 9);

        // modifier keys, backspace and the console key 72 are refused; a letter is taken
        GUI.menuSelectedItem = melee;
        myCanvas.GameState = myCanvas.INCONTROLLERSETUPPCSET;
        // Key 72 and the other refused keys leave the setup screen open and the binding at 9; 31
        // is bound and leaves the screen.
        for (int code : new int[]{72, 59, 60, 129, 130, 57, 58, 67, 31}) {
            keys(code);
            boolean refused = code != 31;
            assertEquals(refused, myCanvas.GameState == myCanvas.INCONTROLLERSETUPPCSET);
            assertEquals(refused ? 9 : 31, GameInput.keyboardConfig[melee]);
        }
        GameInput.bindKey("Melee", 9, 9);
        myCanvas.activePlayer.keyboardSettings[melee] = 9;
        keys(72);
        assertFalse(game.myConsole.isConsoleActive());
    }

    @Test
    public void heldClickOnAThinOptionFiresOnce() {
        menu();
        keys(DOWN, X, X);
        // "Library" in the stats menu lies over the first, locked, book of the library
        int sx = (200 + 4) * 4 + 2, sy = (80 + 4) * 4 + 2;
        GameInput.myProcessor.mouseMoved(sx, sy);
        HeadlessGame.frames(2);
        GameInput.myProcessor.touchDown(sx, sy, 0, 0);
        HeadlessGame.frames(5);
        GameInput.myProcessor.touchUp(sx, sy, 0, 0);
        HeadlessGame.frames(2);
        assertEquals(myCanvas.INMAGICSPELLS, myCanvas.GameState);
    }

    @Test
    public void partyLifeAndGhostSwordSteering() {
        // seeds of its own, so that the later tests draw theirs as before
        Random seeds = Globals.randomGenerator;
        Globals.randomGenerator = new Random(3);
        menu();
        keys(X);
        newGame();
        Globals.randomGenerator = seeds;
        Player player = myCanvas.myPlayer;
        // The party's maximum life is the sum of column 5 of characterStatistics for its two
        // members.
        assertEquals(Globals.characterStatistics[player.characterParty[0]][5] + Globals.characterStatistics[player.characterParty[1]][5], player.maxLife);

        // swords aimed up-left and down-right turn alike towards their aims
        Bullets upLeft = Bullets.bulletList[Bullets.addBullet(0, 1, Bullets.bGHOSTSWORD, player.x, player.y, 0, player.x - 50, player.y - 50, game.myWorld)];
        upLeft.update(game.myWorld);
        Bullets downRight = Bullets.bulletList[Bullets.addBullet(0, 1, Bullets.bGHOSTSWORD, player.x, player.y, 0, player.x + 50, player.y + 50, game.myWorld)];
        downRight.update(game.myWorld);
        assertEquals(-downRight.xSpeed, upLeft.xSpeed);
        assertEquals(-downRight.ySpeed, upLeft.ySpeed);
    }

    @Test
    public void coopSaveRestoresTheSecondParty() {
        PlayerProfile profile = new PlayerProfile();
        Player second = new Player();
        second.characterParty[0] = 3;
        second.characterParty[1] = 2;
        // The second player is passed as the extra argument; the first is an empty Player.
        profile.saveGamefile(game.myWorld, new Player(), "jobs", second);
        Player restored = new Player();
        profile.loadGamefile(game.myWorld, new Player(), "jobs", restored);
        assertArrayEquals(new int[]{3, 2}, restored.characterParty);
        // avatarid follows the first party member, 3.
        assertEquals(3, restored.avatarid);
        profile.clearGamefile("jobs", true);
    }

    @Test
    public void clipsAndReflectionsDrawWhereTheyShould() {
        Texture[] textures = {GUI.guiImage};
        // The batch is emptied first so the count below starts with nothing queued.
        Render.endBatch();
        // what was queued before a clip, and what was queued inside it, is sent on its own
        Render.dest.set(0, 0, 16, 16);
        Render.src.set(0, 0, 16, 16);
        Render.drawBitmap(textures[0]);
        // renderCalls counts flushes of the batch; clipRect sends the sprite queued before it, one
        // call.
        int calls = Render.batch.renderCalls;
        Render.clipRect(0, 0, 8, 8);
        assertEquals(calls + 1, Render.batch.renderCalls);
        // the headless screen has no size, so that clip came out empty and was not pushed
        ScissorStack.pushScissors(new Rectangle(0, 0, 8, 8));
        Render.drawBitmap(textures[0]);
        // endClip sends the sprite drawn inside the clip, a second call.
        Render.endClip();
        assertEquals(calls + 2, Render.batch.renderCalls);
        Render.endBatch();

        // reflections of a short and a tall rotated sprite pivot on their own centres, moved down
        // by twice their own height less 2
        SpriteBatch batch = Render.batch;
        List<Float> pivots = new ArrayList<>();
        // A one-sprite batch that only records originY, the pivot, of each draw.
        Render.batch = new SpriteBatch(1) {
            @Override
            public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
                pivots.add(originY);
            }
        };
        Spriter.resetSpriter();
        for (int h : new int[]{8, 24}) {
            Render.dest.set(0, 0, 16, h);
            Spriter.addSprite(Render.dest, Render.src, 0, 255, 90, 0);
        }
        Spriter.renderSpritelist(textures);
        // Only pivots from the shining pass are kept: 4 + 14 for height 8 (half of 8, plus 2 × 8 −
        // 2) and 12 + 46 for height 24.
        pivots.clear();
        Spriter.renderSpritelistShining(textures);
        Render.endBatch();
        Render.batch.dispose();
        // The real batch is put back for the tests that follow.
        Render.batch = batch;
        assertEquals(Arrays.asList(4f + 14, 12f + 46), pivots);
    }

    @Test
    public void aNewLevelFreesTheTilesetItReplaces() {
        menu();
        keys(X);
        newGame();
        int textures = Texture.getNumManagedTextures();
        takeExit();
        HeadlessGame.until(6, 5);
        // The managed texture count must come back to its value before the exit, so the old
        // tileset is freed as the new one loads.
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void aLevelAfterTheFinalBossLevelIsBuiltAsUsual() {
        menu();
        keys(X);
        newGame();
        // as the exit sets them before the next level is built
        World.level = World.visualLevel = 50;
        myCanvas.GameState = myCanvas.INITMAP;
        HeadlessGame.until(6, 5);
        // Level 50 builds a single room; at level 12 the generator gives four rooms or more.
        assertEquals(1, game.myWorld.myRoomCount);
        World.level = World.visualLevel = 12;
        myCanvas.GameState = myCanvas.INITMAP;
        HeadlessGame.until(6, 5);
        assertTrue(game.myWorld.myRoomCount >= 4);
    }

    @Test
    public void roomsGetWallTilesOnTheirRightEdge() {
        World world = game.myWorld;
        DungeonRoom room = new DungeonRoom();
        room.x = room.y = 20;
        room.w = room.h = 4;
        boolean rightWall = false;
        // Twenty placements are made, each on a freshly solid map. One solid tile in column x + w,
        // rows y to y + h, is enough.
        for (int i = 0; i < 20; i++) {
            // placed as generateCave places its first room, on a map of solid tiles
            Arrays.fill(world.tileMap, World.tSOLID);
            world.placenewRoom(room, 0);
            for (int y = room.y; y <= room.y + room.h; y++) {
                rightWall |= world.isSolid(room.x + room.w, y);
            }
        }
        assertTrue(rightWall);
    }

    @Test
    public void brightnessBelowOneDimsTheAmbientOnUpdateAsOnSet() {
        menu();
        Light.brightNess = 0.5f;
        game.updateAmbient();
        Color set = new Color(Light.ambientColor);
        Light.updateBrightness();
        Light.brightNess = 1f;
        // The ambient that updateAmbient sets at brightness 0.5 must equal the one
        // updateBrightness gives; brightness and ambient are then put back to 1.
        assertEquals(set, Light.ambientColor);
        game.updateAmbient();
    }

    @Test
    public void questBlockPushedOffItsPlateRaisesTheTargetAgain() {
        menu();
        keys(X);
        newGame();
        // on a new profile's level 1 (tutorial not done): a quest block one tile right of its plate
        Arrays.fill(World.dungeonProgressUnlocked, false);
        World.seedX = 1739;
        World.seedY = 8937;
        World.seedZ = 7813;
        myCanvas.GameState = myCanvas.INITMAP;
        HeadlessGame.until(6, 5);
        closeDialogs();
        // The block is found by its start tile, (68, 243).
        Monster block = find(Monster.mSCENERY, m -> m.startX == 68 && m.startY == 243);
        // only the warrior pushes tall blocks; push it left onto the plate, then off it
        keys(GameInput.keyboardConfig[myCanvas.kbMelee]);
        placePlayer(block.x + 16, block.y + 3);
        GameInput.myProcessor.keyDown(LEFT);
        // LEFT stays down. The first loop waits up to 300 frames for the block to move from 68
        // onto the plate at 67, where the target reads 0. The second loop waits for it to leave
        // 67.
        for (int i = 0; i < 300 && block.startX == 68; i++) {
            HeadlessGame.frames(1);
        }
        assertEquals(0, game.myWorld.getQuestTarget(block.myQuestID));
        for (int i = 0; i < 300 && block.startX == 67; i++) {
            HeadlessGame.frames(1);
        }
        GameInput.myProcessor.keyUp(LEFT);
        // Off the plate, at 66, the quest target is back to 1.
        assertEquals(66, block.startX);
        assertEquals(1, game.myWorld.getQuestTarget(block.myQuestID));
    }
}
