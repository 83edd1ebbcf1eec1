/*
 * Keeps up to four player records in a static table and runs each one frame by frame: stick input
 * becomes speed, then tile collision, pushing, facing, attacks, item upkeep and animation. Each
 * Player carries a two-member party, and characterid (0 or 1) picks the active member, whose
 * level, XP and 16-slot inventory row most methods read. Positions are held twice, as
 * floatX/floatY in sixteenths of a pixel and as x/y in pixels, and the movement code writes both.
 * update reads the stick offsets, actionPressed and the near-monster fields set by monsterNear,
 * and updatePlayers clears the input fields after each update. Damage comes in through hit,
 * pickups through giveItem, and drawing goes through addPlayerToSpriter.
 */
package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;

public class Player extends Entity {
	/**
	 * Values for aiState. With aiWarpDoor, update skips movement and attacks and plays the fade
	 * set up by warp, and hit ignores all damage.
	 */
	public static final int aiNormal = 0;
	public static final int aiWarpDoor = 1;

	/**
	 * Fixed table of four slots. Entries stay null until initPlayers fills them, and a slot counts
	 * as free whenever its deleted flag is true.
	 */
	static public Player[] playerList = new Player[4];
	/**
	 * Pairs per magic item code 20 to 27, read by giveItem. Entry (code-20)*2 is the base number
	 * of uses, and the entry after it is the bonus per counted group of books.
	 */
	public static final int[] magicPowerLevels = new int[] { 200, 16, 400, 20, 160, 4, 32, 8, 32, 16, 200, 32, 0, 0, 500, 16 };

	public boolean visible;
	/**
	 * canBuy and canPushSomething come from outside this class and are cleared at the end of each
	 * update, so they must be raised again before every frame in which they should count.
	 */
	public boolean canBuy, isBuying, isPushing, canPushSomething;
	public int canBuyItem;
	/**
	 * Frames left of the rising-souls effect after death; initDie starts it at 128.
	 */
	public int diedCounter;
	/**
	 * Frames left of the level-up souls effect; addXPValue sets it to 128.
	 */
	int levelUpCounter;

	public boolean upPressed, downPressed, leftPressed, rightPressed;
	public boolean upLocked, downLocked, leftLocked, rightLocked;

	/**
	 * characterid is the party slot (0 or 1) of the active member. avatarid selects the speed,
	 * attack, damage and sprite rules; setAvatar() takes it from characterParty.
	 */
	public int characterid, avatarid;
	public int life, maxLife;
	public int playerid;

	int xp, maxXP;
	/**
	 * Ids of the two party members. The per-member arrays below are indexed by party slot, not by
	 * this id.
	 */
	int[] characterParty = new int[2];
	int[] characterLevel = new int[2];
	/**
	 * XP gathered toward the next level. characterexperienceLevelUp holds the threshold, which
	 * doubles plus a bonus on each level gained.
	 */
	int[] characterExperienceLevel = new int[2];
	int[] characterexperienceLevelUp = new int[2];
	boolean[] characterPartyLevelUp = new boolean[2];
	/**
	 * Inventory per party member, 16 slots each, with -1 marking an empty slot. The Life, LifeMax
	 * and Lightup arrays run parallel to it, so every slot shift must move all four together.
	 * Lightup is a short highlight countdown set when an item is used.
	 */
	int[][] characterItems = new int[2][16];
	int[][] characterItemsLife = new int[2][16];
	int[][] characterItemsLifeMax = new int[2][16];
	int[][] characterItemsLightup = new int[2][16];
	/**
	 * Whether each party member holds a carried object; giveItem sets it for code 16. While it is
	 * set, solid tiles do not count as pushing, and a held action button lets go of the object.
	 */
	boolean[] isCarrying = new boolean[2];

	/**
	 * Input for this frame: stickOffset drives movement and stick2Offset aims. updatePlayers
	 * zeroes all four after each update.
	 */
	public int stick2OffsetY, stick2OffsetX;
	public int stickOffsetX, stickOffsetY;

	/**
	 * Frame is the animation column offset in steps of 18 pixels. MirrorFrame is the row offset
	 * for the facing: 0 right, 18 left, 36 down, 54 up. FrameDelay counts the frames left before
	 * the next animation step.
	 */
	public int Frame, MirrorFrame, FrameDelay;
	public int SpriteSet, FrameAdd;
	/**
	 * Motion for this frame in sixteenths of a pixel. update zeroes these and rebuilds them from
	 * the stick, so no speed carries over between frames.
	 */
	public int xSpeed, ySpeed;
	/**
	 * actionReleased records that the button was up at some point since the last action. A
	 * purchase requires it, so one held press cannot buy twice.
	 */
	public boolean actionPressed, actionReleased;
	
	int baseLife;
	/**
	 * Percentage applied to the stick offsets to get speed; 100 keeps the stick value unchanged.
	 */
	int speedMulti;
	/**
	 * Frames left of the current attack. No new attack or purchase starts until it reaches 0, and
	 * swing effects run while it counts down.
	 */
	int actionDelay;
	int targetX, targetY;
	/**
	 * Position sampled every 24 world ticks, but only while the player is moving.
	 */
	int avatarSpotX;
	int avatarSpotY;
	public int FrameFootSteps;
	/**
	 * Facing: 0 up, 1 right, 2 down, 3 left. The light probe, attack start angles and item drawing
	 * all switch on it.
	 */
	public int myDirection;
	int yIncrease;
	/**
	 * Frames the action button has been held while carrying. Once it passes 16, the carried object
	 * is let go.
	 */
	int actionTrigger;
	
	/**
	 * Angle in degrees of the swing effect for avatars 1, 3 and 7. It advances by hammerCircleAdd
	 * on each frame of actionDelay, and hammerCircleX/Y offset the effect from the player.
	 */
	int hammerCircle, hammerCircleX, hammerCircleY, hammerCircleAdd;
	/**
	 * Angle that steps 8 degrees per frame within 0..359. It spreads the soul effects and the
	 * orbiting magic-circle bullets.
	 */
	int magicCircle;
	/**
	 * Displayed life. It moves 2 per frame toward life, so the bar slides instead of jumping.
	 */
	int visualLife;

	public boolean deleted;
	
	/**
	 * Trail of the last 16 positions, newest at index 0. It is used to pull the player out of
	 * walls and to place the inactive party member eight updates behind.
	 */
	int[] ghostX = new int[16];
	int[] ghostY = new int[16];

	public int isPushingDelay;
	/**
	 * Frames before the shield effect may replay after a blocked hit.
	 */
	int shieldCountDown;
	/**
	 * Frames during which hit ignores all damage; it is set to 100 when a continue is spent.
	 */
	int invincibleCount;
	int thunderDelayCount;
	/**
	 * Danger level from 0 to 200, raised by increaseDanger and decaying by 10 per frame.
	 */
	int inDangerDelay;
	int inDangerValue;
	int senseSpeechMessageDelay;
	public int senseKeyX, senseKeyY;
	
	public boolean autoAim, mouseAim;
	public boolean killedMinotaur;
	public boolean killedScarab;
	public boolean isCloacked;
	public int questTypeCompleted;
	
	public boolean didTeleport;

	public int pushingCount;
	/**
	 * Frames during which update ignores the stick, so the speeds stay at the zero set earlier in
	 * update.
	 */
	int movementBlock;
	
	/**
	 * Red flash strength: raised by twice the damage taken, capped at 255, and falling 1 per
	 * frame. statusAlphaWhite is set to 255 by heals and falls 4 per frame.
	 */
	int hitAlphaRed;
	int statusAlphaWhite;
	/**
	 * Closest monster found by monsterNear since the last update, rated as a weighted distance (-1
	 * when none). update clears these at its end. During an attack, nearMonsterX/Y also serve as
	 * the shot target.
	 */
	public int nearMonsterX;
	public int nearMonsterY;
	public int nearBy;
	/**
	 * Spare lives spent by hit. continueStep counts calls toward the next one in addContinue.
	 */
	public int continueCount, continueStep;
	/**
	 * One-frame request for speed 32. It is cleared as soon as it has been applied.
	 */
	public boolean normalWalkSpeed;
	public boolean twinStick;

	public boolean usedSoulSword;
	public boolean usedThunderclaw;
	public boolean usedFirefist;

	/**
	 * Only clears these flags. All other fields keep Java defaults until resetPlayers, init,
	 * gameInit and spawnPlayer set them.
	 */
	public Player() {
		usedSoulSword = false;
		usedThunderclaw = false;
		usedFirefist = false;
	}

	/**
	 * Copies identity, life, XP, levels and party from another player; the position is not copied.
	 * The item rows are assigned as array references, so both players then share the same inner
	 * inventory arrays, and a change through one shows in the other. Level-up flags and carrying
	 * are cleared instead of copied.
	 */
	public void copy(Player copyFrom) {
		playerid = copyFrom.playerid;
		avatarid = copyFrom.avatarid;
		characterid = copyFrom.characterid;
		maxLife = copyFrom.maxLife;
		life = copyFrom.life;
		maxXP = copyFrom.maxXP;
		xp = copyFrom.xp;
		
		for (int i = 0; i < characterLevel.length; i++) {
			characterLevel[i] = copyFrom.characterLevel[i];
		}
		for (int i = 0; i < characterExperienceLevel.length; i++) {
			characterExperienceLevel[i] = copyFrom.characterExperienceLevel[i];
		}
		for (int i = 0; i < characterexperienceLevelUp.length; i++) {
			characterexperienceLevelUp[i] = copyFrom.characterexperienceLevelUp[i];
		}

		characterParty[0] = copyFrom.characterParty[0];
		characterParty[1] = copyFrom.characterParty[1];
		characterPartyLevelUp[0] = false;
		characterPartyLevelUp[1] = false;
		
		for (int i = 0; i < characterItems.length; i++) {
			characterItems[i] = copyFrom.characterItems[i];
			characterItemsLightup[i] = copyFrom.characterItemsLightup[i];
		}
		for (int i = 0; i < characterItemsLife.length; i++) {
			characterItemsLife[i] = copyFrom.characterItemsLife[i];
		}
		for (int i = 0; i < characterItemsLifeMax.length; i++) {
			characterItemsLifeMax[i] = copyFrom.characterItemsLifeMax[i];
		}
		for (int i = 0; i < isCarrying.length; i++) {
			isCarrying[i] = false;
		}
		
		died = copyFrom.died;
		diedCounter = copyFrom.diedCounter;
		levelUpCounter = copyFrom.levelUpCounter;
		visible = copyFrom.visible;
		deleted = copyFrom.deleted;
	}

	/**
	 * Allocates fresh players and then marks all of them free. It must run before resetPlayers or
	 * any other static helper that walks playerList, since those dereference every slot.
	 */
	public static final void initPlayers() {
		for (int i = playerList.length - 1; i >= 0; i--) {
			playerList[i] = new Player();
		}
		resetPlayers();
	}

	/**
	 * Frees every slot (deleted true) and restores the defaults a new game expects. Position,
	 * items and XP are left untouched.
	 */
	public static final void resetPlayers() {
		for (int i = 0; i < playerList.length; i++) {
			playerList[i].deleted = true;
			playerList[i].visible = false;
			playerList[i].avatarid = 0;
			playerList[i].characterid = 0;
			playerList[i].autoAim = true;
			playerList[i].aiState = Player.aiNormal;
			playerList[i].isCloacked = false;
			
			playerList[i].SpriteSet = 0;
			playerList[i].continueStep = 0;
		}
	}

	/**
	 * Claims the slot for playerid and clears per-run flags. addPlayerToGame follows this with
	 * gameInit; the position is not set here.
	 */
	public final void init(int playerid) {
		this.playerid = playerid;
		this.avatarid = 0;
		this.characterid = 0;
		deleted = false;
		visible = true;
		didTeleport = false;
		magicCircle = 0;
		hammerCircle = 0;
		hammerCircleAdd = 16;
		killedMinotaur = false;
		killedScarab = false;
		questTypeCompleted  = -1;
	}

