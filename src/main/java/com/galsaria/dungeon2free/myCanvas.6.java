package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.dungeon2free.animations.AnimationListener;
import com.galsaria.dungeon2free.animations.CoreAnimation;
import com.galsaria.dungeon2free.animations.GameOver;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Drives every screen through GameState. renderPostLights draws each screen's overlay after
 * lighting and handles that screen's input in the same pass.
 */
public class myCanvas extends ArcadeCanvas {
    /**
     * Each row holds a source x, source y, width and height in GUI.guiImage and is indexed by
     * World.unlockUseSign in state 21. Only index 0 exists.
     */
    public static final int[][] usingSigns = {
        {426, 116, 44, 44}
    };
    /**
     * Key index, into GameInput.keyboardPressed and keyboardLocked, that closes the inventory
     * screen.
     */
    public static int kbInventory;
    static Texture splashImage;
    /**
     * tx, ty, tx2 and ty2 are scratch values shared by every screen and kept between frames. A
     * screen that reads one before writing it gets whatever was drawn last.
     */
    static int tx;
    static int ty;
    static int tx2;
    static int ty2;
    /**
     * cineBar moves one step per frame toward cineBarTarget in the dialog state. Every dialog
     * button sets the target back to 0.
     */
    static int cineBarTarget;
    static int cineBar;
    /**
     * The default controller types are 0 and 1. Coop with two controllers switches them to 1 and
     * 2.
     */
    static int playerControllerType1 = 0;
    static int playerControllerType2 = 1;
    /**
     * 0 is the ranking board and 1 and 2 are score boards. The survival board (2) has no saves
     * column.
     */
    static int scoreBoardIDX;
    /**
     * Read as a CoreAnimation in state 64, so whatever is stored here must be one.
     */
    static Object animation;
    static World myWorld = new World();
    static Player myPlayer;
    static Player myPlayer2;
    static int fadeAlpha;
    /**
     * Counts seconds while scores download. Above 2 it triggers a new request and resets.
     */
    static int convertScoresTimeout;
    static int convertScoresTimeoutItterate;
    static PlayerProfile activePlayer;
    boolean isCOOP = false;
    AssetManager manager = new AssetManager();
    int splashAlpha;
    int splashY;
    int splashYSpeed;
    int splashFrame;
    int characterSelectAlpha;
    /**
     * The meaning depends on the screen. It is the party slot (0 ranger, 1 warrior) in character
     * selection, the item slot in the inventory, the open bestiary entry or book (-1 none), and
     * the highlighted achievement.
     */
    int menuBestiaryIndex;
    int menuBestiaryMaxFound;
    int menuLeftXOffset;
    int menuLeftXOffsetTarget;
    /**
     * Also reused: it holds the swap dialog's item in the inventory (-1 means closed), is 0 for
     * list screens, and is the scroll position in the credits.
     */
    int menuStartOffset;
    int menuFlagDelay;
    int menuAlpha;
    int menuShake;
    int menuArrowOffset;
    int menuArrowOffsetSpeed;
    int returnGameState;
    float percent;
    String lockedMessage;
    boolean splashDone;
    int touchedCharacter;
    boolean menuPlayerReady1;
    int menuPlayerSelected1;
    boolean menuPlayerReady2;
    int menuPlayerSelected2;
    boolean refetchScores;
    boolean convertScores;
    /**
     * Filled from the social service in state 57. Slots must hold entries before scores are
     * decoded into them.
     */
    HighscoreEntry[] scoreList = new HighscoreEntry[99];
    /**
     * The player's own entry, shown under the leaderboard. levelReached 0 means none.
     */
    HighscoreEntry myBest = new HighscoreEntry();
    /**
     * Up to five scores wait here for upload, oldest at index 0. -1 marks an empty slot, and each
     * entry pairs with the same index in scoreCacheLeaderboardIDX.
     */
    int[] scoreCache = new int[5];
    int[] scoreCacheLeaderboardIDX = new int[5];
    int calmMusicVolume;
    int fightMusicVolume;

    /**
     * Callback for initFadeOut. The default onDone does nothing.
     */
    static class FadeListener {
        public void onDone() {}
    }

