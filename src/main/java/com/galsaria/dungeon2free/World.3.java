package com.galsaria.dungeon2free;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;

/**
 * Builds one level into flat 256x256 maps indexed as y * 256 + x. For example, tile (3, 2) is at
 * index 2 * 256 + 3 = 515.
 */
public class World {

	
	/**
	 * Indexed by randType = Globals.getRandom(6) in the arena branch. The arena switch handles
	 * cases 0 to 5, one per entry here, so length and cases must stay in step.
	 */
	public static final int[] maxCreatures = new int[] { 20, 18, 20, 20, 4, 3 };

	
	public static int visualLevel;

	public static int level;
	public static int SpriteSet;

	public static boolean[] dungeonProgressUnlocked = new boolean[16];

	
	public static int playerStartX;
	public static int playerStartY;

	
	int[] tileMap = new int[256 * 256];
	int[] renderMap = new int[256 * 256];
	int[] fogMap = new int[256 * 256];
	int[] xOffsetMap = new int[256 * 256];
	int[] yOffsetMap = new int[256 * 256];

	public static int gameType;
	int myRoomsLastDirection = -1;

	
	public static int worldAge;

	
	public boolean isExitSet = false;

	public static int offsetX;
	public static int offsetY;
	public static int steadyOffsetX;
	public static int steadyOffsetY;

	int switchID = 0;
	public int questID;

	public int questCurrent;
	public int questMainMonsterID;

	int[] QuestTarget = new int[64];
	int[] QuestTypes = new int[100];


	public int[] questTypesCount = new int[100];

	int previousQuestGenerated;

	public static boolean inGame;
	public static boolean exitLevel;

	public static DungeonRoom[] roomList = new DungeonRoom[128];
	
	public static boolean isCoinRoom;
	public static boolean needTeleporters;

	boolean allowBigRooms;
 
	public static boolean needArenaRoom;
	public static boolean isArenaRoom;
	public static int ArenaMonstersAdded;
	int prevRoomID;
	int myRoomCount;
	int myRoomsDirection;
	int myRoomsMaxRooms;
	boolean myRoomsDone;
	int possibleExitX;
	int possibleExitY;
	boolean possibleKey;
	int possibleKeyX;
	int possibleKeyY;

	boolean addedShop;
	boolean addedAvatarRoom;
	boolean addedWarpDoor;
	int addedSecretAreaCount;

	boolean hasTutorial;
	int addTutorialID;
	
	boolean isFinalBossLevel;
	boolean isMenuLevel;
	boolean isExplorationLevel;
	
	int nextCardCollectionChest;
	int maxRooms;
	boolean done;
	
	int tile;
	int tx, ty;
	int tx2, ty2;

