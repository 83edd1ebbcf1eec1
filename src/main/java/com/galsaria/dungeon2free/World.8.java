package com.galsaria.dungeon2free;

import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Scenery;

/**
 * Level builder that decorates and populates DungeonRoom areas. The tx, ty, tx2 and ty2 fields are
 * scratch values shared by every method here, so any call overwrites whatever another method left
 * in them.
 */
public class World {
    public static int SpriteSet;
    public static int level;
    /**
     * Fixed at 128 slots; spawnMonster indexes it directly, so the index passed in must point at a
     * filled slot.
     */
    public static DungeonRoom[] roomList = new DungeonRoom[128];
    boolean done;
    boolean isExplorationLevel;
    int possibleSpotX;
    int possibleSpotY;
    public int questCurrent;
    public int questID;
    int tx;
    int tx2;
    int ty;
    int ty2;

    /**
     * Populates one room in a fixed order: torches, then a flame pillar or four corner pieces,
     * then scenery, then type-3 pieces, then enemies. Each placement marks its tile with put()
     * after the isSolid check that accepted it.
     */
    public final void addMonsters(DungeonRoom dungeonroom, int flagValue, boolean feCheck) {
        int mid;
        // Sprite sets 13 and 14 get no torches and no scenery.
        if (SpriteSet != 14 && SpriteSet != 13) {
            tx = dungeonroom.x + Globals.getRandom(4);
            int countedTorches = 0;
            while (tx < dungeonroom.x + dungeonroom.w) {
                ty = dungeonroom.y;
                // Looks for a wall on the room's top row with open floor below it, trying row y
                // and then row y+1.
                if (isWall(tx, ty) && !isWall(tx, ty + 1)) {
                    countedTorches++;
                    // Torches are given pixel coordinates: tile << 4 is tile * 16, and the +2
                    // nudges them down inside the tile.
                    Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                } else {
                    ty++;
                    if (isWall(tx, ty) && !isWall(tx, ty + 1)) {
                        countedTorches++;
                        Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
                    }
                }
                // ty still holds the row the top probe ended on, so the bottom probe depends on
                // that result. For y=10 and h=6, a hit on row 10 checks rows 16 then 15; a miss
                // checks rows 17 then 16.
                ty += dungeonroom.h;
                // The bottom edge tests isSolid, not isWall, and wants a free tile above.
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
            // Rooms that got fewer than four torches receive a single fallback piece of type 27 or
            // 17 at a random free tile.
            if (countedTorches < 4) {
                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h);
                if (!isSolid(tx, ty)) {
                    if (Globals.getRandom(100) > 50) {
                        // Negative coordinates in these calls are negated tile indices, the same
                        // tile that put() marks next.
                        Monster.addMonster(1, -tx, -ty, 27, null, this);
                    } else {
                        Monster.addMonster(1, -tx, -ty, 17, null, this);
                    }
                    put(tx, ty, 11);
                }
            }

        }
        // Rooms larger than 4x4 on levels above 20 may get a centre flame pillar; sprite set 10
        // always does. The debug line prints even when the centre tile is solid.
        if (level > 20 && dungeonroom.w > 4 && dungeonroom.h > 4 && (Globals.getRandom(100) > 85 || SpriteSet == 10)) {
            tx = dungeonroom.x + (dungeonroom.w >> 1);
            ty = dungeonroom.y + (dungeonroom.h >> 1);
            if (!isSolid(tx, ty)) {

                Monster.addMonster(1, -tx, -ty, 22, dungeonroom, this);
                put(tx, ty, 11);
            }
            Globals.debug("....added flamepilar");
        } else if (dungeonroom.w > 5 && dungeonroom.h > 5 && Globals.getRandom(100) > 80) {

            // Four corner pieces are inset two tiles from each edge. Requiring w > 5 keeps them
            // apart: for w=6 they sit at x+2 and x+4.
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
                // One scenery attempt per four tiles of area, only in rooms under 8x8. A 5x6 room
                // gives 30 >> 2 = 7 attempts.
                int sceneryPieces = (dungeonroom.w * dungeonroom.h) >> 2;
                while (sceneryPieces > 0) {
                    tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                    ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                    tx2 = countSolidSurrounding(tx, ty);
                    // Scenery goes only on a free tile with at least three solid neighbours, which
                    // keeps it against walls.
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
        // attempts. feCheck changes only the chance test below.
        if (feCheck) {
            mid = dungeonroom.w * dungeonroom.h;
        } else {
            mid = dungeonroom.w * dungeonroom.h;
        }
        mid >>= 1;
        while (mid > 0) {
            // Without feCheck, a 6x6 room passes when getRandom(80) < 18. With feCheck, any room
            // of 8 tiles or more always passes.
            if ((!feCheck && Globals.getRandom(80) < (dungeonroom.w * dungeonroom.h) >> 1) || (feCheck && Globals.getRandom(8) < dungeonroom.w * dungeonroom.h)) {

                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                if (!isSolid(tx, ty)) {
                    Monster.addMonster(3, tx << 4, ty << 4, -1, dungeonroom, this);
                    put(tx, ty, 11);
                }
            }
            mid--;
        }
        // Small rooms on exploration levels end here with no enemies.
        if (isExplorationLevel && dungeonroom.w * dungeonroom.h < 10) {
            return;
        }
        // cr is a weighted budget rather than a head count: heavier spawns charge more, such as 16
        // for case 4 and 10 for cases 9 and 10.
        int cr = 0;

        // sp only ever grows (sp++ below), so the loop actually ends through the cr budget or
        // through next reaching 0.
        int sp = dungeonroom.w * dungeonroom.h * 2;
        int maxAmount;
        // The cap is 24 or 25 below level 30, and 24 to 29 from level 30 on. Level 33 gives 33 % 6
        // = 3, so the cap is 27.
        if (level < 30) {
            maxAmount = level % 2;
        } else {
            maxAmount = level % 6;
        }
        maxAmount += 24;
        // next counts rounds in a row that found no free tile. Four such rounds end the loop.
        int next = 4;
        while (sp > 0 && cr < maxAmount && next > 0) {
            next--;
            int mx = 8;

            // Each round tries up to 8 random tiles and stops at the first free one.
            while (mx > 0) {
                tx = dungeonroom.x + Globals.getRandom(dungeonroom.w - 1);
                ty = dungeonroom.y + Globals.getRandom(dungeonroom.h - 1);
                if (!isSolid(tx, ty)) {
                    // The switch is the last statement in the labelled block, so a plain break and
                    // break blocker both continue at the reset below.
                    blocker:
                    {
                        // From here tx and ty are in pixels. Cases that need tiles shift back with
                        // >> 4, which drops the +2 because it is under 16.
                        tx <<= 4;
                        tx += 2;
                        ty <<= 4;
                        ty += 2;
                        // 15 has no case, so that roll places nothing and costs nothing.
                        int rr = Globals.getRandom(18);
                        switch (rr) {
                            case 0:

                                if (level < 9 || Globals.getRandom(100) > 90) {
                                    Monster.addMonster(0, tx, ty, 0, dungeonroom, this);
                                    cr++;
                                    break blocker;
                                }

                                break;
                            case 1:

                                if (SpriteSet != 12) {
                                    if (level > 3 || Globals.getRandom(100) > 95 || SpriteSet == 10) {
                                        Monster.addMonster(0, tx, ty, 1, dungeonroom, this);
                                        cr += 2;
                                        break;
                                    }

                                }
                                break;
                            case 2:

                                if ((Globals.getRandom(100) > 80 && level > 2) || Globals.getRandom(100) > 98) {
                                    Monster.addMonster(6, tx, ty, 0, dungeonroom, this);
                                    cr += 2;
                                    break;
                                }

                                break;
                            case 3:

                                if ((level > 3 && level < 6) || Globals.getRandom(100) > 92 || SpriteSet == 12) {
                                    Monster.addMonster(7, tx, ty, 0, dungeonroom, this);
                                    cr++;
                                    break blocker;
                                }

                                break;
                            case 4:

                                if ((level > 3 && Globals.getRandom(100) > 98) || Globals.getRandom(100) > 98) {
                                    if (level < 4 && SpriteSet != 2) {
                                        Monster.addMonster(8, tx, ty, Globals.getRandom(2), dungeonroom, this);
                                        cr += 16;
                                        break;
                                    }
                                }
                                break;
                            case 5:

                                if (Globals.getRandom(100) > 95) {
                                    Monster.addMonster(1, -(tx >> 4), -(ty >> 4), 11, dungeonroom, this);
                                    cr++;
                                    break blocker;
                                }
                                break;
                            case 6:

                                if (Globals.getRandom(100) > 80 && level > 3) {
                                    Monster.addMonster(9, -(tx >> 4), -(ty >> 4), 1, dungeonroom, this);
                                    cr++;
                                    break blocker;
                                }
                                break;
                            case 7:

                                if (Globals.getRandom(100) > 80 || SpriteSet == 10) {
                                    if (SpriteSet != 14 && SpriteSet != 12) {
                                        if (level > 6 || Globals.getRandom(100) > 96) {
                                            Monster.addMonster(0, tx, ty, 2, dungeonroom, this);
                                            cr++;
                                            break blocker;
                                        }
                                    }
                                }
                                break;
                            case 8:

                                if (level < 10 || Globals.getRandom(100) > 96 || SpriteSet == 12) {
                                    // a small group of one to four
                                    next = Globals.getRandom(4);
                                    next++;
                                    while (next > 0) {
                                        Monster.addMonster(0, tx, ty, 3, dungeonroom, this);
                                        next--;
                                    }
                                    cr++;
                                    break blocker;
                                }
                                break;
                            case 9:

                                if ((level > 12 && Globals.getRandom(100) > 90) || (level > 6 && level < 12 && Globals.getRandom(100) > 98)) {
                                    Monster.addMonster(0, tx, ty, 9, dungeonroom, this);
                                    cr += 10;
                                    break;
                                }
                                break;
                            case 10:

                                if ((level > 20 && Globals.getRandom(100) > 75) || (level > 16 && Globals.getRandom(100) > 95)) {
                                    Monster.addMonster(0, tx, ty, 10, dungeonroom, this);
                                    cr += 10;
                                    break;
                                }

                                break;
                            case 11:

                                if ((level > 14 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92)) {
                                    Monster.addMonster(0, tx, ty, 4, dungeonroom, this);
                                    cr += 2;
                                    break;
                                }
                                break;
                            case 12:

                                if ((level > 10 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92) || SpriteSet == 12) {
                                    Monster.addMonster(0, tx, ty, 5, dungeonroom, this);
                                    cr += 3;
                                    break;
                                }

                                break;
                            case 13:

                                if (level > 28 && Globals.getRandom(100) > 90) {
                                    Monster.addMonster(0, tx, ty, 11, dungeonroom, this);
                                    cr += 4;
                                    break;
                                }

                                break;
                            case 14:

                                if (level > 10 && Globals.getRandom(100) > 90 || level > 3 && level < 10 && Globals.getRandom(100) > 98) {
                                    if (Globals.getRandom(100) > 50) {
                                        Monster.addMonster(9, tx, ty, 12, dungeonroom, this);
                                        cr++;
                                        break;
                                    } else {
                                        Monster.addMonster(9, tx, ty, 13, dungeonroom, this);

                                        cr++;
                                        break;
                                    }
                                } else {
                                    // The budget is charged even when this case places nothing.
                                    cr++;
                                    break;
                                }
                            case 16:

                                // Skips unless the level is above 20, the sprite set is 12 or 13,
                                // or a rare roll passes on a level above 10.
                                if (level <= 20 && SpriteSet != 12 && SpriteSet != 13 && !(level > 10 && Globals.getRandom(100) > 98))
                                    break;


                                Monster.addMonster(12, tx, ty, 0, dungeonroom, this);
                                put(tx >> 4, ty >> 4, 10);
                                cr++;
                                break;
                            case 17:

                                // Same rule as case 16, but with a level threshold of 30.
                                if (level <= 30 && SpriteSet != 12 && SpriteSet != 13 && !(level > 10 && Globals.getRandom(100) > 98))
                                    break;


                                Monster.addMonster(0, tx, ty, 7, dungeonroom, this);
                                cr++;
                                break;
                            default:
                                break;
                        }
                    }
                    // Resetting next here also restores it after case 8, which used it as a group
                    // counter and left it at 0.
                    next = 4;
                    mx = 0;
                    sp++;
                } else mx--;
            }

        }
    }

    /**
     * Tries once to find a door tile on one random side of the room. On failure possibleSpotX and
     * possibleSpotY stay -1. done is only ever set to true here, never cleared.
     */
    public final void findExitSpot(DungeonRoom tr) {
        possibleSpotX = -1;
        possibleSpotY = -1;
        int spotX;
        int spotY;
        // walk from outside the chosen side towards the room until the next tile is free
        switch (Globals.getRandom(4)) {
            case 0:
                // Rooms wider than two tiles skip both corner columns: the pick runs from x+1 to
                // x+w-2.
                if (tr.w > 2) {
                    spotX = tr.x + 1 + Globals.getRandom(tr.w - 2);
                } else spotX = tr.x + Globals.getRandom(tr.w);
                // Starts one row above the room and steps down until the tile below is free, or
                // until it reaches row y+h.
                spotY = tr.y - 1;
                while (isSolid(spotX, spotY + 1) && spotY < tr.y + tr.h) {
                    spotY++;
                }

                // Accepted only if the spot and both of its neighbours along the wall are solid,
                // so the door sits in a straight wall run.
                if (isSolid(spotX - 1, spotY) && isSolid(spotX + 1, spotY) && isSolid(spotX, spotY)) {
                    possibleSpotX = spotX;
                    possibleSpotY = spotY;

                    // A wall tile just inside the door is cleared to 0 so the door opens onto
                    // floor.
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
                // The right side starts two tiles past the room, at x+w+1, and walks left.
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
                // Only the bottom side also requires the tile inside the door to be free.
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

    /**
     * Places the alternate door first, then the exit door. Both get the same targetID as
     * myQuestID. A negative directionExit still leaves the alternate door in place.
     */
    public final void addMagicDoorAtExit(DungeonRoom room, int targetID) {
        addMagicDoorAtAlternate(room, targetID);
        if (room.directionExit < 0) return;
        Globals.debug(".....addMagicDoorAtExit:index:" + room.arrayIndex + " prevID:" + room.previousRoom + " - directionExit:" + room.directionExit);
        int doorID;
        switch (room.directionExit) {
            case 0:

                // Directions 0 to 3 are top, right, bottom and left, using door types 16 to 19.
                // The door sits two tiles outside the room, and the corridor value gives its
                // position along that side.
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

    /**
     * Same placement rule as the exit door, but driven by directionAlternate and
     * corridorAlternate. A negative direction adds nothing.
     */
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

    /**
     * Same placement rule again, driven by directionEntry and corridorEntry.
     */
    public final void addMagicDoorAtEntry(DungeonRoom room, int targetID) {
        if (room.directionEntry < 0) return;
        Globals.debug(".....addMagicDoorAtEntry:index:" + room.arrayIndex + " prevID:" + room.previousRoom + " - directionAlternate:" + room.directionAlternate);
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
     * land on solid tiles. oneMore widens the monster type range from 6 values to 11.
     */
    public final int spawnMonster(int index, boolean oneMore) {
        int newMonsterID = -1;
        int mtype = oneMore ? Globals.getRandom(11) : Globals.getRandom(6);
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

    /**
     * Makes up to 128 tries to place the tutorial avatar on a free tile and register it as a new
     * quest. A warning is logged if every try hits solid ground.
     */
    public final void placeTutorialAvatar(int instantShowTutorialNumber, DungeonRoom title) {
        boolean added = false;
        int topcount = 128;
        while (!added && topcount > 0) {
            // Rooms larger than 4x4 keep the avatar two tiles in from the edges; smaller rooms
            // keep it one tile in.
            if (title.w > 4 && title.h > 4) {
                tx = title.x + 2 + Globals.getRandom(title.w - 4);
                ty = title.y + 2 + Globals.getRandom(title.h - 4);
            } else {
                tx = title.x + 1 + Globals.getRandom(title.w - 1);
                ty = title.y + 1 + Globals.getRandom(title.h - 1);
            }
            if (!isSolid(tx, ty)) {
                // questCurrent points at the new id while the avatar and its quest target and type
                // are set. Afterwards questID moves on and questCurrent goes back to -1.
                questCurrent = questID;
                int avatarID = Monster.addMonster(4, -tx, -ty, 7, title, this);
                put(tx, ty, 10);
                // The avatar's strength field holds the tutorial number.
                Monster.monsterList[avatarID].strength = instantShowTutorialNumber;
                setQuestTarget(questCurrent, 1);
                setQuestType(questCurrent, 98);
                questID++;
                questCurrent = -1;
                Globals.debug(".....tutorial added:" + instantShowTutorialNumber);
                added = true;
            }
            topcount--;
        }
        if (!added) Globals.debug("[WARN] no tutorial dude placed");

    }
}
