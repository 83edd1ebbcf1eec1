package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;

public class World {
    public static final int setWOODEN = 6;
    public static final int setSLIMESTONE = 7;
    public static final int setOLDSTONE = 8;
    public static final int setBOARD = 9;
    public static final int setHOT = 10;
    public static final int setrandomizeToHere = 11 ;
    public static final int setBONES = 11;
    public static final int setWATER = 12;
    public static final int setGRASS = 13;
    public static final int setSNOW = 14;
    public static final int setMAX = 14;


    public static final int gameTypeStandard = 0;
    public static final int gameTypeSurvivor = 1;
    public static final int gameTypeCOOP = 2;
    public static final int tEMPTY = 0;
    public static final int tEMPTYPUSHABLE = 1;

    public static final int tSOLIDMONSTERS = 3;
    public static final int tPLAYER = 5;
    public static final int tSOLID = 6;
    public static final int tSOLIDSCENERY = 7;
    public static final int tINTERACT = 8;
    public static final int tINTERACTDOOR = 9;
    public static final int tMonster = 10;
    public static final int tMARKER = 11;

    public static final int signMedusius =				0;
    public static final int signAfterlife =				8;

    public static final int[] maxCreatures = new int[] { 20,18,20,20,4,3 };

    public static boolean[] dungeonProgressUnlocked = new boolean[16];

    public static final int dungeonProgressTutorialMovement = 0;
    public static final int dungeonProgressArenaRoom = 1;
    public static final int dungeonProgressTeleporters = 2;
    public static final int dungeonProgressTutorialValkyrie = 3;
    public static final int dungeonProgressTutorialSmashStuff = 4;
    public static final int dungeonProgressTutorialWarpzones = 5;
    public static final int dungeonProgressTutorialInventory = 6;

    public static int shakeVertical, shakeHorizontal;
	public static int[] foundMagicBooks = new int[8];
	public static int[] slayedMonsterTypes = new int[64];


	public boolean isExitSet;
	public int playersAliveCount;
	public static int level;
	public static int visualLevel;
	public static boolean recheckLights;
	public static int forceTileset;

    public static int loadGameCount;
    public static int warpAmountOfLevels;

	public int radarQuestX, radarQuestY;
	public int radarQuest;

	public static final int itemEMPTY = 0;
	public static final int itemLOCKEDDOOR = 1;
	public static final int itemOPENDOOR = 2;
	public static final int itemQUESTTARGET = 3;

	public int lastPlayerAlive= 1;
	
	/**
	 * Entries come in name/description pairs, so sign n has its name at 2n and its text at 2n+1;
	 * nine signs from signMedusius (0) to signAfterlife (8).
	 */
	public static final String[] signNames = new String[] { 	"Medusius", "" + "makes monsters stop moving for a short period",
														"Attractus", "" + "nearby loot will fly towards you",
														"Experiosus", "" +  "your experience will increase rapidly",
														"Goliath", "" +  "weapons become stronger for a short time",
														"Invincious","" +  "makes you invincinble for a short time",
														"Protectus", "" +"throws a protective circle around your party",
														"Randomonius", "" + "gives you a random magic spell",
														"Totalius", "" + "gives you all magic for a brief moment",
														"Afterlife", "" + "come back to life after you die"};
	



	public static DungeonRoom[] roomList = new DungeonRoom[128];
	public static int playerStartX, playerStartY;
	int maxRooms;
	public static int playerCount;

	
	
	// quest stuff
	public int questID, questType, questCurrent, questMainMonsterID;
	public static int purpleGems,blueGems,score,coins, monsterBossEnergy,monsterBossEnergyMax, lootGrabbed, monsterSlayed;
	public static int messageCountdown, messageID, messageFontID;
	public static String message;
	public static boolean isGameOver;


	public static boolean doSpikeSound, doTheEnd;
	public static boolean doFlamerSound, doArrowSound, doSoundPickup, doExplodeSound,doFoundSecretsound;
	public static int doExplodeSoundDelay;