	public final void generateCave(boolean isMenu) {
		Globals.debug(" |");
		Globals.debug("World:generateCave()");
		worldAge = 0;

		isArenaRoom = false;
		isCoinRoom = false;
		isExplorationLevel = false;

		isMenuLevel = isMenu;

		addedSecretAreaCount = 0;

		myRoomsLastDirection = -1;
		previousQuestGenerated = -1;

		if (World.gameType == 1) {
			isArenaRoom = true;
		}

		if (gameType == 0) {
			if (World.visualLevel == 50) {
				isFinalBossLevel = true;
			}
		}

		if (SpriteSet == 13 || SpriteSet == 12) {
			isExplorationLevel = true;
		}

		
		if (!needTeleporters && isFinalBossLevel == false) {
			if (SpriteSet != 12 && SpriteSet != 13 && SpriteSet != 14) {
				
				// Every third level may become an arena. The coin room uses a second, independent
				// roll, so it is only tried when the arena roll fails.
				if (World.level % 3 == 0) {
					
					if (Globals.getRandom(100) > 45) {
						isArenaRoom = true;
						ArenaMonstersAdded = 0;
					} else if (Globals.getRandom(100) > 80) {
						isCoinRoom = true;
					}
				}
			}
		}

		// A pending arena request overrides the random roll and is cleared, so it applies to one
		// level only.
		if (needArenaRoom) {
			isArenaRoom = true;
			needArenaRoom = false;
		}

		switchID = 0;
		questID = 0;
		questCurrent = -1;

		inGame = false;

		int i2;
		// This loop also clears QuestTypes using questTypesCount.length, so both arrays must keep
		// the same length.
		for (int i = 0; i < questTypesCount.length; i++) {
			questTypesCount[i] = 0;
			QuestTypes[i] = 0;
		}

		for (int i = 0; i < QuestTarget.length; i++) {
			QuestTarget[i] = 0;
		}

		exitLevel = false;

		addedShop = false;
		addedAvatarRoom = false;
		addedWarpDoor = false;

		possibleExitX = 0;
		possibleExitY = 0;

		possibleKey = false;
		
		if (Globals.getRandom(100) > 85) {
			allowBigRooms = true;
		} else {
			allowBigRooms = false;
		}

		if (SpriteSet == 13) {
			allowBigRooms = true;
		}

		for (int j = 0; j < 256; j++) {
			for (int i = 0; i < 256; i++) {
				tileMap[j * 256 + i] = 6;
				renderMap[j * 256 + i] = -1; // nothing
				fogMap[j * 256 + i] = 255;

				xOffsetMap[j * 256 + i] = 0;
				yOffsetMap[j * 256 + i] = 0;
			}
		}

		// The corridor pass below reads roomList[i] for every i below myRoomCount without a null
		// check, so those slots must be filled by this generation.
		for (int i = 0; i < roomList.length; i++) {
			roomList[i] = null;
		}

		prevRoomID = -1;
		myRoomCount = 0;

		DungeonRoom myRoom = new DungeonRoom();
		myRoom.hasTeleporter = false;

		hasTutorial = false;
		if (dungeonProgressUnlocked[0] == false && World.level == 1 && isArenaRoom == false && isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = 0;
		} else if (dungeonProgressUnlocked[6] == false && World.level == 1 && isArenaRoom == false
				&& isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = -6;
		} else if (dungeonProgressUnlocked[3] == false && Player.hasCharacterInGame(3) && isArenaRoom == false
				&& isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = 3;
		} else if (dungeonProgressUnlocked[4] == false && isArenaRoom == false && isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = 4;
		}

		if (isFinalBossLevel) {
			myRoom.w = 10;
			myRoom.h = 6;
			myRoom.x = 24;
			myRoom.y = 24;
		} else if (hasTutorial && isArenaRoom == false && isMenuLevel == false) {
			
			myRoom.w = Globals.getRandom(1) + 7;
			myRoom.h = Globals.getRandom(1) + 7;
			// Keeps the room off the map border. With w = 7 the bound passed is 256 - 7 - 10 =
			// 239, then shifted by 4.
			myRoom.x = Globals.getRandom(256 - myRoom.w - 10) + 4;
			myRoom.y = Globals.getRandom(256 - myRoom.h - 10) + 4;
		} else {

			if (World.gameType == 1) {
				
				myRoom.w = 8;
				myRoom.h = 8;
				myRoom.x = 24;
				myRoom.y = 24;
				myRoom.isSpecial = true;
			} else if (isArenaRoom || isCoinRoom) {
				
				myRoom.w = 12;
				myRoom.h = 9;
				myRoom.x = 28;
				myRoom.y = 28;
				myRoom.isSpecial = true;
			} else {
				
				myRoom.w = Globals.getRandom(2) + 5;
				myRoom.h = Globals.getRandom(2) + 5;
				myRoom.x = Globals.getRandom(256 - myRoom.w - 10) + 4;
				myRoom.y = Globals.getRandom(256 - myRoom.h - 10) + 4;
			}
		}

		done = false;
		placenewRoom(myRoom, 0);

		// The check covers the 2x2 block above and left of the start tile, not a block centred on
		// it. At least 2 of those 4 cells must be open, with up to 8 picks.
		int tries = 8;
		while (done == false && tries > 0) {
			done = true;
			
			// The final boss start is fixed only on the first pass; retries fall back to random
			// picks.
			if (isFinalBossLevel && tries == 8) {
				playerStartX = myRoom.x + (myRoom.w >> 1);
				playerStartY = myRoom.y + (myRoom.h - 2);
			} else {
				playerStartX = (myRoom.x + 1) + Globals.getRandom(myRoom.w - 2);
				playerStartY = (myRoom.y + 1) + Globals.getRandom(myRoom.h - 2);
			}
			
			tile = 0;
			for (int tx = playerStartX - 1; tx < playerStartX + 1; tx++) {
				for (int ty = playerStartY - 1; ty < playerStartY + 1; ty++) {
					if (!isSolid(tx, ty)) {
						tile++;
					}
				}
			}
			if (tile < 2) {
				done = false;
				tries--;
			}
		}
		// All picks failed, so the room centre is used and its 2x2 block is carved open with tile
		// 0.
		if (tries == 0) {
			
			playerStartX = myRoom.x + (myRoom.w >> 1);
			playerStartY = myRoom.y + (myRoom.h >> 1);
			for (int tx = playerStartX - 1; tx < playerStartX + 1; tx++) {
				for (int ty = playerStartY - 1; ty < playerStartY + 1; ty++) {
					put(tx, ty, 0);
				}
			}
		}
		
		// Tile 11 marks cells already used by the start or by spawns. clean(11) strips these
		// markers after the placement passes.
		put(playerStartX, playerStartY, 11);
		put(playerStartX + 1, playerStartY, 11);

		if (hasTutorial) {
			placeTutorialAvatar(addTutorialID, myRoom);
		}

		
		if (SpriteSet != 13 && SpriteSet != 12 && SpriteSet != 14 && isFinalBossLevel == false) {
			int pp;
			// Setting pp = 16 ends the loop after the first open cell, so at most one item is
			// placed in up to 16 attempts.
			for (pp = 0; pp < 16; pp++) {
				
				tx = myRoom.x + 1 + Globals.getRandom(myRoom.w - 2);
				ty = myRoom.y + 1 + Globals.getRandom(myRoom.h - 2);
				if (!isSolid(tx, ty)) {
					
					Monster.addMonster(1, -tx, -ty, 17, null, this);

					put(tx, ty, 11);
					pp = 16;
				}
			}

			addRandomScenery(myRoom);
		}

		
		// Tiles are 16 pixels wide, so this centres the camera on the start tile. A start x of 40
		// on a 320-wide screen gives 640 - 160 = 480.
		offsetX = (playerStartX << 4) - (Render.width >> 1);
		offsetY = (playerStartY << 4) - (Render.height >> 1);

		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;

		if (isFinalBossLevel) {
			
			isExitSet = true;

			myRoomCount = 1;

			questCurrent = questID;

			// small boss battle; random treasures and monsters
			tx = myRoom.x + (myRoom.w >> 1);
			ty = myRoom.y + 3;

			Monster.addMonster(14, (tx << 4) - 40, ty << 4, 0, myRoom, this);

			increaseQuestTarget(1);

			questCurrent = -1;

			putarea(tx - 1, ty - 1, 3, 3, 11);
			putarea(tx - 1, ty - 1, 2, 1, 10);

			Monster.addMonster(1, -(tx - 2), -(ty + 2), 17, null, this);
			Monster.addMonster(1, -(myRoom.x + myRoom.w - 1), -(myRoom.y + myRoom.h - 2), 17, null, this);

			// Attempt count is half the room area: 10 * 6 / 2 = 30 for the boss room. Only open
			// cells get a coin, so fewer may appear.
			i2 = (myRoom.w * myRoom.h) >> 1;
			while (i2 > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);

				if (!isWall(tx, ty)) {
					Monster.addMonster(3, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, 11);
				}
				i2--;
			}

			
			tx = myRoom.x + (myRoom.w >> 1);
			ty = (myRoom.y + myRoom.h) - 2;

			// Carves 8 tiles straight down from the boss room's second-to-last row. The hall room
			// starts where this corridor ends and is centred on it (tx - 3, width 6).
			for (int r = 0; r < 8; r++) {
				put(tx, ty, 0);
				ty++;
			}

			DungeonRoom hallRoom = new DungeonRoom();
			hallRoom.w = 6;
			hallRoom.h = 10;
			hallRoom.x = tx - 3;
			hallRoom.y = ty;

			placenewRoom(hallRoom, 0);

			tx = hallRoom.x;
			ty = hallRoom.y;
			Monster.addMonster(1, -tx, -ty, 30, hallRoom, this);
			tx = (hallRoom.x + hallRoom.w) - 1;
			ty = hallRoom.y;
			Monster.addMonster(1, -tx, -ty, 30, hallRoom, this);

			playerStartX = hallRoom.x + (hallRoom.w >> 1);
			playerStartY = (hallRoom.y + hallRoom.h) - 2;
			
			tx = hallRoom.x + hallRoom.w - 2;
			ty = hallRoom.y + (hallRoom.h >> 1);
			put(tx, ty, 0);
			
			Monster.addMonster(1, -tx, -ty, 17, null, this);

		} else if (isArenaRoom) {
			
			isExitSet = true;
			myRoomCount = 8;
			tx = myRoom.x + (myRoom.w >> 1);
			ty = myRoom.y;
			// Walks down from the top edge while the tile below is wall, then carves 4 tiles
			// upward. The exit sits at the top of that passage.
			while (isWall(tx, ty + 1)) {
				ty++;
			}
			for (int i = 0; i < 4; i++) {
				put(tx, ty, 0);
				ty--;
			}

			possibleExitX = tx;
			possibleExitY = ty;

			Monster.addMonster(2, -tx, -ty, 21, myRoom, this);
			put(tx, ty, 11);

			questCurrent = questID;

			if (World.gameType == 1) {
				
				myRoom.corridorExit = tx;
				myRoom.directionExit = 0;

				tx = myRoom.x + (myRoom.w >> 1);
				ty = myRoom.y + (myRoom.h >> 1);

				Monster.addMonster(9, -tx, -ty, 16, myRoom, this);
				increaseQuestTarget(questCurrent);
				questCurrent = -1;

				i2 = 3;
				while (i2 > 0) {
					tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
					ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
					if (!isSolid(tx, ty)) {
						Monster.addMonster(3, tx << 4, ty << 4, Globals.getRandom(7) + 20, myRoom, this);
						put(tx, ty, 11);
						i2 = 0;
					}
					// On success i2 is set to 0 and then decremented to -1, which ends the loop
					// after the first placement.
					i2--;
				}

				questCurrent = questID;
			} else {
				// normal arena; let's get to the top!
				questMainMonsterID = Monster.addMonster(2, -tx, -ty, 10, myRoom, this);
				if (questMainMonsterID > -1) {
					Monster.monsterList[questMainMonsterID].targetX = possibleKeyX << 4;
					Monster.monsterList[questMainMonsterID].targetY = possibleKeyY << 4;
				}
			}

			questCurrent = -1;

			int randType;

			// Up to 16 attempts, stopping after the first placement.
			i2 = 16;
			while (i2 > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(1, -tx, -ty, 31, myRoom, this);
					i2 = 0;
				}
				i2--;
			}

