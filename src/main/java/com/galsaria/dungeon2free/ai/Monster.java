/*
 * A fixed-size pool of Monster objects holds critters, doors, treasure, scenery and the other
 * world objects listed in the m type constants. addMonster reuses the first slot flagged deleted,
 * and init resets that slot and then hands it to the matching m_ class. Each frame, updateMonster
 * walks the pool and skips fogged and camera-frozen entries. For the rest it rebuilds pixel
 * positions from the 16x fixed-point ones, dispatches on myType to the type's update, frees
 * entries marked died and queues sprites for the visible ones. Critters are run here by
 * critterupdate, a state machine over aiState that reads per-subtype stats from the properties
 * table, moves through doVertical and doHorizontal against solid tiles, and animates by stepping
 * xOffset across sheet frames. initMonster must run before any other static method, since it
 * creates the pool.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.DungeonRoom;
import com.galsaria.dungeon2free.Entity;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.Spriter;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

/**
 * Each instance is one pool slot. myType chooses which m_ class drives it, and for critters
 * subType picks the properties row. Inherited Entity fields such as x, floatX, aiState, energy and
 * deleted carry state between calls.
 */
public class Monster extends Entity {
	/**
	 * Column indexes into properties. Frames and sizes are sprite-sheet pixels, and reaches are
	 * pixel distances handed to playerNear. Speeds cap xSpeed and ySpeed, which are in sixteenths
	 * of a pixel per frame. In the table, hasPreAttackFrame, delayedSpawn, tripleFrame and
	 * noMovementDelay hold 0 or 1.
	 */
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propDanger = 4; // danger level
	public static final int propEnergy = 5;
	public static final int propStrength = 6;
	public static final int propActivateReach = 7; // 0 = do not activate, >0 = player must be within this reach
	public static final int propAttackReach = 8;  // 0 = attack always
	public static final int propIdleSpeed = 9;
	public static final int propAttackSpeed = 10;
	public static final int propHasPreAttackFrame = 11;
	public static final int propMonsterIDX = 12;
	public static final int propDelayedSpawn = 13;
	public static final int propTripleFrame = 14;	// allow tripleframe
	public static final int propNoMovementDelay = 15;	// skip the random movement delay
	
	/**
	 * Values of aiState for critters, switched on in critterupdate. The freeze check stops every
	 * state numbered below aiCritterGhoulWait.
	 */
	public static final int aiCritterDefault = 0;
	public static final int aiCritterDelayAttack = 1;
	public static final int aiCritterAttack = 2;
	public static final int aiCritterAfterAttackDelay = 3;
	public static final int aiCritterInvisible = 4;	// waits for player
	public static final int aiCritterAppearing = 5;
	public static final int aiCritterGhoulWait = 6;
	public static final int aiCritterGhoulDelay = 7;
	public static final int aiCritterSpawnDelay = 8;
	public static final int aiCritterQuestIdle = 9;
	public static final int aiCritterLureIdle = 10;
	public static final int aiCritterLureSpawn = 11;
	
	/**
	 * Both terminal states are at or above 900, so hit ignores a critter once it has started
	 * dying.
	 */
	public static final int aiCritterBigDeath = 998;	
	public static final int aiCritterDied = 999;
	
	/**
	 * Set by initMonster and copied into SpriteSet by init for each new monster.
	 */
	public static int DefaultSpriteSet = 4;
	
	/**
	 * Row index into properties and the subType of an mCRITTER monster.
	 */
	public static final int critter_skull = 0;
	public static final int critter_devil = 1;
	public static final int critter_flame = 2;
	public static final int critter_rat = 3;
	public static final int critter_ghoul = 4;
	public static final int critter_wartking = 5;
	public static final int critter_skullbaby = 6;
	public static final int critter_scarab = 7;
	public static final int critter_worm = 8;
	public static final int critter_cyclops = 9;
	public static final int critter_minotaur = 10;
	public static final int critter_skullking = 11;
	
	/**
	 * One row per critter subtype in critter_ order, and one column per prop constant. Rows are
	 * read directly by subType, so a new subtype needs a row at that exact index with every column
	 * filled.
	 */
	private final static int properties[][] = { {308 , 0, 10, 10, 10, 40 ,1, 120, 16, 2, 8, 0, 0, 1, 0, 0},	// skull
												{179 , 0, 12, 11, 12, 50 ,1, 64, 80, 6, 6, 0, 1, 1, 0, 0},	// devil
												{179 , 48, 12, 11, 10, 32 ,2, 2, 0, 12, 12, 0, 9, 0, 0, 0},	// flame
												{446 , 90,  7,  5, 5 , 8, 1, 100, 8, 4, 8, 0, 3, 0, 0, 0},	// rat
												{307 ,189, 10, 11, 20, 64 ,2, 64, 80, 8, 10, 0, 11, 1, 0, 0},	// ghoul
												{267 ,353, 12, 11, 20, 70 ,2, 0, 80, 6, 6, 0, 12, 0, 0, 0},	// wartking
												{468 , 89,  6,  6, 5,  18, 1, 100, 12, 24, 16, 0, 14, 0, 0, 0},	// skullbaby
												{382 ,359, 12,  8, 30, 64 ,6, 90, 16, 2, 12, 0, 17, 0, 0, 0},	// scarab
												{275 ,401, 10,  8, 10, 80 ,16,200, 12, 12, 16, 0, 16, 0, 0, 1},	// worm
												{218 ,273, 18, 19, 80, 400,32, 64, 24, 4, 8, 1, 5, 1, 1, 0},	// cyclop
												{327 ,271, 24, 21, 80, 440,16, 80, 32, 4, 14, 1, 6, 1, 0, 0},	// minotaur
												{327 ,359, 18, 18, 90,  200,10,  0, 64, 8, 16, 0, 13, 0, 0, 0},	// skullking
												};
												
	/**
	 * myType values. init, updateMonster, hit and solidify each switch on these to reach the
	 * matching m_ class, and a value not listed there gets no type logic.
	 */
	public static final int mCRITTER = 0;
	public static final int mSCENERY = 1;
	public static final int mDOOR = 2;
	public static final int mTREASURE = 3;
	public static final int mAVATAR = 4;
	public static final int mROCKO = 5;
	public static final int mBOMBO = 6;
	public static final int mBAT = 7;
	public static final int mSPAWNER = 8;
	public static final int mFLOORITEM = 9;
	public static final int mFLAMER = 10;
	public static final int mWALLITEM = 11;
	public static final int mWORMSPAWNER = 12;
	public static final int mSCARA = 13;
	public static final int mKingloot = 14;
	
	/**
	 * Fixed pool built by initMonster. Slots are never null, and a slot with deleted set is free
	 * for addMonster.
	 */
	public static Monster monsterList[];
	
	/**
	 * Recomputed on each updateMonster pass: true when the sprite rectangle lies within 32 pixels
	 * of the view.
	 */
	public boolean onScreen;
	
	/**
	 * -1 when no quest was current at init. Otherwise it is the quest this monster counts toward,
	 * compared with the camera quest during a takeover.
	 */
	public int myQuestID;
	/**
	 * Spawn position in tiles, as worked out by init from either coordinate form.
	 */
	public int startX;
	public int startY;
	/**
	 * Pixel goal for targetRandom, where targetX -1 asks for a new goal. aiCritterBigDeath reuses
	 * these as its shake anchor, and updateMonster reads them for the altar marker.
	 */
	public int targetX;
	public int targetY;
	
	public int SpriteSet;
	
