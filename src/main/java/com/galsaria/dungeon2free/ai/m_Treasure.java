/*
 * Runs pickup items as static handlers over a shared Monster record. These cover loot lying in the
 * dungeon and priced shop wares, where a negative subType marks a shop item and its absolute value
 * is the item id used to index every table here. init resolves random ids and removes items nobody
 * can get. It then takes size, sprite and price from itemValues and starts loot bouncing. Each
 * update call moves the item (bounce or fly to the player), steps its sprite frames and handles
 * touch. Touching loot hands it to the player at once, while a shop item opens a buy or swap
 * dialog whose listener charges World.coins and removes the item.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.DungeonRoom;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.GUIListener;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.World;

public class m_Treasure {

	/**
	 * Values of item.aiState: default bounces and may switch to attractus, while stay-idle freezes
	 * animation and blocks pickup.
	 */
	public static final int aiDefault = 0;
	public static final int aiAttractus = 1;
	public static final int aiStayIdle = 2;
	
	/**
	 * Pseudo-ids replaced by getRandomItem inside init; a real shop item stores its negated id
	 * instead.
	 */
	public static final int I_RANDOMSHOPITEM = -2;
	public static final int I_RANDOM = -1;
	
	public static final int I_KEYTRIGGER = 0;
	public static final int I_KEY = 1;
	public static final int I_IDOL = 2;
	public static final int I_GLYPHUP = 3;
	public static final int I_GLYPHRIGHT = 4;
	public static final int I_GLYPHDOWN = 5;
	public static final int I_GLYPHLEFT = 6;
	public static final int I_WOODSHIELD = 7;
	public static final int I_MAXMAGIC = 7;
	
	public static final int I_METALSHIELD = 8;
	public static final int I_COPPERSHIELD = 9;
	public static final int I_TITANIUMSHIELD = 10;
	
	public static final int I_HEALINGPOTION = 11;
	public static final int I_XPPOTION = 12;
	public static final int I_SMALLHEALTHPOTION = 13;
	
	public static final int I_HOTBEAN = 14;
	public static final int I_DICE = 15;
	public static final int I_BOMB = 16;
	public static final int I_FIREFIST = 17;
	public static final int I_SOULSWORD = 18;
	public static final int I_THUNDERCLAW = 19;
	
	public static final int I_MAGICFREEZE = 20;
	public static final int I_MAGICLOOTATTRACTUS = 21;
	public static final int I_MAGICEXPERIMULTI = 22;
	public static final int I_MAGICGOLIATH = 23;
	public static final int I_MAGICINVINCIOUS = 24;
	public static final int I_MAGICPROTECTUS = 25;
	public static final int I_MAGICRANDOMONIUM = 26;
	public static final int I_MAGICTOTALUS = 27;
	
	public static final int I_MINOTAURCHAIN = 28;
	public static final int I_SPEEDFORCE = 29;
	public static final int I_LENSOFSECRETS = 30;
	public static final int I_COIN = 31;
	public static final int I_PURPLEGEM = 32;
	public static final int I_BLUEGEM = 33;
	public static final int I_COINBAG = 34;
	public static final int I_ARROW = 35;
	public static final int I_ARROWS = 36;
	public static final int I_FOOD = 37;
	
	public static final int I_MAXVALUE = 38;
	
	/**
	 * Indexed by positive item id, with slot 0 left empty for the key trigger; showPickupMessage
	 * reads it, so a new id needs an entry here at the same index.
	 */
	public static final String ItemNames[] = new String[] {"",
															"key", "idol", "rune", "rune", "rune", "rune",
															"wooden shield","metal shield","copper shield","titanium shield",
															"healing potion","experience potion","small healing potion",
															"hot bean","magic dice", "bomb", "fire fist","soul sword","thunder claw",
															"medusius","attractus","experiosus","goliath","invincious","protectus","randomonium","totalius",
															"minotaur chain","speed force","lens of secrets",
															"coin", "purple gem","blue gem","bag of coins",
															"one arrow","arrows",
															"food"
														};
	
														
	/**
	 * Parallel to ItemNames: the same index gives the same item's description.
	 */
	public static final String ItemInformation[] = new String[] {"",
															"unlocks a gate","weird idol figure, looks like it is misplaced", "looks like it is part of something bigger", "looks like it is part of something bigger", "looks like it is part of something bigger", "looks like it is part of something bigger",
															"a weak but usable shield","stronger than wooden shields","stronger than metal, weaker than titanium","strongest shield available",
															"big bottle of healing magic, restores your health","magical potion increases your experience","a one-sip healing potion",
															"restores some health, makes you poop fire","anything can happen with a magic dice","throw it near walls or monsters","adds the power of fireballs to the warrior","shoots demon eating souls from valkyrie's sword","generates killer lightning all around you",
															"freezes monsters in their place","will make nearby loot fly towards you","increase your experience as you walk","increases your strength temporarily","acts like a sort of futuristic shield","casts protective magic around you","casts a random spell at you","casts all spells at once",
															"slay a minotaur with just two hits","make your character run very fast","makes you see secret area's",
															"use it to buy new items","can be used for trading","can be used for trading","multiple coins at once",
															"..","..",
															"adds some extra health"
														};
	
	/**
	 * One row per scroll in id order from I_MAGICFREEZE, so row = id - I_MAGICFREEZE; each row is
	 * short name, title, description.
	 */
	public static final String ItemNamesSpecial[][] = {{"medusius","medusius stonius spell","collect these scrolls to make monsters stop moving for the duration of the spell"},
															{"attractus","loot attractucs spell","while holding this scroll all nearby loot will fly towards you"},
															{"experiosus","multi experiosus spell","the holder of the scroll will rapidly gain experience for the duration of the spell"},
															{"goliath","goliath","the magic on this scroll will increase your strength with every blow or shot"},
															{"invincious","invincious secondious","the holder of the scroll will be invincible to any attack for a short time"},
															{"protectus","protectus invokius spell","this scroll will throw a powerful protective magic circle around you"},
															{"randomonium","random magic spell","these magic scrolls have random outcomes, but never a negative one"},
															{"totalius","all magic at once","the scroll of all scrolls, it will give you all the magic there is for a brief moment"}
															};
	
	/**
	 * getRandomItem draws shop stock only from the first half of this list: 25 >> 1 = 12 entries,
	 * food through metal shield.
	 */
	public static final int buyableItems[] = new int[] {I_FOOD, I_DICE, I_MAGICFREEZE, I_MAGICEXPERIMULTI, I_MAGICGOLIATH, I_MAGICLOOTATTRACTUS, I_MAGICINVINCIOUS, I_MAGICPROTECTUS, I_MAGICRANDOMONIUM, I_MAGICTOTALUS, I_WOODSHIELD, I_METALSHIELD, I_COPPERSHIELD, I_TITANIUMSHIELD,
													I_HEALINGPOTION, I_XPPOTION, I_DICE, I_SMALLHEALTHPOTION, I_BOMB, I_FIREFIST, I_SOULSWORD, I_THUNDERCLAW, I_MINOTAURCHAIN, I_SPEEDFORCE, I_LENSOFSECRETS}; 
														
	/**
	 * Pool for getRandomChestItem, which rerolls scroll picks.
	 */
	public static final int treasureChestItems[] = new int[] {I_PURPLEGEM, I_BLUEGEM, I_KEY, I_HEALINGPOTION, I_XPPOTION, I_WOODSHIELD, I_METALSHIELD, I_BOMB,
																I_MAGICFREEZE, I_MAGICEXPERIMULTI, I_MAGICGOLIATH, I_MAGICLOOTATTRACTUS, I_HOTBEAN, I_MAGICINVINCIOUS, I_MAGICPROTECTUS, I_MAGICRANDOMONIUM, I_MAGICTOTALUS, 
																I_FIREFIST, I_SOULSWORD, I_THUNDERCLAW, I_MINOTAURCHAIN, I_SPEEDFORCE, I_LENSOFSECRETS}; 
	 
	public static final int veryRareQuestItems[] = new int[] {I_IDOL, I_GLYPHUP, I_GLYPHRIGHT, I_GLYPHDOWN, I_GLYPHLEFT};
														
	/*
	rarity, width, height, xoffset, yoffset, thin xoffset, thin yoffset, thin width, thin height, frontitem in avatar, price, multiple allowed, forced avatar, autouse item
	*/
	public static final int[][] itemValues = new int[][]{{0, 0,0,0  ,0  ,0  ,0  ,0 ,0 ,   0,0 ,0 , 0, 0},		//0
															{0, 12,10,123,21 ,175,21 ,3  ,10, 0, 25,1 ,0 , 0},	//key
															{0, 13,10,123,98 ,193,98 ,5  ,10, 0, 0 ,0 ,0 , 0},	//idol
															{0, 12,11,162,240,227,240,4  ,12, 0, 0 ,0 ,0 , 0},	//glyph up
															{0, 11,12,162,227,222,227,4  ,12, 0, 0 ,0 ,0 , 0},	//glyph right
															{0, 12,11,162,215,227,215,4  ,12, 0, 0 ,0 ,0 , 0},	//glyph down
															{0, 11,12,162,202,223,202,4  ,12, 0, 0 ,0 ,0 , 0},	//glyph left
															{0, 10,10,162,109,217,109,4  ,10, 1,25 ,0 , 0, 0},	//wooden shield
															{0, 10,10,162,120,217,120,4  ,10, 1,50 ,0, 0, 0},	//metal shield
															{0, 10,10,162,131,217,131,4  ,10, 1,75,0, 0, 0},	//copper shield
															{0, 10,10,162,142,217,143,4  ,10, 1,100,0, 0, 0},	//titanium shield
															{0, 10,10,162,181,0  ,0  ,0  ,0,  2,25,0, 0, 0},	//healing potion
															{20, 8,9,162,192,0,0,0,0,  2,50,0 , 0, 0},	//xp potion
															{15, 6,7,162,253,0,0,0,0,  2,10,0, 0, 0},	//hp potion
															{1, 10,8,162,287,0,0,0,0,  -1, 40,0, 0, 0},	//hot bean
															{0, 7, 10,162,309,0,0,0,0,  -1, 50,0, 0, 0},	//dice
															{0, 9,10, 171,433,0,0,0,0,  -1, 50,0, 0, 0},	//bomb
															{0, 12,12,149,320,0,0,0,0,  2,80,0,2 , 0},	//fire fist
															{0, 12,12,149,332,0,0,0,0,  2,80,0,4 , 0},	//soul sword
															{0, 12,11,170,468,0,0,0,0,  2,80,0,3 , 0},	//thunder claw
															{4, 12,12,37,192,0,0,0,0,  2,30,0, 0, 1},	//medusius scroll
															{5, 12,12,49,192,0,0,0,0,  2,30,0, 0, 1},	//attractus scroll
															{3, 12,12,61,192,0,0,0,0,  2,30,0, 0, 0},	//expressio scroll
															{5, 12,12,73,192,0,0,0,0,  2,30,0, 0, 0},	//goliath scroll
															{4, 12,12,85,192,0,0,0,0,  2,30,0, 0, 0},	//invincius scroll
															{7, 12,12,97,192,0,0,0,0,  2,30,0, 0, 0},	//protect scroll
															{3, 12,12,109,192,0,0,0,0,  2,30,0, 0, 1},	//randomonium scroll
															{3, 12,12,121,192,0,0,0,0,  2,30,0, 0, 1},	//totalus scroll
															{0, 10,10,337,240,0,0,0,0,  2,100,0, 0, 0},	//minotaur chain
															{0, 10, 9,337,251,0,0,0,0,  2, 85,0, 0, 0},	//speed boots
															{0, 10,10,170,457,0,0,0,0,  2,80,0, 0, 0},	//lens of secrets
															{90, 9,9, 123,32,0,0,0,0,  2,0,0, 0},	//coin
															{90,10,8, 123,79,0,0,0,0,  2,0,0, 0},	//purple gem
															{90,8,9, 123,88,0,0,0,0,  2,0,0, 0},	//blue gem
															{60,10,12, 162,274,0,0,0,0,  2,0,0, 0},	//money bag
															{0,7,9, 196,252,0,0,0,0,  2,5,0, 0},	//arrow
															{0,12,12, 170,444,0,0,0,0,  2,10,0, 0},	//arrows
															{40,11,12, 120,66,0,0,0,0,  2,5,0, 0}	//food
															};
	
	/**
	 * Column indexes into an itemValues row. Rarity 0 means the item never drops at random;
	 * otherwise it is kept when a roll is at most the rarity. Forced avatar 0 means anyone may
	 * find it, while n requires character n-1 in game.
	 */
	public static final int pRARITY=0;
	public static final int pWIDTH=1;
	public static final int pHEIGHT=2;

	public static final int pXOFFSET=3;
	public static final int pYOFFSET=4;
	
	public static final int pTHINXOFFSET=5;
	public static final int pTHINYOFFSET=6;
	public static final int pTHINWIDTH=7;
	public static final int pTHINHEIGHT=8;
	/**
	 * Passed to World.askSwapItems when the player can't carry more.
	 */
	public static final int pFRONTITEM=9;
	public static final int pPRICE=10;
	public static final int pMULTIALLOWED=11;
	public static final int pFORCEDAVATAR=12;
	public static final int pAUTOUSE=13;
	
	/**
	 * Needs subType, x and y set beforehand; it either prepares the item or marks it died so it
	 * never appears.
	 */
	public static final void init(Monster item, DungeonRoom room, World theWorld){
		item.isDangerous=false;
		
		// getRandomItem uses item.w as scratch for its roll; the size assignments below overwrite
		// it.
		if((item.subType==I_RANDOM)||(item.subType==I_RANDOMSHOPITEM))
			getRandomItem(item,room);
		
		// Scroll ids 20..27 map to spell slots 0..7; a scroll for a spell not yet unlocked is
		// discarded, whether loot or shop stock.
		if((isMagicScroll(item.subType))&&(!World.hasUnlockedSpelled(Math.abs(item.subType)-I_MAGICFREEZE))){
			item.died=true;
			return;
		}
		
		// The item survives unless it is the key trigger or its forced avatar is missing. For
		// example, fire fist has forced avatar 2, so it stays only while character 1 is in game.
		if((item.subType!=I_KEYTRIGGER)&&(
				((item.subType>0)&&((itemValues[item.subType][pFORCEDAVATAR]<=0)||(Player.hasCharacterInGame(itemValues[item.subType][pFORCEDAVATAR]-1))))||
				((item.subType<0)&&((itemValues[-item.subType][pFORCEDAVATAR]<=0)||(Player.hasCharacterInGame(itemValues[-item.subType][pFORCEDAVATAR]-1))))
				)){
		if(item.subType<0){
			item.w=itemValues[-item.subType][pWIDTH];
			item.h=itemValues[-item.subType][pHEIGHT];
			item.xOffset=itemValues[-item.subType][pXOFFSET];
			item.yOffset=itemValues[-item.subType][pYOFFSET];
			// Shop price grows with level: base + (base>>3)*(2*level+1). Wooden shield (25) at
			// level 2 costs 25 + 3*5 = 40; this replaces any price getRandomItem set.
			item.strength=itemValues[-item.subType][pPRICE]+(((itemValues[-item.subType][pPRICE]>>3)*((World.level<<1)+1)));
			item.depth=16;
		}else{
			item.w=itemValues[item.subType][pWIDTH];
			item.h=itemValues[item.subType][pHEIGHT];
			item.xOffset=itemValues[item.subType][pXOFFSET];
			item.yOffset=itemValues[item.subType][pYOFFSET];
		}
		
		// energy is a lifetime countdown used at the end of update; -999 is never decremented
		// there, so the item never expires.
		if(World.inGame==true){
			item.energy=256;
		}else{
			item.energy=-999;
		}		
		
		
		// Idol falls through to key, so both stay forever even in game.
		switch(item.subType){
			case I_IDOL:
				item.energy=-999;
			case I_KEY:
				item.energy=-999;
				
		}
			
		// Centres the sprite in a 16-pixel tile and rests its bottom 12 pixels down; a 10x8 item
		// moves right 3 and down 4.
		item.x+=8-(item.w>>1);
		item.y+=12-item.h;
	
		// Only loot is pushed out of walls; shop items keep their placed position.
		if(item.subType>0)
			item.dontSpawnInWall(theWorld);
		
		// targetX keeps the first animation frame's sheet x, and targetY keeps the resting ground
		// y for bounce landing and touch tests.
		item.targetX=item.xOffset;
		item.targetY=item.y;
		
		// ySpeed is in sixteenths of a pixel, so -32 pops loot up 2 pixels per frame;
		// ySpeedIncrease is the speed of the next rebound.
		if(item.subType>=0){
			item.ySpeed=-32;
			item.ySpeedIncrease=-16;
			item.aiCountdown=0;
		}else{
			item.ySpeed=0;
	}
	
		// Random start delay so items placed together don't animate in step.
		item.animDelay=item.myRandom(64);
		item.activatedDelay=0;
		item.aiState=aiDefault;
		}else{
			item.died=true;
		}
	}
	
	/**
	 * Touch is decided from the resting box, attract flight or shop proximity. The touch then
	 * becomes a pickup or purchase only when activatedDelay is 0 and the item isn't idle.
	 */
	public static final void update(Monster item, World theWorld, Player thePlayer){
		boolean touched=false;
		
		// On non-desktop builds off-screen items are frozen entirely, timers included.
		if((item.onScreen==false)&&(Globals.isDesktop==false))
			return;
		
		// timers up
		if(item.fireDelay>0)
			item.fireDelay--;
		
		// particles around keys for avatar 3 when close by
		if(item.subType==I_KEY){
			// With avatar 3 within 160, fireDelay=2 paces the particles to one every third call.
			if(thePlayer.avatarid==3){
				if((item.fireDelay==0)&&(item.playerNear(thePlayer, 160,false))){
					FX.addFX(16, (item.x+Globals.getRandomForcedUnseeded(12)), item.y+item.h,0, theWorld);
					item.fireDelay=2;
				}
			}
		}
		
		// Overlaps a player box from x+6 to x+14 and y+10 to y+18 with the item at targetY, so
		// bounce height never affects pickup.
		if((thePlayer.x+14<item.x)||(thePlayer.x+6>=item.x+item.w)||(thePlayer.y+18<item.targetY)||(thePlayer.y+10>=item.targetY+item.h)){
			touched=false;
		}else{
			touched=true;
		}
		
		
		switch(item.aiState){
			case aiDefault:
				if(item.aiCountdown>0){
					item.aiCountdown--;
				}else{
					// floatY holds y<<4; gravity adds 4 per call up to 48, which is 3 pixels per
					// frame.
					item.floatY+=item.ySpeed;
					item.y=item.floatY>>4;
					
					if(item.ySpeed<48)
						item.ySpeed+=4;
					
					// Each landing rebounds at the stored speed and halves it: -16, then -8, then
					// -4; the next halving gives -2, which is snapped to 0, so loot settles after
					// three rebounds.
					if(item.y>=item.targetY){
						item.y=item.targetY;
						item.floatY=item.y<<4;
						item.ySpeed=item.ySpeedIncrease;
						item.ySpeedIncrease=item.ySpeedIncrease>>1;
						
						if(item.ySpeedIncrease>-4)
							item.ySpeedIncrease=0;
					}
				}		
				
				
				// otherwise, attract loot, coins and gems
				if((item.subType>=I_COIN)&&(item.subType>=0)){
					if((item.playerNear(thePlayer, 80,false))&&(thePlayer.useItem(I_MAGICLOOTATTRACTUS))){
						item.aiState=aiAttractus;
						item.aiCountdown=512;
						item.myPlayerid=thePlayer.playerid;
						
						item.xSpeed=0;
						item.ySpeed=0;
					}
				}
			break;
			
			// Rewritten each call so pickup stays blocked however touch is reached.
			case aiStayIdle:
				item.activatedDelay=999;
			break;
			
			// Moves in sixteenth-pixel steps, accelerating 2 per call toward the player's position
			// with speed capped at ±32, which is 2 pixels per frame.
			case aiAttractus:
				item.floatX+=item.xSpeed;
				item.x=item.floatX>>4;
				
				item.floatY+=item.ySpeed;
				item.y=item.floatY>>4;
				
				if((item.x>Player.playerList[item.myPlayerid].x)&&(item.xSpeed>-32)){
					item.xSpeed-=2;
				}else if((item.x<Player.playerList[item.myPlayerid].x)&&(item.xSpeed<32)){
					item.xSpeed+=2;
				}
				
				if((item.y>Player.playerList[item.myPlayerid].y)&&(item.ySpeed>-32)){
					item.ySpeed-=2;
				}else if((item.y<Player.playerList[item.myPlayerid].y)&&(item.ySpeed<32)){
					item.ySpeed+=2;
				}
				
				// Touch here uses a 20x20 box at the player's position instead of the resting box
				// above.
				if((item.x<Player.playerList[item.myPlayerid].x+20)&&(item.x+item.w>Player.playerList[item.myPlayerid].x)&&
					(item.y<Player.playerList[item.myPlayerid].y+20)&&(item.y+item.h>Player.playerList[item.myPlayerid].y))
					touched=true;
				
				// After 512 calls the pickup is forced even without contact.
				if(item.aiCountdown>0){
					item.aiCountdown--;
				}else{
					item.activatedDelay=0;
					touched=true;
				}
			break;
		}
		
		// show items as they are
		
		if(item.animDelay>0){
			item.animDelay--;
		}else{
			// Idle items keep whatever frame they show.
			if(item.aiState!=aiStayIdle){
			item.animDelay=2;
			
				// Scrolls shimmer using a shared strip at y 296: x goes 175, 188, 201 for 12-wide
				// scrolls, then 214 passes 201 and the scroll returns to its own icon for a pause
				// of 16..63 calls.
				if(isMagicScroll(item.subType)){
					if(item.yOffset!=296){
						item.xOffset=162;
						item.yOffset=296;
					}
					
					item.xOffset+=item.w+1;
					if(item.xOffset>201){
						item.xOffset=itemValues[Math.abs(item.subType)][pXOFFSET];
						item.yOffset=itemValues[Math.abs(item.subType)][pYOFFSET];
						item.animDelay=(item.myRandom(100)%48)+16;
					}
				}else{
					// Other items step w+1 along their own strip; reset happens when x reaches
					// targetX+4(w+1), so frames 0..3 are shown.
					item.xOffset+=item.w+1;
					if(item.xOffset>item.targetX+((item.w+1)*3)){
						item.xOffset=item.targetX;
						item.animDelay=(item.myRandom(100)%48)+16;
						
						// Coins skip the long pause and spin continuously.
						if(item.subType==I_COIN){
							item.animDelay=2;
						}
					}
				}
			}
		}	
		
		// show the buy message when near a shop item
		if((item.subType<0)&&(item.playerNear(thePlayer, 20,false))){
			// A nearby shop item holds a highlighted frame: scrolls show the row below their icon
			// and others the fifth frame. animDelay=1 keeps the animation from moving it next
			// call.
			if(isMagicScroll(item.subType)){
				item.yOffset=itemValues[Math.abs(item.subType)][pYOFFSET]+item.h+1;
				item.xOffset=itemValues[Math.abs(item.subType)][pXOFFSET];
				item.animDelay=1;
			}else{
				item.xOffset=item.targetX+((item.w+1)*4);
				item.animDelay=1;
			}
			
			// canBuyItem gets the positive id of the ware.
			thePlayer.canBuy=true;
			theWorld.setCostMessage(item);
			thePlayer.canBuyItem=-item.subType;
			touched=true;
		}
		
		// Shop items are only processed while the player stands within 20, since only that branch
		// sets touched for them.
		if((touched==true)&&(item.activatedDelay==0)&&(item.aiState!=aiStayIdle)){
			if(item.subType<0){
				// trying to buy this item?
				if(thePlayer.isBuying==true){
					// Too few coins: a feedback effect plays, the buy attempt is dropped and the
					// offer stays open.
					if(World.coins<item.strength){
						FX.addFX(3, -999, thePlayer.playerid, I_COIN, null);
						thePlayer.isBuying=false;
						thePlayer.canBuy=true;
					}else{
						// if can carry or not
						if(!thePlayer.canCarry()){
							// Full inventory: the player is asked what to swap, passing the item's
							// pFRONTITEM value; the sale completes only in onSelected.
							World.askSwapItems(-item.subType, thePlayer, itemValues[getBaseItemID(-item.subType)][pFRONTITEM], new GUIListener(thePlayer, item, theWorld){
								@Override
								public void onSelected(){
									// subType is flipped positive before giveItem, getBaseItemID
									// and showPickupMessage, which all index tables by the real
									// id.
									World.coins-=myItem.strength;
									myItem.subType=-myItem.subType;
									myPlayer.giveItem(myItem.subType, myItem.x, myItem.y, myWorld);
									
									myPlayer.isBuying=false;
									myPlayer.canBuy=false;
									
									FX.addFX(7, myItem.x, myItem.y, getBaseItemID(myItem.subType), myWorld);
									showPickupMessage(myItem, myWorld);
									myItem.died=true;
									
									}
								@Override
								public void onCancel(){
									myPlayer.isBuying=false;
									myPlayer.canBuy=false;
								}
							});
						}else{
							// Same completion as the swap path, but through a plain buy prompt
							// showing the price.
							World.askBuyItem(-item.subType, thePlayer, item.strength, new GUIListener(thePlayer, item, theWorld){
								@Override
								public void onSelected(){
									World.coins-=myItem.strength;
									myItem.subType=-myItem.subType;
									myPlayer.giveItem(myItem.subType, myItem.x, myItem.y, myWorld);
									
									myPlayer.isBuying=false;
									myPlayer.canBuy=false;
									
									FX.addFX(7, myItem.x, myItem.y, getBaseItemID(myItem.subType), myWorld);
									showPickupMessage(myItem, myWorld);
									myItem.died=true;
									
									}
								@Override
								public void onCancel(){
									myPlayer.isBuying=false;
									myPlayer.canBuy=false;
								}
							});
						}
					}
				}else{
				// Without a buy request, the offer is shown again only while the player stands
				// still.
				if((thePlayer.xSpeed==0)&&(thePlayer.ySpeed==0)){
					thePlayer.canBuy=true;
					theWorld.setCostMessage(item);
					thePlayer.canBuyItem=-item.subType;
					}
				}
			}else{
				// just add the item to the player
				if(thePlayer.giveItem(item.subType, item.x, item.y, theWorld)==true){
				// Loot is removed only when giveItem accepts it; otherwise it stays and is offered
				// again on the next touch.
				World.lootGrabbed++;
				item.died=true;
				
				// Ids 31..35 (coin, both gems, money bag) score 2 and play the coin sound; arrows
				// and food take the normal pickup sound.
				if((item.subType>=I_COIN)&&(item.subType<36)){
					theWorld.addScore(2, item.x, item.y);
					Audio.playSound(Audio.FX_PICKUPCOIN);
				}else{
				Audio.playSoundPitched(Audio.FX_PICKUP);
				}
				
				FX.addFX(7, item.x, item.y, getBaseItemID(item.subType), theWorld);
				
				// Keys and idols tied to a quest count down that quest's target when picked up.
				if((item.subType==I_KEY)&&(item.myQuestID!=-1)){
					theWorld.decreaseQuestTarget(item.myQuestID);
				}
				
				if((item.subType==I_IDOL)&&(item.myQuestID!=-1)){
					theWorld.decreaseQuestTarget(item.myQuestID);
				}
				
				// show message for item
				if(isMagicScroll(item.subType))
					showPickupMessage(item, theWorld);
				}
			}
		}else{
			// Leaving the item re-arms pickup for the next touch.
			if(touched==false)
			item.activatedDelay=0;
		}

		
		// Extra effect under resting, visible, lit items, skipped while the lowest frame rate is
		// 45 or below.
		if((item.died==false)&&(item.onScreen==true)&&(item.inDarkZone==false)&&(item.aiState!=aiAttractus)&&(Render.lowestFramerate>45)){
			FX.addFX(6, item.x+(item.w>>1), item.targetY+item.h-1, 0, theWorld);
		}
				
		// From 256, the item blinks every 4 calls below 96 and every 2 below 32, then dies at 0.
		if(item.energy>0){
			item.energy--;
			if(item.energy==0){
				item.died=true;
			}else{
				
				// For example, energy 30: 30%4 = 2, so the item is hidden this call.
				if(item.energy<32){
					item.visible=(item.energy%4>=2)?false:true;
				}else if(item.energy<96){
					item.visible=(item.energy%8>=4)?false:true;
				}
			}
		}

	}
	
	/**
	 * Replaces I_RANDOM or I_RANDOMSHOPITEM with a concrete id, rolling until one is kept.
	 */
	public static final void getRandomItem(Monster item, DungeonRoom room){
		// is shop item?
		boolean isShopItem=(item.subType==I_RANDOMSHOPITEM);
		// Forces the loop to run at least once.
		item.subType=I_RANDOM;
		while(item.subType==I_RANDOM){
			
			if(isShopItem==true){
				// A shop pick always ends the loop, since none of the first 12 ids is 1, so its
				// negation never equals I_RANDOM.
				int itemid=item.myRandom(m_Treasure.buyableItems.length>>1);
				
				item.subType=buyableItems[itemid];
				// Price = base + base% times 5 per three full levels; a 50-coin item at level 7
				// gives 7/3=2, so 50 + 0.5*10 = 55.
				item.strength=itemValues[item.subType][pPRICE]+(int)((itemValues[item.subType][pPRICE]/100f)*((World.level/3)*5));
				item.subType=-item.subType;
			}else{	
				// The roll range is 0..129 in secret areas instead of 0..99, which lowers every
				// item's odds of being kept.
				item.subType=item.myRandom(I_MAXVALUE);
				if((room!=null)&&(room.isSecretArea==true)){
					item.w=item.myRandom(130);
				}else{
					item.w=item.myRandom(100);
				}
			
				// only keep items with a rarity that beats the roll
				if((itemValues[item.subType][pRARITY]==0)||(itemValues[item.subType][pRARITY]<item.w)){
					item.subType=I_RANDOM;
				}
			}
		}
	}
	
	/**
	 * Sets a chest reward, limiting scrolls to unlocked spells within a bounded number of rerolls.
	 */
	public static final void getRandomChestItem(Monster item){
		item.subType=treasureChestItems[item.myRandom(treasureChestItems.length)];
		
		if(isMagicScroll(item.subType)){
			int tries=8;
			
			// Up to 8 rerolls while the pick is a scroll that is locked, or on a 15% roll even
			// when unlocked; after 8 tries the last pick stands.
			while((isMagicScroll(item.subType))&&(tries>0)&&((!World.hasUnlockedSpelled(item.subType-I_MAGICFREEZE)||(item.myRandom(100)<15)))){
				item.subType=treasureChestItems[item.myRandom(treasureChestItems.length)];
				tries--;
			}
		}
	}
	
	public static final void showPickupMessage(Monster item, World theWorld){
		// show message for item
		if(World.messageID!=5){
			// subType must be positive here because it indexes ItemNames.
			FX.addFX(10, 0, 0, item.subType, theWorld);
			// Message 5 is the pickup message; while it is already showing, later pickups add no
			// new one.
			theWorld.setMessage(5, ItemNames[item.subType]);
			World.doSoundPickup=true;
		}
	}
	
	/**
	 * Strips the shop sign so the id can index the item tables.
	 */
	public static final int getBaseItemID(int itemid){
		if(itemid<0)
			return -itemid;
		else{
			return itemid;
		}
	}
	
	/**
	 * Returns true without changing the item or the bullet.
	 */
	public static final boolean hit(Monster item, Bullets theBullet, World theWorld){
		// items cant be hit
		return true;
	}
	
	/**
	 * True for ids 20..27 in either sign, so loot and shop scrolls both match.
	 */
	public static final boolean isMagicScroll(int item){
		if(item<0)
			item=-item;
		
		return((item==I_MAGICEXPERIMULTI)||(item==I_MAGICFREEZE)||(item==I_MAGICGOLIATH)||(item==I_MAGICLOOTATTRACTUS)||(item==I_MAGICINVINCIOUS)||(item==I_MAGICPROTECTUS)||(item==I_MAGICRANDOMONIUM)||(item==I_MAGICTOTALUS));
	}

}