			// spawn group of specific monster type
			questCurrent = questID;
			
			randType = Globals.getRandom(6);
			
			// The group size comes from maxCreatures for the chosen type. Game type 1 gets no
			// group.
			i2 = World.maxCreatures[randType];
			if (World.gameType == 1) {
				i2 = 0;
			}

			while (i2 > 0) {
				tx = (myRoom.x + 2) + Globals.getRandom(myRoom.w - 3);
				ty = (myRoom.y + 2) + Globals.getRandom(myRoom.h - 3);

				
				// A spawn needs its own cell and both horizontal neighbours open.
				if (!isSolid(tx, ty) && !isSolid(tx + 1, ty) && !isSolid(tx - 1, ty)) {
					
					switch (randType) {
					case 0:
						Monster.addMonster(0, -tx, -ty, 0, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					case 1:
						Monster.addMonster(0, -tx, -ty, 1, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					case 2:
						Monster.addMonster(6, -tx, -ty, 0, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					case 3:
						Monster.addMonster(0, -tx, -ty, 4, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					case 4:
						Monster.addMonster(0, -tx, -ty, 9, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					case 5:
						Monster.addMonster(0, -tx, -ty, 10, myRoom, this);
						put(tx, ty, 11);
						increaseQuestTarget(questCurrent);
						break;
					}

					ArenaMonstersAdded++;
				}
				i2--;
			}

			Globals.debug(".....isArenaRoom - targets:" + getQuestTarget(questCurrent) + "]");
			questID++;
			questCurrent = -1;
		} else if (isCoinRoom) {
			
			i2 = (myRoom.w * myRoom.h) >> 1;
			while (i2 > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);

				if (!isSolid(tx, ty)) {
					Monster.addMonster(3, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, 11);
				}
				i2--;
			}

			isExitSet = true;
			myRoomCount = 8;
			tx = myRoom.x + (myRoom.w >> 1);
			ty = myRoom.y;
			while (isWall(tx, ty + 1)) {
				ty++;
			}
			possibleExitX = tx;
			possibleExitY = ty;

			Monster.addMonster(2, -tx, -ty, 21, myRoom, this);
			put(tx, ty, 11);

			Globals.debug(".....isCoinRoom");
		} else {
			

			done = false;
			// generate (randomized) room progression

			if (isExplorationLevel) {
				myRoomsMaxRooms = 12;
			} else {

				// Exploration sets allow 12 extra rooms. Other levels get 5 on every third level
				// and 3 otherwise.
				if (World.level % 3 == 0) {
					myRoomsMaxRooms = 5;
				} else {
					myRoomsMaxRooms = 3;
				}
			}

			int roomTries = 0;
			while (myRoomsDone == false && myRoomsMaxRooms > 0 && roomTries < 128) {
				done = false;
				int r = 5;
				// Directions 0/2 and 1/3 are opposites. r counts down on every roll, including the
				// accepted one, so an accepted fifth roll leaves r at 0 and ends generation.
				while (done == false && r > 0) {
					myRoomsDirection = Globals.getRandom(4);
					done = true;
					// never turn straight back the way we came
					if (myRoomsLastDirection == 0 && myRoomsDirection == 2 ||
							myRoomsLastDirection == 2 && myRoomsDirection == 0 ||
							myRoomsLastDirection == 1 && myRoomsDirection == 3 ||
							myRoomsLastDirection == 3 && myRoomsDirection == 1) {
						done = false;
					}
					r--;
				}

				if (r > 0) {

					DungeonRoom tempRoom = addnewRoom(myRoom, myRoomsDirection, 0, false);
					if (tempRoom != null) {
						myRoomsMaxRooms--;
						myRoomCount++;
						myRoom = tempRoom;
					} else {
						// Only failed additions count toward the 128-try cap.
						roomTries++;
					}

					// The last direction is updated even when no room was added.
					myRoomsLastDirection = myRoomsDirection;
				} else {
					// end generation
					roomTries = 128;
				}
			}

			tx = possibleExitX;
			ty = possibleExitY;

			// first quest is always the exit quest
			setQuestType(questID, 97);
			questTypesCount[97]++;

			questCurrent = questID;

			// exit
			setQuestTarget(questCurrent, 1);

			// Zero means no exit was recorded (reset at the start), so an exit on row 0 or column
			// 0 would also be treated as unset.
			if (tx > 0 && ty > 0) {
				isExitSet = true;
				put(tx, ty, 0);

				Monster.addMonster(2, -tx, -ty, 21, myRoom, this);
				put(tx, ty, 11);
			} else {
				// exit not added to the level; force somewhere in the map
				Globals.debug(".....no exit set; randomly placing one");
				isExitSet = false;

				done = false;
				int r = 16;
				while (done == false && r > 0) {

					tx = Globals.getRandom(256);
					ty = Globals.getRandom(256);

					// A random exit needs a solid tile with the three tiles below it open.
					if (isSolid(tx, ty) && isSolid(tx, ty + 1) == false && isSolid(tx - 1, ty + 1) == false
							&& isSolid(tx + 1, ty + 1) == false) {
						possibleExitX = tx;
						possibleExitY = ty;
						isExitSet = true;

						put(possibleExitX, possibleExitY, 0);
						Monster.addMonster(2, -tx, -ty, 21, null, this);
						put(possibleExitX, possibleExitY, 11);

						done = true;
						r = 0;
					}
					r--;
				}
			}
			questID++;
			questCurrent = -1;
		} // regular level

		// unblock small corridors
		if (!isArenaRoom && !isCoinRoom) {

			for (int i = 0; i < myRoomCount; i++) {
				// Only 6- or 8-wide rooms entered from direction 2 get corner checks. Both top
				// corners are tried, and each needs wall above both of its cells.
				if ((roomList[i].w == 6 || roomList[i].w == 8) && roomList[i].directionEntry == 2) {

					tx = roomList[i].x;
					ty = roomList[i].y;
					if (isClearOrEmpty(tx, ty, 1, 2)) {
						if (isWall(tx, ty - 1) && isWall(tx + 1, ty - 1)) {
							
							int newMID = Monster.addMonster(1, -tx, -ty, 30, roomList[i], this);
							if (newMID >= 0) {
								Monster.monsterList[newMID].depth = 16;

								put(tx, ty, 10);
								put(tx + 1, ty, 10);
							}
						}
					}

					tx = (roomList[i].x + roomList[i].w) - 1;
					ty = roomList[i].y;
					if (isClearOrEmpty(tx, ty, 1, 2)) {
						if (isWall(tx, ty - 1) && isWall(tx + 1, ty - 1)) {
							
							int newMID = Monster.addMonster(1, -tx, -ty, 30, roomList[i], this);
							if (newMID >= 0) {
								Monster.monsterList[newMID].depth = 16;

								put(tx, ty, 10);
								put(tx + 1, ty, 10);
							}
						}
					}

				}
			}

		}

		clean(11);

		
		if (isArenaRoom || isFinalBossLevel) {
			// no random loot in this room! 
		} else {

			// add random treasures
			i2 = 64;
			if (SpriteSet == 13 || SpriteSet == 14) {
				i2 = 128;
			}

			while (i2 > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {
					// At most one rare quest item is placed, and only one the player lacks that is
					// not already live in the level.
					tx2 = Globals.getRandom(m_Treasure.veryRareQuestItems.length);
					if (!Player.playerList[0].hasItem(tx2, true) && !Monster.isItemLive(tx2)) {
						Monster.addMonster(3, tx << 4, ty << 4, tx2, null, this);
						put(tx, ty, 11);
						i2 = 0;
					}
				}
				i2--;
			}
		}

		if (World.level > 5 && isFinalBossLevel == false) {
			// add barrels
			i2 = 48;
			while (i2 > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(1, -tx, -ty, 26, null, this);
					// Each barrel adds 8 and the loop subtracts 1, a net +7. With no hits the loop
					// ends after 48 misses; each barrel buys 7 more rolls.
					i2 += 8;
				}
				i2--;
			}
		}

		if (isArenaRoom || isFinalBossLevel) {
			// no traps in this room!
		} else {
			// add traps
			i2 = 96;
			while (i2 > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {

					// Only one trap is attempted. On the lower roll in game type 2 nothing is
					// placed, but the loop still stops.
					if (Globals.getRandom(100) > 60) {
						Monster.addMonster(1, -tx, -ty, 33, null, this);
					} else {
						if (gameType != 2) { 
							Monster.addMonster(1, -tx, -ty, 34, null, this);
						}
					}

					i2 = 0;
				}
				i2--;
			}
		}
		
		if (isArenaRoom || isCoinRoom || isFinalBossLevel) {
			// no chests in this room! 
		} else {
			
			if (level == nextCardCollectionChest && gameType != 2) {
				// add 'old magic chest'
				// get random room
				i2 = 24;
				while (i2 > 0) {
					// The +1 keeps room index 0 out of the pick.
					tx2 = Globals.getRandom(maxRooms - 2) + 1;

					tx = roomList[tx2].x + Globals.getRandom(roomList[tx2].w);
					ty = roomList[tx2].y + Globals.getRandom(roomList[tx2].h);
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 36, null, this);
						i2 = 0;
					}
					i2--;
				}
			}
		}
		// The chest level only moves forward once passed, so the equality test above fires exactly
		// on that level.
		if (level > nextCardCollectionChest) {
			nextCardCollectionChest += (4 + Globals.getRandom(4));
		}

		
		
