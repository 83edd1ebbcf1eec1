package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.dungeon2free.animations.AnimationListener;
import com.galsaria.dungeon2free.animations.ArenaRoom;
import com.galsaria.dungeon2free.animations.GameOver;
import com.galsaria.dungeon2free.animations.Intro;
import com.galsaria.dungeon2free.animations.Teleportation;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
	
	static Object animation;
	static boolean isCheatOn;
	
	// MENU GUI
	int menuStartOffset, menuLeftXOffset, menuLeftXOffsetTarget, menuFlagFrame, menuFlagDelay, menuFlagFrame2, menuFlagDelay2;
	int menuPlayerSelected1, menuPlayerSelected2, touchedCharacter;
	int charSelectDelay;
	boolean menuPlayerReady1, menuPlayerReady2;
	int menuBestiaryIndex;
	int menuBestiaryMaxFound;
	String lockedMessage;
	int returnGameState;
	int characterSelectAlpha, menuAlpha;
	static int cineBar, cineBarTarget;
	int menuFadeDelay;
	static int tx, ty;
	int menuShake;
	static Player myPlayer, myPlayer2;
	static World myWorld = new World();
	
	static PlayerProfile activePlayer;
	
	// MUSIC
	int calmMusicVolume = 0;
	int fightMusicVolume = 0;
	
	boolean isCOOP = false;
	
	public final void renderControllerType(int x, int y, int cType) {
		switch (cType) {
			case 0: // GAMEPAD
				Render.dest.set(x+142, y+4, x+158, y+14);
				Render.src.set(227, 69, 242, 79); Render.drawBitmap(GUI.guiImage);
				break;
				
			case 1: // KEYBOARD
			// Mouse users also have a keyboard, so the keyboard icon is shown.
			case 2: // MOUSE (keyboard too so let's render the keyboard)
				Render.dest.set(x+145, y+5, x+158, y+13);
				Render.src.set(227, 80, 240, 88); Render.drawBitmap(GUI.guiImage); // draw keyboard icon
				break;
					
			// Type 3 draws no icon.
			case 3:
				break;
		}
	}
	
	public static final void renderHeroAvatarName(int x, int y, int player, boolean selected) {
		if (!PlayerProfile.characterUnlocks[player]) GUI.renderMenuOptionShort("     locked", x, y, selected);
		else GUI.renderMenuOptionShort("     "+Globals.characterName[player], x, y, selected);
	}
	
	public static final void renderHeroAvatar(int x, int y, int player, boolean selected) {
		int yoffset = 0; if (selected) {yoffset = 14;}
		if (!PlayerProfile.characterUnlocks[player]) {
			Render.dest.set(x, y, x+13, y+13); Render.src.set(244+(player*13), 280, (player+1)*13+244, 293); Render.drawBitmap(GUI.guiImage);
		} else {
			// Selected avatars use the sprite row 14px lower.
			Render.dest.set(x, y, x+13, y+13); Render.src.set(160+(player*13), 171+yoffset, 173+(player*13), 171+yoffset+13); Render.drawBitmap(GUI.guiImage);
		}
	}
	
	public final void renderHeroCard(int x, int y, int player, boolean selected) {
		// Shows the avatar card once selected or once all cards are collected. Otherwise it shows
		// the count, such as "3/5".
		if (selected || PlayerProfile.heroCardCount[player] >= PlayerProfile.heroCardCountMax[player]) {
			// render background with avatar
			Render.dest.set(x, y, x+29, y+34); Render.src.set(189, 81, 218, 115); Render.drawBitmap(GUI.guiImage);
			renderHeroAvatar(x+8, y+6, player, false);
		} else {
			// render background
			Render.dest.set(x, y, x+29, y+34); Render.src.set(220, 101, 249, 135); Render.drawBitmap(GUI.guiImage);
			// render amount of cards
			Render.setAlpha(120);
			GUI.renderText(""+PlayerProfile.heroCardCount[player]+"/"+PlayerProfile.heroCardCountMax[player], 0, x+9, y+26, 240, 1, 0);
			Render.setAlpha(255);
		}
	}
	
	/**
	 * Draws at the static tx/ty left by the last caller, such as renderMenuTitle.
	 */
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
			// Step glyphs are drawn only for steps already reached.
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
	
	/**
	 * Draws 5 pips of 6px with 1px gaps. Pips below value are filled. Example: value 3 gives 3
	 * filled and 2 empty. Values above 5 show all filled, and values 0 or below show none.
	 */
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
		// Centers the 158px panel. This also overwrites the shared static tx/ty.
		tx = (Render.width>>1) - 79; ty = 20;
		Render.dest.set(tx, ty, tx+158, ty+25); Render.src.set(98, 220, 256, 245); Render.drawBitmap(GUI.guiImage);
		ty+=10;
		GUI.renderText(text, 0, GUI.textCenter, ty, Render.width, 0, 2);
	}
	
	public static final void renderInstructionText(String text) {
		// Overwrites the shared static ty.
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
				// Message id -1 shows the buy prompt in place of message text.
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
		// With pointer input nothing is highlighted at first (-1).
		if (GameInput.isMouse || GameInput.isTouchscreen) {menuBestiaryIndex = -1;}
		GameState = 66;
	}
	
	public final void initCharacters() {
		GUI.menuSelectedItem = 0; GameState = 19;
		GUI.menuSelectedItem = 0;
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
			// An entry counts as found once its found count reaches the threshold in column 4 of
			// its bestiary data.
			if (PlayerProfile.bestiaryFoundCount[i] >= Globals.bestiaryData[i][4]) {menuBestiaryMaxFound++;}
		}
		if (menuBestiaryMaxFound > 0) {unlockAchievement(16);}
		// Slides in from the right edge toward a centered 160px panel.
		menuStartOffset = 0; menuBestiaryIndex = -1; menuLeftXOffsetTarget = (Render.width>>1)-80; menuLeftXOffset = Render.width; // slide in menu
		GameState = 15;
	}
	
	public final void initCredits() {
		// initMenu sets GameState to 4, so credits state 65 has to be set after it.
		initMenu(); GameState = 65; menuStartOffset = Render.height+8;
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
		// The menu background is a live level-1 cave. The random table is filled before seeded
		// mode is turned on, and the tileset is loaded before the cave is generated.
		myWorld.newGame(1); World.level = 1; Globals.fillRandomTable(10, 200, 320);
		Globals.getRandomSeeded = true; loadTileset();
		myWorld.generateCave(true); myWorld.removeAllFog();
		// remove every active monster except types 1 to 4
		for (int i = 0; i < Monster.monsterList.length; i++) {
			Monster m = Monster.monsterList[i];
			if (!m.deleted && !m.died) {
				// Only monsters of types 1 to 4 stay alive on the menu map.
				if (m.myType != 2 && m.myType != 1 && m.myType != 4 && m.myType != 3) {
					m.deleted = true;
				}
			}
		}
		menuFadeDelay = 1;
		// MUSIC
		calmMusicVolume = 60; fightMusicVolume = 0; Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		myPlayer.gameInit();
		// Spawning comes last because the start coordinates come from the generated cave.
		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);	
	}
	
	public final void initNewgame(boolean loadGame, int type) {
		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		cineBar = 0; cineBarTarget = 0;
		// Copies profile progress into the run's counters before the run is reset and started.
		for (int i1 = 0; i1<World.slayedMonsterTypes.length; i1++) {World.slayedMonsterTypes[i1] = PlayerProfile.bestiaryFoundCount[i1];}
		for (int i1 = 0; i1<World.foundMagicBooks.length; i1++) {World.foundMagicBooks[i1] = PlayerProfile.magicBookFoundCount[i1];}
		for (int i1 = 0; i1<World.dungeonProgressUnlocked.length; i1++) {World.dungeonProgressUnlocked[i1] = PlayerProfile.dungeonProgressUnlocked[i1];}
		resetGame(type);
		if (loadGame) {
			if (World.gameType==0) {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2");
				activePlayer.saveGameLoadCount++; World.loadGameCount++;
				// From the second load on, each load halves the score. Example: 1000 becomes 500.
				// The file is saved right away so the raised load count sticks.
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
			// The tileset must follow the loaded dungeon's SpriteSet, not the default 1 set in
			// resetGame.
			World.forceTileset = World.SpriteSet; loadTileset();
			GameState = 52;
		} else {
			activePlayer.clearGamefile("hol2", isCOOP);
			// Type 1 skips character select with a fixed single-character party.
			if (type==1) {
				myPlayer.characterParty[0] = 1;
				myPlayer.setBaseLife(); myPlayer.setAvatar();
				GameState = 52;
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
		// Co-op adds the second player and switches the game type to 2.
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
		// Pointer input starts with no highlighted item.
		if (GameInput.isMouse || GameInput.isTouchscreen) {GUI.menuSelectedItem = -1;
		} else {GUI.menuSelectedItem = 0;}
		menuBestiaryIndex = 0;
		touchedCharacter = -1;
		menuPlayerSelected1 = 0;
		menuPlayerSelected2 = 1;
		menuPlayerReady1 = false; menuPlayerReady2 = false;
		GameState = 55;
		// Co-op uses its own select state.
		if (isCOOP) {GameState = 56;}
	}
	
	public final void initDialogLocked(int toState, String message) {
		lockedMessage = message;
		// State to go back to when the locked dialog closes.
		returnGameState = toState;
		GameState = 63;
	}
	
	public final void initGameOver() {
		menuFlagFrame = Globals.getRandomForcedUnseeded(6); menuFlagDelay = 2;
		menuFlagFrame2 = Globals.getRandomForcedUnseeded(6); menuFlagDelay2 = 4;
		// The save is cleared, so a run that ended in death can't be loaded again.
		activePlayer.clearGamefile("hol2", isCOOP);
		// With cheats on, no XP, averages, best scores, settings save or score upload happen. The
		// save file is still cleared.
		if (!isCheatOn) {
			if (activePlayer.playerAverageLevel<=0) {activePlayer.playerAverageGames = 0; activePlayer.playerAverageLevel = 0;}
			switch (World.gameType) {
				case 0:
					if (World.level > activePlayer.playerXPLevel+1) {
						// award rank XP points for the reached level
						int points = 0;
						// XP is awarded only when the reached level beats rank+1. Example: rank 2,
						// level 12 gives 12*(6-2)=48, plus 10 for level 10+, so 58 points. From
						// rank 6 up it is level*1.5, so level 12 gives 18+10=28.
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
					// Halving running average, not a true mean. Example: average 8 and level 12
					// give 10.
					activePlayer.playerAverageGames++; activePlayer.playerAverageLevel = (activePlayer.playerAverageLevel+World.level)/2;
					break;
					
				case 1:
					// Survival mode records and uploads the visual level, so World.level is
					// overwritten before the best-score check and the upload.
					World.level = World.visualLevel;
					if (World.score>activePlayer.bestScoreSurvive) {
						activePlayer.bestScoreSurvive = World.score; activePlayer.bestDungeonSurvive = World.level;
					}
					break;
			}
			if (activePlayer.playerXPpoints<0) {activePlayer.playerXPpoints=0;
			} else {
				if (activePlayer.playerXPpoints>499) {
					// Every 500 points becomes one rank. Example: 1230 points become 230 and rank
					// +2. Negative totals are clamped to 0 instead.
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
		// Unlocks are synced before returning to the menu.
		initAnimation(2, false, new AnimationListener() {@Override public void onDone() {syncUpdatedUnlocks(); initMenu(); if (myAds!=null) {myAds.showInterstitial();}}});
	}
	
	public final void InitPauseMenu() {
		GameState = 54;
		Audio.stopFootSteps();
		GUI.setDefaultSelected(0);
	}

	/**
	 * Plays cutscene id only once per profile: a seen id returns false and changes nothing, unless
	 * force is set or id is 2, which always plays. Any id from 1 to 4 sets the seen flag and state
	 * 64.
	 */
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
		GameState = 64;
		return true;
	}
	
}