	public static final int dialogSwapItem = 0;
	public static final int dialogBuyItem = 1;
	public static String dialogMessage;
	public static GUIListener dialogListener;
	public static int dialogResultID, dialogItem;
	public static boolean doDialog;
	public static boolean doNoticifationOnly;
	
	public static int worldRandomValue;

	public static boolean shinyFloors;


    public static boolean needTeleporters;
    public static boolean needDarkness;
    public static boolean needArenaRoom;
    public static boolean exitLevel;
    public static boolean inGame;

	int addTutorialID;

	// camera
	public static int offsetX, offsetY;
	public static int steadyOffsetX, steadyOffsetY;

	public static int unlockStep, unlockStepSign, unlockCollectCard, unlockUseSign;
	public static int unlockShakeX,unlockShakeY, unlockUseAlpha;
	public static float unlockSize, unlockStatusBarSignSize;
	public static int unlockCountDown;

	public static int seedX, seedY, seedZ;
	public static int worldShake;

	public static int worldAge;
	public static int ArenaMonstersAdded;
	
	public static boolean showShopMessage;
	public static String shopMessage;
	public static boolean showSpeakMessage;
	public static int gameType;
	
	public static int slowMoFactor = 1;

	public static boolean doFlameWalker;

	public static boolean isArenaRoom;
	boolean isMenuLevel;
	public static boolean isCoinRoom;

	public static int SpriteSet;

	public static int activeMiniSkullCount;
	public static int activeRatCount;

	public World(){
		// -1 marks that no unlock, card or sign animation is showing.
		unlockStepSign = unlockUseSign = unlockCollectCard = -1;
		
		recheckLights = false;
		doFlameWalker = false;
	}
	public final void clearItemMap( boolean zerooutSwitchID) {
		// Values of 999 and up survive unless zerooutSwitchID is set.
		for (int ii = 0; ii < itemMap.length; ii++) if (itemMap[ii] < 999 || zerooutSwitchID) itemMap[ii] = 0;
	}
	
	public final void setItemMap(int x,int y, int value) {
		
		// Turns the position into a flat index, x + y * 256; (3,2) gives 515. Only a negative
		// index is rejected, so a too-large y still throws.
		x= x + y * tileMapW;
		if (x < 0) return;
		itemMap[x] = value;;
	}
	
	
	public final void newGame( int type ) {
		
        level = 1;
        visualLevel = 1;
		forceTileset = -1;
		cameraQuest = -1;
		loadGameCount = 0;
		gameType = type;
		
		isGameOver= false;
		doSpikeSound = doFlamerSound = doSoundPickup = doArrowSound = false;
		doExplodeSound= false;
		doExplodeSoundDelay = 0;
		doDialog = false; 
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		doFoundSecretsound = false;
		doTheEnd = false;
		exitLevel = false;
		score = 0; coins = purpleGems = blueGems = lootGrabbed= monsterSlayed = 0;

		playerCount = 0;
		
		// clear quest items
		for (int qq=0;qq < QuestTarget.length;qq++) QuestTarget[qq] = 0;
		for (int qq=0;qq < questTypesCount.length;qq++) { questTypesCount[qq] = 0; QuestTypes[qq] = -1; }
		// -100 means no avatar type has been spawned yet.
		for (int qq=0;qq < avatarTypeSpawnedLast.length;qq++) avatarTypeSpawnedLast[qq] = -100;
		
		unlockStatusBarSignSize = 1f;
		isFinalBossLevel = false;
		nextCardCollectionChest = Globals.getRandom(5) +5;
	}
	
	public final void addScore(int score, int x, int y) {
		// The parameter hides the static field, so the total is reached through the class name.
		World.score += score;
		FX.addFX( 9, x, y, score, this);
	}

	
	public int CameraTakeOverCountdown, CameraTakeOverDelayFrame;
	public int cameraQuest, cameraTargetX, cameraTargetY;
	
	public static final void signalKill( Monster killed ) {
		
		// monsterIDX must be below 64, the size of slayedMonsterTypes.
		slayedMonsterTypes[ killed.monsterIDX ]++;
	}