		// add random filler rocks/trees
		i2 = 64;
		while (i2 > 0) {
			tx = Globals.getRandom(256);
			ty = Globals.getRandom(256);

			if (!isSolid(tx, ty)) {

				if (Globals.getRandom(100) > 50) {
					Monster.addMonster(1, -tx, -ty, 31, null, this);
				} else {
					Monster.addMonster(1, -tx, -ty, 32, null, this);
				}

			}

			i2--;
		}

		
		
		// add random grass/bush spots
		createRenderMap();
		// createRenderMap must run first because these patches rewrite render tiles 96 to 100 to
		// 46. Patch sides are 2 plus getRandom(32).
		for (int bush = 0; bush < 96; bush++) {

			tx2 = Globals.getRandom(32) + 2;
			ty2 = Globals.getRandom(32) + 2;

			tx = Globals.getRandom(256 - tx2);
			ty = Globals.getRandom(256 - ty2);

			for (int mx = tx; mx < tx + tx2; mx++) {
				for (int my = ty; my < ty + ty2; my++) {
					tile = getTileRenderMap(mx, my);
					if (tile >= 96 && tile <= 100) {
						putRendermap(mx, my, 46);
					}
				}
			}
		}

		clean(11);

		// tutorial: add the magic door for the first quest of type 98
		if (dungeonProgressUnlocked[0] == false && World.level == 1 && isArenaRoom == false && isMenuLevel == false) {

			
			questCurrent = 0;

			while (getQuestType(questCurrent) != 98 && questCurrent < QuestTypes.length) {
				questCurrent = questCurrent + 1;
			}

			if (getQuestType(questCurrent) == 98) {

				// add magic door!
				addMagicDoorAtExit(roomList[0], questCurrent);

			}
			questCurrent = -1;
		}
		