    /**
     * Called every frame. It first services score uploads and the music cross-fade, then draws the
     * current state, and last the mouse cursor. A state that returns early skips the cursor for
     * that frame.
     */
    @Override
    public final void renderPostLights() {
        // upload one queued score per frame once the previous upload is done
        if (mySocial != null) {
            if (mySocial.doneUploadingScore()) {
                if (scoreCache[0] != -1) {
                    Globals.debug("processing score upload:" + scoreCacheLeaderboardIDX[0] + " :" + scoreCache[0]);
                    mySocial.uploadScore(scoreCacheLeaderboardIDX[0], scoreCache[0], true);

                    // The queue is shifted left by one so the next pending score is always at
                    // index 0, with leaderboard indices kept in step. [120, 80, -1, -1, -1]
                    // becomes [80, -1, -1, -1, -1].
                    for (int i = 1; i < 5; i++) {
                        scoreCache[i - 1] = scoreCache[i];
                        scoreCacheLeaderboardIDX[i - 1] = scoreCacheLeaderboardIDX[i];
                    }

                    // The freed tail slot is marked -1, which is the empty marker checked above. A
                    // score of -1 can never be queued.
                    scoreCache[4] = -1;
                    scoreCacheLeaderboardIDX[4] = -1;
                }
            }
        }

        // cross-fade between calm and fight music depending on danger
        if (secondPassed) {
            // GameState 57 is left out so that secondPassed stays set there: the leaderboard retry
            // timer reads and clears the same flag, and clearing it here would stop its countdown.
            // While myPlayer is null the flag is also left set.
            if (myPlayer != null) {
                if (GameState != 57) {
                    secondPassed = false;

                    // Volumes are chosen again only when inDangerDelay is 0. The delay set here
                    // (40 after switching to fight music, 20 for calm) is never counted down in
                    // this method.
                    if (myPlayer.inDangerDelay == 0) {
                        // Fight music needs gameplay (state 6) plus one of: danger above 80, life
                        // at or below a quarter of maxLife (maxLife 10 gives 2), or an arena room.
                        if (GameState == 6 && (myPlayer.inDangerValue > 80 || myPlayer.life <= (myPlayer.maxLife >> 2) || World.isArenaRoom)) {
                            Audio.setMusicVolumes(0, 100, false);
                            myPlayer.inDangerDelay = 40;
                        } else {
                            Audio.setMusicVolumes(60, 0, false);
                            myPlayer.inDangerDelay = 20;
                        }
                    }

                    // The cross-fade advances once per second even while the delay holds the
                    // target volumes.
                    Audio.handleCrossFade();
                }
            }
        }

        // Each case is a screen, selected by GameState. 6 is gameplay and 4 is the main menu.
        switch (GameState) {
            case 2:
                // loading assets
                Render.drawPaint(255, 0, 0, 0);
                Render.setAlpha(255);

                tx = (Render.width >> 1) - 37;
                ty = (Render.height >> 1) - 8;

                Render.dest.set(tx, ty, tx + 74, ty + 16);
                Render.src.set(260, 215, 334, 231);
                Render.drawBitmap(GUI.guiImage);

                // Progress is cut to whole tenths before scaling, so the bar grows in 6.4 px steps
                // up to 64 px. For example, 0.57 becomes 5, giving 32 px inside the 74 px frame.
                percent = ((int) (manager.getProgress() * 10f)) * 6.4f;

                Render.dest.set(tx + 5, ty + 9, tx + 5 + (int) percent, ty + 11);
                Render.src.set(265, 232, 265 + (int) percent, 234);
                Render.drawBitmap(GUI.guiImage);

                // inFade() keeps the fade from being restarted on every frame once loading is
                // complete. Sounds are set up only after the fade ends.
                if (manager.update()) {
                    if (!inFade()) {
                        // worldTicks is zeroed so that the splash timing below counts from the
                        // start of state 3.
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

                // Alpha rises by 32 per frame and reaches 255 after 8 frames. It keeps rising
                // until full even after the animation is done.
                if (!splashDone || splashAlpha < 255) {
                    splashAlpha = splashAlpha + 32;

                    if (splashAlpha > 255) {
                        splashAlpha = 255;
                    }
                }

                // Frames are 16 px wide and advance every other tick: x 0, 16 … 80, then 96 resets
                // to 0 and ends the animation. splashFrame must stay a multiple of 16 or the 96
                // check never matches.
                if (!splashDone && worldTicks % 2 == 0) {
                    splashFrame = splashFrame + 16;

                    if (splashFrame == 96) {
                        splashFrame = 0;
                        splashDone = true;
                    }
                }

                // The logo falls with gravity: speed grows by 1 every other tick, up to 6 px per
                // frame.
                if (splashYSpeed < 6) {
                    if ((worldTicks % 2 == 0)) {
                        splashYSpeed++;
                    }
                }

                splashY = splashY + splashYSpeed;

                // On reaching the resting line the logo bounces back at half speed: 6 becomes -3.
                if (splashY >= 0) {
                    splashY = 0;
                    splashYSpeed = -(splashYSpeed >> 1);
                }

                tx = (Render.width >> 1) - 32;
                ty = (Render.height >> 1) - 48 + splashY;
                // A 16x16 source frame is drawn at 64x64, four times its size.
                Render.dest.set(tx, ty, tx + 64, ty + 64);
                Render.src.set(splashFrame, 0, splashFrame + 16, 16);
                Render.drawBitmap(splashImage);
                
                tx = (Render.width >> 1) - 61;
                ty = (Render.height >> 1) + 30;
                Render.dest.set(tx, ty, tx + 122 , ty + 26);
                Render.src.set(0, 16, 122, 42);
                Render.drawBitmap(splashImage);
                

                // The menu starts only after 48 ticks and once the animation has finished. Social
                // login is started at this point too.
                if (worldTicks > 48) {
                    if (splashDone) {
                        // start social services once the splash is done
                        if (mySocial != null) {
                            mySocial.initSocial();
                            mySocial.loginSocial();
                        }

                        // -999 in stickX[0] means the touch controls have never been placed, so
                        // they get default positions for this screen size.
                        if (activePlayer.stickX[0] == -999) {
                            activePlayer.resetControls(Render.width, Render.height);
                        }

                        calmMusicVolume = 60;
                        fightMusicVolume = 0;
                        Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);

                        // If no animation plays, the menu opens at once. If one does, its listener
                        // saves settings and stops the music before opening the menu.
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
                // On screens shorter than 160 px the XP bar moves to the top.
                if (Render.height < 160) {
                    ty = 2;
                } else {
                    ty = Render.height - 11;
                }

                Render.dest.set(tx, ty, tx + 74, ty + 11);
                Render.src.set(260, 220, 334, 231);
                Render.drawBitmap(GUI.guiImage);

                // The XP bar is points × 0.128 px wide: 250 points fill 32 px, and 500 fill the
                // whole 64 px.
                percent = (int) (activePlayer.playerXPpoints * 0.128f);
                Render.dest.set(tx + 5, ty + 4, tx + 5 + (int) percent, ty + 6);
                Render.src.set(265, 232, 265 + (int) percent, 234);
                Render.drawBitmap(GUI.guiImage);

                GUI.renderText("you are level:" + activePlayer.playerXPLevel, 0, GUI.textCenter, ty - 7, 240, 0, 0);

                GUI.menuSelectedItem2 = 0;
                Render.setAlpha(menuAlpha);

                tx = (Render.width >> 1) - 39;
                // The buttons slide up as the menu fades in: 15 px lower at alpha 0, in place at
                // 255.
                ty = ((255 - menuAlpha) >> 4) + 80;

                String playLabel;
                // With a "hol2" save the first button continues it, and the second becomes "New
                // game", which asks before overwriting (state 62).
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

                // The save is checked again when the button fires, not only when it is drawn.
                GUI.renderMenuButton(playLabel, true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); if (activePlayer.hasSavedGamefile("hol2", false)) {GameState = 62;} else {GUI.setDefaultSelected(0); GameState = 58;}}});

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("Options", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 10;}});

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

