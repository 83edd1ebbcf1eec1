package com.galsaria.dungeon2free;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Avatar;
import com.galsaria.dungeon2free.ai.m_Scenery;
import com.galsaria.dungeon2free.ai.m_Treasure;

public class World {
	int			tx, ty, tx2, ty2;

	public static int		level, SpriteSet, gameType;

	public int 				questType, questCurrent, questID;
	boolean					addedAvatarRoom, addedShop;
	public int[]			questTypesCount=new int[100];
	private int[]			avatarTypeSpawnedLast=new int[16];
	int	possibleLastDoorX, possibleLastDoorY;


	/**
	 * Tries each kind of special room in a fixed order. Returns true when the room is fully
	 * furnished (shop, quest, avatar) and false when only traps were added. Otherwise it returns
	 * drawRoom, which is set by the spike pit and sharp bones, so later checks can see an earlier
	 * one already fired.
	 */
	public final boolean specialRoom(DungeonRoom r, int depth, boolean lockedRoom) {
		int i, j;
		boolean drawRoom=false;

		// special rooms, shops for example
		// shop
		if (depth>1 && addedShop==false && !r.hasTeleporter && (r.w>4 && r.h>3) && (r.w<8 && r.h<8) && lockedRoom==false ) {
			int keyIndex=Globals.getRandom(m_Treasure.buyableItems.length);
			int keyIndex2;
			j=24;

			// Redraws while the pick is a magic scroll whose spell (item id minus 20) is not
			// unlocked. After 24 failed draws it falls back to index 0.
			while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[keyIndex]) && j>0 && !hasUnlockedSpelled(m_Treasure.buyableItems[keyIndex]-20)) {
				keyIndex=Globals.getRandom(m_Treasure.buyableItems.length);
				j--;
			}

			if (j==0) {
				keyIndex=0;
			}

			keyIndex2=keyIndex;
			j=24;
			// The second item must differ from the first. It shares one budget of 24 draws across
			// both loops, and falls back to index 1 once that budget is spent.
			while (keyIndex2==keyIndex && j>0) {
					keyIndex2=Globals.getRandom(m_Treasure.buyableItems.length);
					while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[keyIndex2]) && j>0 && !hasUnlockedSpelled(m_Treasure.buyableItems[keyIndex2]-20)) {
						keyIndex2=Globals.getRandom(m_Treasure.buyableItems.length);
						j--;
					}
					j--;
			}

			if (j==0) {
				keyIndex2=1;
			}

			int keyItem=m_Treasure.buyableItems[keyIndex];
			int keyItem2=m_Treasure.buyableItems[keyIndex2];

			// Must run before the shopkeeper and tables go in, because it resets every room tile
			// to 0 and would wipe their tile marks.
			clearRoom(r);

			// determine in what direction the shopkeeper will be facing: towards the player..direction exit
			switch (r.directionEntry) {
				case 0:
					// The shopkeeper goes on the opposite half of the room from where the corridor
					// arrives.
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
					// Pixel offset into the table tile, e.g. tx=5, ty=3 gives (74,40). The item id
					// is passed negated.
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (keyItem2>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem2,r,this);
					}


					// Door at the remembered door tile. Only the last argument differs per entry
					// direction (2,3,0,1).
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
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (keyItem2>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem2,r,this);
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
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (keyItem2>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem2,r,this);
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
					Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem,r,this);

					// small table
					tx= (r.x+ r.w-2);
					Monster.addMonster(1,-tx,-ty,6,r,this);
					put(tx,ty,10);
					put(tx+1,ty,10);

					// second item
					if (keyItem2>0) {
						tx+=1;
						Monster.addMonster(3,(tx<<4)-6,(ty<<4)-8,-keyItem2,r,this);
					}

					Monster.addMonster(2,-possibleLastDoorX,-possibleLastDoorY,1,r,this);
					break;
			}

			// Only one shop is placed while addedShop stays true.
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

			// The left wall is skipped when the exit is on that side, and the right wall
			// (r.x+r.w+1) when the exit is on the other side.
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
			// One attempt per two tiles, e.g. 6x6 gives 18. Unlocked rooms place on each attempt
			// with chance (w*h>>1)/80. In locked rooms w*h is at least 16, so the getRandom(8)
			// test always passes.
			i=(r.w * r.h) >> 1;
			addSpikePit(r);

			while (i>0) {
				if (!lockedRoom && Globals.getRandom(80)<((r.w * r.h) >> 1)) {
					// getRandom(r.w-1) keeps placements out of the last column and last row.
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
			// This reduces to SpriteSet==10, which always gets tile type 6. Other sets get 6 or 2
			// at even odds.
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
			// + binds tighter than <<, so this is a pixel row. For example, r.y=10 with a random 2
			// gives 13<<4=208.
			ty = r.y + 1+Globals.getRandom(r.h-2)<<4;
			if (Globals.getRandom(100)>50 && SpriteSet==10) {
				// Inclusive bound, so the row runs one tile past the room's last column.
				while (tx<=r.x+r.w) {
					tx2=tx<<4;
					if (!isSolid(tx,ty>>4)) {
						// Four traps in a 2x2 grid inside the tile, at offsets (0,3), (8,3),
						// (0,9), (8,9).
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
				// questType is always 99, the last valid index of questTypesCount.
				setQuestType(questID,questType);

				questTypesCount[questType]+=1;
				questCurrent=questID;

				// place an item to obtain
				tx2=Globals.getRandom(100);
				// Quarter odds for items 33, 31, 32 and 34. gameType 2 never gets 34.
				if (tx2>75) Monster.addMonster(1,-tx,-ty,33,r,this);else
				if (tx2>50) Monster.addMonster(1,-tx,-ty,31,r,this);else
				if (tx2>25 || gameType==2) Monster.addMonster(1,-tx,-ty,32,r,this);else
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

				// Enemy type 3 is replaced by 2.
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

				// questCurrent holds this quest's id only while its enemies are added above.
				questCurrent=-1;	// after placing enemies, don't care anymore..

				return true;
			}
		}


		if ((level>5 && r.h<=r.w>>1) && (SpriteSet!=13 && SpriteSet!=12)) {
			// Same precedence as the row version, giving a pixel column inside the room.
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
			// One attempt per eight tiles, e.g. 12x4 gives 6.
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
			// Stops two tiles short of the right and bottom edges.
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

			// Up to 16 draws. If all are rejected, no avatar is placed and the checks continue.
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
				if (i==4 && gameType==2) doAddAvatar=false;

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
			// Marks a 5x2 tile block starting one row above the statue.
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

		// Inclusive bounds cover one tile past the room on the right and bottom, unlike clearRoom.
		for (tx=r.x;tx<=r.x + r.w;tx++) {
			// Column pairs (tx%4 0–1 vs 2–3) start in opposite phase. Flipping on each even row
			// gives two-row bands of type 5 and 4, offset between column pairs.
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

			// Entry 24 is never placed here. Fewer than 8 items appear when tiles are solid or 24
			// is drawn.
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
}