    /**
     * A spell counts as unlocked once its book has 4 or more pieces, matching the 4-step cycle in
     * initUnlock.
     */
    public final static boolean hasUnlockedSpelled( int whichId) {
	    return World.foundMagicBooks[whichId] >= 4;
    }

	/**
	 * Picks a spell book to hand out. The roll covers only the first six books until each of them
	 * has at least 4 pieces; after that, books 6 and 7 can also come up. A book with more than 11
	 * pieces is rejected and costs one of 8 tries. Returns -1 when all tries fail, so callers must
	 * handle -1.
	 */
	public final static int spawnMagicUnlock() {

		int tries = 8;
		int spellMax= 8;
		for (int m=0;m < 6;m+=1) if (foundMagicBooks[m] < 4) spellMax = 6;
		boolean found = false;
		int randomVal = -1;
		while (tries > 0 && found == false) {
			 randomVal = Globals.getRandom(spellMax);

			 if (foundMagicBooks[randomVal] > 11) {
			 	tries--;
			 	found = false;
			 	continue;
			 }
			 
			 found = true;
			 
		}
		
		
		if (found) return randomVal;
		return -1;
		
	}
	

	
	public final static int spawnHeroCard() {
		int tries = 8;
		boolean found = false;
		int randomVal = -1;
		// Rolls one of 8 hero cards, rejecting any already at its maximum count. Returns -1 after
		// 8 failed tries.
		while (tries > 0 && found == false) {
			 randomVal = Globals.getRandom(8);
			 
			 found = true;
			 if (PlayerProfile.heroCardCount[randomVal] >= PlayerProfile.heroCardCountMax[randomVal]) {
				 tries--;
				 found =false;
			 }
		}
		
		
		if (found) return randomVal;
		return -1;
		
	}
	
	/**
	 * For a book (whichType below 8), this adds a piece and ignores the useThis passed in. The
	 * step becomes (count-1) % 4, so the 5th piece shows step 0 again. Other types use useThis as
	 * given.
	 */
	public final void initUnlock( int whichType, int useThis) { 
		unlockStepSign = whichType;
		if (unlockStepSign < 8) {
			foundMagicBooks[whichType]++;
			useThis = (foundMagicBooks[whichType]-1) % 4;
		}
		unlockShakeX = unlockShakeY = 0;
		unlockStep = useThis;
		unlockSize = 3;
	} 
	
	public final void initCardCollector( int whichHero) { 
		unlockCollectCard = whichHero;
		PlayerProfile.heroCardCount[ whichHero]++;
		unlockShakeX = unlockShakeY = 0;
		unlockSize = 3;
	} 
	public final void initUseSign(int whichType) { 
		
		// Stored relative to signAfterlife, so whichType 10 gives 2.
		unlockUseSign = whichType - signAfterlife;
		unlockUseAlpha = 255;
		
		
		unlockShakeX = unlockShakeY = 0;
		unlockSize = 0.3f;
	} 
	
	public final void setMessage(int id, String tag) {
		
		messageID = id;
		messageCountdown = 96;
		messageFontID = 0;
		message = Globals.specialInfoEvents[ messageID];
		
		switch(messageID) {
		case 1:
			Audio.playSound(Audio.FX_JINGLESECRET);
			break;
		// Only message 5 takes the tag, put where "@" appears.
		case 5:
			message = message.replace("@", tag);
			break;
		}
	}
	
	public final void setMessage(int id, String tag, int fontID) {
		setMessage( id, tag);
		messageFontID = fontID;
	}

	public final void setCostMessage( Monster shopItem) {
		
		shopMessage = Globals.specialInfoEvents[28];
		shopMessage = shopMessage.replace("@", m_Treasure.ItemNames[ m_Treasure.getBaseItemID( shopItem.subType) ] );
		shopMessage = shopMessage.replace("$", Integer.toString( shopItem.strength));
		showShopMessage = true;
	}
	
