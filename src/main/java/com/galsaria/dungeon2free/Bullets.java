/*
 * Runs a fixed pool of 128 projectile and effect entities: arrows, knives, magic bolts, fireballs,
 * rock debris, rain, carried bombs and invisible damage areas. initBullets must run once to fill
 * the pool before addBullet or updateBullets is used, and resetBullets frees every slot by setting
 * deleted. addBullet claims the first deleted slot and has init set the sprite, speed, damage and
 * lifetime for that type. On each call, updateBullets moves every live bullet through update,
 * tests player-side bullets against monsters through collidesWith and hit, queues the sprite for
 * drawing and frees the slot once died is set. Positions are kept in floatX/floatY with four
 * fraction bits, so speeds are in sixteenths of a pixel per update.
 */
package com.galsaria.dungeon2free;

import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.utils.Light;

public class Bullets extends Entity
{
	/**
	 * Slot pool where a slot with deleted set to true is free for addBullet. Its length caps how
	 * many bullets can live at once.
	 */
	static Bullets[] bulletList=new Bullets[128];

	public static final void initBullets()
	{
		// Fills the pool from the last index down. The constructor leaves deleted false, so
		// resetBullets must follow to mark every new slot as free.
		int i	= bulletList.length-1;
		
		while (i>=0)
		{
			bulletList[i]		= new Bullets();
			i					= i-1;
		}

		resetBullets();
	}

	/**
	 * One of the b* type constants. init can rewrite it, for example bFIREBALLCIRCLE becomes
	 * bFIREBALL.
	 */
	public int				myType;
	/**
	 * Owner codes 0 to 3 are player slots, 5 is anyone and 6 is monster. A test of myOwner<=3
	 * therefore means player-owned, and >3 means anyone or monster.
	 */
	public int 				myOwner;
	/**
	 * Added to floatX/floatY once per update. A speed of 80 moves five pixels per update, and 16
	 * moves one.
	 */
	public int 				xSpeed;
	public int 				ySpeed;
	/**
	 * For rain flakes xSpeedInc is the sway step. For bombs ySpeedInc holds the power argument and
	 * is used as the carrier's character id.
	 */
	public int 				xSpeedInc;
	public int 				ySpeedInc;
	public int				animDelay;
	public int				animSpeed;
	public int				xOffsetAdd;
	public int				xOffsetMax;

	/**
	 * Ghost swords home toward these. Rock debris and raindrops use targetY as the row where they
	 * stop. For bombs targetY is either a vertical offset in sixteenths while carried or the
	 * landing line.
	 */
	public int				targetX;
	public int				targetY;
	
	/**
	 * Holds howLong from addBullet. It is the side length for triggers and explosions, an angle
	 * for the ring-shaped types, the variant for fireballs and raindrops, and 1 for a bomb thrown
	 * at once.
	 */
	public int subType;
	public int bulletPowerType;

	public int				SpriteSet;
	public int				depth;
	/**
	 * energy is the damage handed to hit calls. lifeForce counts the updates left before update
	 * sets died.
	 */
	public int				energy;
	public int				lifeForce;
	public int				playerid;

	public static final int 	bOWNER_PLAYER					= 0;
	public static final int 	bOWNER_PLAYER2					= 1;
	public static final int 	bOWNER_PLAYER3					= 2;
	public static final int 	bOWNER_PLAYER4					= 3;
	public static final int		bOWNER_ANYONE					= 5;
	public static final int 	bOWNER_MONSTER					= 6;

	public static final int 	aiFlameDefault					= 0;
	public static final int 	aiFlameOnFloor					= 1;
	
	public static final int 	bSMASHTRIGGER					= 0;
	public static final int 	bEXPLOSION						= 1;
	public static final int 	bMAGIC							= 2;
	public static final int 	bARROWS							= 3;
	public static final int 	bFIREBALL						= 4;
	public static final int 	bFIREBALLCIRCLE					= 5;
	public static final int		bROCKDEBRI						= 6;
	public static final int		bRAINDROP						= 7;
	public static final int	 	bBOMB							= 8;
	public static final int 	bMAGICCIRCLE					= 9;
	public static final int		bSMASHBLOW						= 10;
	public static final int		bGHOSTSWORD						= 11;
	public static final int		bKNIVES							= 12;
	public static final int		bMAGEFIRE						= 13;
	
	/**
	 * Decides how hit(Monster) changes energy: projectiles halve it, magic only spawns a puff.
	 */
	public static final int		bPOWER_UNDEFINED				= 0;
	public static final int		bPOWER_MAGIC					= 1;
	public static final int		bPOWER_SMASH					= 2;
	public static final int		bPOWER_PROJECTILE				= 3;

	/**
	 * subType values that select the variant of a bFIREBALL.
	 */
	public static final int		FireBall						= 0;
	public static final int		FireOnFloor						= 1;
	public static final int		FireMage						= 2;

	
	public Bullets()
	{
		// The object starts live, which is why initBullets resets the pool right after building
		// it.
		this.deleted=false;
	}

	public static final void resetBullets()
	{
		int currentIndex = 0;
		while (currentIndex<bulletList.length)
		{
			bulletList[currentIndex].deleted			= true;
			currentIndex++;
		}

	}

	/**
	 * Scans for the first free slot and returns its index, or -1 when all 128 are in use.
	 * targetX/targetY are the aim point, and howLong becomes subType.
	 */
	public static final int addBullet(int ownerType, int power, int whatBullet, int atX, int atY, int howLong, int targetX, int targetY, World world)
	{
		int i=0;
		while (i<bulletList.length && bulletList[i].deleted==false)
		{
			i=i+1;
		}

		if (i<bulletList.length)
		{
			// init runs before the new UID is assigned, so its seed mixing reads the UID this slot
			// kept from its previous use.
			bulletList[i].init(ownerType, whatBullet, atX, atY, howLong, power, world, targetX,targetY);
			bulletList[i].UID			= getUID();
			return i;
		}
		return -1;
	}

