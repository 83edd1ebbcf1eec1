package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.animations.AnimationListener;
import com.galsaria.dungeon2free.animations.CoreAnimation;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

/**
 * Main game canvas. LogicLoop dispatches each frame on GameState, so every state constant used
 * there needs a matching branch.
 */
public class myCanvas extends ArcadeCanvas {
    /**
     * By default onDone does nothing. Callers override it to act when a fade finishes.
     */
    static class FadeListener {
        public void onDone() {
        }
    }

    static final String gameVersion = "1.2.0";

    public static final int INITMAP = 52;
    public static final int INITMAPCLIENT = 53;

    static boolean isCheatOn = false;
    static Texture splashImage;

    static int tile;
    static int tx, ty, tx2, ty2;
    int randx, randy, randz;

    public static final String PROFILEID = "hol2";

    static PlayerProfile activePlayer;

    static Player myPlayer = null;
    static Player myPlayer2 = null;
    static Player[] myGhosts = new Player[2];
    static World myWorld = new World();
    /**
     * Declared as Object. Whenever GameState is INANIMATION it must hold a CoreAnimation, because
     * LogicLoop casts it without checking.
     */
    static Object animation;
    static FadeListener myFade;

    int returnGameState;
    public static final int INANIMATION = 64;
    public static final int INCREDITS = 65;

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

    public static final int INTEMPTRAILERSTUFF = 69;

    static int cineBar, cineBarTarget;
    static int commandBrightness, commandDeleteSavefile, commandTileset, commandLevel, commandSetxplevel, commandLevelup, commandGive, commandDrop, commandPause, commandUnpause, commandGiveCard, commandSeed, commandEncodescore, commandLoad, commandSave, commandSet, commandAnim, commandRemap, commandShowPlayer;
    /**
     * One flag per achievement index, 64 in all. init() clears them all.
     */
    private boolean tempLocalAchievements[] = new boolean[64];

    public static int kbRange, kbMelee, kbInventory, kbCharswap;

    private boolean touchSwapButtonReleased = true;

    int charSelectDelay, characterSelectAlpha;

    int questCoin;

    public static final int[][] usingSigns = {
            {426, 116, 44, 44,},
    };

    static int scoreBoardIDX;

    static boolean fadeSlow;
    static int fadeAlpha, fadeAlphaTarget;

    /**
     * Each row holds 30 values, read as five groups of six.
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

    int[] horizontalParallaxY = new int[10];
    int[] verticalParallaxX = new int[10];
    int topParallaxType = 2;

    // input types
    public static final int inputKeyboard = 0;
    public static final int inputGamepad1 = 1;
    public static final int inputGamepad2 = 2;
    public static final int inputTouch = 3;

    static int playerControllerType1 = inputKeyboard;
    static int playerControllerType2 = inputGamepad1;

    boolean isCOOP = false;

    HighscoreEntry[] scoreList = new HighscoreEntry[99];
    HighscoreEntry myBest = new HighscoreEntry();

    boolean refetchScores;

    int[] scoreCache = new int[5];
    int[] scoreCacheLeaderboardIDX = new int[5];

    int menuAlpha, menuFadeDelay;
    int menuStartOffset;
    int menuLeftXOffset, menuLeftXOffsetTarget;
    int touchedCharacter;

    int menuPlayerSelected1;
    int menuPlayerSelected2;
    boolean menuPlayerReady1;
    boolean menuPlayerReady2;
    int menuArrowOffset, menuArrowOffsetSpeed, menuFlagDelay, menuFlagDelay2, menuFlagFrame, menuFlagFrame2;

    String lockedMessage;

    boolean splashDone;
    int splashYSpeed;
    int splashY;
    int splashAlpha, splashFrame;

    /**
     * Eight rows of six values each.
     */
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
    int fightMusicVolume, calmMusicVolume, menuBestiaryMaxFound;
    int menuBestiaryIndex;
    boolean convertScores;
    static int convertScoresTimeout;
    static int convertScoresTimeoutItterate;
    int menuShake;
    boolean done;

    AssetManager manager = new AssetManager();


    @Override
    public void setConsoleInfo() {
        Globals.debug("Heroes of Loot 2 - code version:1.2.0");
        Globals.debug("LibGDX :1.9.6");
        if (myConsole != null) {
            Globals.debug(myConsole.VERSION());
        }
        Globals.debug("-----------------");
    }


