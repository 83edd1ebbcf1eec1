/*
 * Holds the game's shared static data and helpers: text, character, bestiary and lighting tables
 * indexed by small integer constants, a fixed-size console log, a replayable pseudo-random table,
 * and degree-based trig tables. Callers must run initGlobals before getCos or getSin, because
 * until then both tables hold Java's default zeros. fillRandomTable must run before seeded draws;
 * the same three seeds always rebuild the same 60000 values and rewind the read position, so draws
 * can be replayed. Log writers add lines at the last slot and shift older lines toward index 0.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;

import java.util.Random;

public class Globals {
	/**
	 * The prop* values are column indices into each bestiaryData row, in the order its comment
	 * lists; for example bestiaryData[0][propSpeed] is 4 for the skeleton and
	 * bestiaryData[19][propEncounterCount] is 1.
	 */
	public static final int propXoffset=0;
	public static final int propYoffset=1; 
	public static final int propW=2; 
	public static final int propH=3; 
	public static final int propEncounterCount=4; 
	public static final int propDanger=5; 
	public static final int propSpeed=6; 
	
	/**
	 * Only the Gdx console output in debug depends on this flag; debug adds to consoleLog whether
	 * it is true or false.
	 */
	public static boolean DEBUGGING=true;
	/**
	 * These platform flags all start false and are not set by any code in this class.
	 */
	public static boolean isDesktop=false;
	public static boolean isAndroid=false;
	public static boolean isAndroidTV=false;
	public static boolean isIOS=false;
	
	/**
	 * Directions run clockwise from UP, so adding 1 modulo 4 turns right, e.g. LEFT (3) becomes UP
	 * (0).
	 */
	public static final int UP = 0;
	public static final int RIGHT = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3; 
	
	/**
	 * The SCOREBOARD_* values index this array; SCOREBOARD_MAX is the highest valid index (2), not
	 * the entry count.
	 */
	public static final String[] SCOREBOARDNAMES={"ranked players","top scorers","survival arena"};
	public static final int SCOREBOARD_RANKINGS=0;
	public static final int SCOREBOARD_SCORES=1;
	public static final int SCOREBOARD_SURVIVAL=2;
	public static final int SCOREBOARD_MAX=2;

	/**
	 * Each row holds seven ints and is picked by level type per its trailing comment, with row 0
	 * as the defaults; there are 14 rows, indices 0 to 13.
	 */
	public static final int[][] ambientLight={{180,133,153,163, 0,0,0},	//legacy, defaults
		{240, 64, 64, 96, 0,0,0},		//grassy level
		{140,190, 71, 22, 23, 14, 6},	//dark night level
		{240,168, 51, 92, 42, 38, 23},	//ground tileset level
		{240,248,163, 13,  0,  0,0},	//orange-grass, new background
		{240,169, 51, 92,  0,  0,0},	//red-ground, new background
		{180,133,163,153,  0,  0,0},	//red
		{180, 72, 59, 57,  0,  0,0},	//charcoal
		{100, 68,163,183,  0,  0,0},	//blue
		{120,247,163,128, 39,  0,0},	//green
		{180, 57, 59, 72,  0,  0,0},	//abertzale
		{120,128,163,248, 35, 36,46},	//snowland
		{240,179,255,204, 77,108,75},	//magiclands
		{320,255,255,255,255,255,255}
	};
	/**
	 * The two rows of four ids together hold each character id 0 to 7 exactly once; for example
	 * row 0 is ELF, WIZARD, THIEF and MAGE by the CHAR_* values.
	 */
	public static final int[][] characterIDS={
		{ 0, 2, 4, 5},
		{ 1, 3, 6, 7}
	};
	/**
	 * CHAR_* values index characterName, characterInfo, characterStatistics and
	 * characterXPUpgradeMultiplier, which all have eight entries in this same order.
	 */
	public static final int CHAR_ELF=0;
	public static final int CHAR_WARRIOR=1;
	public static final int CHAR_WIZARD=2;
	public static final int CHAR_VALKYRIE=3;
	public static final int CHAR_THIEF=4;
	public static final int CHAR_MAGE=5;
	public static final int CHAR_BARBARIAN=6;
	public static final int CHAR_PALADIN=7;
	
	public static final String[] characterName={"ELF","WARRIOR","WIZARD","VALKYRIE","THIEF","MAGE","BARBARIAN","PALADIN"};
	public static final String[] characterInfo={
		"his arrows can pierce multiple enemies at once and his speed allows him to run over floor spikes",
		"his strength allows him to receive less damage from everything", 
		"all magic becomes stronger with a good wizard in your party",
		"her powers allow her to sence items and hidden passages",
		"can sneak past enemies and spots hidden passages",
		"her fire powers allow her to cross fire pits",
		"with his powerful smash he can destroy metal doors and wall spikes",
		"weakest of all, but she has the power to heal your party at a slow pace"
	};
	
	//health,strength,magic,special 1/0,special modifier(skill point),speed
	public static final int[][] characterStatistics={
		{5, 4, 2, 1, 0, 90},	//elf
		{1, 5, 5, 1, 17, 100},	//warrior
		{1, 4, 2, 5, 19, 70},	//wizard
		{4, 2, 3, 3, 18, 90},	//valkyrie
		{3, 3, 4, 2, 0, 80},		//thief
		{1, 5, 1, 5, 0, 80},		//mage
		{2, 5, 5, 0, 0, 100},	//barbarian
		{5, 3, 3, 1, 0, 100}	//paladin
		};
	
	/**
	 * One multiplier per character in CHAR_* order, e.g. index 6 (barbarian) is 1 and index 5
	 * (mage) is 5.
	 */
	public static final int[] characterXPUpgradeMultiplier={4,2,3,2,4,5,1,2};
	
	/**
	 * The log keeps the newest line at index 1023 and the oldest at index 0; slots start as null
	 * until addLogLine pushes text into them or clearLog fills them with empty strings.
	 */
	public static String[] consoleLog=new String[1024];
	/**
	 * Set to the last index, 1023; no method in this class reads or changes it.
	 */
	public static int consoleLogTop=consoleLog.length-1;
	
	/**
	 * Entries match the numbered comments, 0 to 8; entries 0 to 3 repeat specialInfoEvents 47 to
	 * 50, the range that startDice and startDiceCount select.
	 */
	public static final String[] diceInfo={
		"full health restored",					//0	
		"you lost some health",					//1
		"all characters gain XP",				//2
		"@ gains XP",							//3
		"you lost half health",					//4
		"@ gains a level",						//5
		"all charcaters level up",				//6
		"@ loses XP",							//7
		"all characters lose XP"				//8
	};
	
	
