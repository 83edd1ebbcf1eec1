package com.galsaria.dungeon2free;
import com.galsaria.dungeon2free.ai.Monster;

public class World {
	public static boolean[] dungeonProgressUnlocked= new boolean[16];
	
	public static int level;
	
	public static int SpriteSet;
	
	public static boolean needTeleporters;
	
	boolean allowBigRooms;
	
	public int questCurrent;
	
	int myRoomCount;
	
	boolean done;
	
	boolean addedWarpDoor;
	
	boolean possibleKey;
	int possibleKeyX;
	int possibleKeyY;
	DungeonRoom possibleKeyRoom;
	
	int possibleExitX;
	int possibleExitY;
	
	int possibleLastDoorX;
	int possibleLastDoorY;
	
	int possibleSpotX;
	int possibleSpotY;
	
	int tx, tx2;
	int ty, ty2;
	boolean isFinalBossLevel;
	boolean isExplorationLevel;
	
	int addedSecretAreaCount;
	
	
	DungeonRoom lastRoomInDepth;
	public final DungeonRoom addnewRoom(DungeonRoom room, int direction, int depth, boolean isSecretArea) {
		DungeonRoom newRoom = new DungeonRoom();
		
		
		newRoom.isSecretArea = isSecretArea;
		newRoom.isSpecial = false;
		
		newRoom.depth = depth;
		newRoom.hasTeleporter = false;
		
		newRoom.directionEntry = -1;
		newRoom.directionExit = -1;
		newRoom.directionAlternate = -1;
		
		boolean monsterExtra = false;
		// Rolled once per room; only the east and west corridors use it, to place chests past
		// level 8.
		if (Globals.getRandom(100) > 90) {
			monsterExtra = true;
		}
		newRoom.x = -1;
		
		boolean monkeyData = false;
		
		if (!isSecretArea) {
			if (Globals.getRandom(100) > 80) {
				if (dungeonProgressUnlocked[2]) {
					// With the rolls above, only every third room by count is a teleporter
					// candidate before level 11.
					if (myRoomCount % 3 == 0) {
						if ((level > 10) || (Globals.getRandom(100) > 80)) {
							monkeyData = true;
						}
					}
				}
			}			
		}
		
		
		// A pending teleporter request overrides the random choice.
		if (needTeleporters) {
			monkeyData = true;
		}
		
		// isSecretArea can turn true below for a small hidden room; keep the value we came in with
		boolean fromSecretArea = isSecretArea;
		
		// true when a quest was generated in the corridor
		boolean questAdded = false;
		
		// Corridors from the start room are shorter than those from sub-rooms.
		int corridorLength = 0;
		 
		
	
		if (depth == 0) {
			corridorLength = 2 + Globals.getRandom(4);	//from star-room
		} else {
			corridorLength = 4 + Globals.getRandom(8);	//from sub-rooms
		}
	
		switch (direction) {
			case 0: //north
				//corridor starts on a random x-tile of the room, and goes north
				if (room.w > 2) {
					// Skip the corner columns so the corridor leaves through a side tile. With x
					// at 10 and w at 6, tx starts at 11 plus the roll; narrower rooms use their
					// middle column.
					tx = room.x + 1 + Globals.getRandom(room.w-2);
				} else {
					tx = room.x + (room.w>>1);
				}
				
				newRoom.corridorEntry = tx;
				// Entry side is opposite the travel direction: a room reached going north is
				// entered from its south side (2).
				newRoom.directionEntry = 2;
				ty = room.y - 1;
				ty2 = corridorLength;
				
				//determine NEW ROOM size
				if ( SpriteSet == 12) {
					newRoom.w = 3 + Globals.getRandom(2);
					newRoom.h = 4 + Globals.getRandom(2);
				} else {
					if (allowBigRooms && (Globals.getRandom(100) > 80)) {
						newRoom.w = 10 + Globals.getRandom(3);
						newRoom.h = 10 + Globals.getRandom(3);
					} else if (Globals.getRandom(100) > 80) {
						newRoom.w = 5 + Globals.getRandom(6);
						newRoom.h = 6 + Globals.getRandom(6);
					} else {
						newRoom.w = 3 + Globals.getRandom(6);
						newRoom.h = 4 + Globals.getRandom(6);
					}
				}
				
				//teleporters need both rooms at least 4 tiles high
				if ( (newRoom.h < 4) || (room.h < 4)) {
					monkeyData = false;
				}
				
				//maybe new room is secret area, but small
				if (depth == 1) {
					if (!isSecretArea) {
						if (Globals.getRandom(100) < 24) {
							if (addedSecretAreaCount < 2) {
								ty2 = 2;
								isSecretArea = true;
								addedSecretAreaCount++;
								newRoom.w = 3 + Globals.getRandom(2);
								newRoom.h = 3 + Globals.getRandom(2);
							}								
						}
					}
				}
				
				
				// The room ends ty2 tiles above the corridor start. With ty at 39, ty2 at 5 and h
				// at 6, y is 28.
				newRoom.y = ty-ty2-newRoom.h;
				// Shift left by a random amount smaller than the width so the corridor column
				// lands inside the new room.
				newRoom.x = tx - Globals.getRandom(newRoom.w-1);
				
				//check for boundaries
				if (newRoom.y <= 4) {
					return null;
				}


				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+4, newRoom.h+4) == false ) {
					return null;
				}
				// A blocked corridor path only matters when a real corridor will be dug.
				if (isStone(tx-2, ty-(2+ty2), 4, ty2+1) == false) {
					if (!monkeyData) {
						return null;
					}
				}
				
				
				// Reject when a tile of value 3 sits in the corridor column at, above or below the
				// new room's top row.
				if (getTile(tx, newRoom.y) == 3 || getTile(tx, (newRoom.y+1)) == 3 || getTile(tx, (newRoom.y-1)) == 3 ) {
					return null;
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!monkeyData) {
						return null;
					}
				}

				// A teleporter pair replaces the corridor, so no tiles are dug; this is why
				// blocked corridors and nearby exits are tolerated above when monkeyData is set.
				// needTeleporters is cleared once one pair succeeds.
				if (monkeyData && addTeleporterToRooms(room, newRoom)) {
					needTeleporters = false;
					ty += 2;
					ty2 += 4;
					room.hasTeleporter = true;
					newRoom.hasTeleporter = true;
				} else {
					//main corridor
					if (depth > 0) {
						// Rooms at depth 0 record their main exit; deeper rooms record a side
						// branch, which leaves the exit recorded by an earlier call unchanged.
						room.corridorAlternate = tx;
						room.directionAlternate = 0;
					} else {
						room.corridorExit = tx;
						room.directionExit = 0;
					}
					
					//normal corridor
					ty2++;
					ty++;
					while (ty2 > 0) {
						// Stop before the corridor reaches the map's top rows.
						if (ty == 1) {
							return null;
						}
						
						if (isSolid(tx, ty)) {
							put(tx, ty, 0);
							
							// Reveal only the corridor tiles outside the source room.
							if (isSecretArea && (ty < room.y)) {
								setFog(tx, ty, 0);						
							}
						}
						
						Monster.clearMonster(tx, ty, 1, 1, 2);
						
						// possibleKey here is for the QUEST/SIDE-rooms
						if (possibleKey && (depth == 0) && ty2 == 1 && !isSecretArea && questCurrent < 0 && Globals.getRandom(100) > 25) {
							questAdded = generateQuest(tx, ty, room, direction);
						} else if (!possibleKey && ty2 == 2 && !isSecretArea) {
							if (Globals.getRandom(100) > 90) {
								if ((SpriteSet == 13) || (SpriteSet == 14)) {
									
								} else {
									Monster.addMonster(11, -(tx-1), -ty, 1, newRoom, this);
								}
							}
						}
						
						// After the loop these hold the last dug tile, the corridor end next to
						// the new room.
						possibleLastDoorX = tx;
						possibleLastDoorY = ty;
						
						ty--;
						ty2--;
					}
					//add a door at corridor->new room
					if (isSecretArea && !fromSecretArea) {
						int addedmonster = Monster.addMonster(2, -tx, -(room.y-1), 4, newRoom, this);
						Monster.getMonster(addedmonster).SpriteSet = 2;
					}
				}
				
			break;
			case 1: //east
				//corridor starts on a random y-tile of the room, and goes east
				if (room.h > 2) {
					ty = room.y + 1 + Globals.getRandom(room.h-2);
				} else {
					ty = room.y + (room.h>>1);
				}
				
				newRoom.corridorEntry = ty;
				newRoom.directionEntry = 3;
				tx = room.x + room.w + 1;
				tx2 = corridorLength;
				
				//determine NEW ROOM size
				if (SpriteSet == 12) {
					newRoom.w = 3 + Globals.getRandom(2);
					newRoom.h = 4 + Globals.getRandom(2);
				} else if (SpriteSet == 14) {
					newRoom.w = 8 + Globals.getRandom(2);
					newRoom.h = 8 + Globals.getRandom(2);
				} else {
					if (allowBigRooms && (Globals.getRandom(100) > 80)) {
						newRoom.w = 10 + Globals.getRandom(3);
						newRoom.h = 10 + Globals.getRandom(3);
					}  else if (Globals.getRandom(100) > 80) {
						newRoom.w = 6 + Globals.getRandom(6);
						newRoom.h = 6 + Globals.getRandom(6);
					} else {
						newRoom.w = 2 + Globals.getRandom(6);
						newRoom.h = 3 + Globals.getRandom(6);
					}
				}
				
				//teleporters need both rooms at least 4 tiles wide
				if ( (newRoom.w < 4) || (room.w < 4)) {
					monkeyData = false;
				}
				
				//maybe new room is secret area, but small
				if (depth == 1) {
					if (!isSecretArea) {
						if (Globals.getRandom(100) < 24) {
							if (addedSecretAreaCount < 2) {
								tx2 = 2;
								isSecretArea = true;
								addedSecretAreaCount++;
								newRoom.w = 3 + Globals.getRandom(2);
								newRoom.h = 3 + Globals.getRandom(2);
							}								
						}								
					}
				}
				
				
				newRoom.x = tx + tx2;
				newRoom.y = ty - Globals.getRandom(newRoom.h-1);
				
				//check for boundaries
				if (newRoom.x + newRoom.w >= 252) {
					return null;
				}

				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+4, newRoom.h+4) == false) {
					return null;
				}
				if (isStone(tx, ty-1, tx2+1, 3) == false) {
					if (!monkeyData) {
						return null;
					}
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!monkeyData) {
						return null;
					}
				}
				
				if (monkeyData && addTeleporterToRooms(room, newRoom)) {
					needTeleporters = false;
					tx -= 2;
					tx2 += 4;
					room.hasTeleporter = true;
					newRoom.hasTeleporter = true;
				} else {
					//main corridor
					if (depth > 0) {
						room.corridorAlternate = ty;
						room.directionAlternate = 1;
					} else {
						room.corridorExit = ty;
						room.directionExit = 1;
					}
					
					tx--;
					tx2++;
					while (tx2 > 0) {
						if (isSolid(tx, ty)) {
							put(tx, ty, 0);
							
							if (isSecretArea && (tx > (room.x+room.w))) {
								setFog(tx, ty, 0);						
							}
						}	
	
						Monster.clearMonster(tx, ty, 1, 1, 2);
						
						///// QUEST/SIDE-rooms!!
						if (possibleKey && (depth == 0) && tx2 == 1 && !isSecretArea && Globals.getRandom(100) > 25) {
							questAdded = generateQuest(tx, ty, room, direction);
						} else if (!possibleKey && tx2 == 1 && !isSecretArea) {
							if (Globals.getRandom(100) > 90) {
								if ((SpriteSet == 13) || (SpriteSet == 14)) {
									
								} else {
									Monster.addMonster(11, -tx, -((ty-1)), 0, newRoom, this);
								}
							}
						} else {
							//any room after lvl 8 very small chance of spawning a chest
							if (level > 8) {
								if (monsterExtra) {
									if (!(SpriteSet == 13)) {
										int addedchest = Monster.addMonster(11, -tx, -((ty-1)), 3, possibleKeyRoom, this);
										// Countdown scales with the remaining corridor length; tx2
										// at 3 gives 384.
										Monster.monsterList[addedchest].aiCountdown = tx2*128;
									}
								}
							}
						}
						
						possibleLastDoorX = tx;
						possibleLastDoorY = ty;
						
						tx++;
						tx2--;
					}
					//add a door at corridor->new room
					if (isSecretArea && !fromSecretArea) {
						int addedmonster = Monster.addMonster(2, -(room.x+room.w+1), -ty, 5, newRoom, this);
						Monster.getMonster(addedmonster).SpriteSet = 2;
					}
				}
						
			break;
			case 2: //south
	
				//corridor starts on a random x-tile of the room, and goes south
				if (room.w > 2) {
					tx = room.x + 1 + Globals.getRandom(room.w-2);
				} else {
					tx = room.x + (room.w>>1);
				}
				
				newRoom.corridorEntry = tx;
				newRoom.directionEntry = 0;
				ty = room.y + room.h + 1;
				ty2 = corridorLength;
				
				//determine NEW ROOM size
				if ( SpriteSet == 12) {
					newRoom.w = 3 + Globals.getRandom(2);
					newRoom.h = 4 + Globals.getRandom(2);
				} else {
					if (allowBigRooms && (Globals.getRandom(100) > 80)) {
						newRoom.w = 10 + Globals.getRandom(3);
						newRoom.h = 10 + Globals.getRandom(3);
					} else if (Globals.getRandom(100) > 80) {
						newRoom.w = 6 + Globals.getRandom(6);
						newRoom.h = 6 + Globals.getRandom(6);
					} else {
						newRoom.w = 5 + Globals.getRandom(6);
						newRoom.h = 4 + Globals.getRandom(6);
					}
					
				}
				
				//maybe new room is secret area, but small
				if (depth == 1) {
					if (!isSecretArea) {
						if (Globals.getRandom(100) < 24) {
							if (addedSecretAreaCount < 2) {
								ty2 = 2;
								isSecretArea = true;
								addedSecretAreaCount++;
								newRoom.w = 3 + Globals.getRandom(2);
								newRoom.h = 3 + Globals.getRandom(2);
							}								
						}								
					}
				}
				
				
				//teleporters need both rooms at least 4 tiles high
				if ( (newRoom.h < 4) || (room.h < 4)) {
					monkeyData = false;
				}

				
				newRoom.x = tx - Globals.getRandom(newRoom.w-1);
				newRoom.y = ty + ty2;
				
				//check for boundaries
				if (newRoom.y + newRoom.h >= 252) {
					return null;
				}

				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+4, newRoom.h+4) == false) {
					return null;
				}
				if (isStone(tx-1, ty, 3, ty2+1) == false) {
					if (!monkeyData) {
						return null;
					}
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!monkeyData) {
						return null;
					}
				}
				
				if (monkeyData && addTeleporterToRooms(room, newRoom)) {
					needTeleporters = false;
					ty -= 2;
					ty2 += 4;
					room.hasTeleporter = true;
					newRoom.hasTeleporter = true;
				} else {
					//main corridor
					if (depth > 0) {
						room.corridorAlternate = tx;
						room.directionAlternate = 2;
					} else {
						room.corridorExit = tx;
						room.directionExit = 2;
					}
					
					ty--;
					ty2++;
					while (ty2 > 0) {
						if (isSolid(tx, ty)) {
							put(tx, ty, 0);
							
							
							if (isSecretArea && (ty > (room.y+room.h))) {
								setFog(tx, ty, 0);						
							}
						}
						
						Monster.clearMonster(tx, ty, 1, 1, 2);
						
						// possibleKey here is for the QUEST/SIDE-rooms
						if (possibleKey && (depth == 0) && ty2 == 1 && !isSecretArea && Globals.getRandom(100) > 25) {
							questAdded = generateQuest(tx, ty, room, direction);
						} else if (!possibleKey && ty2 == 1 && !isSecretArea) {
							if (Globals.getRandom(100) > 90) {
								if ((SpriteSet == 13) || (SpriteSet == 14)) {

								} else {
									Monster.addMonster(11, -(tx-1), -ty, 1, newRoom, this);
								}
							}
						}
						
						possibleLastDoorX = tx;
						possibleLastDoorY = ty;
						
						ty++;
						ty2--;
					}
					//add a door at corridor->new room
					if (isSecretArea && !fromSecretArea) {
						int addedmonster = Monster.addMonster(2, -tx, -(room.y+room.h+1), 6, newRoom, this);
						Monster.getMonster(addedmonster).SpriteSet = 2;
					}
				}
				
			break;
			case 3: //west
				//corridor starts on a random y-tile of the room, and goes west
				if (room.h > 2) {
					ty = room.y + 1 + Globals.getRandom(room.h-2);
				} else {
					ty = room.y + (room.h>>1);
				}
				
				newRoom.corridorEntry = ty;
				newRoom.directionEntry = 1;
				tx = room.x - 1;
				tx2 = corridorLength;

				//determine NEW ROOM size
				if (SpriteSet == 12) {
					newRoom.w = 3 + Globals.getRandom(2);
					newRoom.h = 4 + Globals.getRandom(2);
				} else
				if (SpriteSet == 14) {
					newRoom.w = 8 + Globals.getRandom(2);
					newRoom.h = 8 + Globals.getRandom(2);
				} else {
					if (this.allowBigRooms && (Globals.getRandom(100) > 80)) {
						newRoom.w = 10 + Globals.getRandom(3);
						newRoom.h = 10 + Globals.getRandom(3);
					} else if (Globals.getRandom(100) > 80) {
						newRoom.w = 6 + Globals.getRandom(6);
						newRoom.h = 6 + Globals.getRandom(6);
					} else {
						newRoom.w = 2 + Globals.getRandom(6);
						newRoom.h = 3 + Globals.getRandom(6);
					}
				}
				

				//maybe new room is secret area, but small
				if (depth == 1) {
					if (!isSecretArea) {
						if (Globals.getRandom(100) < 24) {
							if (addedSecretAreaCount < 2) {
								tx2 = 2;
								isSecretArea = true;
								addedSecretAreaCount++;
								newRoom.w = 3 + Globals.getRandom(2);
								newRoom.h = 3 + Globals.getRandom(2);
							}								
						}								
					}
				}
				
				//teleporters need both rooms at least 4 tiles wide
				if ( (newRoom.w < 4) || (room.w < 4)) {
					monkeyData = false;
				}
				newRoom.x = tx - tx2 - newRoom.w;
				newRoom.y = ty - Globals.getRandom(newRoom.h-1);
				
				//check for boundaries
				if (newRoom.x <= 2) {
					return null;
				}
				
				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+3, newRoom.h+3) == false) {
					return null;
				}
				if (isStone(tx-(2+tx2), ty-2, tx2+1, 4) == false) {
					if (!monkeyData) {
						return null;
					}
				}
				
				
				if ((exitNearBy(tx, ty))) {
					if (!monkeyData) {
						return null;
					}
				}
				
				
				
				if (monkeyData && addTeleporterToRooms(room, newRoom)) {
					needTeleporters = false;
					tx += 2;
					tx2 += 4;
					room.hasTeleporter = true;
					newRoom.hasTeleporter = true;
				} else {
					//main corridor
					if (depth > 0) {
						room.corridorAlternate = ty;
						room.directionAlternate = 3;
					} else {
						room.corridorExit = ty;
						room.directionExit = 3;
					}
					
					tx2++;
					tx++;
					while (tx2 > 0) {
						if (isSolid(tx, ty)) {
							put(tx, ty, 0);
							
							if (isSecretArea && (tx < room.x)) {
								setFog(tx, ty, 0);						
							}
						}
						
	
						Monster.clearMonster(tx, ty, 1, 1, 2);
						
						///// QUEST/SIDE-rooms!!
						if (possibleKey && (depth == 0) && tx2 == 1 && !isSecretArea && Globals.getRandom(100) > 25) {
							questAdded = generateQuest(tx, ty, room, direction);
						} else if (!possibleKey && tx2 == 1 && !isSecretArea) {
							if (Globals.getRandom(100) > 90) {
								
								if ((SpriteSet == 13) || (SpriteSet == 14)) {
									
								} else {
									Monster.addMonster(11, -tx, -((ty-1)), 0, newRoom, this);
								}
							}
						} else {
							//any room after lvl 8 very small chance of spawning a chest
							if (level > 8) {
								if (monsterExtra) {
									if (!(SpriteSet == 13)) {
										int addedchest = Monster.addMonster(11, -tx, -((ty-1)), 3, possibleKeyRoom, this);
										Monster.monsterList[addedchest].aiCountdown = tx2*128;
									}
								}
							}
						}						
						
						possibleLastDoorX = tx;
						possibleLastDoorY = ty;
						
						tx--;
						tx2--;
					}
					//add a door at corridor->new room
					if (isSecretArea && !fromSecretArea) {
						int addedmonster = Monster.addMonster(2, -(room.x-1), -ty, 7, newRoom, this);
						Monster.getMonster(addedmonster).SpriteSet = 2;
					}
				}
				
			break;
		}
	
		// isSecretArea may have flipped to true above, so write back the final value before
		// placing the room.
		newRoom.isSecretArea = isSecretArea;
		placenewRoom(newRoom, depth);
		
		
		//on the final boss level, rooms get no specials, monsters or exits
		if (isFinalBossLevel)  {
			return newRoom;
		}
		
		
		
		// Special rooms get no monsters, exit spot or warp door.
		if (specialRoom(newRoom, depth, isSecretArea)) {
			newRoom.isSpecial = true;
		} else {
			addMonsters(newRoom, depth, isSecretArea);
			// findExitSpot leaves a negative possibleSpotX or possibleSpotY when it finds nothing;
			// give up after 8 tries. Each later non-secret room overwrites possibleExitX/Y, so the
			// last room placed holds the exit.
			int tryZeDoor = 8;
			
			if (!isSecretArea) {
				done = false;
				while (tryZeDoor > 0  && !done) {
					findExitSpot(newRoom);
					if ((possibleSpotX >=0) && (possibleSpotY >=0)) {
						done = true;
						possibleExitX = possibleSpotX;
						possibleExitY = possibleSpotY;
					}
					tryZeDoor--;
				}	
					
				
			} else {
				//EXTRA: maybe add a Warp door!
				if (addedWarpDoor == false) {
					// At most one warp door per level, only in secret rooms below level 93; the
					// listed sprite sets always try. Two placement tries.
					if (level < 93) {
						if ((Globals.getRandom(100) > 40) || (SpriteSet == 12) || (SpriteSet == 13) || (SpriteSet == 14)) {
							
							done = false;
							tryZeDoor = 2;
							while (tryZeDoor > 0 && !done) {
								findExitSpot(newRoom);
								if ((possibleSpotX >=0) && (possibleSpotY >=0)) {
									done = true;
									
									//warp object on the found spot
									int tmon = Monster.addMonster(2, -possibleSpotX, -(possibleSpotY), 21, newRoom, this);
									Monster.monsterList[tmon].aiCountdown = 3+Globals.getRandom(5);
									put(possibleSpotX, possibleSpotY, 11);
									
									if (!dungeonProgressUnlocked[5]) {
										placeTutorialAvatar(5, newRoom);
									}
									
									tryZeDoor = 0;
									addedWarpDoor = true;
								}
								tryZeDoor--;							
							}
						}						
					}
				}

			}
		}
		
		if (SpriteSet == 6) {
			//put one object on a free floor tile
			int metaliterations = newRoom.w+newRoom.h;
			// Half the room's perimeter sum in tries; a room of 5 by 7 gets 6 tries. The loop ends
			// after the first placement.
			metaliterations = metaliterations>>1;
			while (metaliterations > 0) {
				tx = newRoom.x + Globals.getRandom(newRoom.w);
				ty = newRoom.y + Globals.getRandom(newRoom.h);
				if ((!isSolid(tx, ty)) && (countSolidSurrounding(tx, ty) < 2)) {
					Monster.addMonster(1, -tx, -ty, 4, newRoom, this);
					put(tx, ty, 10);
					metaliterations = 0;
				}
				metaliterations--;
			}
		}
		
		
		
		// Caps recursion depth; exploration levels branch twice as deep.
		int maxRoom = 3;
		if (isExplorationLevel) {
			maxRoom = 6;
		}
		
		DungeonRoom lastRoom = newRoom;
	
		// Branch further on a roll above 10, and always when this call generated a quest.
		if (
				((depth < maxRoom))
				&& !newRoom.isSpecial
				&& (
						(Globals.getRandom(100) > 10) || (questAdded)
					)
				) {
			
			Globals.debug(".. adding alt_path");
			int addmany = 2;
			//every third level adds more rooms
			if (level%3==0) {
				addmany = 4;
			}
			
			
			
			boolean added = false;
			int lastdirection = direction; 
			while (addmany > 0) {
				// a direction is only picked once, later rooms branch the same way
				while (!added) {
	
					direction = Globals.getRandom(4);
					
					added = true;
					// Reject the direction pointing back the way this room was reached.
					if (lastdirection == 0) {
						if (direction == 2) {
							added = false;
						}
					}
					if (lastdirection == 2) {
						if (direction == 0) {
							added = false;
						}						
					}
					if (lastdirection == 1) {
						if (direction == 3) {
							added = false;
						}						
					}
					if (lastdirection == 3) {
						if (direction == 1) {
							added = false;
						}						
					}
				}
				
				// depth rises on every attempt, including failed ones, so later siblings sit
				// deeper and reach maxRoom sooner. Passing isSecretArea makes every child of a
				// secret room secret too.
				depth++;
				DungeonRoom tmp = addnewRoom(newRoom, direction, depth, isSecretArea);
				if (tmp != null) {
					myRoomCount++;
					lastdirection = direction;
					
					lastRoom = tmp;
				}
			
				addmany--;
			}
			
			
			//check if we still need a possibleKey
			if (lastRoom != null) {
				if (lastRoom.depth > 0 ) {
					if (!possibleKey) {
						
						if (!lastRoom.isSecretArea  && !lastRoom.isSpecial) {
							possibleKeyX = -1;
							int randomTries = 4;
							while ((possibleKeyX<0) && randomTries > 0) {
								
								if (lastRoom.w > 2 && lastRoom.h>2) {
									tx = lastRoom.x + 1 + Globals.getRandom(lastRoom.w-2);
									ty = lastRoom.y + 1 +Globals.getRandom(lastRoom.h-2);
								} else {
									//1 wide room
									tx = lastRoom.x + Globals.getRandom(lastRoom.w);
									ty = lastRoom.y + Globals.getRandom(lastRoom.h);
								}
								
								if (!isSolid(tx, ty)) {
									
									possibleKeyX = tx;
									possibleKeyY = ty;
									
									possibleKey = true;
									possibleKeyRoom = lastRoom;
									
									Globals.debug(".....generateQuest:possibleKey:Found (arrayIndex:"+possibleKeyRoom.arrayIndex+")");
								} else {
									randomTries--;
								}
								
							}
							
						}						
					}
				}
			}

		}
		
		// Set after the recursion returns, so this call overwrites whatever the nested calls
		// stored. It ends up holding the last room this call's branches added, or newRoom when
		// none was added.
		lastRoomInDepth = lastRoom;
		return newRoom;
	}
	

}
