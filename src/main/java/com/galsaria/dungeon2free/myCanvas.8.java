package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2free.animations.AnimationListener;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {
    boolean isCOOP = false;

    // Declare a world-object which will handle all the tilemap stuff.
    static World myWorld = new World();

    // Declare the Player object, this will be a monster that can be controlled by the player.
    static Player myPlayer;

    // Player profile
    static PlayerProfile activePlayer;

    // Achievements, Leaderboards, and uploading score
    static boolean isCheatOn = false;

    // cached scores and the leaderboard they belong to
    int[] scoreCache = new int[5],
            scoreCacheLeaderboardIDX = new int[5];

    private boolean[] tempLocalAchievements = new boolean[64];

    // called to see if any new items were collected. If the have been, they'll get added to the profile.
    public final void syncUpdatedUnlocks(){
        // Progress from debug mode or game type 1 never reaches the profile.
        if (isCheatOn || World.gameType == 1) return;

        for (int i = 0;i < Globals.bestiaryName.length; i++){
            // Counts only ever rise to the world's value, so a smaller count from the current run
            // never lowers a stored record.
            if (World.slayedMonsterTypes[i] > PlayerProfile.bestiaryFoundCount[i]) PlayerProfile.bestiaryFoundCount[i] = World.slayedMonsterTypes[i];
        }
        for (int i = 0;i < PlayerProfile.magicBookFoundCount.length; i++){
            if (World.foundMagicBooks[i] > PlayerProfile.magicBookFoundCount[i]) PlayerProfile.magicBookFoundCount[i] = World.foundMagicBooks[i];
        }
        // unlocked dungeon progress
        for (int i = 0;i < PlayerProfile.dungeonProgressUnlocked.length; i++){
            // Only copies true, so an unlocked dungeon stays unlocked in the profile.
            if (World.dungeonProgressUnlocked[i]) PlayerProfile.dungeonProgressUnlocked[i] = World.dungeonProgressUnlocked[i];
        }

        saveSettings();
    }

    public final void addScoreCache(int type, int points){
        int i=0;
        // A slot counts as free only while its value is negative, and only indexes 0 to 3 are ever
        // written. i stops at 4 at most, so scoreCache[i] stays inside the 5-entry array. With no
        // free slot the points are dropped.
        while(scoreCache[i] >= 0 && i < 4){
            i++;
        }
        if (i < 4){
            scoreCache[i] = points;
            scoreCacheLeaderboardIDX[i] = type;
        }
    }

    public final void uploadScore(int mylevel, int myPoints, int savedataXP){
        int realPlayerType;

        if (mySocial != null && mySocial.isConnected() && !isCheatOn){
            // The personal best is tracked only for game type 0. Type 1 uploads to board 2, and
            // every other type uploads to board 1.
            if (World.gameType == 0){
                // check if we hit a personal record.
                if (myPoints > activePlayer.bestScore){
                    activePlayer.bestScore = myPoints;
                    activePlayer.bestLoadCount = World.loadGameCount;
                    activePlayer.bestDungeon = mylevel;
                }

                realPlayerType = 1;
            } else if (World.gameType == 1){
                realPlayerType = 2;
            } else {
                realPlayerType = 1;
            }

            HighscoreEntry highscoreEntry = new HighscoreEntry();

            addScoreCache(0, highscoreEntry.encodeRanking(activePlayer.playerXPLevel, activePlayer.playerXPpoints, activePlayer.playerAverageLevel));
            // The savedataXP argument is overwritten with the encoded score, and that encoded
            // value is what gets uploaded.
            savedataXP = highscoreEntry.encodeScore(myPoints, mylevel, savedataXP);

            mySocial.uploadScore(realPlayerType, savedataXP, true);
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
        // Settings are never written while debug mode is on.
        if (isCheatOn) return;

        activePlayer.saveSettings("hol2");
    }


    // fading between screens
    static int fadeAlphaTarget = 0,		// what value we want to reach
            fadeAlpha = 0;				// current value of fading
    static boolean fadeSlow = false;	// slower fading effect ?
    static FadeListener myFade = null;

    /**
     * True while a fade is still moving toward its target.
     */
    public static final boolean inFade(){
        return(fadeAlpha != fadeAlphaTarget);
    }

    public static final void initFadeOut(FadeListener myFader){
        fadeAlphaTarget = 255;
        fadeAlpha = 0;
        myFade = myFader;
        fadeSlow = false;
    }
    /**
     * fadeSlow is not reset here, so a fade-in keeps whatever speed the previous fade used.
     */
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
            // Overshoot is clamped to the exact target, and onDone fires once, on the frame the
            // target is reached. A fast fade from 0 takes 16 steps of 16 (256, clamped to 255). A
            // slow fade takes 255 frames.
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

    static class FadeListener{
        public void onDone(){

        }
    }

    public final void updateAmbient(){
        // Brightness is a percentage added to every channel. Example: 60 on desktop gives 0.68,
        // 0.69, 0.698.
        float ambienceLight = ((float)activePlayer.brightness / 100f);
        if (!Globals.isDesktop){
            Light.setAmbientLight(0.10f+ambienceLight, 0.11f+ambienceLight, 0.118f+ambienceLight, 1f);
        } else {
            Light.setAmbientLight(0.08f+ambienceLight, 0.09f+ambienceLight, 0.098f+ambienceLight, 1f);
        }
    }

    public final void loadTileset(){
        // the new tileset has to differ from the old one
        int oldSpriteSet = World.SpriteSet;

        // Level 50 of game type 0 always uses set 11.
        if (World.gameType == 0 && ((World.level) == 50)){
            World.forceTileset = 11;
        }

        // A forced set is used once and then reset to -1. A forced value of 0 is not above 0, so
        // it falls through to a random pick.
        if (World.forceTileset > 0){
            World.SpriteSet = World.forceTileset;
            World.forceTileset = -1;
        } else {
            // pick a random tileset from a range that depends on the level
            int variation = 3,
                    tiler = (World.level / 4) + 1;

            if (tiler > 11){
                tiler=1;
                variation=10;
            }

            // Rerolls until the set differs from the previous one, so the same tileset never
            // appears twice in a row when picked at random. Forced sets skip this check.
            while (World.SpriteSet == oldSpriteSet){
                World.SpriteSet=tiler+Globals.getRandom(variation);
                if (World.SpriteSet > tiler+variation){
                    World.SpriteSet=(tiler+variation);
                }
                if (World.SpriteSet < 1) World.SpriteSet = 1;
            }
        }

        World.shinyFloors = false;

        // Ambient light is refreshed from the profile brightness on every tileset load.
        updateAmbient();

        // load tileset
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
    }

    public final void setDebugMode(boolean sl){
        // Returns early when nothing changes, so the notice is printed only on the switch into
        // debug mode.
        if (isCheatOn == sl) return;

        isCheatOn = sl;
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
        commandAnim = myConsole.registerCommand("animation", "x", "plays animation X (0 - 6)", new int[]{2});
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


        // Argument indexes are zero-based and refer to command[1] onward. Limits are inclusive,
        // e.g. tileset accepts 0 to 14.
        myConsole.setCommandRange(commandLevelup, 0, 0, 1);
        myConsole.setCommandRange(commandTileset, 0, 0, 14);
        myConsole.setCommandRange(commandAnim, 0, 1, 6);
        myConsole.setCommandRange(commandGive, 0, 0, 38);
        myConsole.setCommandRange(commandLevel, 1, 0, 100);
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

        // Bound names can be typed in place of the number, e.g. "animintro" for animation 1.
        myConsole.bind("animintro", 1);
        myConsole.bind("animteleport", 3);
        myConsole.bind("animarenaroom", 4);
        myConsole.bind("animgameover", 2);


        myConsole.bind("charelf", 0);
        myConsole.bind("charvalkyrie", 3);
        myConsole.bind("charwizard", 2);
        myConsole.bind("charwarrior", 1);

        // Item names map to the ids accepted by give and drop, whose range is 0 to 38.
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

                // command[0] is the command name, and its arguments follow from index 1.
                int id = myCanvas.this.myConsole.getCommandID(command[0]);

                // level up player one or two
                if (id == commandLevelup){
                    setDebugMode(true);
                    // States 6 and 54 are the ones the unpause command moves between, so these
                    // commands run both in play and while paused.
                    if ((GameState==6)||(GameState == 54)){
                        myPlayer.addXPPercent(myConsole.getInteger(command[1]),-1,-1,100, myWorld);
                    } else {
                        Globals.debug("[ERROR] command only available during gameplay");
                    }
                }
                // set XP level of player one or two
                if (id == commandSetxplevel){
                    setDebugMode(true);
                    if ((GameState==6)||(GameState == 54)){
                        // Argument 1 picks the character slot (0-1) and argument 2 sets its level
                        // (1-20).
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

                    // Seeds are drawn from the unseeded generator, so each remap differs even when
                    // the game RNG is seeded.
                    GameState = 52;
                }
                // generate a dungeon with the given seeds
                if (id == commandSeed){
                    setDebugMode(true);
                    World.seedX = myConsole.getInteger(command[1]);
                    World.seedY = myConsole.getInteger(command[2]);
                    World.seedZ = myConsole.getInteger(command[3]);

                    GameState = 52;
                }
                // show player location in tile-coordinates
                if (id == commandShowPlayer){
                    // Shifting by 4 divides pixel positions by 16, so x=100 shows as tile 6.
                    Globals.debug(" [PLAYER AT :"+(myPlayer.x>>4)+"x"+(myPlayer.y>>4)+"]");
                }
                // play animation
                if (id == commandAnim){
                    setDebugMode(true);
                    // Once a debug-played animation finishes, the game returns to the menu.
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
                    // Not called again when already paused.
                    if (GameState != 54){
                        InitPauseMenu();
                    }
                }
                // unpause current game
                if (id == commandUnpause){
                    if (GameState == 54){
                        GameState = 6;
                    }
                }
                // save game progress
                if (id == commandSave){
                    setDebugMode(true);
                    loadTileset();
                    if (!isCheatOn)
                        activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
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

                        GameState = 52;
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

                    GameState = 52;
                }
                // change extra lightness level
                if (id == commandBrightness){
                    // Uses the desktop base values on every platform and does not touch the
                    // profile brightness, so the next updateAmbient call restores the profile
                    // value.
                    float ambienceLight = ((float)myConsole.getInteger(command[1]) / 100f);
                    Light.setAmbientLight(0.08f+ambienceLight, 0.09f+ambienceLight, 0.098f+ambienceLight, 1f);
                }
                // upload a fake score
                if (id == commandEncodescore){
                    // Forces game type 0 so the upload takes the personal-best path and board 1.
                    // Console arguments map as score, reload and dungeon to points, savedataXP and
                    // level.
                    World.gameType = 0;
                    uploadScore(myConsole.getInteger(command[3]), myConsole.getInteger(command[1]), myConsole.getInteger(command[2]));
                }

                // give a random hero card
                if (id == commandGiveCard){
                    myWorld.initCardCollector(1);
                    // Hides the console so the card collector is visible.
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