	int hitDelay;
	/**
	 * Frames until the next animation step in critterupdate. Attack poses set it so that the pose
	 * is held for a while.
	 */
	int animDelay;
	/**
	 * Frame step for the triple-frame ping-pong animation, either w or -w. setGlyph stores its
	 * fxType here instead.
	 */
	int xOffsetAdd;
	/**
	 * While above zero, updateMonster draws the flash frames and counts it down once per frame.
	 */
	public int hitFlashCounter;
	/**
	 * Per-frame change to floatX and floatY, in sixteenths of a pixel. doHorizontal and doVertical
	 * set the matching speed to 0 when they hit a wall.
	 */
	int xSpeed;
	int ySpeed;
	boolean isPushable;
	boolean hitWall;
	/**
	 * Set when the monster's tile is fogged. Such monsters are skipped by updateMonster and
	 * ignored by hit.
	 */
	boolean inDarkZone;
	int originX;
	int originY;
	/**
	 * -1 after init. defaultDieTest records the owner of the killing bullet here.
	 */
	int myPlayerid;
	/**
	 * init sets it true before the type init, which may clear it. When true, health scales with
	 * the level, and during a camera takeover it decides which monsters are frozen.
	 */
	public boolean isDangerous;
	
	int ySpeedIncrease;
	
	public int myType;
	public int subType;
	
	boolean canBeSmashed;
	
	public int monsterIDX;
	
	public int dangerLevel;
	public int strength;
	
	/**
	 * Energy right after level scaling in init, used as this monster's share of the boss bar
	 * maximum.
	 */
	int memoryEnergy;
	
	/**
	 * arrayIndex of the room passed to init, or -1. aiCritterQuestIdle indexes World.roomList with
	 * it, so quest critters need a room.
	 */
	public int myRoomID;
	/**
	 * Draw depth passed to Spriter.addSprite; init resets it to 0 before the type init runs.
	 */
	public int depth;
	
	/**
	 * Creates the pool: 2048 slots on desktop or Android TV and 1024 otherwise. It fills every
	 * slot with an instance so lookups never meet null, then marks them all free. Calling it again
	 * discards every existing monster.
	 */
	public static final void initMonster(int setType) {

		if (Globals.isDesktop || Globals.isAndroidTV) {
			monsterList = new Monster[2048];
		} else {
			monsterList = new Monster[1024];
		}
		
		for (int i=monsterList.length-1;i>=0;i--) {
			monsterList[i] = new Monster();			
		}
		
		DefaultSpriteSet = setType;
		
		resetMonsters();
	}
	
	/**
	 * Frees every slot by its deleted flag only. Other fields keep stale values until init
	 * rewrites them when the slot is reused.
	 */
	public static final void resetMonsters() {
		for (int i=0;i<monsterList.length;i++) {
			monsterList[i].deleted = true;
		}
	}
	
	/**
	 * Called once per frame. For each live, unfogged monster it runs the timers, position sync and
	 * player collision test. On-screen monsters then get their type update and are drawn in the
	 * same pass, so the update always comes before the sprite.
	 */
	public static final void updateMonster(World thisWorld) {
		int a;
		int xx;
		int yy;
		int yOff;
		boolean collided;
		Monster m;
		Player p;
		
		int newSmallSkullCount=0;
		int newRatCount=0;
		
		for (a=0;a<monsterList.length;a++) {
			m = monsterList[a];
			
			if (!m.deleted && !m.died) {
				// getFog is read per tile (pixel >> 4). A fog value below 255 marks the monster
				// hidden. Doors are exempt, so they keep updating and drawing in fog.
				m.inDarkZone=false;
				if (thisWorld.getFog(m.x>>4, m.y>>4)<255 && m.myType != mDOOR) {
					m.inDarkZone=true;
				}
				
				if (!m.inDarkZone) {
					// During a camera takeover whose delay has run out, dangerous monsters outside
					// the camera's quest are skipped entirely: no timers, no movement and no
					// drawing.
					if (thisWorld.CameraTakeOver && m.isDangerous && m.myQuestID != thisWorld.cameraQuest && thisWorld.CameraTakeOverDelayFrame<=0) {
						continue;
					}
					
					// Timers run even off screen, but only for monsters that passed the fog and
					// camera checks above.
					if (m.hitFlashCounter>0) {
						m.hitFlashCounter--;
					}
					
					if (m.hitDelay>0) {
						m.hitDelay--;
					}
					
					// Positions are kept in sixteenths of a pixel: floatX 1000 gives x 62. Type
					// code that writes x directly without floatX loses the change here on the next
					// frame.
					m.x = m.floatX>>4;
					m.y = m.floatY>>4;
					// Off-screen monsters keep their timers running but get no type update and no
					// sprite.
					m.onScreen = (m.x+m.w > World.offsetX-32 && m.y+m.h > World.offsetY-32 && m.x < (World.offsetX+Render.width+32) && m.y < (World.offsetY+Render.height+32));
					
					// The nearest player feeds both the collision test and the type update. It may
					// be null, which the collision test below allows for.
					p = (Player)Player.getNearestPlayer(m);
					collided=false;
					
					// The player's hit box is the 8x8 area from (p.x+6, p.y+10) to (p.x+14,
					// p.y+18), tested against the monster rectangle. Only rocko, bat, flamer,
					// scara and kingloot receive the result.
					if (p!=null && p.x+14>=m.x && p.x+6<m.x+m.w && p.y+18>=m.y && p.y+10<m.y+m.h && !p.died) {
						collided=true;
					}
					
					if (m.onScreen) {						
						switch(m.myType) {
							case mCRITTER:
								m.critterupdate(thisWorld, p);
								break;
							case mTREASURE:
								m_Treasure.update(m, thisWorld, p);
								break;
							case mSPAWNER:
								m_Spawner.update(m, thisWorld, p);
								break;
							case mSCENERY:
								m_Scenery.update(m, thisWorld, p);
								break;	
							case mDOOR:
								m_Door.update(m, thisWorld, p);
								break;
							case mAVATAR:
								m_Avatar.update(m, thisWorld, p);
								break;
							case mROCKO:
								m_Rocko.update(m, thisWorld, p, collided);
								break;
							case mBOMBO:
								m_Bombo.update(m, thisWorld, p);
								break;
							case mBAT:
								m_Bat.update(m, thisWorld, p, collided);
								break;
							case mFLOORITEM:
								m_Flooritem.update(m, thisWorld, p);
								break;
							case mFLAMER:
								m_Flamer.update(m, thisWorld, p, collided);
								break;
							case mWALLITEM:
								m_Wallitem.update(m, thisWorld, p);
								break;
							case mWORMSPAWNER:
								m_WormSpawner.update(m, thisWorld, p);
								break;
							case mSCARA:
								m_Scara.update(m, thisWorld, p, collided);
								break;
							case mKingloot:
								m_Kingloot.update(m, thisWorld, p, collided);
								break;
						}
						
						// Freeing the slot here lets addMonster reuse it, even for a monster added
						// later in this same loop.
						if (m.died) {
							m.deleted=true;
						} else if (m.visible && !m.inDarkZone) {
							
							// Only rats and skullbabies that are actually drawn this pass are
							// counted.
							if (m.myType == mCRITTER) {
								if (m.subType == critter_rat) {
									newRatCount++;
								}
								if (m.subType == critter_skullbaby) {
									newSmallSkullCount++;
								}
							}
							
							xx=(m.x-World.offsetX);
							yy=(m.y-World.offsetY);
							
							// hit flash frames sit below the normal frames
							yOff=m.yOffset;
							// Example: with h=10 the source moves down 22 pixels, past both facing
							// rows of h+1 pixels each.
							if (m.hitFlashCounter>0) {
								yOff+=(m.h+1)<<1;
							}

							//draw
							Render.dest.set(xx, yy, xx+m.w, yy+m.h);
							Render.src.set(m.xOffset, yOff, m.xOffset+m.w, yOff+m.h);
							Spriter.addSprite(Render.dest, Render.src, m.SpriteSet, m.alpha, m.rotate, m.depth);
								
							if (m.myType == mKingloot) {
								m_Kingloot.render(m, thisWorld);
							}
				
							if (m.myType == mSCENERY) {
								if (m.subType == m_Scenery.SCENERY_ALTAR && m.activated) {
									// draw the target marker
									xx=(m.targetX-World.offsetX);
									// The marker's size and sheet position come from row 2 of
									// m_Treasure.itemValues, using columns 1-2 and 3-4. It is
									// drawn opaque at depth 48; targetY is shifted down four bits
									// before use, but targetX is not.
									yy=(m.targetY>>4)-World.offsetY;
									Render.dest.set(xx, yy, xx+m_Treasure.itemValues[2][1], yy+m_Treasure.itemValues[2][2]);
									Render.src.set(m_Treasure.itemValues[2][3], m_Treasure.itemValues[2][4], m_Treasure.itemValues[2][3]+m_Treasure.itemValues[2][1], m_Treasure.itemValues[2][4]+m_Treasure.itemValues[2][2]);
									Spriter.addSprite(Render.dest, Render.src, m.SpriteSet, 255, 0, 48);
								}
							}
						}
					}
				}
			}
		}
		
		//update cached number of monsters (used to cap spawning)
		World.activeMiniSkullCount=newSmallSkullCount;
		// Hidden or off-screen rats and skullbabies are not counted, so they do not hold back the
		// spawn caps used by wartking and skullking in the next frame.
		World.activeRatCount=newRatCount;
		
	}
	
