/*
 * Runs a boss that hit never damages and that has no movement code here. When a player comes
 * close, it plays a timed sequence of speech bubbles and then sets the world's doTheEnd flag.
 * update counts frames in speechTriggerCounter and calls addSpeech whenever the counter equals the
 * next row's time. render draws extra sprite parts over the body, including five spikes that swing
 * back and forth. The speech position and spike angles are static, so every instance shares them
 * and they persist between calls.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.Spriter;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Kingloot {
	// AI states
	public static final int aiKLootIdle = 0;
    public static final int aiKlootActivated = 1;
	public static final int aiKLootAnimation = 2;


	// speech trigger properties
	public final static int propTime = 0;
	public final static int propLine = 1;
	public final static int propCoordX = 2;
	public final static int propCoordY = 3;
	public final static int propChatSound = 4;

	// spike properties
	final static int propDestX = 0;
	final static int propDestY = 1;
	final static int propSourceX = 2;
	final static int propSourceY = 3;
	final static int propWidth = 4;
	final static int propHeight = 5;
	final static int propPivotX = 6;
	final static int propPivotY = 7;
	final static int propRotate = 8;
	final static int propRotateAdd = 9;


	public static final int aiKLootDied = 999;
	
	
	/**
	 * Each row holds the counter frame at which it shows, a speech line id, its position and a
	 * chat sound. Times must increase: a row whose time the counter has already passed never
	 * matches, and the script stops there.
	 */
	public static final int[][] speechTriggers =  {
			{0 ,27 ,-999 ,-999 ,1},
 			{0 ,28 ,-999 ,-999 ,1},
            {0 ,29 ,-999 ,-999 ,1},
            {0 ,30 ,-999 ,-999 ,1},
            {140 ,31 ,-1 ,-1 ,2},
            {290 ,32 ,-999 ,-999 ,1},
            {490 ,33 ,-999 ,-999 ,1},
            {590 ,34 ,-999 ,-999 ,1},
            {680 ,35 ,-1 ,-1 ,2},
            {890 ,36 ,-999 ,-999 ,1},
            {970 ,37 ,-999 ,-999 ,1},
            {1030 ,38 ,-999 ,-999 ,1},
            {1190 ,39 ,-1 ,-1 ,2},
            {1400 ,40 ,-999 ,-999 ,1},
            {1550 ,41 ,-999 ,-999 ,1},
            {1700 ,42 ,-1 ,-1 ,2},
            {2000 ,43 ,-999 ,-999 ,1},
            {2150 ,44 ,-999 ,-999 ,1},
            {2250 ,45 ,-1 ,-1 ,2},
            {2400 ,46 ,-999 ,-999 ,1},
            {2550 ,47 ,-999 ,-999 ,1},
            {2700 ,48 ,-1 ,-1 ,2},
            {2850 ,49 ,-999 ,-999 ,1},

            {3000 ,50 ,-1 ,-1 ,2},
            {3150 ,51 ,-999 ,-999 ,1},

	};
	
	
	/**
	 * Rows are read through the prop indices above; render changes rotate and rotateAdd every
	 * call, so this table holds live animation state.
	 */
	static final int[][] spikes = {
			// x, y, source sprite x, y, width, height, rotate origin x,y, rotate initial angle, rotate direction
			{0, -1, 140, 566, 21, 20, 15, 16, 0, 4},
			{20, -16, 162, 567, 17, 24, 8, 24, 0, -4},
			{38, -17, 180, 567, 17, 20, 9, 20, 0, 6},
			{54, -16, 198, 567, 16, 25, 8, 25, 0, -3},
			{72, -1, 215, 566, 21, 21, 3, 20, 0, 5},
	};
	
	public static int speechTriggerID = 0;
	/**
	 * Reset only when the idle state starts the speech, not by init.
	 */
	public static int speechTriggerCounter = 0;
	
	public final static void init(Monster m){
		speechTriggerID = 0;

		m.w = 93; m.h = 54; m.x-=4; m.y-=48;
		m.fireDelay = 0;
		m.monsterIDX = 19;
		
		m.targetX = m.x; m.targetY = m.y;
		
		m.aiState = aiKLootIdle;
		
        m.xOffset = 139;
        m.yOffset = 512;
		
		m.dangerLevel = 100;
		
		// Energy plays no part, because hit rejects every bullet.
		m.energy = 10;
		m.strength = 10;

	}

	
	public final static void update(Monster m, World w, Player p, Boolean collision){
		if (m.fireDelay > 0) {
            m.fireDelay --;
        }else {
            // Outside a countdown, a roll above 95 starts a new one of 16 plus myRandom(32)
            // frames; render draws an extra sprite while it is above 16.
            if (m.myRandom(100)>95) {
                m.fireDelay = 16 + m.myRandom(32);
            }
        }

		if (m.aiState == aiKLootDied) {
			return;
		}

		// Swaps between body frames 139 and 230 every 25 frames: 24 countdown frames plus the
		// swap.
		if (m.animDelay>0){
			m.animDelay--;
		}else{
			if (m.xOffset == 139) {
				m.xOffset = 230;		
			}else{
				m.xOffset = 139;				
			}
			m.animDelay = 24;
		}

		switch (m.aiState) {
			case aiKLootAnimation:
				// Until 16 rows have been passed, normal walk speed is forced on for player 0 and,
				// in a two-player game, for player 1.
				if (speechTriggerID < 16) {
					Player.playerList[0].normalWalkSpeed = true;
					if (World.gameType == 2){
                    	Player.playerList[1].normalWalkSpeed = true;
					}
				}
				// The test is for equality, so a row fires only on the exact frame its time
				// matches.
				if (speechTriggerID < speechTriggers.length && speechTriggers[speechTriggerID][propTime] == speechTriggerCounter) {
					addSpeech(m, w);
				} else if (speechTriggerID >= speechTriggers.length && !w.doTheEnd) {
					// Runs once, on the first frame after the last line has been shown.
					w.doTheEnd = true;
					// Reached when the index passes the 25th and last row, one frame after the
					// counter meets its time of 3150.
					w.slayedMonsterTypes[m.monsterIDX]++;
				}
				
				speechTriggerCounter++;
				
			break;

			case aiKLootIdle:
				if (m.playerNear(p, 36, false)) {
					m.aiState = aiKLootAnimation;
					speechTriggerCounter = 0;
					speechTriggerID = 3;
					addSpeech(m, w);
				}
			break;
			
		}

		m.signalPlayers(w);
		
		Light.addLight((m.x + 11 - World.offsetX), (m.y + 27 - World.offsetY), 96, 5, 1f, 0.8f, 0f, 1f);
		Light.addLight((m.x + 29 - World.offsetX), (m.y + 31 - World.offsetY), 48, 5, 1f, 0.8f, 0f, 1f);
		Light.addLight((m.x + 51 - World.offsetX), (m.y + 26 - World.offsetY), 96, 5, 1f, 0.8f, 0f, 1f);

        // Every 14th world tick, with sprite set 12 and a nonzero speed, two effects spawn at
        // fixed points.
        if (m.onScreen &&  World.SpriteSet == 12) {
            if (World.worldAge % 14 == 0) {
                if (m.xSpeed != 0 || m.ySpeed != 0) {
                    FX.addFX(23, m.x + 7, m.y + 14, 3, w);
                    FX.addFX(23, m.x + 11, m.y + 14, 1, w);
                }
            }
        }
	}
	
	
	
	
	public final static void render(Monster m, World w){
		// A 10x8 piece sits at x+43 on the top edge and draws above the spikes (depth +64 against
		// +48).
		int dx = (m.x + 43) - World.offsetX;
		int dy = (m.y) - World.offsetY;
		Render.dest.set(dx, dy, dx + 10, dy + 8);
		Render.src.set(171, 499, 171 + 10, 499 + 8);
		Spriter.addSprite(Render.dest, Render.src, m.SpriteSet, m.alpha, 0, m.depth + 64);
		
		
		for (int i = 0; i<spikes.length; i++){
			dx = (m.x + spikes[i][propDestX]) - World.offsetX;
			dy = (m.y + spikes[i][propDestY]) - World.offsetY;
			Render.dest.set(dx, dy, dx + spikes[i][propWidth], dy + spikes[i][propHeight]);
			Render.src.set(spikes[i][propSourceX], spikes[i][propSourceY], (spikes[i][propSourceX] + spikes[i][propWidth]), (spikes[i][propSourceY] + spikes[i][propHeight]));
			Spriter.addSprite(Render.dest, Render.src, m.SpriteSet, m.alpha, (spikes[i][propRotate]>>2), m.depth + 48, spikes[i][propPivotX], spikes[i][propPivotY], false);
			
			// The angle's step turns back toward the centre once the angle passes 16 either way,
			// capped at 8. Spike 0 from 0 with step 4 gives 4, 8, 12, 16, 20; the step then drops
			// to 3 and the angle goes 23, 25, 26 before turning back. Drawing uses rotate>>2, so
			// 26 is passed as 6.
			spikes[i][propRotate] += spikes[i][propRotateAdd];
			
			if (spikes[i][propRotate] > 16){
				if (spikes[i][propRotateAdd] > -8) spikes[i][propRotateAdd]--;
			}else if (spikes[i][propRotate] < -16){
				if (spikes[i][propRotateAdd]<8) spikes[i][propRotateAdd]++;
			}
		}
		
		// Drawn only for the first part of the random countdown set in update, while it is above
		// 16.
		if (m.fireDelay>16) {
			dx = (m.x) - World.offsetX;
			dy = (m.y) - World.offsetY;
			Render.dest.set(dx + 30, dy + 26, dx + 30 + 31, dy + 26 + 13);
			Render.src.set(182, 494, 182 + 31, 494 + 13);
			Spriter.addSprite(Render.dest, Render.src, m.SpriteSet, m.alpha, 0, m.depth + 64);
		}
	}
	
	
	/**
	 * Shows the row at speechTriggerID and advances the index; callers must first check that the
	 * index is inside the table, as update does.
	 */
	public final static void addSpeech(Monster m, World w) {
		int dx = speechTriggers[speechTriggerID][propCoordX];
		int dy = speechTriggers[speechTriggerID][propCoordY];
		
		// -999 in both coordinates anchors the bubble at the monster's horizontal centre, 24 below
		// its top; any other values are used as given.
		if (speechTriggers[speechTriggerID][propCoordX]==-999 && speechTriggers[speechTriggerID][propCoordY]==-999) {
			dx = (m.x + (m.w>>1));
			dy = (m.y + 24);
			
			if (m.aiState!=aiKLootAnimation){
				w.setCameraTakeOver(m.x, m.y, 40);
				w.setCameraQuest(m.myQuestID);
			}
		}		

		FX.addFX(19, dx, dy, speechTriggers[speechTriggerID][propLine], w);
		// Chat sound 0 plays the first chat effect and any other value plays the second.
		if (speechTriggers[speechTriggerID][propChatSound]==0){
			Audio.playSoundPitched(Audio.FX_CHAT1);
		}else{
			Audio.playSoundPitched(Audio.FX_CHAT2);
		}
		speechTriggerID++;
	}
	
	
	
	
	
	
	
	
    /**
     * Every bullet is rejected, so hits never damage or kill this monster.
     */
    public final static boolean hit(Monster m, Bullets b , World w){
        return false;
    }
}
