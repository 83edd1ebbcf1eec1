/*
 * Keeps one player's persistent profile and moves it to and from libGDX Preferences. The profile
 * holds audio, display, touch, keyboard and gamepad settings, best scores, experience, collection
 * progress, unlocks and achievements. loadSettings and saveSettings walk the same fields with
 * matching key names and add the same subset of integers into a running checksum: save stores it,
 * and load recomputes it to set CRCcheckPassed. Game saves go to a second preferences file, named
 * from the profile plus a suffix for solo or co-op, and carry World's static run state with one or
 * two Player objects. Several progress arrays are static, so every PlayerProfile instance shares
 * them and each load overwrites them.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerProfile {


	/**
	 * Achievement ids; each one indexes unlockedAchievements and picks a pair in achievementsInfo.
	 * A_MAX is the count and the loop bound for loading and saving, so a new id must come before
	 * it and raise it.
	 */
	public final static int A_ELFLEVEL5 = 0;
	public final static int A_WARIORLEVEL5 = 1;
	public final static int A_WIZARDLEVEL5 = 2;
	public final static int A_VALKYRIELEVEL5 = 3;
	public final static int A_MAGICBOOK = 4;
	public final static int A_REBORN = 5;
	public final static int A_MAZERUNNER = 6;
	public final static int A_DUNGEONCRAWLER = 7;
	public final static int A_DUNGEONLOVER = 8;
	public final static int A_DUNGEONTOURIST = 9;
	public final static int A_DUNGEONDWELLER = 10;
	public final static int A_GLADIATOR = 11;
	public final static int A_COINCOLLECTOR = 12;
	public final static int A_UNDERWORLD = 13;
	public final static int A_TREEHUGGER = 14;
	public final static int A_QUESTMASTER = 15;
	public final static int A_INFORMED = 16;
	public final static int A_ENLIGHTENED = 17;
	public final static int A_LIBRARIAN = 18;
	public final static int A_LOOTMASTER = 19;
	public final static int A_KINGLOOT = 20;
	public final static int A_EGYPTIAN = 21;
	public final static int A_THECOLD = 22;
	public final static int A_FIREFIST = 23;
	public final static int A_SOULSWORD = 24;
	public final static int A_THUNDERCLAW = 25;
	public final static int A_THIEF = 26;
	public final static int A_MAGE = 27;
	public final static int A_BARBARIAN = 28;
	public final static int A_PALADIN = 29;
	public final static int A_FIREWALKER = 30;
	public final static int A_MAX = 31;

	/**
	 * Title and description pairs in id order: the title of id n sits at index 2n and its
	 * description at 2n+1, so A_GLADIATOR (11) reads entries 22 and 23. The 31 pairs must stay
	 * aligned with the A_ constants.
	 */
	static final String[] achievementsInfo = {
			"Elf level 5", "Level up the Elf to level 5",
			"Warrior level 5", "Level up the Warrior to level 5",
			"Wizard level 5", "Level up the wizard to level 5",
			"Valkyrie level 5", "Level up valkyrie to level 5",
			"Magic book collector", "Collect all shards of a magic spell",
			"Reborn", "Use an afterlife rune",
			"Maze runner","Defeat a minotaur",
			"Dungeon crawler", "Reach dungeon 10",
			"Dungeon lover", "Reach dungeon 30",
			"Dungeon tourist", "Become level 10 player",
			"Dungeon dweller", "Become level 20 player",
			"Gladiator", "Surive an arena room",
			"Coin collector", "Find a coin room",
			"Underworld", "Enter a sewer level",
			"Tree hugger", "Enter the forest",
			"Quest master", "Complete all quests once",
			"Informed", "Complete your first bestiary info",
			"Enlightened", "Complete your bestiary",
			"Librarian", "Complete all magic books",
			"Loot master", "Reach player level 5",
			"King loot", "Find King loot's lair",
			"Egyptian", "Defeat a Scarab queen",
			"The cold", "Enter the snow area",
			"Fire fist", "Use the fire fist",
			"Soul sword", "Use the sould sword",
			"Thunder claw", "Use the thunder claw",
			"Thief", "Collect all thief hero cards",
			"Mage", "Collect all mage hero cards",
			"Barbarian", "Collect all barbarian hero cards",
			"Paladin", "Collect all paladin hero cards",
			"Fire walker", "Walk on fire"

	};

	/**
	 * Static, so these arrays are shared by every PlayerProfile and the last loadSettings call
	 * wins. The bestiary and magic book counts are added into the checksum.
	 */
	static final int[] bestiaryFoundCount = new int[64];
	static final int[] magicBookFoundCount  = new int[8];
	static final boolean[] dungeonProgressUnlocked = new boolean[16];
	static final int[] characterStartLevel = new int[8];
	static final boolean[] characterUnlocks = new boolean[8];
	static final int[] heroCardCount = new int[8];
	/**
	 * Per-index upper values paired with heroCardCount by position; both arrays have eight
	 * entries.
	 */
	static final int[] heroCardCountMax = {4,6,4,8,10,24,12,16};

	/**
	 * Stored in the game save under sglc, not in the settings; clearGamefile resets it to zero in
	 * the file.
	 */
	int saveGameLoadCount;
	int bestScore;
	int bestDungeon;
	int bestLoadCount =0;
	int bestScoreHard;
	int bestDungeonHard;
	int bestLoadCountHard =0;

	int bestScoreSurvive;
	int bestDungeonSurvive;

	int playerXPLevel;
	int playerXPpoints;
	int playerAverageLevel;
	int playerAverageGames;

	boolean useMusic;
	boolean useSFX;
	public boolean useFullscreen;
	public int storedWindowedModeID;
	int musicVolume;
	int soundVolume;
	int ambientVolume;
	int brightness;
	/**
	 * Touch control positions; -999 in an x or y marks a position that has not been placed, which
	 * is also the default on load.
	 */
	int[] stickX = new int[6];
	int[] stickY = new int[6];
	int touchSense =1;
	boolean fixedStick;

	/**
	 * Sixteen key bindings, each defaulting to -1 on load and each added to the checksum.
	 */
	int[] keyboardSettings = new int[16];
	/**
	 * Twelve gamepad bindings per controller, allocated in the constructor; -999 means unbound.
	 */
	int[] controller1;
	int[] controller2;
	int gamepadDeadzone;

	boolean[] animations = new boolean[24];
	boolean[] questTypesCompleted = new boolean[21];
	/**
	 * Length 31 must stay at least A_MAX, since load and save loop up to A_MAX.
	 */
	static final boolean[] unlockedAchievements = new boolean[31];
	int unlockedAchievementsCount;


	/**
	 * Result of the last loadSettings checksum comparison; this class only logs it.
	 */
	boolean CRCcheckPassed;

	/**
	 * These defaults last only until loadSettings runs, which uses its own fallbacks, such as 3
	 * for music volume when the key is absent.
	 */
	public PlayerProfile() {
		stickX[0] = -999;
		stickY[0] =-999;
		controller1= new int[12];
		controller2= new int[12];
		musicVolume =4;
		soundVolume =7;
		ambientVolume =5;
	}

	/**
	 * generic mark one quest to being completed
	 */
	public final void setQuestTypeCompleted(int whichQuest) {
		// Indices of 21 or more are ignored.
		if (whichQuest<questTypesCompleted.length) {
			questTypesCompleted[whichQuest] =true;
		}
	}

	/**
	 * check if all quest types in questTypesCompleted array have been completed
	 */
	public final boolean allQuestTypeCompleted() {
		// Starts true and is cleared at the first incomplete entry, where the loop stops, so the
		// result is true only if all 21 flags are set.
		boolean isFullCompleted = true;

		for(int a =0; a<questTypesCompleted.length; a++) {
			if (questTypesCompleted[a]==false) {
				isFullCompleted=false;
				break;
			}
		}

		return isFullCompleted;

	}

	/**
	 * load settings, high scores...
	 * in the process, we also add up all variables and calculate a CRC value to compare with the stored one
	 */
	public final void loadSettings(String profileName) {

		// Running sum of the XP values, key bindings, bestiary counts and magic book counts, the
		// same fields saveSettings adds, so the two totals can match.
		int CRC = 0;

		Globals.debug("loadsettings()");
		Preferences prefs = Gdx.app.getPreferences(profileName);

		// Only logs; the defaults come from the fallback argument of each get call below.
		if (!prefs.contains("usemusic")) {
			Globals.debug(".....creating default settings");

		}

		useMusic = prefs.getBoolean("usemusic", true);
		useSFX = prefs.getBoolean("usesfx", true);
		useFullscreen = prefs.getBoolean("useFullscreen", false);
		storedWindowedModeID = prefs.getInteger("storedWindowedModeID", 2 );

		musicVolume = prefs.getInteger("musicvolume", 3);
		ambientVolume = prefs.getInteger("ambientvolume", 5);

		// Without a stored value the default depends on platform: 0 on desktop, 20 elsewhere. A
		// stored value is clamped to 0..30, so 45 loads as 30 and -5 as 0.
		if (!prefs.contains("brightness")) {

			brightness =0;

			if (!Globals.isDesktop) {
				brightness = 20;
			}


		} else{
			brightness = prefs.getInteger("brightness", 0);

			if (brightness>30) { brightness =30; }
			if (brightness<0) { brightness =0; }
		}

		soundVolume = prefs.getInteger("soundvolume", 7);

		bestScore = prefs.getInteger("bestScoreb", 1);
		bestDungeon = prefs.getInteger("bestDungeonb", 1);
		bestLoadCount = prefs.getInteger("bestLoadCountb", 0);

		bestScoreHard = prefs.getInteger("bestScoreHardb", 1);
		bestDungeonHard = prefs.getInteger("bestDungeonHardb", 1);
		bestLoadCountHard = prefs.getInteger("bestLoadCountHardb", 0);

		bestScoreSurvive = prefs.getInteger("bestScoreSurviveb", 1);
		bestDungeonSurvive = prefs.getInteger("bestDungeonSurviveb", 1);

		playerXPLevel = prefs.getInteger("plxpc", 1);
		playerXPpoints = prefs.getInteger("plxpptsc", 0);
		playerAverageLevel = prefs.getInteger("plavgd", 0);
		playerAverageGames = prefs.getInteger("plavgcd", 0);

		Globals.debug("averagelevel:" + playerAverageLevel + "  games:"+ playerAverageGames);
		Globals.debug("XPlevel: "+ playerXPLevel +"    XP points:"+ playerXPpoints);

		// An int sum that overflows wraps the same way here and in saveSettings, so equal inputs
		// still give equal totals.
		CRC = CRC+ playerXPLevel + playerXPpoints + playerAverageLevel + playerAverageGames;

		// load GAMEPAD settings
		for(int a=12; --a>=0;) {


			// The loop counts 11 down to 0. When controller 1 has a binding, a missing controller2
			// key falls back to that same value; otherwise controller 2 stays -999 unless stored.
			controller1[a] = prefs.getInteger("controller1" + a, -999);

			if (controller1[a] != -999) {
				controller2[a] = prefs.getInteger("controller2" + a, controller1[a]);
			} else {
				controller2[a] = prefs.getInteger("controller2" + a, -999);
			}
		}

		gamepadDeadzone = prefs.getInteger("deadzone", 4);

		// load from file touch screen position settings if used
		for(int a=6; --a>=0;) {

			// All six slots are loaded, though resetControls only places slots 0 to 3.
			stickX[a] = prefs.getInteger("stickx" + a, -999);
			stickY[a] = prefs.getInteger("sticky" + a, -999);
		}

		touchSense = prefs.getInteger("touchSense", 1);
		fixedStick = prefs.getBoolean("fixedStick", true);


		// With no stored bindings each of the 16 entries adds -1, so a fresh profile with XP level
		// 1 and every other counted value 0 sums to -15.
		for(int a=16; --a>=0;) {
			keyboardSettings[a] = prefs.getInteger("kbSettings" + a, -1);
			CRC+= keyboardSettings[a];
		}


		for(int a=0;a<bestiaryFoundCount.length;a++) {
			bestiaryFoundCount[a] = prefs.getInteger("bestiaryFoundCount"+a, 0);
			CRC+= bestiaryFoundCount[a];
		}

		for(int a=0;a<magicBookFoundCount.length;a++) {
			magicBookFoundCount[a] = prefs.getInteger("magicBookFoundCount"+a, 0);
			CRC+= magicBookFoundCount[a];
		}

		// This boolean array, the start levels, animations, quests, unlocks, hero cards and
		// achievements below are not added to the checksum.
		for(int a=0;a<dungeonProgressUnlocked.length;a++) {
			dungeonProgressUnlocked[a] = prefs.getBoolean("dungeonProgressUnlocked"+a, false);
		}

		for(int a=0;a<characterStartLevel.length;a++) {
			characterStartLevel[a] = prefs.getInteger("characterStartLevel"+a, 1);
		}

		for(int a=0;a<animations.length;a++) {
			animations[a] = prefs.getBoolean("animations"+a, false);
		}

		for(int a=0;a<questTypesCompleted.length;a++) {
			questTypesCompleted[a] = prefs.getBoolean("qtc"+a, false);
		}


		// Stored flags are read, but slots 0 to 3 are then forced true, so the first four
		// characters are unlocked after every load.
		for(int a=0;a<characterUnlocks.length;a++) {
			characterUnlocks[a] = prefs.getBoolean("ucr"+a, false);
			if (a<4) {
				characterUnlocks[a] = true;
			}
		}


		for(int a=0;a<heroCardCount.length;a++) {
			heroCardCount[a] = prefs.getInteger("herocc"+a, 0);
		}

		// Bounded by A_MAX rather than the array length.
		for(int a=0; a<A_MAX;a++) {
			unlockedAchievements[a] = prefs.getBoolean("achieved"+a, false);
		}

		// The stored sum lives under this key. Only a positive stored value is compared; a missing
		// key (-1), zero or any negative value passes, so the fresh-profile sum of -15 passes
		// without a comparison. A positive value passes only when it equals the recomputed sum.
		int oldCRC = prefs.getInteger("LastMinuteEvent", -1);
		CRCcheckPassed=false;
		if (oldCRC>0) {
			if (oldCRC==CRC) {
				CRCcheckPassed=true;
			}  else {
				CRCcheckPassed=false;
			}
		} else {
			CRCcheckPassed=true;
		}

		if (CRCcheckPassed) {
			Globals.debug(".....PlayerProfile:load() CRC valid");
		} else {
			Globals.debug(".....PlayerProfile:load() CRC not valid");
		}
	}

	/**
	 * save all settings, high scores etc.
	 * in the process, we also add up all variables and save a CRC
	 */
	public final void saveSettings(String profileName) {
		Globals.debug("savesettings()");
		// Writes to the same preferences file that loadSettings reads; every key name here must
		// match the one used there.
		Preferences prefs = Gdx.app.getPreferences(profileName);

		prefs.putBoolean("usemusic", useMusic);
		prefs.putBoolean("usesfx", useSFX);
		prefs.putBoolean("useFullscreen", useFullscreen);

		prefs.putInteger("storedWindowedModeID", storedWindowedModeID );

		prefs.putInteger("musicvolume", musicVolume);
		prefs.putInteger("ambientvolume", ambientVolume);
		prefs.putInteger("brightness", brightness);
		prefs.putInteger("soundvolume", soundVolume);

		prefs.putInteger("bestScoreb", bestScore);
		prefs.putInteger("bestDungeonb", bestDungeon);
		prefs.putInteger("bestLoadCountb", bestLoadCount);

		prefs.putInteger("bestScoreHardb", bestScoreHard);
		prefs.putInteger("bestDungeonHardb", bestDungeonHard);
		prefs.putInteger("bestLoadCountHardb", bestLoadCountHard);

		prefs.putInteger("bestScoreSurviveb", bestScoreSurvive);
		prefs.putInteger("bestDungeonSurviveb", bestDungeonSurvive);

		prefs.putInteger("plxpc", playerXPLevel);
		prefs.putInteger("plxpptsc",playerXPpoints);
		prefs.putInteger("plavgd",playerAverageLevel);
		prefs.putInteger("plavgcd",playerAverageGames);

		// Rebuilt from the current fields using the same members as loadSettings; addition order
		// does not change the total.
		int CRC =0;


		CRC = CRC+ playerXPLevel +playerXPpoints +playerAverageLevel +playerAverageGames;


		// Counts 5 down to 0, writing all six slots including any still at -999.
		for(int a=6; --a>=0;) {
			prefs.putInteger("stickx" + a, stickX[a]);
			prefs.putInteger("sticky" + a, stickY[a]);
		}

		prefs.putInteger("touchSense", touchSense);
		prefs.putBoolean("fixedStick", fixedStick);

		for(int a=16; --a>=0;) {
			prefs.putInteger("kbSettings"+a, keyboardSettings[a]);
			CRC+= keyboardSettings[a];
		}

		for(int a=12; --a>=0;) {
			prefs.putInteger("controller1"+a, controller1[a]);
			prefs.putInteger("controller2"+a, controller2[a]);
		}

		prefs.putInteger("deadzone", gamepadDeadzone);


		for(int a=0;a<bestiaryFoundCount.length;a++) {
			prefs.putInteger("bestiaryFoundCount"+a, bestiaryFoundCount[a]);
			CRC+= bestiaryFoundCount[a];
		}

		for(int a=0;a<magicBookFoundCount.length;a++) {
			prefs.putInteger("magicBookFoundCount"+a, magicBookFoundCount[a]);
			CRC+= magicBookFoundCount[a];
		}

		for(int a=0;a<dungeonProgressUnlocked.length;a++) {
			prefs.putBoolean("dungeonProgressUnlocked"+a, dungeonProgressUnlocked[a]);
		}

		for(int a=0;a<characterStartLevel.length;a++) {
			prefs.putInteger("characterStartLevel"+a, characterStartLevel[a]);
		}

		for(int a=0;a<questTypesCompleted.length;a++) {
			prefs.putBoolean("qtc"+a, questTypesCompleted[a]);
		}

		for(int a=0;a<animations.length;a++) {
			prefs.putBoolean("animations"+a, animations[a]);
		}

		for(int a=0;a<characterUnlocks.length;a++) {
			prefs.putBoolean("ucr"+a, characterUnlocks[a]);
		}

		for(int a=0;a<heroCardCount.length;a++) {
			prefs.putInteger("herocc"+a, heroCardCount[a]);
		}

		for(int a=0; a<A_MAX;a++) {
			prefs.putBoolean("achieved"+a, unlockedAchievements[a]);
		}

		// Stored after every field that feeds it; flush then writes all puts to storage, and
		// without it the changes stay in memory only.
		prefs.putInteger("LastMinuteEvent", CRC);
		prefs.flush();

		Globals.debug(".....PlayerProfile:saved()");
	}

	/**
	 * reset the touch screen controls
	 */
	public final void resetControls(int screenW, int screenH) {

		// Places four touch buttons 24 units left, right, above and below a centre at (36,
		// buttonPosy + 12). For a screen 480 high buttonPosy is 408, giving (12,420), (60,420),
		// (36,396) and (36,444). Slots 4 and 5 keep their values.
		int buttonPosy = screenH - 48 - 24;

		this.stickX[0] = 12;
		this.stickY[0] = buttonPosy+12;

		this.stickX[1] = 60;
		this.stickY[1] = buttonPosy+12;

		this.stickX[2] = 36;
		this.stickY[2] = buttonPosy - 12;

		this.stickX[3] = 36;
		this.stickY[3] = buttonPosy + 36;

	}


	/**
	 * check if either the coop or single player game save file exists
	 */
	public final boolean hasSavedGamefile(String profileName,boolean loadCoop){

		Preferences prefs;

		// Solo and co-op runs use separate preferences files named from the profile plus a suffix.
		if (loadCoop) {
			// load it from that coop filename

			prefs = Gdx.app.getPreferences(profileName +"csvg");

		} else {
			// load it from the solo filename

			prefs = Gdx.app.getPreferences(profileName +"svg");
		}

		// True only when the savegame flag exists and is true. clearGamefile sets the flag false,
		// so a cleared file reports no save even though its other keys remain.
		if (!prefs.contains("savegame")) {
			return false;
		}

		if (prefs.getBoolean("savegame", false) ==false) {
			return false;
		}


		return true;
	}


	public final void loadGamefile(World world,Player firstPlayer,String profileName) {
		// Solo form; passing a null second player selects the solo file.
		loadGamefile(world,firstPlayer, profileName,null);
	}

	/**
	 * load a saved game
	 */
	public final void loadGamefile(World world,Player firstPlayer,String profileName, Player secondPlayer) {

		Globals.debug("loadGamefile()");

		Preferences prefs;

		// Only whether a second player is given decides which file is read, matching the choice
		// saveGamefile makes.
		if (secondPlayer != null) {
			// load it from that coop filename
			prefs = Gdx.app.getPreferences(profileName +"csvg");

		} else {
			// load it from the solo filename
			prefs = Gdx.app.getPreferences(profileName +"svg");
		}


		// Checks only that the key exists, not its value, and returns with every field unchanged
		// when it is missing.
		if (!prefs.contains("savegame")) {
			Globals.debug("\t\tno load file found");
			return;
		}

		saveGameLoadCount = prefs.getInteger("sglc", 0);

		Globals.debug("\t\t saveGameloadcount:"+saveGameLoadCount);


		// Run state is written to static World fields.
		World.gameType = prefs.getInteger("gt", 0);
		World.level = prefs.getInteger("l", 1);
		World.loadGameCount = prefs.getInteger("lgc", 1);
		// Falls back to the level read just above, so that line must run first.
		World.visualLevel = prefs.getInteger("vl", World.level);
		World.seedX = prefs.getInteger("sx", 1);
		World.seedY = prefs.getInteger("sy", 1);
		World.seedZ = prefs.getInteger("sz", 1);
		World.SpriteSet = prefs.getInteger("sps", 0);
		World.score = prefs.getInteger("s", 0);
		World.coins = prefs.getInteger("c", 0);
		World.purpleGems = prefs.getInteger("p", 0);
		World.blueGems = prefs.getInteger("b", 0);

		World.lootGrabbed = prefs.getInteger("lg", 0);
		World.monsterSlayed = prefs.getInteger("ms", 0);

		Globals.debug("\t seeds:"+World.seedX +","+World.seedY+","+World.seedZ+"  spriteset:"+World.SpriteSet);

		// Fixed count of 64 entries; World.slayedMonsterTypes must be at least that long, and
		// saveGamefile writes the same 64 keys.
		for(int a=0;a<64;a++) {
			World.slayedMonsterTypes[a] = prefs.getInteger("slm"+a, 0);
		}


		// Merges instead of replacing: each entry keeps the larger of the current and stored
		// counts, so a stored 2 leaves a current 3 unchanged while a stored 5 raises it to 5.
		for(int a=0; a<World.foundMagicBooks.length;a++) {
			int storedCount = prefs.getInteger("fmb"+a, 0);
			if (storedCount>World.foundMagicBooks[a]) {
				// only overwrite if the value is greater
				World.foundMagicBooks[a] = storedCount;
			}
		}


		// The party must be set before setBaseLife and setAvatar run. maxLife and life are read
		// afterwards, so stored values take precedence over anything those calls set, and life
		// falls back to the maxLife just loaded.
		firstPlayer.characterParty[0] = prefs.getInteger("cp0", 0);
		firstPlayer.characterParty[1] = prefs.getInteger("cp1", 1);

		firstPlayer.setBaseLife();
		firstPlayer.setAvatar();


		firstPlayer.maxLife = prefs.getInteger("ml", 320);
		firstPlayer.life = prefs.getInteger("lf", firstPlayer.maxLife);
		firstPlayer.continueStep = prefs.getInteger("cc", 0);
		firstPlayer.continueCount = prefs.getInteger("cct", 0);

		// Two characters per player. The inner bound uses row 0's length for both rows, so the
		// item arrays must be rectangular.
		for(int a=0; a<2;a++) {

			firstPlayer.characterLevel[a] = prefs.getInteger("chl"+a, 0);
			firstPlayer.characterExperienceLevel[a] = prefs.getInteger("chel"+a, 0);
			firstPlayer.characterexperienceLevelUp[a] = prefs.getInteger("chelu"+a, 0);

			for(int b=0; b< firstPlayer.characterItems[0].length;b++) {
				firstPlayer.characterItems[a][b] = prefs.getInteger("chi"+a+"."+b, 0);
				firstPlayer.characterItemsLife[a][b] = prefs.getInteger("chil"+a+"."+b, 0);
				firstPlayer.characterItemsLifeMax[a][b] = prefs.getInteger("chilm"+a+"."+b, 0);
			}

			firstPlayer.isCarrying[a] = prefs.getBoolean("icar"+a, false);

		}


		// The second player's data uses the same keys with a pl2 prefix, in the same co-op file.
		if (secondPlayer != null) {

			secondPlayer.characterParty[0] = prefs.getInteger("pl2cp0", 0);
			secondPlayer.characterParty[1] = prefs.getInteger("pl2cp1", 1);
			secondPlayer.setBaseLife();
			secondPlayer.setAvatar();

			secondPlayer.maxLife = prefs.getInteger("pl2ml", 320);
			secondPlayer.life = prefs.getInteger("pl2lf", secondPlayer.maxLife);
			secondPlayer.continueStep = prefs.getInteger("pl2cc", 0);
			secondPlayer.continueCount = prefs.getInteger("pl2cct", 0);


			for(int a=0; a<2;a++) {

				secondPlayer.characterLevel[a] = prefs.getInteger("pl2chl"+a, 0);
				secondPlayer.characterExperienceLevel[a] = prefs.getInteger("pl2chel"+a, 0);
				secondPlayer.characterexperienceLevelUp[a] = prefs.getInteger("pl2chelu"+a, 0);

				for(int b=0; b< secondPlayer.characterItems[0].length;b++) {

					secondPlayer.characterItems[a][b] = prefs.getInteger("pl2chi"+a+"."+b, 0);
					secondPlayer.characterItemsLife[a][b] = prefs.getInteger("pl2chil"+a+"."+b, 0);
					secondPlayer.characterItemsLifeMax[a][b] = prefs.getInteger("pl2chilm"+a+"."+b, 0);

				}

				secondPlayer.isCarrying[a] = prefs.getBoolean("pl2icar"+a, false);

			}


		}

	}

	/**
	 * clear savegame file, effectively deleting it
	 */
	public final void clearGamefile(String profileName,boolean loadCoop ) {

		Globals.debug("clearGamefile()");

		Preferences prefs;

		if (loadCoop) {
			// load it from that coop filename
			prefs = Gdx.app.getPreferences(profileName +"csvg");
		} else {
			// load it from the solo filename
			prefs = Gdx.app.getPreferences(profileName +"svg");
		}

		// Marks the slot empty and resets the load count without removing any other keys; flush
		// persists the change.
		prefs.putBoolean("savegame", false);
		prefs.putInteger("sglc",0);
		prefs.flush();

	}

	public final void saveGamefile(World world,Player firstPlayer,String profileName) {
		// Solo form; the null second player makes the save go to the svg file.
		saveGamefile(world, firstPlayer,profileName,null);
	}

	/**
	 * saved current game progress to be restored at a later time
	 */
	public final void saveGamefile(World world,Player firstPlayer,String profileName,Player secondPlayer) {

		Globals.debug("saveGamefile()");

		Preferences prefs;

		if (secondPlayer!=null) {
			// save game for CO-OP mode
			prefs = Gdx.app.getPreferences(profileName +"csvg");
		} else {
			// savegame for SINGLE PLAYER
			prefs = Gdx.app.getPreferences(profileName +"svg");
		}

		// This is the flag that hasSavedGamefile and loadGamefile look for; a later clearGamefile
		// sets it false.
		prefs.putBoolean("savegame", true);
		prefs.putInteger("sglc", saveGameLoadCount);

		prefs.putInteger("gt",World.gameType);
		prefs.putInteger("l",World.level);
		prefs.putInteger("lgc",World.loadGameCount);
		prefs.putInteger("vl",World.visualLevel);
		prefs.putInteger("sx",World.seedX);
		prefs.putInteger("sy",World.seedY);
		prefs.putInteger("sz",World.seedZ);
		prefs.putInteger("sps",World.SpriteSet);
		prefs.putInteger("s",World.score);
		prefs.putInteger("c",World.coins);
		prefs.putInteger("p",World.purpleGems);
		prefs.putInteger("b",World.blueGems);
		prefs.putInteger("lg",World.lootGrabbed);
		prefs.putInteger("ms",World.monsterSlayed);

		Globals.debug("\t seeds:"+World.seedX +","+World.seedY+","+World.seedZ);


		// The same fixed 64 entries that loadGamefile reads back.
		for(int a=0;a<64;a++) {
			prefs.putInteger("slm"+a, World.slayedMonsterTypes[a]);
		}


		for(int a=0; a<World.foundMagicBooks.length;a++) {
			prefs.putInteger("fmb"+a, World.foundMagicBooks[a]);
		}

		prefs.putInteger("ml", firstPlayer.maxLife);
		prefs.putInteger("lf", firstPlayer.life);
		prefs.putInteger("cc", firstPlayer.continueStep);
		prefs.putInteger("cct", firstPlayer.continueCount);

		// Key names here must match those in loadGamefile; a renamed key would load its default
		// instead.
		prefs.putInteger("cp0", firstPlayer.characterParty[0]);
		prefs.putInteger("cp1", firstPlayer.characterParty[1]);

		for(int a=0; a<2;a++) {

			prefs.putInteger("chl"+a, firstPlayer.characterLevel[a]);
			prefs.putInteger("chel"+a, firstPlayer.characterExperienceLevel[a]);
			prefs.putInteger("chelu"+a, firstPlayer.characterexperienceLevelUp[a]);


			for(int b=0; b<firstPlayer.characterItems[0].length;b++) {

				prefs.putInteger("chi"+a+"."+b, firstPlayer.characterItems[a][b]);
				prefs.putInteger("chil"+a+"."+b, firstPlayer.characterItemsLife[a][b]);
				prefs.putInteger("chilm"+a+"."+b, firstPlayer.characterItemsLifeMax[a][b]);

			}

			prefs.putBoolean("icar"+a, firstPlayer.isCarrying[a]);

		}


		// Keys get the pl2 prefix, and a solo save writes none of them.
		if (secondPlayer != null) {
			// this is a game with 2 players

			prefs.putInteger("pl2ml", secondPlayer.maxLife);
			prefs.putInteger("pl2lf", secondPlayer.life);
			prefs.putInteger("pl2cc", secondPlayer.continueStep);
			prefs.putInteger("pl2cct", secondPlayer.continueCount);

			prefs.putInteger("pl2cp0", secondPlayer.characterParty[0]);
			prefs.putInteger("pl2cp1", secondPlayer.characterParty[1]);

			for(int a=0; a<2;a++) {

				prefs.putInteger("pl2chl"+a, secondPlayer.characterLevel[a]);
				prefs.putInteger("pl2chel"+a, secondPlayer.characterExperienceLevel[a]);
				prefs.putInteger("pl2chelu"+a, secondPlayer.characterexperienceLevelUp[a]);

				for(int b=0; b<secondPlayer.characterItems[0].length;b++) {

					prefs.putInteger("pl2chi"+a+"."+b, secondPlayer.characterItems[a][b]);
					prefs.putInteger("pl2chil"+a+"."+b, secondPlayer.characterItemsLife[a][b]);
					prefs.putInteger("pl2chilm"+a+"."+b, secondPlayer.characterItemsLifeMax[a][b]);

				}

				prefs.putBoolean("pl2icar"+a, secondPlayer.isCarrying[a]);

			}

		}

		// Nothing is persisted until this flush.
		prefs.flush();
	}


}
