package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {

	static int cineBar;

	static Player myPlayer, myPlayer2;
	static int tx,ty;
	float percent;

	public final void renderNewStatusbar(int x, int y, Player player){
		// blink the status bar when life is low
		if (player.life<80) {
			// While life is under 80, the bar is hidden for 12 of every 24 ticks, which makes it
			// blink.
			if ((worldTicks%24)<12) {
				return;
			}
		}
		// Positions left of screen centre get the left-aligned layout. Player two is passed
		// Render.width-10, so it takes the mirrored branch.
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

			// Life bar width is 0..32 px. For example, maxLife 200 and visualLife 100 give 16 px.
			// The source is cut to the same width, so the bar is cropped rather than stretched.
			percent = (32f / player.maxLife) * player.visualLife;
			Render.dest.set((x+20),y+5,(x+20)+(int)percent,y+7);
			Render.src.set(0,233,0+(int)percent,235);
			Render.drawBitmap(GUI.guiImage);

			// The overlay fades with life. For example, maxLife 200 and visualLife 50 give alpha
			// 63.
			Render.setAlpha((int)((255f / player.maxLife) * player.visualLife));
			Render.dest.set((x+20),y+5,(x+20)+(int)percent,y+7);
			Render.src.set(0,236,0+(int)percent,238);
			Render.drawBitmap(GUI.guiImage);
			Render.setAlpha(255);

			Render.setAlpha(240);
			GUI.renderText(Integer.toString(player.life), 0, x+25,y+2,240, 0, 0);
			Render.setAlpha(255);

			for (int i=0;i<player.continueCount;i++) {
				Render.dest.set(((x+20))+(5*i),y+13,(x+24)+(5*i),y+17);
				Render.src.set(0,245,4,249);
				Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest,World.unlockStatusBarSignSize);
			}

			// XP bar width is 0..24 px. For example, maxXP 100 and xp 25 give 6 px.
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
			// The mirrored bars are anchored at x+37 and grow leftward.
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

			// This moves the shared level text to x+45, inside the right-side avatar frame.
			x+=38;
		}

		GUI.renderText(Integer.toString(player.characterLevel[player.characterid]),0, x+7, y+14, 30, 0, 3);
	}

	public final void renderStatusbar() {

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

		// A nonzero cineBar draws letterbox bars and skips the rest of the HUD. The boss bar above
		// is still drawn.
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



		// In two-player mode the counters sit in a row along the bottom, 64 px apart. Otherwise
		// they stack at the top right, 10 px apart. There, tx -= 10 undoes the previous tx += 10.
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

	public final void renderControls() {
		if (GameInput.isTouchscreen) {
			Render.setAlpha(120);
			// -99 marks a joystick that has not been placed yet
			if (GameInput.joystick1CenterX==-99) {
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

			// This second button is not shown in arena rooms.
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

}
