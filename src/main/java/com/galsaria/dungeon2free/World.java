/*
 * Generates one dungeon level and keeps session state in static fields. generateCave fills the
 * maps with solid rock and carves a start room. It then grows rooms through addnewRoom, which digs
 * corridors, may call generateQuest on a corridor's last tile, furnishes rooms through specialRoom
 * or addMonsters, and recurses for branches. Afterwards generateCave scatters random objects and
 * builds the render map. New spawns get tMARKER (11) under them so later picks skip those tiles,
 * and clean(11) clears the markers. Each frame, update ticks timers, shake, sounds and fog, and
 * handleCamera restarts from the unshaken offsets that update saved.
 */
package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Avatar;
import com.galsaria.dungeon2free.ai.m_Scenery;
import com.galsaria.dungeon2free.ai.m_Treasure;

/**
 * One 256x256 level stored as flat arrays indexed x + y*256 (tiles, render values, fog, damage),
 * plus per-frame camera, shake and sound state. Much of that state is static and shared.
 * <p>
 * Builds one level into flat 256x256 maps indexed as y * 256 + x. For example, tile (3, 2) is at
 * index 2 * 256 + 3 = 515.
 * <p>
 * Level builder that decorates and populates DungeonRoom areas. The tx, ty, tx2 and ty2 fields are
 * scratch values shared by every method here, so any call overwrites whatever another method left
 * in them.
 */
public class World {
    public static final int setWOODEN = 6;
    public static final int setSLIMESTONE = 7;
    public static final int setOLDSTONE = 8;
    public static final int setBOARD = 9;
    public static final int setHOT = 10;
    /**
     * Shares the value 11 with setBONES, and setMAX below shares 14 with setSNOW.
     */
    public static final int setrandomizeToHere = 11 ;
    public static final int setBONES = 11;
    public static final int setWATER = 12;
    public static final int setGRASS = 13;
    public static final int setSNOW = 14;
    public static final int setMAX = 14;


    public static final int gameTypeStandard = 0;
    public static final int gameTypeSurvivor = 1;
    public static final int gameTypeCOOP = 2;
    /**
     * Tile codes kept in tileMap. isSolid blocks codes at or above tSOLID (6), isSolidForMonster
     * blocks codes at or above tSOLIDMONSTERS (3), and isWall matches only tSOLID exactly. Room
     * carving also writes -1 as floor in rooms narrower or shorter than 3 tiles, and
     * createRenderMapXY turns that back into 0.
     */
    public static final int tEMPTY = 0;
    public static final int tEMPTYPUSHABLE = 1;

    public static final int tSOLIDMONSTERS = 3;
    public static final int tPLAYER = 5;
    public static final int tSOLID = 6;
    public static final int tSOLIDSCENERY = 7;
    public static final int tINTERACT = 8;
    public static final int tINTERACTDOOR = 9;
    /**
     * Generation writes this value as a plain 10 under objects that must stay blocked. It is above
     * tSOLID, so isSolid rejects it, and clean(11) leaves it in place.
     */
    public static final int tMonster = 10;
    /**
     * Written under each newly placed spawn during generation so later random placements see the
     * tile as solid. generateCave runs clean(11) twice to turn these back into tEMPTY.
     */
    public static final int tMARKER = 11;

    public static final int signMedusius =				0;
    /**
     * initUseSign stores whichType minus this value, so signAfterlife itself maps to unlockUseSign
     * 0.
     */
    public static final int signAfterlife =				8;

    /**
     * Indexed by the arena's randType from getRandom(6), one entry per case of the arena spawn
     * switch in generateCave. Each value is an attempt budget, and attempts that land on blocked
     * tiles place nothing.
     */
    public static final int[] maxCreatures = new int[] { 20,18,20,20,4,3 };

    /**
     * Indexed by the dungeonProgress constants below. showTutorial sets the entry at its message
     * number after flipping a negative one, so tutorial numbers must stay under 16. generateCave
     * reads several entries to decide which tutorial avatar to place.
     */
    public static boolean[] dungeonProgressUnlocked = new boolean[16];

    public static final int dungeonProgressTutorialMovement = 0;
    public static final int dungeonProgressArenaRoom = 1;
    public static final int dungeonProgressTeleporters = 2;
    public static final int dungeonProgressTutorialValkyrie = 3;
    public static final int dungeonProgressTutorialSmashStuff = 4;
    public static final int dungeonProgressTutorialWarpzones = 5;
    public static final int dungeonProgressTutorialInventory = 6;

    /**
     * Recomputed by update every frame from worldShake and added to offsetX and offsetY. Both are
     * 0 whenever worldShake is 0.
     */
    public static int shakeVertical, shakeHorizontal;
	/**
	 * Books per spell slot. initUnlock adds one, hasUnlockedSpelled needs at least 4, and
	 * spawnMagicUnlock refuses slots holding more than 11.
	 */
	public static int[] foundMagicBooks = new int[8];
	/**
	 * One kill counter per Monster.monsterIDX, bumped by signalKill; an index outside 0..63
	 * throws.
	 */
	public static int[] slayedMonsterTypes = new int[64];


	public boolean isExitSet;
	public int playersAliveCount;
	/**
	 * newGame resets both to 1. Generation reads level for the every-third-level rolls, the room
	 * budgets and the difficulty thresholds. visualLevel is read here only to detect the final
	 * boss level at 50.
	 */
	public static int level;
	public static int visualLevel;
	/**
	 * spreadLight sets this. update then raises every fog value between 1 and 254 by 16 per frame,
	 * and clears the flag only after a pass that found none.
	 */
	public static boolean recheckLights;
	public static int forceTileset;

    public static int loadGameCount;
    public static int warpAmountOfLevels;

	/**
	 * update resets radarQuest to -1 every frame.
	 */
	public int radarQuestX, radarQuestY;
	public int radarQuest;

	public static final int itemEMPTY = 0;
	public static final int itemLOCKEDDOOR = 1;
	public static final int itemOPENDOOR = 2;
	public static final int itemQUESTTARGET = 3;

	public int lastPlayerAlive= 1;
	
	/**
	 * Name and description pairs: spell i has its name at index 2*i and its text at 2*i + 1. The
	 * nine pairs line up with signMedusius (0) through signAfterlife (8).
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
	



	/**
	 * Fixed at 128 slots; spawnMonster indexes it directly, so the index passed in must point at a
	 * filled slot. Static, so shared by every World instance, with room for 128 rooms.
	 */
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	/**
	 * Start tile chosen by generateCave. generateCave also places the camera by shifting these
	 * left by 4 and subtracting half the screen size.
	 */
	public static int playerStartX, playerStartY;
	int maxRooms;
	/**
	 * Reset to 0 by newGame.
	 */
	public static int playerCount;

	
	
	// quest stuff
	// current quest
	public int questID, questType, questCurrent, questMainMonsterID;
	/**
	 * Static, so shared across World instances. newGame zeroes score, coins, both gem counts,
	 * lootGrabbed and monsterSlayed. update zeroes both boss energy values at the start of every
	 * frame, and handlePayment subtracts prices from coins or gems.
	 */
	public static int purpleGems,blueGems,score,coins, monsterBossEnergy,monsterBossEnergyMax, lootGrabbed, monsterSlayed;
	/**
	 * setMessage starts messageCountdown at 96 frames and setGemCostMessage starts it at 8. update
	 * counts it down and sets messageID back to -1 once it reaches 0.
	 */
	public static int messageCountdown, messageID, messageFontID;
	public static String message;
	public static boolean isGameOver;


	/**
	 * One-shot sound requests: any code may set them during a frame, and update plays each one
	 * once and clears it. doExplodeSoundDelay spaces explosions at least 32 frames apart.
	 * doFlamerSound is a hold flag that must be set again every frame to keep the flame loop
	 * going.
	 */
	public static boolean doSpikeSound, doTheEnd;
	public static boolean doFlamerSound, doArrowSound, doSoundPickup, doExplodeSound,doFoundSecretsound;
	public static int doExplodeSoundDelay;

	public static final int dialogSwapItem = 0;
	public static final int dialogBuyItem = 1;
	/**
	 * Filled by the ask, say and show helpers below. doDialog raises a dialog, doNoticifationOnly
	 * marks notice-only ones, dialogItem keeps the value each helper was given, and dialogListener
	 * is the GUIListener passed in.
	 */
	public static String dialogMessage;
	public static GUIListener dialogListener;
	public static int dialogResultID, dialogItem;
	public static boolean doDialog;
	public static boolean doNoticifationOnly;
	
	/**
	 * Redrawn each frame in update with getRandomForcedUnseeded(100).
	 */
	public static int worldRandomValue;

	public static boolean shinyFloors;


    /**
     * addnewRoom forces a teleporter link while this is set, and clears it once one pair is
     * placed.
     */
    public static boolean needTeleporters;
    public static boolean needDarkness;
    /**
     * generateCave consumes it: the next level becomes an arena and the flag is cleared.
     */
    public static boolean needArenaRoom;
    /**
     * Reset by both newGame and generateCave.
     */
    public static boolean exitLevel;
    /**
     * False while generateCave builds the level, and set true near its end, before the wall
     * offsets are computed.
     */
    public static boolean inGame;

	/**
	 * generateCave sets this to 0, -6, 3 or 4, depending on which tutorial is still pending, and
	 * hands it to placeTutorialAvatar, which stores it in the avatar's strength.
	 */
	int addTutorialID;

	// camera
	public static int offsetX, offsetY;
	/**
	 * Copy of offsetX and offsetY that update takes before adding shake. handleCamera restores
	 * from it first, so shake never accumulates in the camera position.
	 */
	public static int steadyOffsetX, steadyOffsetY;

	/**
	 * -1 means nothing is shown. The constructor sets the three markers to -1, and initUnlock,
	 * initCardCollector and initUseSign arm them together with size and shake.
	 */
	public static int unlockStep, unlockStepSign, unlockCollectCard, unlockUseSign;
	public static int unlockShakeX,unlockShakeY, unlockUseAlpha;
	public static float unlockSize, unlockStatusBarSignSize;
	public static int unlockCountDown;

	public static int seedX, seedY, seedZ;
	/**
	 * Frames of screen shake left. update counts it down and narrows the random offset as it
	 * falls.
	 */
	public static int worldShake;

	/**
	 * Set to 0 by generateCave and raised by one in every update.
	 */
	public static int worldAge;
	/**
	 * Reset only when an arena is rolled on a third level; each creature placed by the arena group
	 * adds one.
	 */
	public static int ArenaMonstersAdded;
	
	/**
	 * update clears both flags every frame, so setCostMessage must be called each frame the shop
	 * text should stay up.
	 */
	public static boolean showShopMessage;
	public static String shopMessage;
	public static boolean showSpeakMessage;
	/**
	 * Set by newGame from the gameType constants. Survivor forces an arena start room, and
	 * standard enables the final boss level at visualLevel 50. COOP removes some traps, the card
	 * chest and avatar 4, and makes handleCamera frame both players.
	 */
	public static int gameType;
	
	public static int slowMoFactor = 1;

	public static boolean doFlameWalker;

	/**
	 * Decided afresh by every generateCave call. It is static, so other classes see the current
	 * level's value.
	 */
	public static boolean isArenaRoom;
	boolean isMenuLevel;
	public static boolean isCoinRoom;

	/**
	 * Tileset selector read throughout generation. Values 12, 13 and 14 switch off many
	 * decorations, spawns and quest types. 12 and 13 make exploration levels, 13 always allows big
	 * rooms, and 10 widens several spawn checks.
	 */
	public static int SpriteSet;

	public static int activeMiniSkullCount;
	public static int activeRatCount;

	/**
	 * Resets only the unlock markers and two flags. The maps come from field initialisers and are
	 * filled by generateCave.
	 */
	public World(){
		unlockStepSign = unlockUseSign = unlockCollectCard = -1;
		
		recheckLights = false;
		doFlameWalker = false;
	}
	/**
	 * Keeps values of 999 and up unless zerooutSwitchID is true. lightRoom writes 999 over visited
	 * rooms, so a plain clear leaves those marks.
	 */
	public final void clearItemMap( boolean zerooutSwitchID) {
		for (int ii = 0; ii < itemMap.length; ii++) if (itemMap[ii] < 999 || zerooutSwitchID) itemMap[ii] = 0;
	}
	
	/**
	 * Reuses x as the flat index. Only a negative index is skipped, so an x past 255 lands in the
	 * next row.
	 */
	public final void setItemMap(int x,int y, int value) {
		
		x= x + y * tileMapW;
		if (x < 0) return;
		itemMap[x] = value;
	}
	
	
	/**
	 * Resets session-wide static state for a fresh run; the level maps stay untouched until
	 * generateCave. QuestTypes slots become -1 here, but generateCave sets them to 0. generateCave
	 * compares nextCardCollectionChest with level to decide when the card chest appears.
	 */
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
		// QuestTypes and questTypesCount both have 100 slots, so one loop clears both.
		for (int qq=0;qq < questTypesCount.length;qq++) { questTypesCount[qq] = 0; QuestTypes[qq] = -1; }
		// -100 keeps specialRoom's test avatarTypeSpawnedLast[i] > level - 5 false for every
		// avatar type on any level from 1 upward, so no type is barred at the start.
		for (int qq=0;qq < avatarTypeSpawnedLast.length;qq++) avatarTypeSpawnedLast[qq] = -100;
		
