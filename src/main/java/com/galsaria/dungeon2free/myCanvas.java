/*
 * Runs every screen of the game as one state machine keyed on the inherited GameState integer,
 * from boot and asset loading through menus, level building and play, to game over and credits.
 * LogicLoop builds levels and, for each screen, steps the menu backdrop or redraws the frozen
 * level. GameLoop advances play: it reads input, updates the world, players, followers, monsters
 * and effects, adds lights and sprites, then enters whichever overlay the World has flagged.
 * renderPostLights draws the current screen's overlay and handles its input, so most screen
 * changes happen by assigning GameState inside GUI, fade or animation callbacks. Progress from a
 * run lives in World and reaches the static PlayerProfile through syncUpdatedUnlocks and
 * saveSettings, and both do nothing while the debug flag is on.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.dungeon2free.animations.AnimationListener;
import com.galsaria.dungeon2free.animations.ArenaRoom;
import com.galsaria.dungeon2free.animations.CoreAnimation;
import com.galsaria.dungeon2free.animations.GameOver;
import com.galsaria.dungeon2free.animations.Intro;
import com.galsaria.dungeon2free.animations.Teleportation;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;

/**
 * Main game canvas. LogicLoop dispatches each frame on GameState, so every state constant used
 * there needs a matching branch.
 * <p>
 * The static tx, ty, tx2 and ty2 are scratch coordinates shared by the render helpers, and each
 * call overwrites them.
 * <p>
 * Drives every screen through GameState. renderPostLights draws each screen's overlay after
 * lighting and handles that screen's input in the same pass.
 */
public class myCanvas extends ArcadeCanvas {
    /**
     * Callback for initFadeOut. By default onDone does nothing. Callers override it to act when a
     * fade finishes.
     */
    static class FadeListener {
        /**
         * Called by updateFade on the tick that fadeAlpha is clamped onto fadeAlphaTarget. An
         * override may therefore start another fade straight away, as the menu backdrop's camera
         * cut does by calling initFadeIn from inside a fade-out callback.
         */
        public void onDone() {
        }
    }

    static final String gameVersion = "1.2.0";

    /**
     * Level-building state. Assigning it makes the next LogicLoop call seed the random table from
     * World.seedX/Y/Z, generate the cave, place players and followers, then switch to play (6).
     * Level exits, loaded games, character selection and the remap, seed and level console
     * commands all arrive here.
     */
    public static final int INITMAP = 52;
    public static final int INITMAPCLIENT = 53;

    /**
     * Debug flag, switched on by most console commands through setDebugMode. While it is true,
     * saveSettings, save files, XP and best-score updates in initGameOver, syncUpdatedUnlocks, and
     * score and achievement uploads are skipped. unlockAchievement still marks achievements in the
     * profile.
     */
    static boolean isCheatOn = false;
    /**
     * Loaded in init. State 3 cuts the 16-pixel icon frames from its top row and the title strip
     * from just below them.
     */
    static Texture splashImage;

    static int tile;
    static int tx, ty, tx2, ty2;
    int randx, randy, randz;

    /**
     * Profile key passed to loadSettings in init. saveSettings and the save-game calls pass the
     * literal "hol2", so this constant and those literals must stay equal for settings to load
     * back.
     */
    public static final String PROFILEID = "hol2";

    // Player profile
    static PlayerProfile activePlayer;

    // Declare the Player object, this will be a monster that can be controlled by the player.
    static Player myPlayer = null;
    /**
     * Second player, created only by resetGame when isCOOP is set, and read only on coop paths.
     */
    static Player myPlayer2 = null;
    /**
     * One follower NPC per player, showing the party member that player is not controlling. init
     * creates both dead, INITMAP spawns each at its player's negated position, and GameLoop
     * revives them every tick and steers them toward entry 8 of their player's ghostX/ghostY
     * arrays.
     */
    static Player[] myGhosts = new Player[2];
    // Declare a world-object which will handle all the tilemap stuff.
    static World myWorld = new World();
    /**
     * Declared as Object. Whenever GameState is INANIMATION it must hold a CoreAnimation, because
     * LogicLoop casts it without checking. Read as a CoreAnimation in state 64, so whatever is
     * stored here must be one.
     */
    static Object animation;
    /**
     * Listener of the fade in progress. Both initFade methods overwrite it, so starting a fade
     * before the previous one finishes discards the earlier callback.
     */
    static FadeListener myFade;

    /**
     * The state that INDIALOGLOCKED returns to when its okay button is pressed. initDialogLocked
     * sets it together with lockedMessage.
     */
    int returnGameState;
    public static final int INANIMATION = 64;
    public static final int INCREDITS = 65;

    /**
     * Screen ids stored in GameState. They only need to differ from each other and from the plain
     * numbers the code assigns directly: 1 boot, 2 loading, 3 splash, 4 main menu and 6 play.
     */
    public static final int INCARDCOLLECT = 22;
    public static final int INUSESIGN = 21;
    public static final int INUNLOCK = 20;
    public static final int INCHARACTERS = 19;
    public static final int INMAGICSPELLSINFO = 18;
    public static final int INMAGICSPELLS = 17;
    public static final int INBESTIARYINFO = 16;
    public static final int INBESTIARY = 15;
    public static final int INSTATSMENU = 14;
    public static final int INCONTROLLERSETUPPCSET = 13;
    public static final int INCONTROLLERSETUPPC = 12;
    public static final int INSETTINGS = 11;
    public static final int INOPTIONS = 10;
    public static final int ININVENTORY = 66;
    public static final int INACHIEVEMENTS = 68;
    public static final int INSPLASH3 = 51;

    public static final int INPAUSE = 54;

    public static final int INCHARSELECT = 55;
    public static final int INCHARSELECTCOOP = 56;
    public static final int INSCORES = 57;
    public static final int INPLAYMENU = 58;
    public static final int INWAITFORPLAYERS = 59;
    public static final int INDIALOGGAME = 60;
    public static final int INDIALOGQUIT = 61;
    public static final int INDIALOGNEWGAME = 62;
    public static final int INDIALOGLOCKED = 63;

    /**
     * LogicLoop gives this state the same animated backdrop as the menus. Its overlay case only
     * prints two centred lines and reads no input.
     */
    public static final int INTEMPTRAILERSTUFF = 69;

    /**
     * Height in pixels of the black letterbox bars at the top and bottom. It moves one pixel per
     * tick toward cineBarTarget, which is 0 or 16. While it is non-zero, renderStatusbar draws the
     * bars and skips the HUD.
     */
    static int cineBar, cineBarTarget;
    static int commandSet;
    // Achievements, Leaderboards, and uploading score
    private boolean tempLocalAchievements[] = new boolean[64];

    /**
     * Binding slots returned by GameInput.bindKey in init. They index keyboardPressed and
     * keyboardLocked the same way the built-in kbAction and direction slots do.
     */
    public static int kbRange, kbMelee, kbInventory, kbCharswap;

    /**
     * Edge detector for the touch swap button. A swap clears it, and it is set again only on a
     * frame where no touch lies on the button, so holding a finger there swaps once.
     */
    private boolean touchSwapButtonReleased = true;

    /**
     * characterSelectAlpha fades the pause title in, 48 per frame up to 255. initCharacterSelect
     * resets it to 0.
     */
    int charSelectDelay, characterSelectAlpha;

    int questCoin;


    /**
     * Leaderboard shown in INSCORES: 0 player rank, 1 normal game scores, 2 survival scores. It
     * picks the decode method, the columns in renderScore and the profile fields that fill myBest.
     * uploadScore uses the same numbering.
     */
    static int scoreBoardIDX;

    /**
     * When true, updateFade moves alpha by 1 per tick instead of 16, so a full fade takes 255
     * ticks instead of 16. initFadeOut clears it, so callers set it after that call, as the ending
     * sequence in GameLoop does.
     */
    static boolean fadeSlow;	// slower fading effect ?

    /**
     * Nine rows of 30 ints, one row per magic sign, each split into five groups of six: source x,
     * source y, width, height, then x and y offset inside the 60x60 circle. Group 0 is the sign
     * and groups 1 to 4 are its four strokes. renderMagicCircle draws the sign plus the first
     * World.unlockStep strokes. INUNLOCK draws stroke number unlockStep, the next one, enlarged by
     * World.unlockSize.
     */
    public static final int[][] unlockSigns = {
            {316, 0, 43, 51, 8, 4, 360, 0, 15, 25, 29, 30, 376, 0, 15, 24, 15, 31,
                    392, 0, 22, 30, 8, 4, 416, 0, 23, 30, 28, 4,},
            {360, 31, 41, 34, 9, 12, 402, 31, 22, 18, 29, 28, 425, 31, 21, 17, 9, 29,
                    402, 50, 21, 20, 9, 12, 424, 49, 25, 21, 25, 12,},
            {447, 0, 34, 44, 12, 8, 482, 0, 12, 13, 34, 39, 494, 0, 18, 17, 12, 8,
                    482, 14, 11, 13, 34, 12, 488, 28, 24, 23, 16, 20,},
            {317, 52, 30, 44, 14, 6, 348, 73, 14, 23, 30, 27, 363, 77, 22, 20, 14, 30,
                    386, 77, 13, 14, 14, 27, 400, 73, 10, 25, 24, 6,},
            {257, 61, 39, 38, 12, 11, 257, 100, 26, 23, 24, 26, 284, 100, 16, 20, 11, 29,
                    297, 61, 15, 18, 12, 11, 300, 100, 25, 17, 24, 11,},
            {411, 72, 36, 36, 12, 12, 448, 73, 23, 19, 23, 29, 472, 72, 17, 29, 12, 17,
                    490, 72, 21, 17, 17, 12, 447, 93, 15, 22, 33, 14,},
            {326, 97, 30, 35, 15, 12, 357, 97, 17, 18, 28, 29, 357, 116, 17, 20, 15, 27,
                    375, 98, 18, 17, 15, 12, 374, 116, 16, 19, 29, 12,},
            {256, 124, 35, 47, 11, 6, 291, 123, 24, 12, 20, 41, 292, 136, 15, 20, 31, 21,
                    292, 157, 21, 12, 11, 21, 308, 136, 20, 16, 16, 6,},
            {328, 136, 44, 44, 8, 8, 373, 137, 18, 41, 34, 9, 392, 137, 20, 20, 15, 32,
                    409, 109, 17, 31, 8, 10, 396, 104, 12, 32, 26, 8,},
    };

    /**
     * Ten strip positions in pixels, rebuilt in every INITMAP. The first is a start tile from
     * getRandom(48); each later entry adds getRandom(64) + 4 tiles. For example, draws of 3 and 16
     * give 48, then 3 + 20 = 23 tiles, which is 368.
     */
    int[] horizontalParallaxY = new int[10];
    /**
     * Built the same way as horizontalParallaxY in INITMAP, using tx as the running value instead
     * of ty.
     */
    int[] verticalParallaxX = new int[10];
    /**
     * Which strip graphic the parallax draws. Each step moves the source 14 pixels down for
     * horizontal strips and 14 pixels right for vertical ones. INITMAP redraws it with
     * getRandom(4).
     */
    int topParallaxType = 2;

    // input types
    public static final int inputKeyboard = 0;
    public static final int inputGamepad1 = 1;
    public static final int inputGamepad2 = 2;
    public static final int inputTouch = 3;

    /**
     * Device driving each player in coop, as one of the input* constants. The Local coop button
     * sets both from controllersFound. Outside coop, handleInput ignores them and feeds keyboard,
     * gamepad 0 and touch all to player 1.
     */
    static int playerControllerType1 = inputKeyboard;
    static int playerControllerType2 = inputGamepad1;

    /**
     * True from the Local coop button until initMenu. resetGame reads it to create myPlayer2 and
     * set gameType 2. It also blocks achievement uploads and the single-player achievement checks
     * in GameLoop.
     */
    boolean isCOOP = false;

    /**
     * Entries that INSCORES decodes downloaded scores into. init fills all 99 up front, so
     * decodeScore and decodeRanking always write into existing objects.
     */
    HighscoreEntry[] scoreList = new HighscoreEntry[99];
    /**
     * The player's own row under the leaderboard, rebuilt from profile fields on each refetch. A
     * levelReached of 0 shows "no personal best" instead.
     */
    HighscoreEntry myBest = new HighscoreEntry();

    /**
     * Makes INSCORES request the current board on its next frame. It is set when the screen opens,
     * when the board changes and on each retry.
     */
    boolean refetchScores;

    // cached scores and the leaderboard they belong to
    int[] scoreCache = new int[5];
    /**
     * Board ids for the five-slot upload queue in scoreCache, where -1 means empty.
     * renderPostLights sends slot 0 when the service is idle and shifts the others down, so at
     * most one score goes out per frame.
     */
    int[] scoreCacheLeaderboardIDX = new int[5];

    /**
     * menuAlpha ramps up from 0 by 32 per frame on menu screens and reaches 255 on the 8th frame.
     * It also slides buttons in through ((255 - menuAlpha) >> 4) + 80, from 95 down to 80.
     * menuFadeDelay counts ticks until the menu backdrop cuts its camera to another monster.
     */
    int menuAlpha, menuFadeDelay;
    /**
     * Reused per screen: the scroll position of the credits, the item id waiting in the inventory
     * swap dialog (-1 when no dialog is open), and 0 on the bestiary and library.
     */
    int menuStartOffset;
    /**
     * Bestiary page x and where it is heading. The page eases by a quarter of the gap per frame
     * and snaps once within 3 pixels; for example, 320 heading toward 80 goes 260, 215, 182.
     */
    int menuLeftXOffset, menuLeftXOffsetTarget;
    /**
     * Character id picked on the single-player select screen, -1 until one is touched or
     * confirmed.
     */
    int touchedCharacter;

    /**
     * In coop select, each player's highlighted entry (0 to 3). The inventory reuses
     * menuPlayerSelected1 as the party row (0 or 1) and menuPlayerSelected2 as the highlighted
     * item id, -1 for none.
     */
    int menuPlayerSelected1;
    int menuPlayerSelected2;
    boolean menuPlayerReady1;
    boolean menuPlayerReady2;
    /**
     * menuArrowOffset and its speed bounce the leaderboard arrows. The two flag delay/frame pairs
     * animate the logo flags in renderLogo. The inventory reuses menuFlagDelay as the array index
     * of the item to swap.
     */
    int menuArrowOffset, menuArrowOffsetSpeed, menuFlagDelay, menuFlagDelay2, menuFlagFrame, menuFlagFrame2;

    String lockedMessage;

    /**
     * Splash animation state. splashFrame steps 0, 16, ... 80 along a 16-pixel strip and sets
     * splashDone on reaching 96. splashY and splashYSpeed make the icon bounce on y 0.
     */
    boolean splashDone;
    int splashYSpeed;
    int splashY;
    int splashAlpha, splashFrame;

    public static final int[][] statusExperienceIcons = {
            {14, 3, 4, 245, 4, 3,},
            {16, 8, 8, 245, 2, 4,},
            {13, 14, 10, 246, 4, 3,},
            {8, 16, 15, 245, 4, 2,},
            {3, 14, 19, 245, 4, 3,},
            {2, 8, 23, 245, 2, 4,},
            {3, 3, 25, 246, 4, 3,},
            {8, 2, 30, 245, 4, 2,},
    };

    static boolean foundFirst;

    // menu related vars
    float percent;
    /**
     * Music layer volumes passed to Audio. INITMAP sets calm 60 and fight 0, or 0 and 100 in arena
     * and final boss rooms. menuBestiaryMaxFound is the unlocked bestiary count, or in the
     * inventory the last valid slot.
     */
    int fightMusicVolume, calmMusicVolume, menuBestiaryMaxFound;
    /**
     * General menu cursor. It holds the entry shown in bestiary or library detail (-1 for none),
     * the party slot being chosen on character select (0 or 1), the slot in the inventory row, and
     * the highlighted achievement.
     */
    int menuBestiaryIndex;
    /**
     * Set when fresh scores should be decoded into scoreList. INSCORES clears it after one
     * decoding pass.
     */
    boolean convertScores;
    /**
     * Seconds spent waiting for the current download. When it passes 2, a new request is sent and
     * convertScoresTimeoutItterate counts the retry. From the second retry on, "timed out" is
     * shown.
     */
    static int convertScoresTimeout;
    static int convertScoresTimeoutItterate;
    /**
     * Frames of logo jitter left. Menus set it to 16 when their fade-in completes, and renderLogo
     * shakes only while it is positive. initInventory also stores the character id here.
     */
    int menuShake;
    boolean done;

    /**
     * Queues the audio assets from Audio.preLoadassets. State 2 calls update() each frame and
     * draws getProgress() until loading completes.
     */
    AssetManager manager = new AssetManager();


    /**
     * Writes banner lines to the debug log, adding the console's version when a console exists.
     */
    @Override
    public void setConsoleInfo() {
        Globals.debug("Heroes of Loot 2 - code version:1.2.0");
        Globals.debug("LibGDX :1.9.6");
        if (myConsole != null) {
            Globals.debug(myConsole.VERSION());
        }
        Globals.debug("-----------------");
    }


    /**
     * One-time setup run by LogicLoop in state 1. The profile is loaded first because the window
     * mode, audio levels and key bindings below are all read from it. Subsystems, pools and base
     * textures follow, and the state then moves to the loading screen.
     */
    public void init() {
        // splash image
        splashImage = new Texture(Gdx.files.internal("spl2.png"), true);
        // The splash restarts at frame 0, with the icon about to rise at 8 pixels per frame.
        splashFrame = 0;
        splashDone = false;
        splashAlpha = 0;

        splashY = 0;
        splashYSpeed = -8;

        // should be first
        activePlayer = new PlayerProfile();
        // Must come before everything below that reads activePlayer.
        activePlayer.loadSettings(PROFILEID);


        Globals.debug("....playerXP:" + activePlayer.playerXPLevel + "... points:" + activePlayer.playerXPpoints);


        // Clears the per-session record of achievements already sent, so unlockAchievement may
        // upload each one once this run.
        for (int a = 0; a < tempLocalAchievements.length; a++) {
            tempLocalAchievements[a] = false;
        }

        windowedModeID = activePlayer.storedWindowedModeID;

        // A negative stored id means no mode has been saved yet. Mode 2 becomes the default and is
        // saved at once, unless debug mode is on.
        if (windowedModeID < 0) {
            windowedModeID = 2;
            activePlayer.storedWindowedModeID = windowedModeID;
            saveSettings();
        }


        GUI.initGui("uipcfont.png");

        // Only queues the audio. The files load across frames through manager.update() in state 2
        // and become sounds in Audio.initSounds once loading finishes.
        Audio.preLoadassets(manager);
        // Audio levels come from the profile, so changes made on the settings screen survive a
        // restart.
        Audio.MusicVolume = (activePlayer.musicVolume);
        Audio.SoundVolume = (activePlayer.soundVolume);
        Audio.useMusic = (activePlayer.useMusic);
        Audio.useSFX = (activePlayer.useSFX);


        // link up controllers
        GameInput.initGameInput();

        GameInput.IS_IOSPRE8 = SWAPVERTICALTOUCHAXIS;

        // link the MFi controller on iOS
        if (Globals.isIOS && myMFIController != null) {
            // On iOS, a linked game controller feeds gamepad slot 0, which is the slot
            // single-player gamepad input reads.
            myMFIController.linkController(GameInput.gamepads[0]);
        }

        // The extra actions get binding slots here; both key arguments are the same key for each
        // one.
        kbCharswap = GameInput.bindKey("Char swap", Input.Keys.Z, Input.Keys.Z);

        kbRange = GameInput.bindKey("Range", Input.Keys.NUM_1, Input.Keys.NUM_1);
        kbMelee = GameInput.bindKey("Melee", Input.Keys.NUM_2, Input.Keys.NUM_2);
        kbInventory = GameInput.bindKey("Inventory", Input.Keys.TAB, Input.Keys.TAB);


        // Copies the first eleven saved bindings, indices 0 to 10, into the live config. A
        // negative entry marks a binding that was never saved and is replaced by its default. The
        // reset entry on the keyboard setup screen restores the same 0 to 10 range.
        for (int a = 0; a <= 10; a++) {

            if (activePlayer.keyboardSettings[a] < 0) {
                activePlayer.keyboardSettings[a] = GameInput.keyboardConfigDefaults[a];
            }

            GameInput.keyboardConfig[a] = activePlayer.keyboardSettings[a];
        }

        // Console commands are registered only when a debug console is attached.
        if (myConsole != null) {
            myConsole.initConsole();

            setupConsole();
        }


        FX.initFX();

        // Pools are created once here. INITMAP, initMenu, initAnimation and initGameOver later
        // only clear them through resetObjectPools.
        Monster.initMonster(4);
        Bullets.initBullets();


        Player.initPlayers();
        Spriter.initSpriter();

        // base sprite sheets
        sprites[0] = new Texture(Gdx.files.internal("charelf.png"), true);
        // Fixed texture slots read by index throughout: 2 is the tileset that loadTileset swaps
        // per level, and 4 is the shared sheet for items, icons, radar dots and parallax strips.
        sprites[1] = new Texture(Gdx.files.internal("charelfpl2.png"), true);
        sprites[2] = new Texture(Gdx.files.internal("t01.png"), true);
        sprites[3] = new Texture(Gdx.files.internal("a01.png"), true);
        sprites[4] = new Texture(Gdx.files.internal("m01.png"), true);


        // Both followers start dead. GameLoop sets died=false on them every tick, so this only
        // matters before the first level.
        for (int i = 0; i < 2; i++) {
            myGhosts[i] = new Player();
            myGhosts[i].avatarid = i;
            myGhosts[i].died = true;
            myGhosts[i].visible = true;
        }

        // fill the highscore list with empty entries
        for (int a = 0; a < scoreList.length; a++) {
            scoreList[a] = new HighscoreEntry();
        }


        // load lights
        isLightRendering = true;

        Light.initLights("lights.png");

        Globals.initGlobals();

        // -1 marks a free upload slot, and renderPostLights sends nothing while slot 0 holds -1.
        for (int a = 0; a < scoreCache.length; a++) {
            scoreCache[a] = -1;
            scoreCacheLeaderboardIDX[a] = -1;
        }

        worldTicks = 0;

        // Hands over to the loading screen, which waits for the asset manager and then fades to
        // the splash.
        GameState = 2;

    }


    /**
     * Called once per frame, it dispatches on GameState for level building and for every screen
     * except play (6), which has no branch here. Menu screens step the dungeon backdrop through
     * renderInterfaceDungeon. Overlays and dialogs opened during play only redraw the frozen level
     * with renderScene. renderPostLights then draws the screen on top.
     */
    @Override
    public final void LogicLoop() {
        // init moves GameState to 2, so state 1 runs only once. The stored window mode is applied
        // afterwards because init has just read it from the profile.
        if (GameState == 1) {
            init();

            int windowMode = fetchWindowMode(windowedModeID);
            setDisplayMode(windowedModes[windowMode][1], windowedModes[windowMode][2], activePlayer.useFullscreen);
        } else if (GameState == INOPTIONS || GameState == INSETTINGS || GameState == INCONTROLLERSETUPPC) {
            if (paused) {
                renderScene();
            } else {
                renderInterfaceDungeon();
            }
        } else if (GameState == 4 || GameState == INSTATSMENU || GameState == INBESTIARY || GameState == INBESTIARYINFO || GameState == INMAGICSPELLS || GameState == INMAGICSPELLSINFO || GameState == INCHARACTERS) {
            // status menu
            renderInterfaceDungeon();

        } else if (GameState == INCHARSELECT || GameState == INSCORES || GameState == INPLAYMENU || GameState == INACHIEVEMENTS || GameState == INTEMPTRAILERSTUFF) {
            // These menus all sit on the animated backdrop, as does INTEMPTRAILERSTUFF.
            renderInterfaceDungeon();
        } else if (GameState == INDIALOGNEWGAME || GameState == INDIALOGLOCKED || GameState == INCREDITS) {
            renderInterfaceDungeon();
        } else if (GameState == INCARDCOLLECT || GameState == INUSESIGN || GameState == INUNLOCK || GameState == ININVENTORY) {
            // Redraws the level without stepping anything, which freezes play while the card, sign
            // or inventory overlay is open.
            renderScene();
        } else if (GameState == INANIMATION) {
            ((CoreAnimation) animation).update();

            ((CoreAnimation) animation).render(sprites);
        } else if (GameState == INITMAP) {

            Globals.debug("\t generationseeds:" + World.seedX + "," + World.seedY + "," + World.seedZ);

            // Seeds the deterministic table from the three level seeds, so the same seeds rebuild
            // the same dungeon. The seed console command relies on this.
            Globals.fillRandomTable(World.seedX, World.seedY, World.seedZ);

            Globals.getRandomSeeded = true;
            myWorld.clearItemMap(true);

            // The first time level 3 is reached, the arena-room animation plays instead of the
            // level being built. Its listener sets needArenaRoom and returns to INITMAP, so
            // generation reruns afterwards. If the animation was already seen, initAnimation
            // returns false and generation continues here with only the progress flag set.
            if (World.level == 3) {
                if (initAnimation(4, false, new AnimationListener() {
                    @Override
                    public void onDone() {
                        GameState = INITMAP;
                        World.dungeonProgressUnlocked[1] = true;
                        World.needArenaRoom = true;
                    }
                })) {
                    return;
                }
                // Reached only when the animation was skipped; otherwise the listener sets the
                // same flag.
                World.dungeonProgressUnlocked[1] = true;
            }

            // Same pattern for level 6, using the teleportation animation and needTeleporters.
            if (World.level == 6) {
                if (initAnimation(3, false, new AnimationListener() {
                    @Override
                    public void onDone() {
                        GameState = INITMAP;
                        World.dungeonProgressUnlocked[2] = true;
                        World.needTeleporters = true;
                    }
                })) {
                    return;
                }
                World.dungeonProgressUnlocked[2] = true;
            }

            // Uses the shared ty as the running tile row, and tx the same way for the columns
            // below.
            ty = Globals.getRandom(48);
            for (int a = 0; a < 10; a++) {
                horizontalParallaxY[a] = ty * 16;
                ty += (Globals.getRandom(64) + 4);
            }


            tx = Globals.getRandom(48);
            for (int a = 0; a < 10; a++) {
                verticalParallaxX[a] = tx * 16;
                tx += (Globals.getRandom(64) + 4);
            }

            topParallaxType = Globals.getRandom(4);

            // Generation is retried until the cave has an exit and needTeleporters is false, and,
            // except on the final boss level, until it has at least 4 rooms. Pools are cleared
            // before each try, so a rejected attempt leaves no monsters, bullets, effects or
            // lights behind.
            myWorld.isExitSet = false;
            while (myWorld.isExitSet == false || World.needTeleporters == true || (myWorld.myRoomCount < 4 && !myWorld.isFinalBossLevel)) {
                resetObjectPools();

                myWorld.generateCave(false);
            }


            // Survival picks party slot 0 at random. It makes up to 32 getRandom(8) draws looking
            // for an unlocked character, then uses getRandom(4) once the counter reaches 0.
            if (World.gameType == 1) {
                // pick a random unlocked character
                int character = Globals.getRandom(8);
                int tries = 32;
                while (PlayerProfile.characterUnlocks[character] == false && tries > 0) {
                    character = Globals.getRandom(8);
                    tries--;
                }

                if (tries == 0) {
                    character = Globals.getRandom(4);
                }

                myPlayer.characterParty[0] = character;
                myPlayer.setAvatar();
            }

            // Carried items are dropped before the player is placed at World.playerStartX/Y.
            myPlayer.dropAllCarrying();
            myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);

            myPlayer.didTeleport = false;

            // The follower starts at the negated player position, and GameLoop moves it behind the
            // player from the next tick.
            myGhosts[0].spawnPlayer(-myPlayer.x, -myPlayer.y);
            myGhosts[0].visible = true;

            // A player who arrives dead gets a type-4 monster at the negated start tile. Player 2
            // gets the same, one tile further right.
            if (myPlayer.died == true) {
                Monster.addMonster(4, -World.playerStartX, -World.playerStartY, 9, null, myWorld);
            }

            // Coop places player 2 one tile right of player 1 and gives its follower sprite set 1.
            if (World.gameType == 2) {
                myPlayer2.dropAllCarrying();
                myPlayer2.spawnPlayer(World.playerStartX + 1, World.playerStartY);

                myPlayer2.didTeleport = false;

                myGhosts[1].spawnPlayer(-myPlayer2.x, -myPlayer2.y);
                myGhosts[1].SpriteSet = 1;
                myGhosts[1].visible = true;

                if (myPlayer2.died == true) {
                    Monster.addMonster(4, -(World.playerStartX + 1), -World.playerStartY, 9, null, myWorld);
                }
            }


            // -99 marks the touch stick as not yet placed. renderControls draws it in its default
            // corner until a touch in the left half places it.
            GameInput.joystick1CenterX = -99;
            GameInput.joystick1CenterY = -99;
            GameInput.joystick1TouchID = -1;

            updateAmbient();

            // Fades in from black with no callback. GameState becomes 6 below, so play runs during
            // the fade.
            initFadeIn(null);

            GameState = 6;

            // Calm music by default. Arena and final boss rooms switch to the fight layer with a
            // sound. Coin rooms keep the calm music, play a jingle and award achievement 12.
            calmMusicVolume = 60;
            fightMusicVolume = 0;

            if (World.isArenaRoom || myWorld.isFinalBossLevel) {
                Audio.playSound(Audio.FX_MINIBOSS);
                calmMusicVolume = 0;
                fightMusicVolume = 100;
            } else if (World.isCoinRoom) {
                calmMusicVolume = 60;
                fightMusicVolume = 0;
                Audio.playSound(Audio.FX_JINGLESECRET);
                unlockAchievement(12);
            }


            // Entering tilesets 12, 13 and 14 awards achievements 13, 14 and 22.
            if (World.SpriteSet == 12) {
                unlockAchievement(13);
            } else if (World.SpriteSet == 13) {
                unlockAchievement(14);
            } else if (World.SpriteSet == 14) {
                unlockAchievement(22);
            }


            Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, false);