	/**
	 * Takes the first free slot, runs init on it and returns its index, or -1 when the pool is
	 * full, which callers must handle. The index identifies the monster only until the slot is
	 * freed.
	 */
	public static final int addMonster(int type, int xx, int yy, int newSubType, DungeonRoom theRoom, World thisWorld) {
		int n=0;
		
		for (n=0;n<monsterList.length;n++) {
			if (monsterList[n].deleted) {
				break;
			}
		}
		if (n<monsterList.length) {
			monsterList[n].init(type, xx, yy, newSubType, thisWorld, theRoom);
			// The UID is assigned after init, so getMonsterByUID can find this monster even after
			// its index could have been reused.
			monsterList[n].UID = getUID();
			return n;
		}
		
		return -1;
	}	

	/**
	 * No bounds or deleted check. The slot at idx may have been freed and reused since it was
	 * handed out.
	 */
	public static final Monster getMonster(int idx) {
		return monsterList[idx];
	}	

	/**
	 * Linear scan of every slot, without regard to the deleted flag. Returns the first slot whose
	 * UID matches, or null.
	 */
	public static final Monster getMonsterByUID(int uid) {
		for (int i = 0; i < monsterList.length; i++) {
			if (monsterList[i].UID == uid) {
				return monsterList[i];				
			}			
		}			
		return null;
	}
	
	/**
	 * True when a treasure of this subType is neither died nor deleted anywhere in the pool.
	 */
	public static final boolean isItemLive(int findThis) {
		for (int i=0;i<monsterList.length;i++) {
			if (!monsterList[i].died && !monsterList[i].deleted) {
				if (monsterList[i].myType == mTREASURE && monsterList[i].subType == findThis) {
					return true;
				}
			}
		}
			
		//not found!
		return false;
	}
	
	/**
	 * Copies pixel and fixed-point position, sprite offset, display flags, AI state, energy and
	 * life flags from another entity. Size, type, subtype, quest and room stay as they are.
	 */
	public final void setEntity(Entity thisEntity) {
		this.x = thisEntity.x;
		this.y = thisEntity.y;
		this.floatX  = thisEntity.floatX;
		this.floatY  = thisEntity.floatY;
		this.xOffset = thisEntity.xOffset;
		this.yOffset = thisEntity.yOffset;
		this.alpha = thisEntity.alpha;
		this.rotate = thisEntity.rotate;
		this.visible = thisEntity.visible;
		this.activated = thisEntity.activated;
		this.myRandom = thisEntity.myRandom;
		this.aiState = thisEntity.aiState;
		this.aiCountdown = thisEntity.aiCountdown; 
		this.movementDelay = thisEntity.movementDelay;
		this.energy = thisEntity.energy;
		this.fireDelay = thisEntity.fireDelay;
		this.died = thisEntity.died;
		this.deleted = thisEntity.deleted;
	}
	
	/**
	 * Deletes monsters whose centre tile column lies in ox..ox+w2-1 and whose top or near-bottom
	 * tile row lies in oy..oy+h2-1. Example: x=40, w=10, y=30, h=10 gives column (40+5)>>4=2,
	 * bottom row (30+8)>>4=2 and top row 1, so a clear with ox=2, oy=2, w2=1, h2=1 deletes it.
	 */
	public static final void clearMonster(int ox, int oy, int w2, int h2, int theType) {
		int tileX, bottomTileY;
		
		for (int i=0;i<monsterList.length;i++) {
			// Teleport pads and floor buttons are never cleared. A negative theType clears every
			// other type.
			if (!monsterList[i].deleted && !(monsterList[i].myType==mSCENERY && monsterList[i].subType==m_Scenery.SCENERY_TELEPORT) && !(monsterList[i].myType==mFLOORITEM && monsterList[i].subType==m_Flooritem.FLOORBUTTON)) {
				if (theType>=0) {
					if (monsterList[i].myType != theType) {
						continue;
					}
				}
				// The bottom row uses y+h-2, the same foot line that doHorizontal collides on.
				tileX = ((monsterList[i].x + (monsterList[i].w>>1))>>4);
				bottomTileY = ((monsterList[i].y + (monsterList[i].h-2))>>4);
				
				int topTileY;
				topTileY = (monsterList[i].y>>4);
				
				if (tileX >= ox && tileX < ox+ w2) {						
					if ((bottomTileY >= oy && bottomTileY < oy + h2) || (topTileY >= oy && topTileY < oy + h2)) {
						monsterList[i].deleted=true;
					}
				}
			}
		}
	}

