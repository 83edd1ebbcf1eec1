package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {
	
	// PLAYERS
	boolean isCOOP=false;
	static Player[] myGhosts = new Player[2];
	
	static PlayerProfile activePlayer;
	static int tile, tx, ty, tx2;
	static boolean isCheatOn;
	

	static boolean fadeSlow;
	static int cineBar, cineBarTarget;

	public static int kbInventory, kbRange, kbMelee, kbCharswap;

	static Player myPlayer, myPlayer2;

	static int playerControllerType1=0;
	static int playerControllerType2=1;

	static World myWorld = new World();
	
	static class FadeListener {
		public void onDone() {}
	}
	
	@Override
	public final void GameLoop() {
		// called at the target framerate. 

		
		// GFX: If current framerate is low, turn of shiny floors.
		if (Render.myFramerate<50) {
			// Shiny floors are switched off here but never switched back on.
			World.shinyFloors=false;
		}
		
		// Lights and sprites are rebuilt every frame, so both lists are cleared before anything
		// adds to them.
		Light.resetLights();
		Spriter.resetSpriter();

		handleInput();
		
		myWorld.clearItemMap(false);

		Player.updatePlayers(myWorld);
		myWorld.handleCamera(myPlayer, myPlayer2);
		myWorld.destroyWalls();
		myWorld.update();


		// CINEMATIC BARS FOR X-RATIO
		if (myWorld.CameraTakeOver || myPlayer.aiState==1 || (isCOOP && myPlayer2.aiState==1)) {
			cineBarTarget=16;
		} else {
			cineBarTarget = 0;
		}
		
		
		
		// Ambient particles and bullets are only added while the framerate is above 54.
		if (Render.myFramerate>54) {
			if (World.SpriteSet==12) {
				// spawn particles above visible, unfogged tiles 12 and 60
				tx = -World.offsetX;
				// The map is 256x256 tiles of 16 pixels. A tile counts as visible while any part
				// of it is on screen, so a left edge at -15 is still included.
				for (int x=0;x<256;x++) {
					if (tx>-16 && tx<Render.width) {
						ty = -World.offsetY;
						for (int y=0;y<256;y++) {
							if (ty>-16 && ty<Render.height) {
								tile=myWorld.renderMap[x+y*256];
								if (myWorld.getFog(x, y)>0) {
									if (tile==12 || tile==60) {
										// tx is in screen space, so offsetX is added back to get
										// world coordinates.
										FX.addFX(16, World.offsetX+tx+Globals.getRandomForcedUnseeded(14), World.offsetY+ty+16, 2, myWorld);
									}
								}
							}
							ty+=16;
						}
					}
					
					tx+=16;
				}
			}
		
			if (World.SpriteSet==14) {
				Bullets.addBullet(5,0,7, World.offsetX+Globals.getRandom(Render.width), World.offsetY+Globals.getRandom(Render.height), 1, 0,0, myWorld);
			}
		}


		// ADD AMBIENT LIGHT
		tx=World.offsetX+(Render.width>>1);
		ty=World.offsetY+(Render.height>>1);
		// The light is placed at the screen centre (offsets cancel), e.g. (160,120) on a 320x240
		// view. SpriteSet is 1-based here, so 0 would index out of range.
		Light.addLight(
				tx-World.offsetX,
				ty-World.offsetY, Globals.ambientLight[ World.SpriteSet-1 ][0],4, Globals.ambientLight[ World.SpriteSet-1 ][1]/256f, Globals.ambientLight[ World.SpriteSet-1 ][2]/256f, Globals.ambientLight[ World.SpriteSet-1 ][3]/256f, 0.6f);

		// ATTACH SUPPORT PARTY
		myGhosts[0].avatarid=myPlayer.characterParty[1-myPlayer.characterid];
		myGhosts[0].died=false;
		// The ghost follows the ninth entry of the player's position trail, so ghostX and ghostY
		// need at least 9 entries.
		tx=myPlayer.ghostX[8];
		ty=myPlayer.ghostY[8];
		tx2+=8;
		myGhosts[0].updateNPC(myWorld, myPlayer, tx, ty);
		if (myGhosts[0].avatarid==2) {
			addWizardLight(myGhosts[0].x,myGhosts[0].y,myGhosts[0].MirrorFrame);
		} else if (myGhosts[0].avatarid==5) {
			addMageLight(myGhosts[0].x,myGhosts[0].y,myGhosts[0].MirrorFrame);
		}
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
		
		Player.addPlayerToSpriter(myPlayer, myPlayer.alpha);
		if (World.gameType==2) {
			Player.addPlayerToSpriter(myPlayer2, myPlayer2.alpha);
		}

		
		Monster.updateMonster(myWorld);
		FX.updateFX(myWorld);
		Bullets.updateBullets(myWorld);

		updateFade();

		// move cinematic bars one step towards their target
		if (cineBar<cineBarTarget) {
			cineBar++;
		} else if (cineBar>cineBarTarget) {
			cineBar--;
		}
			
		// Game logic runs on every call, but drawing only happens on every frame when fps60 is
		// set, otherwise on even frames only, so half the updates go undrawn.
		if (Render.fps60 || ( Render.frameCounter%2==0)) {
			renderScene();	
			renderFader();
		}
			
		
		
		// Achievements are only checked outside co-op. Each flag is reset when handled, so every
		// unlock fires once.
		if (!isCOOP) {
			// TRIGGER ACHS
			for (int z=0;z<=1;z++) {
				if (myPlayer.characterPartyLevelUp[z]) {
					// The level-up flag stays set until that character is exactly level 5.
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
			
			// questTypeCompleted is not reset here, so it is recorded again on every frame while
			// it is 0 or more.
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
			World.doDialog=false;
			GUI.buttonHover=-1;
			cineBarTarget=16;
			GameState=60;
			if (myAds!=null) {
				myAds.showBanner();
			}
		} else if (World.unlockStepSign>=0) {
			GameState=20;
			Audio.playSound(Audio.FX_SWORDHIT);
		} else if (World.unlockUseSign>=0) {
			GameState=21;
			Audio.playSound(Audio.FX_OPENCHEST);
		} else if (World.unlockCollectCard>=0) {
			GameState=22;
			Audio.playSound(Audio.FX_OPENCHEST);
		} else if (World.doTheEnd && !inFade()) {
			initFadeOut(new FadeListener() {
				@Override
				public void onDone() {
					initGameOver();
					activePlayer.clearGamefile("hol2",isCOOP);
					syncUpdatedUnlocks();
					initCredits();
					World.doTheEnd=true;
				}
			});
			fadeSlow=true;
		
		} else if (World.exitLevel && !inFade()) {
			if (World.isArenaRoom) {
				unlockAchievement(11);
			}
			initFadeOut(new FadeListener() {
				@Override
				public void onDone() {
					int prevLevel=World.level;
					// A warp can skip several levels at once. Outside co-op the result is capped
					// at 50 so the level-50 achievement still fires; for example 48 + 5 = 53
					// becomes 50.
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
					World.seedX=Globals.getRandomForcedUnseeded(9999);
					World.seedY=Globals.getRandomForcedUnseeded(9999);
					World.seedZ=Globals.getRandomForcedUnseeded(9999);

					// Because of the else-if, a warp crossing both 10 and 30 in one step unlocks
					// only achievement 7; for example 8 + 25 = 33 gives 7 but not 8.
					if (World.level>=10 && prevLevel<10) {
						unlockAchievement(7);
					} else if (World.level>=30 && prevLevel<30) {
						unlockAchievement(8);
					}
						
					loadTileset();

					// With the cheat on nothing is saved, and game type 1 is never saved here.
					if (!isCheatOn) {
						if (World.gameType==0) {
							// SAVEDATA
							activePlayer.saveGameLoadCount=0;
							activePlayer.saveGamefile(myWorld,myPlayer,"hol2");

						} else if (World.gameType==2) {
							activePlayer.saveGameLoadCount=0;
							activePlayer.saveGamefile(myWorld,myPlayer,"hol2",myPlayer2);
						}
					}
					
					// An interstitial is shown at level 5 and at every multiple of 8 (8, 16, 24
					// ...).
					if ((World.level==5 || World.level%8==0)) {
						if (myAds!=null) {
							myAds.showInterstitial();
						}
					}
						
					GameState=52;
				}
			});
		}

		if (World.isGameOver) {
			activePlayer.clearGamefile("hol2",isCOOP);
			World.isGameOver=false;
		}
	}

	/**
	 * The small light sits at x+15 or at x+3 depending on the mirror flag, and a larger glow is
	 * added at x+9, y+9.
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
	 * This uses the same layout as addWizardLight, with the first and third colour arguments
	 * swapped.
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


	public final void handleInput(){
		// Aim mode and direction flags are cleared every frame before any handler runs, so a
		// released key stops movement. An active console leaves player 1 idle.
		myPlayer.mouseAim=false;
		myPlayer.autoAim=true;
		myPlayer.twinStick=false;
		
		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.downPressed=false;
		myPlayer.upPressed=false;

		if (myConsole!=null && myConsole.isConsoleActive()) {
			return;
		}
		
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
				switch (playerControllerType1) {
					case 0:
						handleKeyboardMouseInput(myPlayer);
						break;
	
					case 1:
						handleGamepadInput(myPlayer,0);
						break;
	
					case 2:
						handleGamepadInput(myPlayer,1);
						break;
						
					case 3:
						handleTouchInput(myPlayer);
						break;
				}
			}
	
			if (!myPlayer2.died) {
				switch (playerControllerType2) {
					case 0:
						handleKeyboardMouseInput(myPlayer2);
						break;
	
					case 1:
						handleGamepadInput(myPlayer2,0);
						break;
	
					case 2:
						handleGamepadInput(myPlayer2,1);
						break;
						
					case 3:
						handleTouchInput(myPlayer2);
						break;
				}
			}
			

		} else {
			// Single player accepts keyboard, first gamepad and touch together, and later handlers
			// can override earlier ones.
			if (!myPlayer.died) {
				// LET keyboard and gamepad control the same player.
				handleKeyboardMouseInput(myPlayer);
				handleGamepadInput(myPlayer,0);
				handleTouchInput(myPlayer);
			}
		}

		if (GameState==6) {
			if (
					(GameInput.backPressed && !GameInput.backLocked)
					||
					(GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked)
			) {
				// Only the source that opened the pause menu is locked, so the same press is not
				// read again inside the menu.
				if (GameInput.backPressed) {
					GameInput.backLocked=true;
				} else {
					GameInput.gamepads[0].BUTTON_SPECIAL2locked=true;
				}
				InitPauseMenu();
			}
		}

	}
	
	public final void handleKeyboardMouseInput(Player player) {
		// A cursor at 0 on either axis counts as no mouse position, so auto-aim stays on.
		if (GameInput.cursorX>0 && GameInput.cursorY>0) {
			tx=player.x-World.offsetX;
			ty=player.y-World.offsetY;

			player.mouseAim=true;
			player.autoAim=false;
			// The cursor offset from the player is scaled so that a distance of 160 pixels maps to
			// 256.
			player.stick2OffsetX=(int)(((GameInput.cursorX-tx)/160)*256);
			player.stick2OffsetY=(int)(((GameInput.cursorY-ty)/160)*256);
		}


		if (GameInput.keyboardPressed[GameInput.kbAction] || GameInput.mbLeft) {
			if (GameInput.mbLeft) {
				GameInput.mbLeftLocked=true;
			} else {
				GameInput.keyboardLocked[GameInput.kbAction]=true;
			}
			player.actionPressed=true;
		} else if (GameState==56) {
			player.actionPressed=false;
			player.actionReleased=true;
		}
		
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
	
		// Inventory opens only in game type 0. The lock makes a held key open it once per press.
		if ( World.gameType==0 && GameInput.keyboardPressed[kbInventory] && GameInput.keyboardLocked[kbInventory]==false) {
			GameInput.keyboardLocked[kbInventory]=true;
			initInventory();
		}

		if (!World.isArenaRoom) {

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
			
			if (GameInput.scrollWheelUp) {
				// The wheel flags are cleared here so one notch swaps the character once.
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
	
}
