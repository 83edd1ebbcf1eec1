/*
 * Runs a jumping boss that hops toward the player, lands with a thump that shakes the screen and
 * sprays a ring of bullets, then rests and jumps again. init places the monster and picks a hidden
 * start state. update steps the aiState machine each tick: Idle → Attack → Jump → Thump → Delay →
 * Attack, with quest-idle as a separate entry that goes straight into a jump. initRockoJump is the
 * shared way into the Jump state. hit lowers energy and, at zero, sets the died state; the next
 * update then pays out bullets, coins or quest progress and flags the monster dead.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Rocko {
   /**
    * Values stored in monster.aiState. Died is 999, which sits above the 900 limit that hit() uses
    * to refuse further damage.
    */
   public static final int aiRockoDelay = 1;
   public static final int aiRockoIdle = 0;
   public static final int aiRockoAttack = 2;
   public static final int aiRockoJump = 3;
   public static final int aiRockoThump = 4;
   public static final int aiRockoQuestIdle = 5;
   public static final int aiRockoDied = 999;

   /**
    * Moves the spawn point by (-4,-13) to fit a 24x24 box and starts hidden. A quest Rocko waits
    * in quest-idle; any other waits in idle with a 16-tick countdown, which Attack spends before
    * the first jump.
    */
   public static final void init(Monster monster) {
      monster.w = 24;
      monster.h = 24;
      monster.x -= 4;
      monster.y -= 13;
      monster.monsterIDX = 7;
      monster.targetX = monster.x;
      monster.targetY = monster.y;
      if(monster.myQuestID != -1) {
         monster.aiState = aiRockoQuestIdle;
         monster.visible = false;
      } else {
         monster.aiState = aiRockoIdle;
         monster.aiCountdown = 16;
         monster.visible = false;
      }

      monster.xOffset = 235;
      monster.yOffset = 0;
      monster.dangerLevel = 70;
      monster.energy = monster.myRandom(32) + 600;
      monster.strength = 10;
   }

   /**
    * Runs one tick. The touching flag only gates contact damage at the end.
    */
   public static final void update(Monster monster, World world, Player player, Boolean touching) {
      if(monster.fireDelay > 0) {
         --monster.fireDelay;
      }

      if(monster.aiState == aiRockoDied) {
         monster.died = true;
         World.doExplodeSound = true;

         int angle;
         // Each ring starts at a random angle and steps 24 degrees below 360. For example, a start
         // of 10 gives 10, 34, … 346, which is 15 bullets.
         for(angle = monster.myRandom(45); angle < 360; angle += 24) {
            Bullets.addBullet(6, 0, 6, monster.x + 12, monster.y + 23, angle, monster.x, monster.y, world);
         }

         int count;
         // A non-quest Rocko leaves four coins at its bottom centre. A quest Rocko
         // instead counts down its quest target.
         if(monster.myQuestID == -1) {
            count = 4;

            while(true) {
               --count;
               if(count < 0) {
                  return;
               }

               Monster.addMonster(Monster.mTREASURE, monster.x + (monster.w >> 1) - 4, monster.y + monster.h - 4, m_Treasure.I_COIN, null, world);
            }
         } else {
            world.decreaseQuestTarget(monster.myQuestID);
            if(world.getQuestTarget(monster.myQuestID) <= 0) {
               player.giveItem(0, monster.x, monster.y, world);
            }

         }
      } else {
         // A frozen player halts the Rocko, except in quest-idle. This means a waiting quest fight
         // can still trigger during a freeze.
         if(player.hasFreeze() && monster.aiState != aiRockoQuestIdle) {
            return;
         }

         // Picks the sprite row by comparing the player's centre (x+8) with the Rocko's centre
         // (x+12). When the two are equal, the current facing is kept.
         if(player.x + 8 < monster.x + 12) {
            monster.yOffset = 25;
         } else if(player.x + 8 > monster.x + 12) {
            monster.yOffset = 0;
         }

         stateSwitch:
         switch(monster.aiState) {
         case aiRockoIdle:
            // The Rocko stays invisible until a player comes within range 78.
            if(monster.playerNear(player, 78, false)) {
               monster.visible = true;
               monster.aiState = aiRockoAttack;
            }
            break;
         case aiRockoDelay:
            // Each active state adds this monster's energy to the shared boss bar every tick and
            // sets the bar's maximum from memoryEnergy.
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            if(monster.aiCountdown > 0) {
               --monster.aiCountdown;
               break;
            }

            monster.aiState = aiRockoAttack;
            break;
         case aiRockoAttack:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            if(monster.aiCountdown > 0) {
               --monster.aiCountdown;
               break;
            }

            monster.aiCountdown = 0;
            initRockoJump(monster, player);
            break;
         case aiRockoJump:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            // Vertical movement runs before horizontal movement. A wall hit pins targetY to the
            // current y, so the Rocko lands where it stopped instead of falling on toward the old
            // target.
            monster.doVertical(world);
            if(monster.hitWall) {
               monster.targetY = monster.y;
            }

            monster.doHorizontal(world);
            // Gravity adds 16 per tick up to 64. From -64 the speed reaches 0 after four ticks, so
            // the Rocko rises for four ticks before it can land.
            if(monster.ySpeed < 64) {
               monster.ySpeed += 16;
            }

            // A landing needs both a non-negative speed and y at or past targetY. Without the
            // speed check, the very first tick of a jump (y equals targetY) would count as a
            // landing.
            if(monster.y < monster.targetY || monster.ySpeed < 0) {
               break;
            }

            // landed: thump the ground and spray bullets
            monster.y = monster.targetY;
            // y is snapped to the target, and floatY is set to 16 times y so the sub-pixel
            // position agrees and the next move starts from the landing spot.
            monster.floatY = monster.y << 4;
            monster.aiCountdown = 64;
            monster.aiState = aiRockoThump;
            monster.xOffset = 283;
            if(monster.onScreen) {
               World.worldShake = 16;

               for(int ringAngle = 0; ringAngle < 360; ringAngle += 36) {
                  FX.addFX(1, monster.x + 12, monster.y + 20, ringAngle, world);
               }

               Audio.playSoundPitched(Audio.FX_EXPLODE2);
            }

            // The landing spray uses the same random-start, 24-degree ring as the death burst. It
            // then leaves the switch, so Thump first runs on the next tick.
            int bulletAngle = monster.myRandom(45);

            while(true) {
               if(bulletAngle >= 360) {
                  break stateSwitch;
               }

               Bullets.addBullet(6, 0, 6, monster.x + 12, monster.y + 23, bulletAngle, monster.x, monster.y, world);
               bulletAngle += 24;
            }
         case aiRockoThump:
            World.monsterBossEnergy += monster.energy;
            World.monsterBossEnergyMax = monster.memoryEnergy;
            // Thump lasts 64 ticks and Delay lasts 96 ticks. Delay then hands over to Attack with
            // a zero countdown, so Attack jumps again at once.
            if(monster.aiCountdown > 0) {
               --monster.aiCountdown;
            } else {
               monster.aiState = aiRockoDelay;
               monster.xOffset = 235;
               monster.aiCountdown = 96;
            }

            // The screen keeps shaking on every Thump tick while the Rocko is on screen, not only
            // on the landing tick.
            if(monster.onScreen) {
               World.worldShake = 16;
            }
            break;
         case aiRockoQuestIdle:
            monster.visible = false;
            // The fight starts only when player 0 is in this room, and in game type 2 player 1 as
            // well. It then shows the Rocko, closes the room with magic doors on the quest ID, and
            // starts the first jump at once.
            if(!Player.playerList[0].isInRoom(World.roomList[monster.myRoomID]) || World.gameType == 2 && !Player.playerList[1].isInRoom(World.roomList[monster.myRoomID])) {
               break;
            }

            monster.aiCountdown = 1;
            monster.visible = true;
            Audio.playSound(Audio.FX_MINIBOSS);
            player.increaseDanger(400);
            initRockoJump(monster, player);
            world.setCameraTakeOver(monster.x, monster.y, 96);
            world.setCameraQuest(monster.myQuestID);
            world.setMessage(53, "", 3);
            world.addMagicDoorAtExit(World.roomList[monster.myRoomID], monster.myQuestID);
            world.addMagicDoorAtEntry(World.roomList[monster.myRoomID], monster.myQuestID);
         }

         monster.signalPlayers(world);
         // Contact hurts the player only while idle, attacking or jumping. Resting states (Delay
         // and Thump) are harmless to touch.
         if(touching.booleanValue() && monster.aiState != aiRockoDelay && monster.aiState != aiRockoThump) {
            player.hit(monster.strength, world);
         }

         // While moving on screen with sprite set 12, two effects are added every 14th world tick.
         if(monster.onScreen && World.SpriteSet == 12 && World.worldAge % 14 == 0 && (monster.xSpeed != 0 || monster.ySpeed != 0)) {
            FX.addFX(23, monster.x + 7, monster.y + 14, 3, world);
            FX.addFX(23, monster.x + 11, monster.y + 14, 1, world);
         }

      }
   }

   public static final boolean hit(Monster monster, Bullets bullets, World world) {
      // A hit counts only outside dark zones, before death, when hitDelay has run out and not in
      // quest-idle. An accepted hit sets a 2-tick hitDelay.
      if(!monster.inDarkZone && monster.aiState < 900 && monster.hitDelay <= 0 && monster.aiState != aiRockoQuestIdle) {
         monster.hitFlashCounter = 2;
         monster.hitDelay = 2;
         int bulletPowerType = bullets.bulletPowerType;
         int damage;
         // Damage depends on bullet power type. For 40 bullet energy: type 2 deals 40, type 3
         // deals 10 and kills the bullet, and any other type deals 20.
         switch(bulletPowerType) {
         case 2:
            damage = bullets.energy;
            break;
         case 3:
            damage = bullets.energy >> 2;
            bullets.died = true;
            break;
         default:
            damage = bullets.energy >> 1;
         }

         monster.energy -= damage;

         if(monster.energy <= 0) {
            monster.myPlayerid = bullets.myOwner;
            // The kill bursts myRandom(3)+3 times, adding two effects per pass, before the rewards
            // are given.
            int count = monster.myRandom(3) + 3;

            while(true) {
               --count;
               if(count < 0) {
                  // The owner indexes Player.playerList, so only owners below 5 receive XP and
                  // life.
                  if(bullets.myOwner < 5) {
                     Player.playerList[bullets.myOwner].addXPPercent(monster.x, monster.y, 10, world);
                     Player.playerList[bullets.myOwner].addLifePercent(8, monster.x, monster.y);
                  }

                  ++World.monsterSlayed;
                  // With a dangerLevel of 70 the score is (70>>2)+10 = 27.
                  world.addScore((monster.dangerLevel >> 2) + 10, monster.x, monster.y);
                  monster.aiState = aiRockoDied;
                  if(bullets.myOwner <= 3) {
                     World.signalKill(monster);
                  }
                  break;
               }

               FX.addFX(2, monster.x, monster.y, 3, world);
               FX.addFX(2, monster.x, monster.y, 3, world);
            }
         } else if(damage > 0 && World.worldAge % 3 == 0) {
            FX.addFX(9, monster.x, monster.y - 4, -damage, world);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Launches a jump at speed -64 toward the player. targetY is shifted 8 toward the player's y
    * and xSpeed is ±16 toward the player's x; either one stays unchanged or at 0 when the
    * positions match.
    */
   public static final void initRockoJump(Monster monster, Player player) {
      monster.ySpeed = -64;
      monster.aiState = aiRockoJump;
      monster.xOffset = 259;
      monster.targetY = monster.y;
      monster.targetX = monster.x;
      if(player.y > monster.y) {
         monster.targetY += 8;
      } else if(player.y < monster.y) {
         monster.targetY -= 8;
      }

      monster.xSpeed = 0;
      if(player.x > monster.x) {
         monster.xSpeed = 16;
      } else if(player.x < monster.x) {
         monster.xSpeed = -16;
      }

   }
}