	/**
	 * Resets every shared field a previous occupant could leave behind, then lets the type's init
	 * set size, sprite, energy and flags. After that it scales energy by level and syncs the
	 * fixed-point position. setStartState becomes subType.
	 */
	public void init (int type, int xx, int yy, int setStartState, World thisWorld, DungeonRoom theRoom) {
		this.deleted=false;
		this.died=false;
		this.dangerLevel=0;
		myPlayerid=-1;
		this.myType = type;
		this.subType = setStartState;
		this.SpriteSet = DefaultSpriteSet;
		this.myRandom = Globals.getRandom(2048);
		this.myRoomID = -1;
		if (theRoom != null) {
			this.myRoomID = theRoom.arrayIndex;
		}
		this.activated = false;
		this.alpha = 255;
		this.rotate = 0;
		this.aiState  = aiCritterDefault;	
		this.aiCountdown = 0;
		this.xSpeed = this.ySpeed = 0;
		this.movementDelay = 0;
		this.visible = true;
		isPushable=false;
		hitFlashCounter=0;
		hitDelay=0;
		this.depth=0;
		myQuestID=-1;
		targetX=targetY=0;
		
		// Anything spawned while a quest is current joins that quest.
		if (thisWorld!=null) {
			if (thisWorld.questCurrent!=-1) {
				myQuestID = thisWorld.questCurrent;
			}
		}
		// negative coordinates are given in tiles
		if (xx<0 && yy<0) {
			// Both coordinates must be negative for tile form: xx=-3, yy=-5 places the monster at
			// pixel (48, 80) with start tile (3, 5). A single negative coordinate is taken as
			// pixels.
			this.x = -(xx<<4);
			this.y = -(yy<<4);
			
			startX = -xx;
			startY = -yy;
		} else {
			this.x = xx;
			this.y = yy;
			startX = (xx>>4);
			startY = (yy>>4);
		}
		isDangerous=true;
		
		this.activatedDelay=16;

		// The type init runs after the common defaults, so it can override any of them, including
		// x, y, isDangerous and dangerLevel, which the scaling below reads.
		switch(myType) {
			case mCRITTER:
				m_Critters.init(this, thisWorld);
				break;
			case mTREASURE:
				m_Treasure.init(this, theRoom, thisWorld);
				break;
			case mSPAWNER:
				m_Spawner.init(this);
				break;
			case mSCENERY:
				m_Scenery.init(this, theRoom);
				break;	
			case mDOOR:
				m_Door.init(this, thisWorld);
				break;
			case mAVATAR:
				m_Avatar.init(this);
				break;
			case mROCKO:
				m_Rocko.init(this);
				break;
			case mBOMBO:
				m_Bombo.init(this);
				break;
			case mBAT:
				m_Bat.init(this);
				break;
			case mFLOORITEM:
				m_Flooritem.init(this, thisWorld);
				break;
			case mFLAMER:
				m_Flamer.init(this);
				break;
			case mWALLITEM:
				m_Wallitem.init(this, thisWorld);
				break;
			case mWORMSPAWNER:
				m_WormSpawner.init(this);
				break;
			case mSCARA:
				m_Scara.init(this);
				break;
			case mKingloot:
				m_Kingloot.init(this);
				break;
		}
		
		int df=0;
		int dlevel=0;
		
		// Every full 4 levels adds (65+dangerLevel)% of the base energy. Example: level 9,
		// dangerLevel 10, energy 40 gives df=2 and dlevel=75, so energy becomes 40+0.4*75*2 = 100.
		// Avatars are never scaled.
		if (isDangerous) {
			df=World.level>>2;
			
			if (df>0 && myType != mAVATAR) {
				dlevel=dangerLevel+65;	// +(65+danger level)% of original health per 4 levels
				
				// The float result is truncated back to int by the compound assignment.
				energy += ((energy/100.0f)*dlevel)*df;
			}
		}
		memoryEnergy=energy;
		
		// floatX is derived from x last because the type init may have moved x; updateMonster
		// later rebuilds x from floatX.
		floatX=this.x<<4;
		floatY=this.y<<4;
	}

	/**
	 * Lets static types mark their tiles solid through their m_ class. Only door, scenery,
	 * spawner, floor item, wall item, worm spawner and avatar take part, and dead or deleted
	 * monsters are skipped.
	 */
	public final void solidify(World w) {
		if (!this.died && !this.deleted) {
			switch(this.myType) {
				case mDOOR:
					m_Door.solidify(this, w);
					break;
				case mSCENERY:
					m_Scenery.solidify(this, w);
					break;
				case mSPAWNER:
					m_Spawner.solidify(this, w);
					break;
				case mFLOORITEM:
					m_Flooritem.solidify(this, w);
					break;
				case mWALLITEM:
					m_Wallitem.solidify(this, w);
					break;
				case mWORMSPAWNER:
					m_WormSpawner.solidify(this, w);
					break;
				case mAVATAR:
					m_Avatar.solidify(this, w);
					break;
			}
		}
	}