                // Alpha rises by 32 per frame. The shake and explosion sound fire once, on the
                // frame it reaches 255.
                if (menuAlpha < 255) {
                    menuAlpha = menuAlpha + 32;
                    if (menuAlpha >= 255) {
                        menuAlpha = 255;

                        menuShake = 16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE1);
                    }
                }
                // Decremented every frame with no floor, so it goes negative once the shake is
                // over.
                menuShake--;
                break;

            case 58:
                // game type selection
                renderLogo();

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 39;
                ty = 80;

                if (GUI.renderMenuButton("Normal", true, tx, ty, new GUIListener() {public void onSelected() {initNewgame(false, 0);}})) {
                    Render.setAlpha(100); GUI.renderText("can you reach King Loot in level 50?", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                }

                
                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }


                // Survival needs player level 5. Below that the same slot opens a locked dialog
                // that returns to this screen.
                if (activePlayer.playerXPLevel >= 5) {
                    if (GUI.renderMenuButton("Survival", true, tx, ty, new GUIListener() {public void onSelected() {initNewgame(false, 1);}})) {
                        Render.setAlpha(100); GUI.renderText("survive as long as possible", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                    }
                } else {
                    if (GUI.renderMenuButton("Survival", true, tx, ty, new GUIListener() {public void onSelected() {initDialogLocked(GameState, "this game mode unlocks when you are a level 5 player");}})) {
                        Render.setAlpha(100); GUI.renderText("unlocked at player level 5", 0, GUI.textCenter, Render.height - 16, 320, 0, 0); Render.setAlpha(255);
                    }
                }

                // Coop needs two controllers, or one controller on desktop. With one controller
                // the players get types 0 and 1, with two they get 1 and 2.
                if ((Globals.isDesktop && GameInput.controllersFound == 1) || GameInput.controllersFound == 2) {
                    if (Globals.isDesktop) {
                        ty += 16;
                    } else {
                        ty += 20;
                    }

                    // Game type 2 is coop. Gameplay waits for both players to die before game over
                    // when the type is 2.
                    if (GUI.renderMenuButton("Local coop", true, tx, ty, new GUIListener() {public void onSelected() {isCOOP = true; if (GameInput.controllersFound == 2) {playerControllerType1 = 1; playerControllerType2 = 2;} else {playerControllerType1 = 0; playerControllerType2 = 1;} initNewgame(false, 2);}})) {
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
                    // Returning rather than breaking also skips the cursor drawing at the end of
                    // the method.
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

                // Game over starts when the death counter reaches 0. In coop both players must be
                // dead with both counters at 0, so myPlayer2 must be set in that mode.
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

                // The red flash uses a quarter of hitAlphaRed: 200 gives alpha 50.
                if (myPlayer.hitAlphaRed > 0) {
                    Render.drawPaint(myPlayer.hitAlphaRed >> 2, 255, 0, 0);
                }

                // The ending banner is drawn only while a fade runs, at the fade's alpha.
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

            case 60:
                // in-game dialog
                cineBar = (cineBar < cineBarTarget) ? cineBar + 1 : ((cineBar > cineBarTarget) ? cineBar - 1 : cineBar);
                FX.renderFX(9, sprites);
                renderChapter();
                renderStatusbar();

                FX.renderFX(7, sprites);

                // The text is revealed one character per frame.
                if (World.doDialogTextLength < World.dialogMessage.length()) {
                    World.doDialogTextLength++;
                }

                if (World.doNoticifationOnly) {
                    // The listener runs before GameState is set to 6, so the single "ok" button
                    // always returns to gameplay, whatever onButtonMid does to the state.
                    GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "ok", "", new GUIListener(myWorld) {public void onButtonMid() {Audio.playSound(Audio.FX_UIDISAPPEAR); if (World.dialogListener != null) {World.dialogListener.onButtonMid();} cineBarTarget = 0; GameState = 6; if (myAds != null) {myAds.hideBanner();}}});
                } else {
                    // The order differs per button. "yes" runs the listener before GameState is
                    // set to 6, so any state change the listener makes is overwritten. "no" sets
                    // GameState first and runs onCancel afterwards, so a state set in onCancel
                    // stays in force.
                    GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener(myWorld) {public void onButtonLeft() {Audio.playSound(Audio.FX_UIDISAPPEAR); if (World.dialogListener != null) {World.dialogListener.onSelected();} cineBarTarget = 0; GameState = 6; if (myAds != null) {myAds.hideBanner();}} public void onButtonRight() {Audio.playSound(Audio.FX_UIDISAPPEAR); cineBarTarget = 0; GameState = 6; if (World.dialogListener != null) {World.dialogListener.onCancel();} if (myAds != null) {myAds.hideBanner();}}});
                }
                break;

            case 55:
                // single player character selection
                FX.renderFX(9, sprites);

                // The ranger is picked first (slot 0), then the warrior (slot 1).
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

                // Entries are laid out two per column: after the second entry drawing moves 76 px
                // right and back to the top. Each list holds at most four entries.
                for (int i = 0; i < Globals.characterIDS[menuBestiaryIndex].length; i++) {

                    GUI.renderMenuOptionShort("   " + Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], tx, ty, GUI.menuSelectedItem == GUI.menuSelectedItem2);

                    // Hovering selects an entry. Moving the mouse off clears the selection only
                    // when a mouse is the active input.
                    if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 75 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 10) {
                        if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = GUI.menuSelectedItem2;
                        }
                    } else if (GameInput.isMouse) {
                        if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                            GUI.menuSelectedItem = -1;
                        }
                    }

                    // A touch only records the character. On touchscreens the "next" button below
                    // confirms the choice.
                    if (GameInput.touchX >= tx && GameInput.touchX <= tx + 75 && GameInput.touchY >= ty && GameInput.touchY <= ty + 14) {
                        if (GameInput.touchReleased) {
                            if (GUI.menuSelectedItem != GUI.menuSelectedItem2) {
                                GUI.menuSelectedItem = GUI.menuSelectedItem2;
                            }

                            touchedCharacter = Globals.characterIDS[menuBestiaryIndex][i];
                        }
                    }

                    // Only unlocked characters can be confirmed. The pressed input is locked so
                    // the same press does not also act on the next screen.
                    if (PlayerProfile.characterUnlocks[Globals.characterIDS[menuBestiaryIndex][i]]) {
                        if (GUI.menuSelectedItem == GUI.menuSelectedItem2) {
                            if ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked) || GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft && !GameInput.mbLeftLocked) {
                                if (GameInput.keyboardPressed[GameInput.kbAction]) {
                                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                                } else if (GameInput.mbLeft) {
                                    GameInput.mbLeftLocked = true;
                                } else {
                                    GameInput.gamepads[0].BUTTON_Alocked = true;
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

                // This indexes the list with menuSelectedItem, which must be a valid entry index.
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

                // Left and right jump by two, which moves between the two columns.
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

                // Confirming stores the pick for the current slot. After the warrior the game
                // moves on to state 52 and returns before the rest of this frame.
                if (menuPlayerReady1) {
                    Audio.playSound(Audio.FX_UIAPPEAR);
                    Globals.debug("select character:" + touchedCharacter);
                    myPlayer.characterParty[menuBestiaryIndex] = touchedCharacter;
                    menuBestiaryIndex++;

                    if (menuBestiaryIndex > 1) {
                        GameState = 52;
                        // init character

                        myPlayer.setBaseLife();
                        myPlayer.setAvatar();
                        return;
                    } else {
                        menuPlayerReady1 = false;
                        // Mouse and touch start with nothing highlighted. Keys and pads start on
                        // the first entry.
                        if (GameInput.isMouse || GameInput.isTouchscreen) {
                            GUI.setDefaultSelected(-1);
                        } else {
                            GUI.setDefaultSelected(0);
                        }
                    }
                }

                // Back from the warrior slot returns to the ranger slot. Back from the ranger slot
                // returns to the main menu.
                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); if (menuBestiaryIndex > 0){menuBestiaryIndex = 0;}else{GameState = 4;}}});
                break;

            case 56:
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

                // Player 1's panel sits at y 40 and player 2's at y 90.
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
                            // 40 + 6 + 50 = 96 = 90 + 6, the top of player 2's panel for the
                            // second column.
                            ty = 40 + 6 + 50;
                            tx = tx + 76;
                        }
                    }
                }

                handleInput();

                // Caps each player's cursor at index 3, so each character list is read as four
                // entries.
                GUI.menuSelectedItem2 = 3;

                // Only one direction is handled per frame, in the order down, up, left, right.
                // Each stays locked until released.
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

                // The action button toggles ready, so pressing again cancels it. actionReleased is
                // cleared so that holding the button does not toggle every frame.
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

                // Both players must be ready. SpriteSet 0 and 1 tell the two players apart.
                if (menuPlayerReady1 && menuPlayerReady2) {
                    Audio.playSound(Audio.FX_UIAPPEAR);
                    Globals.debug("select characters:" + menuPlayerSelected1 + " and " + menuPlayerSelected2);

                    myPlayer.characterParty[menuBestiaryIndex] = Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected1];
                    myPlayer2.characterParty[menuBestiaryIndex] = Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected2];

                    menuBestiaryIndex++;

                    if (menuBestiaryIndex > 1) {
                        GameState = 52;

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
                        // Player 2 starts the next slot on entry 1 so the two players do not begin
                        // on the same pick.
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

            case 66:
                // inventory
                renderMenuTitle("inventory");

                tx = (Render.width >> 1) - 82;
                ty = 48;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);
                Render.drawBitmap(GUI.guiImage);

                ty += 8;
                tx += 8;

                // The row not being edited is drawn dimmed. menuPlayerSelected1 is the character
                // row (0 or 1), and menuPlayerSelected2 is the selected item id (-1 none).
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
                    // Swapping moves the item from the current row to the other one (1 - row). A
                    // successful swap clears the item selection.
                    GUI.renderDialog("Swap item to other character?", 1024, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "swap", "", "keep", new GUIListener(myPlayer, myWorld){public void onButtonLeft() {menuStartOffset = -1; if (myPlayer.swapItem(menuPlayerSelected1, 1 - menuPlayerSelected1, menuFlagDelay) == true) {menuPlayerSelected2 = -1;}}public void onButtonRight() {menuStartOffset = -1;}});
                } else {
                    GUI.renderNavigateInstructions(true, true, new GUIListener(myPlayer, myWorld){public void onSelected() {if (menuStartOffset >= 0){menuStartOffset = -1;} else {paused = false; GameState = 6;}}});

                    // The inventory key or LB closes the inventory and resumes gameplay.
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

                    // Changing rows resets the slot cursor and drops the item selection.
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

                    // The slot cursor is capped at menuBestiaryMaxFound, which is set on entry to
                    // this screen.
                    if (menuBestiaryIndex > menuBestiaryMaxFound) {
                        menuBestiaryIndex = menuBestiaryMaxFound;
                    }

                    // X opens the swap dialog for the selected item, except on touchscreens, which
                    // use the Swap button below.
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

            case 54:
                // pause menu
                FX.renderFX(9, sprites);

                renderStatusbar();
                FX.renderFX(7, sprites);

                Render.setAlpha(characterSelectAlpha);
                renderMenuTitle("paused");
                Render.setAlpha(255);

                // ty is not set in this state before here, so this line depends on the last value
                // written to it.
                ty += 6;

                GUI.renderText("dungeon " + World.visualLevel, 0, GUI.textCenter, ty, 166, 0, 0);

                GUI.menuSelectedItem2 = 0;
                tx = (Render.width >> 1) - 39;
                ty = 80;

                GUI.renderMenuButton("Continue", true, tx, ty, new GUIListener() {public void onSelected() {GameState = 6;}});
                ty += 18;
                GUI.renderMenuButton("Settings", true, tx, ty, new GUIListener() {public void onSelected() {paused = true; GUI.setDefaultSelected(0); GameState = 11;}});
                ty += 18;
                GUI.renderMenuButton("Quit", true, tx, ty, new GUIListener() {public void onSelected() {GUI.buttonHover = -1; GUI.menuSelectedItem = -1; GameState = 61;}});

                GUI.handleMenuSelection();

                if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
                    Render.setAlpha(255);
                    tx = (int) GameInput.cursorX;
                    ty = (int) GameInput.cursorY;
                    Render.dest.set(tx, ty, tx + 11, ty + 11);
                    Render.src.set(43, 32, 43 + 11, 32 + 11);
                    Render.drawBitmap(sprites[4]);
                }

                // On touchscreens, back does not resume from the pause menu.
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

                // The title fades in 48 per frame, fully visible after 6 frames.
                characterSelectAlpha = characterSelectAlpha + 48;
                if (characterSelectAlpha >= 255) {
                    characterSelectAlpha = 255;
                }

                break;

            case 61:
                // quit confirmation
                FX.renderFX(9, sprites);

                renderStatusbar();
                FX.renderFX(7, sprites);
                Render.setAlpha(characterSelectAlpha);
                renderMenuTitle("paused");

                // "yes" clears paused before returning to the menu.
                GUI.renderDialog("really quit current game?||(all progress since last save will be lost)", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener() {public void onButtonLeft() { paused = false;  initMenu();} public void onButtonRight() {GameState = 54;}});
                break;

            case 62:
                GUI.renderDialog("overwrite existing game?", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "yes", "", "no", new GUIListener() {public void onButtonLeft() {GUI.setDefaultSelected(0); GameState = 58;} public void onButtonRight() { GameState = 4;}});

                break;

            case 63:
                // returnGameState is the screen the locked dialog goes back to.
                GUI.renderDialog(lockedMessage, -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "okay", "", new GUIListener() {public void onButtonMid() {GUI.setDefaultSelected(0); GameState = returnGameState;}});
                break;

            case 10:
                // options menu
                renderMenuTitle("options");
                renderLogo();

                GUI.menuSelectedItem2 = 0;
                Render.setAlpha(menuAlpha);

                tx = (Render.width >> 1) - 39;
                ty = ((255 - menuAlpha) >> 4) + 80;

                GUI.renderMenuButton("Stats/Data", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 14;}});

                if (Globals.isDesktop) {
                    ty += 16;
                } else {
                    ty += 20;
                }

                GUI.renderMenuButton("Settings", true, tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 11;}});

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

            case 11:
                // settings
                renderMenuTitle("settings");

                boolean applySettings = false;
                boolean goBack = false;

                // With a mouse the apply button appears only for a pending resolution change. Keys
                // and pads also show apply for volume differences.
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

                        // The touch box extends 8 px beyond the button and the cursor box 2 px.
                        // Both inputs are consumed so the click does not also hit a menu item.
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
                    // The last entry in windowedModes means fullscreen. Other entries keep their
                    // width at [1] and height at [2].
                    if (windowedModeID == windowedModes.length - 1) {
                        GUI.menuSelectionTitle = "fullscreen";
                    } else {
                        GUI.menuSelectionTitle = windowedModes[windowedModeID][1] + "x" + windowedModes[windowedModeID][2];
                    }

                    GUI.renderMenuOptionSelector("Resolution", tx, ty, new GUIListener() {public void onPrevious() {if (windowedModeID > 0) {windowedModeID--;}}public void onNext() {if (windowedModeID < windowedModes.length - 1) {windowedModeID++;}}});
                }

                if (Globals.isDesktop) {
                    ty += 12;
                    GUI.renderMenuOptionThin("Keyboard setup", tx, ty, new GUIListener() {public void onSelected() {GameState = 12;}});
                }

                if (GameInput.isGamepad) {
                    ty += 12;
                    // Deadzone is stored as 0..10 and applied ×10: 3 becomes 30.
                    GUI.renderMenuOptionProgress("Gamepad deadzone", tx, ty, activePlayer.gamepadDeadzone, 10, new GUIListener() {public void onPrevious() {if (activePlayer.gamepadDeadzone > 0) { activePlayer.gamepadDeadzone--; GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;}} public void onNext() {if (activePlayer.gamepadDeadzone < 10) { activePlayer.gamepadDeadzone++; GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;}}});
                }

                if (Globals.isDesktop) {
                    ty += 12;
                } else {
                    ty += 18;
                }

                // Volume 0 stops the music and turns it off in both the profile and Audio. Raising
                // it from 0, or while music is off, turns it back on and restarts playback.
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

                        // Both listeners copy the new volume into the profile at once, so a volume
                        // change by itself leaves the profile and Audio values equal.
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

                // Sound volume 0 turns sound effects off in both places. Raising it from 0 turns
                // them back on.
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

                // Brightness moves in steps of 5 within 0..30, and updateAmbient() runs on every
                // press.
                GUI.renderMenuOptionProgress("Brightness", tx, ty, activePlayer.brightness, 30, new GUIListener() {public void onPrevious() {if (activePlayer.brightness > 0) { activePlayer.brightness -= 5;}if (activePlayer.brightness <= 0) { activePlayer.brightness = 0; } updateAmbient();} public void onNext() {if (activePlayer.brightness < 30) { activePlayer.brightness += 5;}if (activePlayer.brightness > 30) { activePlayer.brightness = 30; } updateAmbient();}});

                if (GameInput.isTouchscreen) {
                    ty += 18;
                    // Touch sensitivity stays within 1..6.
                    GUI.renderMenuOptionProgress("Touch sensitivity", tx, ty, activePlayer.touchSense, 6, new GUIListener() {public void onPrevious() {if (activePlayer.touchSense > 1) {activePlayer.touchSense--;} else { activePlayer.touchSense = 1;} } public void onNext() {if (activePlayer.touchSense < 6) { activePlayer.touchSense++;}}});

                    ty += 18;

                    GUI.renderMenuOptionThin((activePlayer.fixedStick ? "Fixed direction stick" : "Floating direction stick"), tx, ty, new GUIListener() {public void onSelected() {activePlayer.fixedStick = !activePlayer.fixedStick; }});
                }

                GUI.handleMenuSelection();

                // Apply works only while something differs from the stored profile.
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

                        // Only desktop changes the display mode. fetchWindowMode() turns the
                        // chosen ID into the index used for width and height.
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

                        // GameState is set to 10 after initMenu() so that the player lands back in
                        // options.
                        if (paused) {
                            InitPauseMenu();
                        } else {
                            initMenu();
                            GameState = 10;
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

                    // Back discards an unapplied resolution. Volume changes stay as they were
                    // already applied.
                    windowedModeID = activePlayer.storedWindowedModeID;
                    saveSettings();
                    Audio.playSound(Audio.FX_UIDISAPPEAR);

                    if (paused) {
                        InitPauseMenu();
                    } else {
                        GUI.setDefaultSelected(0);
                        GameState = 10;
                    }
                }
                break;
            case 12:
                // keyboard setup
                renderMenuTitle("keyboard setup");

                GUI.renderNavigateInstructions(true, true, new GUIListener(){public void onSelected() {if (paused) {InitPauseMenu();} else {GameState = 11;}}});

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 80;
                ty = 48;

                // The first column holds entries 0 to boundKeys/2. With 11 keys, entries 0 to 5
                // are on the left and 6 to 10 plus the reset entry on the right.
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
                            // lastKeyLocked keeps the key that opened the binding prompt from
                            // being taken as the new binding.
                            GameInput.lastKeyLocked = true;
                            GameState = 13;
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
                        } else {
                            GameInput.gamepads[0].BUTTON_Alocked = true;
                        }

                        Audio.playSound(Audio.FX_UIAPPEAR);

                        // Entries 0 to 10 are restored, so both key tables need at least 11
                        // entries.
                        for (int i = 0; i <= 10; i++) {
                            GameInput.keyboardConfig[i] = GameInput.keyboardConfigDefaults[i];
                            activePlayer.keyboardSettings[i] = GameInput.keyboardConfig[i];
                        }
                        return;
                    }
                }

                GUI.menuSelectedItem2++;

                // Up and down stay within 0..menuSelectedItem2 - 1, which includes the reset
                // entry.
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
                // Left and right jump by boundKeys/2 + 1, which is the height of the first column.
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
                    GameState = 11;
                }
                break;

            case 13:
                // waiting for a key to bind
                renderMenuTitle("input setup");

                tx = (Render.width >> 1) - 79;
                ty = 64;

                Render.dest.set(tx, ty, tx + 158, ty + 48);
                Render.src.set(0, 171, 158, 171 + 48);
                Render.drawBitmap(GUI.guiImage);

                tx += 2;
                ty += 18;

                // menuSelectedItem is the index of the key being rebound.
                GUI.renderText("press key for:" + GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, ty, 154, 3, 2);

                // modifier keys, backspace and right bracket can't be bound
                if (!GameInput.lastKeyLocked && GameInput.lastKeyCode != -1 && GameInput.lastKeyCode != 72 && GameInput.lastKeyCode != 59 && GameInput.lastKeyCode != 60 && GameInput.lastKeyCode != 129 && GameInput.lastKeyCode != 130 && GameInput.lastKeyCode != 57 && GameInput.lastKeyCode != 58 && GameInput.lastKeyCode != 67) {
                    // The key is accepted only if its name starts with one of the characters
                    // tested below.
                    char charField = Input.Keys.toString(GameInput.lastKeyCode).charAt(0);

                    if ((charField >= '0' && charField <= ':') || (charField >= 'A' && charField <= 'Z') || charField == ' ' || charField == '\t' || charField == '\u001b' || charField == ' ' || charField == '\r') {
                        GameInput.keyboardConfig[GUI.menuSelectedItem] = GameInput.lastKeyCode;
                        activePlayer.keyboardSettings[GUI.menuSelectedItem] = GameInput.keyboardConfig[GUI.menuSelectedItem];

                        Audio.playSound(Audio.FX_UIDISAPPEAR);
                        // Back and action are locked so the accepting press does not also act on
                        // the keyboard setup screen.
                        if (GameInput.backPressed) {
                            GameInput.backLocked = true;
                        }
                        if (GameInput.keyboardPressed[GameInput.kbAction]) {
                            GameInput.keyboardLocked[GameInput.kbAction] = true;
                        }

                        GameState = 12;
                    }
                }
                break;

            case 14:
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

                // menuBestiaryIndex -1 means no book is open.
                GUI.renderMenuOptionThin("Library", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); menuStartOffset = 0; menuBestiaryIndex = -1; GameState = 17;}});

                // local achievements list when not connected to a social service
                if (mySocial == null || !mySocial.isConnected()) {
                    // Local achievements appear only without a social connection. When connected,
                    // the leaderboards replace them.
                    if (Globals.isDesktop) {
                        ty += 12;
                    } else {
                        ty += 16;
                    }

                    GUI.renderMenuOptionThin("Achievements", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 68;}});
                }

                if (mySocial != null && mySocial.isConnected()) {
                    if (Globals.isDesktop) {
                        ty += 12;
                    } else {
                        ty += 16;
                    }

                    // Opening the leaderboards resets every fetch and retry counter and starts at
                    // board 0, so the first frame of state 57 requests fresh scores.
                    GUI.renderMenuOptionThin("Leaderboards", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); refetchScores=true; convertScoresTimeoutItterate=0; convertScoresTimeout = 0; convertScores = true; scoreBoardIDX = 0; menuAlpha = 16; GameState = 57; }});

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

                // doTheEnd is cleared so the credits show the logo instead of the ending banner.
                GUI.renderMenuOptionThin("Credits", tx, ty, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initCredits(); World.doTheEnd = false;}});

                GUI.handleMenuSelection();

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 10;}});

                if (menuAlpha < 255) {
                    menuAlpha = menuAlpha + 32;
                    if (menuAlpha >= 255) {
                        menuAlpha = 255;

                        menuShake = 16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE1);
                    }
                }

                break;

            case 57:
                // leaderboards
                if (mySocial != null) {
                    // A refetch rebuilds "your" entry for the current board from the profile.
                    // Board 0 uses XP level, points and average level. Board 2 has no load count.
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
                        // convertScoresTimeoutItterate counts re-requests. It resets only when the
                        // board is refetched through the arrows or re-entered from the menu.
                        if (convertScoresTimeoutItterate >= 2) {
                            GUI.renderText("timed out", 0, GUI.textCenter, ty, 300, 0, 0);
                        } else {
                            GUI.renderText("fetching scores ", 0, GUI.textCenter, ty, 300, 0, 0);
                            // "%.Ns" cuts "....." to N characters. N is convertScoresTimeout + 1,
                            // which ranges from 1 to 3 here, so 1 to 3 dots are shown.
                            GUI.renderText(String.format("%." + (convertScoresTimeout + 1) + "s", "....."), 0, GUI.textCenter, ty + 7, 300, 0, 0);
                        }

                        // retry the download every few seconds
                        if (secondPassed) {
                            // The fetch is re-requested every third second: the timeout counts 1,
                            // 2, 3 and resets. After two retries "timed out" is shown, but retries
                            // continue.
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
                            // Every slot up to getMaxHighscoreCount() must already hold a
                            // HighscoreEntry, and that count must not exceed the 99 slots in
                            // scoreList. Board 0 holds rankings, the others scores.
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
                        // Row alpha starts at 255 and drops by 12 per row, so row 12 is drawn at
                        // 123. The 96 floor only matters if more than 13 rows are shown.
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

                        // levelReached 0 on myBest means there is no personal best to show.
                        if (myBest.levelReached == 0) {
                            GUI.renderText("no personal best", 0, GUI.textCenter, ty, 120, 0, 0);
                        } else {
                            renderScore(-1, myBest, tx, ty);
                        }
                    }

                    // The board index stays within 0..2: the left arrow only exists above 0 and
                    // the right arrow only below 2.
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
                    // The arrows bounce: the offset climbs 8, 15, 21 … up to 36 while the speed
                    // falls by 1 per frame, then returns to 0 and restarts. 36 >> 3 gives at most
                    // 4 px of movement.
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

                GUI.renderNavigateInstructions(false, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 14;}});
                break;

            case 15:
                // bestiary
                renderMenuTitle("bestiary");

                ty += 6;

                GUI.renderText(menuBestiaryMaxFound + " / " + Globals.bestiaryName.length, 0, GUI.textCenter, ty, 166, 0, 0);

                GUI.menuSelectedItem2 = 0;
                // The page eases toward its target by a quarter of the remaining gap each frame. A
                // gap of 80 closes by 20, then 15, then 11 px, until it is within 3 and snaps.
                if (menuLeftXOffset > menuLeftXOffsetTarget) {
                    menuLeftXOffset = menuLeftXOffset - ((menuLeftXOffset - menuLeftXOffsetTarget) >> 2);
                    // The snap is needed, not cosmetic. Once the gap is under 4, the quarter-step
                    // rounds down to 0 and the offset would never reach the target. The buttons
                    // and arrows below wait for an exact match.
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

                            // && binds tighter than ||. A touch release inside the box counts on
                            // its own, but the cursor box also needs an unlocked left mouse
                            // button.
                            if ((GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX < tx + 20 && GameInput.touchY >= ty && GameInput.touchY <= ty + 20) || (GameInput.cursorX >= tx && GameInput.cursorX < tx + 20 && GameInput.cursorY >= ty && GameInput.cursorY <= ty + 20) && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                                GameInput.touchReleased = false;
                                GameInput.mbLeftLocked = true;
                                menuLeftXOffsetTarget = menuLeftXOffsetTarget + 80;
                            }
                        }
                    }
                    // Pages shift 80 px per arrow press. The right arrow disappears once the
                    // offset reaches width/2 - 320, which is three shifts past the starting offset
                    // of width/2 - 80.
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

                // menuStartOffset is forced to 0 here, so the right-press clamp below compares the
                // plain index with the last bestiary entry.
                menuStartOffset = 0;
                for (int i = 0; i < Globals.bestiaryName.length; i++) {
                    // scroll the page towards the selected entry
                    if (GameInput.isGamepad || GameInput.isKeyboard) {
                        // With keyboard or gamepad the page follows the selected entry. It scrolls
                        // left when the entry's column is right of centre and right when it is
                        // left of width/2 - 80.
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

                    // With keyboard or gamepad every entry is drawn and counted. With touch or
                    // mouse only columns whose x lies between width/2 - 84 and width/2 + 16 are
                    // drawn.
                    if (GameInput.isGamepad || GameInput.isKeyboard || (tx >= (Render.width >> 1) - 84 && tx <= (Render.width >> 1) + 16)) {
                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            GUI.renderMenuButton("     " + PlayerProfile.bestiaryFoundCount[i] + " / " + Globals.bestiaryData[i][4], false, tx, ty, new GUIListener(GameState) {public void onSelected() {initDialogLocked(index, "Unlock this by slaying enough of these monsters");}});
                        } else {
                            // This writes into the profile, capping the found count at the kill
                            // requirement, so the displayed total never exceeds it.
                            PlayerProfile.bestiaryFoundCount[i] = Globals.bestiaryData[i][4];
                            GUI.renderMenuButton("    " + Globals.bestiaryName[i][0], false, tx, ty, new GUIListener(i) {public void onSelected() {if (menuBestiaryIndex == -1) {menuBestiaryIndex = index; GameState = 16;}}});
                        }

                        if (PlayerProfile.bestiaryFoundCount[i] < Globals.bestiaryData[i][4]) {
                            Render.setAlpha(100);
                        }

                        tx2 = Globals.bestiaryData[i][2];
                        ty2 = Globals.bestiaryData[i][3];

                        // Icons wider or taller than 12 px are squeezed to 12 px wide. The height
                        // is capped at 12 only when it exceeds 12. The game-over list at 2479
                        // forces both to 12 instead.
                        if (tx2 > 12 || ty2 > 12) {
                            tx2 = 12;
                            if (ty2 > 12) {
                                ty2 = 12;
                            }
                        }

                        // The icon is centred on tx + 7 and bottom-aligned on ty + 13. A 10x8 icon
                        // spans x tx+2..tx+12 and y ty+5..ty+13.
                        Render.dest.set(tx + 7 - (tx2 >> 1), ty + 13 - ty2, tx + 7 - (tx2 >> 1) + tx2, ty + 13);
                        Render.src.set(Globals.bestiaryData[i][0], Globals.bestiaryData[i][1], Globals.bestiaryData[i][0] + Globals.bestiaryData[i][2], Globals.bestiaryData[i][1] + Globals.bestiaryData[i][3]);
                        Render.drawBitmap(sprites[4]);
                        Render.setAlpha(255);
                    }

                    // The column wraps when the next 18 px row would pass y 150. Rows land at 48,
                    // 66, 84, 102 and 120, so each column holds 5 entries. That is why left/right
                    // step by 5.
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

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {if (menuBestiaryIndex != -1){menuBestiaryIndex = -1;} else {GUI.setDefaultSelected(0); GameState = 14;}}});
                break;

            case 16:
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

                // bestiaryData columns: 0 and 1 are the source position, 2 and 3 the size, 4 the
                // kills needed, 5 danger and 6 speed. Here the icon is drawn at full size.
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

                GUI.renderXToContinue(new GUIListener() {public void onSelected() {menuBestiaryIndex = -1; GameState = 15;}});
                break;

            case 68:
                // local achievements
                renderMenuTitle("achievements");

                ty += 6;

                GUI.renderText(activePlayer.unlockedAchievementsCount + " / 31", 0, GUI.textCenter, ty, 166, 0, 0);

                tx = (Render.width >> 1) - 88;
                ty = 48;

                // tx2 ends up as the number of icons per row
                tx2 = -1;
                // The count is rebuilt from the unlock flags while drawing. The header above has
                // already printed the previous frame's value, so the number shown trails the flags
                // by one frame.
                activePlayer.unlockedAchievementsCount = 0;
                for (int i = 0; i < 31; i++) {
                    Render.dest.set(tx, ty, tx + 16, ty + 16);
                    // Icons are 16 px cells, 16 per sheet row, starting at y 416. For example, i =
                    // 17 uses source x 16, y 432.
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

                    // The row wraps once tx passes width/2 + 80. Starting at width/2 - 88 in 18 px
                    // steps, that happens after 10 icons, so tx2 becomes 10 and up/down move by a
                    // whole row.
                    if (tx > (Render.width >> 1) + 80) {
                        if (tx2 < 0) {
                            tx2 = i + 1;
                        }

                        ty += 18;
                        tx = (Render.width >> 1) - 88;
                    }
                }

                // menuBestiaryIndex can be -1 on entry, in which case no description is shown.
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
                    // This relies on tx2 having been set by the wrap in the loop above. With 31
                    // icons and 10 per row, at least one wrap always occurs, so tx2 is never left
                    // at -1.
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

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); GameState = 14;}});
                break;

            case 69:
                ty = (Render.height >> 1) - 6;
                GUI.renderText("can you survive", 0, GUI.textCenter, ty, 240, 0, 2);
                GUI.renderText("and find King Loot's lair", 0, GUI.textCenter, ty + 10, 240, 0, 2);
                break;

            case 17:
                // library of magic books
                renderMenuTitle("library");

                GUI.menuSelectedItem2 = 0;

                tx = (Render.width >> 1) - 80;
                ty = 48;

                menuStartOffset = 0;
                boolean hasAll = true;
                for (int i = 0; i < m_Treasure.ItemNamesSpecial.length; i++) {
                    // A book unlocks at 4 shards.
                    if (PlayerProfile.magicBookFoundCount[i] < 4) {
                        Render.setAlpha(100);
                        GUI.renderMenuButton("    " + PlayerProfile.magicBookFoundCount[i] + " / 4", false, tx, ty, new GUIListener(GameState) {public void onSelected() {initDialogLocked(index, "Unlock this by finding all magic shards in the game");}});
                        Render.setAlpha(100);
                        hasAll = false;
                    } else {
                        GUI.renderMenuButton("    " + m_Treasure.ItemNamesSpecial[i][0], false, tx, ty, new GUIListener(i) {public void onSelected() {if (menuBestiaryIndex == -1) {menuBestiaryIndex = index; GameState = 18;}}});
                    }

                    Render.dest.set(tx + 2, ty + 2, tx + 14, ty + 14);
                    Render.src.set(37 + (i * 12), 179, 37 + (i * 12) + 12, 179 + 12);

                    Render.drawBitmap(sprites[4]);

                    if (PlayerProfile.magicBookFoundCount[i] > 3) {
                        // Every full set of 4 shards moves the badge one sprite (6 px) along: 4
                        // shards give 1, 8 give 2.
                        tx2 = PlayerProfile.magicBookFoundCount[i] / 4;

                        Render.dest.set(tx, ty, tx + 5, ty + 7);
                        Render.src.set(156 + (6 * tx2), 48, 156 + 5 + (6 * tx2), 48 + 7);

                        Render.drawBitmap(GUI.guiImage);
                    }
                    Render.setAlpha(255);

                    ty += 18;

                    // Four books per column.
                    if (i == 3) {
                        ty = 48;
                        tx += 80;
                    }
                }

                // This runs every frame while every book is complete.
                if (hasAll) {
                    unlockAchievement(4);
                    unlockAchievement(18);
                }

                if (menuBestiaryIndex == -1) {
                    GUI.handleMenuSelection();

                    // Left and right move by one column of four.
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

                    GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {if (menuBestiaryIndex != -1){menuBestiaryIndex = -1;} else {GUI.setDefaultSelected(0); GameState = 14;}}});
                }
                break;

            case 18:
                // magic book info
                renderMenuTitle(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][0]);

                tx = (Render.width >> 1) - 70;
                ty = 80;

                Render.dest.set(tx, ty, tx + 163, ty + 53);
                Render.src.set(334, 203, 334 + 163, 203 + 53);

                Render.drawBitmap(GUI.guiImage);

                tx = (Render.width >> 1) - 110;

                // renderMagicCircle() reads World.unlockStep and unlockStepSign, so both are set
                // first. Leaving the screen resets the sign to -1.
                World.unlockStep = 4;
                World.unlockStepSign = menuBestiaryIndex;
                renderMagicCircle();

                tx += 60;

                Render.dest.set(tx + 8, ty + 4, tx + 20, ty + 16);
                // Uses the row of book icons 13 px below the one in the library list.
                Render.src.set(37 + (menuBestiaryIndex * 12), 179 + 13, 37 + (menuBestiaryIndex * 12) + 12, 179 + 13 + 12);

                Render.drawBitmap(sprites[4]);

                GUI.renderText(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][2], 0, tx + 28, ty + 4, 110, 4, 0);

                GUI.renderXToContinue(new GUIListener() {public void onSelected() {menuBestiaryIndex = -1; World.unlockStepSign = -1; GameState = 17;}});
                break;

            case 19:
                // hero card collection
                FX.renderFX(9, sprites);
                renderMenuTitle("hero card collection");

                tx = (Render.width >> 1) + 45;
                ty = 51;

                int firstCard = GUI.menuSelectedItem;

                if (firstCard < 0) {
                    firstCard = 0;
                }

                // Cards from firstCard to 7 are drawn right to left, 15 px apart, so they overlap
                // back to front. The selected card is skipped here and drawn last, on top. When
                // hit boxes overlap, the card checked last, the lowest index, wins.
                for (int i = 7; i >= firstCard; i--) {
                    if ((GameInput.cursorX >= tx + 8 && GameInput.cursorX <= tx + 29 && GameInput.cursorY > ty && GameInput.cursorY <= ty + 34) || (GameInput.touchX >= tx + 8 && GameInput.touchX <= tx + 29 && GameInput.touchY > ty && GameInput.touchY <= ty + 34)) {
                        GUI.menuSelectedItem = i;
                    }

                    if (GUI.menuSelectedItem == i) {
                        // tx2 keeps the selected card's position, shifted 8 px left, for the
                        // shadow and raised card drawn after both loops.
                        tx2 = tx - 8;
                    } else {
                        renderHeroCard(tx, ty, i, false);
                    }
                    tx -= 15;
                }

                // Cards before firstCard are laid out left to right starting at width/2 - 75.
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

                // Viewing a completed card sets myPlayer.avatarid, so myPlayer must exist whenever
                // this screen is shown.
                if (GUI.menuSelectedItem >= 0) {
                    if (PlayerProfile.heroCardCount[GUI.menuSelectedItem] >= PlayerProfile.heroCardCountMax[GUI.menuSelectedItem]) {
                        myPlayer.avatarid = GUI.menuSelectedItem;
                        myPlayer.avatarid = GUI.menuSelectedItem;
                    }
                }

                GUI.renderNavigateInstructions(true, true, new GUIListener() {public void onSelected() {GUI.setDefaultSelected(0); initMenu(); GameState = 14;}});
                break;

            case 20: {
                // magic sign unlock
                tx = (Render.width >> 1) - 30;
                ty = (Render.height >> 1) - 30;
                // The shake offsets set on the previous frame are added here.
                tx += World.unlockShakeX;
                ty += World.unlockShakeY;
                // The shake offset is used for one frame and then zeroed, so each random shake
                // value set below shows for exactly one frame.
                World.unlockShakeX = 0;
                World.unlockShakeY = 0;

                Render.setARGB(180, 0, 0, 0);
                Render.fillRect(0, ty - 16, Render.width, 92);
                Render.setAlpha(255);

                renderMagicCircle();

                // each step uses six values: source x/y, width/height, offset x/y
                int[] sign = unlockSigns[World.unlockStepSign];
                // Each step's six values begin at index 6 of the sign's row. The last step (3)
                // reads indices 24 to 29, so every row needs at least 30 values.
                int offset = World.unlockStep * 6;
                Render.dest.set(tx + sign[offset + 10], ty + sign[offset + 11], tx + sign[offset + 10] + sign[offset + 8], ty + sign[offset + 11] + sign[offset + 9]);
                Render.src.set(sign[offset + 6], sign[offset + 7], sign[offset + 6] + sign[offset + 8], sign[offset + 7] + sign[offset + 9]);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);

                renderMenuTitle(World.signNames[World.unlockStepSign * 2]);

                // Only signs 0 to 7 have books. The level shown is one more than the number of
                // full 4-shard sets: 8 shards show "level 3".
                if (World.unlockStepSign < 8 && PlayerProfile.magicBookFoundCount[World.unlockStepSign] > 3) {
                    tx2 = PlayerProfile.magicBookFoundCount[World.unlockStepSign] / 4 + 1;
                    ty += 6;
                    GUI.renderText("level " + tx2, 0, GUI.textCenter, ty, 166, 0, 0);
                }

                ty = Render.height - 64;
                GUI.renderText(World.unlockStep + 1 + " / 4", 0, GUI.textCenter, ty, 240, 1, 2);
                GUI.renderText(World.signNames[World.unlockStepSign * 2 + 1], 0, GUI.textCenter, ty + 8, 240, 2, 0);

                // The sign shrinks by 0.3 per frame down to 1.0. On landing it plays the unlock
                // sound, shakes once and starts a 64-frame countdown. The early break skips the
                // confirm input until the countdown has run out.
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

                // During the first 16 countdown frames (64 down to 49) a smaller shake is added
                // every frame.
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
                    // Achievement 4 is granted when the fourth step (index 3) of a book sign is
                    // confirmed.
                    if (World.unlockStepSign < 8 && World.unlockStep == 3) {
                        unlockAchievement(4);
                    }
                    World.unlockStepSign = -1;
                    GameState = 6;
                }
                break;
            }

            case 21: {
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

                // The sign grows by 0.15 per frame until it reaches 3.0, while its alpha drops by
                // 2 each frame. The state returns to gameplay only after the growth ends.
                if (World.unlockSize < 3.0f) {
                    World.unlockSize += 0.15f;
                    break;
                }

                // This holds only for usingSigns index 0.
                if (World.unlockUseSign + 8 == 8) {
                    unlockAchievement(5);
                }

                World.unlockUseSign = -1;
                GameState = 6;
                break;
            }

            case 22:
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

                // Confirming with a complete set of cards unlocks that character. Cards 4 to 7
                // also grant achievements 26 to 29. The profile is saved on every confirm,
                // complete or not.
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

            case 64:
                // animation / game over screen
                if (((CoreAnimation) animation).animationTitle != "") {
                    // The chapter title is drawn only when the animation has a title.
                    renderChapter();
                }

                ((CoreAnimation) animation).renderPostLight(sprites);
                // The unlock summary and continue prompt appear only for the game-over animation.
                if (((CoreAnimation) animation instanceof GameOver)) {
                    renderMenuTitle("game over");
                    boolean achvUnlocked = true;
                    int newUnlocks = 0;

                    // A new unlock is anything the profile has not yet reached but this run has: a
                    // book with fewer than 4 shards in the profile and 4 or more found this run,
                    // or a monster under its kill threshold in the profile that this run met. This
                    // only works while the profile still holds its pre-run counts.
                    // syncUpdatedUnlocks() is called only when the player continues past this
                    // screen.
                    for (int i = 0; i < World.foundMagicBooks.length; i++) {
                        if (PlayerProfile.magicBookFoundCount[i] < 4) {
                            if (World.foundMagicBooks[i] >= 4) {
                                newUnlocks++;
                            }
                        }

                        // This only checks the profile's stored counts, so the achievement fires
                        // only if every book was complete before this run's finds are merged.
                        if (PlayerProfile.magicBookFoundCount[i] < 4) {
                            achvUnlocked = false;
                        }
                    }

                    if (achvUnlocked) {
                        unlockAchievement(18);
                    }

                    achvUnlocked = true;
                    // All of this is recomputed every frame while the screen is up, so
                    // unlockAchievement(16) and (17) are called repeatedly. The counts are not
                    // changed here.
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

                        // The unlocked icons are centred by their count at 14 px each. Three icons
                        // start at width/2 - 21 and end at width/2 + 21.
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

                                    // Any icon larger than 12 px is drawn at 12x12.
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
                    // The profile counts are merged only here, which keeps the summary above
                    // stable until the player continues.
                    GUI.renderXToContinue(new GUIListener() {public void onSelected() {syncUpdatedUnlocks(); initMenu();}});
                }
                break;

            case 65:
                // scrolling credits
                menuAlpha = 255;
                // At the ending the banner scrolls with the credits in place of the logo.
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

                // Each line is drawn only while it is between -8 and the bottom of the screen.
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
                // The credits scroll 1 px every 4 ticks.
                if (worldTicks % 4 == 0) {
                    menuStartOffset--;
                }
                
                // The touch back button is drawn and checked only on frames where a touch was just
                // released.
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
                    // Back is locked so the same press does not act on the menu.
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
            // The cursor is drawn only once the sprite sheets are loaded.
            if (sprites != null) {
                if (sprites[4] != null) {
                    // Menus use the GUI arrow cursor and gameplay uses the smaller in-game sprite.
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
}
