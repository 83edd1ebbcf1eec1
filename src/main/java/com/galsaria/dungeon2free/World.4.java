package com.galsaria.dungeon2free;
import com.galsaria.dungeon2free.ai.Monster;

public class World {
	public static int level;
	public static int SpriteSet;
	
	public int questCurrent;
	public int questID;
	public int questMainMonsterID;
	
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	
	public int[] questTypesCount = new int[100];
	
	// current quest
	public int questType;
	
	// every vital part of the quest-stuff
	boolean possibleKey;
	DungeonRoom possibleKeyRoom;
	int possibleKeyX;
	int possibleKeyY;
	int possibleExitX;
	int possibleExitY;
	
	// the exit spans one tile to each side horizontally and from one tile above to two tiles below vertically
	public final boolean exitNearBy(int x, int y) {
		if (x>=possibleExitX-1 && x<=possibleExitX+1) {
			if (y>=possibleExitY-1 && y<=possibleExitY+2) {
				return true;
			}
		}
		return false;
	}
	
	int previousQuestGenerated;
	boolean isMenuLevel;
	boolean isFinalBossLevel;
	
	boolean done;
	int tx;
	int ty;
	
	// rooms generated on map;
	int myRoomCount;	
	
	// looks for a free 2x2 spot in the half of the room away from its entry, result in tx,ty
	public final boolean findMiniBossSpot(DungeonRoom room) {
		boolean foundLocation=false;
		int retries=16;
		
		tx=0;
		ty=0;

		// The 2x2 footprint is (tx,ty-1)..(tx+1,ty), the same block the callers mark with
		// putarea(tx, ty-1, 2,2, 11).
		while (retries>0 && (isSolid(tx,ty) || isSolid(tx,ty-1) || isSolid(tx+1,ty) || isSolid(tx+1,ty-1))) {
			// 0 searches the lower half, 1 the left half, 2 the upper half, 3 the right half. Any
			// other value leaves tx,ty unchanged, so the loop just counts down. With h=7, h>>1 is
			// 3 and case 0 starts at room.y+3.
			switch (room.directionEntry) {
				case 0:
					tx=room.x+1+Globals.getRandom(room.w-2);
					ty=room.y+(room.h>>1)+Globals.getRandom(room.h>>1);
				break;
				case 1:
					tx=room.x+1+Globals.getRandom(room.w>>1);
					ty=room.y+1+Globals.getRandom(room.h-2);
				break;
				case 2:
					tx=room.x+1+Globals.getRandom(room.w-2);
					ty=room.y+1+Globals.getRandom(room.h>>1);
				break;
				case 3:
					tx=room.x+(room.w>>1)+Globals.getRandom(room.w>>1);
					ty=room.y+1+Globals.getRandom(room.h-2);
				break;
			}
			retries--;
		}		
		return (retries>0?true:foundLocation);
	}