	/**
	 * Handles, in index order, every slot that is neither deleted nor died: it moves the bullet,
	 * then does monster hits, then drawing or freeing.
	 */
	public static final void updateBullets(World world)
	{
		int index=0;
		while (index<bulletList.length)
		{
			Bullets bullet	= bulletList[index];

			if (bullet.deleted==false && bullet.died==false)
			{
				bullet.update(world);

				// check for hitting monsters
				if (bullet.activated==true && bullet.myOwner<=5)
				{				
					// The loop does not stop after a hit, so a bullet that died on one monster is
					// still tested against the remaining monsters in the same pass.
					for(int m = 0; m < Monster.monsterList.length; m++)
					{
						if ((Monster.monsterList[m].deleted == false) && (Monster.monsterList[m].died == false))
						{
							if (bullet.collidesWith(Monster.monsterList[m]) == true)
							{
								if (Monster.monsterList[m].hit(bullet,world) == true)
								{
									bullet.hit(Monster.monsterList[m]);
									
									// died here is what bullet.hit decided. The impact effect is
									// spawned immediately at the bullet's position.
									if (bullet.died) 
									{
										bullet.died = true;
										switch (bullet.myType)
										{
											case bARROWS:
											case bKNIVES:
												FX.addFX(FX.fHITPUFFSMALL, bullet.x, bullet.y, 0, world);
											break;

											case bFIREBALL:
												FX.addFX(FX.fFIRE, bullet.x, bullet.y, 0, world);
											break;
										}
									}
								}
							}
						}
					}
				}
				
				// A bullet that died this pass is not drawn, and its slot is freed below in the
				// same pass. Invisible live bullets such as triggers and explosions are neither
				// drawn nor freed.
				if(bullet.died == false && bullet.visible == true)
				{
					// Subtracting the world scroll offset turns world coordinates into screen
					// coordinates for the sprite rectangles.
					int x = bullet.x - World.offsetX;
					int y = bullet.y - World.offsetY;
															
					Render.dest.set(x, y, x + bullet.w, y + bullet.h);
					Render.src.set(bullet.xOffset, bullet.yOffset, bullet.xOffset + bullet.w, bullet.yOffset + bullet.h);
					Spriter.addSprite(Render.dest, Render.src, bullet.SpriteSet, bullet.alpha, bullet.rotate, bullet.depth);  	
				}
				else if (bullet.died)
				{
					bullet.deleted	= true;

					switch (bullet.myType)
					{
						case bARROWS :
						case bKNIVES :
							// Arrows and knives owned by anyone vanish without the small hit puff.
							if (bullet.myOwner != bOWNER_ANYONE) FX.addFX(FX.fHITPUFFSMALL,bullet.x, bullet.y, 0, world);
						break;
					}
				}
			}

			index=index+1;
		}
	}

