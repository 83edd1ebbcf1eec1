/*
 * Runs the behaviour of door monsters: wooden, secret, locked, metal and magic doors in four
 * facings, plus a fake wall and a level exit. The kind is chosen by subType 0..21, which also
 * indexes the properties table. init sets the sprite rectangle, size, position nudges and starting
 * aiState. update then steps a per-door state machine through aiState and keeps the door's tile,
 * fog and item-map entries in step. hit handles bullets and can set aiDoorDied, which the next
 * update turns into removal; spreadLight and solidify rewrite the map around a door.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

/**
 * All members are static and take the door's Monster plus the World, so each door's state lives in
 * Monster fields and the class holds no per-door data.
 */
public class m_Door {
    /**
     * Values for Monster.aiState; aiDoorDied is set only in hit, and aiDoorExitDoor only by init
     * for the EXIT subtype.
     */
    public static final int aiDoorIdle = 0;
    public static final int aiDoorMoveDown = 1;
    public static final int aiDoorFakeWall = 2;
    public static final int aiDoorFakeWallMove = 3;
    public static final int aiDoorMagicStart = 4;
    public static final int aiDoorMagicWaitForQuest = 5;
    public static final int aiDoorMagicVanish = 6;
    public static final int aiDoorOpened = 7;
    public static final int aiDoorDied = 999;
    /**
     * Values for Monster.subType in groups of four facings (UP, RIGHT, DOWN, LEFT), so range tests
     * such as 4..7 or 12..15 pick a whole door kind; each value is also a row of properties.
     */
    public static final int WOODUP = 0;
    public static final int WOODRIGHT = 1;
    public static final int WOODDOWN = 2;
    public static final int WOODLEFT = 3;
    public static final int SECRETUP = 4;
    public static final int SECRETRIGHT = 5;
    public static final int SECRETDOWN = 6;
    public static final int SECRETLEFT = 7;
    public static final int LOCKEDUP = 8;
    public static final int LOCKEDRIGHT = 9;
    public static final int LOCKEDDOWN = 10;
    public static final int LOCKEDLEFT = 11;
    public static final int METALUP = 12;
    public static final int METALRIGHT = 13;
    public static final int METALDOWN = 14;
    public static final int METALLEFT = 15;
    public static final int MAGICUP = 16;
    public static final int MAGICRIGHT = 17;
    public static final int MAGICDOWN = 18;
    public static final int MAGICLEFT = 19;
    public static final int FAKEWALL = 20;
    public static final int EXIT = 21;
    public static final int aiDoorExitDoor = 100;
    /**
     * One row per subType: sprite sheet x and y, width, height, and a facing code 0..3 read by
     * spreadLight. Side rows are narrower and 21 tall, which is why init moves those doors up by
     * 5. For example WOODRIGHT reads row 1: a 12 by 21 sprite at 378,41 with facing 1.
     */
    private static final int[][] properties = new int[][]{{32, 0, 16, 16, 0}, {378, 41, 12, 21, 1}, {32, 0, 16, 16, 2}, {378, 41, 12, 21, 3}, {64, 192, 16, 16, 0}, {80, 192, 16, 16, 1}, {64, 176, 16, 16, 2}, {80, 176, 16, 16, 3}, {146, 0, 16, 16, 0}, {378, 63, 8, 21, 1}, {146, 0, 16, 16, 2}, {378, 63, 8, 21, 3}, {446, 70, 16, 16, 0}, {397, 63, 5, 21, 1}, {446, 70, 16, 16, 2}, {397, 63, 5, 21, 3}, {487, 67, 16, 16, 0}, {481, 67, 5, 21, 1}, {487, 67, 16, 16, 2}, {481, 67, 5, 21, 3}, {112, 176, 16, 16, 0}, {0, 0, 16, 16, 0}};