	public static final void setGemCostMessage(int amount, int gemType) {
		message = Globals.specialInfoEvents[17];
		
		// Gem type 0 inserts the purple gem marker; any other value inserts the blue one.
		if (gemType == 0) message = message.replace("@", "~p"); 
		else message = message.replace("@", "~b");
		
		message = message.replace("$", Integer.toString(amount));
		
		messageFontID = 0;
		// Set directly rather than through setMessage, so no id-specific sound or tag replacement
		// runs, and the message shows for 8 ticks instead of 96.
		messageID = -1;
		messageCountdown = 8;
	}
	
	public static final void showDice(int diceWorth, Player forPLayer, GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		dialogItem = 15;
		dialogMessage = Globals.diceInfo[ diceWorth];
		doDialogTextLength = 0;
		dialogMessage = dialogMessage.replaceAll( "@", "^5" + Globals.characterName[ forPLayer.avatarid] + "^0");
		dialogListener = replyTo;
	}
	
	public static final void askSwapItems(int bought, Player forPlayer, int currentItem, GUIListener replyTo) {
		
		String newItem = m_Treasure.ItemNames[m_Treasure.getBaseItemID( bought)];
		String oldItem = m_Treasure.ItemNames[forPlayer.characterItems[forPlayer.characterid][currentItem] ];
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem= forPlayer.characterItems[forPlayer.characterid][currentItem] ;
		dialogMessage = Globals.specialInfoEvents[32];
		// replaceAll reads its first argument as a regular expression; the digits 1 and 2 mark
		// where the old and new item names go.
		dialogMessage = dialogMessage.replaceAll( "1", "^5" + oldItem + "^0");
		dialogMessage = dialogMessage.replaceAll( "2", "^6" + newItem + "^0");
		dialogListener = replyTo;
	}
	
	public static final void askBuyItem(int bought, Player forPlayer, int costs, GUIListener replyTo) {
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem = bought;
		dialogMessage = Globals.specialInfoEvents[26];
		dialogMessage = dialogMessage.replace("@", "^5" + m_Treasure.ItemNames[m_Treasure.getBaseItemID( bought)] + "^0");
		dialogMessage = dialogMessage.replace("$", "^6" + Integer.toString( costs)+"^0");
		dialogListener =  replyTo;
	}
	