            // Item 0 is removed from each player's party at every level start.
            myPlayer.removeItemAnyCharacter(0);

            if (isCOOP == true) {
                myPlayer2.removeItemAnyCharacter(0);
            }

            // Leaves the player's tile column, and the row two below it, in the shared tx/ty.
            tx = myPlayer.x >> 4;
            ty = (myPlayer.y >> 4) + 2;

        } else if (GameState == INDIALOGGAME || GameState == INDIALOGQUIT) {
            // Dialogs and the pause menu only redraw the frozen level.
            renderScene();
        } else if (GameState == INPAUSE) {
            renderScene();
        }

        // A console audio warning plays one UI sound and is then acknowledged, so it does not
        // repeat.
        if (myConsole != null) {
            if (myConsole.playAudioWarning()) {
                Audio.playSound(Audio.FX_UIDISAPPEAR);
                myConsole.resetAudioWarning();
            }
        }

    }

	
	// PLAYERS
	
	





	
	
	@Override
	public final void GameLoop() {
		// called at the target framerate. 

		
		// GFX: If current framerate is low, turn of shiny floors.
		if (Render.myFramerate<50) {
			// Shiny floors add an extra sprite pass in renderScene, so a frame rate under 50 turns
			// them off for the rest of the level. loadTileset turns them on again for tilesets 2,
			// 5, 8 and 12.
			World.shinyFloors=false;
		}
		
		// Lights and the sprite list are rebuilt every tick, and everything below adds to them.
		Light.resetLights();
		Spriter.resetSpriter();

		// Input is read before players update, so this tick's movement and attacks use it.
		handleInput();
		
		myWorld.clearItemMap(false);

		Player.updatePlayers(myWorld);
		// The camera follows after players move, so World.offsetX/Y match this tick's positions
		// for the lights and particles below.
		myWorld.handleCamera(myPlayer, myPlayer2);
		myWorld.destroyWalls();
		myWorld.update();


		// CINEMATIC BARS FOR X-RATIO
		if (myWorld.CameraTakeOver || myPlayer.aiState==1 || (isCOOP && myPlayer2.aiState==1)) {
			// The bars slide in while the camera is scripted or either player is in aiState 1.
			// That state also hides the player's follower further down.
			cineBarTarget=16;
		} else {
			cineBarTarget = 0;
		}
		
		
		
		// Ambient particles only spawn above 54 fps.
		if (Render.myFramerate>54) {
			if (World.SpriteSet==12) {
				// spawn particles above visible, unfogged tiles 12 and 60
				tx = -World.offsetX;
				// For tileset 12, every one of the 256x256 tiles is visited, but only tiles whose
				// screen position (tx, ty) lies within the view are checked. A fog-revealed tile
				// with id 12 or 60 emits an effect at a random x inside it, along its bottom edge.
				// Adding the camera offset converts the position back to world pixels.
				for (int x=0;x<256;x++) {
					if (tx>-16 && tx<Render.width) {
						ty = -World.offsetY;
						for (int y=0;y<256;y++) {
							if (ty>-16 && ty<Render.height) {
								tile=myWorld.renderMap[x+y*256];
								if (myWorld.getFog(x, y)>0) {
									if (tile==12 || tile==60) {
										FX.addFX(16, World.offsetX+tx+Globals.getRandomForcedUnseeded(14), World.offsetY+ty+16, 2, myWorld);
									}
								}
							}
							// Advanced for every row, visible or not, so the screen position stays
							// in step with the tile index.
							ty+=16;
						}
					}
					
					tx+=16;
				}
			}
		
			// Tileset 14 adds one type-5 bullet per tick at a random point within the current
			// view.
			if (World.SpriteSet==14) {
				Bullets.addBullet(5,0,7, World.offsetX+Globals.getRandom(Render.width), World.offsetY+Globals.getRandom(Render.height), 1, 0,0, myWorld);
			}
		}


		// ADD AMBIENT LIGHT
		tx=World.offsetX+(Render.width>>1);
		ty=World.offsetY+(Render.height>>1);
		// Ambient light at the screen centre; the screen position works out to half the view size.
		// Globals.ambientLight[SpriteSet - 1] supplies column 0 as the third addLight argument,
		// and columns 1 to 3, divided by 256, as colour channels between 0 and 1.
		Light.addLight(
				tx-World.offsetX,
				ty-World.offsetY, Globals.ambientLight[ World.SpriteSet-1 ][0],4, Globals.ambientLight[ World.SpriteSet-1 ][1]/256f, Globals.ambientLight[ World.SpriteSet-1 ][2]/256f, Globals.ambientLight[ World.SpriteSet-1 ][3]/256f, 0.6f);

		// ATTACH SUPPORT PARTY
		myGhosts[0].avatarid=myPlayer.characterParty[1-myPlayer.characterid];
		// Each tick the follower is revived and shown as the party member the player is not
		// controlling: characterid 0 shows party slot 1, and characterid 1 shows slot 0.
		myGhosts[0].died=false;
		// The follower's target is entry 8 of the player's ghostX/ghostY arrays.
		tx=myPlayer.ghostX[8];
		ty=myPlayer.ghostY[8];
		tx2+=8;
		myGhosts[0].updateNPC(myWorld, myPlayer, tx, ty);
		// Avatars 2 and 5 carry a light. The same check is applied to followers and to players.
		if (myGhosts[0].avatarid==2) {
			addWizardLight(myGhosts[0].x,myGhosts[0].y,myGhosts[0].MirrorFrame);
		} else if (myGhosts[0].avatarid==5) {
			addMageLight(myGhosts[0].x,myGhosts[0].y,myGhosts[0].MirrorFrame);
		}
		// The second follower only exists in coop.
		if (isCOOP) {
			myGhosts[1].avatarid=myPlayer2.characterParty[1-myPlayer2.characterid];
			myGhosts[1].died=false;
			tx=myPlayer2.ghostX[8];
			ty=myPlayer2.ghostY[8];
			tx2+=8;
			myGhosts[1].updateNPC(myWorld, myPlayer2, tx, ty);
			if (myGhosts[1].avatarid==2) {
				addWizardLight(myGhosts[1].x,myGhosts[1].y,myGhosts[1].MirrorFrame);
			} else if (myGhosts[1].avatarid==5) {
				addMageLight(myGhosts[1].x,myGhosts[1].y,myGhosts[1].MirrorFrame);
			}
			
		}
		if (myPlayer.avatarid==2) {
			addWizardLight(myPlayer.x,myPlayer.y,myPlayer.MirrorFrame);
		} else if (myPlayer.avatarid==5) {
			addMageLight(myPlayer.x,myPlayer.y,myPlayer.MirrorFrame);
		}
		
		// The follower is drawn at alpha 180 only while its player is alive, not in aiState 1, and
		// outside arena rooms. It is still updated above in every case.
		if (myPlayer.aiState!=1 && !myPlayer.died && !World.isArenaRoom) {
			Player.addPlayerToSpriter(myGhosts[0], 180);
		}
		if (World.gameType==2) {
			if (myPlayer2.avatarid==2) {
				addWizardLight(myPlayer2.x,myPlayer2.y,myPlayer2.MirrorFrame);
			} else if (myPlayer2.avatarid==5) {
				addMageLight(myPlayer2.x,myPlayer2.y,myPlayer2.MirrorFrame);
			}

			if (myPlayer2.aiState!=1 && !myPlayer2.died && !World.isArenaRoom) {
				Player.addPlayerToSpriter(myGhosts[1], 180);
			}
			
		}
		
		// Players are added after their followers, each at its own alpha.
		Player.addPlayerToSpriter(myPlayer, myPlayer.alpha);
		if (World.gameType==2) {
			Player.addPlayerToSpriter(myPlayer2, myPlayer2.alpha);
		}

		
		// Monsters, effects and bullets update after players, so they react to this tick's
		// positions.
		Monster.updateMonster(myWorld);
		FX.updateFX(myWorld);
		Bullets.updateBullets(myWorld);

		// Completing a fade here runs its listener, which can change GameState mid-tick, for
		// example to INITMAP at the end of a level exit fade.
		updateFade();

		// move cinematic bars one step towards their target
		if (cineBar<cineBarTarget) {
			cineBar++;
		} else if (cineBar>cineBarTarget) {
			cineBar--;
		}
			
		// Unless Render.fps60 is set, only ticks with an even frameCounter draw, while the logic
		// above runs on every tick.
		if (Render.fps60 || ( Render.frameCounter%2==0)) {
			renderScene();	
			renderFader();
		}
			
		
		
		// Achievement triggers only run outside coop. Each one-shot flag on the player is cleared
		// when acted on, so the unlock happens once.
		if (!isCOOP) {
			// TRIGGER ACHS
			for (int z=0;z<=1;z++) {
				// A level-up flag with that character at exactly level 5 unlocks the achievement
				// numbered by the character id. At other levels the flag is left set.
				if (myPlayer.characterPartyLevelUp[z]) {
					if (myPlayer.characterLevel[z]==5) {
						myPlayer.characterPartyLevelUp[z]=false;
						unlockAchievement(myPlayer.characterParty[z]);
					}
				}
			}
		

			if (myPlayer.killedMinotaur) {
				myPlayer.killedMinotaur=false;
				unlockAchievement(6);
			}
			
			if (myPlayer.killedScarab) {
				myPlayer.killedScarab=false;
				unlockAchievement(21);
			}
			
			// Any non-negative quest type is recorded in the profile. Once the profile reports
			// every type done, achievement 15 unlocks.
			if (myPlayer.questTypeCompleted>=0) {
				activePlayer.setQuestTypeCompleted(myPlayer.questTypeCompleted);
				if (activePlayer.allQuestTypeCompleted()) {
					unlockAchievement(15);
				}
			}
			
			if (myPlayer.usedSoulSword) {
				myPlayer.usedSoulSword=false;
				unlockAchievement(24);
			}

			if (myPlayer.usedThunderclaw) {
				myPlayer.usedThunderclaw=false;
				unlockAchievement(25);
			}

			if (myPlayer.usedFirefist) {
				myPlayer.usedFirefist=false;
				unlockAchievement(23);
			}

			if (World.doFlameWalker) {
				World.doFlameWalker=false;
				unlockAchievement(30);
			}

		}
		
		
		// State after renderScene
		if (World.doDialog) {
			// At most one pending overlay is entered per tick, in this priority: dialog, unlock
			// sign, use sign, card, ending, level exit. Opening the dialog also clears the GUI
			// hover state and starts the letterbox bars.
			World.doDialog=false;
			GUI.buttonHover=-1;
			// The dialog overlay moves cineBar toward this target itself.
			cineBarTarget=16;
			GameState=INDIALOGGAME;
			// A banner is shown during the dialog, and each of its buttons hides it.
			if (myAds!=null) {
				myAds.showBanner();
			}
		} else if (World.unlockStepSign>=0) {
			// World has a sign waiting. Its overlay clears unlockStepSign when dismissed and
			// returns to play.
			GameState=INUNLOCK;
			Audio.playSound(Audio.FX_SWORDHIT);
		} else if (World.unlockUseSign>=0) {
			GameState=INUSESIGN;
			Audio.playSound(Audio.FX_OPENCHEST);
		} else if (World.unlockCollectCard>=0) {
			GameState=INCARDCOLLECT;
			Audio.playSound(Audio.FX_OPENCHEST);
		} else if (World.doTheEnd && !inFade()) {
			// The ending fades out slowly, then runs the game-over bookkeeping, deletes the save,
			// syncs unlocks and opens the credits. The !inFade() guard stops a running fade from
			// being restarted every tick. fadeSlow is set after initFadeOut because that call
			// clears it.
			initFadeOut(new FadeListener() {
				@Override
				public void onDone() {
					initGameOver();
					activePlayer.clearGamefile("hol2",isCOOP);
					syncUpdatedUnlocks();
					initCredits();
					// Left true so the credits screen draws the ending image instead of the logo.
					World.doTheEnd=true;
				}
			});
			fadeSlow=true;
		
		} else if (World.exitLevel && !inFade()) {
			// Leaving an arena room awards achievement 11.
			if (World.isArenaRoom) {
				unlockAchievement(11);
			}
			initFadeOut(new FadeListener() {
				@Override
				public void onDone() {
					// The level advances by the warp amount. Outside coop it is capped at 50,
					// where loadTileset forces tileset 11, and reaching 50 unlocks achievement 20.
					int prevLevel=World.level;
					World.level+=World.warpAmountOfLevels;
					
					if (World.gameType != 2) {

						if (World.level>50) {
							World.level=50;
						}
						
						if (World.level==50) {
							unlockAchievement(20);
						}
					}
					
					World.visualLevel=World.level;
					// New seeds come from the unseeded generator so each level differs; generation
					// itself then uses the seeded table.
					World.seedX=Globals.getRandomForcedUnseeded(9999);
					World.seedY=Globals.getRandomForcedUnseeded(9999);
					World.seedZ=Globals.getRandomForcedUnseeded(9999);

					// Each threshold is checked on its own, so a warp crossing both 10 and 30 in
					// one step unlocks both; for example 8 + 25 = 33 gives 7 and 8.
					if (World.level>=10 && prevLevel<10) {
						unlockAchievement(7);
					}
					if (World.level>=30 && prevLevel<30) {
						unlockAchievement(8);
					}
						
					// Loaded before saving, so World.SpriteSet already names the next level's
					// tileset when the game is written. A later load restores it through
					// forceTileset.
					loadTileset();

					// Nothing is saved in debug mode, and survival (gameType 1) is never saved.
					if (!isCheatOn) {
						if (World.gameType==0) {
							// SAVEDATA
							activePlayer.saveGameLoadCount=0;
							// A fresh save resets the load counter, so initNewgame's score halving
							// applies only when the same save is loaded more than once.
							activePlayer.saveGamefile(myWorld,myPlayer,"hol2");

						} else if (World.gameType==2) {
							activePlayer.saveGameLoadCount=0;
							activePlayer.saveGamefile(myWorld,myPlayer,"hol2",myPlayer2);
						}
					}
					
					// An interstitial is shown on entering level 5 and every multiple of 8, for
					// example 8, 16 and 24.
					if ((World.level==5 || World.level%8==0)) {
						if (myAds!=null) {
							myAds.showInterstitial();
						}
					}
						
					GameState=INITMAP;
				}
			});
		}

		// The save is deleted as soon as World reports game over, and the flag is cleared so this
		// runs once.
		if (World.isGameOver) {
			activePlayer.clearGamefile("hol2",isCOOP);
			World.isGameOver=false;
		}
	}

	/**
	 * Adds a light at x + 15 when mirror is 0, otherwise at x + 3, with third argument 24 and last
	 * argument 0.4. A second light with 128 and 1 is placed around (x + 9, y + 9). Both use colour
	 * (0, 0.6, 1). Subtracting the camera offset turns the world pixels into screen pixels.
	 */
	public static final void addWizardLight(int x,int y,int mirror) {
		if (mirror==0) {
			Light.addLight(
					x+15-World.offsetX,
					y+8-World.offsetY, 24, 4, 0,0.6f,1, 0.40f);
		} else {
			
			Light.addLight(
					x+3-World.offsetX,
					y+8-World.offsetY, 24, 4, 0,0.6f,1, 0.40f);
		}

		Light.addLight(
				x+9-World.offsetX,
				y+9-World.offsetY, 128, 5, 0,0.6f,1, 1);
	}

	/**
	 * Same layout as addWizardLight, with colour (1, 0.6, 0).
	 */
	public static final void addMageLight(int x,int y,int mirror) {
		if (mirror==0) {
			Light.addLight(
					x+15-World.offsetX,
					y+8-World.offsetY, 24, 4, 1,0.6f,0, 0.40f);
		} else {
			
			Light.addLight(
					x+3-World.offsetX,
					y+8-World.offsetY, 24, 4, 1,0.6f,0, 0.40f);
		}

		Light.addLight(
				x+9-World.offsetX,
				y+9-World.offsetY, 128, 5, 1,0.6f,0, 1);
	}


	/**
	 * Clears each player's direction flags and aim mode every tick before the devices set them
	 * again, so anything not held this tick reads as released. While the debug console is open
	 * nothing is read, which leaves player 1 standing still.
	 */
	public final void handleInput(){
		myPlayer.mouseAim=false;
		myPlayer.autoAim=true;
		myPlayer.twinStick=false;
		
		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.downPressed=false;
		myPlayer.upPressed=false;

		// Returning here, after the reset above, stops player 1 while the console is typed into.
		if (myConsole!=null && myConsole.isConsoleActive()) {
			return;
		}
		
		// Coop defaults player 2 to twin-stick aiming. Each player is then read from their own
		// configured device.
		if (World.gameType==2) {
			myPlayer2.twinStick=true;
			myPlayer2.mouseAim=false;
			myPlayer2.autoAim=false;
			myPlayer2.leftPressed=false;
			myPlayer2.rightPressed=false;
			myPlayer2.downPressed=false;
			myPlayer2.upPressed=false;

			// controller types: 0 keyboard/mouse, 1 first gamepad, 2 second gamepad, 3 touch
			if (!myPlayer.died) {
				// Dead players read no input at all.
				switch (playerControllerType1) {
					case inputKeyboard:
						handleKeyboardMouseInput(myPlayer);
						break;
	
					case inputGamepad1:
						handleGamepadInput(myPlayer,0);
						break;
	
					case inputGamepad2:
						handleGamepadInput(myPlayer,1);
						break;
						
					case inputTouch:
						handleTouchInput(myPlayer);
						break;
				}
			}
	
			if (!myPlayer2.died) {
				switch (playerControllerType2) {
					case inputKeyboard:
						handleKeyboardMouseInput(myPlayer2);
						break;
	
					case inputGamepad1:
						handleGamepadInput(myPlayer2,0);
						break;
	
					case inputGamepad2:
						handleGamepadInput(myPlayer2,1);
						break;
						
					case inputTouch:
						handleTouchInput(myPlayer2);
						break;
				}
			}
			

		} else {
			// One player takes all devices, in the order keyboard, gamepad 0, touch. The gamepad
			// and touch handlers only write while their device is the active one, and the last
			// writer's stick values win.
			if (!myPlayer.died) {
				// LET keyboard and gamepad control the same player.
				handleKeyboardMouseInput(myPlayer);
				handleGamepadInput(myPlayer,0);
				handleTouchInput(myPlayer);
			}
		}

		// During play, back or gamepad 0's SPECIAL2 opens the pause menu. The matching lock is set
		// so the same held press does not also resume play, since the pause screen checks the same
		// inputs.
		if (GameState==6) {
			if (
					(GameInput.backPressed && !GameInput.backLocked)
					||
					(GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked)
			) {
				if (GameInput.backPressed) {
					GameInput.backLocked=true;
				} else {
					GameInput.gamepads[0].BUTTON_SPECIAL2locked=true;
				}
				InitPauseMenu();
			}
		}

	}
	
	/**
	 * Maps the keyboard and mouse onto the player's input flags and stick offsets.
	 */
	public final void handleKeyboardMouseInput(Player player) {
		// A positive cursor means a mouse is in use. Aim becomes the offset from the player's
		// screen position, divided by 160 and scaled by 256. A cursor 80 pixels right of the
		// player gives (80 / 160) * 256 = 128.
		if (GameInput.cursorX>0 && GameInput.cursorY>0) {
			tx=player.x-World.offsetX;
			ty=player.y-World.offsetY;

			player.mouseAim=true;
			player.autoAim=false;
			player.stick2OffsetX=(int)(((GameInput.cursorX-tx)/160)*256);
			player.stick2OffsetY=(int)(((GameInput.cursorY-ty)/160)*256);
		}


		// The mouse button or action key attacks and locks its source. On the coop select screen,
		// a released action sets actionReleased, which that screen needs before the next press can
		// toggle ready.
		if (GameInput.keyboardPressed[GameInput.kbAction] || GameInput.mbLeft) {
			if (GameInput.mbLeft) {
				GameInput.mbLeftLocked=true;
			} else {
				GameInput.keyboardLocked[GameInput.kbAction]=true;
			}
			player.actionPressed=true;
		} else if (GameState==INCHARSELECTCOOP) {
			player.actionPressed=false;
			player.actionReleased=true;
		}
		
		// A held direction sets a full stick offset of 16 and locks the global key. The player's
		// own lock is cleared only on release, giving menu code a press edge to detect.
		if (GameInput.keyboardPressed[GameInput.kbLeft]) {
			GameInput.keyboardLocked[GameInput.kbLeft]=true;
			player.stickOffsetX=-16;
			player.leftPressed=true;
		} else {
			player.leftLocked=false;
		}
		if (GameInput.keyboardPressed[GameInput.kbRight]) {
			GameInput.keyboardLocked[GameInput.kbRight]=true;
			player.stickOffsetX=16;
			player.rightPressed=true;
		} else {
			player.rightLocked=false;
		}
		if (GameInput.keyboardPressed[GameInput.kbUp]) {
			GameInput.keyboardLocked[GameInput.kbUp]=true;
			player.stickOffsetY=-16;
			player.upPressed=true;
		} else {
			player.upLocked=false;
		}
		if (GameInput.keyboardPressed[GameInput.kbDown]) {
			GameInput.keyboardLocked[GameInput.kbDown]=true;
			player.stickOffsetY=16;
			player.downPressed=true;
		} else {
			player.downLocked=false;
		}
	
		// The inventory opens only in normal mode, and only on a fresh press because of the lock.
		if ( World.gameType==0 && GameInput.keyboardPressed[kbInventory] && GameInput.keyboardLocked[kbInventory]==false) {
			GameInput.keyboardLocked[kbInventory]=true;
			initInventory();
		}

		// Party switching is disabled in arena rooms.
		if (!World.isArenaRoom) {

			// The range key selects party slot 0 and the melee key slot 1; setAvatar applies the
			// change.
			if (GameInput.keyboardPressed[kbRange] && GameInput.keyboardLocked[kbRange]==false) {
				GameInput.keyboardLocked[kbRange]=true;
				player.characterid=0;
				player.setAvatar();
			}
			if (GameInput.keyboardPressed[kbMelee] && GameInput.keyboardLocked[kbMelee]==false) {
				GameInput.keyboardLocked[kbMelee]=true;
				player.characterid=1;
				player.setAvatar();
			}
			
			// Either wheel direction toggles the party member and consumes the wheel flag.
			if (GameInput.scrollWheelUp) {
				GameInput.scrollWheelUp=false;
				player.characterid=1-player.characterid;
				player.setAvatar();
			}
			if (GameInput.scrollWheelDown) {
				GameInput.scrollWheelDown=false;
				player.characterid=1-player.characterid;
				player.setAvatar();
			}

			if (GameInput.keyboardPressed[kbCharswap] && GameInput.keyboardLocked[kbCharswap]==false) {
				GameInput.keyboardLocked[kbCharswap]=true;
				player.characterid=1-player.characterid;
				player.setAvatar();
			}

		}
	}










/**
 * Maps a gamepad onto the player. The left stick is divided by 4 and clamped to ±16 for movement:
 * 40 gives 10, and 100 gives 25, clamped to 16. The right stick passes through unchanged as aim.
 * Any d-pad direction overrides the stick with a full 16 and turns twin-stick aiming off for that
 * tick.
 */
public final void handleGamepadInput(Player p, int pad) {
    // Stick and d-pad are read only when a gamepad is the active device; the buttons below are
    // read either way.
    if (GameInput.isGamepad) {
        p.mouseAim = false;
        p.autoAim = false;
        p.twinStick = true;
        p.stickOffsetX = GameInput.gamepads[pad].AXIS_LX >> 2;
        p.stickOffsetY = GameInput.gamepads[pad].AXIS_LY >> 2;
        p.stick2OffsetX = GameInput.gamepads[pad].AXIS_RX;
        p.stick2OffsetY = GameInput.gamepads[pad].AXIS_RY;
        if (GameInput.gamepads[pad].leftPressed) {
            GameInput.gamepads[pad].leftLocked = true;
            p.stickOffsetX = -16;
            p.twinStick = false;
            p.leftPressed = true;
        } else {
            p.leftLocked = false;
        }
        if (GameInput.gamepads[pad].rightPressed) {
            GameInput.gamepads[pad].rightLocked = true;
            p.stickOffsetX = 16;
            p.twinStick = false;
            p.rightPressed = true;
        } else {
            p.rightLocked = false;
        }
        if (GameInput.gamepads[pad].upPressed) {
            GameInput.gamepads[pad].upLocked = true;
            p.stickOffsetY = -16;
            p.twinStick = false;
            p.upPressed = true;
        } else {
            p.upLocked = false;
        }
        if (GameInput.gamepads[pad].downPressed) {
            GameInput.gamepads[pad].downLocked = true;
            p.stickOffsetY = 16;
            p.twinStick = false;
            p.downPressed = true;
        } else {
            p.downLocked = false;
        }
        // The clamp matters for the analog path; d-pad values are already ±16.
        if (p.stickOffsetX > 16) {
            p.stickOffsetX = 16;
        } else if (p.stickOffsetX < -16) {
            p.stickOffsetX = -16;
        }
        if (p.stickOffsetY > 16) {
            p.stickOffsetY = 16;
        } else if (p.stickOffsetY < -16) {
            p.stickOffsetY = -16;
        }
    }
    // On the coop select screen, A is the ready button and its release sets actionReleased.
    // Elsewhere, X attacks and switches auto-aim on.
    if (GameState == INCHARSELECTCOOP) {
        if (GameInput.gamepads[pad].BUTTON_A) {
            p.autoAim = true;
            GameInput.gamepads[pad].BUTTON_Alocked = true;
            p.actionPressed = true;
        } else {
            p.actionPressed = false;
            p.actionReleased = true;
        }
    } else if (GameInput.gamepads[pad].BUTTON_X) {
        p.autoAim = true;
        GameInput.gamepads[pad].BUTTON_Xlocked = true;
        p.actionPressed = true;
    }
    // Outside arena rooms, RB and Y both toggle the party member, and LB opens the inventory in
    // normal mode. Each acts once per press through its lock.
    if (!World.isArenaRoom) {
        if (GameInput.gamepads[pad].BUTTON_RB && !GameInput.gamepads[pad].BUTTON_RBlocked) {
            GameInput.gamepads[pad].BUTTON_RBlocked = true;
            p.characterid = 1 - p.characterid;
            p.setAvatar();
        }
        if (World.gameType == 0 && GameInput.gamepads[pad].BUTTON_LB && !GameInput.gamepads[pad].BUTTON_LBlocked) {
            GameInput.gamepads[pad].BUTTON_LBlocked = true;
            initInventory();
        }
        if (GameInput.gamepads[pad].BUTTON_Y && !GameInput.gamepads[pad].BUTTON_Ylocked) {
            GameInput.gamepads[pad].BUTTON_Ylocked = true;
            p.characterid = 1 - p.characterid;
            p.setAvatar();
        }
    }
}


/**
 * Touch controls: a virtual stick in the left half, attack and swap buttons at the right edge, the
 * inventory at the top left and pause at the bottom centre. Runs only when the touchscreen is the
 * active device.
 */