	/**
	 * Compares centres on each axis, with the player's centre at (p.x+8, p.y+10), so the reach is
	 * a square of half-width maxDistance, not a circle. A dead player never counts, and
	 * maxDistance 0 always yields false. With doActivate, being within 20 pixels on both axes also
	 * activates the monster.
	 */
	public final boolean playerNear (Player p, int maxDistance, boolean doActivate) {
		int dx,dy;
		
		//--- calculate distance between this monster and the player
		dx = Math.abs((p.x+8) - (this.x+(this.w>>1)));
		dy = Math.abs((p.y+10) - (this.y+(this.h>>1)));

		if (p.died) {
			return false;
		}
		if (dx < maxDistance && dy < maxDistance) {
			if (doActivate && dx < 20 && dy < 20) {
				this.activated=true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Sets the speeds to the raw pixel gap between foot points: the player's (p.x+9, p.y+18) and
	 * the monster's (centre x, y+h-2). The gap is pulled toward the monster by a myRandom jitter,
	 * and callers clamp the result to a speed cap. A maxOffset below 2 is raised to 2.
	 */
	public final void targetPlayer(Player p, int maxOffset) {
		int py=p.y+18;
		int pcx=p.x+9;
		int ty=y+h-2;
		int tcx=x+(w>>1);
		
		//--- targeting player, with little offset
		if (maxOffset<2) {
			maxOffset=2;
		}
		if (pcx>tcx) {
			xSpeed = pcx-myRandom(maxOffset)-tcx;
		}else{
			xSpeed = pcx + myRandom(maxOffset) - tcx;
		}
		// ySpeed keeps its last value while the monster's foot line lies between the player's foot
		// line and 18 pixels below it.
		if (py>ty) {
			ySpeed = py-myRandom(maxOffset)-ty;
		}else if (py+18<ty) {
			ySpeed = py+myRandom(maxOffset)-ty;
		}
	}

	/**
	 * Random walk: speeds are set to the pixel gap to a goal picked around the current position,
	 * and the caller clamps them. A new goal is chosen after arrival (targetX -1) or when both
	 * speeds are zero, as they are right after init.
	 */
	public final void targetRandom(int maxOffset) {
		if (this.targetX<0 || (this.xSpeed==0 && this.ySpeed==0)) { //reached target...new target!
			this.targetX=this.x+myRandom(128)-64;
			this.targetY=this.y+myRandom(128)-64;
		}
		
		this.xSpeed = (this.targetX-this.x);
		this.ySpeed = (this.targetY-this.y);
	
		//--- stop if reached target!
		if (this.x > this.targetX-8 && this.x < this.targetX+8) {
			if (this.y > this.targetY-8 && this.y < this.targetY+8) {
				// Arrival means within 8 pixels on both axes. This call still uses the old gap;
				// the next call picks a new goal.
				this.targetX=-1;
			}
		}
	}

	/**
	 * Advances floatY by ySpeed and tests the left and right edge columns. Only the lower part of
	 * the sprite is solid: moving up tests the row at y+h-6, so the top of the sprite may overlap
	 * a wall tile above. On a hit, y snaps to the tile edge, floatY is rebuilt from it and ySpeed
	 * becomes 0.
	 */
	public final void doVertical(World w) {
		int tileY=0;

		//move and collide critter
		this.hitWall=false;
		this.floatY += this.ySpeed;
		this.y=(this.floatY>>4);
		if (this.ySpeed<0) {
			tileY = (this.y+this.h-6)>>4;
			if (w.isSolid(this.x>>4, tileY) || w.isSolid((this.x+this.w)>>4, tileY)) {
				this.ySpeed=0;
				// Example: h=10 with the test row in tile 3 (pixels 48..63) gives y = 48+16-4 =
				// 60, which puts y+h-6 at 64, just below that tile.
				this.y=(tileY<<4)+16 - (this.h-6);
				floatY=this.y;
				floatY=floatY<<4;
				this.hitWall=true;
			}				
		} else {
			// A zero speed also takes this branch, so a critter standing in a solid tile is pushed
			// up out of it.
			tileY = (this.y+this.h)>>4;
			if (w.isSolid(this.x>>4, tileY) || w.isSolid((this.x+this.w)>>4, tileY)) {
				this.ySpeed=0;
				// Example: h=10 hitting tile 5 gives y = 80-10 = 70, so y+h sits exactly on the
				// tile's top edge.
				this.y=(tileY<<4)-this.h;
				floatY=this.y;
				floatY=floatY<<4;
				this.hitWall=true;
			}				
		}
	}

	/**
	 * Same scheme on x, but it tests only the leading edge and a single row, the foot line at
	 * y+h-2. hitWall is reset here as well, so after doVertical then doHorizontal it reflects the
	 * horizontal move only.
	 */
	public final void doHorizontal(World w) {
		int tileX=0;
		
		//move and collide critter
		this.hitWall=false;
		this.floatX += this.xSpeed;
		this.x=(this.floatX>>4);

		if (this.xSpeed<0) {
			tileX = (this.x)>>4;
			if (w.isSolid(tileX, (this.y+this.h-2)>>4)) {
				this.xSpeed=0;
				this.x=(tileX<<4)+16;
				floatX=this.x;
				floatX=floatX<<4;
				this.hitWall=true;
			}				
		} else {					
			tileX = (this.x+this.w)>>4;
			if (w.isSolid(tileX, (this.y+this.h-2)>>4)) {
				this.xSpeed=0;
				// Leaves one pixel of gap: x+w ends one pixel left of the blocking tile.
				this.x=(tileX<<4)-(this.w+1);
				floatX=this.x;
				floatX=floatX<<4;
				this.hitWall=true;
			}				
		}
	}

	/**
	 * Acts only once energy is 0 or less. It throws gore, counts the kill and scores
	 * 5+dangerLevel/4, and if the bullet owner is below 5 it gives that player dangerLevel/2 XP;
	 * dangerLevel 20 yields 10 score and 10 XP. Setting aiCritterDied hands the rest to
	 * critterupdate on its next run.
	 */
	public void defaultDieTest(Bullets b, World w) {
		if (this.energy<=0) {
			myPlayerid=b.myOwner;
			this.throwBloodAndBones(w);
			World.monsterSlayed++;
			w.addScore(5+(this.dangerLevel>>2), this.x, this.y);
			this.aiState = aiCritterDied;
			if (b.myOwner<5) {
				Player.playerList[b.myOwner].addXP(this.x, this.y, (this.dangerLevel>>1), w);
			}
		}
	}

	/**
	 * Returns false with no effect for a monster in fog or in a dying state. Otherwise it plays a
	 * random hit sound for bullet type 0 and returns whatever the type's hit returns; an unknown
	 * myType returns false.
	 */
	public boolean hit(Bullets b, World world) {
		//general fx/sfx for all monsters
		if (this.inDarkZone || this.aiState >= 900) { 
			return false;
		}
		
		
		if (b.myType == 0) {
			Audio.playRandomHitsound();
		}
		switch (this.myType) {
			//- individual logic for monsters
			case mCRITTER:	
				return m_Critters.hit(this, b, world);
			case mSCENERY:
				return m_Scenery.hit(this, b, world);
			case mDOOR:
				return m_Door.hit(this, b, world);
			case mAVATAR:
				return m_Avatar.hit(this, b, world);
			case mROCKO:	
				return m_Rocko.hit(this, b, world);
			case mBOMBO:	
				return m_Bombo.hit(this, b, world);
			case mBAT:
				return m_Bat.hit(this, b, world);
			case mFLAMER:
				return m_Flamer.hit(this, b, world);
			case mFLOORITEM:
				return m_Flooritem.hit(this, b, world);
			case mWALLITEM:
				return m_Wallitem.hit(this, b, world);
			case mWORMSPAWNER:
				return m_WormSpawner.hit(this, b, world);
			case mSPAWNER:
				return m_Spawner.hit(this, b, world);	
			case mSCARA:
				return m_Scara.hit(this, b, world);
			case mKingloot:
				return m_Kingloot.hit(this, b, world);
		}
		
		return false;
	}
	
	/**
	 * Spawns one type-2 FX per 32 square pixels of sprite, rounded down: 10x10 gives 100>>5 = 3.
	 */
	public final void throwBloodAndBones(World w) {
		int a = ((this.w*this.h)>>5);
		
		while (--a >=0) {
			FX.addFX(2, this.x, this.y, 1, w);
		}
	}
	
	/**
	 * Turns m into one of four small glyph sprites placed at fixed offsets from its current
	 * position, chosen by fxType 0..3. Any other value leaves size and place alone. It then syncs
	 * the fixed-point position, loads aiCountdown with the quest's target count and keeps fxType
	 * in xOffsetAdd.
	 */
	public static final void setGlyph(Monster m, int fxType, World w ) {
		switch(fxType) {
			case 0:
				m.w=5;
				m.h=5;
				m.xOffset=413;
				m.yOffset=130;
				m.x+=29;
				m.y+=2;
				break;
			case 1:
				m.w=5;
				m.h=5;
				m.xOffset=407;
				m.yOffset=130;	
				m.x+=56;
				m.y+=30;
				break;
			case 2:
				m.w=5;
				m.h=5;
				m.xOffset=401;
				m.yOffset=130;	
				m.x+=30;
				m.y+=57;
				break;
			case 3:
				m.w=5;
				m.h=6;
				m.xOffset=395;
				m.yOffset=130;	
				m.x+=3;
				m.y+=29;
				break;
		}
		m.floatX=m.x<<4;
		m.floatY=m.y<<4;
		
		m.aiCountdown=w.getQuestTarget(m.myQuestID); 
		m.xOffsetAdd=fxType;
	}
	
	/**
	 * Meant to run once per frame. fireDelay throttles the flame FX: it is set to 3 and counted
	 * down in the same call, so while on screen one flame spawns every third frame. The light is
	 * added every frame, with its radius flickering between 64 and 71 as worldAge advances.
	 */
	public static final void addFlame(Monster m, World w) {
		if (m.fireDelay == 0 && m.onScreen) {
			FX.addFX(0, (m.x+(m.w>>1)-4) + (World.worldAge%2), m.y-4, m.h, w);
			m.fireDelay = 3;
		}
		if (m.fireDelay>0) {
			m.fireDelay--;
		}
		Light.addLight(m.x+(m.w>>1)-World.offsetX, (m.y+2)-World.offsetY, 64+((World.worldAge%8)), 5, 1.0f, .91f, .125f, 1f);
	}
	
	/**
	 * Nudges the pixel position out of solid tiles, testing bottom, top, right and left in that
	 * order, using the centre column or the middle row; each test sees the result of the one
	 * before. Only x and y change, and updateMonster rebuilds them from floatX and floatY, so the
	 * move holds only if those are synced afterwards.
	 */
	public final void dontSpawnInWall(World w) {
		int tileY = (y+h)>>4;
		if (w.isSolid((x+(this.w>>1))>>4, tileY)) {
			// Example: h=10 with the foot in solid tile 5 gives y = 80-12 = 68, two pixels clear
			// of that tile.
			y=(tileY<<4)-(h+2);
		}
		tileY = y>>4;
		if (w.isSolid((x+(this.w>>1))>>4, tileY)) {
			y=(tileY<<4)+17;
		}
		
		int tileX = (x+this.w)>>4;
		int midY = (y+(h>>1))>>4;
		if (w.isSolid(tileX, midY)) {
			x=(tileX<<4)-(this.w+2);
		}
		tileX = x>>4;
		if (w.isSolid(tileX, midY)) {
			x=(tileX<<4)+18;
		}
	}
	
	/**
	 * Notifies player 0, and player 1 as well when gameType is 2, that this monster is near.
	 * Invisible monsters notify nobody.
	 */
	public final void signalPlayers(World w) {
		if (visible) {
			if (World.gameType==2) {
				Player.playerList[0].monsterNear(this, w);
				Player.playerList[1].monsterNear(this, w);	
			} else {
				Player.playerList[0].monsterNear(this, w);
			}
		}
	}
	
	/**
	 * Runs one frame of critter behaviour. The freeze check and the aiState handler come first;
	 * BigDeath and Died return from inside the switch. The other states fall through to the boss
	 * bar, light, movement, facing, animation, player signalling and dust.
	 */
	public final void critterupdate(World world, Player aPlayer) {
		if (!this.onScreen && !Globals.isDesktop) {
			return;
		}
		//------ courtesy timer 
		if (this.fireDelay>0) {
			// fireDelay is the cooldown before the next attack; the action check in
			// aiCritterDefault waits for it to reach 0.
			this.fireDelay--;
		}
		
		//------ do something
		if (aPlayer.hasFreeze() && this.aiState<aiCritterGhoulWait) { // critter cannot perform any actions then!!
			// Freeze stops every state below aiCritterGhoulWait. During the last 32 frames of the
			// freeze the critter blinks, hidden while the countdown modulo 8 is below 4.
			if (this.visible) {
				if (aPlayer.freezeCountDown() < 32 && aPlayer.freezeCountDown()%8 < 4) {
					this.visible=false;
				} else {
					this.visible=true;
				}
			}
			signalPlayers(world);
			return;
		}
		
		switch (this.aiState) {
		
			//---- ghoul is waiting for the player
			case aiCritterGhoulWait:
				// activateReach sets the trigger distance, and a cloaked player never wakes it.
				// The 48-frame countdown then runs in aiCritterGhoulDelay.
				this.visible=false;
				if (this.playerNear(aPlayer, properties[this.subType][propActivateReach], true) && !aPlayer.isCloacked) {
					FX.addFX(6, this.x, this.y+10, 4, null);
					this.aiCountdown=48;
					this.aiState=aiCritterGhoulDelay;
				}
				break;
			
			//---- ghoul is waiting to chase!	
			case aiCritterGhoulDelay:
				this.visible=false;
				if (this.aiCountdown>0) {
					this.aiCountdown-=1;
				} else {
					// hitFlashCounter 1 shows the flash frame for the one frame in which it
					// appears. Activation needs a reach above 0, so a reach-0 subtype appears but
					// only wanders.
					this.hitFlashCounter=1;
					this.aiState=aiCritterDefault;
					if (properties[this.subType][propActivateReach] > 0 && !aPlayer.isCloacked) {
						this.activated=true;
					}
					this.movementDelay=0;
				}
				break;
			
			//---- spawner is waiting (player can't see it yet)	
			case aiCritterSpawnDelay:
				this.visible=false;
				
				if (world.isSolid(x>>4, this.y>>4) && this.myQuestID<0) {	// spawned inside a wall, only allowed for quest spawners
					this.died=true;
					return;
				}
				
				// The base energy from properties, not the scaled value, picks the entrance. Above
				// 100 (cyclops, minotaur and skullking in the table) gets the 72-frame lure spawn;
				// the rest get a 12-frame delay that ends through aiCritterGhoulDelay.
				if (this.playerNear(aPlayer, 48, true)) {
					if (properties[this.subType][propEnergy] > 100) {
						FX.addFX(24, this.x+(this.w>>1)-16, this.y+this.h-6, 1, world);
						this.aiCountdown=72;
						this.aiState=aiCritterLureSpawn;						
					} else {
						FX.addFX(24, this.x, this.y, 0, world);
						this.aiCountdown=12;						
						this.aiState=aiCritterGhoulDelay;
					}
				}
				break;
			
			//---- QUEST spawner is waiting (player can't see it yet), waiting for players to trigger it	
			case aiCritterQuestIdle:
				// Waits until player 0 is in the room and not cloaked, and in gameType 2 player 1
				// as well. myRoomID must index World.roomList here.
				this.visible=false;
				
				//check if the players are in the room
				if (Player.playerList[0].isInRoom(World.roomList[this.myRoomID]) && !Player.playerList[0].isCloacked && (World.gameType != 2 || Player.playerList[1].isInRoom(World.roomList[this.myRoomID]) && !Player.playerList[1].isCloacked)) {

					this.visible=true;
					Audio.playSound(Audio.FX_MINIBOSS);
					aPlayer.increaseDanger(400);
					
					// movementDelay 128 gives the camera takeover time before the boss first
					// moves.
					this.aiState=aiCritterDefault;
					// The sounds, danger, camera, doors, message and FX below all run once,
					// because aiState leaves aiCritterQuestIdle in this frame.
					this.movementDelay=128;
					this.activated=true;
					
					//set camera and magic doors
					world.setCameraTakeOver(this.x, this.y, 96);
					world.setCameraQuest(this.myQuestID);
					
					world.addMagicDoorAtExit(World.roomList[this.myRoomID], this.myQuestID);
					world.addMagicDoorAtEntry(World.roomList[this.myRoomID], this.myQuestID);
					
					switch(this.subType) {
						case critter_minotaur:
							world.setMessage(56, "", 3);
							break;
						case critter_skullking:
							world.setMessage(55, "", 3);
							break;
					}
					
					// 23 FX in all, one every 16 degrees from 0 to 352.
					for (int l=0;l<360;l+=16) {
						FX.addFX(1, this.x+10, this.y+this.h, l, world);
					}
				}
				break;			
				
			//---- waiting for the quest target to be cleared
			case aiCritterLureIdle:
				this.visible=false;
				
				// Starts once the quest's target count reaches 0. Ghouls go to their own wait
				// state, and others go to the lure spawn.
				if (world.getQuestTarget(this.myQuestID)==0) {
					
					if (this.subType == critter_ghoul) {
						this.aiState=aiCritterGhoulWait;
					} else {
						FX.addFX(24, this.x+(this.w>>1)-16, this.y+this.h-6, 1, world);
						this.aiCountdown=72;
						this.aiState=aiCritterLureSpawn;						
					}										
				}
				break;
		
			//---- spawning in
			case aiCritterLureSpawn:
				this.visible=false;
				
				if (this.aiCountdown>0) {
					this.aiCountdown-=1;
					// With aiCountdown 72, extra FX fire at 54, 36, 18 and 0; the critter switches
					// to aiCritterDefault the frame after the count reaches 0.
					if (this.aiCountdown%18 == 0) {
						FX.addFX(24, this.x+(this.w>>1)-16, this.y+this.h-6, 1, world);
					}
				} else {
					FX.addFX(24, this.x, this.y, 0, world);
					this.aiState=aiCritterDefault;
				}
				break;
			
			//---- critter is walking around	
			case aiCritterDefault:	
				
				this.visible=true;
				
				if (this.aiCountdown>0) {
					this.aiCountdown-=1;
				}
				
				// movementDelay holds the current speeds for that many frames. A new direction is
				// chosen only at 0, and the action check below also waits for it.
				if (movementDelay>0) {	// still moving...not yet ready for new instruction
					this.movementDelay--;
				} else {
					if (activated) {// move towards player
						// Example with attackSpeed 8: a gap of 30 becomes xSpeed 8, which is half
						// a pixel per frame since positions are in sixteenths.
						targetPlayer(aPlayer, properties[this.subType][propAttackReach]);
						if (properties[this.subType][propNoMovementDelay] == 0) {
							// Subtypes with propNoMovementDelay set, the worm in the table, re-aim
							// every frame instead of holding a direction.
							this.movementDelay=(this.myRandom(7)+16);
						}
						//max movement
						if (this.xSpeed < -properties[this.subType][propAttackSpeed]) {
							this.xSpeed = -properties[this.subType][propAttackSpeed];
						} else if (this.xSpeed > properties[this.subType][propAttackSpeed]) {
							this.xSpeed = properties[this.subType][propAttackSpeed];
						}
						//max movement
						if (this.ySpeed < -properties[this.subType][propAttackSpeed]) {
							this.ySpeed = -properties[this.subType][propAttackSpeed];
						} else if (this.ySpeed > properties[this.subType][propAttackSpeed]) {
							this.ySpeed = properties[this.subType][propAttackSpeed];
						}
						
						//a little growl before attacking
						if (this.subType==critter_minotaur && onScreen) {
							// Growls only while moving faster than half a pixel per frame on some
							// axis and while within activate reach.
							if ((Math.abs(this.xSpeed)>8 || Math.abs(this.ySpeed)>8) && playerNear(aPlayer, properties[this.subType][propActivateReach], true)) {
								Audio.playSoundPitched(Audio.FX_MINOTAURWALK);
							}
						}
					} else {	// auto walking randomly
						// Subtypes with activateReach 0 never activate from this branch.
						targetRandom(8);
						
						if (properties[this.subType][propActivateReach] > 0 && playerNear(aPlayer, properties[this.subType][propActivateReach], true) && !aPlayer.isCloacked) {
							this.activated=true;
						}
						if (properties[this.subType][propNoMovementDelay] == 0) {
							this.movementDelay=(this.myRandom(32)+16);
						}
						
						//max movement
						if (this.xSpeed < -properties[this.subType][propIdleSpeed]) {
							this.xSpeed = -properties[this.subType][propIdleSpeed];
						} else if (this.xSpeed > properties[this.subType][propIdleSpeed]) {
							this.xSpeed = properties[this.subType][propIdleSpeed];
						}
						//max movement
						if (this.ySpeed < -properties[this.subType][propIdleSpeed]) {
							this.ySpeed = -properties[this.subType][propIdleSpeed];
						} else if (this.ySpeed > properties[this.subType][propIdleSpeed]) {
							this.ySpeed = properties[this.subType][propIdleSpeed];
						}
					}
				}
						
				// check for any actions!
				if (fireDelay==0 && movementDelay==0 && onScreen) { // allowed to take action!
					// propAttackReach 0 attacks whenever both cooldowns allow, whatever the
					// distance.
					if (properties[this.subType][propAttackReach] == 0 || playerNear(aPlayer, properties[this.subType][propAttackReach], true)) {// attack player?
						this.aiState=aiCritterAttack;
						
						// Subtypes with a pre-attack frame stop on a wind-up pose in
						// aiCritterDelayAttack for 12 frames, or 24 for the cyclops. The pose is
						// the fourth sheet frame, or the fifth for triple-frame sheets.
						if (properties[this.subType][propHasPreAttackFrame] == 1) {	// perform pre-attack frames
							if (properties[this.subType][propTripleFrame] == 1) { // advance 4 frames
								this.xOffset=properties[this.subType][propFrameX]+(properties[this.subType][propW]<<2);
							} else {
								this.xOffset=properties[this.subType][propFrameX]+(properties[this.subType][propW]*3);
							}
							this.xSpeed=this.ySpeed=0;
							this.animDelay=12;
							
							this.aiCountdown=12;
							this.aiState=aiCritterDelayAttack;
							this.fireDelay=0;
							
							switch(this.subType) {
								case critter_cyclops:
									this.aiCountdown=24;
									this.animDelay=24;
									Audio.playSoundPitched(Audio.FX_CYCLOP);
									break;
								
								case critter_minotaur:
									Audio.playSoundPitched(Audio.FX_MINOTAUR);
									break;							
							}
						} else if (this.subType==critter_skullking) {
							// Skullking has no wind-up: it goes straight to aiCritterAttack with 4
							// in aiCountdown for its spawn run.
							aiCountdown=4;
							Audio.playSoundPitched(Audio.FX_SKULLKING);
						}
					}
				}
				break;
			
			//---- critter is waiting to complete frame animation then shoot/attack	
			case aiCritterDelayAttack:	
				if (aiCountdown>0) {
					this.aiCountdown-=1;
				} else {
					this.aiState=aiCritterAttack;
					if (this.subType==critter_minotaur) {	// minotaur keeps firing while the countdown runs
						aiCountdown=24;
					}
				}
				break;
			
			//---- critter performs its attack
			case aiCritterAttack:
				// Subtypes with an attack reach show the third sheet frame and stop while
				// attacking.
				if (properties[this.subType][propAttackReach] != 0) {
					this.xOffset=properties[this.subType][propFrameX]+(properties[this.subType][propW]<<1);
					this.xSpeed=this.ySpeed=0;
					this.animDelay=10;
				}
				// Back to the default state unless a case below changes aiState again.
				this.aiState=aiCritterDefault;
				
				switch(this.subType) {
					case critter_skull:
						Audio.playSoundPitched(Audio.FX_SKULLBITE);
						if (aPlayer!=null) {
							aPlayer.hit(strength, world);
						}
						this.fireDelay=10;
						break;
						
					case critter_devil:
						Audio.playSoundPitched(Audio.FX_FIREBALL);
						this.fireDelay=20;
						Bullets.addBullet(6, strength, 4, this.x+2, this.y+2, 0, aPlayer.x, aPlayer.y, world);
						break;
						
					case critter_flame:
						// Above 88 on myRandom(100), the flame fires a zero-strength bullet from a
						// different point and with a different argument; otherwise it fires a
						// full-strength one.
						if (this.myRandom(100)>88) {
							if (onScreen) {
								Audio.playSoundPitched(Audio.FX_FIREBALL);
							}
							Bullets.addBullet(6, 0, 4, this.x+11, this.y+8, 0, aPlayer.x, aPlayer.y, world);
						} else {
							Bullets.addBullet(6, strength, 4, this.x+2, this.y+2, 1, aPlayer.x, aPlayer.y, world);
						}
						this.fireDelay=16;
						break;
						
					case critter_rat:
						if (aPlayer!=null) {
							aPlayer.hit(strength, world);
						}
						this.fireDelay=24;
						break;
						
					case critter_ghoul:
						Audio.playSoundPitched(Audio.FX_GHOULSHOOT);
						this.fireDelay=20;
						Bullets.addBullet(6, strength, 2, this.x+8, this.y+8, 0, aPlayer.x, aPlayer.y, world);
						break;
						
					case critter_wartking:
						this.fireDelay=40;
						// The cap uses activeRatCount from the last updateMonster pass, which
						// counts only visible, drawn rats.
						if (World.activeRatCount<24) {
							Monster.addMonster(mCRITTER, this.x, this.y, critter_rat, null, world);
						}
						break;
						
					case critter_skullbaby:
						Audio.playSoundPitched(Audio.FX_SKULLBITE);
						if (aPlayer!=null) {
							aPlayer.hit(strength, world);
						}
						this.fireDelay=10;
						break;
						
					case critter_worm:
						Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
						if (aPlayer!=null) {
							aPlayer.hit(strength, world);
						}
						this.fireDelay=24;
						break;
						
					case critter_cyclops:
						World.worldShake=16;
						Audio.playSoundPitched(Audio.FX_EXPLODE2);
						Bullets.addBullet(6, strength, 1, this.x+2, this.y+2, 48, aPlayer.x, aPlayer.y, world);
						this.fireDelay=10;
						
						// shockwave from the side the cyclops is facing
						int fxY=this.y+(this.h-4);
						int fxX;
						// yOffset equal to frameY means the player is left of centre, so the
						// shockwave starts from the left edge. 18 ring FX go out, one every 20
						// degrees.
						if (yOffset==properties[this.subType][propFrameY]) {
							fxX=this.x;
						} else {
							fxX=this.x+this.w;
						}
						for (int l=0;l<360;l+=20) {
							FX.addFX(1, fxX, fxY, l, world);
						}
						FX.addFX(5, fxX, fxY, 3, world);
						FX.addFX(5, fxX, fxY, 4, world);
						break;
						
					// The minotaur stays in aiCritterAttack and fires a quarter-strength bullet
					// every frame: starting from aiCountdown 24 that is 25 bullets. It then gets a
					// 32-frame cooldown and 16 frames in aiCritterAfterAttackDelay.
					case critter_minotaur:
						World.worldShake=16;
						this.fireDelay=4;
						Bullets.addBullet(6, strength>>2, 4, this.x+2, this.y+2, 0, aPlayer.x, aPlayer.y, world);
						this.aiState=aiCritterAttack;
						if (this.aiCountdown>0) {
							this.aiCountdown--;
						} else {
							this.fireDelay=32;
							this.aiCountdown=16;
							this.aiState=aiCritterAfterAttackDelay;
						}
						break;
						
					// Spawns one skullbaby per attack frame. The run ends when aiCountdown is 0 or
					// 16 or more mini skulls are counted active, which sets a 64-frame cooldown.
					case critter_skullking:
						Monster.addMonster(mCRITTER, this.x, this.y+14, critter_skullbaby, null, world);
						if (this.aiCountdown>0 && World.activeMiniSkullCount<16) {
							this.aiCountdown--;
						} else {
							this.fireDelay=64;
							this.aiState=aiCritterAfterAttackDelay;
						}
						break;
				}
				break;
				
			//---- pause after an attack
			case aiCritterAfterAttackDelay:
				if (this.aiCountdown>0) {
					this.aiCountdown--;
				} else {
					this.aiState=aiCritterDefault;
				}
				break;
				
			//---- hidden until the player comes near
			case aiCritterInvisible:
				this.visible=false;
				if (this.playerNear(aPlayer, properties[this.subType][propActivateReach], true) && !aPlayer.isCloacked) {
					this.visible=true;
					this.activated=true;
					this.aiState=aiCritterDefault;
				}
				break;
		
			//---- big exploding monster 
			case aiCritterBigDeath:
				// The critter shakes around targetX and targetY, which are set at death, spraying
				// FX for aiCountdown frames (80), then gives a final burst and sets died. The
				// early return skips movement and animation.
				this.x = this.targetX+myRandom(3)-1;
				this.y = this.targetY+myRandom(3)-1;
				if (this.aiCountdown>0) {
					this.aiCountdown--;
					FX.addFX(2, this.x+Globals.getRandomForcedUnseeded(this.w-8), this.y+Globals.getRandomForcedUnseeded(this.h-8), 1, world);
					FX.addFX(4, this.x+Globals.getRandomForcedUnseeded(this.w-8), this.y+Globals.getRandomForcedUnseeded(this.h-8), 0, world);
				} else {
					//play big splat sound
					Audio.playSoundPitched(Audio.FX_BIGDEATH);
					World.doExplodeSound=true;
					
					//throw some blood everywhere
					int s = myRandom(4)+3;
					while (--s>=0) {
						FX.addFX(2, this.x+Globals.getRandomForcedUnseeded(this.w-8), this.y+Globals.getRandomForcedUnseeded(this.h-8), 4, world);
					}
					s = 12;
					while (--s>=0) {
						FX.addFX(2, this.x+Globals.getRandomForcedUnseeded(this.w-8), this.y+Globals.getRandomForcedUnseeded(this.h-8), 2, world);
					}
					this.died=true;
				}
				
				return;
					
			//---- critter is DEAD.	
			case aiCritterDied:		// just died
				
				// The quest counter drops only once: died is set right after, and updateMonster
				// frees the slot unless the big-death case below clears died again.
				if (this.myQuestID>=0) {	//fulfill quest
					world.decreaseQuestTarget(this.myQuestID);
				}					
				this.died=true;
				
				Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
				
				
				// chance to drop treasure
				if (this.myRandom(100)>70) {
					// Above 70 on myRandom(100) drops a coin. Rats and skullbabies, which wartking
					// and skullking spawn, never drop one.
					if (this.subType != critter_rat && this.subType != critter_skullbaby) {
						Monster.addMonster(mTREASURE, this.x, this.y, m_Treasure.I_COIN, null, world);
					}								
				}
							
				switch (this.subType) {
					case critter_worm:
						Audio.playSoundPitched(Audio.FX_GORESPLAT);
						FX.addFX(2, this.x, this.y, 4, world);
						break;
						
					case critter_cyclops:		
					case critter_minotaur:
						if (this.subType==critter_minotaur) {
							aPlayer.killedMinotaur=true;
						}

						// Cyclops and minotaur clear died so that updateMonster keeps them, then
						// enter aiCritterBigDeath for 80 frames shown on the fifth sheet frame.
						this.aiState=aiCritterBigDeath;
						this.aiCountdown=80;
						this.died=false;
						this.targetX = this.x;
						this.targetY = this.y;
						this.xOffset=properties[subType][propFrameX]+(properties[subType][propW]<<2);
						
						Audio.playSound(Audio.FX_BIGPAIN);
						break;
				} 
				
				return;
		}
		
		// Several bosses in view add together into the same totals.
		if (this.visible && this.x+this.w > World.offsetX && this.y+this.h > World.offsetY && this.x < (World.offsetX+Render.width+(64))&& this.y < (World.offsetY+Render.height)) {
			// Cyclops, minotaur and skullking add to the boss bar while roughly on screen; the
			// right side gets an extra 64 pixels.
			switch(subType) {
				case critter_cyclops:
				case critter_minotaur:
				case critter_skullking:
					World.monsterBossEnergy += this.energy;
					World.monsterBossEnergyMax += this.memoryEnergy;
					break;
			}
		}
		
		if (subType==critter_flame) {
			Light.addLight(this.x-World.offsetX, y-World.offsetY, 16, 4, .99f, .866f, .172f, 1f);
			Light.addLight(this.x-World.offsetX, y-World.offsetY, 48+48, 5, .968f, .635f, .05f, 1f);
		}
		
		// Movement runs only while visible, vertical before horizontal, so hidden waiting states
		// stay in place.
		if (visible) {
			doVertical(world);
			doHorizontal(world);
		}
		
		// face the player
		if (aPlayer != null && aPlayer.x+8 < (this.x+(this.w>>1))) {
			// There are two facing rows h+1 pixels apart, and the right-facing row is the lower
			// one. When the player's centre equals the monster's, the facing stays as it was.
			yOffset=properties[this.subType][propFrameY];
		} else if (aPlayer != null && aPlayer.x+8 > (this.x+(this.w>>1))) {
			yOffset=properties[this.subType][propFrameY]+1+properties[this.subType][propH];
		}
		if (this.animDelay>0) {
			this.animDelay--;
		} else {
			// Each animation step lasts 8 plus myRandom(8) frames.
			this.animDelay=8+myRandom(8);
			
			// Triple-frame sheets ping-pong over frames 0, 1 and 2 by adding xOffsetAdd and
			// reversing at the ends; an attack pose beyond the range is clamped back. Other sheets
			// toggle between frames 0 and 1.
			if (properties[this.subType][propTripleFrame] == 1) {	// third animation
				this.xOffset+=xOffsetAdd;
				if (this.xOffset<=properties[this.subType][propFrameX]) {
					this.xOffset=properties[this.subType][propFrameX];
					xOffsetAdd=w;
				} else if (this.xOffset>=(properties[this.subType][propFrameX]+(w<<1))) {
					this.xOffset=properties[this.subType][propFrameX]+(w<<1);
					xOffsetAdd=-w;
				}
			} else {
				if (this.xOffset==properties[this.subType][propFrameX]) {
					this.xOffset=properties[this.subType][propFrameX]+properties[this.subType][propW];
				} else {
					this.xOffset=properties[this.subType][propFrameX];
				}
			}
			
		}	
		
		signalPlayers(world);
		
		// With World.SpriteSet 12, a moving on-screen critter leaves two type-23 FX every 14
		// frames. They go at its top and bottom when moving mostly horizontally, and at its
		// lower-right corner otherwise.
		if (onScreen && World.SpriteSet == 12 && World.worldAge%14 == 0) {
			if (this.xSpeed !=0 || this.ySpeed != 0) {
				if (Math.abs(this.xSpeed) > Math.abs(this.ySpeed)) {
					FX.addFX(23, this.x+2, this.y, 0, world);	
					FX.addFX(23, this.x+2, this.y+this.h, 2, world);	
				} else {
					FX.addFX(23, this.x+w, this.y+h, 3, world);	
					FX.addFX(23, this.x+w, this.y+h, 1, world);
				}
			}
		}		
	}
}