	/**
	 * Returns the index of the first slot whose deleted flag is set, after initialising it, or -1
	 * when all four are in use. With slots 0 and 1 taken, it returns 2.
	 */
	public static final int addPlayerToGame() {
		int i = 0;

		// find the first free player slot
		while (i < playerList.length && !playerList[i].deleted) {
			i++;
		}

		if (i < playerList.length) {
			Globals.debug(".....Player: adding player(" + i + ")");
			playerList[i].init(i);
			playerList[i].gameInit();
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Slot 0 is the starting answer, even when it is deleted or dead. A later slot replaces it
	 * only if that slot is live and alive, and either the current answer is dead or the later slot
	 * is closer by Manhattan distance (|dx|+|dy|). With no live alternative, slot 0 is returned
	 * whatever its state.
	 */
	public static final Player getNearestPlayer(Entity e) {
		Player result = null;
		Player candidate = null;

		int bestDistance, candidateDistance;
		for (int i = 0; i < playerList.length; i++) {
			candidate = playerList[i];
			if (result == null) {
				result = candidate;
			} else {
				if (!candidate.deleted) {
					if (candidate.died == false) {
						// When the answer so far is dead, any alive candidate takes over before
						// the distances are compared.
						if (result.died) {
							result = candidate;
						}

						bestDistance = Math.abs(result.x - e.x) + Math.abs(result.y - e.y);
						candidateDistance = Math.abs(candidate.x - e.x) + Math.abs(candidate.y - e.y);

						if (candidateDistance < bestDistance) {
							result = candidate;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Runs update for each live slot, then clears the one-frame inputs, so stick offsets and
	 * actionPressed must be written again before each call. actionReleased is left alone because
	 * it tracks the button across frames.
	 */
	public static final void updatePlayers(World world) {
		for (int i = 0; i < playerList.length; i++) {
			if (!playerList[i].deleted) {
				playerList[i].update(world);
				playerList[i].actionPressed = false;
				playerList[i].stickOffsetX = 0;
				playerList[i].stickOffsetY = 0;
				playerList[i].stick2OffsetX = 0;
				playerList[i].stick2OffsetY = 0;
			}
		}
	}

	/**
	 * Takes coordinates in sixteenths of a pixel: (800, 320) gives pixel position (50, 20).
	 */
	public void setPlayerPosition(int x, int y) {
		floatX = x;
		floatY = y;
		this.x = floatX >> 4;
		this.y = floatY >> 4;
	}
	
	/**
	 * Non-negative arguments are tile coordinates, scaled by 16: tile (3, 5) gives pixels (48, 80)
	 * and fixed-point (768, 1280). Otherwise both arguments are taken as negated pixel
	 * coordinates: (-40, -60) puts the player at (40, 60), and mixed signs also take this branch
	 * for both. Both paths then reset motion, facing (2, down), timers and the aim fields.
	 */
	public void spawnPlayer(int x, int y) {
		if (x >= 0 && y >= 0) {
			this.x = x << 4;
			this.y = y << 4;
		} else {
			this.x = -x;
			this.y = -y;
		}

		setPlayerPosition(this.x << 4, this.y << 4);
		xSpeed = 0;
		ySpeed = 0;
		myDirection = 2;
		actionDelay = 0;
		actionTrigger = 0;
		Frame = (this.avatarid % 2) * 18;
		FrameAdd = 18;
		FrameFootSteps = 0;
		MirrorFrame = 0;
		movementBlock = 0;
		nearMonsterX = -1;
		nearMonsterY = -1;
		nearBy = -1;
		senseKeyX = -1;
		senseKeyY = -1;
		senseSpeechMessageDelay = 0;

		actionPressed = false;
		actionReleased = false;

		// Fills the whole trail with the spawn point, so wall rescue and the follower never use
		// positions from before the spawn.
		for (int i = 0; i < ghostX.length; i++) {
			ghostX[i] = this.x;
			ghostY[i] = this.y;
		}

		aiState = Player.aiNormal;
		alpha = 255;
		canBuy = false;
		isBuying = false;
		isPushing = false;
		canPushSomething = false;
		isPushingDelay = 0;
		invincibleCount = 0;
		shieldCountDown = 0;
		pushingCount = 0;

		normalWalkSpeed = false;
		isCloacked = false;
	}

	/**
	 * Sums column 5 of Globals.characterStatistics for both party members into baseLife, then
	 * fills life and the displayed bar. addXPValue later rebuilds maxLife from this baseLife.
	 */
	public void setBaseLife() {
		baseLife = 0;
		baseLife += Globals.characterStatistics[this.characterParty[0]][5];
		baseLife += Globals.characterStatistics[this.characterParty[1]][5];
		maxLife = baseLife;
		life = maxLife;
		visualLife = life;
	}

	/**
	 * Starts a fresh run for the slot: levels go to 1, inventories are emptied, and each XP
	 * threshold becomes 200 plus 50 per step of Globals.characterXPUpgradeMultiplier, indexed by
	 * party slot (a multiplier of 2 gives 300). Life is not set here; setBaseLife does that.
	 */
	public void gameInit() {
		deleted = false;
		maxXP = 32;
		xp = 0;
		xSpeed = 1;
		ySpeed = 0;
		yIncrease = 0;
		visible = true;
		Frame = myRandom(2) * 18;
		FrameDelay = 0;
		FrameAdd = 18;
		MirrorFrame = 0;
		myDirection = 1;

		continueCount = 0;
		speedMulti = 100;
		aiState = Player.aiNormal;

		for (int i = 0; i < 2; i++) {
			clearInventoryItems(i);
		}

		for (int i = 0; i < characterExperienceLevel.length; i++) {
			characterLevel[i] = 1;
			characterExperienceLevel[i] = 0;
			characterexperienceLevelUp[i] = 200 + (50 * Globals.characterXPUpgradeMultiplier[i]);
		}

		for (int i = 0; i < isCarrying.length; i++) {
			isCarrying[i] = false;
		}

		// Mixes UID and the current position into myRandom with shifts and xor, so the random
		// sequence depends on both.
		int seed = (UID * x) ^ ((y << UID) << 11);
		myRandom = (myRandom ^ (myRandom >> 19) ^ (seed ^ (seed >> 8)));
		hitAlphaRed = 0;
		died = false;

		diedCounter = 0;
		levelUpCounter = 0;
	}

	/**
	 * Runs once per death; the died check returns early otherwise. It ends the game through
	 * World.isGameOver, starts the 128-frame souls effect, and drops items 2, 5, 3, 4, 6 and 1
	 * from either party row at the current tile through dropItem.
	 */
	public void initDie(World world) {
		if (died) return;
		Audio.stopFootSteps();
		Audio.playSound(Audio.FX_YOUDIED);
		Audio.playSound(Audio.FX_GAMEOVER);
		FX.addFX(FX.fTOMBSTONE, this.x, this.y + 4, 0, null);
		world.setMessage(20, "", 3);
		World.isGameOver = true;
		died = true;
		this.diedCounter = 128;
		yIncrease = -80;
		ySpeed = -80;
		
		this.dropItem(2, false, world);
		this.dropItem(5, false, world);
		this.dropItem(3, false, world);
		this.dropItem(4, false, world);
		this.dropItem(6, false, world);
		this.dropItem(1, false, world);
	}

	/**
	 * True when the active member holds item 20 or 27; no charge is spent.
	 */
	public boolean hasFreeze() {
		return hasItem(20, false) || hasItem(27, false);
	}

	/**
	 * Returns the remaining uses of item 20, or of item 27 when 20 is absent (hasItemLife gives 0
	 * then). It returns 0 when neither is held.
	 */
	public int freezeCountDown() {
		int stopclockCountdown = hasItemLife(20, false);
		if (stopclockCountdown == 0) {
			stopclockCountdown = hasItemLife(27, false);
		}
		return stopclockCountdown;
	}

	/**
	 * Makes the active party member's id the avatar. After characterid changes, this call is what
	 * switches the speed, attack and sprite rules.
	 */
	public void setAvatar() {
		this.avatarid = characterParty[this.characterid];
	}

	public void setAvatar(int avatarid) {
		this.avatarid = avatarid;
	}

	/**
	 * True when player 0's party holds the id, or, only in gameType 2, when player 1's party does.
	 * The empty if bodies fall through to the final return true.
	 */
	public static boolean hasCharacterInGame(int characterid) {
		if (Player.playerList[0].characterParty[0] == characterid || Player.playerList[0].characterParty[1] == characterid) {
		} else if (World.gameType == 2) {
			if (Player.playerList[1].characterParty[0] == characterid || Player.playerList[1].characterParty[1] == characterid) {
			} else {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	public boolean hasCharacterInParty(int characterid) {
		if (characterParty[0] == characterid) return true;
		if (characterParty[1] == characterid) return true;
		return false;
	}

	/**
	 * One frame for this player. Timers and effects run first, even when dead or when the camera
	 * has taken over; those cases then return. After that come swing effects, automatic items, the
	 * warp fade, wall rescue, speed from the stick, facing, collision, pushing, lighting,
	 * animation, buying and attacking, and finally the trail update and clearing of the
	 * near-monster fields. Speed must be settled before doHorizontal/doVertical, and the isPushing
	 * they set gates both attacks and animation.
	 */
	public void update(World world) {
		if (shieldCountDown > 0) {
			shieldCountDown--;
		}

		if (this.invincibleCount > 0) {
			this.invincibleCount--;
			// Shield puffs appear on every eighth frame of invincibility (counts 96, 88 and so
			// on).
			if (this.invincibleCount % 8 == 0) {
				FX.addFX(FX.fSHIELD, this.x, this.y, -1, world);
				FX.addFX(FX.fSHIELD, this.x + 10, this.y, 1, world);
			}
		}

		if (this.thunderDelayCount > 0) {
			this.thunderDelayCount--;
		}
		
		if (inDangerDelay > 0) {
			inDangerDelay--;
		}
		// Danger decays by 10 per frame and is clamped at 0, so a value of 35 reaches 0 after four
		// frames.
		if (inDangerValue > 0) {
			inDangerValue -= 10;
			if (inDangerValue <= 0) {
				inDangerValue = 0;
			}
		}

		// Moves the displayed life 2 per frame toward life without overshooting: with life 50 and
		// visualLife 45, it shows 47, 49, then 50.
		if (visualLife < life) {
			visualLife += 2;
			if (visualLife > life) {
				visualLife = life;
			}
		} else if (visualLife > life) {
			visualLife -= 2;
			if (visualLife < life) {
				visualLife = life;
			}
		}

		if (isPushingDelay > 0) {
			isPushingDelay--;
		}

		magicCircle += 8;
		if (magicCircle >= 360) {
			magicCircle -= 360;
		}
		// Souls rise as the counter falls: at diedCounter 64 they sit (128-64)>>2 = 16 pixels
		// higher than at the start. The three souls are spread 44 degrees apart.
		if (diedCounter > 0) {
			diedCounter--;
			for (int i = 0; i < 3; i++) {
				FX.addFX(FX.fSOULS, this.x, this.y + 10 - ((128 - this.diedCounter) >> 2), (magicCircle + (i * 44)), world);
			}
		}

		if (levelUpCounter > 0) {
			levelUpCounter--;
			for (int i = 0; i < 3; i++) {
				FX.addFX(FX.fSOULS, this.x + 9, this.y + 10, -(magicCircle + (i * 44)), world);
			}
		}
		
		// when I am died, stop.
		if (died) {
			return;
		}

		if (world.CameraTakeOver) {
			return;
		}

		if (senseSpeechMessageDelay > 0) {
			senseSpeechMessageDelay--;
		}

		// While an attack lasts, avatars 1, 3 and 7 leave a swing effect at hammerCircle. Avatar 1
		// also fires a bullet each frame: a fireball ring when item 17 is held, a smash blow
		// otherwise, with damage times 8 when item 23 or 27 is held. hasItem spends no charges
		// here, unlike doAttack.
		if (actionDelay > 0) {
			if (avatarid == 1 || avatarid == 3 || avatarid == 7) {

				int multi = 1;
				if (hasItem(23, false) || hasItem(27, false)) {
					multi = 8;
				}

				if (this.avatarid == 1) {
					FX.addFX(FX.fHAMMER, this.x + this.hammerCircleX, this.y + this.hammerCircleY, this.hammerCircle, world);
					if (hasItem(17, false)) {
						Bullets.addBullet(this.playerid, ((this.characterLevel[this.characterid] * 8) + 16) * multi, Bullets.bFIREBALLCIRCLE, this.x + 8, this.y + 8, this.hammerCircle, 0, 0, world);
					} else {
						Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] + 16) * multi, Bullets.bSMASHBLOW, this.x + 8, this.y + 8, this.hammerCircle, 0, 0, world);
					}

				} else if (this.avatarid == 3) {
					FX.addFX(FX.fSWORD, this.x + this.hammerCircleX, this.y + this.hammerCircleY, this.hammerCircle, world);
					FX.addFX(FX.fDUSTDARK, this.x + 8, this.y + 8, this.hammerCircle, world);

				} else if (this.avatarid == 7) {
					FX.addFX(FX.fLANCE, this.x + this.hammerCircleX, this.y + this.hammerCircleY, this.hammerCircle, world);
				}

				// Keeps the angle in range after a step in either direction; a value of exactly
				// 360 is left as is.
				this.hammerCircle += this.hammerCircleAdd;
				if (this.hammerCircle > 360) {
					this.hammerCircle -= 360;
				} else if (this.hammerCircle < 0) {
					this.hammerCircle += 360;
				}
			}

			actionDelay--;
		}

		// Items whose column 13 in m_Treasure.itemValues is 1 spend a charge every frame while
		// held, and their highlight is held at 2. Other items only have their highlight counted
		// down.
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] >= 0) {
				if (m_Treasure.itemValues[characterItems[characterid][i]][13] == 1) {
					characterItemsLightup[characterid][i] = 2;
					this.useItem(characterItems[characterid][i]);
				}
			}

			if (characterItemsLightup[characterid][i] > 0) {
				characterItemsLightup[characterid][i]--;
			}
		}

		// Item 25 or 27 fires three magic-circle bullets 100 degrees apart around magicCircle.
		// Item 22 or 27 adds 1 XP per frame, and item 11 heals 1 per frame only while hurt. Each
		// use spends a charge; when the first item of a pair is held, the short-circuit leaves the
		// second untouched.
		if (this.useItem(25) || this.useItem(27)) {
			int i = 0;
			for (i = 0; i < 3; i++) {
				Bullets.addBullet(this.playerid, this.characterLevel[this.characterid], Bullets.bMAGICCIRCLE, this.x + 9, this.y + 10, this.magicCircle + (i * 100), 0, 0, world);
			}
		}

		if (this.useItem(22) || this.useItem(27)) {
			this.addXPValue(this.characterid, 1, world);
		}

		if (this.life < maxLife) {
			if (this.useItem(11)) {
				this.addLife(1);
			}
		}

		if (hitAlphaRed > 0) {
			hitAlphaRed--;
		}
		if (statusAlphaWhite > 0) {
			statusAlphaWhite -= 4;
			if (statusAlphaWhite <= 0) {
				statusAlphaWhite = 0;
			}
		}

		// Mirrors the active member's XP into xp/maxXP. Zeroing the speeds here means any early
		// return below leaves the player standing still.
		maxXP = characterexperienceLevelUp[characterid];
		xp = characterExperienceLevel[characterid];
		xSpeed = 0;
		ySpeed = 0;

		// Warp fade: on every fifth frame, alpha drops 16 and the facing cycles through 0, 1, 2.
		// From 255, the fourth step reaches 191, below 200; from then on each step sets
		// World.exitLevel and gives both members 3% XP. Nothing after this block runs while
		// warping.
		if (aiState == aiWarpDoor) {
			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
				aiCountdown = 4;
				alpha -= 16;
				if (alpha < 0) alpha = 0;
				
				myDirection++;
				if (myDirection > 2) {
					myDirection = 0;
				}
				this.lookInDirection(myDirection);
				doAnimation();
				
				if (alpha < 200) {
					World.exitLevel = true;
					this.addXPPercent(0, -1, -1, 3, world);
					this.addXPPercent(1, -1, -1, 3, world);
				}
			}
			
			return;
		}

		// check if somehow we end up inside a wall
		if (world.isSolid((x + 9) >> 4, (y + 14) >> 4)) {
			// The foot point (x+9, y+14) is in a solid tile. The player moves to the most recent
			// trail position whose foot point is free, searching newest to oldest. If none is
			// free, the pixel position is taken back from the fixed-point one. Either way,
			// floatX/floatY are rebuilt so both stay in step.
			boolean wasSaved = false;
			int i = 0;
			// find an old ghost coordinates that was 'free'
			while (i < ghostX.length && !wasSaved) {
				x = ghostX[i];
				y = ghostY[i];
				wasSaved = (world.isSolid((x + 9) >> 4, (y + 14) >> 4)) ? false : true;
				i++;
			}
			// if no luck finding that solution, just use the
			// current float position
			if (!wasSaved) {
				x = floatX >> 4;
				y = floatY >> 4;
			}
			// update the new position
			floatX = x << 4;
			floatY = y << 4;
		}

		// While movementBlock counts down, the stick is ignored and the speeds stay at zero.
		if (movementBlock > 0) {
			movementBlock--;
		} else {
			// gameType 1 uses one speed for every avatar (120 on desktop, 110 otherwise) and skips
			// item 29, normal-walk and the cloak. Other modes pick a per-avatar speed, and avatar
			// 4 is also cloaked.
			if (World.gameType == 1) {
				if (Globals.isDesktop) {
					speedMulti = 120;
				} else {
					speedMulti = 110;
				}
			} else {
				isCloacked = false;

				switch (this.avatarid) {
				case 0:
					if (Globals.isDesktop) {
						speedMulti = 120;
					} else {
						speedMulti = 110;
					}
					break;
				case 1:
					speedMulti = 85;
					break;
				case 2:
					speedMulti = 85;
					break;
				case 3:
					speedMulti = 95;
					break;
				case 4:
					if (Globals.isDesktop) {
						speedMulti = 110;
					} else {
						speedMulti = 100;
					}
					isCloacked = true;
					break;
				case 5:
					speedMulti = 85;
					break;
				case 6:
					speedMulti = 85;
					break;
				case 7:
					speedMulti = 90;
					break;
				}

				// Item 29 adds 30, capped at 120: avatar 1 goes from 85 to 115, while avatar 0 on
				// desktop stays at 120.
				if (this.useItem(29)) {
					speedMulti += 30;
					if (speedMulti > 120) {
						speedMulti = 120;
					}
				}

				// A pending normal-walk request overrides all of the above with 32, for this frame
				// only.
				if (normalWalkSpeed) {
					speedMulti = 32;
					normalWalkSpeed = false;
				}
			}

			// Integer scaling: stick 40 at multi 85 gives 34, and stick -10 gives -8, because Java
			// division truncates toward zero.
			xSpeed = stickOffsetX * speedMulti / 100;
			ySpeed = stickOffsetY * speedMulti / 100;

			// Avatars 3 and 7 drop a smash trigger on every frame of their attack while free to
			// move; during movementBlock this is skipped.
			if ((avatarid == 3 || avatarid == 7) && actionDelay > 0) {
				Bullets.addBullet(this.playerid, characterLevel[characterid], Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 12, 0, 0, world);
			}

			// when no auto_aim on, then make myDirection only when moving left,right.
			// otherwise, mirror frame to see when attacking
			if (!autoAim) {

				// With manual aim, facing follows movement unless the second stick is pushed, or,
				// with mouse aim, unless action is held; in that case facing follows the second
				// stick. The larger axis wins, and on a tie the vertical axis decides.
				if (((stick2OffsetX == 0 && stick2OffsetY == 0) || (mouseAim && !actionPressed))) {
					if (Math.abs(xSpeed) > Math.abs(ySpeed)) {
						if (xSpeed < 0) {
							MirrorFrame = 18;
							myDirection = 3;
						} else if (xSpeed > 0) {
							MirrorFrame = 0;
							myDirection = 1;
						}
					} else {
						if (ySpeed < 0) {
							MirrorFrame = 54;
							myDirection = 0;
						} else if (ySpeed > 0) {
							MirrorFrame = 36;
							myDirection = 2;
						}
					}
				} else {

					if (Math.abs(stick2OffsetX) > Math.abs(stick2OffsetY)) {
						if (stick2OffsetX < 0) {
							MirrorFrame = 18;
							myDirection = 3;
						} else if (stick2OffsetX > 0) {
							MirrorFrame = 0;
							myDirection = 1;
						}
					} else {
						if (stick2OffsetY < 0) {
							MirrorFrame = 54;
							myDirection = 0;
						} else if (stick2OffsetY > 0) {
							MirrorFrame = 36;
							myDirection = 2;
						}
					}
				}
			} else {
				// Auto aim turns toward the stored monster only when one was found (nearMonsterX >
				// 0) with a weighted distance under 200, the avatar is not 1 or 3, and the player
				// is not pushing. Otherwise, facing follows movement.
				if (nearMonsterX > 0 && nearBy > 0 && nearBy < 200 && avatarid != 1 && avatarid != 3 && !isPushing) {
					if (Math.abs(nearMonsterX - x) > Math.abs(nearMonsterY - y)) {
						if (nearMonsterX - x < 0) {
							MirrorFrame = 18;
							myDirection = 3;
						} else if (nearMonsterX - x > 0) {
							MirrorFrame = 0;
							myDirection = 1;
						}
					} else {
						if (nearMonsterY - y < 0) {
							MirrorFrame = 54;
							myDirection = 0;
						} else if (nearMonsterY - y > 0) {
							MirrorFrame = 36;
							myDirection = 2;
						}
					}
				} else {
					if (Math.abs(xSpeed) > Math.abs(ySpeed)) {
						if (xSpeed < 0) {
							MirrorFrame = 18;
							myDirection = 3;
						} else if (xSpeed > 0) {
							MirrorFrame = 0;
							myDirection = 1;
						}
					} else {
						if (ySpeed < 0) {
							MirrorFrame = 54;
							myDirection = 0;
						} else if (ySpeed > 0) {
							MirrorFrame = 36;
							myDirection = 2;
						}
					}
				}
			}

			// Dead zone: speeds of magnitude 1 to 3 become 0, so stick 3 at multi 120 (giving 3)
			// leaves the player still.
			if (xSpeed < 0 && xSpeed > -4) {
				xSpeed = 0;
			} else if (xSpeed > 0 && xSpeed < 4) {
				xSpeed = 0;
			}
			if (ySpeed < 0 && ySpeed > -4) {
				ySpeed = 0;
			} else if (ySpeed > 0 && ySpeed < 4) {
				ySpeed = 0;
			}
		}

		// Item 14: when myRandom(100) exceeds 88, it fires a fireball from the player, spends a
		// charge and heals 4%.
		if (this.hasItem(14, false)) {
			if (myRandom(100) > 88) {
				Audio.playSoundPitched(Audio.FX_FART);
				FX.addFX(FX.fHITPUFFSMALL, this.x + 6, this.y + 13, 0, world);
				Bullets.addBullet(this.playerid, characterLevel[characterid], Bullets.bFIREBALL, this.x + 6, this.y + 10, 1, this.x, this.y, world);
				useItem(14);
				FX.addFX(FX.fPLUME, this.x, this.y, 0, world);
				this.addLifePercent(4, 0, 0);
			}
		}

		// isPushing is cleared before the moves, so only this frame's collisions can set it.
		// doHorizontal runs before doVertical, so a diagonal move is resolved one axis at a time.
		isPushing = false;
		doHorizontal(world);
		doVertical(world);

		// The effort sound plays when pushingCount is exactly 8, after which isPushingDelay holds
		// it back for 32 frames. It needs canPushSomething from outside and is skipped on
		// touchscreens.
		if (!GameInput.isTouchscreen && canPushSomething) {
			if (pushingCount == 8 && isPushingDelay == 0) {
				isPushingDelay = 32;
				if (this.avatarid == 3 || this.avatarid == 5 || this.avatarid == 7) {
					Audio.playSound(Audio.FX_FEMALEEFFORT);
				} else {
					Audio.playSound(Audio.FX_MALEEFFORT);
				}
			}
		}
		canPushSomething = false;

		// Standing still stops the footsteps. An idle avatar 7 with no attack running heals 1% on
		// each 64th world tick.
		if (xSpeed == 0 && ySpeed == 0) {
			Audio.stopFootSteps();
			if (actionDelay == 0 && this.avatarid == 7) {
				if (World.worldAge % 64 == 0) {
					FX.addFX(FX.fPLUME, this.x, this.y, 1, world);
					this.addLifePercent(1, 0, 0);
				}
			}
		} else {
			Audio.doFootSteps();
		}

		// pushingCount only grows across consecutive pushing frames; at exactly 32, a speech hint
		// is shown once per push.
		if (!isPushing) {
			pushingCount = 0;
		}

		if (pushingCount == 32) {
			FX.addFX(FX.fSPEECHINFO, -999, this.playerid, 21, world);
		}

		if (World.worldAge % 24 == 0) {
			if (xSpeed != 0 || ySpeed != 0) {
				avatarSpotX = this.x;
				avatarSpotY = this.y;
			}
		}

		// Probes the tile just in front of the feet for lighting. Starting from (x+8, y+14),
		// facing up uses y+8, right uses x+16, down uses y+24 and left uses x-8.
		int testx = 0;
		int testy = 0;
		testx = this.x + 8;
		testx = testx >> 4;
		testy = this.y + 14;
		testy = testy >> 4;
		switch (this.myDirection) {
		case 0:
			testy = (this.y + 8) >> 4;
			break;
		case 1:
			testx = (this.x + 16) >> 4;
			break;
		case 2:
			testy = (this.y + 24) >> 4;
			break;
		case 3:
			testx = (this.x - 8) >> 4;
			break;
		}
		world.spreadLight(testx, testy);
		world.lightRoom(testx, testy);

		doAnimation();

		// Pushing the second stick more than 16 on either axis counts as pressing action, unless
		// the mouse aims.
		if (Math.abs(this.stick2OffsetX) > 16 || Math.abs(this.stick2OffsetY) > 16) {
			if (!mouseAim) {
				actionPressed = true;
			}
		}

		// Buying needs a fresh press (actionReleased), no attack running, the player standing
		// still, and no monster rated under 64. A purchase consumes the press, so no attack
		// follows this frame.
		isBuying = false;
		if (actionPressed && actionReleased && actionDelay == 0) {
			if (canBuy && xSpeed == 0 && ySpeed == 0) {
				if (!this.hasMonsterNear(64)) {
					actionPressed = false;
					actionReleased = false;
					isBuying = true;
				}
			}
		}
		canBuy = false;

		// Attacks need action held, no attack running and no push this frame. Clearing
		// actionReleased means a purchase needs the button let go first.
		if (actionPressed && actionDelay == 0) {
			if (!isPushing) {
				actionReleased = false;
				// While carrying, holding action counts frames and lets go after 17; no attack is
				// made.
				if (isCarrying[characterid]) {
					actionTrigger++;
					if (actionTrigger > 16) {
						isCarrying[characterid] = false;
					}

				} else {
					actionTrigger = 0;
					// With auto aim, a stored monster within weighted distance 200 stays the
					// target. Otherwise, a point 32 pixels ahead in the facing direction is used.
					// Either way, the target then gets myRandom(4) - 2 added on each axis.
					if (autoAim) {
						if (nearMonsterX >= 0 && nearBy <= 200) {
							switch (myDirection) {
							case 0:
								targetX = x;
								targetY = y - 3;
								break;
							case 1:
								targetX = x + 6;
								targetY = y + 2;
								break;
							case 2:
								targetX = x + 6;
								targetY = y + 6;
								break;
							case 3:
								targetX = x - 3;
								targetY = y + 2;
								break;
							}
						} else {
							switch (myDirection) {
							case 0:
								nearMonsterX = x + 8;
								nearMonsterY = y - 32;
								targetX = x;
								targetY = y - 3;
								break;
							case 1:
								nearMonsterX = x + 32;
								nearMonsterY = y + 10;
								targetX = x + 6;
								targetY = y + 1;
								break;
							case 2:
								nearMonsterX = x + 8;
								nearMonsterY = y + 32;
								targetX = x + 6;
								targetY = y + 6;
								break;
							case 3:
								nearMonsterX = x - 32;
								nearMonsterY = y + 10;
								targetX = x + 6;
								targetY = y + 1;
								break;
							}
						}

						nearMonsterX += myRandom(4) - 2;
						nearMonsterY += myRandom(4) - 2;

					} else if ((this.stick2OffsetX != 0 || this.stick2OffsetY != 0)) {
						// Manual aim shoots toward the player position plus the second-stick
						// offset; with mouse aim, only while action is held.
						if (!mouseAim || (mouseAim && actionPressed)) {
							nearMonsterX = this.x + this.stick2OffsetX;
							nearMonsterY = this.y + this.stick2OffsetY;

							switch (myDirection) {
							case 0:
								targetX = x;
								targetY = y - 3;
								break;
							case 1:
								targetX = x + 6;
								targetY = y + 1;
								break;
							case 2:
								targetX = x + 6;
								targetY = y + 6;
								break;
							case 3:
								targetX = x + 6;
								targetY = y + 1;
								break;
							}
						}
					}

					// doAttack reads nearMonsterX/Y as the shot target for the ranged avatars.
					doAttack(world);
				}
			}
		} else if (!actionPressed) {
			// With the button up, the carry hold count restarts and the next press may buy.
			actionTrigger = 0;
			actionReleased = true;
		}

		// Shifts the trail one step back and stores this frame's position at index 0, so index 8
		// holds the position from eight updates ago.
		for (int i = ghostX.length - 1; i > 0; i--) {
			ghostX[i] = ghostX[i - 1];
			ghostY[i] = ghostY[i - 1];
		}
		ghostX[0] = this.x;
		ghostY[0] = this.y;

		// When World.SpriteSet is 12, a moving player leaves two ripples every 14th world tick,
		// laid out according to whether the facing is horizontal or vertical.
		if (World.SpriteSet == 12) {
			if (World.worldAge % 14 == 0) {
				if (xSpeed != 0 || ySpeed != 0) {
					if (myDirection == 3 || myDirection == 1) {
						FX.addFX(FX.fWATERRIPPLE, this.x + 8, this.y + 10, 0, world);
						FX.addFX(FX.fWATERRIPPLE, this.x + 8, this.y + 16, 2, world);
					} else {
						FX.addFX(FX.fWATERRIPPLE, this.x + 7, this.y + 14, 3, world);
						FX.addFX(FX.fWATERRIPPLE, this.x + 11, this.y + 14, 1, world);
					}
				}
			}
		}

		// Cleared so the next frame's monsterNear calls start a fresh search.
		nearMonsterX = -1;
		nearMonsterY = -1;
		nearBy = -1;
	}

	/**
	 * Starts one attack for the current avatar. It sets actionDelay (which also drives the swing
	 * effects in update), movementBlock and the animation frame, and spawns bullets whose damage
	 * grows with the active member's level. Holding item 23 or 27 multiplies damage by 8 and
	 * spends a charge. Ranged avatars fire at nearMonsterX/Y, which update sets before calling
	 * this.
	 */
	public final void doAttack(World world) {
		int multi = 1;
		if (this.useItem(23) || this.useItem(27)) {
			multi = 8;
		}
		switch (avatarid) {
		case 0:
			actionDelay = 16;
			movementBlock = 0;
			FrameDelay = 4;
			Frame = 72;

			Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bARROWS, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);
			break;

		// Avatar 1: spending item 17 gives a stronger smash of level*multi*4 + 64 (76 at level 3
		// without the multiplier); otherwise the smash does level*multi + 48 (51 at level 3). The
		// swing turns 360/18 = 20 degrees per frame from a start angle chosen by the facing.
		case 1:
			boolean specialAttack = this.useItem(17);
			World.worldShake = 8;
			actionDelay = 18;
			xSpeed = 0;
			ySpeed = 0;
			movementBlock = 2;
			FrameDelay = 22;
			Frame = 72;

			if (specialAttack) {
				Audio.playSoundPitched(Audio.FX_FIREBALL);
				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi) * 4 + 64, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 32, 0, 0, world);
			} else {
				if (myRandom(100) > 50) {
					Audio.playSoundPitched(Audio.FX_WHOOSH1);
				} else {
					Audio.playSoundPitched(Audio.FX_WHOOSH2);
				}

				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi) + 48, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 32, 0, 0, world);
			}

			hammerCircleAdd = 360 / actionDelay;
			switch (this.myDirection) {
			case 0:
				FX.addFX(FX.fSMASHSTREAK, this.x + 9, this.y + 19, this.playerid, world);
				this.hammerCircle = 180;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			case 1:
				FX.addFX(FX.fSMASHSTREAK, this.x + 9, this.y + 19, this.playerid, world);
				this.hammerCircle = 270;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			case 2:
				FX.addFX(FX.fSMASHSTREAK, this.x + 9, this.y + 19, this.playerid, world);
				this.hammerCircle = 0;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			case 3:
				FX.addFX(FX.fSMASHSTREAK, this.x + 9, this.y + 19, this.playerid, world);
				this.hammerCircle = 90;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			}
			break;

		// Avatar 2: spending item 19 adds a thunder strike of five explosions at random points
		// within 48 pixels, each doing level*16*multi; points on walls are skipped. The thunder
		// sound plays at most once per 32 frames.
		case 2:
			specialAttack = this.useItem(19);
			actionDelay = 10;
			movementBlock = 2;
			FrameDelay = 4;
			Frame = 72;
			Audio.playSoundPitched(Audio.FX_ARROWHIT);
			if (specialAttack) {
				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bMAGIC, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);

				if (thunderDelayCount  == 0) {
					Audio.playSoundPitched(Audio.FX_THUNDER);
					thunderDelayCount = 32;
				}
				
				for (int i = 4; i >= 0; i--) {
					// Snaps each strike to the 16-pixel grid: x 100 with random 20 gives
					// ((52+20)>>4)<<4 = 64.
					int strikeX = (((this.x - 48) + Globals.getRandomForcedUnseeded(96)) >> 4) << 4;
					int strikeY = (((this.y - 48) + Globals.getRandomForcedUnseeded(96)) >> 4) << 4;
					if (!world.isWall(strikeX >> 4, strikeY >> 4)) {
						FX.addFX(FX.fELECTRICTY, strikeX, strikeY, 3, world);
						Bullets.addBullet(this.playerid, ((this.characterLevel[this.characterid] * 16) * multi), Bullets.bEXPLOSION, strikeX, strikeY, 64, 0, 0, world);
					}
				}
			} else {
				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bMAGIC, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);
			}
			break;

		// Avatar 3: an 8-frame attack turning 45 degrees per frame. Item 18 gives a larger smash
		// (level*multi*4 + 24) plus four ghost swords; otherwise the smash does level*multi + 36.
		// doAnimation also spins this avatar's facing during the attack.
		case 3:
			specialAttack = this.useItem(18);
			movementBlock = 1;
			actionDelay = 8;
			FrameDelay = 8;
			World.worldShake = 4;

			if (myRandom(100) > 50) {
				Audio.playSoundPitched(Audio.FX_WHOOSH1);
			} else {
				Audio.playSoundPitched(Audio.FX_WHOOSH2);
			}
			FX.addFX(FX.fHITPUFFSMALL, this.x + 8, this.y + 14, 0, world);

			hammerCircleAdd = 360 / actionDelay;
			switch (this.myDirection) {
			case 0:
				this.hammerCircle = 180;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			case 1:
				this.hammerCircle = 270;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			case 2:
				this.hammerCircle = 0;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			case 3:
				this.hammerCircle = 90;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			}

			Frame = 72;
			if (specialAttack) {
				Audio.playSoundPitched(Audio.FX_GHOULSHOOT);
				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi) * 4 + 24, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 32, 0, 0, world);
				for (int i = 0; i < 4; i++) {
					Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bGHOSTSWORD, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);
				}
			} else {
				Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi) + 36, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 24, 0, 0, world);
			}
			break;

		// Avatar 4: a knife throw every 16 frames, with movement left unblocked.
		case 4:
			actionDelay = 16;
			movementBlock = 0;
			FrameDelay = 4;
			Frame = 72;

			Audio.playSoundPitched(Audio.FX_WHOOSH1);
			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bKNIVES, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);
			break;

		// Avatar 5 fires faster as it levels: actionDelay = 10 - level/2, at least 2. Level 4
		// waits 8 frames, and level 16 or more waits 2.
		case 5:
			actionDelay = 10 - (this.characterLevel[this.characterid] >> 1);
			if (actionDelay < 2) {
				actionDelay = 2;
			}
			movementBlock = 2;
			FrameDelay = 4;
			Frame = 72;

			Audio.playSoundPitched(Audio.FX_ARROWHIT);
			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi), Bullets.bMAGEFIRE, this.x + 8, this.y + 8, 0, nearMonsterX, nearMonsterY, world);
			break;

		// Avatar 6: a ground slam with an explosion and a smash, each doing (level>>1)*multi + 64
		// (66 at level 5 without the multiplier). The local x and y below shadow the fields for a
		// dust ring of 18 puffs, one every 20 degrees.
		case 6:
			World.worldShake = 8;
			actionDelay = 18;
			xSpeed = 0;
			ySpeed = 0;
			movementBlock = 2;
			FrameDelay = 8;
			Frame = 72;

			Audio.playSoundPitched(Audio.FX_HAMMERHIT);
			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] >> 1) * multi + 64, Bullets.bEXPLOSION, this.x + 2, this.y + 2, 48, this.x, this.y, world);
			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] >> 1) * multi + 64, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 32, 0, 0, world);

			this.fireDelay = 10;
			int x = this.x;
			int y = this.y + 18;

			for (int i = 0; i < 360; i += 20) {
				FX.addFX(FX.fDUST, x, y, i, world);
			}

			FX.addFX(FX.fHITPUFFSMALL, x, y, 3, world);
			FX.addFX(FX.fHITPUFFSMALL, x, y, 4, world);

			break;

		// Avatar 7: a 16-frame thrust whose swing turns 360/32 = 11 degrees per frame, about half
		// a turn over the attack. Its start angles are a quarter turn on from avatar 3's for the
		// same facing. Damage is level*multi + 24.
		case 7:
			movementBlock = 1;
			actionDelay = 16;
			FrameDelay = 8;
			World.worldShake = 4;

			if (myRandom(100) > 50) {
				Audio.playSoundPitched(Audio.FX_WHOOSH1);
			} else {
				Audio.playSoundPitched(Audio.FX_WHOOSH2);
			}
			FX.addFX(FX.fHITPUFFSMALL, this.x + 8, this.y + 14, 0, world);

			hammerCircleAdd = 360 / (actionDelay << 1);
			switch (this.myDirection) {
			case 0:
				this.hammerCircle = 270;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			case 1:
				this.hammerCircle = 0;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			case 2:
				this.hammerCircle = 90;
				this.hammerCircleX = 3;
				this.hammerCircleY = 0;
				break;
			case 3:
				this.hammerCircle = 180;
				this.hammerCircleX = 0;
				this.hammerCircleY = 2;
				break;
			}
			Frame = 72;

			Bullets.addBullet(this.playerid, (this.characterLevel[this.characterid] * multi) + 24, Bullets.bSMASHTRIGGER, this.x + 8, this.y + 8, 24, 0, 0, world);
			break;
		}

	}

	/**
	 * Places this player at the given pixel position and copies facing and speed from
	 * anotherPlayer, then advances only the animation. No collision, items or input run.
	 */
	public void updateNPC(World world, Player anotherPlayer, int x, int y) {
		if (world.CameraTakeOver) {
			return;
		}

		this.x = x;
		this.y = y;
		this.floatX = (this.x << 4);
		this.floatY = (this.y << 4);
		this.MirrorFrame = anotherPlayer.MirrorFrame;
		this.myDirection = anotherPlayer.myDirection;

		xSpeed = anotherPlayer.xSpeed;
		ySpeed = anotherPlayer.ySpeed;

		this.doAnimation();
	}

	/**
	 * Sets the sprite row for the current facing without changing the facing; unknown directions
	 * leave MirrorFrame as it was.
	 */
	public final void setMirrorFrame() {
		switch (myDirection) {
		case 0:
			MirrorFrame = 54;
			break;
		case 1:
			MirrorFrame = 0;
			break;
		case 2:
			MirrorFrame = 36;
			break;
		case 3:
			MirrorFrame = 18;
			break;
		}
	}

	/**
	 * Sets facing and sprite row together; values outside 0..3 change neither.
	 */
	public final void lookInDirection(int dir) {
		switch (dir) {
		case 0:
			MirrorFrame = 54;
			myDirection = 0;
			break;
		case 1:
			MirrorFrame = 0;
			myDirection = 1;
			break;
		case 2:
			MirrorFrame = 36;
			myDirection = 2;
			break;
		case 3:
			MirrorFrame = 18;
			myDirection = 3;
			break;
		}
	}

	/**
	 * Pushing pins Frame to 0. Otherwise the frame changes only once FrameDelay has run out.
	 * Standing still toggles 0 and 36 with a per-avatar delay (8 by default). Moving steps through
	 * 18, 36, 54, 36, 18 and so on, on every fifth call, bouncing at the ends.
	 */
	public final void doAnimation() {
		if (isPushing) {
			Frame = 0;
		} else if (FrameDelay > 0) {
			FrameDelay--;
		} else {
			if (xSpeed == 0 && ySpeed == 0) {
				FrameAdd = -18;
				if (Frame == 0) {
					Frame = 36;
				} else {
					Frame = 0;
				}

				switch (avatarid) {
				case 1:
					FrameDelay = 16;
					break;
				case 2:
					FrameDelay = 10;
					break;
				case 3:
					FrameDelay = 14;
					break;
				case 5:
					FrameDelay = 10;
					break;
				case 6:
					FrameDelay = 16;
					break;
				default:
					FrameDelay = 8;
					break;
				}

			} else {
				// Coming from idle, FrameAdd is -18, so frame 0 becomes -18, which is clamped to
				// 18 with the step turned positive.
				Frame += FrameAdd;
				if (Frame >= 54) {
					Frame = 54;
					FrameAdd = -18;

				} else if (Frame <= 18) {
					Frame = 18;
					FrameAdd = 18;
				}
				FrameDelay = 4;
			}
		}

		// spin around while attacking
		if (actionDelay > 0 && avatarid == 3) {
			// During avatar 3's attack, the facing follows actionDelay % 4, spinning one quarter
			// per frame.
			lookInDirection(actionDelay % 4);
		}
	}

	/**
	 * Applies xSpeed in fixed point, then resolves collision against the tile row at the feet
	 * (y+16). In gameType 2 with the camera back on players, x is first kept within steadyOffsetX
	 * + 9 and steadyOffsetX + Render.width - 24, and a clamp returns before the tile checks.
	 */
	private final void doHorizontal(World world) {
		floatX += xSpeed;
		x = floatX >> 4;

		if (World.gameType == 2) {
			if (!world.CameraTakeOver) {

				// keep the player inside the shared screen
				if (world.CameraBackOnPlayers) {
					if (x < (World.steadyOffsetX + 9)) {
						x = (World.steadyOffsetX + 9);
						floatX = x << 4;
						xSpeed = 0;
						return;
					}
					if (x > (World.steadyOffsetX + Render.width) - 24) {
						x = (World.steadyOffsetX + Render.width) - 24;
						floatX = x << 4;
						xSpeed = 0;
						return;
					}
				}
			}

		}

		int tx = 0;
		int ty = 0;

		// check bottom of me
		int probe = y + 16;
		ty = probe >> 4;

		// Moving left probes x+4; a solid tile there moves x to tile*16 + 12. For example, x 43
		// probes 47 in tile 2 (32..47), so x becomes 44 and the probe at 48 falls in tile 3. A
		// solid tile that is not a wall counts as a push when action is up and nothing is carried.
		if (xSpeed < 0) {
			probe = x + 4;
			tx = probe >> 4;
			if (world.isSolid(tx, ty)) {
				if (!actionPressed) {
					if (!world.isWall(tx, ty)) {
						if (!isCarrying[characterid]) {
							pushingCount++;
							isPushing = true;
						}
					}
				}
				x = (tx << 4) + 12;
				floatX = x << 4;
			}
		} else if (xSpeed > 0) {
			// Moving right probes x+13 and snaps x to tile*16 - 13.
			probe = x + 13;
			tx = probe >> 4;
			if (world.isSolid(tx, ty)) {
				if (!actionPressed) {
					if (!world.isWall(tx, ty)) {
						if (!isCarrying[characterid]) {
							isPushing = true;
							pushingCount++;
						}
					}
				}
				x = (tx << 4) - 13;
				floatX = x << 4;
			}
		}
	}

	/**
	 * The same scheme on the y axis, testing two foot columns at x+6 and x+12, so a tile under
	 * either edge blocks. In gameType 2 with the camera back on players, y is clamped to the
	 * shared screen first, and a clamp skips the tile checks.
	 */
	private final void doVertical(World world) {
		floatY += ySpeed;
		y = floatY >> 4;

		if (World.gameType == 2) {
			if (!world.CameraTakeOver) {

				// keep the player inside the shared screen
				if (world.CameraBackOnPlayers) {
					if (y < (World.steadyOffsetY + 9)) {
						y = (World.steadyOffsetY + 9);
						floatY = y << 4;
						ySpeed = 0;
						return;
					}
					if (y > (World.steadyOffsetY + Render.height) - 24) {
						y = (World.steadyOffsetY + Render.height) - 24;
						floatY = y << 4;
						ySpeed = 0;
						return;
					}
				}
			}
		}

		int tleft = 0;
		int tright = 0;
		int ty = 0;

		int probe = x + 12;
		tright = probe >> 4;

		probe = x + 6;
		tleft = probe >> 4;

		// Moving up probes y+10 and snaps y to tile*16 + 6: y 40 probes 50 in tile 3 and becomes
		// 54, whose probe at 64 is in tile 4. Moving down probes y+17 and snaps to tile*16 - 17. A
		// push needs neither column to be a wall.
		if (ySpeed < 0) {
			probe = y + 10;
			ty = probe >> 4;
			if (world.isSolid(tright, ty) || world.isSolid(tleft, ty)) {
				y = (ty << 4) + 6;
				floatY = y << 4;

				if (!actionPressed) {
					if (!world.isWall(tright, ty) && !world.isWall(tleft, ty)) {
						if (!isCarrying[characterid]) {
							isPushing = true;
							pushingCount++;
						}
					}
				}
			}
		} else if (ySpeed > 0) {
			probe = y + 17;
			ty = probe >> 4;
			if (world.isSolid(tright, ty) || world.isSolid(tleft, ty)) {
				y = (ty << 4) - 17;
				floatY = y << 4;

				if (!actionPressed) {

					if (!world.isWall(tright, ty) && !world.isWall(tleft, ty)) {
						if (!isCarrying[characterid]) {
							isPushing = true;
							pushingCount++;
						}

					}
				}
			}
		}
	}

	/**
	 * Damage is ignored when dead, when the camera has taken over, while warping or during
	 * invincibility. Item 24 or 27 absorbs the whole hit, spends a charge, and plays the shield
	 * effect at most once per 24 frames. Otherwise the damage is adjusted per avatar, reduced by
	 * any held reducer item 7 to 10, and taken from life. At 0 life, a continue refills life with
	 * 100 frames of invincibility; without one, the player dies.
	 */
	public final void hit(int dmg, World world) {
		if (died) {
			return;
		}
		if (world.CameraTakeOver) {
			return;
		}

		if (this.aiState == Player.aiWarpDoor) {
			return;
		}

		if (invincibleCount <= 0) {

			if (this.useItem(24) || this.useItem(27)) {
				if (shieldCountDown == 0) {
					FX.addFX(FX.fSHIELD, this.x, this.y, -1, world);
					FX.addFX(FX.fSHIELD, this.x + 10, this.y, 1, world);
					Audio.playSoundPitched(Audio.FX_SHIELD);
					shieldCountDown = 24;
				}
			} else {
				int baseDmg = dmg;
				// Avatars 1 and 6 halve damage above 1, avatars 2 and 5 take double, and avatar 3
				// halves damage only mid-attack. For example, 9 damage to avatar 1 becomes 4, and
				// to avatar 2 becomes 18.
				switch (this.avatarid) {
				case 1:
					if (baseDmg > 1) {
						baseDmg = baseDmg >> 1;
					}
					break;

				case 2:
					baseDmg = baseDmg << 1;
					break;

				case 3:
					if (actionDelay > 0) {
						baseDmg = baseDmg >> 1;
					}
					break;

				case 5:
					baseDmg = baseDmg << 1;
					break;

				case 6:
					if (baseDmg > 1) {
						baseDmg = baseDmg >> 1;
					}
					break;
				}

				// Danger grows by the raw damage, before any reduction.
				increaseDanger(dmg);

				// Each held reducer spends a charge and keeps only a share of the damage: item 7
				// keeps 10%, item 8 25%, item 9 40%, item 10 60%. Results truncate, so 4 with item
				// 8 becomes 1, and 3 with item 7 becomes 0.
				if (useItem(7)) {
					baseDmg = (int) (((float) baseDmg / 100) * 10);
				}

				if (useItem(8)) {
					baseDmg = (int) (((float) baseDmg / 100) * 25);
				}

				if (useItem(9)) {
					baseDmg = (int) (((float) baseDmg / 100) * 40);
				}

				if (useItem(10)) {
					baseDmg = (int) (((float) baseDmg / 100) * 60);
				}

				// Zero damage shows no blood and plays no sound, but still goes through the life
				// checks below.
				if (baseDmg > 0) {
					int bloodCount = myRandom(3) + 3;
					while (--bloodCount >= 0) {
						FX.addFX(FX.fDEBRI, this.x, this.y + 8, FX.DEBRIS_BLOOD, world);
					}

					FX.addFX(FX.fPLUME, this.x, this.y, -baseDmg, world);

					// The hurt sound plays on a coin flip, or always when the raw damage exceeds
					// 8.
					if (myRandom(100) > 50 || dmg > 8) {
						if (this.avatarid == 3) {
							Audio.playSoundPitched(Audio.FX_FEMALEHURT);
						} else {
							Audio.playSoundPitched(Audio.FX_MALEHURT);
						}
					}
				}

				hitAlphaRed += (baseDmg << 1);
				if (hitAlphaRed > 255) {
					hitAlphaRed = 255;
				}

				// Warns once when a hit carries life from at least a quarter of maxLife to below
				// it: with maxLife 200, life 60 and damage 15, 45 is under 50, so the sound plays.
				if (life >= (maxLife >> 2)) {
					if ((life - baseDmg) < maxLife >> 2) {
						Audio.playSound(Audio.FX_DEATHIMMINENT);
					}
				}
				this.life -= baseDmg;

				if (this.life <= 0) {
					if (continueCount > 0) {
						continueCount--;
						// Refilling the displayed life as well keeps the bar from sliding up from
						// zero.
						this.life = maxLife;
						this.visualLife = this.life;
						invincibleCount = 100;

						world.initUseSign(8);

					} else {
						this.life = 0;
						initDie(world);
					}
				}
			}
		}
	}

	/**
	 * Adds to the danger level, capped at 200. An amount above 200 also clears inDangerDelay.
	 */
	public final void increaseDanger(int amount) {
		inDangerValue += amount;
		if (inDangerValue > 200) {
			inDangerValue = 200;
		}
		
		if (amount > 200) {
			inDangerDelay = 0;
		}
	}

	/**
	 * Rates how close a monster is and keeps the best one in nearMonsterX/Y and nearBy. The base
	 * is the straight-line distance between the two top-left corners, and being closer than 80
	 * also raises danger by a quarter of the monster's danger level. A Bresenham walk over tiles
	 * adds 48 per solid tile, and more than 3 solid tiles rejects the monster. Finally 100 -
	 * dangerLevel is added: distance 50, one wall and danger 20 give 178.
	 */
	public final boolean monsterNear(Monster m, World world) {
		// The aim point is the monster's horizontal centre, 4 pixels above its lower edge.
		int footX = m.x + (m.w >> 1);
		int footY = m.y + m.h - 4;
		int distx = Math.abs(footX - (this.x + 8));
		int disty = Math.abs(footY - (this.y + 10));
		double dist = Math.sqrt((this.x - m.x) * (this.x - m.x) + (this.y - m.y) * (this.y - m.y));

		if (dist < 80) {
			increaseDanger((m.dangerLevel >> 2));
		}

		int x0 = x >> 4;
		int y0 = y >> 4;
		int x1 = footX >> 4;
		int y1 = (footY) >> 4;

		int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
		int dy = Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
		int err = dx - dy, e2; /* error value e_xy */
		int walls = 0;

		for (;;) { /* loop */
			// The walk stops on reaching the monster's tile, so that end tile is never tested.
			if (x0 == x1 && y0 == y1)
				break;
			if (world.isSolid(x0, y0)) {
				dist += 48;
				walls++;
			}

			e2 = 2 * err;
			if (e2 > -dy) {
				err -= dy;
				x0 += sx;
			} /* e_xy+e_y < 0 */
			if (e2 < dx) {
				err += dx;
				y0 += sy;
			} /* e_xy+e_x > 0 */
		}

		// too many walls between us and the monster
		if (walls > 3) {
			return false;
		}

		dist += 100 - m.dangerLevel;
		// Replaces the stored monster only when this one rates lower; a tie keeps the earlier one.
		// Any monster with 3 or fewer walls returns true, even if it did not become the nearest.
		if (dist < nearBy || nearBy == -1) {
			nearMonsterX = footX;
			nearMonsterY = footY;
			nearBy = (int) dist;
		}
		return true;
	}

	/**
	 * True when the stored rating is above 0 and below radius; -1 (none) and 0 both give false.
	 */
	public final boolean hasMonsterNear(int radius) {
		if (nearBy < radius && nearBy > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Writes -1 over every slot holding the code in both party rows, without moving later items
	 * down, so gaps can be left mid-row.
	 */
	public final void removeItemAnyCharacter(int removeItemCode) {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			for (int y = 0; y < 2; y++) {
				if (characterItems[y][i] == removeItemCode) {
					characterItems[y][i] = -1;
				}
			}
		}
	}

	/**
	 * Spends one charge from the first slot holding the code in the active row and returns true,
	 * or returns false when the code is absent. The highlight is set to 4 if it had run out. When
	 * the count reaches exactly 0, later slots move down one and the last becomes -1, so an item
	 * given 1 charge disappears on first use. Testing for an item this way also spends it; hasItem
	 * tests without cost.
	 */
	public final boolean useItem(int item2) {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] == item2) {
				characterItemsLife[characterid][i]--;

				if (characterItemsLightup[characterid][i] == 0) {
					characterItemsLightup[characterid][i] = 4;
				}
				if (characterItemsLife[characterid][i] == 0) {
					for (int y = i + 1; y < characterItems[characterid].length; y++) {
						characterItems[characterid][y - 1] = characterItems[characterid][y];
						characterItemsLife[characterid][y - 1] = characterItemsLife[characterid][y];
						characterItemsLifeMax[characterid][y - 1] = characterItemsLifeMax[characterid][y];
						characterItemsLightup[characterid][y - 1] = characterItemsLightup[characterid][y];
					}

					characterItems[characterid][characterItems[characterid].length - 1] = -1;
				}
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Empties every slot of one party row, writing -1 into all four parallel arrays.
	 */
	public final void clearInventoryItems(int characterid) {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			characterItems[characterid][i] = -1;
			characterItemsLife[characterid][i] = -1;
			characterItemsLifeMax[characterid][i] = -1;
			characterItemsLightup[characterid][i] = -1;
		}
	}

	/**
	 * True when the active row has any negative, that is empty, slot.
	 */
	public final boolean canCarry() {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] < 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts only codes above 0 in the active row, so code 0 counts as no item.
	 */
	public final boolean hasItems() {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts how many of codes 3, 4, 5 and 6 appear anywhere in the party, from 0 to 4, each code
	 * at most once.
	 */
	public final int countGlyphs() {
		int totalGlyphs = 0;

		if (hasItem(3, true)) {
			totalGlyphs++;
		}

		if (hasItem(4, true)) {
			totalGlyphs++;
		}

		if (hasItem(5, true)) {
			totalGlyphs++;
		}

		if (hasItem(6, true)) {
			totalGlyphs++;
		}

		return totalGlyphs;
	}

	/**
	 * Finds the first slot holding the code, going slot by slot across both rows, or only the
	 * active row when currentOnly is set. It spawns the item as a type-3 monster at the player's
	 * tile coordinates passed negated, then calls deleteItem, which works on the active row. Each
	 * call drops at most one copy.
	 */
	public final void dropItem(int code, boolean currentOnly, World world) {
		int x1 = this.x >> 4;
		int y1 = this.y >> 4;

		for (int i = 0; i < characterItems[characterid].length; i++) {
			for (int y = 0; y < 2; y++) {
				if (characterItems[y][i] == code) {
					if (currentOnly) {
						if (y == characterid) {
							Monster.addMonster(3, -x1, -y1, code, null, world);
							deleteItem(code, world);
							return;
						}
					} else {
						Monster.addMonster(3, -x1, -y1, code, null, world);
						deleteItem(code, world);
						return;
					}
				}
			}
		}
	}

	/**
	 * Removes the first copy of the code from the active row and moves later slots down. The last
	 * slot's code becomes -1 while its life fields keep their old values.
	 */
	public final void deleteItem(int code, World world) {
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] == code) {
				for (int y = i + 1; y < characterItems[characterid].length; y++) {
					characterItems[characterid][y - 1] = characterItems[characterid][y];
					characterItemsLife[characterid][y - 1] = characterItemsLife[characterid][y];
					characterItemsLifeMax[characterid][y - 1] = characterItemsLifeMax[characterid][y];
					characterItemsLightup[characterid][y - 1] = characterItemsLightup[characterid][y];
				}
				characterItems[characterid][characterItems[characterid].length - 1] = -1;
				return;
			}
		}
	}

	/**
	 * Tests the active row, or both rows when allParty is set, without spending a charge.
	 */
	public final boolean hasItem(int item2, boolean allParty) {
		if (!allParty) {
			for (int i = 0; i < characterItems[characterid].length; i++) {
				if (characterItems[characterid][i] == item2) {
					return true;
				}
			}
			return false;
		} else {
			for (int i = 0; i < characterItems[characterid].length; i++) {
				for (int y = 0; y < 2; y++) {
					if (characterItems[y][i] == item2) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Returns the remaining charges of the first matching slot, or 0 when the code is not found.
	 * With allParty, slot order is checked before row order.
	 */
	public final int hasItemLife(int item2, boolean allParty) {

		if (!allParty) {
			for (int i = 0; i < characterItems[characterid].length; i++) {
				if (characterItems[characterid][i] == item2) {
					return characterItemsLife[characterid][i];
				}
			}
			return 0;

		} else {

			for (int i = 0; i < characterItems[characterid].length; i++) {
				for (int y = 0; y < 2; y++) {
					if (characterItems[y][i] == item2) {
						return characterItemsLife[y][i];
					}
				}
			}
			return 0;

		}
	}

	/**
	 * For a reducer code 7 to 10, clears every reducer already in the active row, leaving -1 gaps,
	 * so giveItem then keeps only the new one. It returns false in every case.
	 */
	public final boolean checkIfShieldAndRemoveOldShield(int item) {
		if (item != 7 && item != 9 && item != 10 && item != 8) {
			return false;
		}
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] == 7 || characterItems[characterid][i] == 9 || characterItems[characterid][i] == 10 || characterItems[characterid][i] == 8) {
				characterItems[characterid][i] = -1;
			}
		}

		return false;
	}

	/**
	 * First slot of the code in the active row, or -1 when absent.
	 */
	public final int getItemIdx(int item) {
		int idx = -1;
		for (int i = 0; i < characterItems[characterid].length; i++) {
			if (characterItems[characterid][i] == item) {
				idx = i;
				break;
			}
		}

		return idx;
	}

	/**
	 * Moves the item at slot of row from into the first empty slot of row to, along with its
	 * charges, then closes the gap in from. Returns false and changes nothing when row to is full.
	 */
	public final boolean swapItem(int from, int to, int slot) {
		int i = 0;
		int freeSlot = -1;
		boolean hasSpace = false;

		for (i = 0; i < characterItems[to].length; i++) {
			if (characterItems[to][i] < 0 && !hasSpace) {
				hasSpace = true;
				freeSlot = i;
			}
		}

		if (hasSpace) {
			characterItems[to][freeSlot] = characterItems[from][slot];
			characterItemsLifeMax[to][freeSlot] = characterItemsLifeMax[from][slot];
			characterItemsLife[to][freeSlot] = characterItemsLife[from][slot];
			characterItemsLightup[to][freeSlot] = 0;

			for (int y = slot + 1; y < characterItems[from].length; y++) {
				characterItems[from][y - 1] = characterItems[from][y];
				characterItemsLife[from][y - 1] = characterItemsLife[from][y];
				characterItemsLifeMax[from][y - 1] = characterItemsLifeMax[from][y];
				characterItemsLightup[from][y - 1] = characterItemsLightup[from][y];
			}
			characterItems[from][characterItems[from].length - 1] = -1;
		}
		return hasSpace;
	}

	/**
	 * Applies a pickup and returns whether it was taken; code 0 is accepted with no effect. An
	 * item tied to one avatar through column 12 of itemValues goes to whichever party member has
	 * that avatar, and is refused if neither does. Codes 31 and up, plus 12, 13, 15 and 16, act at
	 * once. The rest go into an inventory slot with a starting charge count per code, and a full
	 * row refuses them with a speech hint.
	 */
	public final boolean giveItem(int item2, int x1, int y1, World world) {
		// check character id. when item can only be used for given elf
		int character = this.characterid;
		if (item2 == 0) {
			return true;
		}

		// Column 12 holds the avatar id plus 1: a value of 3 matches a party member whose id is 2.
		if (m_Treasure.itemValues[item2][12] > 0) {
			int whichELF = m_Treasure.itemValues[item2][12] - 1;
			if (characterParty[0] == whichELF) {
				character = 0;
			} else if (characterParty[1] == whichELF) {
				character = 1;
			} else {
				return false;
			}
		}

		// coins, gems and instant pickups never enter the inventory
		if (item2 >= 31) {
			// Once past the avatar check, codes 31 and above take no slot and return true,
			// including codes with no case here.
			switch (item2) {
			case 31:
				World.coins++;
				break;
			case 32:
				World.purpleGems++;
				break;
			case 33:
				World.blueGems++;
				break;
			case 34:
				World.coins += myRandom(5) + 5;
				break;
			case 37:
				addLifePercent(5, x1, y1);
				break;
			}
			return true;
		}

		switch (item2) {
		case 12:
			addXPPercent(x1, y1, 5, world);
			return true;
		case 13:
			addLifePercent(8, x1, y1);
			return true;
		case 15:
			// Item 15 picks an outcome with Globals.getRandom(4) and shows it through
			// World.showDice. Outcome 2 gives both members 15% XP, and outcome 3 gives the active
			// member 15%.
			int stat = Globals.getRandom(4);
			switch (stat) {
			// fully restore life
			case 0:
				life = maxLife;
				break;
			// cut life in half
			case 1:
				life = life / 2;
				break;
			case 2:
				addXPPercent(0, -1, -1, 15, world);
				addXPPercent(1, -1, -1, 15, world);
				break;
			case 3:
				addXPPercent(-1, -1, 15, world);
				break;
			case 4:
				life = life / 2;
				break;
			case 5:
				addXPPercent(-1, -1, 100, world);
				break;
			case 6:
				addXPPercent(0, -1, -1, 100, world);
				addXPPercent(1, -1, -1, 100, world);
				break;
			case 7:
				delXPPercent(-1, -1, 25, world);
				break;
			case 8:
				delXPPercent(0, -1, -1, 25, world);
				delXPPercent(1, -1, -1, 25, world);
				break;
			}

			// show the hit
			World.showDice(stat, this, null);
			return true;
		case 16:
			// only one carried item per character
			if (this.isCarrying[character]) {
				return false;
			}
			// The bomb bullet is tied to the party slot rather than a position, and the slot is
			// marked as carrying.
			Bullets.addBullet(this.playerid, character, Bullets.bBOMB, 0, 0, 0, 0, 0, world);
			this.isCarrying[character] = true;
			return true;
		}

		boolean result = true;
		checkIfShieldAndRemoveOldShield(item2);

		boolean gaveItem = false;
		int firstFree = -1;

		// A code not yet held, or one whose column 11 is non-zero, takes an empty slot. The loop
		// does not stop early, so the highest empty index is chosen. A held code with column 11 at
		// zero refreshes its existing slot instead.
		if (!hasItem(item2, false) || m_Treasure.itemValues[item2][11] != 0) {
			for (int i = 0; i < characterItems[character].length; i++) {
				if (characterItems[character][i] < 0) {
					gaveItem = true;
					firstFree = i;
				}
			}

		} else {
			gaveItem = true;
			firstFree = getItemIdx(item2);
		}

		// Each stored item starts with 1 charge unless a case below sets more. LifeMax is then set
		// to match, so the charge bar starts full.
		if (gaveItem) {
			characterItems[character][firstFree] = item2;
			characterItemsLife[character][firstFree] = 1;
			characterItemsLightup[characterid][firstFree] = 0;
			if (item2 != 0) {
				FX.addFX(FX.fFLAREPICKUP, 0, 0, item2, world);
				world.setMessage(5, m_Treasure.ItemNames[item2]);
				World.doSoundPickup = true;
			}

			switch (item2) {
			case 1:
				senseKeyX = -1;
				senseKeyY = -1;
				break;
			case 14:
				characterItemsLife[character][firstFree] = 16;
				break;
			case 7:
				characterItemsLife[character][firstFree] = 50;
				break;
			case 8:
				characterItemsLife[character][firstFree] = 100;
				break;
			case 9:
				characterItemsLife[character][firstFree] = 150;
				break;
			case 10:
				characterItemsLife[character][firstFree] = 200;
				break;
			case 11:
				characterItemsLife[character][firstFree] = 200;
				break;
			// Items 17 to 19 get charges from the member's level: item 17 at level 2 gives 2*16 +
			// 48 = 80.
			case 17:
				characterItemsLife[character][firstFree] = (characterLevel[character] * 16) + 48;
				usedFirefist = true;
				break;
			case 18:
				characterItemsLife[character][firstFree] = (characterLevel[character] * 16) + 64;
				usedSoulSword = true;
				break;
			case 19:
				characterItemsLife[character][firstFree] = (characterLevel[character] * 16) + 32;
				usedThunderclaw = true;
				break;
			case 26:
				// turns into a random magic item, then handled like one
				item2 = Globals.getRandom(5) + 20;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 27:
				// Writes the code again because code 26 has just been replaced, so the slot holds
				// the resulting magic item.
				characterItems[character][firstFree] = item2;
				item2 -= 20;
				// base uses plus a bonus based on previously found books
				characterItemsLife[character][firstFree] = magicPowerLevels[item2 * 2];
				// The charge count is the base from magicPowerLevels plus the per-book bonus times
				// column 3 of the member's statistics times whole groups of four found books. Item
				// 22 with stat 2 and 9 books gives 400 + 20 * (2 * 2) = 480.
				characterItemsLife[character][firstFree] += magicPowerLevels[item2 * 2 + 1] * (Globals.characterStatistics[character][3] * (World.foundMagicBooks[item2] / 4));
				break;
			case 28:
				characterItemsLife[character][firstFree] = 2;
				break;
			case 29:
				characterItemsLife[character][firstFree] = 2400;
				break;
			case 30:
				characterItemsLife[character][firstFree] = 1800;
				break;
			}

			characterItemsLifeMax[character][firstFree] = characterItemsLife[character][firstFree];
		} else {
			FX.addFX(FX.fSPEECHINFO, -999, this.playerid, 33, world);
			result = false;
		}

		return result;
	}

	/**
	 * Heals percent of maxLife, truncated and capped at maxLife: maxLife 200 at 5% gives 10. When
	 * x and y are not negative, it also spawns one plume per percent point at that spot, tagged
	 * with this player. The status bar always flashes white.
	 */
	public final void addLifePercent(int percent, int x, int y) {

		if (x >= 0 && y >= 0) {
			int plumeCount = percent;
			int fxIndex = 0;
			while (--plumeCount >= 0) {
				fxIndex = FX.addFX(FX.fXPPLUME, x, y, 1, null);
				FX.fxList[fxIndex].playerid = this.playerid;
			}
		}

		this.life = (int) (this.life + this.maxLife / 100f * percent);
		if (life >= maxLife) {
			life = maxLife;
		}
		statusAlphaWhite = 255;
	}

	/**
	 * Flat heal, capped at maxLife, that also flashes the status bar.
	 */
	public final void addLife(int amount) {
		this.life += amount;
		if (life >= maxLife) {
			life = maxLife;
		}
		statusAlphaWhite = 255;
	}

	/**
	 * Gives XP to the active party member.
	 */
	public final void addXPPercent(int x, int y, int percent, World world) {
		addXPPercent(characterid, x, y, percent, world);
	}

	/**
	 * Gives percent of the member's current level-up threshold: 300 at 5% gives 15. Plumes are
	 * drawn only for percent 8 and up at a non-negative position, at most 12 and never more than
	 * the XP amount.
	 */
	public final void addXPPercent(int characterid, int x, int y, int percent, World world) {
		int amountofxp = (int) (this.characterexperienceLevelUp[characterid] / 100f * percent);

		if (x >= 0 && y >= 0) {
			if (percent >= 8) {
				int plumeCount = 12;
				if (amountofxp <= plumeCount) {
					plumeCount = amountofxp;
				}

				int fxIndex = 0;
				while (--plumeCount >= 0) {
					fxIndex = FX.addFX(FX.fXPPLUME, x, y, 0, null);
					FX.fxList[fxIndex].playerid = this.playerid;
				}
			}
		}

		addXPValue(characterid, amountofxp, world);
	}

	/**
	 * Takes XP from the active party member.
	 */
	public final void delXPPercent(int x, int y, int percent, World world) {
		delXPPercent(characterid, x, y, percent, world);
	}

	/**
	 * Takes percent of the threshold away, stopping at 0; a level is never lost.
	 */
	public final void delXPPercent(int characterid, int x, int y, int percent, World world) {
		int amountofxp = (int) (this.characterexperienceLevelUp[characterid] / 100f * percent);

		delXPValue(characterid, amountofxp, world);

	}

	
	/**
	 * Flat XP for the active member. Plumes appear only for 8 or more, at most 12.
	 */
	public final void addXP(int x, int y, int amountofxp, World world) {

		if (x >= 0 && y >= 0) {
			if (amountofxp >= 8) {
				int plumeCount = 12;
				if (amountofxp <= plumeCount) {
					plumeCount = amountofxp;
				}

				int fxIndex = 0;
				while (--plumeCount >= 0) {
					fxIndex = FX.addFX(FX.fXPPLUME, x, y, 0, null);
					FX.fxList[fxIndex].playerid = this.playerid;
				}
			}
		}
		
		
		addXPValue(characterid, amountofxp, world);
	}

	/**
	 * Adds XP and, unless World.exitLevel is set, levels up while XP strictly exceeds the
	 * threshold; the threshold then doubles plus 75 times the upgrade multiplier. With threshold
	 * 300 and multiplier 2, XP 280 + 50 = 330 gives one level, XP 30 and threshold 750, while
	 * exactly 300 would not level. XP gained during exitLevel waits for a later gain. maxLife is
	 * rebuilt as baseLife plus 24 per level of both members, leaving life unchanged.
	 */
	public final void addXPValue(int characterid, int amount, World world) {
		this.characterExperienceLevel[characterid] += amount;

		if (this.characterExperienceLevel[characterid] > this.characterexperienceLevelUp[characterid] && !World.exitLevel) {

			while (this.characterExperienceLevel[characterid] > this.characterexperienceLevelUp[characterid]) {
				this.characterLevel[characterid]++;

				// carry the leftover experience into the next level
				this.characterExperienceLevel[characterid] = this.characterExperienceLevel[characterid] - this.characterexperienceLevelUp[characterid];

				this.characterexperienceLevelUp[characterid] += this.characterexperienceLevelUp[characterid];
				this.characterexperienceLevelUp[characterid] += 75 * Globals.characterXPUpgradeMultiplier[characterid];
			}

			Audio.playSound(Audio.FX_ELFLEVELUP + this.characterParty[characterid]);
			FX.addFX(FX.fLEVELUPFX, this.x + 9, this.y, this.playerid, world);
			this.levelUpCounter = 128;
			this.maxLife = this.baseLife + ((this.characterLevel[0] + this.characterLevel[1]) * 24);
			this.characterPartyLevelUp[characterid] = true;
		}
	}

	/**
	 * Takes XP away, clamping at 0; the level and threshold stay as they are.
	 */
	public final void delXPValue(int characterid, int amount, World world) {
		this.characterExperienceLevel[characterid] -= amount;

		if (this.characterExperienceLevel[characterid] < 0) {
			this.characterExperienceLevel[characterid] = 0;
		}
	}

	/**
	 * Queues a held item's sprite on layer 4 for some facings. Column 9 of itemValues picks
	 * between two layouts, and each facing uses its own rectangle. Columns 3 and 4, or 5 and 6,
	 * give the source corner, with sizes from columns 1 and 2 or 7 and 8. For layout 0 facing
	 * right, the destination runs from x+5 back by the item width, the reverse of the left-facing
	 * rectangle.
	 */
	public final static void renderPreItem(int item2, int x, int y, int alpha, int myDirection) {
		if (m_Treasure.itemValues[item2][9] == 0) {
			if (myDirection == 1) {
				Render.dest.set(x + 5, y + 8, x + 5 - m_Treasure.itemValues[item2][7], y + 8 + m_Treasure.itemValues[item2][8]);
				Render.src.set(m_Treasure.itemValues[item2][5], m_Treasure.itemValues[item2][6], m_Treasure.itemValues[item2][5] + m_Treasure.itemValues[item2][7], m_Treasure.itemValues[item2][6] + m_Treasure.itemValues[item2][8]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			} else if (myDirection == 2) {
				Render.dest.set(x + 3 + m_Treasure.itemValues[item2][1], y + 8, x + 3, y + 8 + 4);
				Render.src.set(m_Treasure.itemValues[item2][3], m_Treasure.itemValues[item2][4], m_Treasure.itemValues[item2][3] + m_Treasure.itemValues[item2][1], m_Treasure.itemValues[item2][4] + 4);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			} else if (myDirection == 3) {
				Render.dest.set(x + 13, y + 8, x + 13 + m_Treasure.itemValues[item2][7], y + 8 + m_Treasure.itemValues[item2][8]);
				Render.src.set(m_Treasure.itemValues[item2][5], m_Treasure.itemValues[item2][6], m_Treasure.itemValues[item2][5] + m_Treasure.itemValues[item2][7], m_Treasure.itemValues[item2][6] + m_Treasure.itemValues[item2][8]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			}
		} else if (m_Treasure.itemValues[item2][9] == 1) {
			if (myDirection == 0) {
				Render.dest.set(x + 3 + m_Treasure.itemValues[item2][1], y + 8, x + 3, y + 8 + 4);
				Render.src.set(m_Treasure.itemValues[item2][3], m_Treasure.itemValues[item2][4], m_Treasure.itemValues[item2][3] + m_Treasure.itemValues[item2][1], m_Treasure.itemValues[item2][4] + 4);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			} else if (myDirection == 1) {
				Render.dest.set(x + 13, y + 8, x + 13 + m_Treasure.itemValues[item2][7], y + 8 + m_Treasure.itemValues[item2][8]);
				Render.src.set(m_Treasure.itemValues[item2][5], m_Treasure.itemValues[item2][6], m_Treasure.itemValues[item2][5] + m_Treasure.itemValues[item2][7], m_Treasure.itemValues[item2][6] + m_Treasure.itemValues[item2][8]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			} else if (myDirection == 3) {
				Render.dest.set(x + 5, y + 8, x + 5 - m_Treasure.itemValues[item2][7], y + 8 + m_Treasure.itemValues[item2][8]);
				Render.src.set(m_Treasure.itemValues[item2][5], m_Treasure.itemValues[item2][6], m_Treasure.itemValues[item2][5] + m_Treasure.itemValues[item2][7], m_Treasure.itemValues[item2][6] + m_Treasure.itemValues[item2][8]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 0);

			}
		}
	}

	/**
	 * Queues the item for the facing the other method leaves out: up in layout 0, down in layout
	 * 1, with offsets 8 and 12 in the last argument.
	 */
	public final static void renderPostItem(int item2, int x, int y, int alpha, int myDirection) {
		if (m_Treasure.itemValues[item2][9] == 0) {
			if (myDirection == 0) {
				Render.dest.set(x + 3, y + 8, x + 3 + m_Treasure.itemValues[item2][1], y + 8 + m_Treasure.itemValues[item2][2]);
				Render.src.set(m_Treasure.itemValues[item2][3], m_Treasure.itemValues[item2][4], m_Treasure.itemValues[item2][3] + m_Treasure.itemValues[item2][1], m_Treasure.itemValues[item2][4] + m_Treasure.itemValues[item2][2]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 8);
			}
		} else if (m_Treasure.itemValues[item2][9] == 1) {
			if (myDirection == 2) {
				Render.dest.set(x, y + 10, x + m_Treasure.itemValues[item2][1], y + 10 + m_Treasure.itemValues[item2][2]);
				Render.src.set(m_Treasure.itemValues[item2][3], m_Treasure.itemValues[item2][4], m_Treasure.itemValues[item2][3] + m_Treasure.itemValues[item2][1], m_Treasure.itemValues[item2][4] + m_Treasure.itemValues[item2][2]);
				Spriter.addSprite(Render.dest, Render.src, 4, alpha, 0, 12);
			}
		}
	}

	/**
	 * Queues the body and held items for a visible, living player. The sheet column is avatarid*90
	 * and the row is the facing offset; avatars above 3 use a second block 216 lower and 360 to
	 * the left, so avatar 5 starts at column 90, row 216. Carrying uses rows 144 lower, pushing 72
	 * lower, and otherwise the walk row, each 18 by 18 at the position minus World.offsetX/Y.
	 */
	public static final void addPlayerToSpriter(Player p, int alpha) {
		if (!p.visible) return;
		if (p.died) return;

		int i = 0;
		int x = p.avatarid * 90;
		int y = p.MirrorFrame;
		if (p.avatarid > 3) {
			y += 216;
			x -= 360;
		}

		int x1 = p.x - World.offsetX;
		int y1 = p.y - World.offsetY;

		// Items are queued through both item renderers here, before the body, and again after it.
		for (i = 0; i < p.characterItems[p.characterid].length; i++) {
			if (p.characterItems[p.characterid][i] != -1) {
				renderPreItem(p.characterItems[p.characterid][i], x1, y1, alpha, p.myDirection);
				renderPostItem(p.characterItems[p.characterid][i], x1, y1, alpha, p.myDirection);
			}
		}

		if (p.isCarrying[p.characterid]) {
			Render.dest.set(x1, y1, x1 + 18, y1 + 18);
			Render.src.set(x + p.Frame, y + 144, x + p.Frame + 18, y + 144 + 18);
			Spriter.addSprite(Render.dest, Render.src, p.SpriteSet, alpha, 0, 8);
		} else if (p.isPushing) {
			Render.dest.set(x1, y1, x1 + 18, y1 + 18);
			Render.src.set(x + p.Frame, y + 72, x + p.Frame + 18, y + 72 + 18);
			Spriter.addSprite(Render.dest, Render.src, p.SpriteSet, alpha, 0, 8);
		} else {
			Render.dest.set(x1, y1, x1 + 18, y1 + 18);
			Render.src.set(x + p.Frame, y, x + p.Frame + 18, y + 18);
			Spriter.addSprite(Render.dest, Render.src, p.SpriteSet, alpha, 0, 8);

		}

		for (i = 0; i < p.characterItems[p.characterid].length; i++) {
			if (p.characterItems[p.characterid][i] != -1) {
				renderPreItem(p.characterItems[p.characterid][i], x1, y1, alpha, p.myDirection);
				renderPostItem(p.characterItems[p.characterid][i], x1, y1, alpha, p.myDirection);
			}
		}
	}

	/**
	 * The active member is at the player position; the other member is placed where the player was
	 * eight updates ago.
	 */
	public final int getAvatarX(int characterid) {
		if (characterid == this.characterid) {
			return this.x;
		} else {
			return ghostX[8];
			
		}
	}

	public final int getAvatarY(int characterid) {
		if (characterid == this.characterid) {
			return this.y;
		} else {
			return ghostY[8];
		}
	}

	public final boolean isCarryingItem(int characterid) {
		return isCarrying[characterid];
	}
	
	public final void dropAllCarrying() {
		isCarrying[0] = false;
		isCarrying[1] = false;
	}

	/**
	 * Tests the tile under the player's centre against the room rectangle, with both edges
	 * inclusive: a room at x 4 with w 6 accepts tiles 4 to 10.
	 */
	public final boolean isInRoom(DungeonRoom room) {
		int xnow = (this.x + 8) >> 4;
		int ynow = (this.y + 8) >> 4;

		if (xnow >= room.x && xnow <= room.x + room.w) {
			if (ynow >= room.y && ynow <= room.y + room.h) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Works on player 0 whichever player it is called on. Each call shows the current continueStep
	 * through world.initUnlock, and the fourth call wraps the step to 0 and adds one continue.
	 */
	public final void addContinue(World world) {
		world.initUnlock(8, Player.playerList[0].continueStep);
		Player.playerList[0].continueStep++;
		if (Player.playerList[0].continueStep > 3) {
			Player.playerList[0].continueStep = 0;
			Player.playerList[0].continueCount++;
			World.unlockStatusBarSignSize = 8f;
		}
	}

	/**
	 * Switches to the warp fade that update plays out, starting its countdown at 8. It records the
	 * number of levels in World.warpAmountOfLevels and gives both members xpPercent of their
	 * thresholds.
	 */
	public final void warp(int amountOfLevels, int xpPercent, World world) {
		this.aiState = Player.aiWarpDoor;
		this.aiCountdown = 8;
		World.warpAmountOfLevels = amountOfLevels;
		this.addXPPercent(0, -1, -1, xpPercent, world);
		this.addXPPercent(1, -1, -1, xpPercent, world);
		Audio.playSound(Audio.FX_EXIT);
	}
}