		unlockStatusBarSignSize = 1f;
		isFinalBossLevel = false;
		nextCardCollectionChest = Globals.getRandom(5) +5;
	}
	
	/**
	 * Adds to the static score and spawns an FX of kind 9 at (x, y) that carries the amount.
	 */
	public final void addScore(int score, int x, int y) {
		World.score += score;
		FX.addFX( 9, x, y, score, this);
	}

	
	/**
	 * setCameraTakeOver arms the countdown. While it is above 0, update keeps CameraTakeOver true;
	 * when it ends, update clears CameraBackOnPlayers and sets cameraQuest to -2.
	 */
	public int CameraTakeOverCountdown, CameraTakeOverDelayFrame;
	public int cameraQuest, cameraTargetX, cameraTargetY;
	
	public static final void signalKill( Monster killed ) {
		
		slayedMonsterTypes[ killed.monsterIDX ]++;
	}

    /**
     * A spell counts as unlocked from the fourth book on. specialRoom uses this to keep locked
     * spell scrolls out of shops.
     */
    public final static boolean hasUnlockedSpelled( int whichId) {
	    return World.foundMagicBooks[whichId] >= 4;
    }

	/**
	 * Returns a spell slot that still accepts books, or -1. The draw covers 8 slots only when each
	 * of slots 0 to 5 already has 4 books; otherwise it is limited to 6. A drawn slot holding more
	 * than 11 books costs one of 8 tries, and the first acceptable draw wins. Example: books
	 * {4,4,4,4,4,3,0,0} limit the draw to getRandom(6), because slot 5 has only 3.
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
	

	
	/**
	 * Draws hero indices with getRandom(8) and rejects any whose PlayerProfile card count has
	 * already reached its maximum. Eight rejections return -1.
	 */
	public final static int spawnHeroCard() {
		int tries = 8;
		boolean found = false;
		int randomVal = -1;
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
	 * For sign types under 8, the book count goes up first and the step is derived from it,
	 * replacing useThis. Books 1, 2, 3, 4 give steps 0, 1, 2, 3, and the fifth book wraps back to
	 * 0. Types 8 and up use useThis unchanged.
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
	
	/**
	 * Adds the card to the profile at once, before any animation, and arms the card display at
	 * size 3.
	 */
	public final void initCardCollector( int whichHero) { 
		unlockCollectCard = whichHero;
		PlayerProfile.heroCardCount[ whichHero]++;
		unlockShakeX = unlockShakeY = 0;
		unlockSize = 3;
	} 
	/**
	 * Stores the type relative to signAfterlife: 8 becomes 0 and smaller types become negative.
	 * Starts fully opaque at size 0.3.
	 */
	public final void initUseSign(int whichType) { 
		
		unlockUseSign = whichType - signAfterlife;
		unlockUseAlpha = 255;
		
		
		unlockShakeX = unlockShakeY = 0;
		unlockSize = 0.3f;
	} 
	
	/**
	 * Looks up the text by id and shows it for 96 frames in font 0. Id 1 also plays the secret
	 * jingle, and id 5 puts tag in place of every '@'. Other ids ignore tag.
	 */
	public final void setMessage(int id, String tag) {
		
		messageID = id;
		messageCountdown = 96;
		messageFontID = 0;
		message = Globals.specialInfoEvents[ messageID];
		
		switch(messageID) {
		case 1:
			Audio.playSound(Audio.FX_JINGLESECRET);
			break;
		case 5:
			message = message.replace("@", tag);
			break;
		}
	}
	
	/**
	 * setMessage resets the font to 0, so the font is applied after it.
	 */
	public final void setMessage(int id, String tag, int fontID) {
		setMessage( id, tag);
		messageFontID = fontID;
	}

	/**
	 * Template 28: '@' becomes the item name from the base id of shopItem.subType, and '$' becomes
	 * the shopItem.strength price.
	 */
	public final void setCostMessage( Monster shopItem) {
		
		shopMessage = Globals.specialInfoEvents[28];
		shopMessage = shopMessage.replace("@", m_Treasure.ItemNames[ m_Treasure.getBaseItemID( shopItem.subType) ] );
		shopMessage = shopMessage.replace("$", Integer.toString( shopItem.strength));
		showShopMessage = true;
	}
	
	/**
	 * '@' becomes '~p' for gemType 0 and '~b' for any other value, and '$' becomes the amount.
	 * messageID -1 and an 8-frame countdown make it a short message not tied to an event id.
	 */
	public static final void setGemCostMessage(int amount, int gemType) {
		message = Globals.specialInfoEvents[17];
		
		if (gemType == 0) message = message.replace("@", "~p"); 
		else message = message.replace("@", "~b");
		
		message = message.replace("$", Integer.toString(amount));
		
		messageFontID = 0;
		messageID = -1;
		messageCountdown = 8;
	}
	
	/**
	 * A notice-only dialog. The text is chosen by diceWorth, and every '@' becomes the character
	 * name for forPlayer.avatarid, wrapped in the ^5 ... ^0 markup the other dialogs use.
	 * replaceAll takes a regular expression, but '@' has no special meaning there.
	 */
	public static final void showDice(int diceWorth, Player forPlayer, GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		dialogItem = 15;
		dialogMessage = Globals.diceInfo[ diceWorth];
		doDialogTextLength = 0;
		dialogMessage = dialogMessage.replaceAll( "@", "^5" + Globals.characterName[ forPlayer.avatarid] + "^0");
		dialogListener = replyTo;
	}
	
	/**
	 * Template 32 uses the digits 1 and 2 as placeholders, and replaceAll swaps every occurrence,
	 * so that text must contain no other 1 or 2. dialogItem keeps the player's current item in
	 * that slot, not the bought one. The old name comes from the raw slot value and the new one
	 * through getBaseItemID.
	 */
	public static final void askSwapItems(int bought, Player forPlayer, int currentItem, GUIListener replyTo) {
		
		String newItem = m_Treasure.ItemNames[m_Treasure.getBaseItemID( bought)];
		String oldItem = m_Treasure.ItemNames[forPlayer.characterItems[forPlayer.characterid][currentItem] ];
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem= forPlayer.characterItems[forPlayer.characterid][currentItem] ;
		dialogMessage = Globals.specialInfoEvents[32];
		dialogMessage = dialogMessage.replaceAll( "1", "^5" + oldItem + "^0");
		dialogMessage = dialogMessage.replaceAll( "2", "^6" + newItem + "^0");
		dialogListener = replyTo;
	}
	
	/**
	 * Template 26 with '@' for the item name and '$' for the cost; dialogItem holds the raw bought
	 * id.
	 */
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
	

	 // textID picks the question from Globals.specialInfoEvents
	public static final void askQuestion(int textID,Player forPlayer, int script, GUIListener replyTo) {
		// Unlike sayMessage, this leaves doNoticifationOnly false. The script number both fills
		// '$' in the text and goes into dialogItem.
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem = script;
		dialogMessage = Globals.specialInfoEvents[textID];
		dialogMessage = dialogMessage.replace("$", "^6" + Integer.toString( script)+"^0");
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	/**
	 * Same as askQuestion, except that the dialog is marked notice-only.
	 */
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

	/**
	 * Each dialog helper resets this to 0 when it opens a dialog.
	 */
	public static int doDialogTextLength;
	/**
	 * Text comes from Globals.avatarText rather than specialInfoEvents, and no placeholders are
	 * filled.
	 */
	public static final void sayQuestMessage(int message,GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		doDialogTextLength = 0;
		dialogMessage = Globals.avatarText[message];
		dialogListener = replyTo;
		Audio.playSound(Audio.FX_UIAPPEAR);
	}

	/**
	 * Ids of 0 or below are input-specific: -n shows entry n from the table for the active input,
	 * checked in the order mouse or keyboard, gamepad, touchscreen. If none of those flags is set,
	 * dialogMessage keeps its previous text. Positive ids use the general table. Either way the
	 * positive number is marked in dungeonProgressUnlocked, so -6 shows entry 6 and sets
	 * dungeonProgressTutorialInventory.
	 */
	public static final void showTutorial(int message, GUIListener replyTo) {
		doDialog = true;
		doNoticifationOnly = true;
		doDialogTextLength = 0;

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

	/**
	 * dangerLevel picks the currency and strength is the price: 31 charges coins, 32 purple gems,
	 * 33 blue gems. Any other value charges nothing.
	 */
	public static final void handlePayment(  Monster fromWhere) {
		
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

	/**
	 * Quest slots are addressed by the questID values handed out during generation. -1 is the
	 * no-quest index: every accessor here ignores it and the getters return -1, so callers can
	 * pass questCurrent whether or not a quest is active.
	 */
	public final void setQuestType(int questIndex, int type) {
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

	/**
	 * Only reaching exactly 0 reports the quest type to player 0. Further decrements go below 0
	 * without another report.
	 */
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

	/**
	 * Much of the code below writes 256 and 255 directly, so these sizes cannot be changed on
	 * their own.
	 */
	public static final int tileMapW = 256;
	public static final int tileMapH = 256;
	
	
	/**
	 * Target counts per quest slot, indexed by questID; 64 slots.
	 */
	int[] QuestTarget = new int[64];
	/**
	 * QuestTypes is indexed by questID and questTypesCount by quest type: 0 to 20 from
	 * generateQuest, 97 for the exit, 98 for tutorials, 99 for room quests.
	 */
	int[] QuestTypes = new int[100];
	public int[] questTypesCount = new int[100];
	
	/**
	 * Parallel layers sharing one flat index. tileMap holds the t codes. renderMap holds sprite
	 * values and stays -1 until createRenderMap fills it. fogMap starts at 255, secret rooms and
	 * corridors get 0, and spreadLight marks reached cells 2 for update to raise back up.
	 * damageMap is consumed by destroyWalls.
	 */
	int[] tileMap = new int[tileMapW * tileMapH];
	int[] renderMap = new int[tileMapW * tileMapH];
	int[] fogMap = new int[tileMapW * tileMapH];
	int[] damageMap = new int[tileMapW * tileMapH];
	int[] itemMap = new int[tileMapW * tileMapH];
	
	
	/**
	 * Per-tile nudges between -2 and 2, written at the end of generateCave for a few wall-edge
	 * sprites.
	 */
	int[] xOffsetMap = new int[tileMapW * tileMapH];
	int[] yOffsetMap = new int[tileMapW * tileMapH];
	int[] openMap = new int[tileMapW * tileMapH];
	int[] costMap = new int[tileMapW * tileMapH];
	int[] fMap = new int[tileMapW * tileMapH];
	int[] parentMap = new int[tileMapW * tileMapH];

	// rooms generated on map;
	int myRoomCount;
	/**
	 * State for generateCave's main room chain: myRoomsMaxRooms counts the rooms still wanted, and
	 * myRoomsLastDirection stops the chain from turning straight back.
	 */
	int myRoomsMaxRooms, myRoomsDirection, myRoomsLastDirection=-1;
	/**
	 * done is a shared flag reused by several loops. findExitSpot also sets it, so a loop that
	 * calls findExitSpot sees done change underneath it.
	 */
	boolean myRoomsDone, done;
	/**
	 * Last corridor tile dug by addnewRoom. specialRoom puts the shop's door spawn there, so it
	 * must be read before another corridor is dug.
	 */
	int possibleLastDoorX, possibleLastDoorY;
	/**
	 * Output of findExitSpot: both are -1 when no spot was found.
	 */
	int possibleSpotX, possibleSpotY;



	public boolean CameraTakeOver = false;
	public boolean CameraBackOnPlayers = true;
	public int lockScreen = 0;
	public boolean lockVertical = false;
	public int lockVerticalValue = 0;
	public int softLock = 0;
	public boolean autoScroll = false;
	
	/**
	 * Set by generateCave for SpriteSet 12 and 13. It gives a 12-room main chain, branching down
	 * to depth 6, and no monsters in rooms under 10 tiles.
	 */
	boolean isExplorationLevel;
	/**
	 * Set only in standard games at visualLevel 50. Rooms then get no furnishing, and generateCave
	 * builds a fixed layout.
	 */
	boolean isFinalBossLevel;
	
	
	/**
	 * Once-per-level guards, all reset by generateCave: one avatar room, one warp door, one shop
	 * and at most two secret areas.
	 */
	boolean addedAvatarRoom;
	boolean addedWarpDoor;
	boolean addedShop;
	int addedSecretAreaCount;
	boolean hasTutorial;
	/**
	 * Set when getRandom(100) exceeds 85, and always on SpriteSet 13; it lets addnewRoom roll
	 * rooms of 10 tiles and more.
	 */
	boolean allowBigRooms;
	/**
	 * generateQuest refuses to roll the same quest type twice in a row.
	 */
	int previousQuestGenerated;
	/**
	 * Level on which the card chest should appear. Once level has passed it, generateCave pushes
	 * it 4 + getRandom(4) further.
	 */
	int nextCardCollectionChest;
	
	
	/**
	 * True when the inclusive box x..x+sizeX, y..y+sizeY holds no tSOLID tile, so size 1 checks
	 * two tiles per axis. Boxes touching column or row 0, or reaching column 256 or row 255,
	 * return false. Only tSOLID blocks: scenery, markers and interact tiles pass.
	 */
	public final boolean isClearForQuest(int x, int y, int sizeX, int sizeY) {
		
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
	
	/**
	 * True when every tile of the inclusive box is tSOLID or tSOLIDSCENERY. addnewRoom uses it to
	 * demand untouched rock around a planned room. For a room at x 10 with w 5 the box runs from 8
	 * to 17, and placenewRoom carves 10 to 15, leaving two rock columns on each side.
	 */
	public final boolean isStone(int x, int y, int sizeX, int sizeY) {
		
		if (x <= 0 || y <= 0 || (x + sizeX) >= tileMapW || (y + sizeY) >= tileMapH-1) return false;
		
		int y2 = y + sizeY;
		int x2 = x + sizeX;
		
		for (int xx=x;xx <= x2;xx++) {
			for (int yy=y;yy <= y2;yy++) {
				// The nested ifs act as an and: a tile fails only if it is neither solid code.
				if ( tileMap[xx + yy * tileMapW] != tSOLID)
           		if ( tileMap[xx + yy * tileMapW] != tSOLIDSCENERY ) return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Inclusive like the two checks above, but it tests for exactly tEMPTY and allows the box to
	 * reach row 255. placenewRoom uses it to keep rock blocks from touching anything already
	 * placed.
	 */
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
	
	/**
	 * Only a negative flat index is skipped: put(-1, 5) still writes tile (255, 4).
	 */
	public final void put(int x, int y, int value) {
		final int pos = x + y * tileMapW;
		if (pos < 0) return;
		
		tileMap[pos] = value;
	}
	
	/**
	 * No bounds check.
	 */
	public final void putRendermap(int x, int y, int value) {
		renderMap[x + y * tileMapW] = value;
	}
	
	/**
	 * Half-open, unlike the inclusive checks: sizeX by sizeY tiles starting at (x, y). No bounds
	 * check.
	 */
	public final void putarea(int x, int y, int sizeX, int sizeY, int value) {
		for (int xx=x;xx < x + sizeX;xx++) {
			for (int yy=y;yy < y + sizeY;yy++) {
				tileMap[xx + yy * tileMapW] = value;
			}
		}
	}
	
	/**
	 * Coordinates of 0 or less, or 256 and up, count as solid, so row and column 0 are never free.
	 * Codes from tSOLID up block, which includes the 10 and 11 placeholders written during
	 * generation.
	 */
	public final boolean isSolid(int x, int y) {
		
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] >= tSOLID;
	}

	/**
	 * Lower threshold: codes from tSOLIDMONSTERS (3) up block, so tPLAYER tiles also block
	 * monsters.
	 */
	public final boolean isSolidForMonster(int x, int y) {
		
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] >=  tSOLIDMONSTERS;
	}
	
	/**
	 * Exactly tSOLID. Scenery (7), interact tiles (8, 9) and placeholders are not walls, but
	 * anything off the map is.
	 */
	public final boolean isWall(int x, int y) {
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] == tSOLID;
	}
	
	/**
	 * Same test as isSolid.
	 */
	public final boolean isSolidExBullet(int x, int y) {
		// prevent looking over edge of mappa
		if (x <= 0 || y <= 0 || x>= tileMapW || y >= tileMapH) return true;
		
		return tileMap[x + y * tileMapW] >= tSOLID;
	}
	
	/**
	 * Counts the full 3x3 block including the centre. A free tile in open floor gives 0, and a
	 * free tile in a one-wide horizontal corridor gives 6.
	 */
	public final int countSolidSurrounding(int x, int y) {
		int count = 0;

		for (int xx=x-1;xx <= x+1;xx++) {
			for (int yy=y-1;yy <= y+1;yy++) {
				if (isSolid(xx, yy)) count++;
			}
		}

		return count;
	}
	
	/**
	 * Returns -1 off the map. Unlike isSolid, it can read row and column 0.
	 */
	public final int getTile(int x, int y) {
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
	
	/**
	 * Resets every tile equal to b to tEMPTY. generateCave calls clean(11) to drop the markers it
	 * wrote.
	 */
	public final void clean(int b) {

		for (int y = tileMapH; --y >= 0; ) {
			for (int x = tileMapW; --x >= 0; ) {
				if (tileMap[x + y * tileMapW] == b) {
					tileMap[x + y * tileMapW] = 0;
				}
			}
		}
	}

	/**
	 * prevRoomID is the roomList index of the last registered room, -1 before the first.
	 * possibleKeyX and possibleKeyY mark a free tile in possibleKeyRoom reserved for a quest key
	 * while possibleKey is true. generateQuest consumes them and resets them to -1 and false.
	 */
	int prevRoomID, possibleKeyX, possibleKeyY;
	// every vital part of the quest-stuff
	boolean possibleKey;
	/**
	 * Last branch room created by addnewRoom, written at the end of every addnewRoom call.
	 */
	DungeonRoom lastRoomInDepth;
	DungeonRoom possibleKeyRoom;

	
	int possibleExitX, possibleExitY;
	
	/**
	 * Level on which each avatar type was last placed; specialRoom bars a type until five levels
	 * later.
	 */
	private int[] avatarTypeSpawnedLast = new int[ 16 ]; 







    /**
     * Half-open box [x1, x1 + width) by [y1, y1 + height); only tiles equal to tileNumber become
     * 0. No bounds check.
     */
    public final void cleanArea(int x1, int y1, int width, int height, int tileNumber) {
        for (int x = x1; x < (x1 + width); x++) {
            for (int y = y1; y < (y1 + height); y++) {
                if (tileMap[x + (y * 256)] == tileNumber) {
                    tileMap[x + (y * 256)] = 0;
                }
            }
        }
    }

    public final void destroyFloorTile(int x, int y) {
        if (getTileRenderMap(x, y) >= 108 && getTileRenderMap(x, y) <= 110) {
            return;
        }

        // destroy tile
        putRendermap(x, y, 45);
        
        // check if we need to top some walls
        if (isWall(x, y - 1)) {
            if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                putRendermap(x, y, 37);
                if (isWall(x - 1, y)) {
                    putRendermap(x, y, 36);
                }
                
                return;
            }
        }
        if (isWall(x - 1, y)) {
            if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                putRendermap(x, y, 44);
            }
        }
    }

    public final void createRenderMap() {
        for (int y = 256; --y >= 0;) {
            for (int x = 256; --x >= 0;) {
                if (renderMap[x + (y * 256)] < 0) {
                    createRenderMapXY(x, y, true);
                }
            }
        }
    }

    public final void createRenderMapXY(int x, int y, boolean allowAlternatives) {
        if (isWall(x, y) && (getTile(x, y) != 8 && getTile(x, y) != 9 || getTileRenderMap(x, y) == 60)) {
            renderMap[x + (y * 256)] = 0;

            if (checkCornersFull(x, y, false, false, false, false, false, false, false, false)) {
                renderMap[x + (y * 256)] = 47;
            } else {
                if (checkCorners(x, y, false, false, false, false)) {
                    renderMap[x + (y * 256)] = 47;
                }
            }

            if (checkCornersFull(x, y, true, true, true, true, true, true, false, true)) {
                renderMap[x + (y * 256)] = 1;
            } else {
                if (checkCornersFull(x, y, true, true, true, true, true, true, true, false)) {
                    renderMap[x + (y * 256)] = 3;
                } else {
                    if (checkCornersFull(x, y, true, true, true, true, true, false, true, true)) {
                        renderMap[x + (y * 256)] = 24;
                    } else {
                        if (checkCornersFull(x, y, true, true, true, true, false, true, true, true)) {
                            renderMap[x + (y * 256)] = 29;
                        } else {
                            if (checkCornersFull(x, y, true, true, true, true, false, true, false, true)) {
                                renderMap[x + (y * 256)] = 32;
                            } else {
                                if (checkCornersFull(x, y, true, true, true, true, false, false, false, true)) {
                                    renderMap[x + (y * 256)] = 5;
                                } else {
                                    if (checkCornersFull(x, y, true, true, true, true, false, false, true, false)) {
                                        renderMap[x + (y * 256)] = 5;
                                    } else {
                                        if (checkCornersFull(x, y, true, true, true, true, false, true, false, false)) {
                                            renderMap[x + (y * 256)] = 5;
                                        } else {
                                            if (checkCornersFull(x, y, true, true, true, true, true, true, false, false)) {
                                                renderMap[x + (y * 256)] = 5;
                                            } else {
                                                if (checkCornersFull(x, y, true, true, true, true, false, true, true, false)) {
                                                    renderMap[x + (y * 256)] = 21;
                                                } else {
                                                    if (checkCornersFull(x, y, true, true, true, true, true, false, false, true)) {
                                                        renderMap[x + (y * 256)] = 16;
                                                    } else {
                                                        if (checkCornersFull(x, y, true, true, true, true, false, false, true, true)) {
                                                            renderMap[x + (y * 256)] = 5;
                                                        } else {
                                                            if (checkCorners(x, y, true, true, true, false)) {
                                                                renderMap[x + (y * 256)] = 2;
                                                            } else {
                                                                if (checkCorners(x, y, true, true, false, false)) {
                                                                    renderMap[x + (y * 256)] = 9;
                                                                } else {
                                                                    if (checkCorners(x, y, false, true, true, false)) {
                                                                        renderMap[x + (y * 256)] = 11;
                                                                    } else {
                                                                        if (checkCorners(x, y, true, true, false, true)) {
                                                                            renderMap[x + (y * 256)] = 16;
                                                                        } else {
                                                                            if (checkCorners(x, y, false, true, true, true)) {
                                                                                renderMap[x + (y * 256)] = 21;
                                                                            } else {
                                                                                if (checkCorners(x, y, true, false, false, true)) {
                                                                                    renderMap[x + (y * 256)] = 25;
                                                                                } else {
                                                                                    if (checkCorners(x, y, false, false, true, true)) {
                                                                                        renderMap[x + (y * 256)] = 27;
                                                                                    } else {
                                                                                        if (checkCorners(x, y, true, false, true, true)) {
                                                                                            renderMap[x + (y * 256)] = 28;
                                                                                        } else {
                                                                                            if (checkCorners(x, y, false, true, false, true)) {
                                                                                                renderMap[x + (y * 256)] = 23;
                                                                                            } else {
                                                                                                if (checkCorners(x, y, true, false, true, false)) {
                                                                                                    renderMap[x + (y * 256)] = 6;
                                                                                                } else {
                                                                                                    if (checkCorners(x, y, true, false, false, false)) {
                                                                                                        renderMap[x + (y * 256)] = 7;
                                                                                                    } else {
                                                                                                        if (checkCorners(x, y, false, false, true, false)) {
                                                                                                            renderMap[x + (y * 256)] = 14;
                                                                                                        } else {
                                                                                                            if (checkCorners(x, y, false, false, false, true)) {
                                                                                                                renderMap[x + (y * 256)] = 15;
                                                                                                            } else {
                                                                                                                if (checkCorners(x, y, false, true, false, false)) {
                                                                                                                    renderMap[x + (y * 256)] = 31;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (renderMap[x + (y * 256)] == 2) {
                if (x % 3 == 0 && y % 2 == 0 && allowAlternatives) {
                    renderMap[x + (y * 256)] += 48;
                } else {
                    if (Globals.getRandomForcedUnseeded(100) > 70 && allowAlternatives) {
                        renderMap[x + (y * 256)] = 60;
                    }
                }
            } else if (Globals.getRandomForcedUnseeded(100) > 70 && allowAlternatives) {
                renderMap[x + (y * 256)] += 48;
            }


            if (renderMap[x + (y * 256)] == 48) {
                renderMap[x + (y * 256)] = 0;
            }
            return;
        } else {
            // it is a floor tile
            if (tileMap[x + (y * 256)] == 1) {
                renderMap[x + (y * 256)] = 0 + (4 * 26);
            } else {
                if (tileMap[x + (y * 256)] == -1) {
                    tileMap[x + (y * 256)] = 0;
                }

                renderMap[x + (y * 256)] = 96 + (Globals.getRandomForcedUnseeded(4));
                boolean checkOtherCorner = false;

                // check if we need to top some walls
                if (y > 0 && isWall(x, y - 1)) {
                    if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                        if (renderMap[x + (y * 256)] == 96 + 5) {
                            renderMap[x + (y * 256)] = 94;
                        } else {
                            if (Globals.getRandomForcedUnseeded(100) > 50) {
                                renderMap[x + (y * 256)] = 17;
                            } else {
                                renderMap[x + (y * 256)] = 20;
                            }
                        }

                        if (x > 0 && isWall(x - 1, y)) {
                            if (renderMap[x + (y * 256)] == 96 + 5) {
                                renderMap[x + (y * 256)] = 93;
                            } else {
                                renderMap[x + (y * 256)] = 10;
                            }
                        } else {
                            if (x > 0 && y > 0 && !isWall(x - 1, y - 1)) {
                                if (renderMap[x + (y * 256)] == 96 + 5) {
                                    renderMap[x + (y * 256)] = 100;
                                } else {
                                    renderMap[x + (y * 256)] = 19;
                                }
                            }
                        }
                        checkOtherCorner = false;
                    } else {
                        checkOtherCorner = true;
                    }
                    
                } else {
                    checkOtherCorner = true;
                }

                if (checkOtherCorner && x > 0) {
                    if (isWall(x - 1, y)) {
                        if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {

                            renderMap[x + (y * 256)] = 34;
                            if (!isWall(x - 1, y - 1)) {
                                renderMap[x + (y * 256)] = 26;
                            }
                            checkOtherCorner = false;
                        }
                    }
                }

                if (checkOtherCorner && y > 0 && x > 0) {
                    if (isWall(x - 1, y - 1)) {
                        if (isWall(x - 2, y - 1) || isWall(x - 1, y - 2)) {
                            renderMap[x + (y * 256)] = 18;
                        }
                    }
                }

                // we now need to check if it needs the alternative floor tiles.. 
                if (renderMap[x + (y * 256)] < 48 && Globals.getRandomForcedUnseeded(100) > 70) {
                    renderMap[x + (y * 256)] += 48;
                }
                
                // check if we need to show the rails.
                if (x > 1 && (isWall(x - 1, y)) && x < 254 && (isWall(x + 1, y)) && !(isWall(x, y - 1) || isWall(x, y + 1))) {
                    if ((SpriteSet == 1 || SpriteSet == 8) && (x * y) % 3 == 0 || ((x + y) % 3) == 0) {
                        renderMap[x + (y * 256)] = 88;
                    }
                }
            }
        }
    }

    private final boolean checkCorners(int x, int y, boolean left, boolean up, boolean right, boolean down) {
        if (isWall(x - 1, y) != left) {
            return false;
        }
        if (isWall(x + 1, y) != right) {
            return false;
        }
        if (isWall(x, y - 1) != up) {
            return false;
        }
        if (isWall(x, y + 1) != down) {
            return false;
        }

        return true;
    }

    private final boolean checkCornersFull(int x, int y, boolean left, boolean up, boolean right, boolean down, boolean upLeft, boolean upRight, boolean downRight, boolean downLeft) {
        if (isWall(x - 1, y) != left) {
            return false;
        }
        if (isWall(x + 1, y) != right) {
            return false;
        }
        if (isWall(x, y - 1) != up) {
            return false;
        }
        if (isWall(x, y + 1) != down) {
            return false;
        }

        if (isWall(x - 1, y - 1) != upLeft) {
            return false;
        }

        if (isWall(x + 1, y - 1) != upRight) {
            return false;
        }

        if (isWall(x + 1, y + 1) != downRight) {
            return false;
        }

        if (isWall(x - 1, y + 1) != downLeft) {
            return false;
        }

        return true;
    }

    public final void update() {
        monsterBossEnergyMax = 0;
        monsterBossEnergy = 0;

        radarQuest = -1;
        radarQuestX = 0;
        radarQuestX = 0;

        worldAge++;

        if (worldShake > 0) {
            worldShake--;
        }
        if (doExplodeSoundDelay > 0) {
            doExplodeSoundDelay--;
        }
        if (messageCountdown > 0) {
            messageCountdown--;
        } else {
            messageID = -1;
        }

        if (unlockStatusBarSignSize > 1f) {
            unlockStatusBarSignSize -= 0.4f;
            if (unlockStatusBarSignSize <= 1f) {
                unlockStatusBarSignSize = 1f;
            }
        }

        showShopMessage = false;
        showSpeakMessage = false;
        if (CameraTakeOverDelayFrame > 0) {
            CameraTakeOverDelayFrame--;
        }
        if (CameraTakeOverCountdown > 0) {
            CameraTakeOverCountdown--;
            CameraTakeOver = true;
        } else {
            CameraTakeOver = false;
            CameraBackOnPlayers = false;
            cameraQuest = -2;
        }

        worldRandomValue = Globals.getRandomForcedUnseeded(100);

        shakeVertical = 0;
        shakeHorizontal = 0;
        if (worldShake > 0) {
            if (worldShake > 24) {
                shakeVertical = Globals.getRandomForcedUnseeded(8) - 4;
                shakeHorizontal = Globals.getRandomForcedUnseeded(8) - 4;
            } else if (worldShake > 12) {
                shakeVertical = Globals.getRandomForcedUnseeded(4) - 2;
                shakeHorizontal = Globals.getRandomForcedUnseeded(4) - 2;
            } else {
                shakeVertical = Globals.getRandomForcedUnseeded(2) - 1;
                shakeHorizontal = Globals.getRandomForcedUnseeded(2) - 1;
            }
        }

        steadyOffsetX = offsetX;
        steadyOffsetY = offsetY;

        // give the players and the world a shaky world.
        offsetX += shakeHorizontal;
        offsetY += shakeVertical;

        if (doSpikeSound) {
            doSpikeSound = false;
            Audio.playSoundPitched(Audio.FX_SPIKE);
        }

        if (doSoundPickup) {
            doSoundPickup = false;
            Audio.playSound(Audio.FX_CHIMEPICKUP);
        }

        if (doArrowSound) {
            doArrowSound = false;
            Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
        }

        if (doExplodeSound) {
            doExplodeSound = false;

            if (doExplodeSoundDelay == 0) {
                Audio.playSoundPitched(Audio.FX_EXPLODE1);
                doExplodeSoundDelay = 32;
            }
        }

        if (doFlamerSound) {
            Audio.playFlaming();
        } else {
            Audio.stopFlaming();
        }
        doFlamerSound = false;

        if (recheckLights) {
            recheckLights = false;

            for (int x = 0; x < 256; x++) {
                for (int y = 0; y < 256; y++) {
                    if (fogMap[x + (y * 256)] > 0 && fogMap[x + (y * 256)] < 255) {
                        fogMap[x + (y * 256)] += 16;
                        recheckLights = true;
                        if (fogMap[x + (y * 256)] > 255) {
                            fogMap[x + (y * 256)] = 255;
                        }
                    }
                }
            }
        }
    }

    public final void setCameraTakeOver(int x, int y, int framesDelay) {
        CameraTakeOverCountdown = framesDelay;
        cameraTargetX = x;
        cameraTargetY = y;

        CameraTakeOverDelayFrame = 2;
    }

    public final void setCameraQuest(int questID) {
        cameraQuest = questID;
    }

    public final void handleCamera(Player player1, Player player2) {
        offsetX = steadyOffsetX;
        offsetY = steadyOffsetY;

        if (CameraTakeOver) {
            CameraBackOnPlayers = false;
            int fromCenterX = (cameraTargetX - (Render.width >> 1) - offsetX) >> 3;
            int fromCenterY = (cameraTargetY - (Render.height >> 1) - offsetY) >> 3;

            if (fromCenterX < -4 || fromCenterX > 4 || fromCenterY < -4 || fromCenterY > 4) {
                CameraTakeOverDelayFrame = 2;
            }

            offsetX += fromCenterX;
            offsetY += fromCenterY;
        } else {
            if (gameType != gameTypeCOOP) {
                int tempCameraX = player1.x + 8;
                int tempCameraY = player1.y + 10;

                // now lerp
                offsetX += (tempCameraX - (Render.width >> 1) - offsetX) >> 3;
                offsetY += ((tempCameraY - (Render.height >> 1)) - offsetY) >> 3;
            } else {
                int tempCameraX = player1.x + 9;
                int tempCameraY = player1.y + 9;

                int p2X = player2.x + 9;
                int p2Y = player2.y + 9;

                if (player2.died) {
                    tempCameraX = player1.x;
                    tempCameraY = player1.y;
                } else {
                    if (player1.died) {
                        tempCameraX = player2.x;
                        tempCameraY = player2.y;
                    }
                }
                if (!player2.died && !player1.died) {
                    // center between both players
                    if (p2X > tempCameraX) {
                        tempCameraX += (p2X - tempCameraX) >> 1;
                    } else {
                        tempCameraX = p2X + ((tempCameraX - p2X) >> 1);
                    }
                    if (p2Y > tempCameraY) {
                        tempCameraY += (p2Y - tempCameraY) >> 1;
                    } else {
                        tempCameraY = p2Y + ((tempCameraY - p2Y) >> 1);
                    }
                }

                int diffX = (tempCameraX - (Render.width >> 1) - offsetX) >> 2;
                int diffY = (tempCameraY - (Render.height >> 1) - offsetY) >> 2;

                // now lerp
                offsetX += diffX;
                offsetY += diffY;

                if (Math.abs(diffX) < 8 && Math.abs(diffY) < 8) {
                    CameraBackOnPlayers = true;
                }
            }
        }
    }

    public final void setFog(int x, int y, int fogValue) {
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return;
        }

        fogMap[x + (y * 256)] = fogValue;
    }

    public final int getFog(int x, int y) {
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return 0;
        }

        return fogMap[x + (y * 256)];
    }

    public final void removeAllFog() {
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                fogMap[x + (y * 256)] = 255;
            }
        }
    }

    public final void spreadLight(int x, int y) {
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return;
        }
        if (fogMap[x + (y * 256)] >= 2) {
            return;
        }
        fogMap[x + (y * 256)] = 2;
        recheckLights = true;

        if (tileMap[x + (y * 256)] == 9 || tileMap[x + (y * 256)] == 8) {
            return;
        }

        // a wall tile only lights its visible corner tiles and stops spreading
        if (tileMap[x + (y * 256)] == 6) {
            litCorners(x, y);
            return;
        }

        spreadLight(x, y - 1);
        spreadLight(x + 1, y);
        spreadLight(x, y + 1);
        spreadLight(x - 1, y);

        spreadLight(x + 1, y - 1);
        spreadLight(x - 1, y - 1);
        spreadLight(x + 1, y + 1);
        spreadLight(x - 1, y + 1);
    }

    public final void lightRoom(int locationX, int locationY) {
        for (int i = 0; i <= myRoomCount; i++) {
            if (roomList[i] == null) {
                continue;
            }

            if (!roomList[i].isVisitedByPlayer) {
                if (locationX >= roomList[i].x && locationX < roomList[i].x + roomList[i].w) {
                    if (locationY >= roomList[i].y && locationY < roomList[i].y + roomList[i].h) {
                        // we are in this room!!
                        roomList[i].isVisitedByPlayer = true;
                        // fill the room in with ID's
                        for (int x = roomList[i].x; x <= roomList[i].x + roomList[i].w; x++) {
                            for (int y = roomList[i].y; y <= roomList[i].y + roomList[i].h; y++) {
                                setItemMap(x, y, 999);
                            }
                        }
                    }
                }
            }
        }
    }

    private final void litCorners(int x, int y) {
        for (int tempX = x - 1; tempX < x + 1; tempX++) {
            for (int tempY = y - 1; tempY < y + 1; tempY++) {
                if (tempX < 0 || tempY < 0 || tempX >= 256 || tempY >= 256) {
                    continue;
                }

                if (renderMap[tempX + (tempY * 256)] % 48 == 1 || renderMap[tempX + (tempY * 256)] % 48 == 3 || renderMap[tempX + (tempY * 256)] % 48 == 24 || renderMap[tempX + (tempY * 256)] % 48 == 29) {
                    fogMap[tempX + (tempY * 256)] = 2;
                }
            }
        }
    }

    public void setDamageMap(int x, int y, int damage) {
        damageMap[x + (y * 256)] = damage;
    }

    public int getDamageMap(int x, int y) {
        return damageMap[x + (y * 256)];
    }

    public void destroyWalls() {
        boolean hitSound = false;

        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                if (getDamageMap(x, y) > 2) {
                    if (getTile(x, y) == 6 || (getTile(x, y) == 9 && getTileRenderMap(x, y) == 60)) {
                        if (x > 1 && y > 1 && x < 254 && y < 254) {
                            if (getTileRenderMap(x, y) != 48) {
                                // remove tile from world

                                // clean middle
                                put(x, y, 0);

                                // add our render tile..
                                if (getTileRenderMap(x, y) < 108 || getTileRenderMap(x, y) > 110) {
                                    putRendermap(x, y, 45);
                                }

                                // add some nice fx
                                for (int i = 0; i < 4; i++) {
                                    FX.addFX(x << 4, y << 4, 2, 3, this);
                                    FX.addFX(x << 4, y << 4, 2, 0, this);
                                }

                                int tempX = x - 1;
                                int tempY = y - 1;
                                // redo the wall check for all the neighbouring tiles
                                for (tempX = x - 1; tempX < x + 2; tempX++) {
                                    for (tempY = y - 1; tempY < y + 2; tempY++) {
                                        // apply the NEW wall tile
                                        if (getTileRenderMap(tempX, tempY) != 45 && getTileRenderMap(tempX, tempY) != 37 && getTileRenderMap(tempX, tempY) != 44 && getTileRenderMap(tempX, tempY) != 36 && getTileRenderMap(tempX, tempY) != 60 && getTileRenderMap(tempX, tempY) != 108 && getTileRenderMap(tempX, tempY) != 109 && getTileRenderMap(tempX, tempY) != 110) {
                                            createRenderMapXY(tempX, tempY, false);
                                        }
                                    }
                                }

                                // check if we need to top some walls
                                if (getTileRenderMap(x, y) < 108 || getTileRenderMap(x, y) > 110) {
                                    if (isWall(x, y - 1)) {

                                        if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                                            putRendermap(x, y, 37);
                                            if (isWall(x - 1, y)) {
                                                putRendermap(x, y, 36);
                                            }
                                        } else {
                                            if (isWall(x - 1, y)) {
                                                if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                                                    putRendermap(x, y, 44);
                                                }
                                            }
                                        }
                                    } else {
                                        if (isWall(x - 1, y)) {
                                            if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                                                putRendermap(x, y, 44);
                                            }
                                        }
                                    }
                                }

                                hitSound = true;

                                // update the lighting around
                                spreadLight(x, y);
                            }
                        }
                    }
                }
                setDamageMap(x, y, 0);
            }
        }

        if (hitSound) {
            Audio.playSoundPitched(Audio.FX_DIRTDEBRI);
        }
    }


	

	



	

	


	

	









	

 


	
	
	

	public final void generateCave(boolean isMenu) {
		Globals.debug(" |");
		Globals.debug("World:generateCave()");
		worldAge = 0;

		isArenaRoom = false;
		isCoinRoom = false;
		isExplorationLevel = false;
		isFinalBossLevel = false;

		isMenuLevel = isMenu;

		addedSecretAreaCount = 0;

		myRoomsLastDirection = -1;
		previousQuestGenerated = -1;

		if (World.gameType == gameTypeSurvivor) {
			isArenaRoom = true;
		}

		if (gameType == gameTypeStandard) {
			if (World.visualLevel == 50) {
				isFinalBossLevel = true;
			}
		}

		if (SpriteSet == 13 || SpriteSet == 12) {
			isExplorationLevel = true;
		}

		
		if (!needTeleporters && isFinalBossLevel == false) {
			if (SpriteSet != 12 && SpriteSet != 13 && SpriteSet != 14) {
				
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

		if (needArenaRoom) {
			isArenaRoom = true;
			needArenaRoom = false;
		}

		switchID = 0;
		questID = 0;
		questCurrent = -1;

		inGame = false;

		int attempts;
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

		for (int i = 0; i < roomList.length; i++) {
			roomList[i] = null;
		}

		prevRoomID = -1;
		myRoomCount = 0;

		DungeonRoom myRoom = new DungeonRoom();
		myRoom.hasTeleporter = false;

		hasTutorial = false;
		if (dungeonProgressUnlocked[dungeonProgressTutorialMovement] == false && World.level == 1 && isArenaRoom == false && isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = 0;
		} else if (dungeonProgressUnlocked[dungeonProgressTutorialInventory] == false && World.level == 1 && isArenaRoom == false
				&& isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = -6;
		} else if (dungeonProgressUnlocked[dungeonProgressTutorialValkyrie] == false && Player.hasCharacterInGame(3) && isArenaRoom == false
				&& isMenuLevel == false) {
			hasTutorial = true;
			addTutorialID = 3;
		} else if (dungeonProgressUnlocked[dungeonProgressTutorialSmashStuff] == false && isArenaRoom == false && isMenuLevel == false) {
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
			myRoom.x = Globals.getRandom(256 - myRoom.w - 10) + 4;
			myRoom.y = Globals.getRandom(256 - myRoom.h - 10) + 4;
		} else {

			if (World.gameType == gameTypeSurvivor) {
				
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

		int tries = 8;
		while (done == false && tries > 0) {
			done = true;
			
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
		if (tries == 0) {
			
			playerStartX = myRoom.x + (myRoom.w >> 1);
			playerStartY = myRoom.y + (myRoom.h >> 1);
			for (int tx = playerStartX - 1; tx < playerStartX + 1; tx++) {
				for (int ty = playerStartY - 1; ty < playerStartY + 1; ty++) {
					put(tx, ty, 0);
				}
			}
		}
		
		put(playerStartX, playerStartY, 11);
		put(playerStartX + 1, playerStartY, 11);

		if (hasTutorial) {
			placeTutorialAvatar(addTutorialID, myRoom);
		}

		
		if (SpriteSet != 13 && SpriteSet != 12 && SpriteSet != 14 && isFinalBossLevel == false) {
			int pp;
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

			attempts = (myRoom.w * myRoom.h) >> 1;
			while (attempts > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);

				if (!isWall(tx, ty)) {
					Monster.addMonster(3, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, 11);
				}
				attempts--;
			}

			
			tx = myRoom.x + (myRoom.w >> 1);
			ty = (myRoom.y + myRoom.h) - 2;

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

			if (World.gameType == gameTypeSurvivor) {
				
				myRoom.corridorExit = tx;
				myRoom.directionExit = 0;

				tx = myRoom.x + (myRoom.w >> 1);
				ty = myRoom.y + (myRoom.h >> 1);

				Monster.addMonster(9, -tx, -ty, 16, myRoom, this);
				increaseQuestTarget(questCurrent);
				questCurrent = -1;

				attempts = 3;
				while (attempts > 0) {
					tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
					ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
					if (!isSolid(tx, ty)) {
						Monster.addMonster(3, tx << 4, ty << 4, Globals.getRandom(7) + 20, myRoom, this);
						put(tx, ty, 11);
						attempts = 0;
					}
					// On success attempts is set to 0 and then decremented to -1, which ends the loop
					// after the first placement.
					attempts--;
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

			attempts = 16;
			while (attempts > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(1, -tx, -ty, 31, myRoom, this);
					attempts = 0;
				}
				attempts--;
			}

			// spawn group of specific monster type
			questCurrent = questID;
			
			randType = Globals.getRandom(6);
			
			attempts = World.maxCreatures[randType];
			if (World.gameType == gameTypeSurvivor) {
				attempts = 0;
			}

			while (attempts > 0) {
				tx = (myRoom.x + 2) + Globals.getRandom(myRoom.w - 3);
				ty = (myRoom.y + 2) + Globals.getRandom(myRoom.h - 3);

				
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
				attempts--;
			}

			Globals.debug(".....isArenaRoom - targets:" + getQuestTarget(questCurrent) + "]");
			questID++;
			questCurrent = -1;
		} else if (isCoinRoom) {
			
			attempts = (myRoom.w * myRoom.h) >> 1;
			while (attempts > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);

				if (!isSolid(tx, ty)) {
					Monster.addMonster(3, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, 11);
				}
				attempts--;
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
						roomTries++;
					}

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
			attempts = 64;
			if (SpriteSet == 13 || SpriteSet == 14) {
				attempts = 128;
			}

			while (attempts > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {
					tx2 = Globals.getRandom(m_Treasure.veryRareQuestItems.length);
					if (!Player.playerList[0].hasItem(tx2, true) && !Monster.isItemLive(tx2)) {
						Monster.addMonster(3, tx << 4, ty << 4, tx2, null, this);
						put(tx, ty, 11);
						attempts = 0;
					}
				}
				attempts--;
			}
		}

		if (World.level > 5 && isFinalBossLevel == false) {
			// add barrels
			attempts = 48;
			while (attempts > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(1, -tx, -ty, 26, null, this);
					attempts += 8;
				}
				attempts--;
			}
		}

		if (isArenaRoom || isFinalBossLevel) {
			// no traps in this room!
		} else {
			// add traps
			attempts = 96;
			while (attempts > 0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (!isSolid(tx, ty)) {

					if (Globals.getRandom(100) > 60) {
						Monster.addMonster(1, -tx, -ty, 33, null, this);
					} else {
						if (gameType != gameTypeCOOP) { 
							Monster.addMonster(1, -tx, -ty, 34, null, this);
						}
					}

					attempts = 0;
				}
				attempts--;
			}
		}
		
		if (isArenaRoom || isCoinRoom || isFinalBossLevel) {
			// no chests in this room! 
		} else {
			
			if (level == nextCardCollectionChest && gameType != gameTypeCOOP) {
				// add 'old magic chest'
				// get random room
				attempts = 24;
				while (attempts > 0) {
					tx2 = Globals.getRandom(maxRooms - 2) + 1;

					tx = roomList[tx2].x + Globals.getRandom(roomList[tx2].w);
					ty = roomList[tx2].y + Globals.getRandom(roomList[tx2].h);
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 36, null, this);
						attempts = 0;
					}
					attempts--;
				}
			}
		}
		if (level > nextCardCollectionChest) {
			nextCardCollectionChest += (4 + Globals.getRandom(4));
		}

		
		
		// add random filler rocks/trees
		attempts = 64;
		while (attempts > 0) {
			tx = Globals.getRandom(256);
			ty = Globals.getRandom(256);

			if (!isSolid(tx, ty)) {

				if (Globals.getRandom(100) > 50) {
					Monster.addMonster(1, -tx, -ty, 31, null, this);
				} else {
					Monster.addMonster(1, -tx, -ty, 32, null, this);
				}

			}

			attempts--;
		}

		
		
		// add random grass/bush spots
		createRenderMap();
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
		if (dungeonProgressUnlocked[dungeonProgressTutorialMovement] == false && World.level == 1 && isArenaRoom == false && isMenuLevel == false) {

			
			questCurrent = 0;

			while (questCurrent < QuestTypes.length - 1 && getQuestType(questCurrent) != 98) {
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

	
	
	
	
	
	
	// the exit spans one tile to each side horizontally and from one tile above to two tiles below vertically
	public final boolean exitNearBy(int x, int y) {
		if (x>=possibleExitX-1 && x<=possibleExitX+1) {
			if (y>=possibleExitY-1 && y<=possibleExitY+2) {
				return true;
			}
		}
		return false;
	}
	
	
	
	
	// looks for a free 2x2 spot in the half of the room away from its entry, result in tx,ty
	public final boolean findMiniBossSpot(DungeonRoom room) {
		boolean foundLocation=false;
		int retries=16;
		
		tx=0;
		ty=0;

		while (retries>0 && (isSolid(tx,ty) || isSolid(tx,ty-1) || isSolid(tx+1,ty) || isSolid(tx+1,ty-1))) {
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
		// Returning here (or at the isFailed return) skips the questID increment and the
		// key-state reset at the end.
		if (isMenuLevel || isFinalBossLevel || worldX<=0 || worldY<=0) {
			return false;
		}
		
		// tile next to the door, used for the avatar
		int startX, startY;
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
		
		while (foundQuest==false && tries>0) {
			isFailed=true;
			chance=8;
			while (isFailed==true && chance>0) {
				chance--;
				
				questType=Globals.getRandom(20)+1;
				
				isFailed=(questType==previousQuestGenerated);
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
			
			if (isFailed) { return false; }
			setQuestType(questID, questType);
			setQuestTarget(questID, 0);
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
						
						if (bestX>0 && bestY>0) {														
							tx=possibleKeyX;
							ty=possibleKeyY;
							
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
						while (roomIdx>1 && placed<3) {
							tx=roomList[roomIdx].x+Globals.getRandom(roomList[roomIdx].w);
							ty=roomList[roomIdx].y+Globals.getRandom(roomList[roomIdx].h);
							
							if (possibleKeyRoom.arrayIndex!=roomList[roomIdx].arrayIndex && !roomList[roomIdx].isSecretArea && !isSolid(tx, ty)) {
								Monster.addMonster(1, -tx, -ty, 17, roomList[roomIdx], this);
								placed++;
								if (!placeAvatar) {
									if (!isSolid(tx,ty-1) && countSolidSurrounding(tx,ty)==0) { startX=tx; startY=ty-1; placeAvatar=true; }
									else if (!isSolid(tx-1,ty) && countSolidSurrounding(tx,ty)==0) { startX=tx-1; startY=ty; placeAvatar=true; }
									else if (!isSolid(tx+1,ty) && countSolidSurrounding(tx,ty)==0) { startX=tx+1; startY=ty; placeAvatar=true; }
									else if (!isSolid(tx,ty+1) && countSolidSurrounding(tx,ty)==0) { startX=tx; startY=ty+1; placeAvatar=true; }
								}
							}
							roomIdx--;
						}
						
						if (placed>0) {
							setQuestTarget(questID, placed);
							possibleKey=false;
							foundQuest=true;
							addQuestMonster=true;
							unlinkQuestMonster=false;
						}
					}
				break;
				
				case 8:
					if (room.w>4 && room.h>4 && myRoomCount>(4-Player.playerList[0].countGlyphs()) && possibleKeyRoom.hasTeleporter==false) {
											
						// glyphs in all directions
						int centerX=room.x+(room.w>>1);
						int centerY=room.y+(room.h>>1);
						Monster.clearMonster(centerX-2, centerY-2, 4,4, -1);
						int areaX=centerX-1;
						int areaY=centerY-1;
												
						cleanArea(areaX, areaY,4,4, 6);
						cleanArea(areaX, areaY,4,4, 10);
						int glyphX=(centerX<<4)-16;
						int glyphY=(centerY<<4)-16;
						FX.addFX(17, glyphX, glyphY, 0, null);
						int idx=Monster.addMonster(9, glyphX, glyphY, 11, room, this);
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
								Monster.monsterList[idx].fireDelay=(Math.abs(possibleKeyX-tx)+Math.abs(possibleKeyY-ty))*40;
								
								questMainMonsterID=Monster.addMonster(2, -worldX, -worldY, doorSide+12, room, this);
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
					if (possibleKeyRoom.w<5 && possibleKeyRoom.h>3 && (possibleKeyRoom.directionEntry==2 || possibleKeyRoom.directionEntry==0 || possibleKeyRoom.directionAlternate==0)) {
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// place objects on the side walls, alternating left and right
						ty=possibleKeyRoom.y;
						int side=0;
						while (ty<possibleKeyRoom.y+possibleKeyRoom.h) {
							done=false;
							if (side==0) {
								tx=possibleKeyRoom.x+2;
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
							if (done) {
								ty++;
							}
						}
						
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
					if (Globals.getRandom(100)>80) {
						possibleKey=false;						
						setQuestTarget(questID, 1);
									
						if (doorSide==0) {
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
			questCurrent=-1; // there's no quest to be rewarded;
			Monster.addMonster(1, -possibleKeyX, -possibleKeyY, 11, room, this);
			
			foundQuest=true;
			addQuestMonster=true;
		}
		
		previousQuestGenerated=questType;
		
		if (placeAvatar) {
			Globals.debug(".....generateQuest() placing avatar");
			Monster.addMonster(4, -startX, -startY, -1, null, this);
		}
		
		if (addQuestMonster) {
			questMainMonsterID=Monster.addMonster(2, -worldX, -worldY, doorSide+8, room, this);
			if (questMainMonsterID>-1) {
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
		
		questID++;
		questCurrent=-1;
		possibleKeyX=-1;
		possibleKeyY=-1;
		possibleKey=false;
		
		return foundQuest;
	}
	
	// links a free spot in room1 and one in room2 with a pair of teleporters
	public final boolean addTeleporterToRooms(DungeonRoom room1, DungeonRoom room2) { 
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
			
			Monster.monsterList[secondTeleporter].targetX=(fromX<<4);
			Monster.monsterList[secondTeleporter].targetY=(fromY<<4);
			
			Monster.monsterList[firstTeleporter].targetX=(toX<<4);
			Monster.monsterList[firstTeleporter].targetY=(toY<<4);
			
			return true;
		}
		
		return false;
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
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
		if (Globals.getRandom(100) > 90) {
			monsterExtra = true;
		}
		newRoom.x = -1;
		
		boolean useTeleporter = false;
		
		if (!isSecretArea) {
			if (Globals.getRandom(100) > 80) {
				if (dungeonProgressUnlocked[dungeonProgressTeleporters]) {
					if (myRoomCount % 3 == 0) {
						if ((level > 10) || (Globals.getRandom(100) > 80)) {
							useTeleporter = true;
						}
					}
				}
			}			
		}
		
		
		if (needTeleporters) {
			useTeleporter = true;
		}
		
		// isSecretArea can turn true below for a small hidden room; keep the value we came in with
		boolean fromSecretArea = isSecretArea;
		
		// true when a quest was generated in the corridor
		boolean questAdded = false;
		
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
					tx = room.x + 1 + Globals.getRandom(room.w-2);
				} else {
					tx = room.x + (room.w>>1);
				}
				
				newRoom.corridorEntry = tx;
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
					useTeleporter = false;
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
				
				
				newRoom.y = ty-ty2-newRoom.h;
				newRoom.x = tx - Globals.getRandom(newRoom.w-1);
				
				//check for boundaries
				if (newRoom.y <= 4) {
					return null;
				}


				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+4, newRoom.h+4) == false ) {
					return null;
				}
				if (isStone(tx-2, ty-(2+ty2), 4, ty2+1) == false) {
					if (!useTeleporter) {
						return null;
					}
				}
				
				
				if (getTile(tx, newRoom.y) == 3 || getTile(tx, (newRoom.y+1)) == 3 || getTile(tx, (newRoom.y-1)) == 3 ) {
					return null;
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!useTeleporter) {
						return null;
					}
				}

				// A teleporter pair replaces the corridor, so no tiles are dug; this is why
				// blocked corridors and nearby exits are tolerated above when useTeleporter is set.
				// needTeleporters is cleared once one pair succeeds.
				if (useTeleporter && addTeleporterToRooms(room, newRoom)) {
					needTeleporters = false;
					ty += 2;
					ty2 += 4;
					room.hasTeleporter = true;
					newRoom.hasTeleporter = true;
				} else {
					//main corridor
					if (depth > 0) {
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
						if (ty == 1) {
							return null;
						}
						
						if (isSolid(tx, ty)) {
							put(tx, ty, 0);
							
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
					useTeleporter = false;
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
					if (!useTeleporter) {
						return null;
					}
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!useTeleporter) {
						return null;
					}
				}
				
				if (useTeleporter && addTeleporterToRooms(room, newRoom)) {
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
					useTeleporter = false;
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
					if (!useTeleporter) {
						return null;
					}
				}
				
				if ((exitNearBy(tx, ty))) {
					if (!useTeleporter) {
						return null;
					}
				}
				
				if (useTeleporter && addTeleporterToRooms(room, newRoom)) {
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
					useTeleporter = false;
				}
				newRoom.x = tx - tx2 - newRoom.w;
				newRoom.y = ty - Globals.getRandom(newRoom.h-1);
				
				//check for boundaries
				if (newRoom.x <= 2) {
					return null;
				}
				
				//check to see if there's already something in our way. Be careful for corridor AND room, including a wall around it
				if (isStone(newRoom.x-2, newRoom.y-2, newRoom.w+4, newRoom.h+4) == false) {
					return null;
				}
				if (isStone(tx-(2+tx2), ty-2, tx2+1, 4) == false) {
					if (!useTeleporter) {
						return null;
					}
				}
				
				
				if ((exitNearBy(tx, ty))) {
					if (!useTeleporter) {
						return null;
					}
				}
				
				
				
				if (useTeleporter && addTeleporterToRooms(room, newRoom)) {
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
	
		newRoom.isSecretArea = isSecretArea;
		placenewRoom(newRoom, depth);
		
		
		//on the final boss level, rooms get no specials, monsters or exits
		if (isFinalBossLevel)  {
			return newRoom;
		}
		
		
		
		if (specialRoom(newRoom, depth, isSecretArea)) {
			newRoom.isSpecial = true;
		} else {
			addMonsters(newRoom, depth, isSecretArea);
			int doorTries = 8;
			
			if (!isSecretArea) {
				done = false;
				while (doorTries > 0  && !done) {
					findExitSpot(newRoom);
					if ((possibleSpotX >=0) && (possibleSpotY >=0)) {
						done = true;
						possibleExitX = possibleSpotX;
						possibleExitY = possibleSpotY;
					}
					doorTries--;
				}	
					
				
			} else {
				//EXTRA: maybe add a Warp door!
				if (addedWarpDoor == false) {
					if (level < 93) {
						if ((Globals.getRandom(100) > 40) || (SpriteSet == 12) || (SpriteSet == 13) || (SpriteSet == 14)) {
							
							done = false;
							doorTries = 2;
							while (doorTries > 0 && !done) {
								findExitSpot(newRoom);
								if ((possibleSpotX >=0) && (possibleSpotY >=0)) {
									done = true;
									
									//warp object on the found spot
									int warpDoorID = Monster.addMonster(2, -possibleSpotX, -(possibleSpotY), 21, newRoom, this);
									Monster.monsterList[warpDoorID].aiCountdown = 3+Globals.getRandom(5);
									put(possibleSpotX, possibleSpotY, 11);
									
									if (!dungeonProgressUnlocked[dungeonProgressTutorialWarpzones]) {
										placeTutorialAvatar(5, newRoom);
									}
									
									doorTries = 0;
									addedWarpDoor = true;
								}
								doorTries--;							
							}
						}						
					}
				}

			}
		}
		
		if (SpriteSet == 6) {
			//put one object on a free floor tile
			int placeTries = newRoom.w+newRoom.h;
			placeTries = placeTries>>1;
			while (placeTries > 0) {
				tx = newRoom.x + Globals.getRandom(newRoom.w);
				ty = newRoom.y + Globals.getRandom(newRoom.h);
				if ((!isSolid(tx, ty)) && (countSolidSurrounding(tx, ty) < 2)) {
					Monster.addMonster(1, -tx, -ty, 4, newRoom, this);
					put(tx, ty, 10);
					placeTries = 0;
				}
				placeTries--;
			}
		}
		
		
		
		int maxRoom = 3;
		if (isExplorationLevel) {
			maxRoom = 6;
		}
		
		DungeonRoom lastRoom = newRoom;
	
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
		
		lastRoomInDepth = lastRoom;
		return newRoom;
	}

	
	
	public final void placenewRoom(DungeonRoom r, int depth) {
		int roll = 0;
		DungeonRoom rr = r;
		boolean isClear;
		if (r.isSecretArea) {
			for(int i=rr.x-1;i<=rr.x+rr.w+1;i++){
				for(int j=rr.y-1;j<=rr.y+rr.h+1;j++){
					if (i>0 && j>0 && i<256 && j<256) {
						setFog(i, j, 0);
					}
				}
			}
		}

		for(int i=rr.x;i<=rr.x+rr.w;i++){
			for(int j=rr.y;j<=rr.y+rr.h;j++){
				if (isWall(i, j)) {					
					if (rr.w>=3 && rr.h>=3) {
						put(i,j,0);
					}else {
						put(i,j,-1);
					}
				}
			}
		}

		if (rr.w>=3 && rr.h>=3) {

			int i = Globals.getRandom((rr.w*rr.h)>>1)+1;
			
			while (--i>=0) {
				
				roll = Globals.getRandom(100);
				if (roll>50) {
					tx = rr.x + 1 + Globals.getRandom(rr.w-2);
					if (Globals.getRandom(100)>50) {
						ty = rr.y;
						isClear=true;
						for(tx2=rr.x;tx2<rr.x + rr.w;tx2++){
							if (isSolid(tx2, ty-1) == false) {
								isClear=false;
							}
						}
						if (isSolid(rr.x - 1, ty) == false) {
							isClear=false;
						}

						if (isClear) {
							if (isSolid(tx, ty) == false && isSolid(tx-1, ty) == false) {
								
								if (isSolid(tx, ty-1)) {
									put(tx, ty, 6);
								}
								if (isSolid(tx-1, ty-1)) {
									put(tx-1, ty, 6);
								}
							}
						}

					}else {
						ty = rr.y + rr.h;
						isClear=true;
						
						for(tx2=rr.x;tx2<rr.x + rr.w;tx2++){
							if (isSolid(tx2, ty+1) == false) {
								isClear=false;
							}
						}
						if (isSolid(rr.x - 1, ty) == false) {

							isClear=false;
						}
						
						if (isClear) {
							if (isSolid(tx, ty) == false  && isSolid(tx+1, ty) == false) {
								if (isSolid(tx, ty+1)) {
									put(tx, ty,  6);
								}
								if (isSolid(tx+1, ty+1)) {
									put(tx+1, ty,  6);
								}
							}
						}

					}
				}else {
					ty = rr.y + 1 + Globals.getRandom(rr.h-2);
					
					if (Globals.getRandom(100)>50) {
						
						tx = rr.x;
						isClear=true;
						for(ty2=rr.y;ty2<rr.y + rr.h;ty2++){
							if (isSolid(tx-1, ty2) == false) {
								isClear=false;
							}
						}
						if (isSolid(tx, rr.y-1) == false) {
							isClear=false;
						}

						if (isClear) {

							if (isSolid(tx, ty) == false && isSolid(tx, ty+1) == false  && getTile(tx, ty+1) != 11) {
								
								if (isSolid(tx-1, ty)) {
									put(tx, ty,  6);
								}
								if (isSolid(tx-1, ty+1) && getTile(tx, ty+2) != 11) {
									put(tx, ty+1,  6);
								}
							}
						}

					}else {
						tx = rr.x + rr.w;
						isClear=true;
						for(ty2=rr.y;ty2<rr.y + rr.h;ty2++){
							if (isSolid(tx + 1, ty2) == false) {
								isClear=false;
							}
						}
						if (isSolid(tx, rr.y - 1) == false) {
							isClear=false;
						}

						if (isClear) {

							if (isSolid(tx, ty) == false && isSolid(tx, ty-1) == false && getTile(tx, ty+1) != 11) {

								if (isSolid(tx+1, ty)) {
									put(tx, ty,  6);
								}
								if (isSolid(tx+1, ty-1)) {
									put(tx, ty-1,  6);
								}
							}
						}

					}
				}
			}
			

			for(i=rr.x;i<=rr.x+rr.w;i++){
				for(int j=rr.y;j<=rr.y+rr.h;j++){
					if (isSolid(i, j) == false  && getTile(i, j) != 11) {
						if (checkCorners(i, j, true, true, true, true)) {
							put(i, j, 6);
						}
					}
				}
			}
		}
		
		if (rr.w>4 && rr.h>4 && !rr.isSpecial) {
			for(int i=0;i<64;i++) {
				int rw = Globals.getRandom(4)+2;
				int rh = Globals.getRandom(4)+2;
				int px = rr.x + 1 + Globals.getRandom(rr.w-2); 
				int py = rr.y + 1 + Globals.getRandom(rr.h-2);
				if (isClearOrEmpty(px-1, py-1, rw+3, rh+3)) {
					putarea(px, py, rw, rh, 6);
				}
				
			}
			
		}

		rr.previousRoom = prevRoomID;
		prevRoomID++;
		roomList[prevRoomID] = rr;
		rr.arrayIndex = prevRoomID;
	}





	public final boolean specialRoom(DungeonRoom r, int depth, boolean lockedRoom) {
		int i, j;
		boolean drawRoom=false;

		// special rooms, shops for example
		// shop
		if (depth>1 && addedShop==false && !r.hasTeleporter && (r.w>4 && r.h>3) && (r.w<8 && r.h<8) && lockedRoom==false ) {
			int firstIndex=Globals.getRandom(m_Treasure.buyableItems.length);
			int secondIndex;
			j=24;

			while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[firstIndex]) && j>0 && !hasUnlockedSpelled(m_Treasure.buyableItems[firstIndex]-20)) {
				firstIndex=Globals.getRandom(m_Treasure.buyableItems.length);
				j--;
			}

			if (j==0) {
				firstIndex=0;
			}

			secondIndex=firstIndex;
			j=24;
			while (secondIndex==firstIndex && j>0) {
					secondIndex=Globals.getRandom(m_Treasure.buyableItems.length);
					while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[secondIndex]) && j>0 && !hasUnlockedSpelled(m_Treasure.buyableItems[secondIndex]-20)) {
						secondIndex=Globals.getRandom(m_Treasure.buyableItems.length);
						j--;
					}
					j--;
			}

			if (j==0) {
				secondIndex=1;
			}

			int firstItem=m_Treasure.buyableItems[firstIndex];
			int secondItem=m_Treasure.buyableItems[secondIndex];

			clearRoom(r);

			// determine in what direction the shopkeeper will be facing: towards the player..direction exit
			switch (r.directionEntry) {
				case 0:
					if (r.corridorEntry<r.x+(r.w>>1)) {
						ty=r.y + r.h -3;
						tx=r.x+r.w - 5;
					}else {
						ty=r.y + r.h -3;
						tx=r.x + 2;
					}

					// shopkeeper
					Monster.addMonster(4,-tx,-ty,0,r,this);
					put(tx,ty,11);

					// small table
					tx= r.x+ 1;
					ty+=1;
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// first item
					tx+=1;
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-firstItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (secondItem>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-secondItem,r,this);
					}


					Monster.addMonster(2,-possibleLastDoorX,-possibleLastDoorY,2,r,this);

					break;

				case 1:
					// determine side to place table and shopkeeper
					if (r.corridorEntry<r.y+(r.h>>1)) {
						ty=r.y + r.h -3;
						tx=r.x+2;
					}else {
						ty=r.y+1;
						tx=r.x+2;
					}


					// shopkeeper
					Monster.addMonster(4,-tx,-ty,0,r,this);
					put(tx,ty,11);

					// small table
					tx= r.x+ 1;
					ty+=1;
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// first item
					tx+=1;
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-firstItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (secondItem>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-secondItem,r,this);
					}

					Monster.addMonster(2,-possibleLastDoorX,-possibleLastDoorY,3,r,this);
					break;


				case 2:
					// shop spot
					// determine side to place table and shopkeeper
					if (r.corridorEntry<r.x+(r.w>>1)) {
						ty=r.y + 2;
						tx=r.x+r.w - 5;
					}else {
						ty=r.y + 2;
						tx=r.x + 2;
					}

					// shopkeeper
					Monster.addMonster(4,-tx,-ty,0,r,this);
					put(tx,ty,11);

					// small table
					tx= r.x+ 1;
					ty+=1;
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// first item
					tx+=1;
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-firstItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (secondItem>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-secondItem,r,this);
					}

					Monster.addMonster(2,-possibleLastDoorX,-possibleLastDoorY,0,r,this);
					break;

				case 3:
					// determine side to place table and shopkeeper
					if (r.corridorEntry<r.y+(r.h>>1)) {
						ty=r.y + r.h -3;
						tx=r.x+2;
					}else {
						ty=r.y+1;
						tx=r.x+2;
					}


					// shopkeeper
					Monster.addMonster(4,-tx,-ty,0,r,this);
					put(tx,ty,11);

					// small table
					tx= r.x+ 1;
					ty+=1;
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// first item
					tx+=1;
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-firstItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (secondItem>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-secondItem,r,this);
					}

					Monster.addMonster(2,-possibleLastDoorX,-possibleLastDoorY,1,r,this);
					break;
			}

			addedShop=true;

			// finally, clear the door itself
			Monster.clearMonster(possibleLastDoorX,possibleLastDoorY-4,1,6,11);

			// some random stuff around
			addRandomScenery(r);

			return true;
		}


		// flamers, 10 room
		if ((level>24 || SpriteSet==14) && SpriteSet!=13 && (r.w>4 && r.h>3) && (r.directionEntry==2 || r.directionEntry==0) ) {
			// only on top or bottom.side doors;
			i=Globals.getRandom(6);

			if (r.directionExit!=3) {
				tx=r.x;
				ty=r.y;
				while (ty<r.y+r.h) {
					if (isWall(tx,ty)) {
						j=Monster.addMonster(2,-tx,-ty,20,r,this);
						Monster.monsterList[j].monsterIDX=i;

						put(tx,ty,6);
						put(tx+1,ty,11);
					}
					ty++;
				}
			}

			if (r.directionExit!=1) {
				tx=r.x+r.w+1;
				ty=r.y;
				while (ty<r.y+r.h) {
					if (isWall(tx,ty)) {
						j=Monster.addMonster(2,-tx,-ty,20,r,this);
						Monster.monsterList[j].monsterIDX=i;

						put(tx,ty,6);
						put(tx-1,ty,11);
					}
					ty++;
				}
			}

		}

		// spikepit
		if ( level>3 && (r.w>=4 && r.h>=4) && (r.w<=7 && r.h<=7) && (Globals.getRandom(100)>70) ) {
			i=(r.w * r.h) >> 1;
			addSpikePit(r);

			while (i>0) {
				if (!lockedRoom && Globals.getRandom(80)<((r.w * r.h) >> 1)) {
					tx=r.x + Globals.getRandom(r.w-1);
					ty=r.y + Globals.getRandom(r.h-1);

					if (!isSolid(tx,ty)) {
						Monster.addMonster(3,tx<<4,ty<<4,-1,r,this);
						put(tx,ty,11);
					}
				}else
				if (lockedRoom && Globals.getRandom(8)<r.w * r.h) {
					tx=r.x + Globals.getRandom(r.w-1);
					ty=r.y + Globals.getRandom(r.h-1);

					if (!isSolid(tx,ty)) {
						Monster.addMonster(3,tx<<4,ty<<4,-1,r,this);
						put(tx,ty,11);
					}
				}
				i-=1;
			}

			Globals.debug("....add specialroom: spikepit");


			drawRoom=true;
		}


		// sharpbones 3/6
		if (!drawRoom && (r.arrayIndex%3)==0 && (r.w>=3 && r.h>=3) && (r.w<=6 && r.h<=6) && (Globals.getRandom(100)>80) ) {
			fillRoomWithSpecialTiles(r,1);
			Globals.debug("....add specialroom: SharpBones (depth:"+depth+")");
			drawRoom=true;
		}


		// poison gas / flames 2or6
		if (!drawRoom && (r.arrayIndex%2)==0 && (r.w>=3 && r.h>=3) && (r.w<=6 && r.h<=6) && (Globals.getRandom(100)>90) ) {
			if (Globals.getRandom(100)>50 || (SpriteSet==10 && SpriteSet!=13 && SpriteSet!=14 && SpriteSet!=12)) {
				fillRoomWithSpecialTiles(r,6);
			}else {
				fillRoomWithSpecialTiles(r,2);
			}
			Globals.debug("....add specialroom: flamers/spikeroom");
			return false;
		}




		// a line of traps across the room
		if (SpriteSet==10 || (level>5 && r.w<=r.h>>1 && SpriteSet!=13 && SpriteSet!=12 && SpriteSet!=14)) {
			tx = r.x;
			ty = r.y + 1+Globals.getRandom(r.h-2)<<4;
			if (Globals.getRandom(100)>50 && SpriteSet==10) {
				while (tx<=r.x+r.w) {
					tx2=tx<<4;
					if (!isSolid(tx,ty>>4)) {
						Monster.addMonster(9,tx2,(ty)+3,2,r,this);
						Monster.addMonster(9,tx2+8,(ty)+3,2,r,this);
						Monster.addMonster(9,tx2,(ty)+9,2,r,this);
						Monster.addMonster(9,tx2+8,(ty)+9,2,r,this);
					}
					tx++;
				}
			}else {
				while (tx<=r.x+r.w) {
					tx2=tx<<4;
					if (!isSolid(tx,ty>>4)) {
						Monster.addMonster(9,tx2,(ty)+3,6,r,this);
					}
					tx++;
				}
			}
			return false;
		}


		// QUESTS???
		if ((r.w>4 && r.h==r.w) && Globals.getRandom(100)>80 && (SpriteSet!=13 && SpriteSet!=12)) {
			tx=r.x + (r.w>>1);
			ty=r.y + (r.h>>1);

			if (!isSolid(tx,ty)) {
				// pick out a quest!
				questType=99;
				setQuestType(questID,questType);

				questTypesCount[questType]+=1;
				questCurrent=questID;

				// place an item to obtain
				tx2=Globals.getRandom(100);
				if (tx2>75) Monster.addMonster(1,-tx,-ty,33,r,this);else
				if (tx2>50) Monster.addMonster(1,-tx,-ty,31,r,this);else
				if (tx2>25 || gameType==gameTypeCOOP) Monster.addMonster(1,-tx,-ty,32,r,this);else
					Monster.addMonster(1,-tx,-ty,34,r,this);


				// add 1 enemy mob to kill?
				setQuestTarget(questID,1);	// kill 1 mob..

				// place some enemies in the room..
				tx2=Globals.getRandom(6);

				j=8;
				if (tx2==9) {
					j=3;
				}else
				if (tx2==10) j=1;

				if (tx2==3) tx2=2;

				while (j>0) {
					tx=r.x + Globals.getRandom(r.w);
					ty=r.y + Globals.getRandom(r.h);

					if (!isSolid(tx,ty)) {
						Monster.addMonster(0,-tx,-ty,tx2,r,this);
					}
					j-=1;
				}

				questID+=1;	// prep next questID

				questCurrent=-1;	// after placing enemies, don't care anymore..

				return true;
			}
		}


		if ((level>5 && r.h<=r.w>>1) && (SpriteSet!=13 && SpriteSet!=12)) {
			tx = r.x + 1+Globals.getRandom(r.w-2)<<4;
			ty = r.y;
			if (Globals.getRandom(100)>50) {
				while (ty<=r.y+r.h) {
					ty2=ty<<4;
					if (!isSolid(tx>>4,ty)) {
						Monster.addMonster(9,tx,ty2+3,2,r,this);
						Monster.addMonster(9,tx+8,ty2+3,2,r,this);
						Monster.addMonster(9,tx,ty2+9,2,r,this);
						Monster.addMonster(9,tx+8,ty2+9,2,r,this);
					}
					ty++;
				}
			}else {
				while (ty<=r.y+r.h) {
					ty2=ty<<4;
					if (!isSolid(tx>>4,ty)) {
						Monster.addMonster(9,tx,ty2+3,6,r,this);
					}
					ty++;
				}
			}
			return false;
		}


		// add small traps with little room to move, only when wide or tall
		if (level>15 && Globals.getRandom(100)>80 && (r.w<=r.h>>1 || r.h<=r.w>>1)) {
			i=(r.w*r.h)>>3;
			while (i>0) {
				tx = r.x + Globals.getRandom(r.w);
				ty = r.y + Globals.getRandom(r.h);
				if (!isSolid(tx,ty)) {
					if (Globals.getRandom(100)>50) Monster.addMonster(9,-tx,-ty,12,null,this); else Monster.addMonster(9,-tx,-ty,13,null,this);
				}
				i--;
			}

			return false;
		}

		if (level>3  && r.h<5 && r.w>6 && (SpriteSet!=13 && SpriteSet!=12 && SpriteSet!=14)) {
			for (int x=r.x;x<r.x+r.w-2;x++) {
				for (int y=r.y;y<r.y+r.h-2;y++) {
					if (!isSolid(x,y)) {
						Monster.addMonster(9,-x,-y,6,r,this);
					}
				}
			}

			return false;
		}



		// add 1 avatar?
		if (!r.hasTeleporter && (r.w*r.h>=7 && r.w*r.h<=18) && Globals.getRandom(100)>70 && !addedAvatarRoom) {
			boolean doAddAvatar=false;

			j=16;
			i=2;

			while (!doAddAvatar && j>0) {
				i=Globals.getRandom(m_Avatar.avatarRandom.length);
				i=m_Avatar.avatarRandom[i];	// pick 'em by chance..

				if (i==1 || i==3) {
					if (SpriteSet!=13 && SpriteSet!=12) doAddAvatar=true; else doAddAvatar=false;
				}else doAddAvatar=true;

				// add avatars that haven't been spawned recently
				if (avatarTypeSpawnedLast[i]>level-5) {
					doAddAvatar=false;
				}

				if (i==5 && level>44) doAddAvatar=false;
				if (i==4 && gameType==gameTypeCOOP) doAddAvatar=false;

				j--;
			}


			// only add one avatar once per dungeon
			if (doAddAvatar) {
				clearRoom(r);
				tx=r.x + (r.w>>1);
				ty=r.y + (r.h>>1);
				Monster.addMonster(4,-tx,-ty,i,r,this);
				put(tx,ty,11);
				addRandomScenery(r);	// add some random stuff to place
				avatarTypeSpawnedLast[i]=level;
				addedAvatarRoom=true;
				Globals.debug(".....placed avatar:"+i);
				return true;
			}

		}


		// SKULL TO SHOOT AT???
		if (r.w>8 && r.h>8  && (r.w<10 || r.h<10)) {
			tx=r.x + (r.w>>1)-2;
			ty=r.y + (r.h>>1);

			Monster.addMonster(1,-tx,-ty,35,r,this);
			putarea(tx,ty-1,5,2,11);

			Globals.debug(".....added skull statue");
			return false;
		}



		if ((r.w<5 && r.h<5) && (r.isSecretArea || Globals.getRandom(100)>90 || SpriteSet==12) ) {

			// add little stuff to tiny rooms..
			for (j=0;j<8;j++) {
				tx=r.x + (Globals.getRandom(r.w));	// 0 to r.w-1
				ty=r.y + (Globals.getRandom(r.h-1));	// never at top
				tx2= Globals.getRandom(m_Scenery.placableAtRandom.length);

				if (!isSolid(tx,ty)) {
					Monster.addMonster(1,-tx,-ty,m_Scenery.placableAtRandom[tx2],r,this);
					put(tx,ty,11);
				}
			}
		}
		return drawRoom;
	}


	public final void addSpikePit(DungeonRoom r) {
		int tx, ty;
		boolean trap=false;

		for (tx=r.x;tx<=r.x + r.w;tx++) {
			if (tx%4<2) trap=false; else trap=true;

			for (ty=r.y;ty<=r.y+r.h;ty++) {
				if (ty%2==0) trap=!trap;
				if (!isSolid(tx,ty)) {
					if (trap) Monster.addMonster(9,tx<<4,ty<<4,5,r,this);else Monster.addMonster(9,tx<<4,ty<<4,4,r,this);
				}
			}
		}

	}



	public final void fillRoomWithSpecialTiles(DungeonRoom r, int tileType) {
		int tx, ty;

		for (tx=r.x;tx<=r.x + r.w;tx++) {
			for (ty=r.y;ty<=r.y+r.h;ty++) {
				if (!isSolid(tx,ty)) Monster.addMonster(9,tx<<4,ty<<4,tileType,r,this);
			}
		}

	}




	public final void addRandomScenery(DungeonRoom r) {
		int tx,ty,itemType;

		for (int count=0;count<8;count++) {
			tx=r.x + (Globals.getRandom(r.w));	// 0 to r.w-1
			ty=r.y + (Globals.getRandom(r.h-1));	// never at top
			itemType=Globals.getRandom(m_Scenery.placableAtRandom.length);

			if (!isSolid(tx,ty) && m_Scenery.placableAtRandom[itemType]!=24) {
				Monster.addMonster(1,-tx,-ty,m_Scenery.placableAtRandom[itemType],r,this);
				put(tx,ty,11);
			}
		}

	}


	public final void clearRoom(DungeonRoom r) {
		int tx,ty;
		for (tx=r.x;tx<r.x+r.w;tx++) {
			for (ty=r.y;ty<r.y+r.h;ty++) {
				put(tx,ty,0);
			}
		}
	}


    public final void addMonsters(DungeonRoom dungeonroom, int depth, boolean lockedRoom) {
        int treasureTries;
        if (SpriteSet != 14 && SpriteSet != 13) {
            tx = dungeonroom.x + Globals.getRandom(4);
            int countedTorches = 0;
            while (tx < dungeonroom.x + dungeonroom.w) {
                ty = dungeonroom.y;
                if (isWall(tx, ty) && !isWall(tx, ty + 1)) {
                    countedTorches++;
                    Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                } else {
                    ty++;
                    if (isWall(tx, ty) && !isWall(tx, ty + 1)) {
                        countedTorches++;
                        Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                    }
                }
                ty += dungeonroom.h;
                if (isSolid(tx, ty) && !isSolid(tx, ty - 1)) {
                    countedTorches++;
                    Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                } else {
                    ty--;
                    if (isSolid(tx, ty) && !isSolid(tx, ty - 1)) {
                        countedTorches++;
                        Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                    }
                }
                tx += Globals.getRandom(4) + 1;
            }
            if (countedTorches < 4) {
                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h);
                if (!isSolid(tx, ty)) {
                    if (Globals.getRandom(100) > 50) {
                        Monster.addMonster(1, -tx, -ty, 27, null, this);
                    } else {
                        Monster.addMonster(1, -tx, -ty, 17, null, this);
                    }
                    put(tx, ty, 11);
                }
            }

        }
        if (level > 20 && dungeonroom.w > 4 && dungeonroom.h > 4 && (Globals.getRandom(100) > 85 || SpriteSet == 10)) {
            tx = dungeonroom.x + (dungeonroom.w >> 1);
            ty = dungeonroom.y + (dungeonroom.h >> 1);
            if (!isSolid(tx, ty)) {

                Monster.addMonster(1, -tx, -ty, 22, dungeonroom, this);
                put(tx, ty, 11);
            }
            Globals.debug("....added flamepilar");
        } else if (dungeonroom.w > 5 && dungeonroom.h > 5 && Globals.getRandom(100) > 80) {

            tx = dungeonroom.x + 2;
            ty = dungeonroom.y + 2;
            if (!isSolid(tx, ty)) {
                Monster.addMonster(1, -tx, -ty, 4, dungeonroom, this);
                put(tx, ty, 11);
            }
            tx = dungeonroom.x + dungeonroom.w - 2;
            ty = dungeonroom.y + dungeonroom.h - 2;
            if (!isSolid(tx, ty)) {
                Monster.addMonster(1, -tx, -ty, 4, dungeonroom, this);
                put(tx, ty, 11);
            }
            tx = dungeonroom.x + 2;
            ty = dungeonroom.y + dungeonroom.h - 2;
            if (!isSolid(tx, ty)) {
                Monster.addMonster(1, -tx, -ty, 4, dungeonroom, this);
                put(tx, ty, 11);
            }
            tx = dungeonroom.x + dungeonroom.w - 2;
            ty = dungeonroom.y + 2;
            if (!isSolid(tx, ty)) {
                Monster.addMonster(1, -tx, -ty, 4, dungeonroom, this);
                put(tx, ty, 11);
            }
        }
        if (SpriteSet != 13 && SpriteSet != 14) {
            if (dungeonroom.w < 8 && dungeonroom.h < 8) {
                int sceneryPieces = (dungeonroom.w * dungeonroom.h) >> 2;
                while (sceneryPieces > 0) {
                    tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                    ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                    tx2 = countSolidSurrounding(tx, ty);
                    if (!isSolid(tx, ty) && tx2 >= 3) {
                        ty2 = m_Scenery.placableAtRandom[Globals.getRandom(m_Scenery.placableAtRandom.length)];
                        Monster.addMonster(1, -tx, -ty, ty2, dungeonroom, this);

                        put(tx, ty, 11);
                    }
                    sceneryPieces--;
                }
            }
        }
        // Both branches give the full area, and the shift halves it, so a 6x6 room makes 18
        // attempts. lockedRoom changes only the chance test below.
        if (lockedRoom) {
            treasureTries = dungeonroom.w * dungeonroom.h;
        } else {
            treasureTries = dungeonroom.w * dungeonroom.h;
        }
        treasureTries >>= 1;
        while (treasureTries > 0) {
            // Without lockedRoom, a 6x6 room passes when getRandom(80) < 18. With lockedRoom, any room
            // of 8 tiles or more always passes.
            if ((!lockedRoom && Globals.getRandom(80) < (dungeonroom.w * dungeonroom.h) >> 1) || (lockedRoom && Globals.getRandom(8) < dungeonroom.w * dungeonroom.h)) {

                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                if (!isSolid(tx, ty)) {
                    Monster.addMonster(3, tx << 4, ty << 4, -1, dungeonroom, this);
                    put(tx, ty, 11);
                }
            }
            treasureTries--;
        }
        if (isExplorationLevel && dungeonroom.w * dungeonroom.h < 10) {
            return;
        }
        // spawnWeight is a weighted budget rather than a head count: heavier spawns charge more, such as 16
        // for case 4 and 10 for cases 9 and 10.
        int spawnWeight = 0;

        // spawnRounds counts down once per round that found a free tile, so small rooms get fewer tries.
        int spawnRounds = dungeonroom.w * dungeonroom.h * 2;
        int maxAmount;
        if (level < 30) {
            maxAmount = level % 2;
        } else {
            maxAmount = level % 6;
        }
        maxAmount += 24;
        // missesLeft counts rounds in a row that found no free tile. Four such rounds end the loop.
        int missesLeft = 4;
        while (spawnRounds > 0 && spawnWeight < maxAmount && missesLeft > 0) {
            missesLeft--;
            int tileTries = 8;

            while (tileTries > 0) {
                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                if (!isSolid(tx, ty)) {
                    blocker:
                    {
                        tx <<= 4;
                        tx += 2;
                        ty <<= 4;
                        ty += 2;
                        int roll = Globals.getRandom(18);
                        switch (roll) {
                            case 0:

                                if (level < 9 || Globals.getRandom(100) > 90) {
                                    Monster.addMonster(0, tx, ty, 0, dungeonroom, this);
                                    spawnWeight++;
                                    break blocker;
                                }

                                break;
                            case 1:

                                if (SpriteSet != 12) {
                                    if (level > 3 || Globals.getRandom(100) > 95 || SpriteSet == 10) {
                                        Monster.addMonster(0, tx, ty, 1, dungeonroom, this);
                                        spawnWeight += 2;
                                        break;
                                    }

                                }
                                break;
                            case 2:

                                if ((Globals.getRandom(100) > 80 && level > 2) || Globals.getRandom(100) > 98) {
                                    Monster.addMonster(6, tx, ty, 0, dungeonroom, this);
                                    spawnWeight += 2;
                                    break;
                                }

                                break;
                            case 3:

                                if ((level > 3 && level < 6) || Globals.getRandom(100) > 92 || SpriteSet == 12) {
                                    Monster.addMonster(7, tx, ty, 0, dungeonroom, this);
                                    spawnWeight++;
                                    break blocker;
                                }

                                break;
                            case 4:

                                if ((level > 3 && Globals.getRandom(100) > 98) || Globals.getRandom(100) > 98) {
                                    if (level < 4 && SpriteSet != 2) {
                                        Monster.addMonster(8, tx, ty, Globals.getRandom(2), dungeonroom, this);
                                        spawnWeight += 16;
                                        break;
                                    }
                                }
                                break;
                            case 5:

                                if (Globals.getRandom(100) > 95) {
                                    Monster.addMonster(1, -(tx >> 4), -(ty >> 4), 11, dungeonroom, this);
                                    spawnWeight++;
                                    break blocker;
                                }
                                break;
                            case 6:

                                if (Globals.getRandom(100) > 80 && level > 3) {
                                    Monster.addMonster(9, -(tx >> 4), -(ty >> 4), 1, dungeonroom, this);
                                    spawnWeight++;
                                    break blocker;
                                }
                                break;
                            case 7:

                                if (Globals.getRandom(100) > 80 || SpriteSet == 10) {
                                    if (SpriteSet != 14 && SpriteSet != 12) {
                                        if (level > 6 || Globals.getRandom(100) > 96) {
                                            Monster.addMonster(0, tx, ty, 2, dungeonroom, this);
                                            spawnWeight++;
                                            break blocker;
                                        }
                                    }
                                }
                                break;
                            case 8:

                                if (level < 10 || Globals.getRandom(100) > 96 || SpriteSet == 12) {
                                    // a small group of one to four
                                    missesLeft = Globals.getRandom(4);
                                    missesLeft++;
                                    while (missesLeft > 0) {
                                        Monster.addMonster(0, tx, ty, 3, dungeonroom, this);
                                        missesLeft--;
                                    }
                                    spawnWeight++;
                                    break blocker;
                                }
                                break;
                            case 9:

                                if ((level > 12 && Globals.getRandom(100) > 90) || (level > 6 && level < 12 && Globals.getRandom(100) > 98)) {
                                    Monster.addMonster(0, tx, ty, 9, dungeonroom, this);
                                    spawnWeight += 10;
                                    break;
                                }
                                break;
                            case 10:

                                if ((level > 20 && Globals.getRandom(100) > 75) || (level > 16 && Globals.getRandom(100) > 95)) {
                                    Monster.addMonster(0, tx, ty, 10, dungeonroom, this);
                                    spawnWeight += 10;
                                    break;
                                }

                                break;
                            case 11:

                                if ((level > 14 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92)) {
                                    Monster.addMonster(0, tx, ty, 4, dungeonroom, this);
                                    spawnWeight += 2;
                                    break;
                                }
                                break;
                            case 12:

                                if ((level > 10 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92) || SpriteSet == 12) {
                                    Monster.addMonster(0, tx, ty, 5, dungeonroom, this);
                                    spawnWeight += 3;
                                    break;
                                }

                                break;
                            case 13:

                                if (level > 28 && Globals.getRandom(100) > 90) {
                                    Monster.addMonster(0, tx, ty, 11, dungeonroom, this);
                                    spawnWeight += 4;
                                    break;
                                }

                                break;
                            case 14:

                                if (level > 10 && Globals.getRandom(100) > 90 || level > 3 && level < 10 && Globals.getRandom(100) > 98) {
                                    if (Globals.getRandom(100) > 50) {
                                        Monster.addMonster(9, tx, ty, 12, dungeonroom, this);
                                        spawnWeight++;
                                        break;
                                    } else {
                                        Monster.addMonster(9, tx, ty, 13, dungeonroom, this);

                                        spawnWeight++;
                                        break;
                                    }
                                } else {
                                    spawnWeight++;
                                    break;
                                }
                            case 16:

                                if (level <= 20 && SpriteSet != 12 && SpriteSet != 13 && !(level > 10 && Globals.getRandom(100) > 98))
                                    break;


                                Monster.addMonster(12, tx, ty, 0, dungeonroom, this);
                                put(tx >> 4, ty >> 4, 10);
                                spawnWeight++;
                                break;
                            case 17:

                                if (level <= 30 && SpriteSet != 12 && SpriteSet != 13 && !(level > 10 && Globals.getRandom(100) > 98))
                                    break;


                                Monster.addMonster(0, tx, ty, 7, dungeonroom, this);
                                spawnWeight++;
                                break;
                            default:
                                break;
                        }
                    }
                    // Resetting missesLeft here also restores it after case 8, which used it as a group
                    // counter and left it at 0.
                    missesLeft = 4;
                    tileTries = 0;
                    spawnRounds--;
                } else tileTries--;
            }

        }
    }

    public final void findExitSpot(DungeonRoom tr) {
        possibleSpotX = -1;
        possibleSpotY = -1;
        int spotX;
        int spotY;
        // walk from outside the chosen side towards the room until the next tile is free
        switch (Globals.getRandom(4)) {
            case 0:
                if (tr.w > 2) {
                    spotX = tr.x + 1 + Globals.getRandom(tr.w - 2);
                } else spotX = tr.x + Globals.getRandom(tr.w);
                spotY = tr.y - 1;
                while (isSolid(spotX, spotY + 1) && spotY < tr.y + tr.h) {
                    spotY++;
                }

                if (isSolid(spotX - 1, spotY) && isSolid(spotX + 1, spotY) && isSolid(spotX, spotY)) {
                    possibleSpotX = spotX;
                    possibleSpotY = spotY;

                    if (isWall(spotX, spotY + 1)) {
                        put(spotX, spotY + 1, 0);
                    }
                    done = true;
                }

                break;
            case 1:
                if (tr.h > 2) {
                    spotY = tr.y + 1 + Globals.getRandom(tr.h - 2);
                } else spotY = tr.y + Globals.getRandom(tr.h);
                spotX = tr.x + tr.w + 1;
                while (isSolid(spotX - 1, spotY) && spotX > tr.x) {
                    spotX--;
                }
                if (isSolid(spotX, spotY - 1) && isSolid(spotX, spotY + 1) && isSolid(spotX, spotY)) {
                    possibleSpotX = spotX;
                    possibleSpotY = spotY;
                    if (isWall(spotX - 1, spotY)) {
                        put(spotX - 1, spotY, 0);
                    }
                    done = true;
                }

                break;
            case 2:
                if (tr.w > 2) {
                    spotX = tr.x + 1 + Globals.getRandom(tr.w - 2);
                } else spotX = tr.x + Globals.getRandom(tr.w);
                spotY = tr.y + tr.h + 1;
                while (isSolid(spotX, spotY - 1) && spotY > tr.y) {
                    spotY--;
                }
                if (isSolid(spotX - 1, spotY) && isSolid(spotX + 1, spotY) && isSolid(spotX, spotY) && !isSolid(spotX, spotY - 1)) {
                    possibleSpotX = spotX;
                    possibleSpotY = spotY;

                    if (isWall(spotX, spotY - 1)) {
                        put(spotX, spotY - 1, 0);
                    }
                    done = true;
                }

                break;
            case 3:
                if (tr.h > 2) {
                    spotY = tr.y + 1 + Globals.getRandom(tr.h - 2);
                } else spotY = tr.y + Globals.getRandom(tr.h);
                spotX = tr.x - 1;
                while (isSolid(spotX + 1, spotY) && spotX < tr.x + tr.w) {
                    spotX++;
                }
                if (isSolid(spotX, spotY - 1) && isSolid(spotX, spotY + 1) && isSolid(spotX, spotY)) {
                    possibleSpotX = spotX;
                    possibleSpotY = spotY;
                    if (isWall(spotX + 1, spotY)) {
                        put(spotX + 1, spotY, 0);
                    }
                    done = true;
                }

                break;

        }

    }

    public final void addMagicDoorAtExit(DungeonRoom room, int targetID) {
        addMagicDoorAtAlternate(room, targetID);
        if (room.directionExit < 0) return;
        Globals.debug(".....addMagicDoorAtExit:index:" + room.arrayIndex + " prevID:" + room.previousRoom + " - directionExit:" + room.directionExit);
        int doorID;
        switch (room.directionExit) {
            case 0:

                tx = room.corridorExit;
                ty = room.y - 2;
                doorID = Monster.addMonster(2, -tx, -ty, 16, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;
                break;
            case 1:
                tx = room.x + room.w + 2;
                ty = room.corridorExit;
                doorID = Monster.addMonster(2, -tx, -ty, 17, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;


                break;
            case 2:
                tx = room.corridorExit;
                ty = room.y + room.h + 2;
                doorID = Monster.addMonster(2, -tx, -ty, 18, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
            case 3:
                tx = room.x - 2;
                ty = room.corridorExit;
                doorID = Monster.addMonster(2, -tx, -ty, 19, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
        }
    }

    public final void addMagicDoorAtAlternate(DungeonRoom room, int targetID) {
        if (room.directionAlternate < 0) return;
        Globals.debug(".....addMagicDoorAtAlternate:index:" + room.arrayIndex + " prevID:" + room.previousRoom + " - directionAlternate:" + room.directionAlternate);
        int doorID;
        switch (room.directionAlternate) {
            case 0:

                tx = room.corridorAlternate;
                ty = room.y - 2;
                doorID = Monster.addMonster(2, -tx, -ty, 16, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;
                break;
            case 1:
                tx = room.x + room.w + 2;
                ty = room.corridorAlternate;
                doorID = Monster.addMonster(2, -tx, -ty, 17, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;


                break;
            case 2:
                tx = room.corridorAlternate;
                ty = room.y + room.h + 2;
                doorID = Monster.addMonster(2, -tx, -ty, 18, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
            case 3:
                tx = room.x - 2;
                ty = room.corridorAlternate;
                doorID = Monster.addMonster(2, -tx, -ty, 19, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
        }
    }

    public final void addMagicDoorAtEntry(DungeonRoom room, int targetID) {
        if (room.directionEntry < 0) return;
        Globals.debug(".....addMagicDoorAtEntry:index:" + room.arrayIndex + " prevID:" + room.previousRoom + " - directionEntry:" + room.directionEntry);
        int doorID;
        switch (room.directionEntry) {
            case 0:

                tx = room.corridorEntry;
                ty = room.y - 2;
                doorID = Monster.addMonster(2, -tx, -ty, 16, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;
                break;
            case 1:
                ty = room.corridorEntry;
                tx = room.x + room.w + 2;
                doorID = Monster.addMonster(2, -tx, -ty, 17, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;


                break;
            case 2:
                tx = room.corridorEntry;
                ty = room.y + room.h + 2;
                doorID = Monster.addMonster(2, -tx, -ty, 18, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
            case 3:
                ty = room.corridorEntry;
                tx = room.x - 2;
                doorID = Monster.addMonster(2, -tx, -ty, 19, room, this);
                Monster.monsterList[doorID].myQuestID = targetID;

                break;
        }
    }

    /**
     * Makes up to three tries at a random free tile in roomList[index]. Returns -1 if all three
     * land on solid tiles. moreTypes widens the monster type range from 6 values to 11.
     */
    public final int spawnMonster(int index, boolean moreTypes) {
        int newMonsterID = -1;
        int mtype = moreTypes ? Globals.getRandom(11) : Globals.getRandom(6);
        DungeonRoom room = roomList[index];
        int tries = 3;
        while (tries > 0) {
            int spawnX = room.x + Globals.getRandom(room.w);
            int spawnY = room.y + Globals.getRandom(room.h);
            if (!isSolid(spawnX, spawnY)) {
                newMonsterID = Monster.addMonster(0, -spawnX, -spawnY, mtype, room, this);
                tries = 0;
            } else {
                tries--;
            }
        }
        return newMonsterID;
    }

    public final void placeTutorialAvatar(int instantShowTutorialNumber, DungeonRoom room) {
        boolean added = false;
        int tries = 128;
        while (!added && tries > 0) {
            if (room.w > 4 && room.h > 4) {
                tx = room.x + 2 + Globals.getRandom(room.w - 4);
                ty = room.y + 2 + Globals.getRandom(room.h - 4);
            } else {
                tx = room.x + 1 + Globals.getRandom(room.w - 1);
                ty = room.y + 1 + Globals.getRandom(room.h - 1);
            }
            if (!isSolid(tx, ty)) {
                questCurrent = questID;
                int avatarID = Monster.addMonster(4, -tx, -ty, 7, room, this);
                put(tx, ty, 10);
                Monster.monsterList[avatarID].strength = instantShowTutorialNumber;
                setQuestTarget(questCurrent, 1);
                setQuestType(questCurrent, 98);
                questID++;
                questCurrent = -1;
                Globals.debug(".....tutorial added:" + instantShowTutorialNumber);
                added = true;
            }
            tries--;
        }
        if (!added) Globals.debug("[WARN] no tutorial dude placed");

    }
}