	public final boolean generateQuest(int worldX, int worldY, DungeonRoom room, int doorSide) {
		// Returning here (or at the chance==0 return) skips the questID increment and the
		// key-state reset at the end.
		if (isMenuLevel || isFinalBossLevel || worldX<=0 || worldY<=0) {
			return false;
		}
		
		// tile next to the door, used for the avatar
		int startX, startY;
		// Steps one tile back from the door into the room: side 0 goes down, 1 left, 2 up, 3
		// right. Any other side uses the door tile itself.
		switch (doorSide) {
			case 0:
				startX=worldX;
				startY=worldY+1;
			break;
			case 1:
				startX=worldX-1;
				startY=worldY;
			break;
			case 2:
				startX=worldX;
				startY=worldY-1;
			break;
			case 3:
				startX=worldX+1;
				startY=worldY;
			break;
			default:
				startX=worldX;
				startY=worldY;
			break;
		}
		
		boolean foundQuest=false;
		int tries=4;
		int chance;
		boolean isFailed;
		boolean placeAvatar=false;
		boolean addQuestMonster=false;
		boolean unlinkQuestMonster=true;
		
		// Up to 4 quest types are tried. Each try draws up to 8 random types until one passes the
		// rules below.
		while (foundQuest==false && tries>0) {
			isFailed=true;
			chance=8;
			while (isFailed==true && chance>0) {
				chance--;
				
				questType=Globals.getRandom(20)+1;
				
				// Never repeats the previous quest type. Types 7, 8 and 2 are allowed only once
				// per questTypesCount, and several types need a given character, sprite set or
				// minimum level.
				isFailed=(questType==previousQuestGenerated?true:false);
				if (questType==9 && !Player.hasCharacterInGame(2)) { isFailed=true; }
				if (questType==3 && !Player.hasCharacterInGame(1)) { isFailed=true; }
				if (questType==5 && !Player.hasCharacterInGame(0)) { isFailed=true; }
				if (questType==7 && (questTypesCount[questType]>0 || !Player.hasCharacterInGame(2))) { isFailed=true; }
				if (questType==8 && questTypesCount[questType]>0) { isFailed=true; }
				if (questType==2 && questTypesCount[questType]>0) { isFailed=true; }
				
				if (questType==6 && (SpriteSet==13 || SpriteSet==14 || SpriteSet==12)) { isFailed=true; }
				if (questType==16 && (SpriteSet==12 || SpriteSet==13 || SpriteSet==14 || !Player.hasCharacterInGame(1))) { isFailed=true; }
				
				if (questType==14 && level<16) { isFailed=true; }
				if (questType==15 && level<10) { isFailed=true; }
				if (questType==19 && level<15) { isFailed=true; }
			}
			
			// Running out of draws gives up on the quest entirely instead of using the plain-key
			// fallback.
			if (chance==0) { return false; }
			setQuestType(questID, questType);
			// Starts the target at 0 so the increaseQuestTarget calls in cases 8, 13, 18 and 19
			// count from zero.
			setQuestTarget(questID, 0);
			// Counted before the case decides whether it fits; the decrement after the switch
			// undoes this when nothing was placed, so the once-only rules count placed quests
			// only.
			questTypesCount[questType]+=1;
			questCurrent=questID;
			Globals.debug(".....generateQuest:trying:"+questType);
			
			switch (questType) {
				case 1:
					// mini boss in the key room
					if (possibleKeyRoom.w>3 && possibleKeyRoom.h>3 && possibleKeyRoom.w<8 && possibleKeyRoom.h<8 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						// find a nice spot for mini-boss
						if (findMiniBossSpot(possibleKeyRoom)) {
							possibleKey=false;
							
							// place boss character
							Monster.addMonster(5, -tx, -ty, 0, possibleKeyRoom, this);
							// Marks the boss's 2x2 footprint, matching the block findMiniBossSpot
							// tested.
							putarea(tx, ty-1, 2,2, 11);
							setQuestTarget(questID, 1);
							foundQuest=true;
							placeAvatar=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}													
					}
				break;
					
				case 2:
					if (room.w>4 && room.h>4 && possibleKeyRoom.hasTeleporter==false && room.hasTeleporter==false) {
						int centerX=room.x+(room.w>>1);
						int centerY=room.y+(room.h>>1)-1;
						int areaX=centerX-1;
						int areaY=centerY-1;
						Monster.clearMonster(areaX, areaY, 3,3, -1);
						cleanArea(areaX, areaY, 3,3, 6);
						cleanArea(areaX, areaY, 3,3, 10);
						
						Monster.addMonster(1, -centerX, -centerY, 10, room, this);
						putarea(areaX, areaY, 4,4, 11);
						
						// A key item is added only if the player doesn't hold item 2 and none is
						// live. In that case the quest needs 2 targets, otherwise 1.
						if (!Player.playerList[0].hasItem(2, true) && !Monster.isItemLive(2)) {
							Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 2, possibleKeyRoom, this);
							setQuestTarget(questID, 2);
						} else {
							setQuestTarget(questID, 1);
						}
						possibleKey=false;
						foundQuest=true;
						placeAvatar=false;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}						
				break;
				
				case 3:
					if (possibleKeyRoom.w>4 && possibleKeyRoom.h > 4) {
						// free spot furthest away from the key
						int bestX=0;
						int bestY=0;
						for (int x=possibleKeyRoom.x+1; x<possibleKeyRoom.x+possibleKeyRoom.w-1; x++) {
							for (int y=possibleKeyRoom.y+1; y<possibleKeyRoom.y+possibleKeyRoom.h-1; y++) {
								if (countSolidSurrounding(x, y)==0 && (x!=possibleKeyX || y!=possibleKeyY)) {
									// test if this location is a better option
									if (Math.abs((x+y) - (possibleKeyX+possibleKeyY))>Math.abs((bestX+bestY)-(possibleKeyX+possibleKeyY)) || ((bestX==0 && bestY==0))) {
										bestX=x;
										bestY=y;
									}
								}
							}
						}
						
						// Both coordinates are still 0 when no tile in the room had free
						// surroundings.
						if (bestX>0 && bestY>0) {														
							tx=(possibleKeyX<<4);
							ty=(possibleKeyY<<4);
							
							// empty
							Monster.clearMonster(tx, ty-1, 3,3, -1);
						
							Monster.addMonster(1, -bestX, -bestY, 11, possibleKeyRoom, this);
							put(bestX, bestY, 10);
							
							int idx=Monster.addMonster(9, -possibleKeyX, -possibleKeyY, 0, possibleKeyRoom, this);
							Monster.monsterList[idx].myQuestID=-1;
							put(possibleKeyX, possibleKeyY, 10);
								
							setQuestTarget(questID, 1);
							
							// make sure there's more to loot
							int lootX=possibleKeyRoom.x+1+Globals.getRandom(possibleKeyRoom.w-2);
							int lootY=possibleKeyRoom.y+1+Globals.getRandom(possibleKeyRoom.h-2);
							int retries=8;
							while (isSolid(lootX, lootY) && retries>0) {
								lootX=possibleKeyRoom.x+1+Globals.getRandom(possibleKeyRoom.w-2);
								lootY=possibleKeyRoom.y+1+Globals.getRandom(possibleKeyRoom.h-2);
								retries--;
							}
							
							// Extra loot is skipped if 8 random picks all hit solid tiles.
							if (retries>0) {
								idx=Monster.addMonster(1, -lootX, -lootY, 11, possibleKeyRoom, this);
								Monster.monsterList[idx].myQuestID=-1;
								put(lootX, lootY, 10);
							}
							
							possibleKey=false;
							foundQuest=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}													
					}
				break;
				
				case 4:
					if (possibleKeyRoom.w>3 && possibleKeyRoom.h>3) {
						Monster.clearMonster(possibleKeyX, possibleKeyY-1,1,2, 1);
						Monster.addMonster(8, -possibleKeyX, -possibleKeyY, Globals.getRandom(2), possibleKeyRoom, this);
						setQuestTarget(questID, 1);
						possibleKey=false;
						foundQuest=true;
						placeAvatar=true;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}						
				break;
				
				case 5:
					if (possibleKeyRoom.w>4 && possibleKeyRoom.h>4 && possibleKeyRoom.w<10 && possibleKeyRoom.h<10 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						// fill the room
						for (int x=possibleKeyRoom.x+1; x < possibleKeyRoom.x+possibleKeyRoom.w; x++) {
							for (int y=possibleKeyRoom.y+1; y < possibleKeyRoom.y+possibleKeyRoom.h; y++) {
								if (!isWall(x, y)) {
									Monster.addMonster(9, -x, -y, 3, possibleKeyRoom, this);
									put(x, y, 11);
								}
							}
						}
						
						// place item in the center
						tx=possibleKeyRoom.x+(possibleKeyRoom.w>>1);
						ty=possibleKeyRoom.y+(possibleKeyRoom.h>>1)-1;
						Monster.clearMonster(tx, ty, 1, 2, -1);
						Monster.addMonster(3, -tx, -(ty+1), 1, possibleKeyRoom, this);
						Monster.addMonster(1, -tx, -ty, 5, possibleKeyRoom, this);
						put(tx, ty, 11);
						
						setQuestTarget(questID, 1);
						foundQuest=true;
						addQuestMonster=true;
						unlinkQuestMonster=true;
					}						
				break;
				
				case 6:
					if (possibleKeyRoom.w>4 && possibleKeyRoom.h>4 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
											
						// find a nice spot for mini-boss
						if (findMiniBossSpot(possibleKeyRoom)) {
							possibleKey=false;
							
							// place boss character
							Monster.addMonster(10, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty-1, 2,2, 11);
							setQuestTarget(questID, 1);
							foundQuest=true;
							placeAvatar=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}													
					}				
				break;
				
				case 7:
					{
						int roomIdx=myRoomCount-1;
						int placed=0;
						// Walks rooms from the last one down to index 2. Each room gets one random
						// tile, and the key room and secret areas are skipped. At most 3 are
						// placed.
						while (roomIdx>1 && placed<3) {
							tx=roomList[roomIdx].x+Globals.getRandom(roomList[roomIdx].w);
							ty=roomList[roomIdx].y+Globals.getRandom(roomList[roomIdx].h);
							
							if (possibleKeyRoom.arrayIndex!=roomList[roomIdx].arrayIndex && !roomList[roomIdx].isSecretArea && !isSolid(tx, ty)) {
								Monster.addMonster(1, -tx, -ty, 17, roomList[roomIdx], this);
								placed++;
								if (!placeAvatar) {
									// The first placed object with no solid neighbours gets the
									// avatar on a free adjacent tile, tried in the order above,
									// left, right, below.
									if (!isSolid(tx,ty-1) && countSolidSurrounding(tx,ty)==0) { startX=tx; startY=ty-1; placeAvatar=true; }
									else if (!isSolid(tx-1,ty) && countSolidSurrounding(tx,ty)==0) { startX=tx-1; startY=ty; placeAvatar=true; }
									else if (!isSolid(tx+1,ty) && countSolidSurrounding(tx,ty)==0) { startX=tx+1; startY=ty; placeAvatar=true; }
									else if (!isSolid(tx,ty+1) && countSolidSurrounding(tx,ty)==0) { startX=tx; startY=ty+1; placeAvatar=true; }
								}
							}
							roomIdx--;
						}
						
						if (placed>0) {
							// Target equals the number actually placed, 1..3.
							setQuestTarget(questID, placed);
							possibleKey=false;
							foundQuest=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}
					}
				break;
				
				case 8:
					// Needs more rooms when the player has fewer multiple glyphs.
					if (room.w>4 && room.h>4 && myRoomCount>(4-Player.playerList[0].hasMultipleGlyps()) && possibleKeyRoom.hasTeleporter==false) {
											
						// glyphs in all directions
						int centerX=room.x+(room.w>>1);
						int centerY=room.y+(room.h>>1);
						Monster.clearMonster(centerX-2, centerY-2, 4,4, -1);
						int areaX=centerX-1;
						int areaY=centerY-1;
												
						cleanArea(areaX, areaY,4,4, 6);
						cleanArea(areaX, areaY,4,4, 10);
						// These four glyph monsters are given pixel positions (tile*16, minus one
						// tile), not negated tile indices like the other calls.
						int glyphX=(centerX<<4)-16;
						int glyphY=(centerY<<4)-16;
						FX.addFX(17, glyphX, glyphY, 0, null);
						int idx=Monster.addMonster(9, glyphX, glyphY, 11, room, this);
						// Each of the four glyphs adds one to the target, which ends at 4.
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[idx], 0, this);
															
						idx=Monster.addMonster(9, glyphX, glyphY, 11, room, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[idx], 1, this);
															
						idx=Monster.addMonster(9, glyphX, glyphY, 11, room, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[idx], 2, this);
															
						idx=Monster.addMonster(9, glyphX, glyphY, 11, room, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[idx], 3, this);
						putarea((glyphX>>4)-1,(glyphY>>4)-1,4,4,11);
						
						// spread the glyph items over the other rooms
						int roomIdx=myRoomCount-1;
						int glyphIdx=0;
						int placed=0;
						// Tries 4 random tiles per room, moving from the last room down to index
						// 1, until 4 slots are found. Items 3..6 are spawned only if not already
						// held or live, but the slot counts either way.
						while (roomIdx>0 && glyphIdx<4) {
							for (int attempt=4; attempt>0; attempt--) {
								tx=roomList[roomIdx].x+Globals.getRandom(roomList[roomIdx].w);
								ty=roomList[roomIdx].y+Globals.getRandom(roomList[roomIdx].h);											
								if (possibleKeyRoom.arrayIndex!=roomList[roomIdx].arrayIndex && !isWall(tx, ty)) {
									int item=glyphIdx+3;
									if (!Player.playerList[0].hasItem(item, true) && !Monster.isItemLive(item)) {															
										int itemIdx=Monster.addMonster(3, -tx, -ty, item, roomList[roomIdx], this);
										Monster.monsterList[itemIdx].myQuestID=-1;
										put(tx, ty, 11);
									}
									placed++;
									glyphIdx++;
									attempt=0;
								}
							}
							roomIdx--;
							Globals.debug(".....glyphs placed (placed #:"+placed+")");
						}
						
						// The quest holds only if all four slots were found.
						if (placed==4) {
							foundQuest=true;
							placeAvatar=false;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}
					}
				break;
				
				case 9:
					if (room.w>4 && room.h>4 && room.w<10 && room.h<10 && possibleKeyRoom.hasTeleporter==false && room.hasTeleporter==false) {
						int centerX=room.x+(room.w>>1);
						int centerY=room.y+(room.h>>1)-1;
						// Moves one row down when a wall sits directly above the centre.
						if (isWall(centerX, centerY-1)) {
							centerY++;
						}
						Monster.clearMonster(centerX-1, centerY-1, 3,3, -1);
						addSpikePit(room);
						Monster.addMonster(1, -centerX, -centerY, 25, room, this);
						putarea(centerX, centerY, 2,3, 11);
						setQuestTarget(questID, 1);
						possibleKey=false;
						foundQuest=true;
						placeAvatar=false;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}
				break;
				
				case 10:
					if (possibleKeyRoom.h<10) {
						// Searches only rooms listed before the key room, down to index 2, and
						// stops at the first fit.
						int roomIdx=possibleKeyRoom.arrayIndex-1;
						int placed=0;
						while (roomIdx>1 && placed==0) {
							tx=roomList[roomIdx].x+Globals.getRandom(roomList[roomIdx].w);
							ty=roomList[roomIdx].y+Globals.getRandom(roomList[roomIdx].h);
							if (possibleKeyRoom.arrayIndex!=roomList[roomIdx].arrayIndex && !roomList[roomIdx].isSecretArea && !isSolid(tx, ty)) {
								int idx=Monster.addMonster(9, -tx, -ty, 10, roomList[roomIdx], this);
								// delay grows with the distance to the key room
								Monster.monsterList[idx].fireDelay=(Math.abs(possibleKeyRoom.x-tx)*(Math.abs(possibleKeyRoom.y-ty)+1)+1)*16;
								if (Monster.monsterList[idx].fireDelay<64) {
									Monster.monsterList[idx].fireDelay=64;
								}
								placed++;
							}
							roomIdx--;
						}
						
						if (placed>0) {
							setQuestTarget(questID, 1);
							// Scans the row above the room from x to x+w inclusive. Where that row
							// is wall and the row below is too, the object moves one row down.
							for (int x=possibleKeyRoom.x; x<=possibleKeyRoom.x+possibleKeyRoom.w; x++) {
								ty=possibleKeyRoom.y-1;
								if (isWall(x, ty)) {
									if (isWall(x, ty+1)) {
										ty++;
									}
									Monster.addMonster(11, -x, -ty, 3, possibleKeyRoom, this);
								}
							}
							int idx=Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, room, this);
							Monster.monsterList[idx].myQuestID=-1;
							possibleKey=false;
							foundQuest=true;
							addQuestMonster=true;
							unlinkQuestMonster=true;
						}
					}
				break;
				