		// what shapes are we?
		for (int i = 0; i < Monster.monsterList.length; i++) {
			Monster.getMonster(i).solidify(this);
		}

		// set 'inGame'
		inGame = true;

		// set per-tile render offsets for wall edge tiles
		for (int x = 0; x < 256; x++) {
			for (int y = 255; y >= 0; y--) { // start at the bottom

				tile = getTileRenderMap(x, y) % 48; // get base sprite
				tx = 0;
				ty = 0;

				// Wall edge tiles 16/21 shift in x by 2 pixels on rows divisible by 3 and by 1 on
				// other even rows. For example, y = 6 gives 2, y = 4 gives 1 and y = 5 gives 0.
				if (tile == 16 || tile == 21) {
					// x offset add
					if (y % 3 == 0) {
						if (tile == 16) {
							tx -= 2;
						}
						if (tile == 21) {
							tx += 2;
						}
					} else {
						if (y % 2 == 0) {
							if (tile == 16) {
								tx -= 1;
							}
							if (tile == 21) {
								tx += 1;
							}
						}
					}
				}

				// Tiles 2/28 use the same pattern on columns, shifting in y.
				if (tile == 2 || tile == 28) {
					// y offset add
					if (x % 3 == 0) {
						if (tile == 2) {
							ty -= 2;
						}
						if (tile == 28) {
							ty += 2;
						}
					} else {
						if (x % 2 == 0) {
							if (tile == 2) {
								ty -= 1;
							}
							if (tile == 28) {
								ty += 1;
							}
						}
					}
				}

				xOffsetMap[y * 256 + x] = tx;
				yOffsetMap[y * 256 + x] = ty;

			}
		}

		Globals.debug("Done:rooms_generated:" + prevRoomID);

	} // generateCave

}
