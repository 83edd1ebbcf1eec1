package com.galsaria.dungeon2free;

public class World {
	
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	int prevRoomID;
	int tx, tx2;
	int ty, ty2;
	
	public final void placenewRoom(DungeonRoom r, int f) {
		int k = 0;
		DungeonRoom rr = r;
		boolean isClear;
		if (r.isSecretArea) {
			for(int i=rr.x-1;i<=rr.x+rr.w+1;i++){
				for(int j=rr.y-1;j<=rr.y+rr.h+1;j++){
					// Row and column 0 and anything from 256 up are skipped, so fog is cleared
					// only inside that range.
					if (i>0 && j>0 && i<256 && j<256) {
						setFog(i, j, 0);
					}
				}
			}
		}

		for(int i=rr.x;i<=rr.x+rr.w;i++){
			for(int j=rr.y;j<=rr.y+rr.h;j++){
				if (isWall(i, j)) {					
					// Rooms of at least 3x3 are carved with tile 0, smaller ones with -1.
					if (rr.w>=3 && rr.h>=3) {
						put(i,j,0);
					}else {
						put(i,j,-1);
					}
				}
			}
		}

		if (rr.w>=3 && rr.h>=3) {

			// The try count scales with area; a 6x4 room makes getRandom(12)+1 attempts.
			int i = Globals.getRandom((rr.w*rr.h)>>1)+1;
			
			while (--i>=0) {
				
				k = Globals.getRandom(100);
				if (k>50) {
					tx = rr.x + 1 + Globals.getRandom(rr.w-2);
					if (Globals.getRandom(100)>50) {
						ty = rr.y;
						isClear=true;
						// A wall tile is placed only if the whole row beyond this edge and the
						// cell left of the room are solid.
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
						if (isSolid(tx, rr.y + 1) == false) {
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
				// The checked area reaches one cell past the block on every side.
				if (isClearOrEmpty(px-1, py-1, rw+3, rh+3)) {
					putarea(px, py, rw, rh, 6);
				}
				
			}
			
		}

		// The room gets the old counter as its previous room, then is stored at the incremented
		// index, so slot 0 is never filled here and the 128th placement runs past roomList.
		rr.previousRoom = prevRoomID;
		prevRoomID++;
		roomList[prevRoomID] = rr;
		rr.arrayIndex = prevRoomID;
	}

}