	/**
	 * Sets the defaults first and then lets the type switch override them. The switch may move
	 * x/y, so floatX/floatY are synced from x/y only at the end.
	 */
	public void init(int ownerType, int whatBullet, int atX, int atY, int howLong, int power, World world, int aimX, int aimY)
	{
		// mix the random seed with this bullet's id, type and position
		int seed		= (UID*whatBullet) ^ ((atX<<UID)<<11);
		myRandom		= seed ^ (seed >> 8) ^ (myRandom ^ (myRandom >> 19));

		this.deleted		= false;
		this.died			= false;
		this.visible		= true;
		this.depth			= 0;
		
		this.subType		= howLong;
		this.myType			= whatBullet;
		this.myOwner		= ownerType;
		this.x				= atX;
		this.y				= atY;

		this.xSpeed			= 0;
		this.ySpeed 		= 0;
		
		this.activated 		= true;
		
		energy				= 2;
		this.SpriteSet		= 4;
		this.alpha			= 255;
		this.rotate			= 0;
		this.aiState		= 0;
		this.lifeForce		= 32;
		
		switch (this.myType)
		{
			
			// Builds an invisible square of side howLong centred on the spawn point. For example,
			// howLong 48 at (100,100) gives a box from 76 to 124 on each axis.
			case bSMASHTRIGGER :
				bulletPowerType = bPOWER_SMASH;
				this.w			= this.subType;
				this.h 			= this.w;
				this.energy		= power;
				this.x			= this.x-(this.h>>1);
				this.y			= this.y-(this.w>>1);
				// A countdown of 2 makes update set died on the third update.
				this.aiCountdown = 2;
				this.visible	= false;
			break;

			case bEXPLOSION :
				bulletPowerType = bPOWER_UNDEFINED;
				this.w			= this.subType;
				this.h 			= this.w;
				this.energy		= power;
				this.x			= this.x-(this.h>>1);
				this.y			= this.y-(this.w>>1);
				this.aiCountdown = 2;
				this.visible	= false;
			break;

			case bMAGIC :
				if (this.myOwner==bOWNER_MONSTER)
				{
					bulletPowerType = bPOWER_MAGIC;

					// Monster magic flies at half the player speed (40 against 80) but lives
					// longer.
					calculateSpeed(aimX-this.x,aimY-this.y,40);

					xOffset				= 115;
					yOffset				= 142;
					w					= 8;
					h					= 8;
					lifeForce			= 96+power*4;
					energy				= power+2;
				}
				else
				{
					bulletPowerType = bPOWER_MAGIC;

					calculateSpeed(aimX-this.x,aimY-this.y,80);

					// The sprite column steps every two power levels. Power 1 or 2 gives 40, power
					// 5 gives 40+(4>>1)*8=56, and anything over 73 is capped there.
					xOffset				= 40+(((power-1)>>1)*8);
					if (xOffset>73) xOffset=73;
					yOffset				= 95;
					w					= 8;
					h					= 8;
					lifeForce			= 32+power*4;
					energy				= power*20+10;
				} 
					
				aiCountdown			= 0;
			break;
			
			case bKNIVES :
				bulletPowerType = bPOWER_PROJECTILE;

				calculateSpeed(aimX-this.x,aimY-this.y,80);
				// Adding 90 degrees to the travel angle makes an upward shot give 0. For example,
				// aiming straight right gives atan2=0, so rotate is 90.
				rotate 				= (int)Math.toDegrees(Math.atan2(aimY-this.y,aimX-this.x)+Math.PI/2);
				if (rotate<0) rotate+=360;

				// Same column stepping as magic: power 3 gives 64+8=72, capped at 96.
				xOffset						= 64 + ((((power-1)>>1)*8));
				if (xOffset>96) xOffset=96;				
				yOffset						= 219;
				w							= 7;
				h							= 9;
				lifeForce					= power*4+12;
				energy						= power*18+18+6;

			break;

		
			case bMAGEFIRE :
				bulletPowerType = bPOWER_PROJECTILE;

				calculateSpeed(aimX-this.x,aimY-this.y,80);
				rotate 				= (int)Math.toDegrees(Math.atan2(aimY-this.y,aimX-this.x)+Math.PI/2);
				if (rotate<0) rotate+=360;

				xOffset					= 64 + ((((power-1)>>1)*8));
				if (xOffset>96) xOffset=96;				
				yOffset					= 232;
				w						= 8;
				h						= 8;
				lifeForce				= power*4+12;
				energy					= power*18+18+6;

			break;

			case bARROWS :
				bulletPowerType = bPOWER_PROJECTILE;

				calculateSpeed(aimX-this.x,aimY-this.y,80);
				rotate 					= (int)Math.toDegrees(Math.atan2(aimY-this.y,aimX-this.x)+Math.PI/2);
				if (rotate<0) rotate+=360;
				
				// Power 1 or 2 uses column 0, power 5 uses 16, and the cap is 32.
				xOffset					= (((power-1)>>1)*8);
				if (xOffset>32) xOffset=32;
				yOffset					= 94;
				w						= 7;
				h						= 9;
				lifeForce				= power*4+12;
				energy					= power*12+24;

			break;
			

			
			// A stationary ring segment placed on an ellipse of radius 24 by 18 around the spawn
			// point, with subType as the angle. It ends when its animation runs out, not by
			// lifeForce.
			case bMAGICCIRCLE :
				w						= 6;
				h						= 6;
				xOffset					= 18;
				yOffset					= 205;
				xOffsetAdd				= 6;
				xOffsetMax				= 30;
				animSpeed				= 3;
				energy					= subType*power;
				lifeForce				= 999;
				ySpeed					= 0;
				if (Globals.getRandomForcedUnseeded(100)>50) xSpeedInc=2; else xSpeedInc=-2;
				this.x					= this.x+(int)(Globals.getCos(this.subType)*24.0);
				this.y					= this.y+(int)(Globals.getSin(this.subType)*18.0);
			break;

			case bGHOSTSWORD :
				bulletPowerType = bPOWER_PROJECTILE;
				
				xSpeed					= (int)(24.0*Globals.getCos(this.subType));
				ySpeed					= (int)(18.0*Globals.getSin(this.subType));

				// The final velocity aims straight at the aim point at speed 80. targetX/targetY
				// keep that point so update can steer toward it.
				calculateSpeed(aimX-this.x,aimY-this.y,80);
				xOffset					=  164;
				yOffset					= 9;
				w						= 8;
				h						= 8;
				rotate					= myRandom(350);
				lifeForce				= 48;
				energy					= 64+(power<<1);
				alpha					= 180;
			
				targetX					= aimX;
				targetY					= aimY;
			
			break;
			

			case bSMASHBLOW :
				bulletPowerType = bPOWER_PROJECTILE;

				// Launched outward along angle subType on a 90 by 70 ellipse. update moves it at
				// half these speeds and slows it by 2 per update.
				xSpeed					= (int)(Globals.getCos(this.subType)*90.0);
				ySpeed					= (int)(Globals.getSin(this.subType)*70.0);

				w						= 8;
				h						= 8;
				xOffset					= 8;
				yOffset					= 32;
				// Frames advance every third update: 8, 16, 24, 32, then 40 exceeds xOffsetMax and
				// the blow dies, which is the twelfth update.
				xOffsetAdd				= 8;
				xOffsetMax				= 32;
				animDelay				= 2;
				rotate					= myRandom(350);
				
				lifeForce				= 48;
				energy					= 5+(power<<1);
				aiState					= 0;
			break;

			case bRAINDROP :
			
				switch (subType)
				{
					case 0 :
						w						= 4;
						h						= 2+myRandom(4);
						xOffset					= 122;
						yOffset					=  myRandom(8);
						// Keeps the streak inside the 11-row sprite strip by shortening h when
						// yOffset+h would pass 11.
						if ((yOffset+h)>11) h=11-yOffset;
						yOffset					= yOffset+76;
						// subType is borrowed to pick a speed and then set back to 0 so update
						// runs the variant-0 branch. A pick of 1 gives xSpeed -28 and ySpeed 80.
						subType					= myRandom(3);
						xSpeed					= (subType<<2)-32;
						ySpeed					= (subType<<4)+64;

						// Each drop stops at a random row of the visible screen.
						targetY					= World.offsetY+myRandom(Render.height);
						subType					=0;
						alpha					= 190;
					break;
					
					case 1 :
						w						= 1+myRandom(2);
						h						= w;
						xOffset					= 87;
						yOffset					= 13;
						targetY					= World.offsetY+myRandom(Render.height);
						xSpeed					= (myRandom(3))<<2;
						ySpeed					= (1+myRandom(3))<<3;
						// The sway step starts against the initial drift. update then swings
						// xSpeed back and forth in steps of 8.
						if (xSpeed>0) xSpeedInc=-8; else xSpeedInc=8;
					break;
				}
			break;
			
			
			case bFIREBALL :
				bulletPowerType = bPOWER_PROJECTILE;

				switch (this.subType)
				{
					case FireBall :
						lifeForce			= 24;
						// Player shots fly at 40 for 24 updates. Other owners' fireballs fly at 20
						// for 124 updates.
						if (this.myOwner<=3)
						{
							calculateSpeed(aimX-this.x,aimY-this.y,40);
						}
						else
						{
							lifeForce		= 124;
							calculateSpeed(aimX-this.x,aimY-this.y,20);
						}
						xOffset				= 164;
						yOffset				= 0;
						w					= 8;
						h					= 8;
						rotate				= myRandom(350);
						energy				= 2+(power<<1);
						aiCountdown			= 4;
						aiState				= 0;
					break;

					case FireOnFloor :
						aiCountdown			= 128;
						w					= 6;
						h					= 8;
						xOffset				= 0;
						yOffset				= 10;
						animSpeed			= 4;
						xOffsetAdd			= 12;
						// aiCountdown is how many extra burn cycles the floor fire runs after the
						// first one.
						if (this.myOwner>3) aiCountdown=0; else aiCountdown=6;
						energy				= power+4;
						aiState				= 1;
						lifeForce			= energy*aiCountdown;
					break;

					case FireMage :
						lifeForce			= power*4+32;
						energy				= power*20+10;
						calculateSpeed(aimX-this.x,aimY-this.y,40);
						xOffset				= 164;
						yOffset				= 0;
						w					= 8;
						h					= 8;
						rotate				= myRandom(350);
						aiCountdown			= 4;
						aiState				= 0;
					break;
				}
			break;

			case bFIREBALLCIRCLE :
				bulletPowerType = bPOWER_PROJECTILE;

				xSpeed				= (int)(Globals.getCos(this.subType)*24.0);
				ySpeed				= (int)(Globals.getSin(this.subType)*18.0);
				xOffset				= 164;
				yOffset				= 0;
				w					= 8;
				h					= 8;
				rotate				= myRandom(350);
				lifeForce			= 24;
				energy				= power<<1;
				aiCountdown			= 0;
				aiState				= 0;
				// After setup the bullet behaves as a flying fireball. Its aiCountdown of 0 gives
				// no grace period, so the first solid cell stops it.
				this.myType			= bFIREBALL;
			break;

			case bROCKDEBRI :
				bulletPowerType = bPOWER_PROJECTILE;

				w					= 8;
				h					= 8;
				xOffset				= 53+myRandom(3)*9;
				yOffset				= 44;
				xSpeed				= (int)(Globals.getCos(this.subType)*12.0);
				ySpeed				= (int)(Globals.getSin(this.subType)*12.0);
				// The landing row is four times the vertical push above the start when thrown
				// upward, or just below the start otherwise.
				if (ySpeed<0) targetY=this.y+(ySpeed<<2); else targetY=this.y+ySpeed;
				// Adds an upward kick of 16 and then scales both axes by 4. For example, an angle
				// pointing right gives xSpeed 48 and ySpeed -64.
				ySpeed				-= 16;
				xSpeed				<<= 2;
				ySpeed				<<= 2;
				lifeForce			= 64;
				aiCountdown			= 48;
				energy				= World.level*2+8;
				animDelay			= 2;
			break;

			case bBOMB :
				xOffset					= 171;
				yOffset					= 433;
				w						= 9;
				h						= 10;
				
				fireDelay				= 0;
			
				this.x					= this.x+5;
				this.y					= this.y-4;
				this.playerid			= 0;
				ySpeedInc				= power;
				ySpeed					= 0;
				
				// subType 1 throws the bomb straight up at once and adds 64 updates to its fuse.
				// Any other subType starts it carried and waiting.
				if (this.subType==1)
				{
					this.targetY		= this.y;
					this.aiState		= 3;
					this.ySpeed			= -32;
					this.fireDelay 		= 64;
				}
				else
				{
					this.aiState		= 1;
					this.aiCountdown	= 8;
				}
				
				this.lifeForce			= 999;
				// Keeps the bomb out of the monster tests in updateBullets. Its damage comes from
				// the bEXPLOSION it spawns.
				this.activated			= false;
			break;
		}

		// From here on the fixed-point pair is the source of truth, and the move code derives x/y
		// from it.
		this.floatX				= this.x<<4;
		this.floatY				= this.y<<4;
	}

