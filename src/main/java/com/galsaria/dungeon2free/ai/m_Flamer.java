/*
 * Drives a fireball-shooting miniboss through a state machine held in the monster's aiState and
 * aiCountdown fields. init sets size, sprite frame, stats and the starting state. update runs once
 * per frame: it adds light, animates the sprite, advances the current state, steers the monster at
 * the player once activated, and damages the player on contact. hit is called when a bullet
 * strikes; it applies damage and moves the monster into the hit or died state. A quest flamer
 * stays hidden in a waiting state until the players are inside its room, then runs a short intro
 * before fighting.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Flamer {
	// AI states
	public final static int aiFlamerIdle = 0;
	public final static int aiFlamerHit = 2;
	public final static int aiFlamerShootFireball = 3;
	
	
	
	/**
	 * States 1 and 4 belong to quest flamers only; update skips movement and contact damage in
	 * both.
	 */
	public final static int aiFlamerQuestIdle = 1;
	public final static int aiFlamerQuestStart = 4;


    /**
     * Set by hit once energy falls to zero or below; update then handles coin drops or quest
     * progress.
     */
    public final static int aiFlamerDied = 999;
	
	
	
	public final static void init(Monster m){
		m.w = 22; m.h = 24; m.x -= 3; m.y-=13;
		m.monsterIDX = 8;
		
		m.targetX = m.x; m.targetY = m.y;
		
		// if we're from a quest, change to quest wait state
		if (m.myQuestID!=-1){
			// A quest flamer waits hidden until the room check in update reveals it.
			m.aiState = aiFlamerQuestIdle;
			m.visible = false;
		}else{
			m.aiState = aiFlamerIdle;
			m.aiCountdown = 16;
			m.visible = false;
		}

		
		
		// 237 is the first of the two idle frames that update alternates between (237 and 260).
		m.xOffset = 300-63;
        m.yOffset = 0;
		
		m.dangerLevel = 60;
		
		m.energy = 800 + m.myRandom(32);
		m.strength = 10;

	}

	
	public final static void update(Monster m, World w, Player p, Boolean collision){
		if (m.fireDelay > 0){
            m.fireDelay --;
        }

		if (m.aiState != aiFlamerQuestIdle) {
			Light.addLight((m.x + 11 - World.offsetX), (m.y + 12 - World.offsetY), 64, 4, 1f, 0.1f, 0f, 1f);
            Light.addLight((m.x + 11 - World.offsetX), (m.y + 12 - World.offsetY), 256, 5, 1f, 0.2f, 0f, 1f);
        }

		// While the player's freeze is active, states above 1 other than died stop here, so
		// shooting, hit recovery and the intro pause; idle (0) and the quest wait (1) still run.
		if (p.hasFreeze()){
			if (m.aiState != aiFlamerDied && m.aiState > aiFlamerQuestIdle){
				return;
			}
		}



        // Picks the sprite row facing the player by comparing player x+8 with monster x+12; when
        // they are equal the previous facing is kept.
        if (p.x + 8 < m.x + 12 ){
        	m.yOffset = 162;
		}else if (p.x + 8 > m.x + 12){
        	m.yOffset = 137;
		}

		if (m.aiState == aiFlamerQuestStart || m.aiState == aiFlamerQuestIdle || m.aiState== aiFlamerIdle){
			if (m.animDelay>0){
				m.animDelay--;
			}else{
				// The delay is reset to 4 and counted down, so the idle frames swap every fifth
				// frame.
				m.animDelay = 4;
				if (m.xOffset == 237){
					m.xOffset = 237 + 23;					
				}else{
					m.xOffset = 237;
				}
			}
		}
		

		switch (m.aiState){
		
			case aiFlamerQuestStart:
                World.monsterBossEnergy += m.energy;
                World.monsterBossEnergyMax = m.memoryEnergy;
				// When the 128-frame intro ends, aiCountdown is 0, so the idle case starts a
				// volley on the next on-screen frame.
				if (m.aiCountdown > 0){
					m.aiCountdown--;
				}else {
					m.aiState = aiFlamerIdle;
				}
			break;
			
			
			case aiFlamerIdle:
                World.monsterBossEnergy += m.energy;
                World.monsterBossEnergyMax = m.memoryEnergy;
			// The countdown only advances while the monster is on screen.
			if (m.onScreen){
				if (m.aiCountdown > 0){
					m.aiCountdown--;
				}else {
					m.aiState = aiFlamerShootFireball;
					m.fireDelay = 0;
					m.aiCountdown = 3;
				}
				FX.addFX(0, m.x + Globals.getRandomForcedUnseeded(12), m.y + Globals.getRandomForcedUnseeded(4), 0, w);
			}
			break;
			
			case aiFlamerShootFireball:
                World.monsterBossEnergy += m.energy;
                World.monsterBossEnergyMax = m.memoryEnergy;
			m.xOffset = 300-17;
			
			if (m.fireDelay>0){
				m.fireDelay--;
			}else{
				// Each shot is aimed at the player's current position, and shots are spaced by
				// fireDelay.
				m.fireDelay = 16;
				Audio.playSoundPitched(Audio.FX_FIREBALL);
                Bullets.addBullet(6, 0, 4, m.x + 11, m.y + 8, 0, p.x, p.y, w);
                m.aiCountdown--;
				if (m.aiCountdown<=0){
					m.aiState = aiFlamerIdle;
					// After the third shot the flamer idles for 320 on-screen frames; animDelay 0
					// puts an idle frame back in place of the firing frame on the next update.
					m.aiCountdown = 320;
					m.animDelay = 0;
				}
			}
			
			break;

			case aiFlamerHit:
                World.monsterBossEnergy += m.energy;
                World.monsterBossEnergyMax = m.memoryEnergy;
			m.xOffset = 300-17;
			// The hit state lasts the 32 frames set in hit and ends with aiCountdown at 0, so idle
			// starts a new volley at once: being hit brings the next attack forward.
			if (m.aiCountdown > 0){
				m.aiCountdown--;
			}else {
				m.aiState = aiFlamerIdle;
				m.animDelay = 0;
			}
			break;
			
			
			case aiFlamerQuestIdle:
				m.visible = false;
				// wait until every active player is inside the room
				if (Player.playerList[0].isInRoom(World.roomList[m.myRoomID]) && (World.gameType!=2 || Player.playerList[1].isInRoom(World.roomList[m.myRoomID]))) {
					m.visible = true;
					Audio.playSound(Audio.FX_MINIBOSS);
                    p.increaseDanger(400);
					m.aiState = aiFlamerQuestStart;
					m.aiCountdown = 128;					
		            w.setCameraTakeOver(m.x, m.y, 96);
		            w.setCameraQuest(m.myQuestID);
		            w.setMessage(54, "", 3);
					w.addMagicDoorAtExit(World.roomList[m.myRoomID], m.myQuestID);
					w.addMagicDoorAtEntry(World.roomList[m.myRoomID], m.myQuestID);
                    // Angles 0 to 352 in steps of 16 give a ring of 23 bullets from the monster's
                    // bottom edge.
                    for (int i = 0; i < 360; i+=16){

                        Bullets.addBullet(6, m.strength, 5, (m.x + 9), (m.y + m.h), i, 0, 0, w);

                    }
				}

			break;
		
			case aiFlamerDied:
				m.died = true;
                World.doExplodeSound = true;
                if (m.myQuestID==-1){
                    // i runs 4, 3, 2, 1; each coin spawns at x + 7 (w of 22 halved, minus 4).
                    for (int i = 4; i > 0; i--){
                        // Drops four coins at the bottom centre. Only non-quest flamers do
                        // this.
                        Monster.addMonster(Monster.mTREASURE, m.x + (m.w>>1) - 4, (m.y + m.h-4), m_Treasure.I_COIN, null, w);
                    }
                }else{
                    w.decreaseQuestTarget(m.myQuestID);
                    // The quest item is given only when this kill brings the quest target to zero
                    // or below.
                    if (w.getQuestTarget(m.myQuestID)<=0) {
                        p.giveItem(0, m.x, m.y, w);
                    }
                }

			break;
		}
		
		
		
		
		
		
		// MOVEMENT
		
		if (m.aiState == aiFlamerQuestStart || m.aiState==aiFlamerQuestIdle){
		}else{		
			// Speed on each axis is a fixed 4 toward the player, or 0 when aligned, so the monster
			// moves diagonally until one axis lines up.
			if (m.activated){
				if (p.x > m.x){
					m.xSpeed = 4;
				}else if (p.x < m.x){
					m.xSpeed = -4;
				}else{
					m.xSpeed = 0;
				}
				
				if (p.y > m.y){
					m.ySpeed = 4;				
				}else if (p.y < m.y){
					m.ySpeed = -4;
				}else{
					m.ySpeed = 0;
				}			
				
			}else{
				// The monster activates when a player comes within 64, or earlier when hit sets
				// activated.
				if (m.playerNear(p, 64, true)){
					m.activated = true;
				}			
			}
			
			m.doHorizontal(w);
			m.doVertical(w);
		}
		m.signalPlayers(w);

		// Hidden or introducing flamers cannot hurt the player.
		if (collision && m.aiState!=aiFlamerQuestIdle && m.aiState!=aiFlamerQuestStart) {
			p.hit(m.strength, w);
		}	
		
	}
	

	

	
	
	
	
	
	
	/**
	 * Returns false for an ignored hit, during hitDelay or the hidden quest wait; otherwise
	 * applies damage and returns true.
	 */
	public final static boolean hit(Monster m, Bullets b , World w){
		if (m.hitDelay>0 || m.aiState==aiFlamerQuestIdle){
			return false;
		}

		m.hitFlashCounter = 2;

		// The burst of 8 bullets (0 to 336 in steps of 48) and the flame critter happen only on
		// entering the hit state, not on further hits within its 32 frames.
		if (m.aiState!=aiFlamerHit) {
			m.aiState = aiFlamerHit;
			m.aiCountdown = 32;
			m.activated = true;
            for (int i = 0; i < 360; i+=48){

				Bullets.addBullet(6, m.strength, 5, (m.x + 9), (m.y + m.h), i, 0, 0, w);

			}
			 Monster.addMonster(Monster.mCRITTER, m.x+12, m.y+12, Monster.critter_flame, null, w);
		}


		m.hitDelay = 1;

		int damage = b.energy;
		// Power type 1 doubles the damage and type 3 halves it and uses up the bullet: a bullet
		// with energy 20 deals 40, 10, or otherwise 20.
		switch (b.bulletPowerType) {
			case 1:
				damage = b.energy << 1;
				break;

			case 3:
				damage = b.energy >> 1;
				b.died = true;
			break;
		}

		m.energy -= damage;
		
		if (m.energy <= 0) {
			// Owners below 5 index playerList and receive 10 percent XP and 8 percent life.
			if (b.myOwner<5) {
				m.myPlayerid = b.myOwner;
				Player.playerList[b.myOwner].addXPPercent(m.x, m.y, 10, w);
				Player.playerList[b.myOwner].addLifePercent(8, m.x, m.y);
			}
            World.monsterSlayed ++;
            // The score is dangerLevel/4 + 10, so 60>>2 + 10 = 25 here.
            w.addScore((m.dangerLevel >> 2) + 10, m.x, m.y);
			m.aiState = aiFlamerDied;
			if (b.myOwner<=3){
                World.signalKill(m);
            }

		}else {
			// A hit the monster survives is shown as a negative number.
			FX.addFX(9, m.x, m.y - 4, -damage, w);
		}
		return true;
	}





    public final static void solidify(Monster m, World w){

    }


}