    /**
     * Must run before update and hit, which rely on startX/startY, the sprite rectangle and the
     * starting aiState set here; a subType outside 0..21 makes the properties lookup throw.
     */
    public static final void init(Monster m, World world) {
        m.activatedDelay = 0;
        m.isDangerous = false;
        m.energy = 2;
        // Tile coordinates are taken before the pixel nudges below, so the nudges never change
        // which tile the door owns; x=100 gives tile 6.
        m.startX = m.x >> 4;
        m.startY = m.y >> 4;
        m.w = 16;
        m.h = 16;
        m.fireDelay = 0;
        // Energy ends at 3 unless a case below changes it, so wood, secret and metal doors need
        // three counted hits.
        m.energy = 3;
        m.aiState = aiDoorIdle;
        m.dangerLevel = 2;
        m.xOffset = properties[m.subType][0];
        m.yOffset = properties[m.subType][1];
        m.w = properties[m.subType][2];
        m.h = properties[m.subType][3];
        // Side-facing doors are shifted so their taller, narrower sprite lines up with the tile;
        // magic doors skip the idle state and start their quest sequence.
        switch (m.subType) {
            case 1:
            case 9:
            case 13:
                m.y -= 5;
                break;
            case 3:
            case 15:
                m.x += 4;
                m.y -= 5;
                break;
            case 11:
                m.x += 8;
                m.y -= 5;
                break;
            case 16:
            case 18:
                m.aiState = aiDoorMagicStart;
                break;
            case 17:
                m.y -= 5;
                m.aiState = aiDoorMagicStart;
                break;
            case 19:
                m.x += 4;
                m.y -= 5;
                m.aiState = aiDoorMagicStart;
                break;
            case 20:
                // Here energy is not hit points but chooses how the wall slides in
                // aiDoorFakeWallMove: 3 when there is wall on the left and tile 0 on the right,
                // otherwise 1.
                if (!world.isWall(m.startX - 1, m.startY) || world.getTile(m.startX + 1, m.startY) != 0) {
                    m.energy = 1;
                } else {
                    m.energy = 3;
                }
                // Critter kind, from Globals.getRandom(6), added when the fake wall has slid away.
                m.monsterIDX = Globals.getRandom(6);
                m.aiState = aiDoorFakeWall;
                m.SpriteSet = 2;
                break;
            // The exit is invisible and harmless; its energy is reused as the count of frames the
            // players have stood still on it.
            case 21:
                m.isDangerous = false;
                m.visible = false;
                m.fireDelay = 0;
                m.aiState = aiDoorExitDoor;
                m.energy = 0;
                // aiCountdown is passed to warp and added to World.visualLevel for the exit
                // effect: 2 when World.SpriteSet is 12 or 13, otherwise 1.
                if (!(World.SpriteSet == 13 || World.SpriteSet == 12)) {
                    m.aiCountdown = 1;
                    break;
                } else {
                    m.aiCountdown = 2;
                    break;
                }
        }
    }

