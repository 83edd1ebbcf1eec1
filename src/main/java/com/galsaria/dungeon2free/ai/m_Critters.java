/*
 * Configures and damages twelve critter kinds from a single table. init reads the row picked by
 * subType and chooses a starting state, including a hidden spawn delay, quest or lure idle, and a
 * ghoul wait. hit rejects bullets in several states, scales damage by bullet power type and
 * subtype, applies subtype reactions and knockback, then leaves death detection to defaultDieTest.
 * solidify does nothing.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Critters {
	/**
	 * These values are stored in Monster.aiState.
	 */
	public static final int aiCritterDefault=0;
	public static final int aiCritterDelayAttack=1;
	public static final int aiCritterAttack=2;
	public static final int aiCritterAfterAttackDelay=3;
	public static final int aiCritterInvisible=4;
	public static final int aiCritterAppearing=5;

	public static final int aiCritterBigDeath=998;
	
	public static final int aiCritterDied=999;
	
	public static final int aiCritterGhoulWait=6;
	public static final int aiCritterGhoulDelay=7;
	public static final int aiCritterSpawnDelay=8;
	public static final int aiCritterQuestIdle=9;
	public static final int aiCritterLureIdle=10;
	public static final int aiCritterLureSpawn=11;
	
	/**
	 * Subtype values index the rows of properties.
	 */
	public static final int critter_skull=0;
	public static final int critter_devil=1;
	public static final int critter_flame=2;
	public static final int critter_rat=3;
	public static final int critter_ghoul=4;
	public static final int critter_wartking=5;
	public static final int critter_skullbaby=6;
	public static final int critter_scarab=7;
	public static final int critter_worm=8;
	public static final int critter_cyclops=9;
	public static final int critter_minotaur=10;
	public static final int critter_skullking=11;

	
	/**
	 * Column indexes into each properties row.
	 */
	public static final int propFrameX=0;
	public static final int propFrameY=1;
	public static final int propW=2;
	public static final int propH=3;
	public static final int propDanger=4;
	public static final int propEnergy=5;
	public static final int propStrength=6;
	public static final int propActivateReach=7;
	public static final int propAttackReach=8;
	public static final int propIdleSpeed=9;
	public static final int propAttackSpeed=10;
	public static final int propHasPreAttackFrame=11;
	public static final int propMonsterIDX=12;
	public static final int propDelayedSpawn=13;
	public static final int propTripleFrame=14;
	public static final int propNoMovementDelay=15;
	
	
	
	/**
	 * There is one row per subtype, in critter_ order, with columns in prop order. init reads the
	 * frame, size, danger, energy, strength, monster index and delayed spawn columns.
	 */
	private static final int [][] properties={	//	x,y,		w,h,		danger,		health,		strength, 	activate,	attack reach,	idle,	att speed,		pre-attack frame 	monster		delayed spawn		triple frame	no movement delay
												{	308, 0, 	10,10,		10, 		40, 		1, 			120,		16,			2,		8,				0,			0, 	1,				0,		0	},	// skull
												{	179, 0, 	12,11,		12, 		50, 		1, 			64,			80, 		6,		6,				0,			1, 	1,				0,		0	},	// devil
												{	179, 48, 	12,11,		10, 		32, 		2, 			2,			0, 			12,		12,				0,			9, 	0,				0,		0	},	// flame
												{	446, 90, 	7,5,		5, 			8, 			1, 			100,		8,			4,		8,				0,			3, 	0,				0,		0	},	// rat
												{	307, 189, 	10,11,		20, 		64, 		2, 			64,			80, 		8,		10,				0,			11, 	1,				0,		0	},	// ghoul
												{	267, 353, 	12,11,		20, 		70, 		2, 			0,			80, 		6,		6,				0,			12, 	0,				0,		0	},	// wart king
												{	468, 89, 	6,6,		5, 			18, 		1, 			100,		12, 		24,		16,				0,			14, 	0,				0,		0	},	// skull baby
												{	382, 359, 	12,8,		30, 		64, 		6, 			90,			16, 		2,		12,				0,			17, 	0,				0,		0	},	// scarab
												{	275, 401, 	10,8,		10, 		64, 		12, 		200,		12, 		12,		16,				0,			16, 	0,				0,		1	},	// worm
												{	218, 273, 	18,19,		80, 		400, 		32, 		64,			24, 		4,		8,				1,			5, 	1,				1,		0	},	// cyclops
												{	327, 271, 	24,21,		80, 		440, 		16, 		80,			32, 		4,		14,				1,			6, 	1,				0,		0	},	// minotaur
												{	327, 359, 	18,18,		90, 		200, 		10, 		0,			64, 		8,		16,				0,			13, 	0,				0,		0	}	// skull king
	};
	
	
	public static final void init(Monster m, World world) {
		// subType must be 0..11, or the table lookup throws.
		m.xOffset=properties[m.subType][propFrameX];
		m.yOffset=properties[m.subType][propFrameY];
		
		m.w=properties[m.subType][propW];
		m.h=properties[m.subType][propH];
		m.monsterIDX=properties[m.subType][propMonsterIDX];

		// The animation step equals one frame width.
		m.xOffsetAdd=m.w;

		m.dangerLevel=properties[m.subType][propDanger];
		// Energy is the base plus a random part of up to half the base: a skull gets
		// 40+myRandom(20).
		m.energy=properties[m.subType][propEnergy]+m.myRandom(properties[m.subType][propEnergy]>>1);
		m.strength=properties[m.subType][propStrength];
		
		m.activated=false;
		m.aiCountdown=16;
		m.aiState=aiCritterDefault;
		// Delayed-spawn critters start hidden, except in arena rooms.
		if (properties[m.subType][propDelayedSpawn]==1) {
			if (!World.isArenaRoom) {
				m.aiState=aiCritterSpawnDelay;
				m.visible=false;
			}
		}
		// Outside arena rooms, a quest critter waits in lure idle for quest type 99 and in quest
		// idle otherwise. Its energy is doubled, so 50 becomes 100.
		if (m.myQuestID!=-1) {
			if (!World.isArenaRoom) {
				if (world.getQuestType(m.myQuestID)==99) {
					m.aiState=aiCritterLureIdle;
				} else {
					m.aiState=aiCritterQuestIdle;
				}
				m.energy+=m.energy;
			}
		}
		// A ghoul always starts invisible, and this replaces any spawn-delay or quest-idle state
		// with ghoul wait. Only lure idle is kept.
		if (m.subType==critter_ghoul) {
			if (m.aiState!=aiCritterLureIdle) { m.aiState=aiCritterGhoulWait; }
			m.visible=false;
			m.activatedDelay=0;
		}
		// Integer division adds 1 strength per 6 levels: level 13 adds 2.
		m.strength+=World.level/6;
		m.dontSpawnInWall(world);
	}
	
	public static final void solidify(Monster m, World world) {
		
	}
	

	public static final boolean hit(Monster m, Bullets b, World world) {
		// Each guard below rejects the hit and returns false without any effect.
		if (m.inDarkZone) { return false; }
		if (m.aiState>=900) { return false; }
		if (m.hitDelay>0) { return false; }
		if (m.aiState==aiCritterSpawnDelay) { return false; }
		if (m.aiState==aiCritterGhoulDelay) { return false; }
		if (m.aiState==aiCritterLureIdle) { return false; }
		// A rat in aiCritterDefault is immune until its countdown runs out.
		if (m.subType==critter_rat) {
			if (m.aiCountdown>0) {
				if (m.aiState==aiCritterDefault) { return false; } 
			}
		}
	
		// hitDelay above 0 blocks the next hit through the guard above.
		m.hitDelay=1;
		m.hitFlashCounter=2;
		m.activated=true;
		
		int damage=b.energy;

		switch(b.bulletPowerType) {
			case 1: 
				// Power type 1 doubles damage against devils. Type 3 doubles it against cyclopes
				// and quarters it against flames, so energy 10 deals 2.
				if (m.subType==critter_devil) { damage=b.energy<<1;}
				break;
	
			case 3:
				if (m.subType==critter_cyclops) { damage=b.energy<<1;}
				if (m.subType==critter_flame) { damage=b.energy>>2;}
				break;
						
			default	: break;
		}

		
		// A wart king is forced into its attack state when hit by a bullet with owner 0..3.
		if (m.subType==m_Critters.critter_wartking) {
			if (b.myOwner<=3) { 
				m.fireDelay=1;
				m.aiState=aiCritterAttack;
			}
		}
		if (m.subType==critter_scarab) {
			// A scarab consumes the bullet.
			b.died=true;
			m.hitDelay=1;
		}
		// Minotaurs and cyclopes take no knockback and get a 2-tick hit delay. Every other critter
		// is pushed by the bullet speed shifted right by 3, so -20 becomes -3.
		if (m.subType==critter_minotaur || m.subType==critter_cyclops) {
			m.hitDelay=2;
			
			if (m.subType==critter_minotaur) {				
				if (b.myOwner<=3) { 
					// When the owner's useItem(28) returns true, damage becomes half the
					// minotaur's current energy (440 gives 220) and replaces the bullet damage.
					if (Player.playerList[b.myOwner].useItem(28)) {
						damage=m.energy>>1;
					}
				}
			}
			
		} else {
			m.xSpeed=b.xSpeed>>3;
			m.ySpeed=b.ySpeed>>3;
		}
		m.energy-=damage;
		
		m.defaultDieTest(b, world);
		
		// Only owners 0..3 report the kill, and only if defaultDieTest set aiCritterDied.
		if (b.myOwner<=3) {	if (m.aiState==aiCritterDied) { World.signalKill(m); } 	}

		
		return true;
	}
	

}
