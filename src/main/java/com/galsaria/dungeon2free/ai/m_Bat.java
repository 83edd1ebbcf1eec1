/*
 * Defines a small bat monster through three static hooks that act on a shared Monster. init sets
 * its 12x12 size, sprite frame, energy and strength. Each update call removes a dead bat, then
 * steers toward the player once the player has come within 80, then applies contact damage, moves,
 * and steps the wing animation. hit subtracts bullet damage and hands death detection to
 * defaultDieTest.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Bat {

	public static final void init(Monster m) {
		m.w=12;
		m.h=12;
		m.xOffset=339+(12*m.myRandom(2));
		m.yOffset=52;
		m.monsterIDX=4;

		// A bat that starts on frame 363 has to step left first, so that the bounce in update
		// stays within 339..363.
		if (m.xOffset==363) {
			m.xOffsetAdd=-12;
		} else {
			m.xOffsetAdd=12;
		}
		
		m.dangerLevel=5;
		m.energy=8+m.myRandom(8);
		m.strength=1;
	}

	public static final void update(Monster m, World world, Player player, boolean touchesPlayer) {
		if (!m.onScreen) { return; }

		// aiCritterDied is set by hit; removal happens here on the next update, dropping a coin at
		// the bat's position.
		if (m.aiState==Monster.aiCritterDied) {
			m.died=true;
			Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
			Monster.addMonster(Monster.mTREASURE, m.x, m.y, m_Treasure.I_COIN, null, world);
			return;
		}
		
		// Freeze stops movement, contact damage and animation, but the death handling above still
		// runs.
		if (player.hasFreeze()) { return; }
		
		if (m.movementDelay>0) {
			m.movementDelay--;
		} else {
			if (m.activated) {
				// This compares the player's x+9 with the bat's centre x+6. Each steering step
				// changes speed by 8 up to ±32, so four steps take it from 0 to -32. When the two
				// are aligned, speed decays by 4 toward zero instead.
				if (player.x+9<m.x+6) {
					//target left
					if (m.xSpeed>-32) { m.xSpeed-=8; }
				} else if (player.x+9>m.x+6) {
					//target right
					if (m.xSpeed<32) { m.xSpeed+=8; }
				} else {
					if (m.xSpeed<0) {
						m.xSpeed+=4;
					} else if (m.xSpeed>0) {
						m.xSpeed-=4;
					}
				}	
				
				if (player.y+9<m.y+6) {
					//target up
					if (m.ySpeed>-32) { m.ySpeed-=8; }
				} else if (player.y+9>m.y+6) {
					//target down
					if (m.ySpeed<32) { m.ySpeed+=8; }
				} else {
					if (m.ySpeed<0) {
						m.ySpeed+=4;
					} else if (m.ySpeed>0) {
						m.ySpeed-=4;
					}
				}			
			} else {
				if (m.playerNear(player, 80, true)) {m.activated=true;}
			}
			
			// The delay is reset whether or not the bat is activated, so the proximity check is
			// throttled as well as the steering.
			m.movementDelay=16+m.myRandom(64);
			
		}

		
		// Contact damage is applied on every update while touching and is not gated by
		// movementDelay.
		if (touchesPlayer) { player.hit(m.strength, world); }

		m.doVertical(world);
		m.doHorizontal(world);

		// run anm
		if (m.animDelay>0) {
			m.animDelay--;
		} else {
			m.animDelay=8+m.myRandom(8);
			// The frame advances 12 per step and bounces: 339→351→363→351→339.
			m.xOffset+=m.xOffsetAdd;
			
			if (m.xOffset>=363) { m.xOffset=363; m.xOffsetAdd=-12; }	
			else if (m.xOffset<=339) { m.xOffset=339;  m.xOffsetAdd=12; }
		}
		
		m.signalPlayers(world);
	}
	
	public static final boolean hit(Monster m, Bullets b, World world) {
		m.hitDelay=3;
		m.hitFlashCounter=2;
		
		int damage=b.energy;

		// power types 1 and 3 deal full damage, others a random part
		switch(b.bulletPowerType) {
			case 1: 
				damage=b.energy;
				break;
	
			case 3:
				damage=b.energy;
				break;
						
			default	: 
				// With bullet energy 5 this is 1+myRandom(5). Zero or negative energy still deals
				// 1.
				damage=(b.energy>0)?1+m.myRandom(b.energy):1;
				break;
		}
		
		
		
		
		m.energy-=damage;
		
		m.defaultDieTest(b, world);
		
		// Only bullets whose owner index is 3 or lower report the kill. The method returns true on
		// every hit.
		if (b.myOwner<=3) {	if (m.aiState==Monster.aiCritterDied) { World.signalKill(m); } 	}
		
		
		return true;
	}
	
}
