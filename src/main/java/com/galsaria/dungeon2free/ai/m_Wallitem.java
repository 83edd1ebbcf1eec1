/*
 * Runs wall-mounted traps: spikes that pop out of a wall tile, arrow shooters that fire down on a
 * timer or when the player is close, and a flame shooter that sprays sideways. init places and
 * sizes the monster by subType and picks its first aiState. update then advances that state
 * machine, with aiCountdown as the timer. The spike states grow or shrink the hitbox w/h together
 * with the sprite-sheet offsets and write tile 10 or 0 into the cell beside the start tile. hit
 * decides which bullets remove the trap, and any trap dies once its own start tile stops being
 * solid.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Wallitem {
    /**
     * Values stored in Monster.subType; init and update branch on them.
     */
    public static final int WALLSPIKE_V = 0;
    public static final int WALLSPIKE_H = 1;
    public static final int WALLARROWSHOOT = 2;
    public static final int WALLARROWSHOOTTIMED = 3;
    public static final int WALLARROWFIRESHOOT = 4;

    /**
     * aiState values: the first four form the spike cycle, aiWallShootDelay drives both arrow
     * shooters and aiWallShootFire drives the flame shooter.
     */
    public static final int aiInWall = 0;
    public static final int aiAboutToExtend = 1;
    public static final int aiExtended = 2;
    public static final int aiBackToWall = 3;
    public static final int aiWallShootDelay = 4;
    public static final int aiWallShootFire = 5;

    public static final void init(Monster mMonster, World mWorld) {
        // With canBeSmashed false, hit() returns at its second test, so bullets that don't destroy
        // a spike outright do no energy damage.
        mMonster.canBeSmashed = false;
        mMonster.activatedDelay = 0;

        switch (mMonster.subType) {
            case WALLSPIKE_V: // spikes vertical
                mMonster.y += 8;
                mMonster.visible = true;
                mMonster.aiState = aiInWall;
                // A random start so that a row of spikes doesn't extend in step.
                mMonster.aiCountdown = mMonster.myRandom(256);
                break;

            case WALLSPIKE_H: // spikes horizontal
                mMonster.x += 16;
                mMonster.visible = false;
                mMonster.aiState = aiInWall;
                mMonster.aiCountdown = mMonster.myRandom(256);
                break;

            // Timed and proximity arrow shooters share the same setup and differ only inside
            // update's aiWallShootDelay branch.
            case WALLARROWSHOOTTIMED:
            case WALLARROWSHOOT: // shootwall to be adjusted
                mMonster.xOffset = 493;
                mMonster.yOffset = 1;
                mMonster.y += 6;
                mMonster.x += 5;
                mMonster.w = 5;
                mMonster.h = 5;
                mMonster.aiState = aiWallShootDelay;
                mMonster.aiCountdown = mMonster.myRandom(64);
                break;

            case WALLARROWFIRESHOOT: // shootwall firey to be adjusted
                mMonster.xOffset = 495;
                mMonster.yOffset = 1;
                mMonster.w = 2;
                mMonster.h = 5;
                mMonster.aiState = aiWallShootFire;
                mMonster.aiCountdown = mMonster.myRandom(64);

                // locate which way to horizontally shoot:
                if (!mWorld.isSolid((mMonster.x >> 4) + 1, mMonster.y >> 4) && mWorld.isSolid(mMonster.startX, mMonster.startY)) {
                    mMonster.xSpeed = 1; // shoot right-wards
                } else if (!mWorld.isSolid((mMonster.x >> 4) - 1, mMonster.y >> 4)) {
                    mMonster.xSpeed = -1; // shoot left-ward
                } else {
                    mMonster.died = true;
                }

                break;

        }

    }


    public static final void update(Monster mMonster, World mWorld, Player mPlayer) {
        switch (mMonster.aiState) {
            // Retracted: a vertical spike shows a 12x8 stub, and a horizontal one stays hidden
            // until the warning state.
            case aiInWall:
                if (mMonster.subType == WALLSPIKE_V) {
                    mMonster.w = 12;
                    mMonster.h = 8;
                    mMonster.xOffset = 406;
                    mMonster.yOffset = 90;
                } else {
                    mMonster.visible = false;
                }

                if (mMonster.aiCountdown > 0) {
                    mMonster.aiCountdown--;
                } else {
                    // 32 ticks of warning frame before the spike extends.
                    mMonster.aiState = aiAboutToExtend;
                    mMonster.aiCountdown = 32;
                }

                // Damage later passed to mPlayer.hit while extended.
                mMonster.strength = 16;


                break;

            case aiAboutToExtend:
                if (mMonster.subType == WALLSPIKE_V) {
                    mMonster.w = 12;
                    mMonster.h = 13;
                    mMonster.xOffset = 419;
                    mMonster.yOffset = 90;
                } else {
                    mMonster.visible = true;
                    mMonster.w = 7;
                    mMonster.h = 13;
                    mMonster.xOffset = 406;
                    mMonster.yOffset = 99;
                }

                if (mMonster.aiCountdown > 0) {
                    mMonster.aiCountdown--;
                } else {
                    // Stays out for 96 ticks before retracting.
                    mMonster.aiState = aiExtended;
                    mMonster.aiCountdown = 96;

                    // if hitting player, do burst:
                    if (mMonster.subType == WALLSPIKE_V) {
                        // The burst bullet starts 16 px past the start, on the side the spike
                        // extends toward: below for vertical, right for horizontal.
                        Bullets.addBullet(5, 1, 1, mMonster.x, mMonster.y + 16, 16, 0, 0, mWorld);
                    } else {
                        Bullets.addBullet(5, 1, 1, mMonster.x + 16, mMonster.y, 16, 0, 0, mWorld);
                    }

                    if (mMonster.onScreen) {
                        World.worldShake = 32;
                        World.doExplodeSound = true;
                    }
                }

                mMonster.strength = 16;
                break;

            case aiExtended:
                if (mMonster.subType == WALLSPIKE_V) {
                    mMonster.xOffset = 432;
                    mMonster.w = 12;
                    // Tile value 10 is written into the cell the spike reaches into while it is
                    // out; aiBackToWall and death write 0 back.
                    mWorld.put(mMonster.startX, mMonster.startY + 1, 10);
                    if (!mWorld.isSolid(mMonster.startX, mMonster.startY + 2)) {
                        // Grows 4 px per tick, up to 34 when the second cell below is open, or 24
                        // when it is solid. The yOffset formula keeps the sprite's lower edge
                        // fixed, for example h = 34 gives yOffset 124 - 34 = 90.
                        if (mMonster.h < 34) {
                            mMonster.h += 4;
                        } else {
                            mMonster.h = 34;
                        }
                        mMonster.yOffset = 124 - mMonster.h;
                    } else {
                        if (mMonster.h < 24) {
                            mMonster.h += 4;
                        } else {
                            mMonster.h = 24;
                        }
                        mMonster.yOffset = 114 - mMonster.h;
                    }
                } else {
                    mMonster.h = 13;
                    mMonster.xOffset = 400;
                    mMonster.yOffset = 113;
                    mWorld.put(mMonster.startX + 1, mMonster.startY, 10);
                    // Same growth sideways: up to 31 px, or 16 px when the second cell to the
                    // right is solid; xOffset = 431 - w keeps the sprite's right edge fixed.
                    if (!mWorld.isSolid(mMonster.startX + 2, mMonster.startY)) {
                        if (mMonster.w < 31) {
                            mMonster.w += 4;
                        } else {
                            mMonster.w = 31;
                        }
                        mMonster.xOffset = 431 - mMonster.w;
                    } else {
                        if (mMonster.w < 16) {
                            mMonster.w += 4;
                        } else {
                            mMonster.w = 16;
                        }
                        mMonster.xOffset = 416 - mMonster.w;
                    }
                }

                if (mMonster.aiCountdown > 0) {
                    mMonster.aiCountdown--;
                } else {
                    // aiBackToWall doesn't touch the countdown, so these 32 ticks become the
                    // in-wall pause of the next cycle.
                    mMonster.aiCountdown = 32;
                    mMonster.aiState = aiBackToWall;
                }

                // fireDelay acts as a damage cooldown: after a hit the player is safe for 8 ticks.
                if (mMonster.fireDelay > 0) {
                    mMonster.fireDelay--;
                }

                if (mMonster.fireDelay == 0) {
                    // see if player is hit:
                    if (mMonster.subType == WALLSPIKE_V) {
                        // Overlap test of an inset player box (x+6..x+16, y+10..y+18) against the
                        // spike box, which is trimmed to start at x+8, y+1.
                        if (mPlayer.x + 16 >= mMonster.x + 8 && mPlayer.x + 6 < mMonster.x + mMonster.w && mPlayer.y + 18 >= mMonster.y + 1 && mPlayer.y + 10 < mMonster.y + mMonster.h) {
                            mPlayer.hit(mMonster.strength, mWorld);
                            mMonster.fireDelay = 8;
                        }


                    } else {
                        if (mPlayer.x + 14 >= mMonster.x + 3 && mPlayer.x + 6 < mMonster.x + mMonster.w && mPlayer.y + 18 >= mMonster.y + 6 && mPlayer.y + 10 < mMonster.y + mMonster.h) {
                            mPlayer.hit(mMonster.strength, mWorld);
                            mMonster.fireDelay = 8;
                        }

                    }

                }

                break;

            case aiBackToWall:
                if (mMonster.subType == WALLSPIKE_V) {
                    mMonster.xOffset = 432;
                    mMonster.w = 12;
                    mWorld.put(mMonster.startX, mMonster.startY + 1, 0);
                    // Retracts at 2 px per tick, half the growth speed, until the stub height of 8
                    // is reached.
                    if (mMonster.h > 8) {
                        mMonster.h -= 2;
                    } else {
                        mMonster.aiState = aiInWall;
                    }
                } else {
                    mMonster.h = 13;
                    mMonster.xOffset = 400;
                    mMonster.yOffset = 113;
                    mWorld.put(mMonster.startX + 1, mMonster.startY, 0);
                    // The horizontal spike shrinks until w is no longer positive, then goes back
                    // to the hidden state.
                    if (mMonster.w > 0) {
                        mMonster.w -= 2;
                    } else {
                        mMonster.aiState = aiInWall;
                    }
                }

                break;

            case aiWallShootDelay:
                // quest target solved: show it once and stop shooting
                if (mMonster.activated && mMonster.myQuestID != -1 && mWorld.getQuestTarget(mMonster.myQuestID) == 0) {
                    // The camera takeover starts only when none is already running; activated is
                    // cleared, so the reveal happens once.
                    if (mWorld.CameraTakeOverCountdown == 0) {
                        mWorld.setCameraTakeOver(mMonster.x, mMonster.y, 64);
                        Audio.playSound(Audio.FX_JINGLESECRET);
                    }
                    mMonster.activated = false;
                    mMonster.aiCountdown = 256;
                }

                if (mMonster.aiCountdown > 0) {
                    mMonster.aiCountdown--;
                } else {
                    // The timed shooter fires regardless of where the player is. Reload is 64
                    // ticks with a quest and 256 without.
                    if (mMonster.subType == WALLARROWSHOOTTIMED) {
                        // A quest whose target has reached 0 blocks firing; each shot sets
                        // activated, which arms the reveal check above.
                        if (mMonster.myQuestID == -1 || mWorld.getQuestTarget(mMonster.myQuestID) > 0) {
                            if (mMonster.onScreen) {
                                World.doArrowSound = true;
                            }

                            mMonster.activated = true;
                            // The arrow leaves 4 px below the shooter aimed 240 px straight down.
                            Bullets.addBullet(5, 1, 3, mMonster.x, mMonster.y + 4, 0, mMonster.x,
                                    mMonster.y + 240, mWorld);
                        }

                        if (mMonster.myQuestID != -1) {
                            mMonster.aiCountdown = 64;
                        } else {
                            mMonster.aiCountdown = 256;
                        }
                    } else if (mPlayer.x < mMonster.x + 32 && mPlayer.x + 18 > mMonster.x - 16 && mPlayer.y + 18 > mMonster.y) {
                        if (mMonster.myQuestID == -1 || mWorld.getQuestTarget(mMonster.myQuestID) > 0) {
                            if (mMonster.onScreen) {
                                World.doArrowSound = true;
                            }
                            mMonster.activated = true;
                            Bullets.addBullet(5, 1, 3, mMonster.x, mMonster.y + 4, 0, mMonster.x,
                                    mMonster.y + 240, mWorld);
                        }

                        mMonster.aiCountdown = 32;
                    }
                }

                break;

            // A 200-tick cycle: when the countdown hits 0 it reloads to 200, and flames come out
            // while it is 100 or more. On even values that is 200, 198 … 100, 51 bullets, followed
            // by 100 quiet ticks.
            case aiWallShootFire:
                if (mMonster.aiCountdown > 0) {
                    mMonster.aiCountdown--;
                } else {
                    mMonster.aiCountdown = 200;
                }

                if (mMonster.aiCountdown >= 100) {
                    if (mMonster.onScreen) {
                        World.doFlamerSound = true;
                    }

                    if (mMonster.aiCountdown % 2 == 0) {
                        if (mMonster.xSpeed == 1) {
                            // Each flame aims 64 px to the chosen side with a small random
                            // vertical drift.
                            Bullets.addBullet(6, 8, 4, mMonster.x + 4, mMonster.y, 0, mMonster.x + 64,
                                    mMonster.y + mMonster.myRandom(8), mWorld);
                        } else {
                            Bullets.addBullet(6, 8, 4, mMonster.x - 4, mMonster.y, 0, mMonster.x - 64,
                                    mMonster.y + mMonster.myRandom(8), mWorld);
                        }
                    }
                }

                break;
        }

        // Checked in every state: once the wall tile holding the trap is gone, the spike's
        // extension cell is cleared and the trap removed.
        if (!mWorld.isSolid(mMonster.startX, mMonster.startY)) {
            if (mMonster.subType == WALLSPIKE_V) {
                mWorld.put(mMonster.startX, mMonster.startY + 1, 0);
            } else if (mMonster.subType == WALLSPIKE_H) {
                mWorld.put(mMonster.startX + 1, mMonster.startY, 0); // should we map specific broken tile ?
            }

            mMonster.died = true;
        }

    }


    public static final boolean hit(Monster mMonster, Bullets mBullet, World mWorld) {
        // Any bullet destroys a vertical spike. A horizontal spike falls only to bullets from
        // player slots 0–3 whose avatarid is 6, and the slot check comes first so playerList is
        // indexed only in range.
        if (mMonster.subType == WALLSPIKE_V || (mMonster.subType == WALLSPIKE_H && mBullet.myOwner <= 3 && Player.playerList[mBullet.myOwner].avatarid == 6)) {
            if (mMonster.subType == WALLSPIKE_V) {
                mWorld.put(mMonster.startX, mMonster.startY + 1, 0);
            } else if (mMonster.subType == WALLSPIKE_H) {
                mWorld.put(mMonster.startX + 1, mMonster.startY, 0); // should we map specific broken tile ?
            }
            mMonster.died = true;
            return false;
        }

        if (!mMonster.canBeSmashed) {
            return false;
        }

        if (mBullet.myType != 0 && mBullet.myType != 1) {
            return false; // unless it's from a shooter..
        }

        mMonster.hitFlashCounter = 2;
        mMonster.energy -= mBullet.energy;
        if (mMonster.energy <= 0) {
            mMonster.died = true;
            mMonster.myPlayerid = mBullet.myOwner; // player that killed me
            if (mMonster.subType == WALLSPIKE_V) {
                mWorld.put(mMonster.startX, mMonster.startY + 1, 0);
            } else {
                mWorld.put(mMonster.startX + 1, mMonster.startY + 1, 0);
            }

            // The pre-decrement loop runs exactly t times.
            int t = mMonster.myRandom(3) + 3;
            while (--t >= 0) {
                FX.addFX(2, mMonster.x, mMonster.y, 2, mWorld);
            }

            if (mBullet.myOwner < 5) {
                // The killer gets either XP or one percent of life, chosen from the monster's
                // myRandom value.
                if (mMonster.myRandom % 100 > 50) {
                    Player.playerList[mBullet.myOwner].addXP(mMonster.x, mMonster.y, 4, mWorld);
                } else {
                    Player.playerList[mBullet.myOwner].addLifePercent(1, mMonster.x, mMonster.y);
                }
            }

        }
        return true;
    }


    public static final void solidify(Monster mMonster, World mWorld) {
        /// do nothing
    }

}