// events and special info
	// INFO EVENTS
	public static final String[] specialInfoEvents={
		"heroes of loot 2 - alpha build",//0
		"a secret area",//1
		"out of arrows!",//2
		"running out of arrows!",//3
		"a locked gate",//4
		"you found @",//5
		"a hidden room nearby",//6
		"i sense an item of importance",//7
		"arrows..",//8
		"must go west",//9
		"must go east",//10
		"must go north",//11
		"must go south",//12
		"elf",//13
		"warrior",//14
		"wizard",//15
		"valkyrie",//16
		"need $ @",//17
		"a big statue",//18
		"a switch triggered",//19
		"you died",//20
		"this is not moving..",//21
		"too heavy for me!",//22
		"switch needs something heavy",//23
		"battle: monster spawner",//24
		"battle: rocko",//25
		"buy @ for $ ",//26
		"nothing happens",//27
		"this @ costs $",//28
		"who has a key?",//29
		"level up!",//30
		"need more coins",//31
		"replace old 1 with new 2",//32
		"inventory full",//33
		//shopkeep triggers
		"welcome to my shop!",//34
		"bad for business I tell ya",//35
		"stinking demon creatures..",//36
		"stop googling, buy some!",//37
		"want me to roll the dice?",//38
		"my motto: items for loot!",//39
		//goldy
		"Want to climb down my ponytail to the forest for $ ~b and skip a level?",//40
		"I can help you get to the magical forest and skip a level, for only $ ~b",//41
		//whitewizard,
		"strangers! you need healing?|For only $ ~p I heal you!",//42
		"go away!|healing costs are $ ~p",//43
		//sewer knight
		"should I show you the sewer entrance for $ ~b ? it also skips a level!",//44
		"there are hidden sewer entrances to skip levels, but I need $ ~b to show you",//45
		//badwitch
		"get out of my castle !",//46
		//dice
		"full health restored",//47
		"you lost health",	//48		
		"all characters gain XP",//49
		"@ gains XP",	//50	
		//special shop illusion
		"a shop",//51
		"quest completed",//52
		//quests parsing types
		"rocko",//53
		"flamehead",//54
		"skullking",//55
		"minotaur",//56
		//avatar strings
		"strange magic seems to have locked this ^5gate^0!",	//57
		"the gate is locked, there MUST be a ^5KEY^0 somewhere... HIHI!",	//58
		"this door is protected and really needs a sacrifice..",	//59
		"please find the key.. go search.. for hours and hours",//60
		"I think this is the end of the dungeon.. just give up!",//61
		//other
		"hodor! ... hodor!!!",	//62
		//afterlife
		"I found this magical shard, want to buy it for $ ~b ?",	//63
		"come back when you have $~b and I'll sell you some magic",//64
		//warp
		"I can warp you 8 levels and increase your XP for $~b",	//65
		"warp zones are not cheap.. come back if you have $~p",	//66
		//queen
		"Queen scara",	//67
		"like the cold? for $ ~p I'll show you how to skip 2 levels !",	//68
		"come back if you got $ ~p and I show you the snow path...",	//69
		"regeneration... is.. expensive.. $ ~p",	//70
		"get me $ ~p and I regenerate your friend",	//71
		
	};
	