	/**
	 * Scales the direction vector to length speed. For example, (30,40) at speed 80 has length 50,
	 * giving xSpeed 48 and ySpeed 64. A zero vector divides 0 by 0, and Java casts that NaN to 0,
	 * so the speed becomes zero.
	 */
	public final void calculateSpeed(int diffX, int diffY, int speed)
	{
		double dist = Math.sqrt(diffX*diffX+diffY*diffY);
		double xx = diffX;
		xx = (xx/dist)*speed;
		xSpeed		=(int)xx;

		double yy = diffY;
		yy = (yy/dist)*speed;
		ySpeed	=(int)yy;
	}

	public final void update(World world)
	{
		// May be null. Every player-contact check below tests for null first.
		Player targetPlayer=Player.getNearestPlayer(this);
		
		// lifeForce is decremented first. Types that must not expire (burning fire, bombs) set it
		// back to 999 later in the same update.
		if (this.lifeForce>0) this.lifeForce--; else this.died=true;

		switch (myType)
		{
			case bRAINDROP:
				switch (subType)
				{
					case 0:
						floatX	+= xSpeed;
						floatY	+= ySpeed;
						x		= floatX>>4;
						y		= floatY>>4;
						if (this.y>targetY)
						{
							// Snaps the streak so its bottom sits on the top of its 16-pixel cell
							// row.
							this.y=((this.y>>4)<<4)-h;
							this.died=true;
						}
						
						if (targetPlayer!=null)
						{
							// Overlap test against a player area running from x+6 to x+14 and y+10
							// to y+18 of the player's position. A raindrop only disappears on
							// contact and does no damage.
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								died=true;
							}
						}
					break;
					
					case 1:
						floatX	+= xSpeed;
						floatY	+= ySpeed;
						x		= floatX>>4;
						y		= floatY>>4;
						if (this.y>targetY) this.died=true;
						
						if (targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								died=true;
							}
						}

						// The sway reverses once the speed passes 16. Starting at 0 with a step of
						// 8, it goes 8, 16, 24, then back down to -24, so it swings between -24
						// and 24.
						xSpeed			+= xSpeedInc;
						if (xSpeed>16)
						{
							xSpeedInc=-8;
						}
						else if (xSpeed<-16)
						{
							xSpeedInc=8;
						}
					break;
				}
			break;
			