	 // use bought to indicate which text
	public static final void askQuestion(int bought,Player forPlayer, int script, GUIListener replyTo) {
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem = script;
		dialogMessage = Globals.specialInfoEvents[bought];
		dialogMessage = dialogMessage.replace("$", "^6" + Integer.toString( script)+"^0");
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	public static final void sayMessage(int message,Player forPlayer, int script, GUIListener replyTo) {
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = true;
		dialogItem = script;
		
		dialogMessage = Globals.specialInfoEvents[message];
		dialogMessage = dialogMessage.replace("$", "^6" + Integer.toString( script)+"^0");
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}

	public static int doDialogTextLength;
	public static final void sayQuestMessage(int message,GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		doDialogTextLength = 0;
		dialogMessage = Globals.avatarText[message];
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}

	public static final void showTutorial(int message, GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		doDialogTextLength = 0;

		// Zero or a negative id picks the table for the current input device, indexed by -message.
		// The id is then negated so the progress flag index is never negative. Either way the
		// final id must stay below 16, the size of dungeonProgressUnlocked.
		if (message <= 0) {
			if (GameInput.isMouse || GameInput.isKeyboard) dialogMessage = Globals.tutorialKeyboard[-message];
			else if (GameInput.isGamepad) dialogMessage = Globals.tutorialGamepad[-message];
			else if (GameInput.isTouchscreen) dialogMessage = Globals.tutorialTouch[-message];
			message = -message;
		} else {
			dialogMessage = Globals.tutorialGeneral[message];
		}

		dungeonProgressUnlocked[ message] = true;
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}

	public static final void handlePayment(  Monster fromWhere) {
		
		// Danger levels 31, 32 and 33 take payment in coins, purple gems and blue gems. Any other
		// value charges nothing. The balance is not checked before subtracting.
		switch ( fromWhere.dangerLevel ) {
		
		case 31:
			coins -= fromWhere.strength;
			break;
		case 32:
			purpleGems -= fromWhere.strength;
			break;
		case 33:
			blueGems -= fromWhere.strength;
			break;
		}
	}

	public final void setQuestType(int questIndex, int type) {
		// A quest index of -1 means no quest; setters ignore it and getters return -1.
		if (questIndex == -1) return;
		QuestTypes[questIndex] = type;
	}

	public final int getQuestType(int questIndex) {
		if (questIndex == -1) return -1;
		return QuestTypes[questIndex];
	}

	public final void setQuestTarget(int questIndex, int value) {
		if (questIndex == -1) return;
		QuestTarget[questIndex] = value;
	}

	public final void decreaseQuestTarget(int questIndex) {
		if (questIndex == -1) return;
		QuestTarget[questIndex]--;
		// quest completed once the last target is gone
		if (QuestTarget[questIndex] == 0) Player.playerList[0].questTypeCompleted = QuestTypes[questIndex];
	}

	public final void increaseQuestTarget(int questIndex) {
		if (questIndex == -1) return;
		QuestTarget[questIndex]++;
	}

	public final int getQuestTarget(int questIndex) {
		if (questIndex == -1) return -1;
		return QuestTarget[questIndex];
	}

	int tx, ty, tx2, ty2, tile;
	int switchID =0;

	public static final int tileMapW = 256;
	public static final int tileMapH = 256;
	
	
	int[] QuestTarget = new int[64];
	int[] QuestTypes = new int[100];
	public int[] questTypesCount = new int[100];
	
	/**
	 * All maps share the 256 by 256 layout, indexed as x + y * tileMapW.
	 */
	int[] tileMap = new int[tileMapW * tileMapH];
	int[] renderMap = new int[tileMapW * tileMapH];
	int[] fogMap = new int[tileMapW * tileMapH];
	int[] damageMap = new int[tileMapW * tileMapH];
	int[] itemMap = new int[tileMapW * tileMapH];
	
	
	int[] xOffsetMap = new int[tileMapW * tileMapH];
	int[] yOffsetMap = new int[tileMapW * tileMapH];
	int[] openMap = new int[tileMapW * tileMapH];
	int[] costMap = new int[tileMapW * tileMapH];
	int[] fMap = new int[tileMapW * tileMapH];
	int[] parentMap = new int[tileMapW * tileMapH];

	int myRoomCount;
	int myRoomsMaxRooms, myRoomsDirection, myRoomsLastDirection=-1;
	boolean myRoomsDone, done;
	int possibleLastDoorX, possibleLastDoorY;
	int possibleSpotX, possibleSpotY;



	public boolean CameraTakeOver = false;
	public boolean CameraBackOnPlayers = true;
	public int lockScreen = 0;
	public boolean lockVertical = false;
	public int lockVerticalValue = 0;
	public int softLock = 0;
	public boolean autoScroll = false;
	
	boolean isExplorationLevel;
	boolean isFinalBossLevel;
	
	
	boolean addedAvatarRoom;
	boolean addedWarpDoor;
	boolean addedShop;
	int addedSecretAreaCount;
	boolean hasTutorial;
	boolean allowBigRooms;
	int previousQuestGenerated;
	int nextCardCollectionChest;
	
	
	public final boolean isClearForQuest(int x, int y, int sizeX, int sizeY) {
		
		// The checked area includes both ends, (sizeX+1) by (sizeY+1) tiles. Rejecting row 0,
		// column 0 and the last row keeps the loop inside tileMap, e.g. x=250, sizeX=5 fails
		// because 255 is not below 256.
		if (x <= 0 || y <= 0 || (x + sizeX) >= tileMapW || (y + sizeY) >= tileMapH-1) return false;
		
		int y2 = y + sizeY;
		int x2 = x + sizeX;
		
		for (int xx=x;xx <= x2;xx++) {
			for (int yy=y;yy <= y2;yy++) {
				if ( tileMap[xx + yy * tileMapW] == tSOLID ) return false;
			}
		}
		
		return true;
	}
	
	public final boolean isStone(int x, int y, int sizeX, int sizeY) {
		
		// Every tile in the inclusive area must be tSOLID or tSOLIDSCENERY; any other tile returns
		// false.
		if (x <= 0 || y <= 0 || (x + sizeX) >= tileMapW || (y + sizeY) >= tileMapH-1) return false;
		
		int y2 = y + sizeY;
		int x2 = x + sizeX;
		
		for (int xx=x;xx <= x2;xx++) {
			for (int yy=y;yy <= y2;yy++) {
				if ( tileMap[xx + yy * tileMapW] != tSOLID)
           		if ( tileMap[xx + yy * tileMapW] != tSOLIDSCENERY ) return false;
			}
		}
		
		return true;
	}
	
	public final boolean isClearOrEmpty(int x, int y, int sizeX, int sizeY) {
		//ignoring itemmap, only tilemap
		
		if (x <= 0 || y <= 0 || (x + sizeX) >= tileMapW || (y + sizeY) >= tileMapH) return false;
		
		int y2 = y + sizeY;
		int x2 = x + sizeX;
		
		for (int xx=x;xx <= x2;xx++) {
			for (int yy=y;yy <= y2;yy++) {
				if ( tileMap[xx + yy * tileMapW] != tEMPTY ) return false;
			}
		}
		
		return true;
	}
	
	public final void put(int x, int y, int value) {
		// Same flat index as setItemMap; only a negative position is ignored.
		final int pos = x + y * tileMapW;
		if (pos < 0) return;
		
		tileMap[pos] = value;
	}
	
	public final void putRendermap(int x, int y, int value) {
		renderMap[x + y * tileMapW] = value;
	}
	
	/**
	 * Sizes here are exclusive, unlike the inclusive checks above, and nothing is bounds-checked.
	 * Callers must keep x+sizeX and y+sizeY within the map.
	 */
	public final void putarea(int x, int y, int sizeX, int sizeY, int value) {
		for (int xx=x;xx < x + sizeX;xx++) {
			for (int yy=y;yy < y + sizeY;yy++) {
				tileMap[xx + yy * tileMapW] = value;
			}
		}
	}
	
	public final boolean isSolid(int x, int y) {
		
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		// Out-of-map cells, row 0 and column 0 count as solid. Any tile from tSOLID (6) to tMARKER
		// (11) blocks.
		return tileMap[x + y * tileMapW] >= tSOLID;
	}

	public final boolean isSolidForMonster(int x, int y) {
		
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		// Monsters are also blocked by tile types 3 to 5, so tSOLIDMONSTERS and tPLAYER tiles
		// block them but not the checks above.
		return tileMap[x + y * tileMapW] >=  tSOLIDMONSTERS;
	}
	
	public final boolean isWall(int x, int y) {
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] == tSOLID;
	}
	