// start indices into specialInfoEvents
	public static final int startShopKeeperBanter=34;
	/**
	 * These start* values are offsets into specialInfoEvents; only the dice group has a length
	 * constant here, e.g. startDice 47 with startDiceCount 4 covers entries 47 to 50, and the
	 * shopkeeper banter runs from 34 to 39 before Goldy's lines begin at 40.
	 */
	public static final int startAfterlifeSeller=63;
	public static final int startWarpzoneSeller=65;
	public static final int startBadwitch=46;
	public static final int startWhiteWizard=42;
	public static final int startDice=47;
	public static final int startDiceCount=4;
	public static final int startPrincessGoldy=40;
	public static final int startSewerKnight=44;
	public static final int startMimicBanter=57;
	public static final int startColdness=68;
	public static final int startCoopRegen=70;
	
	/**
	 * Lines are grouped by scene as the index comments mark, with the arena scene starting at
	 * entry 18 and the lair conversation at 30.
	 */
	public static final String[] animationText={
		"perfect!",	//0
		"guys I found us a new job",
		"are you sure about this?",		//2
		"just trust me",
		//4
		"my instinct is never wrong",
		"besides",
		"how bad can it be?",
		"...",	//7
		"here we go again!",	//8
		"a tiny blue box?",	//9
		"maybe bigger on the inside",
		"wait!",	//11
		"he is gone!",	//12
		"should we follow him?",	//13
		"I say yes",	//14
		"me too!",	//15
		"me three!",	//16
		"...!?",	//17
		//arena
		"you are about to enter....",//18
		"an arena room!",					//19
		"only one of you may enter",		//20
		"okay..",							//21
		"so we should make a decision",			//22
		"...",									//23
		"guys?",								//24
		"uh guys!?",							//25
		"...great",							//26
		"please do not shoot me",			//27
		"..seriously?.. stop it?",		//28
		"...",		//29
		"welcome to my lair !",				//30			
		"..uh.. thanks!?",					//31
		"ignore the mess..",				//32
		"it has been so long",				//33
		"since I had visitors!",			//34
		"..?",								//35
		"...",		//36
		"you expected a fight",				//37
		"didn't you?",						//38
		"..kinda..",						//39
		"I am sorry.. I just.. ",			//40
		"I do not want to fight",			//41
		"...",		//42
		"do you mind?",						//43
		"if it is loot you want, take it!",	//44
		"really?",		//45	
		"sure!",
		"take everything you can carry!",
		"..awesome!",						//48
		"but you have to promise me one thing",
		"what is that?",					//50
		"be my friend!",					//51
	};
	
