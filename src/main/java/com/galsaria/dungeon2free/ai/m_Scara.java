/*
 * Runs a large boss that hovers over the player's position, releases scarab critters there, then
 * waits and repeats. init sizes and places it and picks a hidden idle or quest-idle state. update
 * animates it, adds eye lights once it is active, and steps aiState: Idle or QuestIdle → PreAttack
 * → Attack → AttackSpawn → PreAttack. doMoveToTarget drives the Attack state and doAnimate toggles
 * the frame. hit lowers energy and sets the died state, which the next update turns into bullets,
 * coins or quest progress.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class m_Scara {
   public static final int aiScaraIdle = 0;
   public static final int aiScaraQuestIdle = 1;
   public static final int aiScaraPreAttack = 2;
   public static final int aiScaraAttack = 3;
   public static final int aiScaraAttackSpawn = 4;
   /**
    * Died is 999, above the 900 limit that hit() checks, so a dying Scara takes no further damage.
    */
   public static final int aiScaraDied = 999;

   /**
    * Shifts the spawn point by (-10,-24) for a 46x32 box. A quest Scara waits in quest-idle; any
    * other waits in idle, where its 16-tick countdown must run out before it starts looking for
    * players.
    */
   public static final void init(Monster monster) {
      monster.w = 46;
      monster.h = 32;
      monster.x -= 10;
      monster.y -= 24;
      monster.monsterIDX = 18;
      monster.targetX = monster.x;
      monster.targetY = monster.y;
      if (monster.myQuestID != -1) {
         monster.aiState = aiScaraQuestIdle;
         monster.visible = false;
      } else {
         monster.aiState = aiScaraIdle;
         monster.aiCountdown = 16;
         monster.visible = false;
      }

      monster.xOffset = 0;
      monster.yOffset = 512;
      monster.dangerLevel = 90;
      monster.energy = 600 + monster.myRandom(32);
      monster.strength = 20;
   }

   public static final void update(Monster monster, World world, Player player, Boolean touching) {
      int i;
      if (monster.fireDelay > 0) {
         --monster.fireDelay;
      }

      if (monster.aiState == aiScaraDied) {
         monster.died = true;
         // Besides flagging its own death, the Scara marks killedScarab on the player passed to
         // this update.
         player.killedScarab = true;
         World.doExplodeSound = true;

         int angle;
         for (angle = monster.myRandom(45); angle < 360; angle += 24) {
            Bullets.addBullet(6, 0, 6, monster.x + 12, monster.y + 23, angle, monster.x, monster.y, world);
         }

         // A non-quest Scara leaves four coins at its bottom centre; a quest Scara counts its
         // quest target down and gives item 0 when the target reaches zero.
         if (monster.myQuestID == -1) {
            i = 4;

            while(true) {
               --i;
               if (i < 0) {
                  return;
               }

               Monster.addMonster(Monster.mTREASURE, monster.x + (monster.w >> 1) - 4, monster.y + monster.h - 4, m_Treasure.I_COIN, null, world);
            }
         } else {
            world.decreaseQuestTarget(monster.myQuestID);
            if (world.getQuestTarget(monster.myQuestID) <= 0) {
               player.giveItem(0, monster.x, monster.y, world);
            }

         }
      } else {
         // A freeze halts the Scara in every living state, including quest-idle, so a quest fight
         // cannot start while the player is frozen.
         if (player.hasFreeze()) {
            return;
         }

         // Eye lights appear only from PreAttack onward. The player's centre left of x+16 turns
         // the Scara left, right of x+30 turns it right, and in between it keeps its row and adds
         // no eye lights. Positions become screen coordinates by subtracting the world offset.
         if (monster.aiState >= aiScaraPreAttack) {
            if (player.x + 8 < monster.x + 16) {
               monster.yOffset = 512;
               Light.addLight(monster.x + 10 - World.offsetX, monster.y + 16 - World.offsetY, 48.0F, 5, 1.0F, 0.05F, 0.0F, 1.0F);
               Light.addLight(monster.x + 20 - World.offsetX, monster.y + 16 - World.offsetY, 48.0F, 5, 1.0F, 0.05F, 0.0F, 1.0F);
            } else if (player.x + 8 > monster.x + 30) {
               monster.yOffset = 545;
               Light.addLight(monster.x + 26 - World.offsetX, monster.y + 16 - World.offsetY, 48.0F, 5, 1.0F, 0.05F, 0.0F, 1.0F);
               Light.addLight(monster.x + 36 - World.offsetX, monster.y + 16 - World.offsetY, 48.0F, 5, 1.0F, 0.05F, 0.0F, 1.0F);
            }

            Light.addLight(monster.x + 23 - World.offsetX, monster.y + 6 - World.offsetY, 96.0F, 5, 0.8F, 0.0F, 0.0F, 1.0F);
         }

         // The animation toggles before the switch, so AttackSpawn's fixed frame 92 overrides it
         // on that tick.
         doAnimate(monster);
         switch(monster.aiState) {
         case aiScaraIdle:
            if (monster.aiCountdown > 0) {
               --monster.aiCountdown;
            } else if (monster.playerNear(player, 78, false)) {
               monster.visible = true;
               monster.aiState = aiScaraPreAttack;
            }
            break;
         case aiScaraQuestIdle:
            monster.visible = false;
            // The fight starts once player 0, and in game type 2 player 1 too, is in the room. The
            // doors close and a 128-tick PreAttack wait begins before the first aim.
            if (Player.playerList[0].isInRoom(World.roomList[monster.myRoomID]) && (World.gameType != 2 || Player.playerList[1].isInRoom(World.roomList[monster.myRoomID]))) {
               monster.aiCountdown = 1;
               monster.visible = true;
               Audio.playSound(Audio.FX_MINIBOSS);
               player.increaseDanger(400);
               world.setCameraTakeOver(monster.x, monster.y, 96);
               world.setCameraQuest(monster.myQuestID);
               world.setMessage(67, "", 3);
               world.addMagicDoorAtExit(World.roomList[monster.myRoomID], monster.myQuestID);
               world.addMagicDoorAtEntry(World.roomList[monster.myRoomID], monster.myQuestID);
               monster.aiCountdown = 128;
               monster.aiState = aiScaraPreAttack;
            }
            break;
         case aiScaraPreAttack:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            if (monster.aiCountdown > 0) {
               --monster.aiCountdown;
            } else {
               // Aims so the Scara's centre (w>>1 = 23) sits over the player's x+9, and its y sits
               // 1 above the player's y. For example, a player at x=100 gives targetX 86.
               monster.targetX = player.x + 9 - (monster.w >> 1);
               monster.targetY = player.y + 18 - (monster.h - 13);
               monster.aiState = aiScaraAttack;
            }
            break;
         case aiScaraAttack:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            doMoveToTarget(monster, world);
            // Both speeds are zero only when doMoveToTarget found x and y already equal to the
            // target at the start of this tick, so spawning begins one tick after arrival.
            if (monster.xSpeed == 0 && monster.ySpeed == 0) {
               monster.aiState = aiScaraAttackSpawn;
               monster.aiCountdown = 32;
            }
            break;
         case aiScaraAttackSpawn:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            monster.xOffset = 92;
            // With a 32-tick countdown, the count reaches 16 and then 0, spawning two scarabs per
            // phase. The following tick resets the frame and waits 196 ticks before aiming again.
            if (monster.aiCountdown > 0) {
               --monster.aiCountdown;
               // spawn a minion every 16 ticks
               if (monster.aiCountdown % 16 == 0) {
                  // The scarab appears near the Scara's centre and is tied to the Scara's room.
                  i = Monster.addMonster(Monster.mCRITTER, monster.x + 14, monster.y + 17, Monster.critter_scarab, World.roomList[monster.myRoomID], world);
                  // The new minion is forced into aiCritterDefault.
                  Monster.monsterList[i].aiState = Monster.aiCritterDefault;
               }
            } else {
               monster.xOffset = 0;
               monster.aiState = aiScaraPreAttack;
               monster.aiCountdown = 196;
            }
         }

         monster.signalPlayers(world);
         // Contact hurts only from PreAttack onward and deals half of strength, which is 10 for
         // strength 20.
         if (touching.booleanValue() && monster.aiState >= aiScaraPreAttack) {
            player.hit(monster.strength >> 1, world);
         }

         if (monster.onScreen && World.SpriteSet == 12 && World.worldAge % 14 == 0 && (monster.xSpeed != 0 || monster.ySpeed != 0)) {
            FX.addFX(23, monster.x + 7, monster.y + 14, 3, world);
            FX.addFX(23, monster.x + 11, monster.y + 14, 1, world);
         }

      }
   }

   /**
    * Moves 16 units per axis toward the target, or stops an axis that already matches. Horizontal
    * movement runs before vertical.
    */
   public static final void doMoveToTarget(Monster monster, World world) {
      if (monster.targetX > monster.x) {
         monster.xSpeed = 16;
      } else if (monster.targetX < monster.x) {
         monster.xSpeed = -16;
      } else {
         monster.xSpeed = 0;
      }

      if (monster.targetY > monster.y) {
         monster.ySpeed = 16;
      } else if (monster.targetY < monster.y) {
         monster.ySpeed = -16;
      } else {
         monster.ySpeed = 0;
      }

      monster.doHorizontal(world);
      monster.doVertical(world);
   }

   /**
    * Switches between frames 0 and 46 whenever animDelay runs out. Because the delay is reset to 8
    * and counts down to 0, each frame lasts nine ticks.
    */
   public static final void doAnimate(Monster monster) {
      if (monster.animDelay > 0) {
         --monster.animDelay;
      } else {
         if (monster.xOffset == 0) {
            monster.xOffset = 46;
         } else {
            monster.xOffset = 0;
         }

         monster.animDelay = 8;
      }
   }

   public static final boolean hit(Monster monster, Bullets bullets, World world) {
      // A hit counts outside dark zones, before death, once hitDelay has expired and not in
      // quest-idle.
      if (!monster.inDarkZone && monster.aiState < 900 && monster.hitDelay <= 0 && monster.aiState != aiScaraQuestIdle) {
         monster.hitFlashCounter = 2;
         monster.hitDelay = 2;
         int damage;
         // Power type 1 deals the full bullet energy; every other type deals half. For example, 40
         // energy deals 40 or 20.
         switch(bullets.bulletPowerType) {
         case 0:
            damage = bullets.energy >> 1;
            break;
         case 1:
            damage = bullets.energy;
            break;
         default:
            damage = bullets.energy >> 1;
         }

         monster.energy -= damage;

         if (monster.energy <= 0) {
            monster.myPlayerid = bullets.myOwner;
            // The kill bursts myRandom(3)+3 times, adding two effects per pass, then gives
            // rewards. XP and life go only to owners below 5, which index playerList.
            int count = monster.myRandom(3) + 3;

            while (true) {
               --count;
               if (count < 0) {
                  if (bullets.myOwner < 5) {
                     Player.playerList[bullets.myOwner].addXPPercent(monster.x, monster.y, 10, world);
                     Player.playerList[bullets.myOwner].addLifePercent(8, monster.x, monster.y);
                  }

                  ++World.monsterSlayed;
                  // With a dangerLevel of 90 the score is (90>>2)+20 = 42.
                  world.addScore((monster.dangerLevel >> 2) + 20, monster.x, monster.y);
                  monster.aiState = aiScaraDied;
                  if (bullets.myOwner <= 3) {
                     World.signalKill(monster);
                  }
                  break;
               }

               FX.addFX(2, monster.x, monster.y, 3, world);
               FX.addFX(2, monster.x, monster.y, 3, world);
            }
         } else if (damage > 0) {
            // Unlike the Rocko, the Scara shows the damage number on every damaging hit.
            FX.addFX(9, monster.x, monster.y - 4, -damage, world);
         }

         return true;
      } else {
         return false;
      }
   }
}