    public void init() {
        // splash image
        splashImage = new Texture(Gdx.files.internal("spl2.png"), true);
        splashFrame = 0;
        splashDone = false;
        splashAlpha = 0;

        splashY = 0;
        splashYSpeed = -8;

        // should be first
        activePlayer = new PlayerProfile();
        // Loaded before anything reads activePlayer: window mode, audio volumes and key bindings
        // below all come from this profile.
        activePlayer.loadSettings(PROFILEID);


        Globals.debug("....playerXP:" + activePlayer.playerXPLevel + "... points:" + activePlayer.playerXPpoints);


        for (int a = 0; a < tempLocalAchievements.length; a++) {
            tempLocalAchievements[a] = false;
        }

        windowedModeID = activePlayer.storedWindowedModeID;

        // A negative stored id means no mode was saved yet. It falls back to 2 and is written back
        // at once.
        if (windowedModeID < 0) {
            windowedModeID = 2;
            activePlayer.storedWindowedModeID = windowedModeID;
            saveSettings();
        }


        GUI.initGui("uipcfont.png");

        Audio.preLoadassets(manager);
        Audio.MusicVolume = (activePlayer.musicVolume);
        Audio.SoundVolume = (activePlayer.soundVolume);
        Audio.useMusic = (activePlayer.useMusic);
        Audio.useSFX = (activePlayer.useSFX);


        // link up controllers
        GameInput.initGameInput();

        GameInput.IS_IOSPRE8 = SWAPVERTICALTOUCHAXIS;

        // link the MFi controller on iOS
        if (Globals.isIOS && myMFIController != null) {
            myMFIController.linkController(GameInput.gamepads[0]);
        }

        kbCharswap = GameInput.bindKey("Char swap", 54, 54);

        kbRange = GameInput.bindKey("Range", 8, 8);
        kbMelee = GameInput.bindKey("Melee", 9, 9);
        kbInventory = GameInput.bindKey("Inventory", 61, 61);


        // Copies entries 0 to 10, eleven in all, so both arrays need at least 11 slots. Negative
        // entries count as unset. They get the default, which is also stored back into the
        // profile.
        for (int a = 0; a <= 10; a++) {

            if (activePlayer.keyboardSettings[a] < 0) {
                activePlayer.keyboardSettings[a] = GameInput.keyboardConfigDefaults[a];
            }

            GameInput.keyboardConfig[a] = activePlayer.keyboardSettings[a];
        }

        if (myConsole != null) {
            myConsole.initConsole();

            setupConsole();
        }


        FX.initFX();

        Monster.initMonster(4);
        Bullets.initBullets();


        Player.initPlayers();
        Spriter.initSpriter();

        // base sprite sheets
        sprites[0] = new Texture(Gdx.files.internal("charelf.png"), true);
        sprites[1] = new Texture(Gdx.files.internal("charelfpl2.png"), true);
        sprites[2] = new Texture(Gdx.files.internal("t01.png"), true);
        sprites[3] = new Texture(Gdx.files.internal("a01.png"), true);
        sprites[4] = new Texture(Gdx.files.internal("m01.png"), true);


        // Both ghosts start as dead but visible, with avatarid 0 and 1 matching the player slots.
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

        // -1 marks an empty cache slot in both parallel arrays.
        for (int a = 0; a < scoreCache.length; a++) {
            scoreCache[a] = -1;
            scoreCacheLeaderboardIDX[a] = -1;
        }

        worldTicks = 0;

        // Leaves state 1, so LogicLoop never calls init() a second time.
        GameState = 2;

    }