				case 11:
					{
						int roomIdx=possibleKeyRoom.arrayIndex-1;
						int placed=0;
						while (roomIdx>1 && placed==0) {
							tx=roomList[roomIdx].x+Globals.getRandom(roomList[roomIdx].w);
							ty=roomList[roomIdx].y+Globals.getRandom(roomList[roomIdx].h);
							if (possibleKeyRoom.arrayIndex!=roomList[roomIdx].arrayIndex && !roomList[roomIdx].isSecretArea && !isSolid(tx, ty)) {
								int idx=Monster.addMonster(9, -tx, -ty, 10, roomList[roomIdx], this);
								// delay grows with the distance to the key room
								Monster.monsterList[idx].fireDelay=(Math.abs(possibleKeyRoom.x-tx)*(Math.abs(possibleKeyRoom.y-ty)+1)+1)*40;
								if (Monster.monsterList[idx].fireDelay<256) {
									Monster.monsterList[idx].fireDelay=256;
								}
								placed++;
							}
							roomIdx--;
						}
						
						if (placed>0) {
							setQuestTarget(questID, 1);
							Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
							for (int x=possibleKeyRoom.x; x<=possibleKeyRoom.x+possibleKeyRoom.w; x++) {
								// Both bounds are inclusive, so the fill covers the room's edge
								// tiles too.
								for (int y=possibleKeyRoom.y; y<=possibleKeyRoom.y+possibleKeyRoom.h; y++) {
									if (!isWall(x, y)) {
										Monster.addMonster(9, -x, -y, 3, possibleKeyRoom, this);
										put(x, y, 11);
									}
								}
							}
							int idx=Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, room, this);
							Monster.monsterList[idx].myQuestID=-1;
							possibleKey=false;
							foundQuest=true;
							addQuestMonster=true;
							unlinkQuestMonster=true;
						}
					}
				break;
				
				case 12:
					if (!possibleKeyRoom.hasTeleporter && room.w>3 && room.h>3 && worldX>0 && worldY>0) {
						for (int attempt=8; attempt>0; attempt--) {
							tx=possibleKeyRoom.x+Globals.getRandom(possibleKeyRoom.w);
							ty=possibleKeyRoom.y+Globals.getRandom(possibleKeyRoom.h);
							if (!isSolid(tx, ty)) {
								int idx=Monster.addMonster(9, -tx, -ty, 14, possibleKeyRoom, this);
								put(tx, ty, 11);
								Globals.debug(".... bombdispensor ("+tx+","+ty+")");
								// Delay is the Manhattan distance to the key times 40: the key at
								// (5,5) and a spot at (8,3) give 5*40 = 200.
								Monster.monsterList[idx].fireDelay=(Math.abs(possibleKeyX-tx)+Math.abs(possibleKeyY-ty))*40;
								
								// This case adds its own door monster with doorSide+12 and sets
								// addQuestMonster=false, so the doorSide+8 one at the end is not
								// added.
								questMainMonsterID=Monster.addMonster(2, -worldX, -worldY, doorSide+12, room, this);
								// Centre of the interior: w=7 gives room.x+1+2.
								int centerX=room.x+1+((room.w-2)>>1);
								int centerY=room.y+1+((room.h-2)>>1);
								setQuestTarget(questID, 1);
								Monster.clearMonster(centerX, centerY, 1,1, -1);
								Monster.addMonster(4, -centerX, -centerY, -1, null, this);
								putarea(centerX, centerY, 1,1, 10);
								
								possibleKey=false;
								foundQuest=true;
								addQuestMonster=false;
								unlinkQuestMonster=false;
								attempt=0;
							}
						}
					}
				break;
				
				case 13:
					if (!possibleKeyRoom.hasTeleporter) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						int count=possibleKeyRoom.w+possibleKeyRoom.h;
						boolean isFirst=true;
						for (int n=0; n<count; n++) {
							for (int attempt=64; attempt>0; attempt--) {
								tx=possibleKeyRoom.x+Globals.getRandom(possibleKeyRoom.w);
								ty=possibleKeyRoom.y+Globals.getRandom(possibleKeyRoom.h);
								if (!isSolid(tx, ty)) {
									// Only the first object is linked to the quest and raises the
									// target. The others are plain, and there are w+h of them with
									// up to 64 tries each.
									if (isFirst) {
										int idx=Monster.addMonster(1, -tx, -ty, 24, room, this);
										Monster.monsterList[idx].monsterIDX=1;
										put(tx, ty, 10);
										increaseQuestTarget(questCurrent);
										attempt=0;
										isFirst=false;
									} else {
										Monster.addMonster(1, -tx, -ty, 26, null, this);
										put(tx, ty, 10);
										attempt=0;
									}
								}
							}
						}
						foundQuest=true;
						placeAvatar=true;
						addQuestMonster=true;
						unlinkQuestMonster=true;
					}
				break;
				
				case 14:
					if (possibleKeyRoom.w>4 && possibleKeyRoom.h>4 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
											
						// find a nice spot for mini-boss
						if (findMiniBossSpot(possibleKeyRoom)) {
							possibleKey=false;
							
							// place boss character
							Monster.addMonster(0, -tx, -ty, 11, possibleKeyRoom, this);
							putarea(tx, ty-1, 2,2, 11);
							setQuestTarget(questID, 1);
							foundQuest=true;
							placeAvatar=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}													
					}				
				break;
				
				case 15:
					if (possibleKeyRoom.w>4 && possibleKeyRoom.h>4 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
											
						// find a nice spot for mini-boss
						if (findMiniBossSpot(possibleKeyRoom)) {
							possibleKey=false;
							
							// place boss character
							Monster.addMonster(0, -tx, -ty, 10, possibleKeyRoom, this);
							putarea(tx, ty-1, 2,2, 11);
							setQuestTarget(questID, 1);
							foundQuest=true;
							placeAvatar=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}													
					}				
				break;
				
				case 16:
					// Only narrow rooms, under 5 wide and at least 4 tall, entered from side 0 or
					// 2 or with directionAlternate 0.
					if (possibleKeyRoom.w<5 && possibleKeyRoom.h>3 && (possibleKeyRoom.directionEntry==2 || possibleKeyRoom.directionEntry==0 || possibleKeyRoom.directionAlternate==0)) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// place objects on the side walls, alternating left and right
						ty=possibleKeyRoom.y;
						int side=0;
						while (ty<possibleKeyRoom.y+possibleKeyRoom.h) {
							done=false;
							if (side==0) {
								tx=possibleKeyRoom.x+2;
								// Searches from x+2 leftwards down to x-3 for a wall tile on this
								// row. The object is pushed into the wall by a pixel offset.
								while (!isWall(tx, ty) && tx>=possibleKeyRoom.x-2) { tx--; }
								if (isWall(tx, ty)) {
									done=true;
									Monster.addMonster(11, (tx<<4)+12, (ty<<4)+5, 4, possibleKeyRoom, this);
								}
							} else {
								tx=possibleKeyRoom.x+possibleKeyRoom.w-2;
								while (!isWall(tx, ty) && tx<=possibleKeyRoom.x+possibleKeyRoom.w+1) { tx++; }
								if (isWall(tx, ty)) {
									done=true;
									Monster.addMonster(11, (tx<<4)+4, (ty<<4)+5, 4, possibleKeyRoom, this);
								}
							}
							side=1-side;
							ty++;
							// A row that got an object is followed by an empty row, so objects sit
							// at least two rows apart.
							if (done) {
								ty++;
							}
						}
						
						// The two objects go at opposite ends of the room, swapped when the entry
						// side is 2.
						if (possibleKeyRoom.directionEntry==2) {
							ty=possibleKeyRoom.y+possibleKeyRoom.h-3;	
						} else {
							ty=possibleKeyRoom.y+1;
						}
						tx=possibleKeyRoom.x+(possibleKeyRoom.w>>1);
						Monster.addMonster(1, -tx, -ty, 11, possibleKeyRoom, this);
						put(tx, ty, 10);
																		
						if (possibleKeyRoom.directionEntry==2) {
							ty=possibleKeyRoom.y+1;
						} else {
							ty=possibleKeyRoom.y+possibleKeyRoom.h-2;	
						}
						tx=possibleKeyRoom.x+(possibleKeyRoom.w>>1);
						
						int idx=Monster.addMonster(9, -tx, -ty, 0, possibleKeyRoom, this);
						Monster.monsterList[idx].myQuestID=-1;
						put(tx, ty, 10);
										
						setQuestTarget(questID, 1);
						possibleKey=false;
						foundQuest=true;
						placeAvatar=true;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					} else {
						Globals.debug(".....quest_hell: room does not fit");
					}
				break;
				
				case 17:
					// Placed only when getRandom(100) returns more than 80.
					if (Globals.getRandom(100)>80) {
						possibleKey=false;						
						setQuestTarget(questID, 1);
									
						if (doorSide==0) {
							// Same tile as startX,startY for sides 0..3. No object is added for
							// any other side.
							Monster.addMonster(4, -(worldX), -(worldY+1), 6, null, this);
						} else if (doorSide==1) {
							Monster.addMonster(4, -(worldX-1), -(worldY), 6, null, this);
						} else if (doorSide==2) {
							Monster.addMonster(4, -(worldX), -(worldY-1), 6, null, this);
						} else if (doorSide==3) {
							Monster.addMonster(4, -(worldX+1), -(worldY), 6, null, this);
						}
						foundQuest=true;
						placeAvatar=false;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}
				break;
				
				case 18:
					if (!possibleKeyRoom.hasTeleporter && Globals.getRandom(100)>80) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						int count=possibleKeyRoom.w+possibleKeyRoom.h;
						// Unlike case 13, every object placed here raises the target.
						for (int n=0; n<count; n++) {
							for (int attempt=64; attempt>0; attempt--) {
								tx=possibleKeyRoom.x+Globals.getRandom(possibleKeyRoom.w);
								ty=possibleKeyRoom.y+Globals.getRandom(possibleKeyRoom.h);
								if (!isSolid(tx, ty)) {
									Monster.addMonster(9, -tx, -ty, 0, possibleKeyRoom, this);
									put(tx, ty, 10);
									increaseQuestTarget(questCurrent);
									attempt=0;
								}
							}
						}
						foundQuest=true;
						placeAvatar=true;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}
				break;
				
				case 19:
					if (!possibleKeyRoom.hasTeleporter && room.w>4 && room.h>4) {
						if (doorSide==0) {
							// Three tiles into the room from the door, on the door's axis.
							Monster.addMonster(9, -(worldX), -(worldY+3), 15, room, this);
						} else if (doorSide==1) {
							Monster.addMonster(9, -(worldX-3), -(worldY), 15, room, this);
						} else if (doorSide==2) {
							Monster.addMonster(9, -(worldX), -(worldY-3), 15, room, this);
						} else if (doorSide==3) {
							Monster.addMonster(9, -(worldX+3), -(worldY), 15, room, this);
						}
						increaseQuestTarget(questCurrent);
						foundQuest=true;
						placeAvatar=false;
						addQuestMonster=true;
						unlinkQuestMonster=false;
					}
				break;
				
				case 20:
					// Only past level 28.
					if (level>28 && possibleKeyRoom.w>4 && possibleKeyRoom.h>4 && possibleKeyRoom.hasTeleporter==false) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						int mx=possibleKeyRoom.x;
						int my=possibleKeyRoom.y;
						int mw=possibleKeyRoom.w;
						int mh=possibleKeyRoom.h;
						int retries=16;
						
						cleanArea(mx, my, mw, mh, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						// free 2x2 spot, starting at the key position
						tx=possibleKeyX;
						ty=possibleKeyY;
						while (retries>0 && (isSolid(tx,ty) || isSolid(tx,ty-1) || isSolid(tx+1,ty) || isSolid(tx+1,ty-1))) {
							tx=possibleKeyRoom.x+1+Globals.getRandom(possibleKeyRoom.w-2);
							ty=possibleKeyRoom.y+1+Globals.getRandom(possibleKeyRoom.h-2);
							retries--;
						}
						
						if (retries>0) {
							possibleKey=false;
							Monster.addMonster(13, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty-1, 2,2, 11);
							setQuestTarget(questID, 1);
							foundQuest=true;
							placeAvatar=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}
					}
				break;
				
				default:
				break;
			}
			
			if (foundQuest==false) {
				tries--;
				
				questTypesCount[questType]-=1;
			}
			
		}
		
		if (foundQuest==false) {
			// fallback: plain key item
			questType=0;
			setQuestType(questID, questType);
			Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, room, this);
			setQuestTarget(questID, 1);
			// Reset again below, so this call never leaves a current quest.
			questCurrent=-1; // there's no quest to be rewarded;
			Monster.addMonster(1, -possibleKeyX, -possibleKeyY, 11, room, this);
			
			foundQuest=true;
			addQuestMonster=true;
		}
		
		// After the fallback this is 0, so the no-repeat rule no longer blocks the type tried
		// last.
		previousQuestGenerated=questType;
		
		if (placeAvatar) {
			Globals.debug(".....generateQuest() placing avatar");
			Monster.addMonster(4, -startX, -startY, -1, null, this);
		}
		
		if (addQuestMonster) {
			questMainMonsterID=Monster.addMonster(2, -worldX, -worldY, doorSide+8, room, this);
			if (questMainMonsterID>-1) {
				// The door monster points at the key tile in pixels, tile*16.
				Monster.monsterList[questMainMonsterID].targetX=possibleKeyX<<4;
				Monster.monsterList[questMainMonsterID].targetY=possibleKeyY<<4;
			}
			if (unlinkQuestMonster && questMainMonsterID>-1) {
				Monster.monsterList[questMainMonsterID].myQuestID=-1;
			}
		}
		
		if (foundQuest) {
			room.isSpecial=true;
			Globals.debug(".....generateQuest() quest placed:"+questType);
		}		
		
		// Every call that gets this far uses a new quest id. It clears the key position, so the
		// caller must set it again before the next call.
		questID++;
		questCurrent=-1;
		possibleKeyX=-1;
		possibleKeyY=-1;
		possibleKey=false;
		
		return foundQuest;
	}
	
	// links a free spot in room1 and one in room2 with a pair of teleporters
	public final boolean addTeleporterToRooms(DungeonRoom room1, DungeonRoom room2) { 
		// Allows as many random picks as room1 has tiles. Like findMiniBossSpot, the search starts
		// by testing tile (0,0).
		int tries=room1.w*room1.h;
		int fromX=0, fromY=0;
		
		while (tries>0 && isSolid(fromX, fromY)) {
			fromX=room1.x + Globals.getRandom(room1.w);
			fromY=room1.y + Globals.getRandom(room1.h);
			tries--;
		}
		
		if (tries>0) {
			int firstTeleporter=Monster.addMonster(1, -fromX, -fromY, 23, null, this);
			put(fromX, fromY, 11);
			
			int toX=room2.x+1+Globals.getRandom(room2.w-2);
			int toY=room2.y+1+Globals.getRandom(room2.h-2);
			int secondTeleporter=Monster.addMonster(1, -toX, -toY, 23, null, this);
			put(toX, toY, 11);
			
			// Each teleporter targets the other one in pixels: a source at (12,7) gives the second
			// teleporter a target of 192,112.
			Monster.monsterList[secondTeleporter].targetX=(fromX<<4);
			Monster.monsterList[secondTeleporter].targetY=(fromY<<4);
			
			Monster.monsterList[firstTeleporter].targetX=(toX<<4);
			Monster.monsterList[firstTeleporter].targetY=(toY<<4);
			
			return true;
		}
		
		return false;
	}
	
}
