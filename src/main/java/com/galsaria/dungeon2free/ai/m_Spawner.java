/*
 * Runs a stationary spawner that releases skull or devil critters onto a free tile next to it
 * while a player is near, until its spawn attempts run out or it is destroyed. init sets the
 * subtype's frame, the timers and the energy. update picks a damage frame, tries spawns and adds
 * lights, or handles the death state by clearing its start tile and bursting effects. hit lowers
 * energy and shortens the spawn wait. solidify writes a tile at the same start cell that the death
 * branch clears.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Spawner {
   /*
   aiCountdown: number of spawn attempts left
   xOffsetAdd: starting energy, used to pick the damage frame
    */

   public static final void init(Monster monster) {
      monster.w = 16;
      monster.h = 20;
      // Only subtypes 0 and 1 get a sprite row, and the same two subtypes choose skull or devil
      // critters.
      switch (monster.subType) {
         case 0:
            monster.xOffset = 422;
            monster.yOffset = 129;
            break;
         case 1:
            monster.xOffset = 422;
            monster.yOffset = 150;
            break;
      }

      monster.y -= 5;
      monster.monsterIDX = 10;
      monster.dangerLevel = 3;
      // The first spawn waits 32 ticks plus myRandom(32). The number of spawn attempts is 16 plus
      // myRandom(16).
      monster.fireDelay = monster.myRandom(32) + 32;
      monster.aiCountdown = monster.myRandom(16) + 16;
      monster.energy = 400;
      monster.strength = 1;
      monster.xOffsetAdd = -1;
   }

   public static final void update(Monster monster, World world, Player player) {
      // A freeze stops a living spawner, but states at or above aiCritterDied still run, so death
      // is processed even during a freeze.
      if (!player.hasFreeze() || monster.aiState >= Monster.aiCritterDied) {
         // On the first update, the current energy is recorded as the full value for the damage
         // frames.
         if (monster.xOffsetAdd == -1) {
            monster.xOffsetAdd = monster.energy;
         }
         stateSwitch:
         switch(monster.aiState) {
         case 0:
            if (monster.energy == monster.xOffsetAdd) {
               monster.xOffset = 422;
            } else {
               // The frame steps by quarters of the starting energy. For 400 energy the quarter is
               // 100: energy 250 gives frame 2 and xOffset 438, and energy 150 gives frame 1 and
               // xOffset 454.
               int quarter = monster.xOffsetAdd / 4;
               int frame = monster.energy / quarter;
               monster.xOffset = 470 - frame * 16;
            }

            if (monster.fireDelay > 0) {
               --monster.fireDelay;
            } else if (monster.playerNear(player, 96, false) && monster.aiCountdown > 0) {
               int tileX = monster.x + 8;
               int tileY = monster.y + monster.myRandom(18);
               int direction = monster.myRandom(4);
               int tries = 4;

               // look for a free tile next to the spawner, starting in a random direction
               while (tries > 0) {
                  // The four cases check the tiles above, right, below and left of the start tile,
                  // wrapping from direction 3 back to 0. A free tile sets tries to -10 so the
                  // check after the loop can tell success from running out.
                  switch(direction) {
                  case 0:
                     tileX = monster.startX;
                     tileY = monster.startY - 1;
                     break;
                  case 1:
                     tileX = monster.startX + 1;
                     tileY = monster.startY;
                     break;
                  case 2:
                     tileX = monster.startX;
                     tileY = monster.startY + 1;
                     break;
                  case 3:
                     tileX = monster.startX - 1;
                     tileY = monster.startY;
                  }

                  if (!world.isSolid(tileX, tileY)) {
                     tries = -10;
                     break;
                  }

                  ++direction;
                  if (direction == 4) {
                     direction = 0;
                  }
                  --tries;
               }

               if (tries == -10) {
                  // A successful spawn waits 64 plus myRandom(16) ticks. Tile coordinates become
                  // pixels by shifting left by 4, that is, multiplying by 16.
                  monster.fireDelay = 64 + monster.myRandom(16);

                  switch (monster.subType) {
                     case 0:
                        Monster.addMonster(Monster.mCRITTER, tileX << 4, tileY << 4, Monster.critter_skull, null, world);
                        break;
                     case 1:
                        Monster.addMonster(Monster.mCRITTER, tileX << 4, tileY << 4, Monster.critter_devil, null, world);
                        break;
                  }
               }

               // An attempt is used even when all four tiles are solid. With fireDelay still 0,
               // the spawner tries again next tick and spends another attempt.
               --monster.aiCountdown;
            }

            if (monster.onScreen) {
               Light.addLight(monster.x + 7 - World.offsetX, monster.y + 3 - World.offsetY, 16.0F, 4, 0.0F, 0.66F, 1.0F, 1.0F);
               Light.addLight(monster.x + 7 - World.offsetX, monster.y + 3 - World.offsetY, 96.0F, 5, 0.0F, 0.66F, 1.0F, 1.0F);
            }

            monster.signalPlayers(world);
            break;
         case Monster.aiCritterDied:
            // Clears the spawner's own map tile, shakes the screen, and applies quest progress
            // before the debris burst.
            world.put(monster.startX, monster.startY, 0);
            World.worldShake = 8;
            if (monster.myQuestID != -1) {
               world.decreaseQuestTarget(monster.myQuestID);
               if (world.getQuestTarget(monster.myQuestID) <= 0) {
                  player.giveItem(0, monster.x, monster.y, world);
               }
            }

            monster.died = true;
            int count = monster.myRandom(3) + 3;

            while(true) {
               --count;
               if (count < 0) {
                  int angle = 0;

                  // The debris ring steps 16 degrees, which gives 23 effects from 0 to 352.
                  while(angle < 360) {
                     FX.addFX(1, monster.x + 12, monster.y + 20, angle, world);
                     angle += 16;
                  }

                  Audio.playSoundPitched(Audio.FX_DEBRISTONES);
                  break stateSwitch;
               }

               FX.addFX(2, monster.x, monster.y, 3, world);
            }
         }

      }
   }

   public static final boolean hit(Monster monster, Bullets bullets, World world) {
      // A destroyed spawner ignores further hits and returns false. Every other hit returns true.
      if (monster.aiState == Monster.aiCritterDied) {
         return false;
      } else {
         monster.hitDelay = 3;
         monster.hitFlashCounter = 2;
         // Takes the full bullet energy with no power-type scaling. The spawn wait is cut to at
         // most 4 ticks, so a hit soon triggers the next spawn.
         monster.energy -= bullets.energy;
         if (monster.fireDelay > 4) {
            monster.fireDelay = 4;
         }

         FX.addFX(2, monster.x, monster.y, 3, world);
         monster.defaultDieTest(bullets, world);
         // defaultDieTest may set aiCritterDied. The kill is signalled only for owners 0 to 3.
         if (bullets.myOwner <= 3 && monster.aiState == Monster.aiCritterDied) {
            World.signalKill(monster);
         }

         return true;
      }
   }

   /**
    * Writes tile value 10 at the start cell, the same cell the death branch resets to 0.
    */
   public static final void solidify(Monster monster, World world) {
      world.put(monster.startX, monster.startY, 10);
   }
}
