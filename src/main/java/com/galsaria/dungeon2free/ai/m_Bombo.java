/*
 * Runs a walking bomb as a state machine held in aiState. In state 0 it idles until the player is
 * within 64. In state 1 it chases with speed clamped to ±12, and it lights its fuse (state 2) when
 * within 16. State 2 counts down 32 ticks while flashing. State 900 explodes once: it damages a
 * 3x3 tile area, shakes the screen, and spawns effects, lights and a bullet. State 901 keeps
 * glowing for 8 more ticks, and state 999 removes the monster. hit can skip straight to 900 or
 * start the fuse once energy runs out.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Bombo {

	
	public static final void init(Monster m) {
		m.w=10;
		m.h=12;
		m.xOffset=339+(11*m.myRandom(2));
		m.yOffset=0;
		
		m.dangerLevel=7;
		m.monsterIDX=2;
		m.energy=6+m.myRandom(4);
		m.strength=8;
		m.aiState=0;
	}
	
	
	public static final void update(Monster m, World world, Player player) {
		// On desktop the bomb keeps updating while off screen.
		if (!m.onScreen && !Globals.isDesktop) { return; }
				
		if (m.aiState==999) {
			if (m.myQuestID>=0) {
				world.decreaseQuestTarget(m.myQuestID);
			}	
			
			m.died=true;
			if (m.myRandom(100)>70) {
				Monster.addMonster(Monster.mTREASURE, m.x, m.y, m_Treasure.I_COIN, null, world);
			}
			return;
		}
		// Freeze pauses idle, move and fuse, but states 900 and above still play out the
		// explosion.
		if (player.hasFreeze() && m.aiState<900) { 
			m.signalPlayers(world);
			return; 
		}
		
		int tempX;
		int tempY;
		
		switch(m.aiState) {
			case 0			:	// idle
								// Returning here while idle skips the glow lights and
								// signalPlayers at the end.
								if (m.playerNear(player, 64, true)) {
									m.aiState=1;
								} else {
									return;
								}
								
								
								break;
								
			case 1			:	// move
								if (m.movementDelay>0) {
									m.movementDelay--;
								} else {
									m.targetPlayer(player, 8);
									m.movementDelay=16+m.myRandom(64);
								}
								// targetPlayer is called with 8, and this clamp then caps each
								// axis at ±12.
								if (m.xSpeed<-12) { m.xSpeed=-12; } else if (m.xSpeed>12) { m.xSpeed=12; }
								if (m.ySpeed<-12) { m.ySpeed=-12; } else if (m.ySpeed>12) { m.ySpeed=12; }

								// The fuse can only start while the walk animation shows its
								// second frame, meaning any xOffset other than 339.
								if (m.xOffset!=339) {
									if (m.playerNear(player, 16, true)) {
										// 361 is the pre-explosion frame. animDelay is assigned
										// twice, and the final value of 10 is the one kept.
										m.xOffset=339+22;
										m.aiState=2;
										m.animDelay=0;
										m.aiCountdown=32;
										m.xSpeed=0;
										m.ySpeed=0;
										
										m.animDelay=10;									}
								}
								
								m.doVertical(world);
								m.doHorizontal(world);
								
								// aim left or right?
								if (player.x+8<m.x) {
									m.yOffset=0;
								} else if (player.x+8>m.x+m.w) {
									m.yOffset=13;
								}
								
								// run anm
								if (m.animDelay>0) {
									m.animDelay--;
								} else {
									m.animDelay=8+m.myRandom(8);
									// The walk animation toggles between frames 339 and 350.
									if (m.xOffset==339) {
										m.xOffset=339+11;
									} else {
										m.xOffset=339;
									}
								}
						
								break;
								
			case 2			:	// preexplosion
			
								// A countdown of 32 reaches 0 and switches to 900 on the following
								// call, so the fuse lasts 33 calls.
								if (m.aiCountdown>0) {
									m.aiCountdown--;
								} else {
									m.aiState=900;
								}
								
								// The bomb flashes whenever the countdown is a multiple of 3,
								// including 0.
								if ((m.aiCountdown%3)==0) { m.hitFlashCounter=1;}
								break;
			case 900		:	// explodey die (trigger)

								m.visible=false;
								World.worldShake=16;
								World.doExplodeSound=true;
								// The centre pixel is shifted right by 4 to get a 16-pixel tile
								// index. For example, x=100 and w=10 give 105>>4=6, so tiles 5..7
								// on that axis are damaged, 9 tiles in all.
								tempX=(m.x+(m.w>>1))>>4;
								tempY=(m.y+(m.h>>1))>>4;

								for (int xx=tempX-1; xx<=tempX+1; xx++) {
									for (int yy=tempY-1; yy<=tempY+1; yy++) {
										world.setDamageMap(xx, yy, 8);
									}
								}
								
								// tempX is reused here as a loop counter, so 3+myRandom(3) effects
								// are spawned.
								tempX=3+m.myRandom(3);
								while (--tempX>=0) {
									FX.addFX(2, m.x, m.y, 3, world);
								}
								
								tempX=m.x+5;
								tempY=m.y;
								// Lights take screen coordinates, so the world scroll offset is
								// subtracted.
								Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 32.f, 4, .99f,.866f,.172f,1f);
								Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 32.f*6, 5, .968f,.635f,.05f,1f);
								
								// The bullet's second argument grows with the level: level 5 gives
								// 32+10=42.
								Bullets.addBullet(5, 32+(World.level*2), 1, m.x+6, m.y+6, 48, -1, -1, world);
								
								// Eight effects are spawned at 45-degree steps, forming a ring.
								for (int a=0; a<360; a+=45) {
									FX.addFX(1, m.x+8, m.y+8, a, world);
								}
								
						
								m.aiState=901;
								m.aiCountdown=8;
								break;
								
			case 901	:	// die
								m.visible=false;
				
								tempX=(m.x+(m.w>>1));
								tempY=(m.y+(m.h>>1));
																				
								Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 32.f, 4, .99f,.866f,.172f,1f);
								Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 32.f*6, 5, .968f,.635f,.05f,1f);
								
								// A countdown of 8 switches to 999 on the ninth call.
								if (m.aiCountdown>0) {
									m.aiCountdown--;
								} else {
									m.aiState=999;
								}
					

								break;
		}
		
		
		// This smaller glow is added on every update that gets this far, including the explosion
		// states.
		tempX=m.x+5;
		tempY=m.y;
		Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 16.f, 4, .99f,.866f,.172f,1f);
		Light.addLight(tempX-World.offsetX, tempY-World.offsetY, 16.f*6, 5, .968f,.635f,.05f,1f);
		
		// Players are only signalled while idle or moving.
		if (m.aiState<2) { m.signalPlayers(world); }

		if (m.onScreen) {
			// With sprite set 12, footstep effects appear every 14th world tick while the bomb
			// moves.
			if (World.SpriteSet==12) {
				if ((World.worldAge%14)==0) {
					if (m.xSpeed!=0 || m.ySpeed!=0) {
						FX.addFX(23, m.x+7, m.y+14, 3, world);
						FX.addFX(23, m.x+11, m.y+14, 1, world);						
					}
				}
			} 
		}
	}

	public static final boolean hit(Monster m, Bullets b, World world) {
		// A burning fuse makes the bomb immune, and the hit reports false.
		if (m.aiState==2) { return false; }
		
		m.hitDelay=2;
		m.hitFlashCounter=2;
		int damage=b.energy;
		
		switch(b.bulletPowerType) {
			// Power type 2 detonates without subtracting energy or counting monsterSlayed.
			case 2	:	// explodes right away
						m.aiState=900;
						world.addScore(5, m.x, m.y);
				
						break;
						
			default	:						m.energy-=damage;
											if (m.aiState==0) { m.aiState=1; }
		
											if (m.energy<=0) {
												// The killer's owner is remembered before the fuse
												// starts.
												m.myPlayerid=b.myOwner;
												m.xOffset=339+22;
												m.aiState=2;
												m.animDelay=0;
												m.aiCountdown=32;
												m.xSpeed=0;
												m.ySpeed=0;
												
												m.animDelay=10;
												World.monsterSlayed++;
												world.addScore(5, m.x, m.y);
												
												if (b.myOwner<=3) { World.signalKill(m); }
											} else {
												// The damage is shown as a negative number when the
												// bomb survives.
												FX.addFX(9, m.x, m.y-4, -damage, world);
											}
			
		}
		
		
		
		return true;
	}

	
}