	public final boolean isSolidExBullet(int x, int y) {
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] >= tSOLID;
	}
	
	public final int countSolidSurrounding(int x, int y) {
		int count = 0;

		for (int xx=x-1;xx <= x+1;xx++) {
			// The centre cell is counted too, so the result runs from 0 to 9. Edge cells count as
			// solid through isSolid.
			for (int yy=y-1;yy <= y+1;yy++) {
				if (isSolid(xx, yy)) count++;
			}
		}

		return count;
	}
	
	public final int getTile(int x, int y) {
		// Unlike isSolid, row 0 and column 0 are readable here; -1 means outside the map.
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return -1;
		}

		return tileMap[x + y * tileMapW];
	}
	
	public final int getTileRenderMap(int x, int y) {
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return -1;
		}

		return renderMap[x + y * tileMapW];
	}
	
	public final void clean(int b) {

		// Every tile equal to b becomes tEMPTY.
		for (int y = tileMapH; --y >= 0; ) {
			for (int x = tileMapW; --x >= 0; ) {
				if (tileMap[x + y * tileMapW] == b) {
					tileMap[x + y * tileMapW] = 0;
				}
			}
		}
	}

	int prevRoomID, possibleKeyX, possibleKeyY;
	boolean possibleKey;
	DungeonRoom lastRoomInDepth;
	DungeonRoom possibleKeyRoom;

	
	int possibleExitX, possibleExitY;
	
	private int[] avatarTypeSpawnedLast = new int[ 16 ]; 
}
