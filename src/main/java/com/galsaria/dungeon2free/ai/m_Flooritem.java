/*
 * Runs floor hazards and triggers as Monster objects, each driven by its own state machine. init
 * picks size, sprite offsets, flags and a starting aiState from subType. update advances one step
 * of that state and then applies a shared damage check on the bottom edge. hit resolves bullets
 * against the items that can be smashed, and solidify writes a world cell for pressure plates.
 * Items coordinate through World quest targets, which they raise, lower or set, and through static
 * World flags such as doSpikeSound that the code sets for later use.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Flooritem {
	/**
	 * subType values that init switches on; a subType with no case below gets only the
	 * canBeSmashed and activatedDelay resets.
	 */
	public static final int PRESSUREPLATE = 0;
	public static final int SHARPBONES = 1;
	public static final int SHARPSPIKES = 2;
	public static final int SHARPSPIKESQUEST = 3;
	public static final int SHARPSPIKESDOWN = 4;
	public static final int SHARPSPIKESUP = 5;
	public static final int FLAMER = 6;
	public static final int FLAMERQUEST = 7;
	public static final int FLAMERDOWN = 8;
	public static final int FLAMERUP = 9;
	public static final int FLOORBUTTON = 10;
	public static final int GLYPHCIRCLE = 11;
	public static final int VERTICALSAW = 12;
	public static final int HORIZONTALSAW = 13;
	public static final int BOMBDISPENSOR = 14;
	public static final int SPAWNTRIGGERPREQUEST = 15;
	public static final int SPAWNTRIGGERARENAMODE = 16;
	/**
	 * aiState values for update's switch; the particle check near the end of update treats 14
	 * through 18 as one range.
	 */
	public static final int aiHarmPlayer = 0;
	public static final int aiPressurePlate = 1;
	public static final int aiSpikeDown = 10;
	public static final int aiSpikeAppearing = 11;
	public static final int aiSpikeUp = 12;
	public static final int aiSpikeQuestUp = 13;
	public static final int aiSpikeDisabled = 14;
	public static final int aiSpikeSwitchDown = 15;
	public static final int aiSpikeSwitchDownDelay = 16;
	public static final int aiSpikeSwitchUp = 17;
	public static final int aiSpikeSwitchUpDelay = 18;
	public static final int aiButtonUp = 19;
	public static final int aiButtonDown = 20;
	public static final int aiGlyph = 21;
	public static final int aiFlamerOff = 22;
	public static final int aiFlamerAppearing = 23;
	public static final int aiFlamerOn = 24;
	public static final int aiSawDelay = 25;
	public static final int aiSawMove = 26;
	public static final int aiBombDispensor = 27;
	public static final int aiBombDispensorWaitForPlayer = 28;
	public static final int aiSpawnTriggerTriggeredByPlayer = 29;
	public static final int aiSpawnTriggerRoomBased = 30;
	public static final int aiSpawnTriggerSpawn = 31;

	/**
	 * Geometry is in pixels (x, y, w, h) while startX/startY index world tiles; the saw cases scan
	 * tiles and then shift the bounds into pixels.
	 */
	public static final void init(Monster m, World w) {
		m.canBeSmashed = false;
		m.activatedDelay = 0;
		switch (m.subType) {
		case SPAWNTRIGGERPREQUEST:
			m.w = 16;
			m.h = 16;
			m.visible = false;
			m.aiState = aiSpawnTriggerTriggeredByPlayer;
			m.monsterIDX = 0;
			// aiCountdown is the number of waves left and animDelay the starting gap between them,
			// which update shrinks by one after each wave.
			m.aiCountdown = 5;
			m.animDelay = 96;
			m.fireDelay = m.animDelay;
			m.dangerLevel = 300;
			break;

		case SPAWNTRIGGERARENAMODE:
			m.w = 16;
			m.h = 16;
			m.visible = false;
			m.aiState = aiSpawnTriggerRoomBased;
			m.monsterIDX = 0;
			// Arena waves grow with the level, so level 3 gives 3*2+6 = 12 waves.
			m.aiCountdown = (World.level * 2) + 6;
			m.animDelay = 128;
			m.fireDelay = m.animDelay;
			m.dangerLevel = 300;
			break;

		case PRESSUREPLATE:
			m.w = 16;
			m.h = 16;
			m.visible = false;
			m.aiState = aiPressurePlate;
			m.fireDelay = 20;
			break;

		case SHARPSPIKES:
			m.w = 9;
			m.h = 16;
			m.y -= 10;
			m.strength = 1;
			m.xOffset = 481;
			// myRandom(2) is multiplied by 17 to choose between sprite rows 17 pixels apart.
			m.yOffset = 0 + (m.myRandom(2) * 17);
			m.aiState = aiSpikeDown;
			m.visible = false;
			break;

		case SHARPSPIKESQUEST:
			m.w = 9;
			m.h = 16;
			m.x += 3;
			m.y -= 4;
			m.strength = 1;
			m.xOffset = 481;
			m.yOffset = 0 + (m.myRandom(2) * 17);
			m.aiState = aiSpikeQuestUp;
			break;

		case SHARPSPIKESDOWN:
			m.w = 9;
			m.h = 16;
			m.x += 3;
			m.y -= 4;
			m.strength = 1;
			m.xOffset = 481;
			m.yOffset = 0 + (m.myRandom(2) * 17);
			m.aiState = aiSpikeSwitchDown;
			m.aiCountdown = 64;
			m.visible = false;
			break;

		case SHARPSPIKESUP:
			m.w = 9;
			m.h = 16;
			m.x += 3;
			m.y -= 4;
			m.strength = 1;
			m.xOffset = 481;
			m.yOffset = 0 + (m.myRandom(2) * 17);
			m.aiState = aiSpikeSwitchUp;
			m.aiCountdown = 64;
			break;

		case SHARPBONES:
			m.w = 16;
			m.h = 16;
			m.xOffset = 412;
			m.yOffset = 18;
			m.strength = 2;
			m.aiState = aiHarmPlayer;
			m.energy = 32;
			m.fireDelay = 0;
			m.canBeSmashed = true;
			break;

		case FLAMER:
			m.w = 16;
			m.h = 16;
			m.xOffset = 0;
			m.yOffset = 0;
			m.aiState = aiFlamerOff;
			m.fireDelay = 0;
			break;

		case VERTICALSAW:
			m.w = 4;
			m.h = 12;
			m.xOffset = 493;
			m.yOffset = 13;
			m.x += 4;

			// Walks up from the start tile until a wall, then steps back one, leaving startY on
			// the top open tile of the column.
			while (w.isWall(m.startX, m.startY) == false) {
				m.startY--;
			}
			m.startY++;

			m.targetY = m.startY;
			// Walks down the same way to find the bottom open tile.
			while (w.isWall(m.startX, m.targetY) == false) {
				m.targetY++;
			}
			m.targetY--;

			// A track spanning fewer than three tile steps removes the saw before any track is
			// drawn; open rows 5 to 7 give 7-5 = 2, so that saw dies.
			if (m.targetY - m.startY < 3) {
				m.died = true;
				return;
			}
			// Paints every track tile; a tile already set to 109 by a horizontal saw becomes 110,
			// so crossing tracks share one value.
			for (int q = m.startY; q <= m.targetY; q++) {
				if (w.getTileRenderMap(m.startX, q) == 109) {
					w.putRendermap(m.startX, q, 110);
				} else {
					w.putRendermap(m.startX, q, 108);
				}
			}
			// Shifting left by 4 multiplies by 16, turning tile bounds into pixel bounds that
			// update compares with m.y; tile 5 becomes 80.
			m.startY = m.startY << 4;
			m.targetY = m.targetY << 4;
			m.aiCountdown = 64;
			m.aiState = aiSawDelay;
			break;

		case HORIZONTALSAW:
			m.w = 12;
			m.h = 4;
			m.xOffset = 493;
			m.yOffset = 26;
			m.y += 4;

			while (w.isWall(m.startX, m.startY) == false) {
				m.startX--;
			}
			m.startX++;

			m.targetX = m.startX;
			while (w.isWall(m.targetX, m.startY) == false) {
				m.targetX++;
			}
			m.targetX--;

			// Same minimum length rule as the vertical saw, applied to columns.
			if (m.targetX - m.startX < 3) {
				m.died = true;
				return;
			}
			for (int q = m.startX; q <= m.targetX; q++) {
				if (w.getTileRenderMap(q, m.startY) == 108) {
					w.putRendermap(q, m.startY, 110);
				} else {
					w.putRendermap(q, m.startY, 109);
				}
			}
			m.startX = m.startX << 4;
			m.targetX = m.targetX << 4;
			m.aiCountdown = 64;
			m.aiState = aiSawDelay;
			break;

		case FLOORBUTTON:
			m.w = 18;
			m.h = 17;
			m.xOffset = 56;
			m.yOffset = 104;
			m.x -= 1;
			m.y -= 2;
			m.targetX = m.x;
			m.targetY = m.y;

			m.aiState = aiButtonUp;
			m.canBeSmashed = true;
			// fireDelay is copied into aiCountdown by hit when the button is pressed, so it stays
			// down for 256 updates; energy is the damage needed to press it.
			m.fireDelay = 256;
			m.energy = 8;
			break;

		case GLYPHCIRCLE:
			m.w = 5;
			m.h = 5;
			m.xOffset = 395;
			m.yOffset = 130;
			m.canBeSmashed = false;
			m.visible = false;
			m.aiState = aiGlyph;
			break;

		case BOMBDISPENSOR:
			m.w = 16;
			m.h = 16;
			m.visible = true;
			m.aiState = aiBombDispensorWaitForPlayer;
			m.aiCountdown = 8;
			break;
		}
	}

	/**
	 * touchPlayer is a full overlap test, valid only for this switch; it is recomputed after the
	 * switch for the shared damage check.
	 */
	public static final void update(Monster m, World w, Player p) {
		boolean touchPlayer = false;

		if (p != null) {
			// The player's hit window covers x+6 to x+14 and y+10 to y+18, tested against the
			// item's w by h box.
			if ((p.x + 14 >= m.x && p.x + 6 < m.x + m.w && p.y + 18 >= m.y && p.y + 10 < m.y + m.h)) {
				touchPlayer = true;
			}
		}

		switch (m.aiState) {
		case aiBombDispensor:
			m.visible = false;
			// During the cooldown the dispenser stays hidden and rewrites its render tile on every
			// update.
			w.putRendermap(m.startX, m.startY, 111);

			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiBombDispensorWaitForPlayer;
			}
			break;

		case aiBombDispensorWaitForPlayer:
			m.visible = false;
			w.putRendermap(m.startX, m.startY, 111);
			if (touchPlayer == true) {
				// A touch drops one bomb treasure at the dispenser, and the 128-update cooldown
				// blocks another until it expires.
				Monster.addMonster(Monster.mTREASURE, -m.startX, -m.startY, m_Treasure.I_BOMB, null, w);
				m.aiCountdown = 128;
				m.aiState = aiBombDispensor;
			}
			break;

		case aiSpawnTriggerTriggeredByPlayer:
			m.visible = false;
			if (touchPlayer == true) {
				m.aiState = aiSpawnTriggerSpawn;
				m.fireDelay = 0;
				// Touching the trigger seals the room with magic doors at entry and exit, and
				// fireDelay 0 makes the first wave spawn on the next update.
				w.addMagicDoorAtEntry(World.roomList[m.myRoomID], m.myQuestID);
				w.addMagicDoorAtExit(World.roomList[m.myRoomID], m.myQuestID);
			}
			break;

		case aiSpawnTriggerRoomBased:
			m.visible = false;
			// Room-based triggers start on position rather than contact, once player 0 is inside
			// the trigger's room.
			if (Player.playerList[0].isInRoom(World.roomList[m.myRoomID]) == true) {
				// in two-player games both players have to be inside the room
				if ((World.gameType == 2) && (Player.playerList[1].isInRoom(World.roomList[m.myRoomID]) == false)) {

				} else {
					m.aiState = aiSpawnTriggerSpawn;
					m.fireDelay = 0;
					w.addMagicDoorAtEntry(World.roomList[m.myRoomID], m.myQuestID);
					w.addMagicDoorAtExit(World.roomList[m.myRoomID], m.myQuestID);
				}
			}
			break;

		case aiSpawnTriggerSpawn:
			m.visible = false;

			// A wave fires when fireDelay runs out or the quest target equals 1; after each wave
			// fireDelay is reset to animDelay, which then drops by one, so gaps run 96, 95, 94 for
			// a player trigger.
			if (m.fireDelay > 0) {
				m.fireDelay--;
			}

			if (w.getQuestTarget(m.myQuestID) == 1 || m.fireDelay == 0) {
				m.fireDelay = m.animDelay;

				if (m.animDelay > 0) {
					m.animDelay--;
				}
				// While waves remain one is spent here; on the first qualifying update after the
				// last wave, the trigger lowers the quest target once and removes itself.
				if (m.aiCountdown > 0) {
					m.aiCountdown--;

					// spawn up to three monsters per wave, until their danger adds up to ours
					int hpSpawned = 0;
					int howmany = 3;

					do {
						// At most three spawn attempts per wave, ending early once summed
						// dangerLevel reaches the trigger's 300; monsters of danger 120 and 200
						// end the wave after two. A failed spawn (index 0 or below) still uses up
						// an attempt.
						if (howmany <= 0 || hpSpawned >= m.dangerLevel) {
							break;
						}
						// The second argument is true only above level 5 and when the remaining
						// wave count is divisible by 4.
						int nextMonster = w.spawnMonster(m.myRoomID, (World.level > 5 && ((m.aiCountdown % 4) == 0)));
						if (nextMonster > 0) {
							Monster.monsterList[nextMonster].myQuestID = m.myQuestID;
							Monster.monsterList[nextMonster].aiState = Monster.aiCritterLureSpawn;
							// Each spawned monster adds one to the quest target and carries this
							// quest ID.
							w.increaseQuestTarget(m.myQuestID);
							hpSpawned += Monster.monsterList[nextMonster].dangerLevel;
						}
						howmany--;
					} while (true);

				} else {
					w.decreaseQuestTarget(m.myQuestID);
					m.died = true;
				}
			}
			break;

		case aiGlyph:
			m.visible = false;
			// Uses a fixed 5 by 5 box; the item is taken only when the player holds item
			// xOffsetAdd+3 and the quest target equals this glyph's aiCountdown, so of several
			// glyphs on one quest only the one matching the current target accepts.
			if (p.x + 14 >= m.x && p.x + 6 < m.x + 5 && p.y + 18 >= m.y && p.y + 10 < m.y + 5) {
				if (p.hasItem(m.xOffsetAdd + 3, false)) {
					if (w.getQuestTarget(m.myQuestID) == m.aiCountdown) {
						m.visible = true;
						Audio.playSound(Audio.FX_UIUNLOCK);
						w.decreaseQuestTarget(m.myQuestID);
						p.useItem(m.xOffsetAdd + 3);
						FX.addFX(10, 0, 0, m.xOffsetAdd + 3, w);
					}
				}
			}
			// Once the target falls below aiCountdown the glyph stays visible and lit; the return
			// skips the shared damage check for glyphs.
			if (w.getQuestTarget(m.myQuestID) < m.aiCountdown) {
				m.visible = true;
				Light.addLight((m.x + 3) - World.offsetX, (m.y - 2) - World.offsetY, 32, 0, 0.99f, 0.866f, 0.172f, 1.0f);
			}
			return;

		case aiButtonDown:
			m.hitFlashCounter = 0;
			m.depth = -999;
			m.xOffset = 75;
			// While pressed the button writes 0 into its world cell, and while up it writes 10.
			w.put(m.startX, m.startY, 0);

			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				// When the pressed time ends, the quest target that hit lowered is raised again
				// and the button pops up.
				if (m.myQuestID != -1) {
					w.increaseQuestTarget(m.myQuestID);
				}
				World.doSpikeSound = true;

				m.aiState = aiButtonUp;
			}
			break;

		case aiButtonUp:
			m.hitFlashCounter = 0;
			m.xOffset = 56;
			m.depth = 8;
			w.put(m.startX, m.startY, 10);
			break;

		case aiSawDelay:
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiSawMove;
				if (m.subType == VERTICALSAW) {
					// Direction comes from comparing the position with the far bound: below it the
					// saw goes down, otherwise up. Speed 80 is in sixteenths of a pixel, so y
					// advances 80 >> 4 = 5 pixels per update.
					if (m.y < m.targetY) {
						m.ySpeed = 80;
					} else {
						m.ySpeed = -80;
					}
				} else {

					if (m.x < m.targetX) {
						m.xSpeed = 80;
					} else {
						m.xSpeed = -80;
					}
				}
				if (m.onScreen == true) {
					Audio.playSoundPitched(Audio.FX_RAZERMOVE);
				}
			}

			// Every fourth world tick the sprite frame flips: horizontal saws toggle yOffset
			// 26/31, vertical saws (yOffset 13) toggle xOffset 493/498.
			if (World.worldAge % 4 == 0) {
				if (m.yOffset == 26) {
					m.yOffset = 31;
				} else if (m.yOffset == 31) {
					m.yOffset = 26;
				} else if (m.xOffset == 493) {
					m.xOffset = 498;
				} else if (m.xOffset == 498) {
					m.xOffset = 493;
				}
			}
			// A bullet is added at the saw on every update, whether it is waiting or moving.
			Bullets.addBullet(5, 2, 1, m.x, m.y, 8, 0, 0, w);
			break;

		case aiSawMove:
			if (m.subType == VERTICALSAW) {
				// floatY holds sixteenths of a pixel; on passing a bound the saw is clamped, waits
				// 64 updates, and the next aiSawDelay reverses it because it now sits on that
				// bound.
				m.floatY += m.ySpeed;
				m.y = m.floatY >> 4;
				if (m.ySpeed < 0) {
					if (m.y <= m.startY) {
						m.y = m.startY;
						m.aiCountdown = 64;
						m.aiState = aiSawDelay;
					}
				} else if (m.ySpeed > 0) {
					if (m.y >= m.targetY) {
						m.y = m.targetY;
						m.aiCountdown = 64;
						m.aiState = aiSawDelay;
					}
				}
			} else {
				m.floatX += m.xSpeed;
				m.x = m.floatX >> 4;
				if (m.xSpeed < 0) {
					if (m.x <= m.startX) {
						m.x = m.startX;
						m.aiCountdown = 64;
						m.aiState = aiSawDelay;
					}
				} else if (m.xSpeed > 0) {
					if (m.x >= m.targetX) {
						m.x = m.targetX;
						m.aiCountdown = 64;
						m.aiState = aiSawDelay;
					}
				}
			}

			if (World.worldAge % 4 == 0) {
				if (m.yOffset == 26) {
					m.yOffset = 31;
				} else if (m.yOffset == 31) {
					m.yOffset = 26;
				} else if (m.xOffset == 493) {
					m.xOffset = 498;
				} else if (m.xOffset == 498) {
					m.xOffset = 493;
				}
			}
			Bullets.addBullet(5, 2, 1, m.x, m.y, 8, 0, 0, w);
			break;

		case aiSpikeDisabled:
			m.visible = false;
			// Disabled quest spikes come back up whenever the quest target is positive again.
			if (m.myQuestID != -1 && w.getQuestTarget(m.myQuestID) > 0) {
				m.aiState = aiSpikeQuestUp;
			}
			break;

		case aiSpikeQuestUp:
			m.visible = true;

			// Quest spikes drop when the target reaches 0 for quest types 11 or 5; if no camera
			// takeover is running and the spike is off screen, the camera pans to it for 64 with a
			// jingle.
			if (m.myQuestID != -1 && w.getQuestTarget(m.myQuestID) == 0 && (w.getQuestType(m.myQuestID) == 11 || w.getQuestType(m.myQuestID) == 5)) {
				m.aiState = aiSpikeDisabled;

				if (w.CameraTakeOverCountdown == 0 && m.onScreen == false) {
					w.setCameraTakeOver(m.x, m.y, 64);
					w.setCameraQuest(m.myQuestID);
					Audio.playSound(Audio.FX_JINGLESECRET);
				}
				m.aiCountdown = 256;
			}
			break;

		case aiSpikeDown:
			w.putRendermap(m.startX, m.startY, 80);
			m.visible = false;

			// Fires when the player's feet overlap the bottom 4 pixels and avatarid is not 0, or
			// when the quest target is already positive; setting the target to 1 makes any other
			// spike on the same quest rise as well.
			if ((((((p.x + 14) >= m.x) && ((p.x + 6) < (m.x + m.w))) && ((p.y + 18) >= (m.y + m.h) - 4) && ((p.y + 10) < (m.y + m.h))) && p.avatarid != 0) || (m.myQuestID != -1 && w.getQuestTarget(m.myQuestID) > 0)) {
				if (m.myQuestID != -1) {
					w.setQuestTarget(m.myQuestID, 1);
				}

				m.aiState = aiSpikeAppearing;
				// A 40-update warning comes before the 64-update raised phase.
				m.aiCountdown = 40;
			}
			break;

		case aiSpikeAppearing:
			m.visible = false;
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				World.doSpikeSound = true;
				m.aiState = aiSpikeUp;
				m.aiCountdown = 64;
			}
			break;

		case aiSpikeUp:
			m.visible = true;
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiSpikeDown;
				if (m.myQuestID != -1) {
					// Lowering resets the shared target, so linked spikes stop triggering one
					// another.
					w.setQuestTarget(m.myQuestID, 0);
				}
			}
			Bullets.addBullet(0, 16, 1, m.x + 2, m.y + 4, 8, 0, 0, w);
			break;

		// Switch spikes cycle through up, up-delay, down and down-delay, each lasting 65 updates
		// (64 decrements plus the transition), so they are visible one phase in four.
		// SHARPSPIKESDOWN starts two phases after SHARPSPIKESUP, so the two alternate.
		case aiSpikeSwitchUp:
			m.visible = true;
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiSpikeSwitchUpDelay;
				m.aiCountdown = 64;
				m.visible = false;

				if (m.onScreen == true) {
					World.doSpikeSound = true;
				}
			}
			break;

		case aiSpikeSwitchDown:
			m.visible = false;
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiSpikeSwitchDownDelay;
				m.aiCountdown = 64;
			}
			break;

		case aiSpikeSwitchDownDelay:
			m.visible = false;

			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiCountdown = 64;
				m.aiState = aiSpikeSwitchUp;

				if (m.onScreen == true) {
					World.doSpikeSound = true;
				}
			}
			break;

		case aiSpikeSwitchUpDelay:
			m.visible = false;

			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiCountdown = 64;
				m.aiState = aiSpikeSwitchDown;
			}
			break;

		case aiFlamerAppearing:
			m.visible = false;
			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiFlamerOn;
				m.aiCountdown = 64;
			}
			Light.addLight(m.x + 8 - World.offsetX, m.y + 8 - World.offsetY, 16, 4, 1.0f, 0.466f, 0.0f, 1.0f);
			Light.addLight(m.x + 8 - World.offsetX, m.y + 8 - World.offsetY, 64, 5, 0.968f, 0.635f, 0.05f, 1.0f);
			break;

		case aiFlamerOn:
			// A player with avatarid 5 walking onto a burning flamer puts it out at once and sets
			// World.doFlameWalker.
			if (touchPlayer == true && p.avatarid == 5) {
				m.aiState = aiFlamerOff;
				m.fireDelay = 256;
				World.doFlameWalker = true;
				break;
			}
			m.visible = false;

			if (m.onScreen == true) {
				World.doFlamerSound = true;
			}

			if (m.aiCountdown > 0) {
				m.aiCountdown--;
			} else {
				m.aiState = aiFlamerOff;
				m.fireDelay = 256;
			}

			// About every fourth update while burning, four flame effects and one bullet are
			// emitted.
			if (m.aiCountdown % 4 == 0) {
				FX.addFX(0, m.x, m.y - 3, 0, w);
				FX.addFX(0, m.x + 8, m.y - 3, 0, w);
				FX.addFX(0, m.x, m.y + 6, 0, w);
				FX.addFX(0, m.x + 8, m.y + 6, 0, w);
				Bullets.addBullet(5, 8, 1, m.x + 8, m.y + 8, 16, 0, 0, w);
			}
			Light.addLight(m.x + 8 - World.offsetX, m.y + 6 - World.offsetY, 200, 5, 0.8f, 0.074f, 0.0f, (float) (Globals.getRandom(10) + 30) / 100.0f);
			Light.addLight(m.x + 8 - World.offsetX, m.y + 6 - World.offsetY, 32, 4, 0.86f, 0.63f, 0.0f, 0.7f);
			break;

		case aiFlamerOff:
			// An idle flamer relights after its 256-update delay, or at once when touched by a
			// player whose avatarid is not 5; it then shows a 48-update warning glow before
			// burning for 64.
			if (m.fireDelay > 0) {
				m.fireDelay--;
			}

			w.putRendermap(m.startX, m.startY, 106);
			m.visible = false;
			if ((touchPlayer == true && p.avatarid != 5) || (m.fireDelay == 0)) {
				m.aiState = aiFlamerAppearing;
				m.aiCountdown = 48;
			}
			break;

		case aiPressurePlate:
			m.visible = false;
			w.putRendermap(m.startX, m.startY, 105);

			// A plate with no quest only shows message 23 while the player stands on it.
			if (m.myQuestID == -1) {
				if (touchPlayer == true) {
					w.setMessage(23, "");
				}
			} else {
				// For quest type 18 the plate fires when its tile is solid or the player touches
				// it; it spawns a monster, lowers the target, gives item 0 when the target reaches
				// 0, then changes its tile and removes itself, so each plate fires once.
				if (w.isSolid(m.startX, m.startY) || touchPlayer == true) {
					if (w.getQuestType(m.myQuestID) == 18) {
						Audio.playSound(Audio.FX_SPIKE);
						w.spawnMonster(m.myRoomID, true);
						w.decreaseQuestTarget(m.myQuestID);
						if (w.getQuestTarget(m.myQuestID) == 0) {
							p.giveItem(0, m.x, m.y, w);
						}
						w.putRendermap(m.startX, m.startY, 104);
						m.died = true;
					}
				}
			}
			break;

		case aiHarmPlayer:
			if (m.fireDelay > 0) {
				m.fireDelay--;
			}
			if (touchPlayer == true && m.fireDelay == 0) {
				p.hit(m.strength, w);
				// The 8-update cooldown also blocks the shared damage check below during those
				// updates.
				m.fireDelay = 8;
			}
			break;
		}

		// particles
		if (m.aiState > aiSpikeQuestUp && m.aiState <= aiSpikeSwitchUpDelay) {
			FX.addFX(6, m.x + (m.w >> 1), m.y + m.h - 6, 1, w);
		}

		// only the player's feet on the bottom edge count for damage
		if ((p.x + 14 >= m.x && p.x + 6 < m.x + m.w && p.y + 18 >= m.y + m.h - 4 && p.y + 10 < m.y + m.h)) {
			touchPlayer = true;
		} else {
			touchPlayer = false;
		}

		// Any visible item whose fireDelay is 0 damages the player here, so hidden phases never
		// hurt.
		if (touchPlayer == true && m.fireDelay == 0 && m.visible == true) {
			if (m.visible == true) {
				p.hit(m.strength, w);
			}
		}
	}

	/**
	 * Returns true when the bullet affected the item; items that cannot be smashed, pressed
	 * buttons, and up buttons hit by owners above 3 return false.
	 */
	public static final boolean hit(Monster m, Bullets b, World w) {
		if (m.canBeSmashed == false) {
			return false;
		}

		if (m.aiState == aiButtonDown || (m.aiState == aiButtonUp && b.myOwner > 3)) {

		} else if (b.myType == 0 || b.myType == 1) {
			m.hitFlashCounter = 2;
			m.energy -= b.energy;
			if (m.energy <= 0) {
				// A button is never destroyed; it goes down for fireDelay updates, lowers its
				// quest target, and resets energy to 16 for the next press.
				if (m.aiState == aiButtonUp) {
					m.aiState = aiButtonDown;
					m.aiCountdown = m.fireDelay;
					World.doSpikeSound = true;
					if (m.myQuestID != -1) {
						w.decreaseQuestTarget(m.myQuestID);
					}
					m.energy = 16;
					return true;
				}
				// Other smashable items die and burst into myRandom(3)+3 effects, with a coin when
				// myRandom(100) exceeds 70.
				m.died = true;
				m.myPlayerid = b.myOwner;
				int howMuch = m.myRandom(3) + 3;
				while (--howMuch >= 0) {
					FX.addFX(2, m.x, m.y, 2, w);
				}

				if (m.myRandom(100) > 70) {
					Monster.addMonster(Monster.mTREASURE, m.x, m.y, m_Treasure.I_COIN, null, w);
				}

				// Owners below 5 index Player.playerList and get either XP or a life refill.
				if (b.myOwner < 5) {
					if (m.myRandom % 100 > 50) {
						Player.playerList[b.myOwner].addXP(m.x, m.y, 4, w);
					} else {
						Player.playerList[b.myOwner].addLifePercent(4, m.x, m.y);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Only pressure plates react, writing 1 into the world cell under them.
	 */
	public static final void solidify(Monster m, World w) {
		if (m.subType == PRESSUREPLATE) {
			w.put(m.startX, m.startY, 1);
		}
	}
}