			case bGHOSTSWORD:
				// Accelerates by 16 per axis toward the target and stops adding once that axis's
				// speed has passed 64 in that direction.
				if (this.x > targetX && this.xSpeed > -64) xSpeed -= 16; else if  (this.x < targetX && this.xSpeed < 64) xSpeed += 16;
				if (this.y > targetY && this.ySpeed > -64) ySpeed -= 16; else if  (this.y < targetY && this.ySpeed < 64) ySpeed += 16;

				// close to the target: head for the owner's nearest monster
				if (this.x >= (targetX-8) && this.x <= (targetX+8) && this.y >= (targetY-8) && this.y <= (targetY+8))
				{
					xSpeed  = (int)(Globals.getCos(this.subType)*24.0);
					ySpeed  = (int)(Globals.getSin(this.subType)*18.0);

					// Indexes playerList by myOwner, so ghost swords must be owned by a player
					// slot from 0 to 3.
					calculateSpeed(Player.playerList[myOwner].nearMonsterX - this.x, Player.playerList[myOwner].nearMonsterY - this.y, 80);
				}
				
				floatX	+= xSpeed;
				floatY	+= ySpeed;
				x		= floatX>>4;
				y		= floatY>>4;
						
				rotate	+= 16;
				if (rotate>359) rotate-=360;
				// Spawns a trail of soul effects on every second update.
				if (World.worldAge % 2 == 0) FX.addFX(FX.fSOULS, this.x-4, this.y-4, 0, world);
			break;
			
