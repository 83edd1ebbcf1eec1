/*
 * Sits on a tile as a spawner that animates and does nothing until a player comes within 24, then
 * after a random delay bursts into four worm critters. The burst clears its tile, shakes the
 * screen and removes the spawner. Bullets drain energy, and if defaultDieTest moves it to
 * aiCritterDied, the next update does the same burst. solidify writes tile 10 at its start cell.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_WormSpawner {

    public static final void init(Monster mMonster) {
        mMonster.w = 19;
        mMonster.h = 18;
        mMonster.xOffset = 236;
        // Picks one of the sprite-sheet rows spaced 19 apart.
        mMonster.yOffset = 401 + (Globals.getRandom(2) * 19);
        mMonster.x -= 2;
        mMonster.y -= 5;

        mMonster.monsterIDX = 15;

        mMonster.dangerLevel = 3;
        mMonster.fireDelay = 32 + mMonster.myRandom(32);
        mMonster.animDelay = 16;
        mMonster.aiCountdown = 16 + mMonster.myRandom(16);
        mMonster.energy = 100;
        mMonster.strength = 1;
        mMonster.xOffsetAdd = -1;
    }

    public static final void update(Monster mMonster, World mWorld, Player mPlayer) {
        // animDelay counts 16 down to 0 and toggles on the following tick, so the frame flips
        // every 17 ticks.
        if (mMonster.animDelay > 0) {
            mMonster.animDelay--;
        } else {
            mMonster.animDelay = 16;
            if (mMonster.xOffset == 236) {
                mMonster.xOffset = 255;
            } else {
                mMonster.xOffset = 236;
            }
        }

        mMonster.signalPlayers(mWorld);

        if (mMonster.activated) {
            if (mMonster.aiCountdown > 0) {
                mMonster.aiCountdown--;
            } else {
                // aiCritterDied is handled just below in the same tick.
                mMonster.aiState = Monster.aiCritterDied; // automatic death / spawn
            }
        } else {
            // Once a player is near, the spawner bursts after 48 plus a random number of ticks.
            if (mMonster.playerNear(mPlayer, 24, false)) {
                mMonster.activated = true;
                mMonster.aiCountdown = 48 + mMonster.myRandom(48);
            }
        }

        if (mMonster.aiState == Monster.aiCritterDied) {
            mWorld.put(mMonster.startX, mMonster.startY, 0);
            World.worldShake = 16;
            Audio.playSoundPitched(Audio.FX_GORESPLAT);
            FX.addFX(2, mMonster.x, mMonster.y, 4, mWorld);
            for (int t = 0; t < 4; t++) {
                // Critters spread across the width minus 8 and appear just above the lower edge.
                Monster.addMonster(Monster.mCRITTER, mMonster.x + mMonster.myRandom(mMonster.w - 8), mMonster.y + mMonster.h - mMonster.myRandom(4), Monster.critter_worm, null, mWorld);
            }
            mMonster.died = true;
        }

    }

    public static final boolean hit(Monster mMonster, Bullets mBullet, World mWorld) {
        // A spawner that has already burst ignores hits and returns false.
        if (mMonster.aiState == Monster.aiCritterDied) {
            return false;
        }

        mMonster.hitDelay = 3;
        mMonster.hitFlashCounter = 2;

        mMonster.energy -= mBullet.energy;
        // Caps fireDelay at 4 ticks.
        if (mMonster.fireDelay > 4) {
            mMonster.fireDelay = 4;
        }
        FX.addFX(2, mMonster.x, mMonster.y, 1, mWorld);
        mMonster.defaultDieTest(mBullet, mWorld);

        // Only counted as a kill when a player slot 0-3 shot it and it has reached aiCritterDied.
        if (mBullet.myOwner <= 3 && mMonster.aiState == Monster.aiCritterDied) {
            World.signalKill(mMonster);
        }
        return true;
    }


    public static final void solidify(Monster mMonster, World mWorld) {
        mWorld.put(mMonster.startX, mMonster.startY, 10);
    }
}