    @Override
    public final void LogicLoop() {
        // State 1 builds everything through init(). init() always leaves GameState at 2, so this
        // runs once. The display mode is set after init because windowedModeID comes from the
        // loaded profile.
        if (GameState == 1) {
            init();

            int ss = fetchWindowMode(windowedModeID);
            setDisplayMode(windowedModes[ss][1], windowedModes[ss][2], activePlayer.useFullscreen);
        } else if (GameState == INOPTIONS || GameState == INSETTINGS || GameState == INCONTROLLERSETUPPC) {
            // While paused, these menus draw over the running scene. Otherwise they use the
            // dungeon interface.
            if (paused) {
                renderScene();
            } else {
                renderInterfaceDungeon();
            }
        } else if (GameState == 4 || GameState == 14 || GameState == 15 || GameState == 16 || GameState == 17 || GameState == 18 || GameState == 19) {
            // status menu
            renderInterfaceDungeon();

        } else if (GameState == INCHARSELECT || GameState == INSCORES || GameState == INPLAYMENU || GameState == INACHIEVEMENTS || GameState == INTEMPTRAILERSTUFF) {
            renderInterfaceDungeon();
        } else if (GameState == INDIALOGNEWGAME || GameState == INDIALOGLOCKED || GameState == INCREDITS) {
            renderInterfaceDungeon();
        } else if (GameState == INCARDCOLLECT || GameState == INUSESIGN || GameState == INUNLOCK || GameState == ININVENTORY) {
            renderScene();
        } else if (GameState == INANIMATION) {
            ((CoreAnimation) animation).update();

            ((CoreAnimation) animation).render(sprites);
        } else if (GameState == INITMAP) {

            Globals.debug("\t generationseeds:" + World.seedX + "," + World.seedY + "," + World.seedZ);

            // The random table is filled from the world seeds before any getRandom call below.
            // This way the parallax offsets, the cave layout and the random character pick all
            // follow from the same three seeds.
            Globals.fillRandomTable(World.seedX, World.seedY, World.seedZ);

            Globals.getRandomSeeded = true;
            myWorld.clearItemMap(true);

            if (World.level == 3) {
                // If the animation starts, map building stops here. The listener puts GameState
                // back to INITMAP, so this whole branch runs again once the animation is done.
                // needArenaRoom is only set on that path.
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
                // Reached when initAnimation returns false. The stage is still unlocked, but no
                // arena room is requested.
                World.dungeonProgressUnlocked[1] = true;
            }

            if (World.level == 6) {
                // Same deferral as level 3. After the animation, needTeleporters is set, and the
                // generation loop below keeps going until it is cleared again.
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

            // Ten parallax rows, kept in increasing order. Each start is the previous start plus
            // getRandom(64)+4, then multiplied by 16. For example, a first draw of 10 gives 160,
            // and a next step of 20+4 gives 34*16 = 544.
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

            myWorld.isExitSet = false;
            // Map generation repeats until an exit is placed, World.needTeleporters is false, and
            // there are at least four rooms (the room minimum is waived on a final boss level).
            // The loop only ends if generateCave leaves needTeleporters false. Pools are reset
            // before every attempt so objects from a rejected layout don't carry over.
            while (myWorld.isExitSet == false || World.needTeleporters == true || (myWorld.myRoomCount < 4 && !myWorld.isFinalBossLevel)) {
                resetObjectPools();

                myWorld.generateCave(false);
            }


            if (World.gameType == 1) {
                // pick a random unlocked character
                int ri = Globals.getRandom(8);
                int tries = 32;
                while (PlayerProfile.characterUnlocks[ri] == false && tries > 0) {
                    ri = Globals.getRandom(8);
                    tries--;
                }

                if (tries == 0) {
                    ri = Globals.getRandom(4);
                }

                myPlayer.characterParty[0] = ri;
                myPlayer.setAvatar();
            }

            myPlayer.dropAllCarrying();
            myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);

            myPlayer.didTeleport = false;

            // myPlayer.x and y are read after spawnPlayer, so the ghost uses the spawn point just
            // set, not the previous level's position.
            myGhosts[0].spawnPlayer(-myPlayer.x, -myPlayer.y);
            myGhosts[0].visible = true;

            if (myPlayer.died == true) {
                Monster.addMonster(4, -World.playerStartX, -World.playerStartY, 9, null, myWorld);
            }

            if (World.gameType == 2) {
                myPlayer2.dropAllCarrying();
                // Player two starts one unit right of World.playerStartX. The monster below uses
                // the same +1 so it matches this spot.
                myPlayer2.spawnPlayer(World.playerStartX + 1, World.playerStartY);

                myPlayer.didTeleport = false;

                myGhosts[1].spawnPlayer(-myPlayer2.x, -myPlayer2.y);
                myGhosts[1].SpriteSet = 1;
                myGhosts[1].visible = true;

                if (myPlayer2.died == true) {
                    Monster.addMonster(4, -(World.playerStartX + 1), -World.playerStartY, 9, null, myWorld);
                }
            }


            // -99 and -1 clear any touch joystick anchor and touch id from before the level was
            // built.
            GameInput.joystick1CenterX = -99;
            GameInput.joystick1CenterY = -99;
            GameInput.joystick1TouchID = -1;

            updateAmbient();

            initFadeIn(null);

            // The state changes only after the world, players, ambient and fade are all set up.
            // This is why a single pass of this branch builds a complete level.
            GameState = 6;

            // Defaults are calm music at 60 and fight music at 0. Arena and final boss levels swap
            // them to 0 and 100.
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


            if (World.SpriteSet == 12) {
                unlockAchievement(13);
            } else if (World.SpriteSet == 13) {
                unlockAchievement(14);
            } else if (World.SpriteSet == 14) {
                unlockAchievement(22);
            }


            Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, false);

            myPlayer.removeItemAnyCharacter(0);

            if (isCOOP == true) {
                myPlayer2.removeItemAnyCharacter(0);
            }

            // Pixel to tile conversion, with 16 pixels per tile. For example, x=200 gives tile 12,
            // and y=100 gives tile 6, plus 2, which is 8.
            tx = myPlayer.x >> 4;
            ty = (myPlayer.y >> 4) + 2;

        } else if (GameState == INDIALOGGAME || GameState == INDIALOGQUIT) {
            renderScene();
        } else if (GameState == INPAUSE) {
            renderScene();
        }

        if (myConsole != null) {
            // The warning sound plays once per request, because the flag is reset right after.
            if (myConsole.playAudioWarning()) {
                Audio.playSound(Audio.FX_UIDISAPPEAR);
                myConsole.resetAudioWarning();
            }
        }

    }

}