			case bMAGEFIRE:
				basicMovement();
				// The trail effect depends on the power tier stored in the sprite column.
				if (World.worldAge%4==0)
				{
					if (this.xOffset>80)
					{
						FX.addFX(FX.fFIRE, this.x, this.y, 1, world);
					}
					else if (this.xOffset>72)
					{
						FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 9, world);

					}
					else
					{
						FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 6, world);
					}
				}

				// World cells are 16 pixels, and the probe point sits 5 pixels below the bullet's
				// top.
				if (world.isSolidExBullet(this.x>>4, (this.y+5)>>4)==true)
				{
					FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 0, world);
					died=true;
				}

				// Only anyone or monster-owned bullets hurt players. Player shots pass through
				// players.
				switch (myOwner)
				{
					case bOWNER_ANYONE: case bOWNER_MONSTER:
						if (targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								targetPlayer.hit(this.energy,world);
								died=true;
							}								
						}
					break;
				}
			break;
			
			case bKNIVES:
				basicMovement();

				if (World.worldAge%2==0)
				{
					if (this.xOffset>80)
					{
						FX.addFX(FX.fARROWTWIRL, this.x, this.y, 1, world);
					}
					else if (this.xOffset>72)
					{
						FX.addFX(FX.fARROWTWIRL, this.x, this.y, 0, world);
					}

				}

				if (world.isSolidExBullet(this.x>>4, (this.y+5)>>4)==true)
				{
					FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 0, world);
					died=true;
				}

				rotate -= 8;
				if (rotate<0) rotate+=359;

				switch (myOwner)
				{
					case bOWNER_ANYONE: case bOWNER_MONSTER:
						if (targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								targetPlayer.hit(this.energy,world);
								died=true;
							}								
						}
					break;
				}	
				
			break;

			case bARROWS:
				basicMovement();
				if (World.worldAge%2==0)
				{
					if (this.xOffset>=15)
					{
						FX.addFX(FX.fARROWTWIRL, this.x, this.y, 1, world);
					}
					else
					{
						FX.addFX(FX.fARROWTWIRL, this.x, this.y, 0, world);
					}
				}

				if (world.isSolidExBullet(this.x>>4, (this.y+5)>>4)==true)
				{
					FX.addFX(FX.fHITPUFFSMALL,this.x, this.y, 0, world);
					this.died=true;
				}
				
				switch (myOwner)
				{
					case bOWNER_ANYONE: case bOWNER_MONSTER:
						if (targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								targetPlayer.hit(this.energy,world);
								died=true;
							}								
						}
					break;
				}
			break;

			case bMAGIC:
				basicMovement();

				aiCountdown += 8;
				if (aiCountdown>360) aiCountdown=0;
				
				Light.addLight((this.x+3-World.offsetX), (this.y+3-World.offsetY),48,5, 0,0.6f,1,1);
				
				if (this.myOwner==bOWNER_MONSTER)
				{
					FX.addFX(FX.fSENSE,this.x, this.y, 1, world);
				}
				else if (this.lifeForce%3==0)
				{
					// Player magic has energy power*20+10, so power 3 gives 70 and one puff, while
					// power 4 gives 90 and four jittered puffs, every third update.
					if (this.energy<80)
					{
						if (this.xOffset<55)
						{
							FX.addFX(FX.fHITPUFFSMALL,this.x, this.y, 5, world);
						}
						else
						{
							FX.addFX(FX.fHITPUFFSMALL,this.x, this.y, 6, world);
						}
					}
					else
					{
						for(int f = 0; f < 4; f++)
						{
							if (this.xOffset<55)
							{
								FX.addFX(FX.fHITPUFFSMALL,this.x+myRandom(4)-2, this.y+myRandom(4)-2, 7, world);
							}
							else
							{
								FX.addFX(FX.fHITPUFFSMALL,this.x+myRandom(4)-2, this.y+myRandom(4)-2, 8, world);
							}
						}
					}
				}
				
				switch (myOwner)
				{
					case bOWNER_ANYONE: case bOWNER_MONSTER:
						if (targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								targetPlayer.hit(this.energy,world);
								died=true;
							}								
						}
					break;
				}
				
				//check for collision with world
				if (world.isSolidExBullet(this.x>>4, (this.y+5)>>4)==true)
				{
					FX.addFX(FX.fHITPUFFSMALL,this.x, this.y, 2, world);
					died=true;
				}
			break;

			case bEXPLOSION:
				// Lives three updates, like the trigger. When the owner is anyone or monster it
				// also damages the nearest player once and then ends.
				if (aiCountdown>0) aiCountdown--; else died=true;
				if (this.myOwner==bOWNER_ANYONE || this.myOwner==bOWNER_MONSTER)
				{
					if (targetPlayer!=null)
					{
						if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
						{
							targetPlayer.hit(this.energy,world);
							died=true;
						}
					}
				}
			break;
			
			case bFIREBALL:
				switch (aiState)
				{
					case 0: // flying
						basicMovement();
						rotate	+= 16;
						if (rotate>359) rotate-=360;

						if (this.myOwner>3 && targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								if (targetPlayer.avatarid==5)
								{
									// Players with avatarid 5 take energy/16 from flying
									// fireballs. Everyone else takes energy/4.
									targetPlayer.hit(this.energy>>4,world);
								}
								else
								{
									targetPlayer.hit(this.energy>>2,world);
								}
								died=true;
							}
						}

						// The first updates ignore solid cells, so a fireball launched next to a
						// wall is not stopped at once. Contact with a player ends it at any time.
						if (aiCountdown>0) aiCountdown--;

						if (died || (world.isSolid(this.x>>4, (this.y+5)>>4)==true && aiCountdown==0))
						{
							if (this.myOwner>3)
							{
								FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 0, world);
								FX.addFX(FX.fFIRE, this.x, this.y, 0, world);
							}
							died=true;
						}
					break;

					case 1: // burning in place
						// Keeps the burning fire alive through the lifeForce check. Its end comes
						// only from the burn cycles below.
						this.lifeForce=999;
						if (animDelay>0)
						{
							animDelay--;
							if (this.myOwner<=3) FX.addFX(FX.fFIRE, this.x, this.y, 0, world);
						}
						else
						{
							// Each cycle shows frames 0, 6 and 12. Moving to 18 ends the cycle, so
							// a player-owned floor fire with aiCountdown 6 burns for seven cycles.
							xOffset+=6;
							if (xOffset>12)
							{
								FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 0, world);
								if (aiCountdown>0)
								{
									aiCountdown--;
									xOffset=0;
								}
								else
								{
									died=true;
								}
							}
							animDelay=8;
						}

						if (this.myOwner>3 && targetPlayer!=null)
						{
							if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
							{
								if (targetPlayer.avatarid==5)
								{
									targetPlayer.hit(this.energy>>2,world);
								}
								else
								{
									targetPlayer.hit(this.energy,world);
								}
								died=true;
							}
						}
					break;
				}

				// The fireball's light is added only while Render.lowestFramerate is above 50.
				if (Render.lowestFramerate>50)
				{
					Light.addLight((this.x+3-World.offsetX), (this.y+3-World.offsetY),48,5, 1,0.6f,0,1);
				}
			break;

			case bMAGICCIRCLE:
				if (animDelay>0)
				{
					animDelay=animDelay-1;
				}
				else
				{
					animDelay=animSpeed;
					// Frames go 18, 24, 30, then 36 exceeds 30 and the circle dies.
					xOffset=xOffset+xOffsetAdd;
					if (xOffset>xOffsetMax) this.died=true;
				}
			break;
			
			case bSMASHBLOW :
				floatX				+= (xSpeed>>1);
				floatY				+= (ySpeed>>1); 
				x					= floatX>>4;
				y					= floatY>>4;
				if (xSpeed>0) xSpeed-=2; else if (xSpeed<0) xSpeed+=2;
				if (ySpeed>0) ySpeed-=2; else if (ySpeed<0) ySpeed+=2;
				visible=true;
				
				if (animDelay>0)
				{
					animDelay=animDelay-1;
				}
				else
				{
					animDelay=2;
					xOffset=xOffset+xOffsetAdd;
					if (xOffset>xOffsetMax) this.died=true;
				}

				rotate			+= 16;
				if (rotate>359) rotate-=360;

				if (this.myOwner>3)
				{
					if (targetPlayer!=null)
					{
						if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
						{
							targetPlayer.hit(this.energy>>2,world);
							this.died=true;
						}
					}
				}
				
				if (this.died==false && world.isSolid(this.x>>4, (this.y+5)>>4)==true)
				{
					this.died=true;
				}
			break;

			// Flies with gravity until it reaches its landing row, slides to a stop sideways and
			// expires after 48 updates.
			case bROCKDEBRI:
				basicMovement();
				if (world.isSolidExBullet(this.x>>4, this.y>>4)==true) died=true;

				// Gravity adds 8 per update until the fall speed reaches 384.
				if (ySpeed<384) ySpeed+=8;

				if (this.y>targetY)
				{
					this.y=targetY;
					ySpeed=0;
				}

				// slow down sideways movement
				if (xSpeed<0)
				{
					xSpeed++;
					if (xSpeed>=0) xSpeed=0;
				}
				else if (xSpeed>0)
				{
					xSpeed--;
					if (xSpeed<=0) xSpeed=0;
				}

				rotate			+= xSpeed;
				if (rotate<0) rotate+=360; else if (rotate>359) rotate-=360;

				if (aiCountdown>0) aiCountdown--; else died=true;

				// Resting debris is harmless. Only moving pieces can hurt the player.
				if ((xSpeed!=0 || ySpeed!=0) && targetPlayer!=null)
				{
					if ((targetPlayer.x+14)>=this.x && (targetPlayer.x+6)<(this.x+w) && (targetPlayer.y+18)>=this.y && (targetPlayer.y+10)<(this.y+h))
					{
						targetPlayer.hit(this.energy,world);
						this.died=true;
					}
				}
			break;

			case bBOMB :
				Player		master			=null;

				// Resetting lifeForce every update means a bomb ends only by exploding.
				this.animDelay				= 64;
				this.lifeForce				= 999;
				
				if (this.myOwner<=3)
				{
					master					= Player.playerList[this.myOwner];
				}
				else
				{
					master					= targetPlayer;
				}
				
				switch (this.aiState)
				{
					case 2: // move up until targetY reaches 0
						// Bobbing while carried. Starting at targetY 0 and ySpeed -16, the offset
						// goes -16, -28, -36, -40, -40, -36, -28, -16, 0, so the bomb lifts 40/16
						// = 2.5 pixels and returns to state 1.
						targetY +=ySpeed;
						
						rotate+=20;
						if (rotate>=360)
						{
							rotate-=360;
						}
						
						if (ySpeed<(24<<1)) ySpeed+=4;
						
						if (targetY>=0) 
						{
							targetY = 0;
							aiCountdown = 24;
							aiState = 1;
						}
					break;
					
					case 1: //wait
						if (aiCountdown>0) aiCountdown--;
						else
						{
							ySpeed = -16;
							aiState = 2;
							targetY=0;
						}

						if (this.myOwner<=3 && master.isCarryingItem(ySpeedInc)==false)
						{
							targetY=(master.y+18)-h;
							aiState=3;
							ySpeed=-32;
							switch (master.myDirection)
							{
								case 1:
									xSpeed=32;
								break;

								case 3:
									xSpeed=-32;
								break;

								case 2:
									targetY+=24;
								break;

								case 0:
									ySpeed-=32;
									targetY-=24;
								break;
							}

							rotate=0;
						}
					break;
					
					case 4: // fuse burning, explode when the countdown ends
						floatX			+= xSpeed;

						x				= floatX>>4;
						
						if (xSpeed>0)
						{
							xSpeed -= 1;
						}
						else if (xSpeed<0)
						{
							xSpeed += 1;
						}

						FX.addFX(FX.fFIRE, this.x+Globals.getRandomForcedUnseeded(2), this.y-6+Globals.getRandomForcedUnseeded(2), 0, world);

						// The frame switches every time the countdown is a multiple of 4, which
						// makes the burning bomb blink.
						if ((this.aiCountdown %4)==0)
						{
							this.xOffset=221;
						}
						else
						{
							this.xOffset=171;
						}
						
						// The fuse is 80 updates after landing, or 144 for a bomb thrown with
						// subType 1.
						if (this.aiCountdown>0) this.aiCountdown--;
						else
						{
							World.worldShake = 32;
							World.doExplodeSound = true;

							// The centre is turned from pixels into the 16-pixel world cell that
							// holds the bomb's middle.
							int centerCellX	= (this.x+(this.w>>1))>>4;
							int centerCellY	= (this.y+(this.h>>1))>>4;
							
							// The 3x3 block is centred on the bomb's centre cell.
							for (int cellX=centerCellX-1; cellX <= centerCellX+1; cellX++)
							{
								for (int cellY=centerCellY-1; cellY <= centerCellY+1; cellY++) 
								{
									world.put(cellX, cellY, 6);
									world.setDamageMap(cellX,cellY, 16);
								}
							}

							int explodeCount = 6+Globals.getRandomForcedUnseeded(3);
							while (--explodeCount>=0)
							{
								FX.addFX(FX.fDEBRI, (x-16)+Globals.getRandomForcedUnseeded(64), (this.y-16)+Globals.getRandomForcedUnseeded(64), 2, world);
							}

							Light.addLight((this.x+5-World.offsetX), (this.y-World.offsetY),32,4, .99f,.866f,.172f,1);
							Light.addLight((this.x+5-World.offsetX), (this.y-World.offsetY),192,5, .968f,.635f,.05f,1);

							// The 48-pixel blast is owned by anyone, so updateBullets applies it
							// to monsters and its own update applies it to the nearest player.
							addBullet(bOWNER_ANYONE, World.level*2+32, bEXPLOSION, this.x+6,this.y+6, 48, -1, -1,world);

							// Step 45 gives eight dust puffs around the blast.
							for (int angle=0; angle<360; angle+=45)
							{
								FX.addFX(FX.fDUST, this.x+8, this.y+8, angle, world);
							}
														
							this.died=true;
						}							

						// The shadow stays on the landing line while the bomb is in the air.
						FX.addFX(FX.fSHADE, this.x+(this.w>>1), this.targetY+this.h-1, 0, world);
					break;
					
					case 3: // thrown: move and land on targetY
						floatX			+= xSpeed;

						x				= floatX>>4;
						
						if (xSpeed>0)
						{
							xSpeed -= 1;
							// When the leading edge enters a solid cell, the bomb is snapped
							// beside the cell and its horizontal speed is reversed, so it bounces
							// off walls.
							if (world.isSolid((x+8)>>4, (this.y+10)>>4)==true)
							{
								x=((x+8)>>4)<<4;
								x-=w;
								floatX=x<<4;
								xSpeed=-xSpeed;
							}
						}
						else if (xSpeed<0)
						{
							xSpeed += 1;
							if (world.isSolid((x)>>4, (this.y+10)>>4)==true)
							{
								x=((x)>>4)<<4;
								x+=16;
								floatX=x<<4;
								xSpeed=-xSpeed;
							}
						}

						floatY	+= ySpeed;
						this.y		= floatY>>4;
						if (ySpeed<(12<<2)) ySpeed+=4;

						// When rising into a solid cell, the bomb is pushed below it and stops
						// climbing.
						if (ySpeed<0) 
						{
							if (world.isSolid((x+8)>>4, (this.y+h)>>4)==true)
							{
								this.y=((this.y+h)>>4)<<4;
								this.y+=16;
								floatY=this.y<<4;
								this.ySpeed=0;
							}
						}
						else if (ySpeed>0) 
						{
							// When falling onto a solid cell, the bomb lands on its top, and that
							// height becomes the new landing line.
							if (world.isSolid((x+8)>>4, (this.y+h)>>4)==true)
							{
								this.y=((this.y+h)>>4)<<4;
								this.y-=h;
								floatY=this.y<<4;
								this.ySpeed=0;
								this.targetY = this.y;
							}
						}
						
						// Reaching the landing line starts the fuse state.
						if (this.y>=this.targetY)
						{
							this.y=this.targetY;
							floatY=this.y<<4;
							ySpeed=0;
							aiState=4;
							aiCountdown=80+this.fireDelay;
						}

						FX.addFX(FX.fSHADE, this.x+(this.w>>1), this.targetY+this.h-1, 0, world);
					break;
				}
				
				// stick to the owner's avatar until thrown
				if (this.myOwner<=3 && this.aiState<3)
				{
					// While carried, the bomb follows the avatar of the character whose id is
					// stored in ySpeedInc.
					this.x=master.getAvatarX(this.ySpeedInc)+5;
					this.y=master.getAvatarY(this.ySpeedInc)+1;
					
					this.alpha=255;
					
					// The bomb is drawn faded when the carrier is not the player's current
					// character.
					if (master.characterid!=this.ySpeedInc)
					{
						this.alpha=96;
					}

					// Adds the bobbing offset held in targetY, in sixteenths, to the carried
					// position.
					floatY=(this.y<<4)+this.targetY;
					floatX=this.x<<4;
					
					this.y			= floatY>>4;
				}
			break;

			case bSMASHTRIGGER :
				if (aiCountdown>0) aiCountdown--; else died=true;
			break;
		}
	}

	/**
	 * Steps the fixed-point position by one update's speed. The pixel position drops the four
	 * fraction bits, so x and y advance only when the fraction carries over.
	 */
	public final void basicMovement()
	{
		this.floatX			+= xSpeed;
		this.x				= this.floatX>>4;

		this.floatY			+= ySpeed;
		this.y				= this.floatY>>4;
	}
	
	/**
	 * Box test in which touching edges count as a hit. For example, a bullet at x 10 with w 8
	 * still hits a monster whose x is 18.
	 */
	public final boolean collidesWith(Monster m)
	{
		if (this.myOwner==bOWNER_MONSTER)
		{
			return false;
		}

		int ex	= this.x+w;
		int ey	= this.y+h;

		if (m.x>ex) return false;
		if ((m.x+m.w)<this.x) return false;

		if (m.y>ey) return false;
		if ((m.y+m.h)<this.y) return false;

		return true;
	}

	/**
	 * Decides whether the bullet survives a monster hit. Projectiles halve energy first, and a
	 * value below 2 ends them.
	 */
	public final void hit(Monster m)
	{
		switch (this.bulletPowerType)
		{
			case bPOWER_PROJECTILE : // projectiles lose half their power on a hit
				this.energy=this.energy>>1;
				if (this.energy<2)
				{
					this.energy=0;
					this.died=true;
				}
			break;

			case bPOWER_MAGIC:
				FX.addFX(FX.fHITPUFFSMALL, this.x, this.y, 2, null);
			break;
			
			default:
			break;
		}
		
		
		switch (this.myType)
		{
			// Arrows pierce while energy stays above 2. Power 1 starts at 36, then goes 18, 9 and
			// 4, which survive, and 2 on the fourth hit, which ends it.
			case bARROWS:
				if (this.energy>2)
				{
					this.died=false;
				}
				else
				{
					this.died=true;
				}
			break;

			case bGHOSTSWORD:
				
				// Ghost swords last until halving drops energy below 2. For example, 66 goes 33,
				// 16, 8, 4, 2, 1, so it ends on the sixth hit.
				if (this.energy > 0) this.died = false; else this.died = true;
			break;
			
			default:
				// Every other type, including explosions and smash triggers whose energy is
				// untouched, ends on its first monster hit.
				this.died=true;
			break;
		}
	}

	
}