// avatar hint lines
	public static final String[] avatarText={
		"the door is locked.. there must be a key somewhere",		//0
		"the only way to open this gate is slay the ^5rocko^0 who grabbed the key..",
		"this door is protected by an ^5altar^0, it needs a sacrifice",
		"<pressureplate>",											//3
		"there is a ^5monster-generator^0 nearby, we can't open this gate until it's destroyed",
		"<spikepit>",												//5
		"we must first put out the ^5fire^0 before opening this gate!",
		"weird, some of these candles are not lit..",				//7
		"magical ^5runes^0 are keeping this gate down",				//8
		"the gate is protected by a dark ^5magic totem^0",			//9
		"it is too dangerous to grab the key!",						//10
		"<switch>",												//11
		"there is a ^5heavy door^0 without a lock! there must be a way to open it..",
		"we hid the key in a ^5treasure^0 chests nearby",
		"with that ^5skullking^0 there we can not open this gate!",
		//15
		"this is NOT a labyrinth is it? because a ^5minotaur^0 took the key!",
		"there is a trigger nearby, but it is surrounded by flames",
		"the gate is locked, there MUST be a ^5KEY^0 somewhere... HIHI!",//17
		"this gate is opened with a ^5switch^0 ...but which one?",	//18
		"<protected room>",//19							
		"a ^5scarab queen^0 has nested nearby, kill her and we can safely open the gate"//20
	};
	