public final void handleTouchInput(Player p) {
    if (GameInput.isTouchscreen) {
        p.mouseAim = false;
        p.autoAim = true;
        p.twinStick = false;
        // While a touch owns the stick, its offset from the centre times touchSense is clamped to
        // ±16. For example, 5 pixels right at sensitivity 3 gives 15, while 6 pixels gives 18,
        // clamped to 16.
        if (GameInput.joystick1TouchID >= 0) {
            if (GameInput.mTouchX[GameInput.joystick1TouchID] >= 0 && GameInput.mTouchY[GameInput.joystick1TouchID] >= 0) {
                GameInput.touchReleased = false;
                GameInput.joystick1X = GameInput.mTouchX[GameInput.joystick1TouchID];
                GameInput.joystick1Y = GameInput.mTouchY[GameInput.joystick1TouchID];
                p.stickOffsetX = (GameInput.joystick1X - GameInput.joystick1CenterX) * activePlayer.touchSense;
                p.stickOffsetY = (GameInput.joystick1Y - GameInput.joystick1CenterY) * activePlayer.touchSense;
                if (p.stickOffsetX > 16) {
                    p.stickOffsetX = 16;
                } else if (p.stickOffsetX < -16) {
                    p.stickOffsetX = -16;
                }
                if (p.stickOffsetY > 16) {
                    p.stickOffsetY = 16;
                } else if (p.stickOffsetY < -16) {
                    p.stickOffsetY = -16;
                }
                // A floating stick drags its centre to stay within 48 pixels of the finger; centre
                // x 100 with the finger at 160 moves to 112. The centre is then kept inside the
                // screen margins.
                if (!activePlayer.fixedStick) {
                    // floating stick: drag the center along with the finger
                    if (GameInput.joystick1X < GameInput.joystick1CenterX - 48) {
                        GameInput.joystick1CenterX = GameInput.joystick1X + 48;
                    } else if (GameInput.joystick1X > GameInput.joystick1CenterX + 48) {
                        GameInput.joystick1CenterX = GameInput.joystick1X - 48;
                    }
                    if (GameInput.joystick1Y < GameInput.joystick1CenterY - 48) {
                        GameInput.joystick1CenterY = GameInput.joystick1Y + 48;
                    } else if (GameInput.joystick1Y > GameInput.joystick1CenterY + 48) {
                        GameInput.joystick1CenterY = GameInput.joystick1Y - 48;
                    }
                    if (GameInput.joystick1CenterX < 16) {
                        GameInput.joystick1CenterX = 16;
                    } else if (GameInput.joystick1CenterX > Render.width - 64) {
                        GameInput.joystick1CenterX = Render.width - 64;
                    }
                    if (GameInput.joystick1CenterY < 16) {
                        GameInput.joystick1CenterY = 16;
                    } else if (GameInput.joystick1CenterY > Render.height - 16) {
                        GameInput.joystick1CenterY = Render.height - 16;
                    }
                }
            } else {
                // A negative coordinate means the owning finger has lifted. The stick is released
                // with centre -1, which renderControls hides, unlike the -99 default that it draws
                // in the corner.
                GameInput.joystick1CenterX = -1;
                GameInput.joystick1CenterY = -1;
                GameInput.joystick1TouchID = -1;
            }
        }
        boolean swapTouched = false;
        int touchIndex = 0;
        // Every active touch slot is tested against the buttons, so several fingers can act at
        // once.
        while (touchIndex < GameInput.mTouchX.length) {
            if (GameInput.mTouchX[touchIndex] >= 0 && GameInput.mTouchY[touchIndex] >= 0) {
                int touchX = GameInput.mTouchX[touchIndex];
                int touchY = GameInput.mTouchY[touchIndex];
                // pause button at the bottom center
                tx = (Render.width >> 1) - 7;
                ty = Render.height - 20 - 4;
                // The pause hit box is the drawn button plus 4 pixels around it. touchReleased
                // requires the finger to have lifted since the last handled tap, and returning
                // skips the remaining touches.
                if (touchX > tx - 4 && touchX < tx + 18 && touchY > ty - 4 && touchY < ty + 20 && GameInput.touchReleased) {
                    paused = true;
                    InitPauseMenu();
                    GameInput.touchReleased = false;
                    return;
                }
                // The inventory button is the top-left square from 16 to 64 pixels, in normal mode
                // only.
                if (World.gameType == 0 && touchX > 16 && touchX < 64 && touchY > 16 && touchY < 64 && GameInput.touchReleased) {
                    GameInput.touchReleased = false;
                    initInventory();
                    return;
                }
                // Attack covers the rightmost 48 pixels below the top 16 and stays active while
                // held. The 32 pixels to its left swap characters once per press, outside arena
                // rooms.
                if (touchX > Render.width - 48 && touchY > 16) {
                    p.actionPressed = true;
                    GameInput.touchReleased = false;
                } else if (touchX > Render.width - 80 && touchY > 16) {
                    if (!World.isArenaRoom) {
                        if (this.touchSwapButtonReleased) {
                            p.characterid = 1 - p.characterid;
                            p.setAvatar();
                            GameInput.touchReleased = false;
                            this.touchSwapButtonReleased = false;
                        }
                        swapTouched = true;
                    }
                } else if (touchX > 8 && touchY > 8 && touchX < Render.width >> 1 && touchY < Render.height - 8 && GameInput.joystick1TouchID < 0) {
                    // Any other touch in the left half, with no stick active, places the stick
                    // centre under it and records which slot owns it.
                    GameInput.joystick1CenterX = (GameInput.joystick1X = touchX);
                    GameInput.joystick1CenterY = (GameInput.joystick1Y = touchY);
                    GameInput.joystick1TouchID = touchIndex;
                    GameInput.touchReleased = false;
                }
            }
            touchIndex++;
        }
        // With no finger on the swap button this frame, the button is armed again.
        if (!swapTouched) {
            this.touchSwapButtonReleased = true;
        }
    }
}

/**
 * Clears monsters, effects, bullets and lights before a level is generated, an animation starts,
 * the menu is built or game over begins.
 */
public void resetObjectPools() {
    Monster.resetMonsters();
    FX.resetFX();
    Bullets.resetBullets();
    Light.resetLights();
}

/**
 * Draws the panel at the caller's tx/ty, then overwrites the shared tx, ty, tx2 and ty2. A
 * negative character draws only the empty panel.
 */
