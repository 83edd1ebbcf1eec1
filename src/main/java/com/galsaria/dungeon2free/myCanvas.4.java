package com.galsaria.dungeon2free;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;

public class myCanvas extends ArcadeCanvas {

	static World myWorld = new World();
	static Player myPlayer, myPlayer2;
	static int tile, tx, ty, tx2, ty2;


	int menuFadeDelay;
	int menuBestiaryIndex;
	int menuBestiaryMaxFound;
	int menuFlagDelay;
	int menuPlayerSelected1;
	int menuPlayerSelected2;
	int menuStartOffset;
	float percent;

	static class FadeListener {
		public void onDone() {}
	}

	public final void renderInterfaceDungeon() {
		Light.resetLights();
		Spriter.resetSpriter();

		if (menuFadeDelay > 0) {
			menuFadeDelay--;
			if (menuFadeDelay==0){
				initFadeOut(new FadeListener() {
					@Override
					public void onDone() {
						// Keeping the counter positive during the fade stops the countdown from
						// starting another fade; after the fade-in it waits 2560 frames before
						// picking a new monster.
						menuFadeDelay=999;

						int focusOnMonster=Globals.getRandom(Monster.monsterList.length);

						// The draw repeats until it lands on a monster that is neither deleted nor
						// died, so at least one such monster must exist.
						while (Monster.monsterList[focusOnMonster].deleted || Monster.monsterList[focusOnMonster].died){
							focusOnMonster=Globals.getRandom(Monster.monsterList.length);
						}

						// Centres the camera on the monster: offset is its position minus half the
						// screen, e.g. x 500 on a 320 wide screen gives offsetX 340.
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

	int[] horizontalParallaxY = new int[10];
	int topParallaxType=2;

	public final void renderTopParallax() {
		int xf, yf;

		tx2=myPlayer.x + 9 - World.offsetX;
		ty2=myPlayer.y + 9 - World.offsetY;

		for (xf=0; xf < 10; xf++) {
			// This layer scrolls at twice the camera speed. The modulo makes the 64px strip tile
			// without a seam, e.g. offsetX 40 gives 80 % 64 = 16, so drawing starts at -16.
			ty=horizontalParallaxY[xf] - (World.offsetY << 1);


			if (ty > -14 && ty < Render.height) {
				tx=-((World.offsetX << 1) % 64);

				while (tx < Render.width) {
					// Strips within 16px of the player's centre are drawn at alpha 96 so the
					// player stays visible under them.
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

		// The same table gives the x positions of the vertical strips.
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


	public final void renderRadar(int xx, int yy) {
		int xf, yf;
		int mapX, mapY;
		int rx, ry;

		Render.setAlpha(140);
		// The radar shows a 48x48 tile window around the player; >> 4 turns pixels into 16px
		// tiles.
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
		// When the quest lies left of or above the window, the marker is pinned to that edge. When
		// it lies inside, the matching column or row moves it below.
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
				// Cells outside 2..254 are skipped, so every index stays inside the 256x256 maps.
				if (xf>1 && yf>1 && xf<255 && yf<255) {
					itemIndex=myWorld.itemMap[(yf*256)+xf];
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
		

		if (!myPlayer.died || (World.gameType==2 &&  !myPlayer2.died)) {
			tx = xx + 1;
			ty = yy + 1;
			Render.dest.set(tx, ty, tx + 1, ty + 1);
			Render.src.set(14, 14, 15, 15);
			Render.drawBitmap(sprites[4]);
		}

	}


	public final void renderScene() {
        Render.drawPaint(255, Globals.ambientLight[World.SpriteSet-1][4], Globals.ambientLight[World.SpriteSet-1][5], Globals.ambientLight[World.SpriteSet-1][6]);

		int xf=0, yf;
		ty=-World.offsetY;
		tx=-World.offsetX;

		for (xf=0; xf < 256; xf++) {
			if (tx > -16 && tx < Render.width) {
				ty=-World.offsetY;
				for (yf=0; yf < 256; yf++) {
					if (ty > -16 && ty < Render.height) {
						if (myWorld.getTile(xf, yf) != 6) {
							Render.setAlpha(myWorld.fogMap[(yf * 256) + xf]);
							tile=myWorld.renderMap[(yf * 256) + xf];
							Render.dest.set(tx, ty, tx + 16, ty + 16);
							// The tile number picks a 16x16 cell in a sheet 8 tiles wide: tile & 7
							// is the column, tile >> 3 the row. Tile 19 gives column 3, row 2, so
							// source (48,32)-(64,48).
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

		// The second pass draws only wall tiles (6), after the floor FX and sprite layers, so
		// walls cover them.
		tx=-World.offsetX;

		for (xf=0; xf < 256; xf++) {
			if (tx > -16 && tx < Render.width) {
				ty=-World.offsetY;
				for (yf=0; yf < 256; yf++) {
					if (ty > -16 && ty < Render.height) {
						tile=myWorld.renderMap[(yf * 256) + xf];
						if (tile>0) {
							if (myWorld.getTile(xf, yf) == 6) {
								// tx and ty are the loop cursors, so the height offset is undone
								// right after drawing.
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


        Spriter.renderSpritelist(sprites);
		//render fx that are over everything
		FX.renderFX(8,sprites);



	}



	public final void renderInventorySelect(int xpos, int ypos, Player myP, int myPlayer) {
		int tinvslot=0;
		int tinvslots=0;

		for (int f = 0; f < myP.characterItems[myPlayer].length; f++) {
			if (myP.characterItems[myPlayer][f]>=0) {
				tx2=myP.characterItems[myPlayer][f];
				ty2=m_Treasure.itemValues[tx2][2];

				int ix=m_Treasure.itemValues[tx2][3]; int iy=m_Treasure.itemValues[tx2][4];


				if (tx2!=1) {
					if (myPlayer == menuPlayerSelected1) {
						if (tinvslot == menuBestiaryIndex) {
							if (m_Treasure.isMagicScroll(tx2)) {
								// The highlighted icon is one icon height lower for scrolls and
								// four icon widths to the right for other items.
								iy += m_Treasure.itemValues[tx2][2] + 1;
							} else {
								ix += ((m_Treasure.itemValues[tx2][1] + 1) * 4);
							}
						}
					}
				}

				if (myPlayer == menuPlayerSelected1 && tinvslot == menuBestiaryIndex) {
					menuFlagDelay = f;
					menuPlayerSelected2=tx2;
				} else {
					Render.setAlpha(120);
				}

				if (menuStartOffset<0) {
					// && binds tighter than ||, so touchReleased only gates the touch test. A
					// cursor inside the 14px box selects the slot on its own.
					if ((GameInput.cursorX >= xpos && GameInput.cursorX <= xpos + 14 && GameInput.cursorY >= ypos && GameInput.cursorY <= ypos + 14) || (GameInput.touchX >= xpos && GameInput.touchX <= xpos + 14 && GameInput.touchY >= ypos && GameInput.touchY <= ypos + 14)  && GameInput.touchReleased) {
						GameInput.touchReleased=false;
						menuPlayerSelected1=myPlayer;
						menuBestiaryIndex=tinvslot;
						menuFlagDelay = f;
					}
				}

				Render.dest.set(xpos, ypos, xpos + m_Treasure.itemValues[tx2][1], ypos + m_Treasure.itemValues[tx2][2]);
				Render.src.set(ix, iy, ix + m_Treasure.itemValues[tx2][1], iy + m_Treasure.itemValues[tx2][2]);
				Render.drawBitmap(sprites[4]);
				Render.setAlpha(255);

				tinvslots=1;
				xpos += 14;
				tinvslot++;
			}
		}

		if (myPlayer == menuPlayerSelected1) {
			// This is the last valid slot index; it becomes -1 when the player has no items.
			menuBestiaryMaxFound = tinvslot-1;
		}

		if (tinvslots==0) {
			Render.setAlpha(120);
			GUI.renderText("no items", 0, GUI.textCenter, ypos + 16, 240, 0, 0);
			Render.setAlpha(255);
		}

	}

	public final void renderStatusBarInventory(int xpos, int ypos, Player myP) {
		boolean mirror=false;
		int ix, iy;

		// On the right half of the screen, icons run leftward, starting one slot to the left.
		if (xpos>Render.width>>1){
			xpos-=14;
			mirror=true;
		}

		for (int f = 0; f < myP.characterItems[myP.characterid].length; f++) {
			if (myP.characterItems[myP.characterid][f] >= 0) {
				tx2 = myP.characterItems[myP.characterid][f];
				ty2 = m_Treasure.itemValues[tx2][2];

				if (myP.characterItemsLife[myP.characterid][f] > 1) {
					ix=m_Treasure.itemValues[tx2][3];
					iy=m_Treasure.itemValues[tx2][4];
					if (myP.characterItemsLightup[myP.characterid][f]>0){
						if (m_Treasure.isMagicScroll(tx2)){
							iy+=m_Treasure.itemValues[tx2][2]+1;
						} else {
							ix += (m_Treasure.itemValues[tx2][1] + 1) * 4;
						}

						Render.setAlpha(180);
						// The bar is 12px at full life, e.g. life 5 of 10 gives 6px.
						percent=(12.0F/(float)myP.characterItemsLifeMax[myP.characterid][f])*((float)myP.characterItemsLife[myP.characterid][f]);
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

}