// bestiary entries
	public static final String[][] bestiaryName={					//enemy name			info text						weakness
			{"skeleton","they love to bite, mostly dangerous in large groups",							"melee"},//info 
			{"demon","they breath fire while staying at a distance",									"magic"},
			{"bombo","explode when near you or when hit. keep your distance",							"projectiles"},	//info
			{"rat","they come in big groups|easy to destroy",											"any"},	//info
			{"bat","fast flying. nasty biters and hard to avoid",										"projectiles"},//info
			{"cyclops","strong and angry, stay out of the hit radius",									"projectiles"},//info
			{"minotaur","dangerous at all times, no weakness for anything",								"nothing"},//info
			{"rocko","his smash and rock debris is dangerous",								"melee"},//info
			{"flamehead","keep your distance and watch out for his fire spawns",						"magic"},//info
			{"flame","small fire creatures throwing fireballs",											"magic"},
			{"spawner","magical statues spawning critters, smash them!",								"melee"},
			{"ghoul","can appear anywhere using black magic",											"magic"},//info
			{"goblin","they spawn rats from their backs",											"melee"},//info
			{"skullking","spawns many minion skulls at once", 											"melee"},
			{"skullbaby","fierce tiny skulls, usually spawned from a skullking",						"projectiles"},
			{"rotting","rotting meat pile, not dangerous but spawns worms", 							"melee"},
			{"worm","flesh eating worms. easy to kill but never come alone", 							"melee"},
			{"scarabs","fast and nasty biters. their shell functions as a hardened shield", 			"projectiles"},
			{"queen scara","the queen scarab", 															"magic"},
			{"king loot","the reason we are in this mess", 							"nothing"}
	};
		
	// order: xoffset, yoffset, w, h, encounter count, danger, speed (see prop* indices)
	public static final int[][] bestiaryData={
			{309,12, 9,  9,100,1,4},	// skeleton: 
			{179,13,12, 10,100,2,2},
			{340,13, 9, 12,100,1,2},	// bombo
			{446,91, 7,  4,100,1,2},	//rat
			{339,52,12, 12,100,1,3},	//bat
			{290,294,18,18,100,3,1},	//cyclops
			{399,293,24,21,100,4,2},	//minotaur
			{236,  2,22,22,100,4,1},	//rocko
			{237,137,22,24,100,4,2},	//flamehead
			{179, 61,12,11,100,2,1},	//flame projectile
			{422,129,16,20,100,2,0},	//spawner
			{307,201,10,11,100,2,3},	//ghoul
			{267,365,12,11,100,3,1},	//goblin 12
			{345,378,18,18,100,5,1},	//skullking
			{468,96,6,6,   100,3,5},	//skullbaby
			{236,401,19,18,100,0,0},	//rotting-body
			{276,410,16,8, 100,3,4},	//worms
			{382,359,12,8, 100,4,4},	//scarab
			{382,397,23,16,100,3,4},	//scarab queen
			{238,567,20,17,1,0,0}		//lootking
	};

	// unseeded random, independent of the seeded table
	public static Random randomGenerator = new Random();
	/**
	 * Holds the most recent generator output; fillRandomTable resets it to 1 so the table depends
	 * only on the three seeds.
	 */
	static int randw = 1;
	/**
	 * The length 60000 must match the loop bound in fillRandomTable and the wrap point in
	 * getRandomSeeded(int).
	 */
	private static int[] randomTable = new int[60000];
	/**
	 * Chooses the source in getRandom; Java keeps field and method names apart, so this flag can
	 * share its name with getRandomSeeded(int).
	 */
	public static boolean getRandomSeeded=true;

	// fills the random table using an xorshift generator
	public static void fillRandomTable(int seed1, int seed2, int seed3){
		// Resetting the carried state here makes a refill with the same seeds give a table
		// identical to the previous one.
		randw = 1;
		int k;
		int oldRandw;
		int l;
		for (l=0;l<60000;l+=1){
			// xorshift step: k = seed1 ^ (seed1 << 11), then the new value is k ^ (k >> 8) ^ old ^
			// (old >> 19); >> is arithmetic, so stored values can be negative.
			k=(seed1^(seed1<<11));
			oldRandw=randw;
			randw=(k^(k>>8))^((oldRandw>>19)^oldRandw);
			randomTable[l]=randw;
			// The three seeds shift down one place and the previous output becomes seed3, so each
			// output feeds the next three steps.
			seed1=seed2;seed2=seed3;
			seed3=oldRandw;
		}
		// Rewinding the read position makes draws after a refill start at table entry 0, so
		// identical seeds give identical draw sequences.
		randomNextInt=0;
	}

	public static int getRandomSeeded(int maxNumber) {
		// The table entry is reduced with %; a maxNumber of 0 throws ArithmeticException.
		int value=randomTable[randomNextInt]%maxNumber;
		randomNextInt++;
		// The index wraps after 60000 draws, so the seeded sequence repeats from entry 0.
		if (randomNextInt==60000) randomNextInt=0;
		return value;
	}

	public static int randomNextInt=0;

	/**
	 * With the flag set, each call consumes one table entry; otherwise it draws from
	 * randomGenerator, whose nextInt throws IllegalArgumentException when maxNumber is not
	 * positive.
	 */
	public static int getRandom(int maxNumber) {
		if (getRandomSeeded) {
			return getRandomSeeded(maxNumber);
		}else{
			return randomGenerator.nextInt(maxNumber);
		}
	}

	/**
	 * Ignores getRandomSeeded, so it never advances randomNextInt and leaves the seeded sequence
	 * untouched.
	 */
	public static int getRandomForcedUnseeded(int maxNumber) {
		return randomGenerator.nextInt(maxNumber);
	}





	/**
	 * One entry per whole degree from 0 to 359, filled only by initGlobals.
	 */
	public static double cosTable[] = new double[360];
	public static double sinTable[] = new double[360];

	/**
	 * Every message is also routed through addLog, so '|' in s splits it into separate log lines.
	 */
	public static final void debug(String s){
		if (DEBUGGING) Gdx.app.log("opdebug", s);
		addLog(s);
	}

	/**
	 * Appends to the newest line instead of adding a new one, so nothing shifts.
	 */
	public static final void append(String s){
		consoleLog[consoleLog.length-1]+=s;
	}

	public static final void initGlobals(){
		for(int i=0; i<360; i++) {
			cosTable[i] = Math.cos(Math.toRadians(i)); 
			sinTable[i] = Math.sin(Math.toRadians(i)); 
		}
	}


	/**
	 * The angle must be non-negative: % keeps the sign in Java, so 450 maps to 90, but -90 would
	 * be used as an array index as is.
	 */
	public static final double getCos(int angle){
		return cosTable[angle%360];
	}

	public static final double getSin(int angle){
		return sinTable[angle%360];
	}

	/**
	 * split drops trailing empty pieces, so "a|" adds one line, while "a||b" adds three lines with
	 * an empty one in the middle.
	 */
	public static final void addLog(String s){
		// handle | as carriage return
		String[] lines=s.split("\\|");
		for(int i=0; i<lines.length; i++){
			addLogLine(lines[i]);
		}
	}

	/**
	 * Each call copies entries 1 to 1023 down one slot, discarding the line at index 0, then
	 * stores s in the last slot.
	 */
	public static final void addLogLine(String s){
		int l=1;
		for (l=1;l<consoleLog.length;l++){
			consoleLog[l-1]=consoleLog[l];
		}
		consoleLog[consoleLog.length-1]=s;
	}

	/**
	 * Index 1023 returns the newest line; smaller indices return older ones.
	 */
	public static final String getLog(int index){
		return consoleLog[index];
	}

	/**
	 * The loop runs l from 1 to the array length inclusive and writes index l-1, so it covers
	 * every slot, 0 to 1023.
	 */
	public static final void clearLog(){
		int l=1;
		for (l=1;l<=consoleLog.length;l++){
			consoleLog[l-1]="";
		}
	}

	//in game tutorial
	public static final String[] tutorialGeneral={
			"__movement info__",		//0
			"__arena room_animation__",	//1
			"__teleporters_animation__",	//2
			"wow a real valkyrie in your party? I hear you see things other's can not.. amazing power!",//3
			"smashing things can give you experience or health.. also relieves stress!",	//4
			"warp doors make you skip a few levels, just make sure you are ready for those levels!",//5
			"__inventory__"					//6
	};

	/**
	 * The three input-specific arrays run parallel to tutorialGeneral with the same seven indices;
	 * entries 1 to 5 are empty, and the "||" in entry 0 yields a blank line when passed through
	 * addLog.
	 */
	public static final String[] tutorialKeyboard={
			"Move with ~d and shoot with ~4||Use the mouse for manual aiming",
			"",
			"",
			"",
			"",
			"",
			"press ~5 to open the inventory screen"
	};
	
	public static final String[] tutorialGamepad={
			"Move with ~d and shoot with ~4||Use the right-stick for manual aiming. Use ~3 or RT1 to swap characters",
			"",
			"",
			"",
			"",
			"",
			"press LT1 to open the inventory screen"
	};

	public static final String[] tutorialTouch={
			"Tap the left side of the screen to move and shoot with ~2 button. Use ~0 to swap characters",
			"",
			"",
			"",
			"",
			"",
			"Tap statusbar to open the inventory screen"
	};





	/**
	 * QUEST_* values 0 to 20 match avatarText indices, e.g. QUEST_MINOTAUR (15) selects the
	 * minotaur line, and QUEST_MAX (21) equals the number of avatarText entries.
	 */
	public static final int QUEST_FINDKEY=0;		//0
	public static final int QUEST_ROCKO=1;
	public static final int QUEST_ALTAR=2;			//2
	public static final int QUEST_PRESSUREPLATE=3;
	public static final int QUEST_SPAWNER=4;		//4
	public static final int QUEST_SPIKEPIT=5;
	public static final int QUEST_FLAMER=6;			//6
	public static final int QUEST_MAGICCANDLES=7;
	public static final int QUEST_GLYPHS=8;			//8
	public static final int QUEST_MAGICALTAR=9;
	public static final int QUEST_ARROWSWITCH=10;	//10
	public static final int QUEST_FLOORARROWSWITCH=11;
	public static final int QUEST_BOMBBLOCKS=12;	//12
	public static final int QUEST_MIMICROOM=13;
	public static final int QUEST_SKULLKING=14;	//14
	public static final int QUEST_MINOTAUR=15;
	public static final int QUEST_HELLROOM=16;	//16

	public static final int QUEST_MIMICAVATAR=17;
	public static final int QUEST_SWITCHERS=18;	//18
	public static final int QUEST_PROTECTEDROOM=19;
	public static final int QUEST_QUEENSCARAB=20;	//20
	public static final int QUEST_MAX=21;

	/**
	 * QUEST_TUTORIAL, QUEST_ROOMLURE and QUEST_EXIT lie outside 0 to QUEST_MAX, so they have no
	 * avatarText entry.
	 */
	public static final int QUEST_TUTORIAL=98;

	public static final int QUEST_ROOMLURE=99;

	public static final int QUEST_EXIT=97;

}