public static final void renderCharacterStats(int character) {
    Render.dest.set(tx, ty, tx + 163, ty + 53);
    Render.src.set(334, 203, 497, 256);
    Render.drawBitmap(GUI.guiImage);
    if (character < 0) {
        return;
    }
    // Labels and bars use fixed columns around the screen centre rather than the caller's tx; only
    // the row comes from the caller's ty.
    ty = ty + 5;
    tx = (Render.width >> 1) - 76;
    tx2 = (Render.width >> 1) + 8;
    GUI.renderText("speed:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[character][0], tx2, ty);
    ty += 7;
    GUI.renderText("firepower:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[character][1], tx2, ty);
    ty += 7;
    GUI.renderText("strength:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[character][2], tx2, ty);
    ty += 7;
    GUI.renderText("magic:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[character][3], tx2, ty);
    // Column 4 of characterStatistics holds a special weapon item id, with 0 meaning none. The
    // item is drawn with its bottom 7 pixels below the text line. Width and height come from
    // itemValues columns 1 and 2, and the source position from columns 3 and 4.
    if (Globals.characterStatistics[character][4] != 0) {
        ty2 = Globals.characterStatistics[character][4];
        ty += 14;
        GUI.renderText("special weapon:", 0, tx, ty, 240, 0, 0);
        Render.dest.set(tx2, ty + 7 - m_Treasure.itemValues[ty2][2], tx2 + m_Treasure.itemValues[ty2][1], ty + 7);
        Render.src.set(m_Treasure.itemValues[ty2][3], m_Treasure.itemValues[ty2][4], m_Treasure.itemValues[ty2][3] + m_Treasure.itemValues[ty2][1], m_Treasure.itemValues[ty2][4] + m_Treasure.itemValues[ty2][2]);
        Render.drawBitmap(sprites[4]);
        GUI.renderText(m_Treasure.ItemNames[ty2], 0, tx2 + m_Treasure.itemValues[ty2][1] + 4, ty, 240, 0, 0);
    }
}

/**
 * Draws one leaderboard row at (x, y), with a layout that depends on scoreBoardIDX.
 */
public static final void renderScore(int rank, HighscoreEntry entry, int x, int y) {
    // Score boards show rank, name, load count (board 1 only, two digits or "--"), six-digit score
    // and level. The rank is drawn at the shared tx/ty, which INSCORES sets to the row position
    // before calling. Ranks below 10 get a leading space so " 7:" lines up with "12:", and a
    // negative rank, used for the personal best, shows none.
    if (scoreBoardIDX != 0) {
        if (rank < 10 && rank > 0) {
            GUI.renderText(" " + rank + ":", 0, tx, ty, 120, 0, 0);
        } else if (rank > 0) {
            GUI.renderText(rank + ":", 0, tx - 1, ty, 120, 0, 0);
        }
        if (entry.playerName != null) {
            GUI.renderText(entry.playerName, 0, 10 + x, y, 120, 0, 0);
        }
        if (scoreBoardIDX != 2) {
            if (entry.loadCount > 0) {
                GUI.renderText(String.format("%02d", entry.loadCount), 0, x + 110, y, 80, 0, 0);
            } else {
                GUI.renderText("--", 0, x + 110, y, 80, 0, 0);
            }
        }
        GUI.renderText(String.format("%06d", entry.score), 0, x + 140, y, 80, 0, 0);
        GUI.renderText(String.format("%3s", entry.levelReached), 0, x + 190, y, 80, 0, 0);
    } else {
        // The rank board shows XP level, a bar and the name. The bar fills 0.064 pixels per XP
        // point, so the 500 points of one level fill 32 pixels and 250 points give 16.
        int xpLevel = entry.playerXP;
        if (xpLevel >= 0) {
            GUI.renderText(String.format("%3s", xpLevel), 0, x, y, 120, 0, 0);
        }
        // XP bar background and fill
        Render.dest.set(x + 15, y, x + 15 + 34, y + 6);
        Render.src.set(260, 236, 296, 242);
        Render.drawBitmap(GUI.guiImage);
        float fillWidth = (int)(entry.playerXPPoints * 0.064f);
        Render.dest.set(x + 16, y + 2, (int)(x + 16 + fillWidth), y + 4);
        Render.src.set(265, 232, (int)(265 + fillWidth), 234);
        Render.drawBitmap(GUI.guiImage);
        if (entry.playerName != null) {
            GUI.renderText(entry.playerName, 0, x + 55, y, 120, 0, 0);
        }
        GUI.renderText(String.format("%3s", entry.levelReached), 0, x + 190, y, 80, 0, 0);
    }
}

/**
 * Slides the logo in with menuAlpha: y = 8 - ((255 - menuAlpha) >> 1), so alpha 0 puts it at -119
 * and alpha 255 at 8.
 */
public final void renderLogo() {
    this.renderLogo(8 - (255 - this.menuAlpha >> 1));
}

/**
 * Draws the logo at y with alpha menuAlpha, jittered while menuShake is positive. Two animated
 * flags follow, then six orange lights placed relative to the second flag.
 */
public final void renderLogo(int y) {
    Render.setAlpha(this.menuAlpha);
    tx = (Render.width >> 1) - 92;
    ty = y;
    if (this.menuShake > 0) {
        tx += Globals.getRandomForcedUnseeded(4) - 2;
        ty += Globals.getRandomForcedUnseeded(4) - 2;
    }
    Render.dest.set(tx, ty, tx + 185, ty + 64);
    Render.src.set(0, 101, 185, 165);
    Render.drawBitmap(GUI.guiImage);
    tx += 17;
    ty += 46;
    Render.dest.set(tx, ty, tx + 18, ty + 7);
    Render.src.set(309, 44 + 7 * this.menuFlagFrame, 327, 51 + 7 * this.menuFlagFrame);
    Render.drawBitmap(sprites[4]);
    // Each flag steps its frame down once every 5 calls, because the delay counts from 4 to 0. It
    // wraps from below 0 back to 6, giving seven frames 7 pixels apart. The two flags keep
    // separate counters, so they can run out of step.
    if (this.menuFlagDelay > 0) {
        --this.menuFlagDelay;
    } else {
        this.menuFlagDelay = 4;
        --this.menuFlagFrame;
        if (this.menuFlagFrame < 0) {
            this.menuFlagFrame = 6;
        }
    }
    tx += 152;
    ty += 2;
    Render.dest.set(tx, ty, tx + 18, ty + 7);
    Render.src.set(309, 44 + 7 * this.menuFlagFrame2, 327, 51 + 7 * this.menuFlagFrame2);
    Render.drawBitmap(sprites[4]);
    if (this.menuFlagDelay2 > 0) {
        --this.menuFlagDelay2;
    } else {
        this.menuFlagDelay2 = 4;
        --this.menuFlagFrame2;
        if (this.menuFlagFrame2 < 0) {
            this.menuFlagFrame2 = 6;
        }
    }
    Light.addLight(tx + 5, ty + 19, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 20, ty + 18, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 16, ty + 42, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 50, ty + 39, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 72, ty + 43, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 100, ty + 19, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
}

/**
 * The text is placed at the shared ty, which renderChapter sets before calling.
 */
public static final void renderChapterName(String title) {
    GUI.renderText(title, 0, GUI.textCenter, ty, 166, 0, 3);
}

/**
 * Shows the chapter banner during the first 256 ticks of World.worldAge, which initAnimation
 * resets.
 */
public static final void renderChapter() {
    if (World.worldAge < 256) {
        // fade in during the first 32 ticks, fade out after 223
        if (World.worldAge < 32) {
            // Alpha rises 8 per tick to 248 at tick 31, holds at 255, then falls as (255 -
            // worldAge) << 3, because the subtraction binds first. Age 224 gives 248 and age 255
            // gives 0.
            tx2 = World.worldAge << 3;
        } else if (World.worldAge > 223) {
            tx2 = 255 - World.worldAge << 3;
        } else {
            tx2 = 255;
        }
        ty = Render.height - 40;
        Render.setAlpha(tx2);
        tx = (Render.width >> 1) - 79;
        ty = Render.height - 56;
        Render.dest.set(tx, ty, tx + 158, ty + 25);
        Render.src.set(98, 220, 256, 245);
        Render.drawBitmap(GUI.guiImage);
        ty += 8;
        // Title priority: the animation's title, final boss, arena room, treasure room, tilesets
        // 13 and 12, then the dungeon number.
        if (GameState == INANIMATION) {
            renderChapterName(((CoreAnimation)animation).animationTitle);
        } else if (myWorld.isFinalBossLevel) {
            renderChapterName("king loot");
        } else if (World.isArenaRoom) {
            renderChapterName("arena room");
        } else if (World.isCoinRoom) {
            renderChapterName("treasure room");
        } else if (World.SpriteSet == 13) {
            renderChapterName("the forest");
        } else if (World.SpriteSet == 12) {
            renderChapterName("the sewers");
        } else {
            renderChapterName("dungeon " + World.visualLevel);
        }
        // The progress bar is hidden during animations, in survival and on the final boss level.
        if (GameState != INANIMATION && World.gameType != 1 && !myWorld.isFinalBossLevel) {
            // progress bar with a marker for the current level
            tx = (Render.width >> 1) - 50;
            ty += 8;
            Render.setAlpha(tx2 >> 1);
            Render.dest.set(tx, ty, tx + 100, ty + 1);
            Render.src.set(0, 250, 100, 251);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(tx2);
            // The marker moves 2 pixels per level in normal mode, so level 50 reaches the end of
            // the 100-pixel bar. In other modes it moves visualLevel times 3.33, so 30 reaches the
            // end.
            float markerOffset = (int)(World.gameType == 0 ? World.level * 2.0f : World.visualLevel * 3.3333333f);
            tx = (int)(markerOffset + tx);
            Render.dest.set(tx - 2, ty - 1, tx + 2, ty + 3);
            Render.src.set(0, 252, 4, 256);
            Render.drawBitmap(GUI.guiImage);
        }
        // From level 2 on, "game saved" is shown, with its alpha capped at 100.
        if (World.level > 1) {
            if (tx2 > 100) {
                Render.setAlpha(100);
            }
            GUI.renderText("game saved", 0, GUI.textCenter, Render.height - 16, 166, 0, 0);
        }
        Render.setAlpha(255);
    }
}

public final void renderFader() {
    if (fadeAlpha != 0) {
        Render.drawPaint(fadeAlpha, 0, 0, 0);
    }
}






	/**
	 * Menu backdrop: steps the world and monsters without players, then draws the level and the
	 * fade. menuFadeDelay counts down to a camera cut that fades out, jumps to a random live
	 * monster, fades in, then waits 2560 ticks. initMenu sets the delay to 1, so the first cut
	 * happens at once.
	 */
	public final void renderInterfaceDungeon() {
		Light.resetLights();
		Spriter.resetSpriter();

		if (menuFadeDelay > 0) {
			menuFadeDelay--;
			if (menuFadeDelay==0){
				initFadeOut(new FadeListener() {
					@Override
					public void onDone() {
						menuFadeDelay=999;

						// Draws again until it finds a monster that is neither deleted nor dead.
						// The delay is parked at 999 meanwhile, so it cannot reach 0 during the
						// fade-in.
						int focusOnMonster=Globals.getRandom(Monster.monsterList.length);

						while (Monster.monsterList[focusOnMonster].deleted || Monster.monsterList[focusOnMonster].died){
							focusOnMonster=Globals.getRandom(Monster.monsterList.length);
						}

						// Centres the camera on that monster.
						World.offsetX = Monster.monsterList[focusOnMonster].x - (Render.width>>1);
						World.offsetY = Monster.monsterList[focusOnMonster].y - (Render.height>>1);

						initFadeIn(new FadeListener() {
							@Override
							public void onDone() {
								menuFadeDelay=2560;
							}
						});
					}
				});
			}
		}


		myWorld.destroyWalls();
		myWorld.update();
		Monster.updateMonster(myWorld);

		FX.updateFX(myWorld);
		updateFade();

		renderScene();

		renderFader();
	}


	/**
	 * Strips that scroll at twice the camera speed over the level. Horizontal strips (64x14) tile
	 * across their row and vertical ones (14x64) down their column. Any strip within 16 pixels of
	 * the player's centre is drawn at alpha 96, so the player stays visible.
	 */
	public final void renderTopParallax() {
		int xf, yf;

		// The player's centre in screen pixels, used for the overlap test.
		tx2=myPlayer.x + 9 - World.offsetX;
		ty2=myPlayer.y + 9 - World.offsetY;

		for (xf=0; xf < 10; xf++) {
			ty=horizontalParallaxY[xf] - (World.offsetY << 1);


			if (ty > -14 && ty < Render.height) {
				// Modulo 64 puts the first tile at or left of 0, so the pattern wraps seamlessly
				// while scrolling.
				tx=-((World.offsetX << 1) % 64);

				while (tx < Render.width) {
					if (ty < ty2 + 16) {
						if (ty + 14 > ty2 - 16) {
							Render.setAlpha(96);
						}
					}
					Render.dest.set(tx, ty, tx + 64, ty + 14);
					Render.src.set(0, 372 + (topParallaxType * 14), 64, 372+14 + (topParallaxType * 14));
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(0xff);
					tx += 64;
				}
			}
		}

		// The second pass draws the vertical strips under the same rules, along x.
		for (yf=0; yf < 10; yf++) {
			tx=horizontalParallaxY[yf] - (World.offsetX << 1);

			if (tx > -14 && tx < Render.width) {
				ty=-((World.offsetY << 1) % 64);

				while (ty < Render.height) {
					if (tx < tx2 + 16) {
						if (tx + 14 > tx2 - 16) {
							Render.setAlpha(96);
						}
					}
					Render.dest.set(tx, ty, tx + 14, ty + 64);
					Render.src.set(65+(topParallaxType * 14), 372, 65+14 + (topParallaxType * 14), 436);
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(0xff);
					ty += 64;
				}
			}
		}
	}


	/**
	 * Minimap of the 48x48 tiles around player 1, or around player 2 when player 1 is dead in
	 * coop. Each tile is one pixel, centred on (xx, yy).
	 */
	public final void renderRadar(int xx, int yy) {
		int xf, yf;
		int mapX, mapY;
		int rx, ry;

		Render.setAlpha(140);
		mapX=(myPlayer.x >> 4) - 24;
		mapY=(myPlayer.y >> 4) - 24;

		rx=xx+24;
		ry=yy+24;

		if (World.gameType==2){
			if (myPlayer.died) {
				mapX = (myPlayer2.x >> 4) - 24;
				mapY = (myPlayer2.y >> 4) - 24;
			}
		}
		// The quest marker defaults to the right or bottom edge of the map, or to the left or top
		// edge when the quest lies before the window. It is replaced by the exact pixel when its
		// row or column is on the map, so an off-map quest is pinned to the border.
		if (myWorld.radarQuestX<mapX){
			rx=xx-24;
		}

		if (myWorld.radarQuestY<mapY){
			ry=yy-24;
		}

		tx=xx-24;
		for (xf=mapX; xf < mapX+48; xf++) {
			int itemIndex;
			ty=yy-24;

			for (yf=mapY; yf < mapY+48; yf++) {
				// The outer two tiles of the 256x256 map are skipped, so every index stays in
				// range.
				if (xf>1 && yf>1 && xf<255 && yf<255) {
					itemIndex=myWorld.itemMap[(yf*256)+xf];
					// Revealed tiles other than type 6 show itemMap values 0 and 999 in two
					// colours. Item ids 1 to 998 are drawn next whatever the fog, each id taking a
					// colour 3 pixels further along the sheet.
					if (myWorld.getTile(xf, yf) != 6) {
						if (myWorld.fogMap[(yf * 256) + xf] > 0) {
							if (itemIndex == 999){
								Render.dest.set(tx, ty, tx+1, ty+1);
								Render.src.set(56, 45, 57, 46);
								Render.drawBitmap(sprites[4]);
							}
							if (itemIndex == 0) {
								Render.dest.set(tx, ty, tx+1, ty+1);
								Render.src.set(55, 50, 56, 51);
								Render.drawBitmap(sprites[4]);
							}
						}
					}
					if (itemIndex > 0 && itemIndex<999){
						tx2=myWorld.itemMap[(yf*256)+xf]-1;
						Render.dest.set(tx, ty, tx+1, ty+1);
						Render.src.set(88+3+(3*tx2), 32, 88+4+(3*tx2), 33);
						Render.drawBitmap(sprites[4]);
					}

					if (xf==myWorld.radarQuestX){
						rx=tx;
					}
					if (yf==myWorld.radarQuestY){
						ry=ty;
					}
				}

				ty++;
			}
			tx++;
		}
		Render.setAlpha(0xff);
		if (myWorld.radarQuest>=0) {
			tx=rx; ty=ry;

			Render.dest.set(tx,ty, tx+2, ty+2);
			Render.src.set((17),1, 17+2, 3);
			Render.drawBitmap(sprites[4]);
		}
		

		// The centre dot marks the player while either player is alive.
		if (!myPlayer.died || (World.gameType==2 &&  !myPlayer2.died)) {
			tx = xx + 1;
			ty = yy + 1;
			Render.dest.set(tx, ty, tx + 1, ty + 1);
			Render.src.set(14, 14, 15, 15);
			Render.drawBitmap(sprites[4]);
		}

	}


	/**
	 * Draws the level in passes. First come floor tiles (anything not type 6) with alpha from
	 * fogMap, plus a floor patch under type-6 cells that have a height offset. Then effect layer 0
	 * and shiny reflections, then type-6 wall tiles shifted by their x/y offset maps, and finally
	 * sprites and effect layer 8 on top.
	 */
	public final void renderScene() {
        // The background fill comes from columns 4 to 6 of the tileset's ambientLight row.
        Render.drawPaint(255, Globals.ambientLight[World.SpriteSet-1][4], Globals.ambientLight[World.SpriteSet-1][5], Globals.ambientLight[World.SpriteSet-1][6]);

		int xf=0, yf;
		ty=-World.offsetY;
		tx=-World.offsetX;

		// Tiles are walked column by column, with tx/ty as screen pixels. Only cells within the
		// view are drawn, but the cursor advances for every cell.
		for (xf=0; xf < 256; xf++) {
			if (tx > -16 && tx < Render.width) {
				ty=-World.offsetY;
				for (yf=0; yf < 256; yf++) {
					if (ty > -16 && ty < Render.height) {
						if (myWorld.getTile(xf, yf) != 6) {
							Render.setAlpha(myWorld.fogMap[(yf * 256) + xf]);
							tile=myWorld.renderMap[(yf * 256) + xf];
							Render.dest.set(tx, ty, tx + 16, ty + 16);
							// Tile ids index a sheet 8 tiles wide. Tile 19 gives column 19 & 7 = 3
							// and row 19 >> 3 = 2, so its source is (48, 32).
							Render.src.set((tile & 7) << 4, ((tile >> 3) << 4), ((tile & 7) << 4) + 16, ((tile >> 3) << 4) + 16);
							Render.drawBitmap(sprites[2]);
						} else {
							// check for something else underneath (for heightmapped walls)
							if (myWorld.xOffsetMap[(yf * 256) + xf] + myWorld.yOffsetMap[(yf * 256) + xf] != 0) {
								Render.setAlpha(myWorld.fogMap[(yf * 256) + xf]);
								Render.dest.set(tx, ty, tx + 16, ty + 16);
								Render.src.set(48, 208, 64, 224);
								Render.drawBitmap(sprites[2]);


							}
						}
					}

					ty += 16;
				}
			}

			tx += 16;
		}



		FX.renderFX(0,sprites);

		// extra sprite pass for shiny floors
		if (World.shinyFloors) {
			Spriter.renderSpritelistShining(sprites);
		}

		tx=-World.offsetX;

		for (xf=0; xf < 256; xf++) {
			if (tx > -16 && tx < Render.width) {
				ty=-World.offsetY;
				for (yf=0; yf < 256; yf++) {
					if (ty > -16 && ty < Render.height) {
						tile=myWorld.renderMap[(yf * 256) + xf];
						if (tile>0) {
							// Walls are drawn after floors and effects so they cover them. The
							// offset is added to the cursor and removed again afterwards, so the
							// grid stays aligned.
							if (myWorld.getTile(xf, yf) == 6) {
								tx+=myWorld.xOffsetMap[(yf * 256) + xf];
								ty+=myWorld.yOffsetMap[(yf * 256) + xf];
								Render.setAlpha(myWorld.fogMap[(yf * 256) + xf]);
								Render.dest.set(tx, ty, tx + 16, ty + 16);
								Render.src.set((tile & 7) << 4, ((tile >> 3) << 4), ((tile & 7) << 4) + 16, ((tile >> 3) << 4) + 16);
								Render.drawBitmap(sprites[2]);
								tx-=myWorld.xOffsetMap[(yf * 256) + xf];
								ty-=myWorld.yOffsetMap[(yf * 256) + xf];
							}
						}
					}
					ty += 16;
				}
			}
			tx += 16;
		}


        // Sprites and effect layer 8 go last, above the walls.
        Spriter.renderSpritelist(sprites);
		//render fx that are over everything
		FX.renderFX(8,sprites);



	}



	/**
	 * Draws one character's items in a row from xpos, 14 pixels apart, skipping empty (-1) slots.
	 * slot counts only shown items, so menuBestiaryIndex is a visible position. menuFlagDelay
	 * receives the matching array index f for swapItem, and menuPlayerSelected2 the item id.
	 */
	public final void renderInventorySelect(int xpos, int ypos, Player player, int character) {
		int slot=0;
		int itemsShown=0;

		for (int f = 0; f < player.characterItems[character].length; f++) {
			if (player.characterItems[character][f]>=0) {
				tx2=player.characterItems[character][f];
				ty2=m_Treasure.itemValues[tx2][2];

				int ix=m_Treasure.itemValues[tx2][3]; int iy=m_Treasure.itemValues[tx2][4];


				// The selected item uses its highlighted frame. For magic scrolls it is one item
				// height plus 1 lower in the sheet; for other items it is four item widths plus 4
				// to the right. Item 1 keeps its normal frame.
				if (tx2!=1) {
					if (character == menuPlayerSelected1) {
						if (slot == menuBestiaryIndex) {
							if (m_Treasure.isMagicScroll(tx2)) {
								iy += m_Treasure.itemValues[tx2][2] + 1;
							} else {
								ix += ((m_Treasure.itemValues[tx2][1] + 1) * 4);
							}
						}
					}
				}

				// Unselected items are dimmed to alpha 120.
				if (character == menuPlayerSelected1 && slot == menuBestiaryIndex) {
					menuFlagDelay = f;
					menuPlayerSelected2=tx2;
				} else {
					Render.setAlpha(120);
				}

				// Mouse or touch picks an item only while no swap dialog is open (menuStartOffset
				// < 0).
				if (menuStartOffset<0) {
					if ((GameInput.cursorX >= xpos && GameInput.cursorX <= xpos + 14 && GameInput.cursorY >= ypos && GameInput.cursorY <= ypos + 14) || (GameInput.touchX >= xpos && GameInput.touchX <= xpos + 14 && GameInput.touchY >= ypos && GameInput.touchY <= ypos + 14)  && GameInput.touchReleased) {
						GameInput.touchReleased=false;
						menuPlayerSelected1=character;
						menuBestiaryIndex=slot;
						menuFlagDelay = f;
					}
				}

				Render.dest.set(xpos, ypos, xpos + m_Treasure.itemValues[tx2][1], ypos + m_Treasure.itemValues[tx2][2]);
				Render.src.set(ix, iy, ix + m_Treasure.itemValues[tx2][1], iy + m_Treasure.itemValues[tx2][2]);
				Render.drawBitmap(sprites[4]);
				Render.setAlpha(255);

				itemsShown=1;
				xpos += 14;
				slot++;
			}
		}

		// Last valid slot index of the selected row, or -1 when the row is empty. The inventory
		// clamps its cursor to it.
		if (character == menuPlayerSelected1) {
			menuBestiaryMaxFound = slot-1;
		}

		if (itemsShown==0) {
			Render.setAlpha(120);
			GUI.renderText("no items", 0, GUI.textCenter, ypos + 16, 240, 0, 0);
			Render.setAlpha(255);
		}

	}

	/**
	 * Item icons for the active party member, 14 pixels apart. A position right of the screen
	 * centre mirrors the row so it runs leftwards, starting 14 pixels further left.
	 */
	public final void renderStatusBarInventory(int xpos, int ypos, Player player) {
		boolean mirror=false;
		int ix, iy;

		if (xpos>Render.width>>1){
			xpos-=14;
			mirror=true;
		}

		for (int f = 0; f < player.characterItems[player.characterid].length; f++) {
			if (player.characterItems[player.characterid][f] >= 0) {
				tx2 = player.characterItems[player.characterid][f];
				ty2 = m_Treasure.itemValues[tx2][2];

				// Items with more than 1 life left that are lit up show their highlighted frame
				// and a life bar 12 * life / lifeMax wide. For example, 6 of 10 gives 7.2, drawn
				// as 7 pixels.
				if (player.characterItemsLife[player.characterid][f] > 1) {
					ix=m_Treasure.itemValues[tx2][3];
					iy=m_Treasure.itemValues[tx2][4];
					if (player.characterItemsLightup[player.characterid][f]>0){
						if (m_Treasure.isMagicScroll(tx2)){
							iy+=m_Treasure.itemValues[tx2][2]+1;
						} else {
							ix += (m_Treasure.itemValues[tx2][1] + 1) * 4;
						}

						Render.setAlpha(180);
						percent=(12.0F/player.characterItemsLifeMax[player.characterid][f])*(player.characterItemsLife[player.characterid][f]);
						Render.dest.set(xpos, ypos+13, xpos + (int)percent, ypos + 13 + 1);
						Render.src.set(61, 278, 61 + (int)percent, 279);
						Render.drawBitmap(sprites[4]);
						Render.setAlpha(255);
					} else {
						//render item normally
						ix = m_Treasure.itemValues[tx2][3];
						iy = m_Treasure.itemValues[tx2][4];
					}

					Render.dest.set(xpos, ypos, xpos + m_Treasure.itemValues[tx2][1], ypos + m_Treasure.itemValues[tx2][2]);
					Render.src.set(ix, iy, ix + m_Treasure.itemValues[tx2][1], iy + m_Treasure.itemValues[tx2][2]);
					Render.drawBitmap(sprites[4]);
				} else {

					Render.dest.set(xpos, ypos, xpos + m_Treasure.itemValues[tx2][1], ypos + m_Treasure.itemValues[tx2][2]);
					Render.src.set(m_Treasure.itemValues[tx2][3], m_Treasure.itemValues[tx2][4], m_Treasure.itemValues[tx2][3] + m_Treasure.itemValues[tx2][1], m_Treasure.itemValues[tx2][4] + m_Treasure.itemValues[tx2][2]);
					Render.drawBitmap(sprites[4]);
				}
				if (mirror) {
					xpos -= 14;
				} else {
					xpos += 14;
				}
			}
		}


	}




	/**
	 * Draws one player's HUD panel: portrait, life bar, life number, continue pips, XP bar and
	 * character level.
	 */
	public final void renderNewStatusbar(int x, int y, Player player){
		// blink the status bar when life is low
		if (player.life<80) {
			// Below 80 life the panel is skipped for 12 of every 24 ticks, which makes it blink.
			if ((worldTicks%24)<12) {
				return;
			}
		}
		// An x left of the screen centre means a left-aligned panel with x as its left edge.
		// Otherwise x is the right edge and the layout mirrors.
		if (x<(Render.width>>1)) {
			Render.dest.set((x+3),y+3,x+17,y+17);
			Render.src.set(216,198,230,212);
			Render.drawBitmap(GUI.guiImage);

			Render.dest.set(x+5,y+5,x+16,y+15);
			Render.src.set(244+(player.avatarid*12),259,255+(player.avatarid*12),269);
			Render.drawBitmap(GUI.guiImage);

			Render.dest.set(x,y,x+57,y+20);
			Render.src.set(159,198,216,218);
			Render.drawBitmap(GUI.guiImage);

			// The life bar is 32 pixels at full, so visualLife 50 of 100 gives 16. It is drawn
			// twice, the second layer with alpha in the same proportion (127 here), so the bar
			// fades as life drops.
			percent = (32f / player.maxLife) * player.visualLife;
			Render.dest.set((x+20),y+5,(x+20)+(int)percent,y+7);
			Render.src.set(0,233,0+(int)percent,235);
			Render.drawBitmap(GUI.guiImage);

			Render.setAlpha((int)((255f / player.maxLife) * player.visualLife));
			Render.dest.set((x+20),y+5,(x+20)+(int)percent,y+7);
			Render.src.set(0,236,0+(int)percent,238);
			Render.drawBitmap(GUI.guiImage);
			Render.setAlpha(255);

			Render.setAlpha(240);
			GUI.renderText(Integer.toString(player.life), 0, x+25,y+2,240, 0, 0);
			Render.setAlpha(255);

			// One pip per continue, 5 pixels apart, scaled by World.unlockStatusBarSignSize.
			for (int i=0;i<player.continueCount;i++) {
				Render.dest.set(((x+20))+(5*i),y+13,(x+24)+(5*i),y+17);
				Render.src.set(0,245,4,249);
				Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest,World.unlockStatusBarSignSize);
			}

			// XP bar up to 24 pixels wide. The left panel reads myPlayer, which is the player
			// renderStatusbar draws on that side.
			percent = (24f / myPlayer.maxXP) * myPlayer.xp;
			Render.dest.set((x+20),y+10,(x+20)+(int)percent,y+12);
			Render.src.set(0,239,0+(int)percent,241);
			Render.drawBitmap(GUI.guiImage);
		} else {
			// right-aligned bar: x is the right edge
			x-=57;

			Render.dest.set((x+40),y+3,x+54,y+17);
			Render.src.set(216,198,230,212);
			Render.drawBitmap(GUI.guiImage);

			Render.dest.set((x+42),y+5,(x+42)+10+1,y+15);
			Render.src.set(244+(player.avatarid*12),268,255+(player.avatarid*12),278);
			Render.drawBitmap(GUI.guiImage);

			Render.dest.set(x,y,x+57,y+20);
			Render.src.set(188,143,245,163);
			Render.drawBitmap(GUI.guiImage);

			percent = (32f / player.maxLife) * player.visualLife;
			Render.dest.set((x+37)-(int)percent,y+4,(x+37),y+6);
			Render.src.set(0,233,0+(int)percent,235);
			Render.drawBitmap(GUI.guiImage);

			Render.setAlpha((int)((255f / player.maxLife) * player.visualLife));
			Render.dest.set((x+37)-(int)percent,y+4,(x+37),y+6);
			Render.src.set(0,236,0+(int)percent,238);
			Render.drawBitmap(GUI.guiImage);
			Render.setAlpha(255);

			Render.setAlpha(240);
			GUI.renderText(Integer.toString(player.life), 0, x+16,y+2,240, 0, 0);
			Render.setAlpha(255);

			for (int i=0;i<player.continueCount;i++) {
				Render.dest.set(((x+32))-(5*i),y+13,(x+36)-(5*i),y+17);
				Render.src.set(0,245,4,249);
				Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest,World.unlockStatusBarSignSize);
			}

			percent = (24f / player.maxXP) * player.xp;
			Render.dest.set((x+37)-(int)percent,y+9,(x+37),y+11);
			Render.src.set(0,239,0+(int)percent,241);
			Render.drawBitmap(GUI.guiImage);

			// Moves x so the level number below sits under the portrait on either side.
			x+=38;
		}

		GUI.renderText(Integer.toString(player.characterLevel[player.characterid]),0, x+7, y+14, 30, 0, 3);
	}

	/**
	 * Draws the boss bar, then either the letterbox bars or the HUD. With the bars it returns
	 * early, so no HUD shows during cinematics. The HUD is both players' panels, the score and the
	 * coin and gem counters.
	 */
	public final void renderStatusbar() {

		// The boss bar fills 32 pixels in proportion to the boss's remaining energy.
		if (World.monsterBossEnergy>0) {
			tx = (Render.width>>1)-17;
			ty = Render.height-64;

			Render.dest.set(tx,ty,tx+34,ty+6);
			Render.src.set(260,236,294,242);
			Render.drawBitmap(GUI.guiImage);

			percent = (32f / World.monsterBossEnergyMax) * World.monsterBossEnergy;
			Render.dest.set(tx+1,ty+2,(tx+1)+(int)percent,ty+3);
			Render.src.set(0,233,0+(int)percent,235);
			Render.drawBitmap(GUI.guiImage);
		}

		if (cineBar!=0) {
			Render.setARGB(255,0,0,0);
			Render.fillRect(0,0,Render.width,cineBar);
			Render.fillRect(0,Render.height-cineBar,Render.width,cineBar);
			return;
		}

		renderNewStatusbar(10,8,myPlayer);
		renderStatusBarInventory(30,28,myPlayer);

		if (World.gameType==2) {
			renderNewStatusbar(Render.width-10,8,myPlayer2);
			renderStatusBarInventory(Render.width-30,28,myPlayer2);
		}

		GUI.renderText(String.format("%06d",World.score), 0, GUI.textCenter, 8, 80, 0, 3);



		// In single player the counters stack down the top right; in coop they line up along the
		// bottom, 64 pixels apart.
		if (World.gameType==2) {
			tx = 16;
			ty = Render.height-24;
		} else {
			tx = Render.width-40;
			ty = 6;
		}

		Render.dest.set(tx,ty,tx+9,ty+9);
		Render.src.set(123,32,132,41);
		Render.drawBitmap(sprites[4]);
		tx += 10;
		GUI.renderText(String.format("%03d",World.coins),0, tx,ty+2,80,0,0);



		if (World.gameType==2) {
			tx += 64;
			ty = Render.height-24;
		} else {
			tx -= 10;
			ty += 10;
		}

		Render.dest.set(tx-1,ty,tx+9,ty+8);
		Render.src.set(123,79,133,87);
		Render.drawBitmap(sprites[4]);
		tx += 10;
		GUI.renderText(String.format("%03d",World.purpleGems),0, tx,ty+2,80,0,0);



		if (World.gameType==2) {
			tx += 64;
			ty = Render.height-24;
		} else {
			tx -= 10;
			ty += 10;
		}

		Render.dest.set(tx+1,ty,tx+9,ty+9);
		Render.src.set(123,88,131,97);
		Render.drawBitmap(sprites[4]);
		tx += 10;
		GUI.renderText(String.format("%03d",World.blueGems),0, tx,ty+2,80,0,0);
	}

	/**
	 * Touch-only overlay showing the controls that handleTouchInput tests.
	 */
	public final void renderControls() {
		if (GameInput.isTouchscreen) {
			Render.setAlpha(120);
			// -99 marks a joystick that has not been placed yet
			if (GameInput.joystick1CenterX==-99) {
				// While the centre is -99 the stick is drawn in its default corner. While the
				// centre is 0 or more, it is drawn there with a knob under the finger. A centre of
				// -1 draws nothing.
				tx = 32;
				ty = Render.height-24;
				Render.dest.set(tx-12,ty-12,tx+12,ty+12);
				Render.src.set(129,299,153,323);
				Render.drawBitmap(GUI.guiImage);
			} else if (GameInput.joystick1CenterX>=0) {
				tx = GameInput.joystick1CenterX-12;
				ty = GameInput.joystick1CenterY-12;

				Render.dest.set(tx,ty,tx+24,ty+24);
				Render.src.set(129,299,153,323);
				Render.drawBitmap(GUI.guiImage);

				Render.dest.set(GameInput.joystick1X-4,GameInput.joystick1Y-4,GameInput.joystick1X+4,GameInput.joystick1Y+4);
				Render.src.set(153,299,161,307);
				Render.drawBitmap(GUI.guiImage);
			}

			tx = Render.width-34;
			ty = Render.height-34;
			Render.dest.set(tx,ty,tx+30,ty+30);
			Render.src.set(177,267,207,297);
			Render.drawBitmap(GUI.guiImage);

			// The swap button is hidden in arena rooms, where handleTouchInput ignores it.
			if (!World.isArenaRoom) {
				tx = Render.width-80;
				ty = Render.height-34;
				Render.dest.set(tx,ty,tx+30,ty+30);
				Render.src.set(208,267,238,297);
				Render.drawBitmap(GUI.guiImage);
			}

			tx = (Render.width>>1)-7;
			ty = Render.height-24;
			Render.dest.set(tx,ty,tx+11,ty+12);
			Render.src.set(169,299,180,311);
			Render.drawBitmap(GUI.guiImage);

			Render.setAlpha(255);

		}
	}

    /**
     * One row per usable sign: source x, source y, width, height. INUSESIGN reads row
     * World.unlockUseSign.
     */
    public static final int[][] usingSigns = {
        {426, 116, 44, 44}
    };


    /**
     * Runs after lighting each frame. It services the score upload queue and the music cross-fade,
     * draws and handles the current screen in the switch, and finally draws the mouse cursor above
     * everything.
     */
    @Override
    public final void renderPostLights() {
        // upload one queued score per frame once the previous upload is done
        if (mySocial != null) {
            // Sends the oldest queued score only when the service reports the previous upload
            // done, then shifts the queue and frees the last slot.
            if (mySocial.doneUploadingScore()) {
                if (scoreCache[0] != -1) {
                    Globals.debug("processing score upload:" + scoreCacheLeaderboardIDX[0] + " :" + scoreCache[0]);
                    mySocial.uploadScore(scoreCacheLeaderboardIDX[0], scoreCache[0], true);

                    for (int i = 1; i < 5; i++) {
                        scoreCache[i - 1] = scoreCache[i];
                        scoreCacheLeaderboardIDX[i - 1] = scoreCacheLeaderboardIDX[i];
                    }

                    scoreCache[4] = -1;
                    scoreCacheLeaderboardIDX[4] = -1;
                }
            }
        }

        // cross-fade between calm and fight music depending on danger
        if (secondPassed) {
            // Runs once per second and consumes secondPassed, except on the leaderboard screen,
            // which uses it for its retry timer. When inDangerDelay is 0, play with danger above
            // 80, life at or below a quarter (25 of 100), or an arena room picks fight music and
            // holds it with a delay of 40. Otherwise calm music is chosen with a delay of 20.
            if (myPlayer != null) {
                if (GameState != INSCORES) {
                    secondPassed = false;

                    if (myPlayer.inDangerDelay == 0) {
                        if (GameState == 6 && (myPlayer.inDangerValue > 80 || myPlayer.life <= (myPlayer.maxLife >> 2) || World.isArenaRoom)) {
                            Audio.setMusicVolumes(0, 100, false);
                            myPlayer.inDangerDelay = 40;
                        } else {
                            Audio.setMusicVolumes(60, 0, false);
                            myPlayer.inDangerDelay = 20;
                        }
                    }

                    Audio.handleCrossFade();
                }
            }
        }

        switch (GameState) {
            // Loading screen.
            case 2:
                // loading assets
                Render.drawPaint(255, 0, 0, 0);
                Render.setAlpha(255);

                tx = (Render.width >> 1) - 37;
                ty = (Render.height >> 1) - 8;

                Render.dest.set(tx, ty, tx + 74, ty + 16);
                Render.src.set(260, 215, 334, 231);
                Render.drawBitmap(GUI.guiImage);

                // Progress is cut to whole tenths at 6.4 pixels each, so the full bar is 64
                // pixels. 0.47 gives 4 tenths, or 25.6 pixels.
                percent = ((int) (manager.getProgress() * 10f)) * 6.4f;

                Render.dest.set(tx + 5, ty + 9, tx + 5 + (int) percent, ty + 11);
                Render.src.set(265, 232, 265 + (int) percent, 234);
                Render.drawBitmap(GUI.guiImage);

                // When loading finishes, a fade-out starts once, guarded by inFade. Its callback
                // builds the sounds, plays the splash sound and moves to the splash, resetting
                // worldTicks for its timing.
                if (manager.update()) {
                    if (!inFade()) {
                        initFadeOut(new FadeListener() {public void onDone() {Audio.initSounds(manager, true); Audio.playSound(Audio.FX_SPLASH); GameState = 3; worldTicks = 0;}});
                    }
                }

                updateFade();
                renderFader();
                break;

            case 3:
                // splash screen
                Render.drawPaint(255, 255, 255, 255);
                Render.setAlpha(splashAlpha);

                // The splash fades in at 32 per frame and stays at 255.
                if (!splashDone || splashAlpha < 255) {
                    splashAlpha = splashAlpha + 32;

                    if (splashAlpha > 255) {
                        splashAlpha = 255;
                    }
                }

                // The frame advances every second tick through six frames, then rests on frame 0
                // with splashDone set.
                if (!splashDone && worldTicks % 2 == 0) {
                    splashFrame = splashFrame + 16;

                    if (splashFrame == 96) {
                        splashFrame = 0;
                        splashDone = true;
                    }
                }

                // Gravity: the speed grows by 1 every second tick, up to 6. Each landing at y 0
                // sends the icon back up at half speed, so 6 becomes -3.
                if (splashYSpeed < 6) {
                    if ((worldTicks % 2 == 0)) {
                        splashYSpeed++;
                    }
                }

                splashY = splashY + splashYSpeed;

                if (splashY >= 0) {
                    splashY = 0;
                    splashYSpeed = -(splashYSpeed >> 1);
                }

                tx = (Render.width >> 1) - 32;
                ty = (Render.height >> 1) - 48 + splashY;
                // The 16x16 frame is drawn at 64x64.
                Render.dest.set(tx, ty, tx + 64, ty + 64);
                Render.src.set(splashFrame, 0, splashFrame + 16, 16);
                Render.drawBitmap(splashImage);
                
                tx = (Render.width >> 1) - 61;
                ty = (Render.height >> 1) + 30;
                Render.dest.set(tx, ty, tx + 122 , ty + 26);
                Render.src.set(0, 16, 122, 42);
                Render.drawBitmap(splashImage);
                

                // After 48 ticks with the animation done, this block starts the social login, sets
                // default touch controls if the profile has none (stickX -999), starts menu music
                // and plays the intro once. If the intro was already seen, initAnimation returns
                // false and the menu opens directly. Either way GameState changes, so the block
                // runs once.
                if (worldTicks > 48) {
                    if (splashDone) {
                        // start social services once the splash is done
                        if (mySocial != null) {
                            mySocial.initSocial();
                            mySocial.loginSocial();
                        }

                        if (activePlayer.stickX[0] == -999) {
                            activePlayer.resetControls(Render.width, Render.height);
                        }

                        calmMusicVolume = 60;
                        fightMusicVolume = 0;
                        Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);

                        if (!initAnimation(1, false, new AnimationListener() {public void onDone() {myCanvas.saveSettings(); Audio.stopBackgroundMusic(); initMenu();}})) {
                            initMenu();
                        }
                    }
                }
                break;

            case 4:
                // main menu
                renderLogo();

                Render.setAlpha(64); GUI.renderText("v1.2.0", 0, Render.width - 45, Render.height - 8, 45, 1, 0); Render.setAlpha(255);

                tx = (Render.width >> 1) - 37;
                ty = Render.height - 11;
                // Screens under 160 pixels tall put the XP bar at the top.
                if (Render.height < 160) {
                    ty = 2;
                } else {
                    ty = Render.height - 11;
                }

                Render.dest.set(tx, ty, tx + 74, ty + 11);
                Render.src.set(260, 220, 334, 231);
                Render.drawBitmap(GUI.guiImage);

                // 0.128 pixels per XP point fills 64 pixels at 500 points, the amount initGameOver
                // converts into one player level.
                percent = (int) (activePlayer.playerXPpoints * 0.128f);
                Render.dest.set(tx + 5, ty + 4, tx + 5 + (int) percent, ty + 6);
                Render.src.set(265, 232, 265 + (int) percent, 234);
                Render.drawBitmap(GUI.guiImage);

                GUI.renderText("you are level:" + activePlayer.playerXPLevel, 0, GUI.textCenter, ty - 7, 240, 0, 0);

                GUI.menuSelectedItem2 = 0;
                Render.setAlpha(menuAlpha);

                tx = (Render.width >> 1) - 39;
                // Buttons slide up from y 95 to 80 as menuAlpha rises.
                ty = ((255 - menuAlpha) >> 4) + 80;

                String playLabel;
                // Continue appears only when a save exists. Play then becomes New game, which asks
                // before overwriting.
                if (activePlayer.hasSavedGamefile("hol2", false)) {
                    GUI.renderMenuButton("Continue", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initNewgame(true, 0);}});

                    if (Globals.isDesktop) {
                        ty += 16;
                    } else {
                        ty += 20;
                    }

                    playLabel = "New game";
                } else {
                    playLabel = "Play";
                }

                GUI.renderMenuButton(playLabel, true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); if (activePlayer.hasSavedGamefile("hol2", false)) {GameState = INDIALOGNEWGAME;} else {GUI.setDefaultSelected(0); GameState = INPLAYMENU;}}});

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("Options", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INOPTIONS;}});

                // There is no quit button on iOS.
                if (!Globals.isIOS) {
                    if (Globals.isDesktop) {
                        ty += 16;
                    } else {
                        ty += 20;
                    }

                    GUI.renderMenuButton("Quit", true, tx, ty, new GUIListener() {public void onSelected() {Gdx.app.exit();}});
                }

                GUI.handleMenuSelection();
                GUI.renderNavigateInstructions(true, false, null);

                // menuAlpha reaches 255 on the 8th frame, which starts a 16-frame logo shake with
                // a sound. menuShake keeps decreasing after that, but renderLogo ignores values of
                // 0 or less.
                if (menuAlpha < 255) {
                    menuAlpha = menuAlpha + 32;
                    if (menuAlpha >= 255) {
                        menuAlpha = 255;

                        menuShake = 16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE1);
                    }
                }
                menuShake--;
                break;

            case INPLAYMENU:
                // game type selection
                renderLogo();

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 39;
                ty = 80;

                // When renderMenuButton returns true, that entry's description is shown at the
                // bottom.
                if (GUI.renderMenuButton("Normal", true, tx, ty, new GUIListener() {public void onSelected() {initNewgame(false, 0);}})) {
                    Render.setAlpha(100); GUI.renderText("can you reach King Loot in level 50?", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                }

                
                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }


                // Survival needs player level 5. Below that, the button opens the locked dialog,
                // which returns to this screen.
                if (activePlayer.playerXPLevel >= 5) {
                    if (GUI.renderMenuButton("Survival", true, tx, ty, new GUIListener() {public void onSelected() {initNewgame(false, 1);}})) {
                        Render.setAlpha(100); GUI.renderText("survive as long as possible", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                    }
                } else {
                    if (GUI.renderMenuButton("Survival", true, tx, ty, new GUIListener() {public void onSelected() {initDialogLocked(GameState, "this game mode unlocks when you are a level 5 player");}})) {
                        Render.setAlpha(100); GUI.renderText("unlocked at player level 5", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                    }
                }

                if ((Globals.isDesktop && GameInput.controllersFound == 1) || GameInput.controllersFound == 2) {
                    if (Globals.isDesktop) {
                        ty += 16;
                    } else {
                        ty += 20;
                    }

                    if (GUI.renderMenuButton("Local coop", true, tx, ty, new GUIListener() {public void onSelected() {isCOOP = true; if (GameInput.controllersFound == 2) {playerControllerType1 = inputGamepad1; playerControllerType2 = inputGamepad2;} else {playerControllerType1 = inputKeyboard; playerControllerType2 = inputGamepad1;} initNewgame(false, 2);}})) {
                        Render.setAlpha(100); GUI.renderText("play with a friend", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                    }
                }

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("back", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 4;}});

                GUI.handleMenuSelection();
                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 4;}});
                break;

            case 6:
                // gameplay
                if (myPlayer == null) {
                    return;
                }

                if (myConsole != null) {
                    myConsole.addTickVariable("playerDamage:", myPlayer.inDangerValue);
                }
                
                Render.setAlpha(255);
                FX.renderFX(9, sprites);
                FX.renderFX(7, sprites);

                if (World.gameType != 2) {
                    if (World.SpriteSet == 12 || World.SpriteSet == 6) {
                        renderTopParallax();
                    }
                }

                
                if (!Globals.isDesktop && !Globals.isAndroidTV) {
                    renderRadar(48, 64);
                } else {
                    renderRadar(Render.width - 32, Render.height - 32);
                }
                

                renderSystemMessage();
                renderStatusbar();
                renderChapter();
                renderControls();

                if (myPlayer.died) {
                    if (myPlayer.diedCounter == 0) {
                        if (World.gameType != 2) {
                            initGameOver();
                        } else {
                            if (myPlayer2.died) {
                                if (myPlayer2.diedCounter == 0) {
                                    initGameOver();
                                }
                            }
                        }
                    }
                }

                if (myPlayer.hitAlphaRed > 0) {
                    Render.drawPaint(myPlayer.hitAlphaRed >> 2, 255, 0, 0);
                }

                if (World.doTheEnd) {
                    if (inFade()) {
                        Render.setAlpha(fadeAlpha);
                        tx = (Render.width >> 1) - 60;
                        ty = (Render.height >> 1) - 15;
                        Render.dest.set(tx, ty, tx + 119, ty + 29);
                        Render.src.set(0, 257, 119, 286);
                        Render.drawBitmap(GUI.guiImage);
                    }
                }

                Render.setAlpha(255);
                break;

            case INDIALOGGAME:
                // in-game dialog
                cineBar = (cineBar < cineBarTarget) ? cineBar + 1 : ((cineBar > cineBarTarget) ? cineBar - 1 : cineBar);
                FX.renderFX(9, sprites);
                renderChapter();
                renderStatusbar();

                FX.renderFX(7, sprites);

                if (World.doDialogTextLength < World.dialogMessage.length()) {
                    World.doDialogTextLength++;
                }

                if (World.doNoticifationOnly) {
                    GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "ok", "", new GUIListener(myWorld) {public void onButtonMid() {Audio.playSound(Audio.FX_UIDISAPPEAR); if (World.dialogListener != null) {World.dialogListener.onButtonMid();} cineBarTarget = 0; GameState = 6; if (myAds != null) {myAds.hideBanner();}}});
                } else {
                    GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener(myWorld) {public void onButtonLeft() {Audio.playSound(Audio.FX_UIDISAPPEAR); if (World.dialogListener != null) {World.dialogListener.onSelected();} cineBarTarget = 0; GameState = 6; if (myAds != null) {myAds.hideBanner();}} public void onButtonRight() {Audio.playSound(Audio.FX_UIDISAPPEAR); cineBarTarget = 0; GameState = 6; if (World.dialogListener != null) {World.dialogListener.onCancel();} if (myAds != null) {myAds.hideBanner();}}});
                }
                break;

            case INCHARSELECT:
                // single player character selection
                FX.renderFX(9, sprites);

                switch (menuBestiaryIndex) {
                    case 0:
                        renderMenuTitle("select your ranger");
                        break;
                    
                    case 1:
                        renderMenuTitle("select your warrior");
                        break;
                }

                GUI.menuSelectedItem2 = 0;
                tx = (Render.width >> 1) - 82;
                ty = 48;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                tx += 8;
                ty += 6;

                for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {

                    GUI.renderMenuOptionShort("   " + Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], tx, ty, GUI.menuSelectedItem == GUI.menuSelectedItem2);

                    if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 75 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 10) {
                        if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = GUI.menuSelectedItem2;
                        }
                    } else if (GameInput.isMouse) {
                        if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = -1;
                        }
                    }

                    if (GameInput.touchX >= tx && GameInput.touchX <= tx + 75 && GameInput.touchY >= ty && GameInput.touchY <= ty + 14) {
                        if (GameInput.touchReleased) {
                            if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                                GUI.menuSelectedItem = GUI.menuSelectedItem2;
                            }

                            touchedCharacter = Globals.characterIDS[menuBestiaryIndex][i];
                        }
                    }

                    if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][i]]) {
                        if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                            if ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked) || GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft && !GameInput.mbLeftLocked) {
                                if (GameInput.keyboardPressed[GameInput.kbAction]) {
                                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                                } else if (GameInput.mbLeft) {
                                    GameInput.mbLeftLocked = true;
                                } else if (GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) {
                                    GameInput.gamepads[0].BUTTON_Alocked = true;
                                } else {
                                    GameInput.gamepads[1].BUTTON_Alocked = true;
                                }

                                touchedCharacter = Globals.characterIDS[menuBestiaryIndex][i];
                                menuPlayerReady1 = true;
                            }
                        }
                    }

                    renderHeroAvatar(tx, ty - 3, Globals.characterIDS[menuBestiaryIndex][i], false);

                    GUI.menuSelectedItem2++;
                    ty += 20;

                    if (i == 1) {
                        ty = 48 + 6;
                        tx = tx + 76;
                    }
                }
                Render.setAlpha(255);

                if (GameInput.isTouchscreen) {
                    if (GUI.menuSelectedItem != -1) {
                        if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][GUI.menuSelectedItem]]) {
                            tx = 16;
                            ty = Render.height - 24;
                            Render.dest.set(tx, ty, tx + 31, ty + 10);
                            Render.src.set(32, 221, 32 + 31, 221 + 10);
                            Render.drawBitmap(GUI.guiImage);

                            GUI.renderText("next", 0, tx + 5, ty + 1, 29, 0, 0);

                            if (GameInput.touchReleased) {
                                if (GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18) {
                                    GameInput.touchReleased = false;
                                    menuPlayerReady1 = true;
                                }
                            }
                        }
                    }
                }

                tx = (Render.width >> 1) - 82;
                ty = 86;

                if (GUI.menuSelectedItem > -1) {
                    if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][GUI.menuSelectedItem]]) {
                        renderCharacterStats(Globals.characterIDS[menuBestiaryIndex][GUI.menuSelectedItem]);
                    } else {
                        GUI.renderText("locked", 0, GUI.textCenter, 108, 240, 0, 2);
                        Render.setAlpha(120);
                        GUI.renderText("find all hero cards to unlock", 0, GUI.textCenter, 112 + 8, 240, 0, 0);
                        Render.setAlpha(255);
                    }
                } else {
                    renderCharacterStats(-1);
                }

                GUI.handleMenuSelection();

                if (GameInput.anyLeftPressed(true, true)) {
                    if (GUI.menuSelectedItem > 1) {
                        GUI.menuSelectedItem -= 2;
                    }

                    if (GUI.menuSelectedItem < 0) {
                        GUI.menuSelectedItem = 0;
                    }
                }
                if (GameInput.anyRightPressed(true, true)) {
                    if (GUI.menuSelectedItem < 3) {
                        GUI.menuSelectedItem += 2;
                    }

                    if (GUI.menuSelectedItem > GUI.menuSelectedItem2) {
                        GUI.menuSelectedItem = GUI.menuSelectedItem2;
                    }
                }

                if (menuPlayerReady1) {
                    Audio.playSound(Audio.FX_UIAPPEAR);
                    Globals.debug("select character:" + touchedCharacter);
                    myPlayer.characterParty[menuBestiaryIndex] = touchedCharacter;
                    menuBestiaryIndex++;

                    if (menuBestiaryIndex > 1) {
                        GameState = INITMAP;
                        // init character

                        myPlayer.setBaseLife();
                        myPlayer.setAvatar();
                        return;
                    } else {
                        menuPlayerReady1 = false;
                        if (GameInput.isMouse || GameInput.isTouchscreen) {
                            GUI.setDefaultSelected(-1);
                        } else {
                            GUI.setDefaultSelected(0);
                        }
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); if (menuBestiaryIndex > 0){menuBestiaryIndex = 0;}else{GameState = 4;}}});
                break;

            case INCHARSELECTCOOP:
                // local coop character selection
                FX.renderFX(9, sprites);

                switch (menuBestiaryIndex) {
                    case 0:
                        renderMenuTitle("select your ranger");
                        break;
                    
                    case 1:
                        renderMenuTitle("select your warrior");
                        break;
                }

                tx = (Render.width >> 1) - 82;
                ty = 40;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                renderControllerType(tx, ty + 33, playerControllerType1);

                if (menuPlayerReady1) {
                    GUI.renderText("ready!", 0, GUI.textCenter, ty + 40, 163, 1, 0);

                    for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {
                        if (menuPlayerSelected1 == i) {
                            GUI.renderMenuOptionShort("     " + Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], GUI.textCenter, ty, true);
                            renderHeroAvatar(tx + 74, ty + 7, Globals.characterIDS[menuBestiaryIndex][i], false);
                        }
                    }
                } else {
                    GUI.renderText("player 1", 0, GUI.textCenter, ty + 40, 163, 1, 0);
                    tx += 8;
                    ty += 6;

                    for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {
                        renderHeroAvatarName(tx, ty, Globals.characterIDS[menuBestiaryIndex][i], (menuPlayerSelected1 == i));
                        renderHeroAvatar(tx, ty - 3, Globals.characterIDS[menuBestiaryIndex][i], false);

                        ty += 20;

                        if (i == 1) {
                            ty = 40 + 6;
                            tx = tx + 76;
                        }
                    }
                }

                tx = (Render.width >> 1) - 82;
                ty = 90;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                renderControllerType(tx, ty + 33, playerControllerType2);

                if (menuPlayerReady2) {
                    GUI.renderText("ready!", 0, GUI.textCenter, ty + 40, 163, 1, 0);

                    for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {
                        if (menuPlayerSelected2 == i) {
                            GUI.renderMenuOptionShort("     " + Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], GUI.textCenter, ty, true);
                            renderHeroAvatar(tx + 74, ty + 7, Globals.characterIDS[menuBestiaryIndex][i], true);
                        }
                    }
                } else {
                    GUI.renderText("player 2", 0, GUI.textCenter, ty + 40, 163, 1, 0);
                    tx += 8;
                    ty += 6;

                    for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {
                        renderHeroAvatarName(tx, ty, Globals.characterIDS[menuBestiaryIndex][i], (menuPlayerSelected2 == i));
                        renderHeroAvatar(tx, ty - 3, Globals.characterIDS[menuBestiaryIndex][i], true);

                        ty += 20;

                        if (i == 1) {
                            ty = 40 + 6 + 50;
                            tx = tx + 76;
                        }
                    }
                }

                handleInput();

                GUI.menuSelectedItem2 = 3;

                if (menuPlayerReady1 == false) {
                    if (myPlayer.downPressed && !myPlayer.downLocked) {
                        myPlayer.downLocked = true;
                        menuPlayerSelected1++;
                        if (menuPlayerSelected1 > GUI.menuSelectedItem2) {
                            menuPlayerSelected1 = GUI.menuSelectedItem2;
                        }
                    } else {
                        if (myPlayer.upPressed && !myPlayer.upLocked) {
                            myPlayer.upLocked = true;
                            menuPlayerSelected1--;
                            if (menuPlayerSelected1 < 0) {
                                menuPlayerSelected1 = 0;
                            }
                        } else {
                            if (myPlayer.leftPressed && !myPlayer.leftLocked) {
                                myPlayer.leftLocked = true;
                                if (menuPlayerSelected1 > 1) {
                                    menuPlayerSelected1 -= 2;
                                }
                                if (menuPlayerSelected1 < 0) {
                                    menuPlayerSelected1 = 0;
                                }
                            } else {
                                if (myPlayer.rightPressed && !myPlayer.rightLocked) {
                                    myPlayer.rightLocked = true;
                                    if (menuPlayerSelected1 < 3) {
                                        menuPlayerSelected1 += 2;
                                    }
                                    if (menuPlayerSelected1 > 3) {
                                        menuPlayerSelected1 = 3;
                                    }
                                }
                            }
                        }
                    }
                }

                if (menuPlayerReady2 == false) {
                    if (myPlayer2.downPressed && !myPlayer2.downLocked) {
                        myPlayer2.downLocked = true;
                        menuPlayerSelected2++;

                        if (menuPlayerSelected2 > GUI.menuSelectedItem2) {
                            menuPlayerSelected2 = GUI.menuSelectedItem2;
                        }
                    } else {
                        if (myPlayer2.upPressed && !myPlayer2.upLocked) {

                            myPlayer2.upLocked = true;
                            menuPlayerSelected2--;
                            if (menuPlayerSelected2 < 0) {
                                menuPlayerSelected2 = 0;
                            }
                        } else {
                            if (myPlayer2.leftPressed && !myPlayer2.leftLocked) {
                                myPlayer2.leftLocked = true;
                                if (menuPlayerSelected2 > 1) {
                                    menuPlayerSelected2 -= 2;
                                }
                                if (menuPlayerSelected2 < 0) {
                                    menuPlayerSelected2 = 0;
                                }
                            } else {
                                if (myPlayer2.rightPressed && !myPlayer2.rightLocked) {
                                    myPlayer2.rightLocked = true;
                                    if (menuPlayerSelected2 < 3) {
                                        menuPlayerSelected2 += 2;
                                    }
                                    if (menuPlayerSelected2 > 3) {
                                        menuPlayerSelected2 = 3;
                                    }
                                }
                            }
                        }
                    }
                }

                if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected1]]) {
                    if (myPlayer.actionPressed && myPlayer.actionReleased) {
                        myPlayer.actionReleased = false;
                        menuPlayerReady1 = !menuPlayerReady1;
                    }
                }

                if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected2]]) {
                    if (myPlayer2.actionPressed && myPlayer2.actionReleased) {
                        myPlayer2.actionReleased = false;
                        menuPlayerReady2 = !menuPlayerReady2;
                    }
                }

                if (menuPlayerReady1 && menuPlayerReady2) {
                    Audio.playSound(Audio.FX_UIAPPEAR);
                    Globals.debug("select characters:" + menuPlayerSelected1 + " and " + menuPlayerSelected2);

                    myPlayer.characterParty[menuBestiaryIndex] = Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected1];
                    myPlayer2.characterParty[menuBestiaryIndex] = Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected2];

                    menuBestiaryIndex++;

                    if (menuBestiaryIndex > 1) {
                        GameState = INITMAP;

                        // init first player
                        myPlayer.setBaseLife();
                        myPlayer.setAvatar();
                        myPlayer.SpriteSet = 0;

                        // init second player
                        myPlayer2.setBaseLife();
                        myPlayer2.setAvatar();
                        myPlayer2.SpriteSet = 1;
                        return;
                    } else {
                        menuPlayerReady1 = false;
                        menuPlayerReady2 = false;
                        menuPlayerSelected1 = 0;
                        menuPlayerSelected2 = 1;
                        if (GameInput.isMouse || GameInput.isTouchscreen) {
                            GUI.setDefaultSelected(-1);
                        } else {
                            GUI.setDefaultSelected(0);
                        }
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initMenu();}});

                break;

            case ININVENTORY:
                // inventory
                renderMenuTitle("inventory");

                tx = (Render.width >> 1) - 82;
                ty = 48;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                ty += 8;
                tx += 8;

                if (menuPlayerSelected1 == 1) {
                    Render.setAlpha(120);
                }

                renderHeroAvatar(tx, ty, myPlayer.characterParty[0], false);
                Render.setAlpha(255);

                tx += 20;
                renderInventorySelect(tx, ty, myPlayer, 0);

                tx = (Render.width >> 1) - 82;
                ty += 26;

                Render.dest.set(tx, ty, tx + 163, ty + 34);
                Render.src.set(334, 203, 334 + 163, 203 + 34);
                Render.drawBitmap(GUI.guiImage);

                Render.dest.set(tx, ty + 34, tx + 163, ty + 34 + 6);
                Render.src.set(334, 203 + 47, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                tx += 8;
                ty += 8;

                if (menuPlayerSelected1 == 0) {
                    Render.setAlpha(120);
                }

                renderHeroAvatar(tx, ty, myPlayer.characterParty[1], false);
                Render.setAlpha(255);
                tx += 20;
                renderInventorySelect(tx, ty, myPlayer, 1);

                ty += 34;

                if (menuPlayerSelected2 >= 0) {
                    GUI.renderText(m_Treasure.ItemNames[menuPlayerSelected2], 0, GUI.textCenter, ty, 240, 0, 2);
                    GUI.renderText(m_Treasure.ItemInformation[menuPlayerSelected2], 0, GUI.textCenter, ty + 9, 240, 0, 0);
                }

                if (menuStartOffset >= 0) {
                    GUI.renderDialog("Swap item to other character?", 1024, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "swap", "", "keep", new GUIListener(myPlayer, myWorld){public void onButtonLeft() {menuStartOffset = -1; if (myPlayer.swapItem(menuPlayerSelected1, 1 - menuPlayerSelected1, menuFlagDelay) == true) {menuPlayerSelected2 = -1;}}public void onButtonRight() {menuStartOffset = -1;}});
                } else {
                    GUI.renderNavigateInstructions(true, true, new GUIListener(myPlayer, myWorld){public void onSelected() {if (menuStartOffset >= 0){menuStartOffset = -1;} else {paused = false; GameState = 6;}}});

                    if ((GameInput.keyboardPressed[kbInventory] && !GameInput.keyboardLocked[kbInventory]) || (GameInput.gamepads[0].BUTTON_LB && !GameInput.gamepads[0].BUTTON_LBlocked)) {
                        if (GameInput.isGamepad) {
                            GameInput.gamepads[0].BUTTON_LBlocked = true;
                        } else {
                            GameInput.keyboardLocked[kbInventory] = true;
                        }

                        paused = false;
                        GameState = 6;
                        return;
                    }

                    if (GameInput.anyLeftPressed(true, true)) {
                        menuBestiaryIndex--;

                        if (menuBestiaryIndex < 0) {
                            menuBestiaryIndex = 0;
                        }
                    }
                    if (GameInput.anyRightPressed(true, true)) {
                        menuBestiaryIndex++;
                    }

                    if (GameInput.anyUpPressed(true, true) && menuPlayerSelected1 > 0) {
                        menuBestiaryIndex = 0;
                        menuPlayerSelected1 = 0;
                        menuPlayerSelected2 = -1;

                        if (menuBestiaryIndex < 0) {
                            menuBestiaryIndex = 0;
                        }
                    }

                    if (GameInput.anyDownPressed(true, true) && menuPlayerSelected1 < 1) {
                        menuBestiaryIndex = 0;
                        menuPlayerSelected1 = 1;
                        menuPlayerSelected2 = -1;
                    }

                    if (menuBestiaryIndex > menuBestiaryMaxFound) {
                        menuBestiaryIndex = menuBestiaryMaxFound;
                    }

                    if (GameInput.anyButtonX(true, true) && !GameInput.isTouchscreen) {
                        if (menuPlayerSelected2 >= 0) {
                            menuStartOffset = menuPlayerSelected2;
                        }
                    }

                    if (GameInput.isTouchscreen) {
                        if (menuPlayerSelected2 >= 0) {
                            tx = 10;
                            ty = Render.height - 24;

                            Render.dest.set(tx, ty, tx + 31, ty + 10);
                            Render.src.set(32, 221, 32 + 31, 221 + 10);
                            Render.drawBitmap(GUI.guiImage);

                            GUI.renderText("Swap", 0, tx + 8, ty + 2, 29, 0, 0);

                            if (GameInput.touchX >= tx && GameInput.touchX <= tx + 32 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 24) {
                                GameInput.touchReleased = false;
                                menuStartOffset = menuPlayerSelected2;
                            }
                        }
                    }
                }
                break;

            case INPAUSE:
                // pause menu
                FX.renderFX(9, sprites);

                renderStatusbar();
                FX.renderFX(7, sprites);

                Render.setAlpha(characterSelectAlpha);
                renderMenuTitle("paused");
                Render.setAlpha(255);

                ty += 6;

                GUI.renderText("dungeon " + World.visualLevel, 0, GUI.textCenter, ty, 166, 0, 0);

                GUI.menuSelectedItem2 = 0;
                tx = (Render.width >> 1) - 39;
                ty = 80;

                GUI.renderMenuButton("Continue", true, tx, ty, new GUIListener() {public void onSelected() {GameState = 6;}});
                ty += 18;
                GUI.renderMenuButton("Settings", true, tx, ty, new GUIListener() {public void onSelected() {paused = true; GUI.setDefaultSelected(0); GameState = INSETTINGS;}});
                ty += 18;
                GUI.renderMenuButton("Quit", true, tx, ty, new GUIListener() {public void onSelected() {GUI.buttonHover = -1; GUI.menuSelectedItem = -1; GameState = INDIALOGQUIT;}});

                GUI.handleMenuSelection();

                if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
                    Render.setAlpha(255);
                    tx = (int) GameInput.cursorX;
                    ty = (int) GameInput.cursorY;
                    Render.dest.set(tx, ty, tx + 11, ty + 11);
                    Render.src.set(43, 32, 43 + 11, 32 + 11);
                    Render.drawBitmap(sprites[4]);
                }

                if (GameInput.isTouchscreen == false) {
                    if ((GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked) || (GameInput.backPressed && !GameInput.backLocked)) {
                        if (GameInput.gamepads[0].BUTTON_SPECIAL2) {
                            GameInput.gamepads[0].BUTTON_SPECIAL2locked = true;
                        } else {
                            GameInput.backLocked = true;
                        }

                        GameState = 6;
                    }
                }

                characterSelectAlpha = characterSelectAlpha + 48;
                if (characterSelectAlpha >= 255) {
                    characterSelectAlpha = 255;
                }

                break;

            case INDIALOGQUIT:
                // quit confirmation
                FX.renderFX(9, sprites);

                renderStatusbar();
                FX.renderFX(7, sprites);
                Render.setAlpha(characterSelectAlpha);
                renderMenuTitle("paused");

                GUI.renderDialog("really quit current game?||(all progress since last save will be lost)", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener() {public void onButtonLeft() { paused = false;  initMenu();} public void onButtonRight() {GameState = INPAUSE;}});
                break;

            case INDIALOGNEWGAME:
                GUI.renderDialog("overwrite existing game?", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener() {public void onButtonLeft() {GUI.setDefaultSelected(0); GameState = INPLAYMENU;} public void onButtonRight() { GameState = 4;}});

                break;

            case INDIALOGLOCKED:
                GUI.renderDialog(lockedMessage, -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "okay", "", new GUIListener() {public void onButtonMid() {GUI.setDefaultSelected(0); GameState = returnGameState;}});
                break;

            case INOPTIONS:
                // options menu
                renderMenuTitle("options");
                renderLogo();

                GUI.menuSelectedItem2 = 0;
                Render.setAlpha(menuAlpha);

                tx = (Render.width >> 1) - 39;
                ty = ((255 - menuAlpha) >> 4) + 80;

                GUI.renderMenuButton("Stats/Data", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INSTATSMENU;}});

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("Settings", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INSETTINGS;}});

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("Back", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 4;}});

                GUI.handleMenuSelection();
                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 4;}});

                if (menuAlpha < 255) {
                    menuAlpha = menuAlpha + 32;
                    if (menuAlpha >= 255) {
                        menuAlpha = 255;

                        menuShake = 16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE1);
                    }
                }
                menuShake--;
                break;

            case INSETTINGS:
                // settings
                renderMenuTitle("settings");

                boolean applySettings = false;
                boolean goBack = false;

                if (GameInput.isMouse) {
                    if (activePlayer.storedWindowedModeID != windowedModeID) {
                        tx = 16;
                        ty = Render.height - 24;
                        if (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) {
                            Render.dest.set(tx, ty, tx + 31, ty + 10);
                            Render.src.set(0, 221, 0 + 31, 221 + 10);
                            Render.drawBitmap(GUI.guiImage);
                        } else {
                            Render.dest.set(tx, ty, tx + 31, ty + 10);
                            Render.src.set(32, 221, 32 + 31, 221 + 10);
                            Render.drawBitmap(GUI.guiImage);
                        }

                        GUI.renderText("apply", 0, tx + 5, ty + 1, 29, 0, 0);

                        if ((GameInput.touchReleased && (GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18)) || ((GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
                            GameInput.touchReleased = false;
                            GameInput.mbLeftLocked = true;
                            applySettings = true;
                        }
                    }

                    tx = Render.width - 36;
                    ty = Render.height - 24;
                    if (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) {
                        Render.dest.set(tx, ty, tx + 31, ty + 10);
                        Render.src.set(0, 221, 0 + 31, 221 + 10);
                        Render.drawBitmap(GUI.guiImage);
                    } else {
                        Render.dest.set(tx, ty, tx + 31, ty + 10);
                        Render.src.set(32, 221, 32 + 31, 221 + 10);
                        Render.drawBitmap(GUI.guiImage);
                    }

                    if ((GameInput.touchReleased && (GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18)) || ((GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
                        GameInput.touchReleased = false;
                        GameInput.mbLeftLocked = true;
                        goBack = true;
                    }

                    GUI.renderText("back", 0, tx + 3, ty + 1, 29, 0, 0);
                    Render.setAlpha(255);
                } else {
                    if (GameInput.isGamepad) {
                        if (activePlayer.storedWindowedModeID != windowedModeID || activePlayer.musicVolume != Audio.MusicVolume || activePlayer.soundVolume != Audio.SoundVolume || activePlayer.ambientVolume != Audio.AmbientVolume) {
                            GUI.renderText("~0:apply", 0, 16, Render.height - 24, 64, 0, 0);
                        }

                        GUI.renderText("~1:back", 0, Render.width - 48, Render.height - 24, 64, 0, 0);
                    } else if (GameInput.isKeyboard) {
                        if (activePlayer.storedWindowedModeID != windowedModeID || activePlayer.musicVolume != Audio.MusicVolume || activePlayer.soundVolume != Audio.SoundVolume || activePlayer.ambientVolume != Audio.AmbientVolume) {
                            GUI.renderText("~4:apply", 0, 16, Render.height - 24, 64, 0, 0);
                        }

                        GUI.renderText("~6:back", 0, Render.width - 58, Render.height - 24, 64, 0, 0);
                    } else if (GameInput.isTouchscreen) {
                        tx = Render.width - 36;
                        ty = Render.height - 24;
                        Render.dest.set(tx, ty, tx + 31, ty + 10);
                        Render.src.set(32, 221, 32 + 31, 221 + 10);
                        Render.drawBitmap(GUI.guiImage);

                        if ((GameInput.touchReleased && (GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18)) || ((GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
                            GameInput.touchReleased = false;
                            GameInput.mbLeftLocked = true;
                            goBack = true;
                        }

                        GUI.renderText("back", 0, tx + 3, ty + 1, 29, 0, 0);
                        Render.setAlpha(255);
                    }
                }
                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 80;
                ty = 52;

                if (Globals.isDesktop) {
                    if (windowedModeID == windowedModes.length - 1) {
                        GUI.menuSelectionTitle = "fullscreen";
                    } else {
                        GUI.menuSelectionTitle = windowedModes[windowedModeID][1] + "x" + windowedModes[windowedModeID][2];
                    }

                    GUI.renderMenuOptionSelector("Resolution", tx, ty, new GUIListener() {public void onPrevious() {if (windowedModeID > 0) {windowedModeID--;}}public void onNext() {if (windowedModeID < windowedModes.length - 1) {windowedModeID++;}}});
                }

                if (Globals.isDesktop) {
                    ty += 12;
                    GUI.renderMenuOptionThin("Keyboard setup", tx, ty, new GUIListener() {public void onSelected() {GameState = INCONTROLLERSETUPPC;}});
                }

                if (GameInput.isGamepad) {
                    ty += 12;
                    GUI.renderMenuOptionProgress("Gamepad deadzone", tx, ty, activePlayer.gamepadDeadzone, 10, new GUIListener() {public void onPrevious() {if (activePlayer.gamepadDeadzone > 0) { activePlayer.gamepadDeadzone--; GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;}} public void onNext() {if (activePlayer.gamepadDeadzone < 10) { activePlayer.gamepadDeadzone++; GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;}}});
                }

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 18;
                }

                GUI.renderMenuOptionProgress("Music volume", tx, ty, Audio.MusicVolume, 10, new GUIListener() {
                    public void onPrevious() {
                        if (Audio.MusicVolume > 0) {
                            Audio.MusicVolume--;

                            if (Audio.MusicVolume == 0) {
                                Audio.MusicVolume = 0;
                                Audio.stopBackgroundMusic();
                                activePlayer.useMusic = false;
                                Audio.useMusic = false;
                            } else {
                                Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, true);
                            }
                        }

                        activePlayer.musicVolume = Audio.MusicVolume;
                    }

                    public void onNext() {
                        if (Audio.MusicVolume < 10) {
                            if (Audio.MusicVolume < 1 || !Audio.useMusic) {
                                activePlayer.useMusic = true;
                                Audio.useMusic = true;
                                Audio.MusicVolume++;
                                Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
                            } else {
                                Audio.MusicVolume++;

                                if (activePlayer.useMusic == false) {
                                    activePlayer.useMusic = true;
                                    Audio.useMusic = true;
                                    Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
                                }

                                Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, true);
                            }
                        }

                        activePlayer.musicVolume = Audio.MusicVolume;
                    }
                });

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 18;
                }

                GUI.renderMenuOptionProgress("Sound volume", tx, ty, Audio.SoundVolume, 10, new GUIListener() {
                    public void onPrevious() {
                        if (Audio.SoundVolume > 0) {
                            Audio.SoundVolume--;

                            if (Audio.SoundVolume == 0) {
                                Audio.SoundVolume = 0;
                                activePlayer.useSFX = false;
                                Audio.useSFX = false;
                            }
                        }

                        activePlayer.soundVolume = Audio.SoundVolume;
                    }

                    public void onNext() {
                        if (Audio.SoundVolume < 10) {
                            if (Audio.SoundVolume == 0) {
                                activePlayer.useSFX = true;
                                Audio.SoundVolume++;
                                Audio.useSFX = true;
                            } else {
                                Audio.SoundVolume++;
                            }
                        }

                        activePlayer.soundVolume = Audio.SoundVolume;
                    }
                });

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 18;
                }

                GUI.renderMenuOptionProgress("Brightness", tx, ty, activePlayer.brightness, 30, new GUIListener() {public void onPrevious() {if (activePlayer.brightness > 0) { activePlayer.brightness -= 5;}if (activePlayer.brightness <= 0) { activePlayer.brightness = 0; } updateAmbient();} public void onNext() {if (activePlayer.brightness < 30) { activePlayer.brightness += 5;}if (activePlayer.brightness > 30) { activePlayer.brightness = 30; } updateAmbient();}});

                if (GameInput.isTouchscreen) {
                    ty += 18;
                    GUI.renderMenuOptionProgress("Touch sensitivity", tx, ty, activePlayer.touchSense, 6, new GUIListener() {public void onPrevious() {if (activePlayer.touchSense > 1) {activePlayer.touchSense--;} else { activePlayer.touchSense = 1;} } public void onNext() {if (activePlayer.touchSense < 6) { activePlayer.touchSense++;}}});

                    ty += 18;

                    GUI.renderMenuOptionThin((activePlayer.fixedStick ? "Fixed direction stick" : "Floating direction stick"), tx, ty, new GUIListener() {public void onSelected() {activePlayer.fixedStick = !activePlayer.fixedStick; }});
                }

                GUI.handleMenuSelection();

                if (activePlayer.storedWindowedModeID != windowedModeID || activePlayer.musicVolume != Audio.MusicVolume || activePlayer.soundVolume != Audio.SoundVolume || activePlayer.ambientVolume != Audio.AmbientVolume) {
                    if ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || applySettings) {
                        if (GameInput.keyboardPressed[GameInput.kbAction]) {
                            GameInput.keyboardLocked[GameInput.kbAction] = true;
                        } else {
                            GameInput.gamepads[0].BUTTON_Alocked = true;
                        }

                        Audio.playSound(Audio.FX_UIDISAPPEAR);

                        activePlayer.storedWindowedModeID = windowedModeID;

                        if (windowedModeID == windowedModes.length - 1) {
                            activePlayer.useFullscreen = true;
                        } else {
                            activePlayer.useFullscreen = false;
                        }

                        if (Globals.isDesktop) {
                            int windowMode = fetchWindowMode(windowedModeID);
                            setDisplayMode(windowedModes[windowMode][1], windowedModes[windowMode][2], activePlayer.useFullscreen);
                        }

                        activePlayer.musicVolume = Audio.MusicVolume;
                        activePlayer.soundVolume = Audio.SoundVolume;
                        activePlayer.ambientVolume = Audio.AmbientVolume;
                        Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, true);

                        saveSettings();
                        Audio.playSound(Audio.FX_UIDISAPPEAR);

                        if (paused) {
                            InitPauseMenu();
                        } else {
                            initMenu();
                            GameState = INOPTIONS;
                        }
                    }
                }

                if ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].BUTTON_B && !GameInput.gamepads[0].BUTTON_Blocked) || goBack) {
                    if (GameInput.gamepads[0].BUTTON_B) {
                        GameInput.gamepads[0].BUTTON_Blocked = true;
                    } else {
                        GameInput.backLocked = true;
                    }

                    GUI.setDefaultSelected(0);

                    windowedModeID = activePlayer.storedWindowedModeID;
                    saveSettings();
                    Audio.playSound(Audio.FX_UIDISAPPEAR);

                    if (paused) {
                        InitPauseMenu();
                    } else {
                        GUI.setDefaultSelected(0);
                        GameState = INOPTIONS;
                    }
                }
                break;
            case INCONTROLLERSETUPPC:
                // keyboard setup
                renderMenuTitle("keyboard setup");

                // This takes the back press before the handler at the end of this case, so it
                // saves the bindings and resets the selection as that handler does.
                GUI.renderNavigateInstructions(true, true, new GUIListener(){public void onSelected() {GUI.setDefaultSelected(0); saveSettings(); if (paused) {InitPauseMenu();} else {GameState = INSETTINGS;}}});

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 80;
                ty = 48;

                for (int i = 0; i < GameInput.boundKeys; i++) {
                    GUI.renderMenuOptionInputSetup(tx, ty, i);

                    if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 75 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 10) {
                        if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = GUI.menuSelectedItem2;
                        }
                    } else if (GameInput.isMouse) {
                        if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = -1;
                        }
                    }

                    if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                        if ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked)) {
                            if (GameInput.keyboardPressed[GameInput.kbAction]) {
                                GameInput.keyboardLocked[GameInput.kbAction] = true;
                            } else if (GameInput.mbLeft) {
                                GameInput.mbLeftLocked = true;
                            } else {
                                GameInput.gamepads[0].BUTTON_Alocked = true;
                            }
                            Audio.playSound(Audio.FX_UIAPPEAR);
                            GameInput.lastKeyLocked = true;
                            GameState = INCONTROLLERSETUPPCSET;
                            return;
                        }
                    }

                    GUI.menuSelectedItem2++;
                    ty += 12;

                    if (i == (GameInput.boundKeys >> 1)) {
                        tx = (Render.width >> 1) + 10;
                        ty = 48;
                    }
                }

                // last entry resets the keys to their defaults
                GUI.renderMenuOptionInputSetup(tx, ty, -1);

                if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 75 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 10) {
                    if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                        GUI.menuSelectedItem = GUI.menuSelectedItem2;
                    }
                } else if (GameInput.isMouse) {
                    if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                        GUI.menuSelectedItem = -1;
                    }
                }

                if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                    if ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked)) {
                        if (GameInput.keyboardPressed[GameInput.kbAction]) {
                            GameInput.keyboardLocked[GameInput.kbAction] = true;
                        } else if (GameInput.mbLeft) {
                            GameInput.mbLeftLocked = true;
                        } else {
                            GameInput.gamepads[0].BUTTON_Alocked = true;
                        }

                        Audio.playSound(Audio.FX_UIAPPEAR);

                        for (int i = 0; i <= 10; i++) {
                            GameInput.keyboardConfig[i] = GameInput.keyboardConfigDefaults[i];
                            activePlayer.keyboardSettings[i] = GameInput.keyboardConfig[i];
                        }
                        return;
                    }
                }

                GUI.menuSelectedItem2++;

                if (GUI.menuSelectedItem > 0) {
                    if (GameInput.anyUpPressed(true, true)) {
                        GUI.menuSelectedItem--;
                    }
                }
                if (GUI.menuSelectedItem < GUI.menuSelectedItem2 - 1) {
                    if (GameInput.anyDownPressed(true, true)) {
                        GUI.menuSelectedItem++;
                    }
                }
                if (GUI.menuSelectedItem > (GameInput.boundKeys >> 1)) {
                    if (GameInput.anyLeftPressed(true, true)) {
                        GUI.menuSelectedItem -= ((GameInput.boundKeys >> 1) + 1);
                    }
                }
                if (GUI.menuSelectedItem < (GameInput.boundKeys >> 1)) {
                    if (GameInput.anyRightPressed(true, true)) {
                        GUI.menuSelectedItem += ((GameInput.boundKeys >> 1) + 1);
                    }
                }
                if (GameInput.backPressed && !GameInput.backLocked) {
                    GameInput.backLocked = true;
                    Audio.playSound(Audio.FX_UIDISAPPEAR);
                    GUI.setDefaultSelected(0);
                    saveSettings();
                    GameState = INSETTINGS;
                }
                break;

            case INCONTROLLERSETUPPCSET:
                // waiting for a key to bind
                renderMenuTitle("input setup");

                tx = (Render.width >> 1) - 79;
                ty = 64;

                Render.dest.set(tx, ty, tx + 158, ty + 48);
                Render.src.set(0, 171, 158, 171 + 48);
                Render.drawBitmap(GUI.guiImage);

                tx += 2;
                ty += 18;

                GUI.renderText("press key for:" + GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, ty, 154, 3, 2);

                // modifier keys, backspace and right bracket can't be bound
                if (!GameInput.lastKeyLocked && GameInput.lastKeyCode != -1 && GameInput.lastKeyCode != Input.Keys.RIGHT_BRACKET && GameInput.lastKeyCode != Input.Keys.SHIFT_LEFT && GameInput.lastKeyCode != Input.Keys.SHIFT_RIGHT && GameInput.lastKeyCode != Input.Keys.CONTROL_LEFT && GameInput.lastKeyCode != Input.Keys.CONTROL_RIGHT && GameInput.lastKeyCode != Input.Keys.ALT_LEFT && GameInput.lastKeyCode != Input.Keys.ALT_RIGHT && GameInput.lastKeyCode != Input.Keys.BACKSPACE) {
                    char firstChar = Input.Keys.toString(GameInput.lastKeyCode).charAt(0);

                    if ((firstChar >= '0' && firstChar <= ':') || (firstChar >= 'A' && firstChar <= 'Z') || firstChar == ' ' || firstChar == '\t' || firstChar == '\u001b' || firstChar == ' ' || firstChar == '\r') {
                        GameInput.keyboardConfig[GUI.menuSelectedItem] = GameInput.lastKeyCode;
                        activePlayer.keyboardSettings[GUI.menuSelectedItem] = GameInput.keyboardConfig[GUI.menuSelectedItem];

                        Audio.playSound(Audio.FX_UIDISAPPEAR);
                        if (GameInput.backPressed) {
                            GameInput.backLocked = true;
                        }
                        if (GameInput.keyboardPressed[GameInput.kbAction]) {
                            GameInput.keyboardLocked[GameInput.kbAction] = true;
                        }

                        GameState = INCONTROLLERSETUPPC;
                    }
                }
                break;

            case INSTATSMENU:
                // stats / data menu
                renderMenuTitle("stats / data");
                Render.setAlpha(menuAlpha);

                tx = (Render.width >> 1) - 80;
                ty = ((255 - menuAlpha) >> 4) + 52;

                GUI.menuSelectedItem2 = 0;

                GUI.renderMenuOptionThin("Hero card collection", tx, ty, new GUIListener() {public void onSelected() {initCharacters();}});

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 16;
                }

                GUI.renderMenuOptionThin("Bestiary", tx, ty, new GUIListener() {public void onSelected() {initBestiary();}});

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 16;
                }

                GUI.renderMenuOptionThin("Library", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); menuStartOffset = 0; menuBestiaryIndex = -1; GameState = INMAGICSPELLS;}});

                // local achievements list when not connected to a social service
                if (mySocial == null || !mySocial.isConnected()) {
                    if (Globals.isDesktop) {
                        ty += 12;
                    } else {
                        ty += 16;
                    }

                    GUI.renderMenuOptionThin("Achievements", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INACHIEVEMENTS;}});
                }

                if (mySocial != null && mySocial.isConnected()) {
                    if (Globals.isDesktop) {
                        ty += 12;
                    } else {
                        ty += 16;
                    }

                    GUI.renderMenuOptionThin("Leaderboards", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); refetchScores=true; convertScoresTimeoutItterate=0; convertScoresTimeout = 0; convertScores = true; scoreBoardIDX = 0; menuAlpha = 16; GameState = INSCORES; }});

                    if (!Globals.isDesktop) {
                        ty += 16;
                        GUI.renderMenuOptionThin("Achievements", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); mySocial.showAchievements();}});

                        if (Globals.isAndroid) {
                            Render.dest.set(tx + 144, ty, tx + 144 + 7, ty + 10);
                            Render.src.set(52, 233, 52 + 7, 233 + 10);
                            Render.drawBitmap(GUI.guiImage);
                        }
                    }
                } else if (Globals.isAndroid && mySocial != null && !mySocial.isLoggedIn()) {
                    ty += 16;
                    GUI.renderMenuOptionThin("      Google Play login", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); mySocial.loginSocial();}});
                    Render.dest.set(tx, ty, tx + 10, ty + 7);
                    Render.src.set(40, 233, 40 + 10, 233 + 7);
                    Render.drawBitmap(GUI.guiImage);
                }

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 16;
                }

                GUI.renderMenuOptionThin("Credits", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initCredits(); World.doTheEnd = false;}});

                GUI.handleMenuSelection();

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INOPTIONS;}});

                if (menuAlpha < 255) {
                    menuAlpha = menuAlpha + 32;
                    if (menuAlpha >= 255) {
                        menuAlpha = 255;

                        menuShake = 16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE1);
                    }
                }

                break;

            case INSCORES:
                // leaderboards
                if (mySocial != null) {
                    if (refetchScores) {
                        mySocial.getScores(scoreBoardIDX);

                        switch (scoreBoardIDX) {
                            case 0:
                                myBest.encodeRanking(activePlayer.playerXPLevel, activePlayer.playerXPpoints, activePlayer.playerAverageLevel);
                                myBest.playerName = "your rank";
                                break;

                            case 1:
                                myBest.encodeScore(activePlayer.bestScore, activePlayer.bestDungeon, activePlayer.bestLoadCount);
                                myBest.playerName = "your best";
                                break;

                            case 2:
                                myBest.encodeScore(activePlayer.bestScoreSurvive, activePlayer.bestDungeonSurvive, 0);
                                myBest.playerName = "your best";
                                break;
                        }

                        menuArrowOffset = 0;
                        menuArrowOffsetSpeed = 8;
                        convertScoresTimeout = 0;
                        convertScoresTimeoutItterate = 0;
                        refetchScores = false;
                        convertScores = true;
                    }

                    Render.setARGB(255, 255, 255, 255);
                    tx = (Render.width >> 1) - 79;
                    ty = 2;
                    Render.dest.set(tx, ty, tx + 158, ty + 25);
                    Render.src.set(98, 220, 256, 245);
                    Render.drawBitmap(GUI.guiImage);

                    ty += 10;
                    GUI.renderText(Globals.SCOREBOARDNAMES[scoreBoardIDX], 0, GUI.textCenter, ty, 999, 0, 2);

                    if (!mySocial.isConnected()) {
                        ty = (Render.height >> 1) - 8;
                        GUI.renderText("not connected", 0, GUI.textCenter, ty, 300, 0, 0);
                    } else if (!mySocial.doneDownloadingScores() && !mySocial.noLeaderboardFound()) {
                        ty = (Render.height >> 1) - 8;
                        if (convertScoresTimeoutItterate >= 2) {
                            GUI.renderText("timed out", 0, GUI.textCenter, ty, 300, 0, 0);
                        } else {
                            GUI.renderText("fetching scores ", 0, GUI.textCenter, ty, 300, 0, 0);
                            GUI.renderText(String.format("%." + (convertScoresTimeout + 1) + "s", "....."), 0, GUI.textCenter, ty + 7, 300, 0, 0);
                        }

                        // retry the download every few seconds
                        if (secondPassed) {
                            secondPassed = false;
                            convertScoresTimeout++;
                            if (convertScoresTimeout > 2) {
                                refetchScores = true;
                                convertScoresTimeout = 0;
                                convertScoresTimeoutItterate++;
                            }
                        }
                    } else {
                        if (convertScores) {
                            for (int i = 0; i < mySocial.getMaxHighscoreCount(); i++) {
                                if (scoreBoardIDX != 0) {
                                    scoreList[i].decodeScore(mySocial.getHighScores(i), mySocial.getHighScoreName(i));
                                } else {
                                    scoreList[i].decodeRanking(mySocial.getHighScores(i), mySocial.getHighScoreName(i));
                                }
                            }
                            convertScores = false;
                        }

                        tx = (Render.width >> 1) - 106;
                        ty = 32;

                        if (scoreBoardIDX != 0) {
                            GUI.renderText("player", 0, tx, ty, 120, 0, 0);
                            if (scoreBoardIDX != 2) {
                                GUI.renderText("saves", 0, tx + 105, ty, 60, 0, 0);
                            }
                            GUI.renderText("score", 0, tx + 140, ty, 80, 0, 0);
                            GUI.renderText("dungeon", 0, tx + 178, ty, 80, 0, 0);
                        } else {
                            GUI.renderText("lvl", 0, tx, ty, 120, 0, 0);
                            GUI.renderText("player", 0, tx + 55, ty, 32, 0, 0);
                            GUI.renderText("average", 0, tx + 178, ty - 7, 80, 0, 0);
                            GUI.renderText("dungeon", 0, tx + 178, ty, 80, 0, 0);
                        }

                        ty += 10;

                        int rowAlpha = 255;
                        for (int rank = 1; rank <= 12; rank++) {
                            Render.setAlpha(rowAlpha);
                            if (rank <= mySocial.getMaxHighscoreCount()) {
                                renderScore(rank, scoreList[rank - 1], tx, ty);
                            }

                            rowAlpha -= 12;
                            if (rowAlpha <= 96) {
                                rowAlpha = 96;
                            }
                            ty += 8;
                        }

                        ty++;
                        Render.setARGB(190, 255, 255, 255);
                        Render.fillRect(tx, ty, 212, 1);
                        ty += 2;
                        Render.setAlpha(255);

                        if (myBest.levelReached == 0) {
                            GUI.renderText("no personal best", 0, GUI.textCenter, ty, 120, 0, 0);
                        } else {
                            renderScore(-1, myBest, tx, ty);
                        }
                    }

                    if (scoreBoardIDX > 0) {
                        tx = (Render.width >> 1) - 79 + 3 + (menuArrowOffset >> 3);
                        ty = 7;
                        Render.dest.set(tx, ty, tx + 9, ty + 14);
                        Render.src.set(195, 56, 195 + 9, 56 + 14);
                        Render.drawBitmap(GUI.guiImage);

                        if ((GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX < tx + 20 && GameInput.touchY >= ty && GameInput.touchY <= ty + 20) || (GameInput.cursorX >= tx && GameInput.cursorX < tx + 20 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) || GameInput.anyLeftPressed(true, true)) {
                            GameInput.touchReleased = false;
                            GameInput.mbLeftLocked = true;
                            scoreBoardIDX--;
                            refetchScores = true;
                        }
                    }

                    if (scoreBoardIDX < 2) {
                        tx = (Render.width >> 1) - 79 + 146 - (menuArrowOffset >> 3);
                        ty = 7;
                        Render.dest.set(tx, ty, tx + 9, ty + 14);
                        Render.src.set(222, 56, 222 + 9, 56 + 14);
                        Render.drawBitmap(GUI.guiImage);

                        if ((GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX < tx + 20 && GameInput.touchY >= ty && GameInput.touchY <= ty + 20) || (GameInput.cursorX >= tx && GameInput.cursorX < tx + 20 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) || GameInput.anyRightPressed(true, true)) {
                            GameInput.touchReleased = false;
                            GameInput.mbLeftLocked = true;
                            scoreBoardIDX++;
                            refetchScores = true;
                        }
                    }

                    // bouncing arrows
                    menuArrowOffset += menuArrowOffsetSpeed;
                    if (menuArrowOffsetSpeed > -8) {
                        menuArrowOffsetSpeed--;
                    }
                    if (menuArrowOffset <= 0) {
                        menuArrowOffset = 0;
                        menuArrowOffsetSpeed = 8;
                    }

                    if (menuAlpha > 0) {
                        menuAlpha--;
                    }
                }

                GUI.renderNavigateInstructions(false, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INSTATSMENU;}});
                break;

            case INBESTIARY:
                // bestiary
                renderMenuTitle("bestiary");

                ty += 6;

                GUI.renderText(menuBestiaryMaxFound + " / " + Globals.bestiaryName.length, 0, GUI.textCenter, ty, 166, 0, 0);

                GUI.menuSelectedItem2 = 0;
                if (menuLeftXOffset > menuLeftXOffsetTarget) {
                    menuLeftXOffset = menuLeftXOffset - ((menuLeftXOffset - menuLeftXOffsetTarget) >> 2);
                    if (menuLeftXOffset <= menuLeftXOffsetTarget + 3) {
                        menuLeftXOffset = menuLeftXOffsetTarget;
                    }
                } else if (menuLeftXOffset < menuLeftXOffsetTarget) {
                    menuLeftXOffset = menuLeftXOffset + ((menuLeftXOffsetTarget - menuLeftXOffset) >> 2);
                    if (menuLeftXOffset >= menuLeftXOffsetTarget - 3) {
                        menuLeftXOffset = menuLeftXOffsetTarget;
                    }
                }

                if (menuLeftXOffset == menuLeftXOffsetTarget) {
                    if (menuLeftXOffset < (Render.width >> 1) - 80) {
                        if (GameInput.isTouchscreen || GameInput.isMouse) {
                            tx = (Render.width >> 1) - 80 - 29;
                            ty = (Render.height >> 1) - 7;

                            Render.dest.set(tx, ty, tx + 9, ty + 14);
                            Render.src.set(195, 56, 195 + 9, 56 + 14);
                            Render.drawBitmap(GUI.guiImage);

                            if ((GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX < tx + 20 && GameInput.touchY >= ty && GameInput.touchY <= ty + 20) || (GameInput.cursorX >= tx && GameInput.cursorX < tx + 20 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                                GameInput.touchReleased = false;
                                GameInput.mbLeftLocked = true;
                                menuLeftXOffsetTarget = menuLeftXOffsetTarget + 80;
                            }
                        }
                    }
                    if (menuLeftXOffset > (Render.width >> 1) - 320) {
                        if (GameInput.isTouchscreen || GameInput.isMouse) {
                            tx = (Render.width >> 1) + 100;
                            ty = (Render.height >> 1) - 7;

                            Render.dest.set(tx, ty, tx + 9, ty + 14);
                            Render.src.set(222, 56, 222 + 9, 56 + 14);
                            Render.drawBitmap(GUI.guiImage);

                            if ((GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX < tx + 20 && GameInput.touchY >= ty && GameInput.touchY <= ty + 20) || (GameInput.cursorX >= tx && GameInput.cursorX < tx + 20 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                                GameInput.touchReleased = false;
                                GameInput.mbLeftLocked = true;
                                menuLeftXOffsetTarget = menuLeftXOffsetTarget - 80;
                            }
                        }
                    }
                }

                tx = menuLeftXOffset;
                ty = 48;

                menuStartOffset = 0;
                for (int i = 0; i < Globals.bestiaryName.length; i++) {
                    // scroll the page towards the selected entry
                    if (GameInput.isGamepad || GameInput.isKeyboard) {
                        if (menuLeftXOffset == menuLeftXOffsetTarget) {
                            if (i == GUI.menuSelectedItem) {
                                if (tx > Render.width >> 1) {
                                    menuLeftXOffsetTarget = menuLeftXOffsetTarget - 80;
                                } else {
                                    if (tx < (Render.width >> 1) - 80) {
                                        menuLeftXOffsetTarget = menuLeftXOffsetTarget + 80;
                                    }
                                }
                            }
                        }
                    }

                    if (GameInput.isGamepad || GameInput.isKeyboard || (tx >= (Render.width >> 1) - 84 && tx <= (Render.width >> 1) + 16)) {
                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            GUI.renderMenuButton("     " + PlayerProfile.bestiaryFoundCount[i] + " / " + Globals.bestiaryData[i][4], false, tx, ty, new GUIListener(GameState) {public void onSelected() {initDialogLocked(index, "Unlock this by slaying enough of these monsters");}});
                        } else {
                            PlayerProfile.bestiaryFoundCount[i] = Globals.bestiaryData[i][4];
                            GUI.renderMenuButton("    " + Globals.bestiaryName[i][0], false, tx, ty, new GUIListener(i) {public void onSelected() {if (menuBestiaryIndex == -1) {menuBestiaryIndex = index; GameState = INBESTIARYINFO;}}});
                        }

                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            Render.setAlpha(100);
                        }

                        tx2 = Globals.bestiaryData[i][2];
                        ty2 = Globals.bestiaryData[i][3];

                        // Icons wider or taller than 12 px are squeezed to 12 px wide. The height
                        // is capped at 12 only when it exceeds 12. The game-over summary
                        // forces both to 12 instead.
                        if (tx2 > 12 || ty2 > 12) {
                            tx2 = 12;
                            if (ty2 > 12) {
                                ty2 = 12;
                            }
                        }

                        Render.dest.set(tx + 7 - (tx2 >> 1), ty + 13 - ty2, tx + 7 - (tx2 >> 1) + tx2, ty + 13);
                        Render.src.set(Globals.bestiaryData[i][0], Globals.bestiaryData[i][1], Globals.bestiaryData[i][0] + Globals.bestiaryData[i][2], Globals.bestiaryData[i][1] + Globals.bestiaryData[i][3]);
                        Render.drawBitmap(sprites[4]);
                        Render.setAlpha(255);
                    }

                    ty += 18;
                    if (ty + 18 > 150) {
                        ty = 48;
                        tx += 80;
                    }
                }

                GUI.handleMenuSelection();

                if (GameInput.anyLeftPressed(true, true)) {
                    GUI.menuSelectedItem -= 5;
                    if (GUI.menuSelectedItem < 0) {
                        GUI.menuSelectedItem = 0;
                    }
                }

                if (GameInput.anyRightPressed(true, true)) {
                    GUI.menuSelectedItem += 5;
                    if (GUI.menuSelectedItem + menuStartOffset > Globals.bestiaryData.length - 1) {
                        GUI.menuSelectedItem = (Globals.bestiaryData.length - 1) - menuStartOffset;
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {if (menuBestiaryIndex != -1){menuBestiaryIndex = -1;} else {GUI.setDefaultSelected(0); GameState = INSTATSMENU;}}});
                break;

            case INBESTIARYINFO:
                // bestiary monster info
                renderMenuTitle(Globals.bestiaryName[menuBestiaryIndex][0]);

                tx = (Render.width >> 1) - 82;
                ty = 48;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                Render.dest.set(tx, ty + 28, tx + 163, ty + 28 + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                tx2 = Globals.bestiaryData[menuBestiaryIndex][2];
                ty2 = Globals.bestiaryData[menuBestiaryIndex][3];

                tx = (Render.width >> 1) - 82 + 4;
                ty = ty + 4;

                Render.dest.set(tx + 7 - (tx2 >> 1), ty + 13 - ty2, tx + 7 - (tx2 >> 1) + tx2, ty + 13);
                Render.src.set(Globals.bestiaryData[menuBestiaryIndex][0], Globals.bestiaryData[menuBestiaryIndex][1], Globals.bestiaryData[menuBestiaryIndex][0] + Globals.bestiaryData[menuBestiaryIndex][2], Globals.bestiaryData[menuBestiaryIndex][1] + Globals.bestiaryData[menuBestiaryIndex][3]);
                Render.drawBitmap(sprites[4]);

                GUI.renderText(Globals.bestiaryName[menuBestiaryIndex][1], 0, tx + 32, ty, 120, 4, 0);

                tx = (Render.width >> 1) - 82 + 6;
                tx2 = (Render.width >> 1) + 8;
                ty = 81;
                GUI.renderText("weakness for:", 0, tx, ty, 160, 3, 0);
                GUI.renderText("^6" + Globals.bestiaryName[menuBestiaryIndex][2], 0, tx2, ty, 160, 3, 0);

                ty = ty + 9 + 1;
                GUI.renderText("speed:", 0, tx, ty, 240, 0, 0);
                renderStats(Globals.bestiaryData[menuBestiaryIndex][6], tx2, ty);

                ty = ty + 7;
                GUI.renderText("danger:", 0, tx, ty, 240, 0, 0);
                renderStats(Globals.bestiaryData[menuBestiaryIndex][5], tx2, ty);

                GUI.renderXToContinue(new GUIListener() {public void onSelected() {menuBestiaryIndex = -1; GameState = INBESTIARY;}});
                break;

            case INACHIEVEMENTS:
                // local achievements
                renderMenuTitle("achievements");

                ty += 6;

                GUI.renderText(activePlayer.unlockedAchievementsCount + " / 31", 0, GUI.textCenter, ty, 166, 0, 0);

                tx = (Render.width >> 1) - 88;
                ty = 48;

                // tx2 ends up as the number of icons per row
                tx2 = -1;
                activePlayer.unlockedAchievementsCount = 0;
                for (int i = 0; i < 31; i++) {
                    Render.dest.set(tx, ty, tx + 16, ty + 16);
                    Render.src.set((i & 0xF) << 4, ((i >> 4) << 4) + 416, ((i & 0xF) << 4) + 16, ((i >> 4) << 4) + 432);

                    Render.drawBitmap(GUI.guiImage);

                    if (!PlayerProfile.unlockedAchievements[i]) {
                        Render.dest.set(tx, ty, tx + 16, ty + 16);
                        Render.src.set(0, 400, 0 + 16, 400 + 16);

                        Render.drawBitmap(GUI.guiImage);
                    } else {
                        activePlayer.unlockedAchievementsCount++;
                    }

                    if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 16 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 16) {
                        menuBestiaryIndex = i;
                    }

                    if (GameInput.touchX >= tx && GameInput.touchX <= tx + 16 && GameInput.touchY >= ty && GameInput.touchY <= ty + 16) {
                        menuBestiaryIndex = i;
                    }

                    if (i == menuBestiaryIndex) {
                        Render.dest.set(tx, ty, tx + 16, ty + 16);
                        Render.src.set(16, 400, 16 + 16, 400 + 16);

                        Render.drawBitmap(GUI.guiImage);
                    }

                    tx += 18;

                    if (tx > (Render.width >> 1) + 80) {
                        if (tx2 < 0) {
                            tx2 = i + 1;
                        }

                        ty += 18;
                        tx = (Render.width >> 1) - 88;
                    }
                }

                if(menuBestiaryIndex >=0){
                    ty = Render.height-64;

                    if(!PlayerProfile.unlockedAchievements[menuBestiaryIndex]){
                        GUI.renderText(PlayerProfile.achievementsInfo[menuBestiaryIndex*2] + " - locked", 0, GUI.textCenter, ty, 240, 0, 2);
                    }else{
                        GUI.renderText(PlayerProfile.achievementsInfo[menuBestiaryIndex*2], 0, GUI.textCenter, ty, 240, 0, 2);
                    }
                    Render.setAlpha(180);
                    GUI.renderText(PlayerProfile.achievementsInfo[menuBestiaryIndex*2+1], 0, GUI.textCenter, ty+8, 240, 0, 0);
                    Render.setAlpha(255);
                }
                
                if (GameInput.anyLeftPressed(true, true)) {
                    menuBestiaryIndex--;
                    if (menuBestiaryIndex < 0) {
                        menuBestiaryIndex = 0;
                    }
                } else if (GameInput.anyRightPressed(true, true)) {
                    menuBestiaryIndex++;
                    if (menuBestiaryIndex >= 31) {
                        menuBestiaryIndex = 30;
                    }
                } else if (GameInput.anyUpPressed(true, true)) {
                    menuBestiaryIndex -= tx2;
                    if (menuBestiaryIndex < 0) {
                        menuBestiaryIndex = 0;
                    }
                } else if (GameInput.anyDownPressed(true, true)) {
                    if (menuBestiaryIndex < 0) {
                        menuBestiaryIndex = 0;
                    } else {
                        menuBestiaryIndex += tx2;
                    }
                    if (menuBestiaryIndex >= 31) {
                        menuBestiaryIndex = 30;
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = INSTATSMENU;}});
                break;

            case INTEMPTRAILERSTUFF:
                ty = (Render.height >> 1) - 6;
                GUI.renderText("can you survive", 0, GUI.textCenter, ty, 240, 0, 2);
                GUI.renderText("and find King Loot's lair", 0, GUI.textCenter, ty + 10, 240, 0, 2);
                break;

            case INMAGICSPELLS:
                // library of magic books
                renderMenuTitle("library");

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 80;
                ty = 48;

                menuStartOffset = 0;
                boolean hasAll = true;
                for (int i = 0; i < m_Treasure.ItemNamesSpecial.length; i++) {
                    if (PlayerProfile.magicBookFoundCount[i] < 4) {
                        Render.setAlpha(100);
                        GUI.renderMenuButton("    " + PlayerProfile.magicBookFoundCount[i] + " / 4", false, tx, ty, new GUIListener(GameState) {public void onSelected() {initDialogLocked(index, "Unlock this by finding all magic shards in the game");}});
                        Render.setAlpha(100);
                        hasAll = false;
                    } else {
                        GUI.renderMenuButton("    " + m_Treasure.ItemNamesSpecial[i][0], false, tx, ty, new GUIListener(i) {public void onSelected() {if (menuBestiaryIndex == -1) {menuBestiaryIndex = index; GameState = INMAGICSPELLSINFO;}}});
                    }

                    Render.dest.set(tx + 2, ty + 2, tx + 14, ty + 14);
                    Render.src.set(37 + (i * 12), 179, 37 + (i * 12) + 12, 179 + 12);

                    Render.drawBitmap(sprites[4]);

                    if (PlayerProfile.magicBookFoundCount[i] > 3) {
                        tx2 = PlayerProfile.magicBookFoundCount[i] / 4;

                        Render.dest.set(tx, ty, tx + 5, ty + 7);
                        Render.src.set(156 + (6 * tx2), 48, 156 + 5 + (6 * tx2), 48 + 7);

                        Render.drawBitmap(GUI.guiImage);
                    }
                    Render.setAlpha(255);

                    ty += 18;

                    if (i == 3) {
                        ty = 48;
                        tx += 80;
                    }
                }

                if (hasAll) {
                    unlockAchievement(4);
                    unlockAchievement(18);
                }

                if (menuBestiaryIndex == -1) {
                    GUI.handleMenuSelection();

                    if (GameInput.anyLeftPressed(true, true)) {
                        GUI.menuSelectedItem -= 4;
                        if (GUI.menuSelectedItem < 0) {
                            GUI.menuSelectedItem = 0;
                        }
                    }
                    if (GameInput.anyRightPressed(true, true)) {
                        GUI.menuSelectedItem += 4;
                        if (GUI.menuSelectedItem + menuStartOffset > m_Treasure.ItemNamesSpecial.length - 1) {
                            GUI.menuSelectedItem = (m_Treasure.ItemNamesSpecial.length - 1) - menuStartOffset;
                        }
                    }

                    GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {if (menuBestiaryIndex != -1){menuBestiaryIndex = -1;} else {GUI.setDefaultSelected(0); GameState = INSTATSMENU;}}});
                }
                break;

            case INMAGICSPELLSINFO:
                // magic book info
                renderMenuTitle(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][0]);

                tx = (Render.width >> 1) - 70;
                ty = 80;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);

                Render.drawBitmap(GUI.guiImage);

                tx = (Render.width >> 1) - 110;

                World.unlockStep = 4;
                World.unlockStepSign = menuBestiaryIndex;
                renderMagicCircle();

                tx += 60;

                Render.dest.set(tx + 8, ty + 4, tx + 20, ty + 16);
                Render.src.set(37 + (menuBestiaryIndex * 12), 179 + 13, 37 + (menuBestiaryIndex * 12) + 12, 179 + 13 + 12);

                Render.drawBitmap(sprites[4]);

                GUI.renderText(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][2], 0, tx + 28, ty + 4, 110, 4, 0);

                GUI.renderXToContinue(new GUIListener() {public void onSelected() {menuBestiaryIndex = -1; World.unlockStepSign = -1; GameState = INMAGICSPELLS;}});
                break;

            case INCHARACTERS:
                // hero card collection
                FX.renderFX(9, sprites);
                renderMenuTitle("hero card collection");

                tx = (Render.width >> 1) + 45;
                ty = 51;

                int firstCard = GUI.menuSelectedItem;

                if (firstCard < 0) {
                    firstCard = 0;
                }

                for (int i = 7; i >= firstCard; i--) {
                    if ((GameInput.cursorX >= tx + 8 && GameInput.cursorX <= tx + 29 && GameInput.cursorY > ty && GameInput.cursorY <= ty + 34) || (GameInput.touchX >= tx + 8 && GameInput.touchX <= tx + 29 && GameInput.touchY > ty && GameInput.touchY <= ty + 34)) {
                        GUI.menuSelectedItem = i;
                    }

                    if (GUI.menuSelectedItem == i) {
                        tx2 = tx - 8;
                    } else {
                        renderHeroCard(tx, ty, i, false);
                    }
                    tx -= 15;
                }

                if (firstCard > 0) {
                    tx = (Render.width >> 1) - 75;
                    for (int i = 0; i < firstCard; i++) {
                        if ((GameInput.cursorX >= tx && GameInput.cursorX <= tx + 20 && GameInput.cursorY > ty && GameInput.cursorY <= ty + 34) || (GameInput.touchX >= tx && GameInput.touchX <= tx + 20 && GameInput.touchY > ty && GameInput.touchY <= ty + 34)) {
                            GUI.menuSelectedItem = i;
                        }

                        renderHeroCard(tx, ty, i, false);
                        tx += 15;
                    }
                }

                if (GUI.menuSelectedItem >= 0) {
                    Render.setAlpha(96);
                    Render.dest.set(tx2 - 2, ty + 2 - 1, tx2 + 42 - 1, ty + 34 + 2 - 1);
                    Render.src.set(0, 288, 43, 288 + 34);

                    Render.drawBitmap(GUI.guiImage);

                    Render.setAlpha(255);
                    ty -= 2;

                    renderHeroCard(tx2, ty, GUI.menuSelectedItem, false);
                }

                tx = (Render.width >> 1) - 82;
                ty += 40;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                if (GUI.menuSelectedItem >= 0 && PlayerProfile.heroCardCount[GUI.menuSelectedItem] >= PlayerProfile.heroCardCountMax[GUI.menuSelectedItem]) {
                    GUI.renderText(Globals.characterName[GUI.menuSelectedItem], 0, GUI.textCenter, ty + 8, 240, 0, 2);
                    Render.setAlpha(120);
                    GUI.renderText(Globals.characterInfo[GUI.menuSelectedItem], 0, tx + 8, ty + 18, 163 - 16, 4, 0);
                    Render.setAlpha(255);
                } else {
                    if (GUI.menuSelectedItem >= 0) {
                        GUI.renderText(Globals.characterName[GUI.menuSelectedItem] + " - locked", 0, GUI.textCenter, ty + 8, 240, 0, 2);
                    }
                    GUI.renderText("collect all cards", 0, GUI.textCenter, ty + 8 + 15, 240, 0, 0);
                    GUI.renderText("to unlock information", 0, GUI.textCenter, ty + 8 + 22, 240, 0, 0);
                }

                if (GameInput.anyLeftPressed(true, true)) {
                    if (GUI.menuSelectedItem > 0) {
                        GUI.menuSelectedItem--;
                    }
                }

                if (GameInput.anyRightPressed(true, true)) {
                    if (GUI.menuSelectedItem < 7) {
                        GUI.menuSelectedItem++;
                    }
                }

                if (GUI.menuSelectedItem >= 0) {
                    if (PlayerProfile.heroCardCount[GUI.menuSelectedItem] >= PlayerProfile.heroCardCountMax[GUI.menuSelectedItem]) {
                        myPlayer.avatarid = GUI.menuSelectedItem;
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initMenu(); GameState = INSTATSMENU;}});
                break;

            case INUNLOCK: {
                // magic sign unlock
                tx = (Render.width >> 1) - 30;
                ty = (Render.height >> 1) - 30;
                tx += World.unlockShakeX;
                ty += World.unlockShakeY;
                World.unlockShakeX = 0;
                World.unlockShakeY = 0;

                Render.setARGB(180, 0, 0, 0);
                Render.fillRect(0, ty - 16, Render.width, 92);
                Render.setAlpha(255);

                renderMagicCircle();

                // each step uses six values: source x/y, width/height, offset x/y
                int[] sign = unlockSigns[World.unlockStepSign];
                int offset = World.unlockStep * 6;
                Render.dest.set(tx + sign[offset + 10], ty + sign[offset + 11], tx + sign[offset + 10] + sign[offset + 8], ty + sign[offset + 11] + sign[offset + 9]);
                Render.src.set(sign[offset + 6], sign[offset + 7], sign[offset + 6] + sign[offset + 8], sign[offset + 7] + sign[offset + 9]);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);

                renderMenuTitle(World.signNames[World.unlockStepSign * 2]);

                if (World.unlockStepSign < 8 && PlayerProfile.magicBookFoundCount[World.unlockStepSign] > 3) {
                    tx2 = PlayerProfile.magicBookFoundCount[World.unlockStepSign] / 4 + 1;
                    ty += 6;
                    GUI.renderText("level " + tx2, 0, GUI.textCenter, ty, 166, 0, 0);
                }

                ty = Render.height - 64;
                GUI.renderText(World.unlockStep + 1 + " / 4", 0, GUI.textCenter, ty, 240, 1, 2);
                GUI.renderText(World.signNames[World.unlockStepSign * 2 + 1], 0, GUI.textCenter, ty + 8, 240, 2, 0);

                if (World.unlockSize > 1.0f) {
                    World.unlockSize -= 0.3f;
                    if (World.unlockSize <= 1.0f) {
                        Audio.playSound(Audio.FX_UIUNLOCK);
                        World.unlockSize = 1.0f;
                        World.unlockShakeX = Globals.getRandomForcedUnseeded(8) - 4;
                        World.unlockShakeY = Globals.getRandomForcedUnseeded(8) - 4;
                        World.unlockCountDown = 64;
                    }
                    break;
                }

                if (World.unlockCountDown > 48) {
                    World.unlockShakeX = Globals.getRandomForcedUnseeded(4) - 2;
                    World.unlockShakeY = Globals.getRandomForcedUnseeded(4) - 2;
                }

                if (World.unlockCountDown > 0) {
                    World.unlockCountDown--;
                    break;
                }

                if (GameInput.isTouchscreen) {
                    renderInstructionText("~t");
                } else if (GameInput.isGamepad) {
                    renderInstructionText("~2 ok");
                } else if (GameInput.isKeyboard || GameInput.isMouse) {
                    renderInstructionText("~4 ok");
                }

                if (GameInput.anyButtonX(true, true)) {
                    if (World.unlockStepSign < 8 && World.unlockStep == 3) {
                        unlockAchievement(4);
                    }
                    World.unlockStepSign = -1;
                    GameState = 6;
                }
                break;
            }

            case INUSESIGN: {
                // using a magic sign
                tx = (Render.width >> 1) - 30;
                ty = (Render.height >> 1) - 30;

                Render.setAlpha(World.unlockUseAlpha);
                int[] sign = usingSigns[World.unlockUseSign];
                Render.dest.set(tx, ty, tx + sign[2], ty + sign[3]);
                Render.src.set(sign[0], sign[1], sign[0] + sign[2], sign[1] + sign[3]);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);
                Render.setAlpha(255);

                World.unlockUseAlpha -= 2;

                if (World.unlockSize < 3.0f) {
                    World.unlockSize += 0.15f;
                    break;
                }

                if (World.unlockUseSign == 0) {
                    unlockAchievement(5);
                }

                World.unlockUseSign = -1;
                GameState = 6;
                break;
            }

            case INCARDCOLLECT:
                // hero card collected
                tx = (Render.width >> 1) - 30;
                ty = (Render.height >> 1) - 30;
                tx += World.unlockShakeX;
                ty += World.unlockShakeY;
                World.unlockShakeX = 0;
                World.unlockShakeY = 0;

                Render.setARGB(180, 0, 0, 0);
                Render.fillRect(0, ty - 16, Render.width, 92);
                Render.setAlpha(255);

                Render.dest.set(tx, ty, tx + 60, ty + 60);
                Render.src.set(256, 0, 316, 60);
                Render.drawBitmap(GUI.guiImage);

                renderHeroCard(tx + 16, ty + 12, World.unlockCollectCard, true);

                renderMenuTitle("hero cards");

                ty = Render.height - 64;
                GUI.renderText(PlayerProfile.heroCardCount[World.unlockCollectCard] + " / " + PlayerProfile.heroCardCountMax[World.unlockCollectCard], 0, GUI.textCenter, ty, 240, 1, 2);
                GUI.renderText(Globals.characterName[World.unlockCollectCard], 0, GUI.textCenter, ty + 10, 240, 0, 0);

                if (World.unlockSize > 1.0f) {
                    World.unlockSize -= 0.3f;
                    if (World.unlockSize <= 1.0f) {
                        Audio.playSound(Audio.FX_UIUNLOCK);
                        World.unlockSize = 1.0f;
                        World.unlockShakeX = Globals.getRandomForcedUnseeded(8) - 4;
                        World.unlockShakeY = Globals.getRandomForcedUnseeded(8) - 4;
                        World.unlockCountDown = 64;
                    }
                    break;
                }

                if (World.unlockCountDown > 48) {
                    World.unlockShakeX = Globals.getRandomForcedUnseeded(4) - 2;
                    World.unlockShakeY = Globals.getRandomForcedUnseeded(4) - 2;
                }

                if (World.unlockCountDown > 0) {
                    World.unlockCountDown--;
                    break;
                }

                if (GameInput.isTouchscreen) {
                    renderInstructionText("~t");
                } else if (GameInput.isGamepad) {
                    renderInstructionText("~2 ok");
                } else if (GameInput.isKeyboard || GameInput.isMouse) {
                    renderInstructionText("~4 ok");
                }

                if (GameInput.anyButtonX(true, true)) {
                    if (PlayerProfile.heroCardCount[World.unlockCollectCard] >= PlayerProfile.heroCardCountMax[World.unlockCollectCard]) {
                        PlayerProfile.characterUnlocks[World.unlockCollectCard] = true;

                        switch (World.unlockCollectCard) {
                            case 4:
                                unlockAchievement(26);
                                break;

                            case 5:
                                unlockAchievement(27);
                                break;

                            case 6:
                                unlockAchievement(28);
                                break;

                            case 7:
                                unlockAchievement(29);
                                break;
                        }
                    }

                    activePlayer.saveSettings("hol2");
                    World.unlockCollectCard = -1;
                    GameState = 6;
                }
                break;

            case INANIMATION:
                // animation / game over screen
                if (((CoreAnimation) animation).animationTitle != "") {
                    renderChapter();
                }

                ((CoreAnimation) animation).renderPostLight(sprites);
                if (animation instanceof GameOver) {
                    renderMenuTitle("game over");
                    boolean achvUnlocked = true;
                    int newUnlocks = 0;

                    for (int i = 0; i < World.foundMagicBooks.length; i++) {
                        if (PlayerProfile.magicBookFoundCount[i] < 4) {
                            if (World.foundMagicBooks[i] >= 4) {
                                newUnlocks++;
                            }
                        }

                        if (PlayerProfile.magicBookFoundCount[i] < 4) {
                            achvUnlocked = false;
                        }
                    }

                    if (achvUnlocked) {
                        unlockAchievement(18);
                    }

                    achvUnlocked = true;
                    for (int i = 0; i < Globals.bestiaryData.length; i++) {
                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            if (World.slayedMonsterTypes[i] >= Globals.bestiaryData[i][4]) {
                                newUnlocks++;
                                unlockAchievement(16);
                            }
                        }

                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            achvUnlocked = false;
                        }
                    }
                    if (achvUnlocked) {
                        unlockAchievement(17);
                    }

                    tx = (Render.width >> 1) - 82;
                    ty = 81;
                    
                    Render.dest.set(tx, ty, tx + 163, ty + 32);
                    Render.src.set(334, 224, 334 + 163, 224 + 32);
                    Render.drawBitmap(GUI.guiImage);
                    if (newUnlocks > 0) {
                        Render.setAlpha(120);
                        GUI.renderText("unlocked:", 0, GUI.textCenter, ty, 160, 0, 0);
                        Render.setAlpha(255);

                        tx = (Render.width >> 1) - (newUnlocks * 7);
                        ty += 9;

                        for (int i = 0; i < World.foundMagicBooks.length; i++) {
                            if (PlayerProfile.magicBookFoundCount[i] < 4) {
                                if (World.foundMagicBooks[i] >= 4) {
                                    Render.dest.set(tx, ty, tx + 12, ty + 12);
                                    Render.src.set(37 + (i * 12), 179, 37 + (i * 12) + 12, 179 + 12);
                                    Render.drawBitmap(sprites[4]);
                                    tx += 14;
                                }
                            }
                        }

                        for (int i = 0; i < Globals.bestiaryData.length; i++) {
                            if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                                if (World.slayedMonsterTypes[i] >= Globals.bestiaryData[i][4]) {
                                    tx2 = Globals.bestiaryData[i][2];
                                    ty2 = Globals.bestiaryData[i][3];

                                    if (tx2 > 12 || ty2 > 12) {
                                        tx2 = 12;
                                        ty2 = 12;
                                    }

                                    Render.dest.set(tx + 7 - (tx2 >> 1), ty + 13 - ty2, tx + 7 - (tx2 >> 1) + tx2, ty + 13);
                                    Render.src.set(Globals.bestiaryData[i][0], Globals.bestiaryData[i][1], Globals.bestiaryData[i][0] + Globals.bestiaryData[i][2], Globals.bestiaryData[i][1] + Globals.bestiaryData[i][3]);
                                    Render.drawBitmap(sprites[4]);
                                    tx += 14;
                                }
                            }
                        }
                    } else {
                        Render.setAlpha(120);
                        GUI.renderText("no new unlocks", 0, GUI.textCenter, ty, 160, 0, 0);
                        Render.setAlpha(255);
                    }
                    GUI.renderXToContinue(new GUIListener() {public void onSelected() {syncUpdatedUnlocks(); initMenu();}});
                }
                break;

            case INCREDITS:
                // scrolling credits
                menuAlpha = 255;
                if (World.doTheEnd) {
                    tx = (Render.width >> 1) - 60;
                    ty = menuStartOffset - (((Render.height >> 1) + 15));
                    Render.dest.set(tx, ty, tx + 119, ty + 29);
                    Render.src.set(0, 257, 119, 257 + 29);
                    Render.drawBitmap(GUI.guiImage);
                } else {
                    menuShake = 0;
                    renderLogo(menuStartOffset - 8);
                }

                ty = menuStartOffset;

                ty += 72;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("game design:", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("alex morgan", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 24;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("code+graphics:", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("alex morgan", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 24;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("music:", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("sam rivers", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 32;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("sound effects:", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("lee hart", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("soundmorph", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("alex morgan", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 32;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("special thanks:", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("jordan blake", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("casey quinn", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("robin ellis", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("taylor reed", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("jamie cole", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("morgan lane", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("pixelpal", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }

                ty += 64;
                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("a bytegarden game", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                ty += 8;

                if (ty > -8 && ty < Render.height) {
                    GUI.renderText("www.bytegarden.example", 0, GUI.textCenter, ty, Render.width, 0, 2);
                }
                if (worldTicks % 4 == 0) {
                    menuStartOffset--;
                }
                
                if (GameInput.touchReleased) {
                    tx = Render.width - 36;
                    ty = Render.height - 24;

                    Render.dest.set(tx, ty, tx + 31, ty + 10);
                    Render.src.set(32, 221, 32 + 31, 221 + 10);
                    Render.drawBitmap(GUI.guiImage);

                    if (GameInput.touchReleased) {
                        if (GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18) {
                            GameInput.touchReleased = false;
                            initMenu();
                        }
                    }
                    
                    GUI.renderText("back", 0, tx + 3, ty + 1, 29, 0, 0);
                    Render.setAlpha(255);
                }
                
                // leave when the credits have scrolled out or back is pressed
                if (menuStartOffset < -364 || (GameInput.backPressed && !GameInput.backLocked)) {
                    GameInput.backLocked = true;
                    initMenu();
                }
                break;

            default:
                break;
        }

        // mouse cursor
        if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
            Render.setAlpha(255);
            tx = (int) GameInput.cursorX;
            ty = (int) GameInput.cursorY;
            if (sprites != null) {
                if (sprites[4] != null) {
                    if (GameState != 6) {
                        Render.dest.set(tx, ty, tx + 13, ty + 13);
                        Render.src.set(79, 56, 79 + 13, 56 + 13);
                        Render.drawBitmap(GUI.guiImage);
                    } else {
                        Render.dest.set(tx, ty, tx + 11, ty + 11);
                        Render.src.set(43, 32, 43 + 11, 32 + 11);
                        Render.drawBitmap(sprites[4]);
                    }
                }
            }
        }
    }

	
	
	// MENU GUI
	
	
	// MUSIC
	
	
	public final void renderControllerType(int x, int y, int cType) {
		switch (cType) {
			case 0: // GAMEPAD
				Render.dest.set(x+142, y+4, x+158, y+14);
				Render.src.set(227, 69, 242, 79); Render.drawBitmap(GUI.guiImage);
				break;
				
			case 1: // KEYBOARD
			case 2: // MOUSE (keyboard too so let's render the keyboard)
				Render.dest.set(x+145, y+5, x+158, y+13);
				Render.src.set(227, 80, 240, 88); Render.drawBitmap(GUI.guiImage); // draw keyboard icon
				break;
					
			case 3:
				break;
		}
	}
	
	public static final void renderHeroAvatarName(int x, int y, int character, boolean selected) {
		if (!PlayerProfile.characterUnlocks[character]) GUI.renderMenuOptionShort("     locked", x, y, selected);
		else GUI.renderMenuOptionShort("     "+Globals.characterName[character], x, y, selected);
	}
	
	public static final void renderHeroAvatar(int x, int y, int character, boolean selected) {
		int yoffset = 0; if (selected) {yoffset = 14;}
		if (!PlayerProfile.characterUnlocks[character]) {
			Render.dest.set(x, y, x+13, y+13); Render.src.set(244+(character*13), 280, (character+1)*13+244, 293); Render.drawBitmap(GUI.guiImage);
		} else {
			Render.dest.set(x, y, x+13, y+13); Render.src.set(160+(character*13), 171+yoffset, 173+(character*13), 171+yoffset+13); Render.drawBitmap(GUI.guiImage);
		}
	}
	
	public final void renderHeroCard(int x, int y, int character, boolean selected) {
		if (selected || PlayerProfile.heroCardCount[character] >= PlayerProfile.heroCardCountMax[character]) {
			// render background with avatar
			Render.dest.set(x, y, x+29, y+34); Render.src.set(189, 81, 218, 115); Render.drawBitmap(GUI.guiImage);
			renderHeroAvatar(x+8, y+6, character, false);
		} else {
			// render background
			Render.dest.set(x, y, x+29, y+34); Render.src.set(220, 101, 249, 135); Render.drawBitmap(GUI.guiImage);
			// render amount of cards
			Render.setAlpha(120);
			GUI.renderText(""+PlayerProfile.heroCardCount[character]+"/"+PlayerProfile.heroCardCountMax[character], 0, x+9, y+26, 240, 1, 0);
			Render.setAlpha(255);
		}
	}
	
	public static final void renderMagicCircle() {
		// render magiccircle
		Render.dest.set(tx, ty, tx+60, ty+60); Render.src.set(256, 0, 316, 60); Render.drawBitmap(GUI.guiImage);
		// render magic sign
		Render.dest.set(tx+unlockSigns[World.unlockStepSign][4], ty+unlockSigns[World.unlockStepSign][5],
			tx+unlockSigns[World.unlockStepSign][4]+unlockSigns[World.unlockStepSign][2], ty+unlockSigns[World.unlockStepSign][5]+unlockSigns[World.unlockStepSign][3]);
		Render.src.set(unlockSigns[World.unlockStepSign][0], unlockSigns[World.unlockStepSign][1],
			unlockSigns[World.unlockStepSign][0]+unlockSigns[World.unlockStepSign][2], unlockSigns[World.unlockStepSign][1]+unlockSigns[World.unlockStepSign][3]);
		Render.drawBitmap(GUI.guiImage);
		for (int ms=0; ms<4; ms++) {
			if (World.unlockStep > ms) {
				
				Render.dest.set(tx+unlockSigns[World.unlockStepSign][6+(ms*6)+4], ty+unlockSigns[World.unlockStepSign][6+(ms*6)+5],
					tx+unlockSigns[World.unlockStepSign][6+(ms*6)+4]+unlockSigns[World.unlockStepSign][6+(ms*6)+2],
					ty+unlockSigns[World.unlockStepSign][6+(ms*6)+5]+unlockSigns[World.unlockStepSign][6+(ms*6)+3]);
				Render.src.set(unlockSigns[World.unlockStepSign][6+(ms*6)], unlockSigns[World.unlockStepSign][6+(ms*6)+1],
					unlockSigns[World.unlockStepSign][6+(ms*6)]+unlockSigns[World.unlockStepSign][6+(ms*6)+2],
					unlockSigns[World.unlockStepSign][6+(ms*6)+1]+unlockSigns[World.unlockStepSign][6+(ms*6)+3]);
				Render.drawBitmap(GUI.guiImage);
				
			}
		}
	}
	
	public static final void renderStats(int value, int x, int y) {
		int MAXVALUE = 5;
		int width = 6;
		int space = 1;
		int height = 6;
		int tx = x;
		for (int bar=0; bar<MAXVALUE; bar++) {
			if (value > bar) {
				Render.dest.set(tx, y, tx+width, y+height); Render.src.set(74, 233, 80, 239);
			} else {
				Render.dest.set(tx, y, tx+width, y+height); Render.src.set(81, 233, 87, 239);
			}
			Render.drawBitmap(GUI.guiImage);
			tx+=width+space;
		}
	}
	
	public final void renderMenuTitle(String text) {
		tx = (Render.width>>1) - 79; ty = 20;
		Render.dest.set(tx, ty, tx+158, ty+25); Render.src.set(98, 220, 256, 245); Render.drawBitmap(GUI.guiImage);
		ty+=10;
		GUI.renderText(text, 0, GUI.textCenter, ty, Render.width, 0, 2);
	}
	
	public static final void renderInstructionText(String text) {
		ty = Render.height-42;
		GUI.renderText(text, 0, GUI.textCenter, ty, 240, 2, 2);
	}
	
	public final void renderSystemMessage() {
		if (World.showSpeakMessage) {
			if (GameInput.isGamepad || GameInput.isTouchscreen) {
				renderInstructionText("~2 to talk");
			} else if (GameInput.isKeyboard || GameInput.isMouse) {
				renderInstructionText("~4 to talk");
			}
		} else if (World.showShopMessage) {
			if (GameInput.isGamepad || GameInput.isTouchscreen) {
				renderInstructionText("~2 to buy");
			} else if (GameInput.isKeyboard || GameInput.isMouse) {
				renderInstructionText("~4 to buy");
			}
		}
		
		if (World.messageCountdown > 0) { // render message
			tx = (Render.width>>1)-79; ty = Render.height-56;
			Render.dest.set(tx, ty, tx+158, ty+25); Render.src.set(98, 220, 256, 245); Render.drawBitmap(GUI.guiImage);
			ty += 5;
			if (World.messageCountdown>0) {
				if (World.messageID==-1) {
					// SHOW SHOP ENTER
					if (GameInput.isGamepad || GameInput.isTouchscreen) {
						GUI.renderText("~2 to buy", 0, GUI.textCenter, ty+8, 240, 0, 2);
					} else if (GameInput.isKeyboard || GameInput.isMouse) {
						GUI.renderText("~4 to buy", 0, GUI.textCenter, ty+8, 240, 0, 2);
					}
				} else {
					// SHOW TEXT MESSAGE
					GUI.renderText(World.message, 0, GUI.textCenter, ty+5, 320, 0, World.messageFontID);
				}
			}
		}
	}
	
	public final void initInventory() {
		paused = true;
		menuPlayerSelected1 = 0;
		menuPlayerSelected2 = -1;
		menuBestiaryIndex = 0;
		menuStartOffset = -1;
		menuShake = myPlayer.characterid;
		if (GameInput.isMouse || GameInput.isTouchscreen) {menuBestiaryIndex = -1;}
		GameState = ININVENTORY;
	}
	
	public final void initCharacters() {
		GUI.menuSelectedItem = 0; GameState = INCHARACTERS;
	}
	
	public final void initTutorial(int id) {
        World.showTutorial(id, new GUIListener() {
            @Override
            public void onButtonMid() {
                super.onButtonMid();
            }
        });
	}
	
	public final void initBestiary() {
		GUI.setDefaultSelected(0);
		menuBestiaryMaxFound = 0;
		for (int i = 0; i < Globals.bestiaryName.length; i++) {
			if (PlayerProfile.bestiaryFoundCount[i] >= Globals.bestiaryData[i][4]) {menuBestiaryMaxFound++;}
		}
		if (menuBestiaryMaxFound > 0) {unlockAchievement(16);}
		menuStartOffset = 0; menuBestiaryIndex = -1; menuLeftXOffsetTarget = (Render.width>>1)-80; menuLeftXOffset = Render.width; // slide in menu
		GameState = INBESTIARY;
	}
	
	public final void initCredits() {
		initMenu(); GameState = INCREDITS; menuStartOffset = Render.height+8;
	}

	public final void initMenu() {
		if (Globals.isDesktop && !Gdx.graphics.isFullscreen()) {Gdx.input.setCursorCatched(false);}
		isCOOP = false; World.gameType = 0;
		World.isArenaRoom = false; World.isCoinRoom = false;
		paused = false;
		Player.resetPlayers(); Player.addPlayerToGame(); myPlayer = Player.playerList[0];
		menuAlpha = 0;
		menuBestiaryIndex = -1;
		menuFlagFrame = Globals.getRandomForcedUnseeded(6); menuFlagDelay = 2;
		menuFlagFrame2 = Globals.getRandomForcedUnseeded(6); menuFlagDelay2 = 4;
		GUI.setDefaultSelected(0);
		GameState = 4; resetObjectPools();
		myWorld.newGame(1); World.level = 1; Globals.fillRandomTable(10, 200, 320);
		Globals.getRandomSeeded = true; loadTileset();
		myWorld.generateCave(true); myWorld.removeAllFog();
		// remove every active monster except types 1 to 4
		for (int i = 0; i < Monster.monsterList.length; i++) {
			Monster m = Monster.monsterList[i];
			if (!m.deleted && !m.died) {
				if (m.myType != 2 && m.myType != 1 && m.myType != 4 && m.myType != 3) {
					m.deleted = true;
				}
			}
		}
		menuFadeDelay = 1;
		// MUSIC
		calmMusicVolume = 60; fightMusicVolume = 0; Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		myPlayer.gameInit();
		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);	
	}
	
	public final void initNewgame(boolean loadGame, int type) {
		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		cineBar = 0; cineBarTarget = 0;
		for (int i1 = 0; i1<World.slayedMonsterTypes.length; i1++) {World.slayedMonsterTypes[i1] = PlayerProfile.bestiaryFoundCount[i1];}
		for (int i1 = 0; i1<World.foundMagicBooks.length; i1++) {World.foundMagicBooks[i1] = PlayerProfile.magicBookFoundCount[i1];}
		for (int i1 = 0; i1<World.dungeonProgressUnlocked.length; i1++) {World.dungeonProgressUnlocked[i1] = PlayerProfile.dungeonProgressUnlocked[i1];}
		resetGame(type);
		if (loadGame) {
			if (World.gameType==0) {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2");
				activePlayer.saveGameLoadCount++; World.loadGameCount++;
				if (activePlayer.saveGameLoadCount>1 && World.score>0) {
					World.score = (World.score>>1);
					if (World.score < 0) {World.score = 0;}
				}
				activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
			} else {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2", myPlayer2);
				activePlayer.saveGameLoadCount++; World.loadGameCount++;
				if (activePlayer.saveGameLoadCount>1 && World.score>0) {
					World.score = (World.score>>1);
					if (World.score < 0) {World.score = 0;}
				}
				activePlayer.saveGamefile(myWorld, myPlayer, "hol2", myPlayer2);
			}
			World.forceTileset = World.SpriteSet; loadTileset();
			GameState = INITMAP;
		} else {
			activePlayer.clearGamefile("hol2", isCOOP);
			if (type==1) {
				myPlayer.characterParty[0] = 1;
				myPlayer.setBaseLife(); myPlayer.setAvatar();
				GameState = INITMAP;
			} else {
				initCharacterSelect();
			}
		}
	}
	
	public final void resetGame(int type) {
		Player.resetPlayers(); Player.addPlayerToGame(); myPlayer = Player.playerList[0]; myPlayer.gameInit();
		myPlayer.characterParty[0] = 2;
		myPlayer.characterParty[1] = 1;
		myPlayer.setAvatar();
		if (isCOOP) {Player.addPlayerToGame(); myPlayer2 = Player.playerList[1]; myPlayer2.gameInit(); World.gameType = 2;}
		myWorld.newGame(type);
		World.level = 1; World.forceTileset = 1; loadTileset();
		// change spawning seed for unseeded random generation
		World.seedX =  Globals.getRandomForcedUnseeded(9999);
		World.seedY =  Globals.getRandomForcedUnseeded(9999);
		World.seedZ =  Globals.getRandomForcedUnseeded(9999);
	}
	
	public final void initCharacterSelect() {
		characterSelectAlpha = 0;
		charSelectDelay = 0;
		if (GameInput.isMouse || GameInput.isTouchscreen) {GUI.menuSelectedItem = -1;
		} else {GUI.menuSelectedItem = 0;}
		menuBestiaryIndex = 0;
		touchedCharacter = -1;
		menuPlayerSelected1 = 0;
		menuPlayerSelected2 = 1;
		menuPlayerReady1 = false; menuPlayerReady2 = false;
		GameState = INCHARSELECT;
		if (isCOOP) {GameState = INCHARSELECTCOOP;}
	}
	
	public final void initDialogLocked(int toState, String message) {
		lockedMessage = message;
		returnGameState = toState;
		GameState = INDIALOGLOCKED;
	}
	
	public final void initGameOver() {
		menuFlagFrame = Globals.getRandomForcedUnseeded(6); menuFlagDelay = 2;
		menuFlagFrame2 = Globals.getRandomForcedUnseeded(6); menuFlagDelay2 = 4;
		activePlayer.clearGamefile("hol2", isCOOP);
		if (!isCheatOn) {
			if (activePlayer.playerAverageLevel<=0) {activePlayer.playerAverageGames = 0; activePlayer.playerAverageLevel = 0;}
			switch (World.gameType) {
				case 0:
					if (World.level > activePlayer.playerXPLevel+1) {
						// award rank XP points for the reached level
						int points = 0;
						if ((6-activePlayer.playerXPLevel)>0) {
							points = (World.level * (6-activePlayer.playerXPLevel)); 
						} else {
							points = World.level+(World.level>>1);
						}
						if (World.level>=50) {points+=100;
						} else if (World.level>=40) {points+=90;
						} else if (World.level>=30) {points+=60;
						} else if (World.level>=20) {points+=30;
						} else if (World.level>=10) {points+=10;}
						activePlayer.playerXPpoints+=points;
						Globals.debug("....increasing Player Rank XPpoints:" + points);
					}
					activePlayer.playerAverageGames++; activePlayer.playerAverageLevel = (activePlayer.playerAverageLevel+World.level)/2;
					break;
					
				case 1:
					World.level = World.visualLevel;
					if (World.score>activePlayer.bestScoreSurvive) {
						activePlayer.bestScoreSurvive = World.score; activePlayer.bestDungeonSurvive = World.level;
					}
					break;
			}
			if (activePlayer.playerXPpoints<0) {activePlayer.playerXPpoints=0;
			} else {
				if (activePlayer.playerXPpoints>499) {
					while (activePlayer.playerXPpoints>499) {
						activePlayer.playerXPpoints-=500; activePlayer.playerXPLevel++;
					}
				}
			}
			// unlock achievement when player rank goes up
			if (activePlayer.playerXPLevel>=20) {unlockAchievement(10);
			} else if (activePlayer.playerXPLevel>=10) {unlockAchievement(9);
			} else if (activePlayer.playerXPLevel>=5) {unlockAchievement(19);}
			saveSettings();
			// upload score, except for game type 2
			if (World.gameType != 2) {uploadScore(World.level, World.score, World.loadGameCount);}
		}
		paused = false; resetObjectPools();
		myWorld.setMessage(20, m_Treasure.ItemNames[0]);
		Audio.stopBackgroundMusic();
		Audio.playSoundPitched(Audio.FX_EXPLODE1);
		initAnimation(2, false, new AnimationListener() {@Override public void onDone() {syncUpdatedUnlocks(); initMenu(); if (myAds!=null) {myAds.showInterstitial();}}});
	}
	
	public final void InitPauseMenu() {
		GameState = INPAUSE;
		Audio.stopFootSteps();
		GUI.setDefaultSelected(0);
	}

	public final boolean initAnimation(int id, boolean force, AnimationListener onAnimDone) {
		Audio.stopFootSteps();
		if (activePlayer.animations[id] && id != 2 && !force) {return false;}
		resetObjectPools();
		World.worldAge = 0;
		switch(id) {
			case 1:
				animation = new Intro();
				((Intro)animation).init("a01.png", onAnimDone);
				break;
				
			case 2:
				animation = new GameOver();
				((GameOver)animation).init("a01.png", onAnimDone);
				break;

			case 3:
				animation = new Teleportation();
				((Teleportation)animation).init("a01.png", onAnimDone);
				break;

			case 4:
				animation = new ArenaRoom();
				((ArenaRoom)animation).init("a01.png", onAnimDone);
				break;
		}
		activePlayer.animations[id] = true;
		GameState = INANIMATION;
		return true;
	}



    // called to see if any new items were collected. If the have been, they'll get added to the profile.
    public final void syncUpdatedUnlocks(){
        if (isCheatOn || World.gameType == 1) return;

        for (int i = 0;i < Globals.bestiaryName.length; i++){
            if (World.slayedMonsterTypes[i] > PlayerProfile.bestiaryFoundCount[i]) PlayerProfile.bestiaryFoundCount[i] = World.slayedMonsterTypes[i];
        }
        for (int i = 0;i < PlayerProfile.magicBookFoundCount.length; i++){
            if (World.foundMagicBooks[i] > PlayerProfile.magicBookFoundCount[i]) PlayerProfile.magicBookFoundCount[i] = World.foundMagicBooks[i];
        }
        // unlocked dungeon progress
        for (int i = 0;i < PlayerProfile.dungeonProgressUnlocked.length; i++){
            if (World.dungeonProgressUnlocked[i]) PlayerProfile.dungeonProgressUnlocked[i] = World.dungeonProgressUnlocked[i];
        }

        saveSettings();
    }

    public final void addScoreCache(int leaderboardIDX, int points){
        int i=0;
        while(scoreCache[i] >= 0 && i < 4){
            i++;
        }
        if (i < 4){
            scoreCache[i] = points;
            scoreCacheLeaderboardIDX[i] = leaderboardIDX;
        }
    }

    public final void uploadScore(int level, int points, int loadCount){
        int leaderboardIDX;

        if (mySocial != null && mySocial.isConnected() && !isCheatOn){
            if (World.gameType == 0){
                // check if we hit a personal record.
                if (points > activePlayer.bestScore){
                    activePlayer.bestScore = points;
                    activePlayer.bestLoadCount = World.loadGameCount;
                    activePlayer.bestDungeon = level;
                }

                leaderboardIDX = 1;
            } else if (World.gameType == 1){
                leaderboardIDX = 2;
            } else {
                leaderboardIDX = 1;
            }

            HighscoreEntry highscoreEntry = new HighscoreEntry();

            addScoreCache(0, highscoreEntry.encodeRanking(activePlayer.playerXPLevel, activePlayer.playerXPpoints, activePlayer.playerAverageLevel));
            // The loadCount argument is overwritten with the encoded score, and that encoded
            // value is what gets uploaded.
            loadCount = highscoreEntry.encodeScore(points, level, loadCount);

            mySocial.uploadScore(leaderboardIDX, loadCount, true);
        }
    }
    public final void unlockAchievement(int achievement){

        PlayerProfile.unlockedAchievements[achievement] = true;

        // only upload once per session, and not in coop mode
        if (isCOOP || mySocial==null || !mySocial.isConnected() || tempLocalAchievements[achievement]) return;

        // don't upload achievements if you're using cheats
        if (!isCheatOn){
            tempLocalAchievements[achievement] = true;
            mySocial.uploadAchievement(achievement);
            Globals.debug("[unlocked achievement:" + achievement + "]");
        }
    }

    public static final void saveSettings(){
        if (isCheatOn) return;

        activePlayer.saveSettings("hol2");
    }


    // fading between screens
    static int fadeAlphaTarget = 0,		// what value we want to reach
            fadeAlpha = 0;				// current value of fading

    public static final boolean inFade(){
        return(fadeAlpha != fadeAlphaTarget);
    }

    public static final void initFadeOut(FadeListener myFader){
        fadeAlphaTarget = 255;
        fadeAlpha = 0;
        myFade = myFader;
        fadeSlow = false;
    }
    public static final void initFadeIn(FadeListener myFader){
        fadeAlphaTarget = 0;
        fadeAlpha = 255;
        myFade = myFader;
    }

    public final void updateFade(){
        if (fadeAlpha < fadeAlphaTarget){
            if (fadeSlow){
                fadeAlpha++;
            } else {
                fadeAlpha+=(16);

            }
            if (fadeAlpha >= fadeAlphaTarget){
                fadeAlpha = fadeAlphaTarget;

                if (myFade != null){
                    myFade.onDone();
                }
            }
        } else if (fadeAlpha > fadeAlphaTarget){
            if (fadeSlow){
                fadeAlpha--;
            } else {
                fadeAlpha-=16;
            }
            if (fadeAlpha <= fadeAlphaTarget){
                fadeAlpha = fadeAlphaTarget;

                if (myFade != null){
                    myFade.onDone();
                }
            }
        }
    }


    public final void updateAmbient(){
        float ambienceLight = (activePlayer.brightness / 100f);
        if (!Globals.isDesktop){
            Light.setAmbientLight(0.10f+ambienceLight, 0.11f+ambienceLight, 0.118f+ambienceLight, 1f);
        } else {
            Light.setAmbientLight(0.08f+ambienceLight, 0.09f+ambienceLight, 0.098f+ambienceLight, 1f);
        }
    }

    public final void loadTileset(){
        // the new tileset has to differ from the old one
        int oldSpriteSet = World.SpriteSet;

        if (World.gameType == 0 && ((World.level) == 50)){
            World.forceTileset = 11;
        }

        if (World.forceTileset > 0){
            World.SpriteSet = World.forceTileset;
            World.forceTileset = -1;
        } else {
            // pick a random tileset from a range that depends on the level
            int variation = 3,
                    firstSet = (World.level / 4) + 1;

            if (firstSet > 11){
                firstSet=1;
                variation=10;
            }

            while (World.SpriteSet == oldSpriteSet){
                World.SpriteSet=firstSet+Globals.getRandom(variation);
                if (World.SpriteSet > firstSet+variation){
                    World.SpriteSet=(firstSet+variation);
                }
                if (World.SpriteSet < 1) World.SpriteSet = 1;
            }
        }

        World.shinyFloors = false;

        updateAmbient();

        // load tileset; the one it replaces is disposed below
        Texture oldTiles = sprites[2];
        switch (World.SpriteSet){
            case 1:	sprites[2] = new Texture(Gdx.files.internal("t01.png"),true); break;
            case 2: sprites[2] = new Texture(Gdx.files.internal("t02.png"),true); World.shinyFloors = true; break;
            case 3:	sprites[2] = new Texture(Gdx.files.internal("t03.png"),true); break;
            case 4:	sprites[2] = new Texture(Gdx.files.internal("t04.png"),true); break;
            case 5:	sprites[2] = new Texture(Gdx.files.internal("t05.png"),true); World.shinyFloors = true; break;
            case 6:	sprites[2] = new Texture(Gdx.files.internal("t09.png"),true); break;
            case 7:	sprites[2] = new Texture(Gdx.files.internal("t10.png"),true); break;
            case 8:	sprites[2] = new Texture(Gdx.files.internal("t11.png"),true); World.shinyFloors = true; break;
            case 9:	sprites[2] = new Texture(Gdx.files.internal("t12.png"),true); break;
            case 10:sprites[2] = new Texture(Gdx.files.internal("t08.png"),true); break;
            case 11:sprites[2] = new Texture(Gdx.files.internal("t13.png"),true); break;
            case 12: sprites[2] = new Texture(Gdx.files.internal("t07.png"),true); World.shinyFloors = true; break;
            case 13: sprites[2] = new Texture(Gdx.files.internal("t06.png"),true); break;
            case 14:sprites[2] = new Texture(Gdx.files.internal("t14.png"),true); break;
        }
        // draws still batched with the old tileset go out before it is freed
        if (sprites[2] != oldTiles){
            Render.endBatch();
            oldTiles.dispose();
        }
    }

    public final void setDebugMode(boolean enabled){
        if (isCheatOn == enabled) return;

        isCheatOn = enabled;
        if (isCheatOn){
            Globals.debug("^5DEBUG MODE^0 : ON");
            Globals.debug("you are now playing in debug mode. This mode is used for testing.");
            Globals.debug("no game progress will be saved in debug mode.");
            Globals.debug("you have to quit and restart the game to undo this.");
        }
    }

    // console command ids for debugging the game
    static int commandRemap,
            commandAnim,
            commandGive,
            commandDrop,
            commandGiveCard,
            commandTileset,
            commandPause,
            commandUnpause,
            commandSave,
            commandDeleteSavefile,
            commandLoad,
            commandLevel,
            commandSeed,
            commandLevelup,
            commandSetxplevel,
            commandEncodescore,
            commandBrightness,
            commandShowPlayer;

    public final void setupConsole(){
        commandLevelup = myConsole.registerCommand("levelup", "arg", "increase XP level of specified character (0-1). only usable during gameplay", new int[]{2});
        commandTileset = myConsole.registerCommand("tileset", "x", "load tileset x (0 -14)", new int[]{2});
        commandRemap = myConsole.registerCommand("remap", "", "generates a new dungeon", null);
        commandAnim = myConsole.registerCommand("animation", "x", "plays animation X (1 - 4)", new int[]{2});
        commandGive = myConsole.registerCommand("give", "arg", "give specified item to player", new int[]{2});
        commandPause = myConsole.registerCommand("pause", "", "pause current game", null);
        commandUnpause = myConsole.registerCommand("unpause", "", "unpause current game", null);
        commandSave = myConsole.registerCommand("save", "", "save game progress", null);
        commandLoad = myConsole.registerCommand("load", "", "load game progress", null);
        commandDeleteSavefile = myConsole.registerCommand("deletesave", "", "delete saved game progress", null);
        commandLevel = myConsole.registerCommand("level", "", "jump to specific level", new int[]{2});
        commandSeed = myConsole.registerCommand("seed", "seed1 seed2 seed3", "remap with specified seeds", new int[]{2, 2, 2});
        commandShowPlayer = myConsole.registerCommand("showplayer", "", "show player location in tile-coordinates", null);
        commandBrightness = myConsole.registerCommand("brightness", "arg", "change brightness (default:60)", new int[]{2});
        commandSetxplevel = myConsole.registerCommand("setxplevel", "arg arg", "set XP level of specified character (0-1) to specified value", new int[]{2, 2});
        commandEncodescore = myConsole.registerCommand("encodescore", "score reload dungeon", "upload fake score", new int[]{2, 2, 2});
        commandGiveCard = myConsole.registerCommand("givecard", "", "give a random hero card", null);
        commandDrop=myConsole.registerCommand("drop", "arg", "drop specified item from player", new int[]{2});


        myConsole.setCommandRange(commandLevelup, 0, 0, 1);
        myConsole.setCommandRange(commandTileset, 0, 0, 14);
        myConsole.setCommandRange(commandAnim, 0, 1, 4);
        myConsole.setCommandRange(commandGive, 0, 0, 37);
        myConsole.setCommandRange(commandLevel, 0, 0, 100);
        myConsole.setCommandRange(commandSeed, 0, 0, 9999);
        myConsole.setCommandRange(commandSeed, 1, 0, 9999);
        myConsole.setCommandRange(commandSeed, 2, 0, 9999);
        myConsole.setCommandRange(commandBrightness, 0, 1, 100);
        myConsole.setCommandRange(commandSetxplevel, 0, 0, 1);
        myConsole.setCommandRange(commandSetxplevel, 1, 1, 20);

        myConsole.setCommandRange(commandEncodescore,0,1, 9000);
        myConsole.setCommandRange(commandEncodescore,1,0,99);
        myConsole.setCommandRange(commandEncodescore,2,1,30);

        myConsole.setCommandRange(commandDrop, 0, 0, 38);

        myConsole.bind("animintro", 1);
        myConsole.bind("animteleport", 3);
        myConsole.bind("animarenaroom", 4);
        myConsole.bind("animgameover", 2);


        myConsole.bind("charelf", 0);
        myConsole.bind("charvalkyrie", 3);
        myConsole.bind("charwizard", 2);
        myConsole.bind("charwarrior", 1);

        // Item names map to the ids accepted by give (0 to 37) and drop (0 to 38).
        myConsole.bind("I_KEY", 1);
        myConsole.bind("I_IDOL", 2);
        myConsole.bind("I_GLYPHUP", 3);
        myConsole.bind("I_GLYPHRIGHT", 4);
        myConsole.bind("I_GLYPHDOWN", 5);
        myConsole.bind("I_GLYPHLEFT", 6);
        myConsole.bind("I_WOODSHIELD", 7);
        myConsole.bind("I_METALSHIELD", 8);
        myConsole.bind("I_COPPERSHIELD", 9);
        myConsole.bind("I_TITANIUMSHIELD", 10);
        myConsole.bind("I_HEALINGPOTION", 11);
        myConsole.bind("I_XPPOTION", 12);
        myConsole.bind("I_SMALLHEALTHPOTION", 13);
        myConsole.bind("I_HOTBEAN", 14);
        myConsole.bind("I_DICE", 15);
        myConsole.bind("I_BOMB", 16);
        myConsole.bind("I_FIREFIST", 17);
        myConsole.bind("I_SOULSWORD", 18);
        myConsole.bind("I_COIN", 31);
        myConsole.bind("I_PURPLEGEM", 32);
        myConsole.bind("I_BLUEGEM", 33);
        myConsole.bind("I_COINBAG", 34);
        myConsole.bind("I_ARROW", 35);
        myConsole.bind("I_ARROWS", 36);
        myConsole.bind("I_FOOD", 37);

        myConsole.bind("I_MAGICFREEZE", 20);
        myConsole.bind("I_MAGICLOOTATTRACTUS", 21);
        myConsole.bind("I_MAGICEXPERIMULTI", 22);
        myConsole.bind("I_MAGICGOLIATH", 23);
        myConsole.bind("I_MAGICINVINCIOUS", 24);
        myConsole.bind("I_MAGICPROTECTUS", 25);
        myConsole.bind("I_MAGICRANDOMONIUM", 26);
        myConsole.bind("I_MAGICTOTALUS", 27);
        myConsole.bind("I_MINOTAURCHAIN", 28);
        myConsole.bind("I_SPEEDFORCE", 29);
        myConsole.bind("I_LENSOFSECRETS", 30);

        myConsole.bind("I_THUNDERCLAW", 19);


        this.myConsole.registerCommandListener(new ConsoleListener() {

            @Override
            public void onProcessCommand(String[] command) {
                super.onProcessCommand(command);

                int id = myCanvas.this.myConsole.getCommandID(command[0]);

                // level up player one or two
                if (id == commandLevelup){
                    setDebugMode(true);
                    if ((GameState==6)||(GameState == INPAUSE)){
                        myPlayer.addXPPercent(myConsole.getInteger(command[1]),-1,-1,100, myWorld);
                    } else {
                        Globals.debug("[ERROR] command only available during gameplay");
                    }
                }
                // set XP level of player one or two
                if (id == commandSetxplevel){
                    setDebugMode(true);
                    if ((GameState==6)||(GameState == INPAUSE)){
                        myPlayer.characterLevel[myConsole.getInteger(command[1])] = myConsole.getInteger(command[2]);
                    } else {
                        Globals.debug("[ERROR] command only available during gameplay");
                    }
                }

                // load different tileset
                if (id == commandTileset){
                    setDebugMode(true);
                    World.forceTileset = myConsole.getInteger(command[1]);
                    loadTileset();
                }
                // generate a new dungeon with random seeds
                if (id == commandRemap){
                    setDebugMode(true);
                    World.seedX = Globals.getRandomForcedUnseeded(9999);
                    World.seedY = Globals.getRandomForcedUnseeded(9999);
                    World.seedZ = Globals.getRandomForcedUnseeded(9999);

                    GameState = INITMAP;
                }
                // generate a dungeon with the given seeds
                if (id == commandSeed){
                    setDebugMode(true);
                    World.seedX = myConsole.getInteger(command[1]);
                    World.seedY = myConsole.getInteger(command[2]);
                    World.seedZ = myConsole.getInteger(command[3]);

                    GameState = INITMAP;
                }
                // show player location in tile-coordinates
                if (id == commandShowPlayer){
                    Globals.debug(" [PLAYER AT :"+(myPlayer.x>>4)+"x"+(myPlayer.y>>4)+"]");
                }
                // play animation
                if (id == commandAnim){
                    setDebugMode(true);
                    initAnimation(myConsole.getInteger(command[1]), true, new AnimationListener(){
                        @Override
                        public void onDone() {
                            // back to the menu once the animation is done
                            initMenu();
                        }
                    });
                }
                // add item to player
                if (id == commandGive){
                    setDebugMode(true);
                    myPlayer.giveItem(myConsole.getInteger(command[1]), -1, -1, myWorld);
                }
                // pause current game
                if (id == commandPause){
                    if (GameState != INPAUSE){
                        InitPauseMenu();
                    }
                }
                // unpause current game
                if (id == commandUnpause){
                    if (GameState == INPAUSE){
                        GameState = 6;
                    }
                }
                // save game progress
                if (id == commandSave){
                    World.forceTileset = World.SpriteSet;
                    loadTileset();
                    if (!isCheatOn)
                        activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
                    setDebugMode(true);
                }
                // load saved game
                if (id == commandLoad){
                    setDebugMode(true);
                    if (!activePlayer.hasSavedGamefile("hol2", false)){
                        Globals.debug("    no savegame found.");
                    } else {
                        activePlayer.loadGamefile(myWorld, myPlayer, "hol2");
                        // tileset might have changed in the savegame, so load it
                        World.forceTileset = World.SpriteSet;
                        loadTileset();

                        GameState = INITMAP;
                    }
                }
                // delete saved game
                if (id == commandDeleteSavefile){
                    setDebugMode(true);
                    if (activePlayer.hasSavedGamefile("hol2", false)){
                        activePlayer.clearGamefile("hol2", isCOOP);
                        Globals.debug("    save game deleted.");
                    } else {
                        Globals.debug("    no savegame found.");
                    }
                }
                // jump to level XX
                if (id == commandLevel){
                    setDebugMode(true);
                    World.level = myConsole.getInteger(command[1]);
                    World.visualLevel = World.level;

                    GameState = INITMAP;
                }
                // change extra lightness level
                if (id == commandBrightness){
                    float ambienceLight = (myConsole.getInteger(command[1]) / 100f);
                    Light.setAmbientLight(0.08f+ambienceLight, 0.09f+ambienceLight, 0.098f+ambienceLight, 1f);
                }
                // upload a fake score
                if (id == commandEncodescore){
                    // Forces game type 0 so the upload takes the personal-best path and board 1.
                    // Console arguments map as score, reload and dungeon to points, loadCount and
                    // level.
                    World.gameType = 0;
                    uploadScore(myConsole.getInteger(command[3]), myConsole.getInteger(command[1]), myConsole.getInteger(command[2]));
                }

                // give a random hero card
                if (id == commandGiveCard){
                    myWorld.initCardCollector(1);
                    myConsole.setConsoleVisible(false);
                }
                if (id == commandDrop){
                    setDebugMode(true);
                    // remove the item from your inventory
                    myPlayer.dropItem(myConsole.getInteger(command[1]), false, myWorld);
                }
            }
        });
    }
}