    /**
     * Steps one frame. The common code runs before the state switch, so a state that needs a tile
     * other than 10 must write it again each frame, as aiDoorOpened and aiDoorExitDoor do.
     */
    public static final void update(Monster m, World world, Player hero) {
        // aiDoorDied is set by hit when energy runs out. Locked doors (8..11) play the stone sound
        // and all others play the wood sound. The tile is cleared and nothing else runs this
        // frame.
        if (m.aiState == aiDoorDied) {
            if (m.subType < 8 || m.subType > 11) {
                Audio.playSoundPitched(Audio.FX_WOODDEBRI);
            } else {
                Audio.playSoundPitched(Audio.FX_DEBRISTONES);
            }
            m.died = true;
            world.put(m.startX, m.startY, 0);
            return;
        }
        // Tile 10 is rewritten each frame while the door lives, so a state that clears the tile
        // without setting died sees it restored next frame.
        if (!m.died) {
            world.put(m.startX, m.startY, 10);
        }
        world.setFog(m.startX, m.startY, 255);
        // fireDelay is a shared cooldown counted down by one per frame; the idle and exit states
        // test it against zero to pace effects and the locked-door feedback.
        if (m.fireDelay > 0) {
            m.fireDelay--;
        }
        // Magic doors get two lights and a particle each frame whatever their state; the up and
        // down ones also turn rotate backwards, wrapping from below 0 into 0..359.
        if (m.subType >= 16 && m.subType <= 19) {
            Light.addLight((m.x + 8) - World.offsetX, (m.y + 8) - World.offsetY, 96.0f, 5, 0.6f, 0.0f, 0.0f, 1.0f);
            Light.addLight((m.x + 8) - World.offsetX, (m.y + 8) - World.offsetY, 48.0f, 4, 0.7f, 0.2f, 0.01f, 1.0f);
            FX.addFX(16, (m.x - 1) + m.myRandom(m.w), (m.y + m.h) - m.myRandom(4), 3, world);
            if (m.subType == 16 || m.subType == 18) {
                m.rotate--;
                if (m.rotate < 0) {
                    m.rotate += 360;
                }
            }
        }
        // Points the radar at this door's quest while it still has targets, unless a
        // lower-numbered quest holds it: it takes over when radarQuest is negative or larger, so
        // radarQuest 3 gives way to quest 1 but not to quest 5.
        if (!(m.myQuestID == -1 || world.getQuestTarget(m.myQuestID) <= 0 || (m.myQuestID >= world.radarQuest && world.radarQuest >= 0))) {
            world.radarQuest = m.myQuestID;
            world.radarQuestX = m.x >> 4;
            world.radarQuestY = m.y >> 4;
        }
        switch (m.aiState) {
            case aiDoorIdle:
                boolean secretUnlocked = false;
                // Secret doors never open here; with avatar 3, 4 or 7, or item 30, within 160
                // pixels they only emit a hint particle, every second frame since fireDelay is set
                // to 2 and must count back to 0.
                if (m.subType >= 4 && m.subType <= 7 && hero != null) {
                    if (m.fireDelay == 0 && m.playerNear(hero, 160, false) && (hero.avatarid == 3 || hero.avatarid == 4 || hero.avatarid == 7 || hero.hasItem(30, false))) {
                        FX.addFX(16, m.x + Globals.getRandomForcedUnseeded(16), m.y + 16, 0, world);
                        m.fireDelay = 2;
                    }
                } else if (m.subType >= 12 && m.subType <= 15) {
                    if (m.energy == 3) {
                        world.setItemMap(m.startX, m.startY, 1);
                    }
                } else {
                    world.setItemMap(m.startX, m.startY, 1);
                }
                // Only locked doors (8..11) go on in the idle state; all other kinds return at the
                // end of this if.
                if (m.subType >= 8 && m.subType <= 11) {
                    // Without a quest, or while the quest is open and the hero lacks item 0, the
                    // door opens only with the hero within 18 pixels holding item 1. Otherwise
                    // (quest has no targets left, or item 0 held) it opens at once with a
                    // quest-complete message.
                    if (m.myQuestID == -1 || (world.getQuestTarget(m.myQuestID) > 0 && !hero.hasItem(0, true))) {
                        if (hero != null && m.playerNear(hero, 18, false) && hero.hasItem(1, false)) {
                            secretUnlocked = true;
                        }
                    } else {
                        hero.questTypeCompleted = world.getQuestType(m.myQuestID);
                        world.setMessage(52, "");
                        Audio.playSound(Audio.FX_JINGLESECRET);
                        secretUnlocked = true;
                    }
                    // Unlocking clears the hero's key hint and the door tile, spends item 0 if
                    // held or else item 1, grants XP and lets light through before the door sinks.
                    if (secretUnlocked) {
                        hero.senseKeyX = -1;
                        hero.senseKeyY = -1;
                        world.put(m.startX, m.startY, 0);
                        if (hero.hasItem(0, true)) {
                            hero.useItem(0);
                        } else {
                            hero.useItem(1);
                        }
                        hero.addXPPercent(m.x, m.y, 5, world);
                        // Same neighbours spreadLight would pick from the facing column: above and
                        // below for 8 and 10, left and right for 9 and 11.
                        switch (m.subType) {
                            case 8:
                                world.spreadLight(m.startX, m.startY - 1);
                                world.spreadLight(m.startX, m.startY + 1);
                                break;
                            case 9:
                                world.spreadLight(m.startX + 1, m.startY);
                                world.spreadLight(m.startX - 1, m.startY);
                                break;
                            case 10:
                                world.spreadLight(m.startX, m.startY - 1);
                                world.spreadLight(m.startX, m.startY + 1);
                                break;
                            case 11:
                                world.spreadLight(m.startX + 1, m.startY);
                                world.spreadLight(m.startX - 1, m.startY);
                                break;
                        }
                        if (m.myQuestID != -1) {
                            world.setCameraTakeOver(m.x, m.y, 64);
                            Audio.playSound(Audio.FX_JINGLESECRET);
                        }
                        // The door waits 20 frames in aiDoorMoveDown before it starts to sink.
                        m.aiCountdown = 20;
                        m.aiState = aiDoorMoveDown;
                        Audio.playSound(Audio.FX_GATEOPEN);
                        // Switches to the opening sprite: up and down locked doors use a 17-tall
                        // frame and move up one pixel to fit it, side ones keep their size.
                        if (m.subType == 8 || m.subType == 10) {
                            m.xOffset = 412;
                            m.yOffset = 0;
                            m.h = 17;
                            m.y--;
                            return;
                        }
                        m.xOffset = 387;
                        m.yOffset = 63;
                        return;
                    } else if (!m.playerNear(hero, 17, false) || m.fireDelay != 0 || hero.hasItem(1, true)) {
                        if (!m.playerNear(hero, 17, false) || m.fireDelay != 0 || !hero.hasItem(1, true)) {
                            if (m.playerNear(hero, 128, false) && m.fireDelay == 0) {
                                if (hero.hasItem(1, true)) {
                                    hero.senseKeyX = m.x;
                                    hero.senseKeyY = m.y;
                                    return;
                                }
                                hero.senseKeyX = m.targetX;
                                hero.senseKeyY = m.targetY;
                                return;
                            }
                            return;
                        } else {
                            m.fireDelay = 256;
                            FX.addFX(3, -999, hero.playerid, 29, world);
                            Audio.playSoundPitched(Audio.FX_GATELOCKED);
                            return;
                        }
                    } else {
                        m.fireDelay = 256;
                        FX.addFX(3, -999, hero.playerid, 4, world);
                        Audio.playSoundPitched(Audio.FX_GATELOCKED);
                        return;
                    }
                } else {
                    return;
                }
            // After the initial wait, every fifth frame (countdown 4 plus the stepping frame) the
            // door moves down 2 and shortens by 2. A 21-tall side door steps 19, 17, ..., 1, -1,
            // so it opens after 11 steps and h is clamped to 0.
            case aiDoorMoveDown:
                world.setItemMap(m.startX, m.startY, 2);
                if (m.aiCountdown > 0) {
                    m.aiCountdown--;
                } else {
                    m.aiCountdown = 4;
                    m.y += 2;
                    m.h -= 2;
                    if (m.h <= 0) {
                        m.h = 0;
                        Audio.playSound(Audio.FX_QUESTCOMPLETED);
                        m.aiState = aiDoorOpened;
                        // The tile is cleared once open, but died stays false, so aiDoorOpened
                        // keeps writing 0 over the 10 put at the top of update.
                        world.put(m.startX, m.startY, 0);
                    }
                    // floatY is set to y times 16 so it stays in step with the pixel y changed
                    // above.
                    m.floatY = m.y << 4;
                }
                Light.addLight((m.x + 8) - World.offsetX, (m.y + 8) - World.offsetY, 24.0f, 4, 0.0f, 0.6f, 1.0f, 0.4f);
                Light.addLight((m.x + 8) - World.offsetX, (m.y + 8) - World.offsetY, 128.0f, 5, 0.0f, 0.6f, 1.0f, 1.0f);
                return;
            case aiDoorFakeWall:
                // Triggers with the hero within 64 pixels of the wall horizontally and inside the
                // door's room vertically; room y and h are in tiles, and since + binds tighter
                // than <<, (y + h) << 4 is the room bottom in pixels.
                if (hero.x < m.x + 64 && hero.x + 18 > m.x - 64 && hero.y < World.roomList[m.myRoomID].y + World.roomList[m.myRoomID].h << 4 && hero.y + 18 > World.roomList[m.myRoomID].y << 4) {
                    world.put(m.startX, m.startY, 6);
                    world.setDamageMap(m.startX, m.startY, 16);
                    m.aiState = aiDoorFakeWallMove;
                    m.aiCountdown = 20;
                    Audio.playSound(Audio.FX_GATEOPEN);
                    return;
                }
                return;
            // After a 20-frame wait the wall narrows by 2 every fifth frame: with energy 3 the
            // sprite source moves and x stays, otherwise x moves right; a 16-wide wall is gone
            // after 8 steps.
            case aiDoorFakeWallMove:
                if (m.aiCountdown > 0) {
                    m.aiCountdown--;
                    return;
                }
                m.aiCountdown = 4;
                if (m.energy == 3) {
                    m.xOffset += 2;
                    m.w -= 2;
                } else {
                    m.x += 2;
                    m.w -= 2;
                }
                m.floatX = m.x << 4;
                if (m.w <= 0) {
                    m.w = 0;
                    m.died = true;
                    world.put(m.startX, m.startY, 0);
                    // Once the width reaches 0 the critter kind picked in init is added, with the
                    // tile position passed negated.
                    Monster.addMonster(Monster.mCRITTER, -m.startX, -m.startY, m.monsterIDX, null, world);
                    return;
                }
                return;
            // Lasts one frame: starts the camera pan unless one is active, plays the sound and
            // moves on.
            case aiDoorMagicStart:
                if (!world.CameraTakeOver) {
                    world.setCameraTakeOver(m.x, m.y, 64);
                }
                Audio.playSound(Audio.FX_OPENCHEST);
                m.aiState = aiDoorMagicWaitForQuest;
                return;
            // Flickers the alpha and keeps the door shut until the quest has no targets left (or
            // there is no quest), then starts a 50-frame pause at alpha 200.
            case aiDoorMagicWaitForQuest:
                m.alpha = 180 - m.myRandom(32);
                world.setItemMap(m.startX, m.startY, 1);
                if (m.myQuestID < 0 || world.getQuestTarget(m.myQuestID) == 0) {
                    m.aiState = aiDoorMagicVanish;
                    m.aiCountdown = 50;
                    m.alpha = 200;
                    return;
                }
                return;
            // Counts the pause down, panning the camera on the frame it hits 0, then fades alpha
            // by 4 per frame; from 200 that takes 50 frames before the door dies and frees its
            // tile.
            case aiDoorMagicVanish:
                if (m.aiCountdown > 0) {
                    m.aiCountdown--;
                    if (m.aiCountdown == 0) {
                        world.setCameraTakeOver(m.x, m.y, 64);
                        Audio.playSound(Audio.FX_OPENCHEST);
                        return;
                    }
                    return;
                }
                m.alpha -= 4;
                if (m.alpha <= 0) {
                    m.died = true;
                    world.put(m.startX, m.startY, 0);
                    m.alpha = 0;
                    return;
                }
                return;
            // Rewritten each frame because the common code above puts tile 10 back while died is
            // false.
            case aiDoorOpened:
                world.put(m.startX, m.startY, 0);
                world.setItemMap(m.startX, m.startY, 2);
                return;
            // The exit keeps render-map tile 94; outside a dark zone its tile is cleared and lit
            // with a sparkle every 20 frames, while inside one tile 6 is written instead.
            case aiDoorExitDoor:
                m.visible = false;
                world.setItemMap(m.startX, m.startY, 3);
                world.putRendermap(m.x >> 4, m.y >> 4, 94);
                if (m.inDarkZone) {
                    world.put(m.x >> 4, m.y >> 4, 6);
                } else {
                    world.put(m.x >> 4, m.y >> 4, 0);
                    world.spreadLight(m.x >> 4, m.y >> 4);
                    world.spreadLight(m.x >> 4, (m.y >> 4) - 1);
                    if (m.fireDelay == 0) {
                        m.fireDelay = 20;
                        FX.addFX(8, m.x + 8, m.y + 2, 0, world);
                    }
                }
                // Exit effect is added each frame unless the hero's aiState is 1.
                if (hero.aiState != 1) {
                    FX.addFX(14, m.x, m.y, World.visualLevel + m.aiCountdown, world);
                }
                // every (living) player has to stand still on the exit before warping
                boolean player0next = Player.playerList[0].x + 14 >= m.x && Player.playerList[0].x + 6 < m.x + m.w && Player.playerList[0].y + 18 >= m.y && Player.playerList[0].y + 10 < m.y + m.h;
                // A player counts as on the exit when the box x+6..x+14, y+10..y+18 meets the door
                // rectangle. With gameType 2 a dead player counts as present while the other
                // lives; if both are dead, player 1 still has to be on it.
                boolean player1next = true;
                if (World.gameType == 2) {
                    player1next = Player.playerList[1].x + 14 >= m.x && Player.playerList[1].x + 6 < m.x + m.w && Player.playerList[1].y + 18 >= m.y && Player.playerList[1].y + 10 < m.y + m.h;
                    if (Player.playerList[1].died && !Player.playerList[0].died) {
                        player1next = true;
                    }
                    if (!player0next && Player.playerList[0].died) {
                        player0next = true;
                    }
                }
                // energy counts consecutive frames with the required players on the exit and the
                // hero still; any failing frame resets it, and the warp fires on the 17th such
                // frame, when energy passes 16.
                if (!player0next || !player1next || hero.aiState == 1 || hero.xSpeed != 0 || hero.ySpeed != 0) {
                    m.energy = 0;
                    return;
                }
                m.energy++;
                if (m.energy > 16) {
                    Player.playerList[0].warp(m.aiCountdown, 10, world);
                    if (World.gameType == 2) {
                        Player.playerList[1].warp(m.aiCountdown, 10, world);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns false when the bullet has no effect: exit, opened and magic doors, metal doors hit
     * by anything but type 1, and secret doors or the fake wall hit by anything but type 0. Locked
     * doors return true without losing energy.
     */
    public static final boolean hit(Monster m, Bullets bullet, World world) {
        if (!(m.subType == 21 || m.aiState == aiDoorOpened)) {
            if (m.subType >= 16 && m.subType <= 19) {
                return false;
            }
            if (m.subType >= 12 && m.subType <= 15) {
                if (bullet.myType != 1) {
                    return false;
                }
                // Each accepted hit costs one energy and shows the damaged sprite, so a metal door
                // breaks on the third type-1 hit and drops its quest link on the first.
                m.energy--;
                if (m.subType == 12 || m.subType == 14) {
                    m.xOffset = 429;
                } else if (m.subType == 13 || m.subType == 15) {
                    m.xOffset = 404;
                }
                if (m.myQuestID >= 0) {
                    m.myQuestID = -1;
                }
                // aiDoorDied only marks the door; the next update plays the sound, sets died and
                // clears the tile.
                if (m.energy <= 0) {
                    m.aiState = aiDoorDied;
                    for (int debris = 0; debris < 6; debris++) {
                        FX.addFX(2, m.x, m.y, 3, world);
                    }
                    spreadLight(m, world);
                }
            } else if (m.subType < 8 || m.subType > 11) {
                // Wood doors 0..3 are hurt by any bullet type; secret doors and the fake wall only
                // by type 0.
                if (bullet.myType != 0) {
                    if (m.subType >= 4) {
                        return false;
                    }
                }
                m.energy--;
                if (m.subType == 0 || m.subType == 2) {
                    m.xOffset = 49;
                } else if (m.subType == 1 || m.subType == 3) {
                    m.xOffset = 391;
                }
                if (m.energy <= 0) {
                    // The shooter is recorded before aiDoorDied is set.
                    m.myPlayerid = bullet.myOwner;
                    // Secret doors break with more effects: eight effects at 45-degree steps,
                    // message 1, the floor tile destroyed, a sound offset by the shooter's
                    // avatarid, and the 3 by 3 render map around the door rebuilt.
                    if (m.subType < 4 || m.subType > 7) {
                        m.aiState = aiDoorDied;
                        for (int debris = 0; debris < 6; debris++) {
                            FX.addFX(2, m.x, m.y, 0, world);
                        }
                    } else {
                        for (int debris = 0; debris < 6; debris++) {
                            FX.addFX(2, m.x, m.y, 3, world);
                        }
                        for (int angle = 0; angle < 360; angle += 45) {
                            FX.addFX(4, m.x, m.y, angle, world);
                        }
                        world.setMessage(1, "");
                        world.destroyFloorTile(m.startX, m.startY);
                        Audio.playSound(Audio.FX_ELFSECRET + Player.playerList[bullet.myOwner].avatarid);
                        for (int x = m.startX - 1; x <= m.startX + 1; x++) {
                            for (int y = m.startY - 1; y <= m.startY + 1; y++) {
                                world.createRenderMapXY(x, y, false);
                            }
                        }
                        m.aiState = aiDoorDied;
                    }
                    spreadLight(m, world);
                } else {
                    // Non-fatal hits show a hit effect; only WOODUP also plays the wood hit sound.
                    FX.addFX(9, m.x, m.y - 4, -1, world);
                    if (m.subType == 0) {
                        Audio.playSoundPitched(Audio.FX_WOODHIT);
                    }
                }
            }
            // Every path reaching here returns true, including locked doors that lost no energy.
            return true;
        }
        return false;
    }

    /**
     * Reads the facing column of properties: codes 0 and 2 light the tiles above and below, 1 and
     * 3 those left and right; LOCKEDRIGHT (row 9, facing 1) lights startX+1 and startX-1.
     */
    public static final void spreadLight(Monster m, World world) {
        switch (properties[m.subType][4]) {
            case 0:
                world.spreadLight(m.startX, m.startY - 1);
                world.spreadLight(m.startX, m.startY + 1);
                return;
            case 1:
                world.spreadLight(m.startX + 1, m.startY);
                world.spreadLight(m.startX - 1, m.startY);
                return;
            case 2:
                world.spreadLight(m.startX, m.startY - 1);
                world.spreadLight(m.startX, m.startY + 1);
                return;
            case 3:
                world.spreadLight(m.startX + 1, m.startY);
                world.spreadLight(m.startX - 1, m.startY);
                return;
            default:
                return;
        }
    }

    /**
     * Writes tile 9 at the door. Secret doors also put 6 on the door and on the neighbour in their
     * facing, rebuild the render map from those values, then put 9 and 0 back, so only the render
     * map is built from the temporary tiles.
     */
    public static final void solidify(Monster m, World world) {
        world.put(m.startX, m.startY, 9);
        if (m.subType >= 4 && m.subType <= 7) {
            world.put(m.startX, m.startY, 6);
            switch (m.subType) {
                case 4:
                    world.put(m.startX, m.startY - 1, 6);
                    break;
                case 5:
                    world.put(m.startX + 1, m.startY, 6);
                    break;
                case 6:
                    world.put(m.startX, m.startY + 1, 6);
                    break;
                case 7:
                    world.put(m.startX - 1, m.startY, 6);
                    break;
            }
            // The block runs from one tile left and up to two tiles right and down of the door,
            // covering the neighbour for each facing.
            for (int x = m.startX - 1; x <= m.startX + 2; x++) {
                for (int y = m.startY - 1; y <= m.startY + 2; y++) {
                    world.createRenderMapXY(x, y, false);
                }
            }
            world.put(m.startX, m.startY, 9);
            switch (m.subType) {
                case 4:
                    world.put(m.startX, m.startY - 1, 0);
                    return;
                case 5:
                    world.put(m.startX + 1, m.startY, 0);
                    return;
                case 6:
                    world.put(m.startX, m.startY + 1, 0);
                    return;
                case 7:
                    world.put(m.startX - 1, m.startY, 0);
                    return;
                default:
                    return;
            }
        }
    }
}
