/*
 * Drives standing avatar characters: one that comments on items the player can buy, sellers of
 * one-off services, quest givers, a mimic that can be fought, and tutors. init turns the avatar
 * kind in subType into a sprite-set row and a starting aiState. For sellers it also sets a price
 * in strength, a currency code in dangerLevel (31 coins, 32 purple gems, 33 blue gems) and a
 * message id in aiCountdown, keeping the kind in monsterIDX. While the avatar is on screen, update
 * writes tile value 10 at its start cell each tick, animates two frames, picks a row from the
 * player's side, then steps the aiState machine. It opens dialogs whose listener callbacks apply
 * payment and effects. hit lets only a triggered mimic take damage.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.GUIListener;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.World;

public class m_Avatar {

    /**
     * AVS_MAX equals the number of avatarImages rows and bounds the random sprite-set picks in
     * init.
     */
    public static final int
    // avatar sprite sets, index into avatarImages
            AVS_SHOPKEEPER = 0, AVS_PRINCESS = 1, AVS_DUDE = 2, AVS_SOLDIER = 3, AVS_WHITEWIZARD = 4,
            AVS_PURPLE = 5, AVS_TUTOR = 6, AVS_BLACK = 7, AVS_SWAMI = 8, AVS_COLD = 9,
            AVS_MAX = 10
    ;


    /**
     * Kinds read from subType by init. init then overwrites subType with a sprite set, and selling
     * kinds keep their kind in monsterIDX for the purchase switch.
     */
    public static final int
            AV_SHOPKEEPER = 0,
            AV_GOLDYLOCKS = 1,
            AV_WHITEWIZARD = 2,
            AV_SEWERKNIGHT = 3,
            AV_AFTERLIFEDUDE = 4,
            AV_WARPSELLER = 5,
            AV_MIMIC = 6,
            AV_TUTOR = 7,
            AV_COLDNESS = 8,
            AV_COOPREGEN = 9,
            AV_DUDE = 10,
            AV_SOLDIER = 11,
            // pick a random avatar sprite set
            AV_RANDOM = -1,

    AV_KINGANIMATION = 12
    ;


    // random avatars when dropping an avatar?
    public static final int[] avatarRandom = {
            AV_WHITEWIZARD,
            AV_GOLDYLOCKS,
            AV_SEWERKNIGHT,
            AV_AFTERLIFEDUDE,
            AV_COLDNESS,
            AV_WARPSELLER
    };

    /**
     * Rows are {x, y, width, height}. The second frame sits at x+width+1, and the other two rows
     * at y+height+1 and y+2*(height+1), as update steps them.
     */
    public static final int[][] avatarImages = {

            {285, 101, 11, 11}, // shop keeper
            {236, 237, 11, 11}, // princess
            {261, 101, 11, 11}, // dude
            {237, 101, 11, 11}, // soldier
            {260, 237, 11, 11}, // white wizard
            {284, 237, 11, 11}, // purple
            {285, 101, 11, 11}, // tutor -- same image as the shop keeper
            {  0, 439, 11, 11}, // black
            { 24, 439, 11, 11}, // swami
            { 48, 439, 11, 11}  // cold

    };

    // -- ai -- //
    // idle waiting
    public static final int aiAvatarIdle = 0;
    // ai: active selling specific item
    public static final int aiAvatarQuestInfo = 1;
    // ai: active selling generic items
    public static final int aiAvatarShopKeeper = 2;
    // ai: actively selling, waiting for player to buy
    public static final int aiAvatarSelling = 3;
    // ai: sold
    public static final int aiAvatarSellingDone = 4;

    // ai: mimic, idling
    public static final int aiAvatarMimic = 5;
    // ai: mimic, triggered and can be hit
    public static final int aiAvatarMimicTriggered = 6;

    // ai: tutor, waiting to explain
    public static final int aiAvatarTutor = 7;
    // ai: tutor, waiting for the player to walk away
    public static final int aiAvatarTutorDelay = 8;

    /**
     * Must run before update, which indexes avatarImages by subType as a sprite set.
     */
    public static final void init(Monster me) {
        // Default state, kept by AV_RANDOM and by any kind without a case.
        me.aiState = aiAvatarQuestInfo;

        switch (me.subType) {
            case AV_SHOPKEEPER: {
                me.aiState = aiAvatarShopKeeper;
                me.subType = 0;
                // monsterIDX starts at 0 here; update later mirrors the item the player can buy
                // into it.
                me.monsterIDX = 0;
            }
            break;
            case AV_GOLDYLOCKS: {
                me.monsterIDX = me.subType;
                me.aiState = aiAvatarSelling;
                // aiCountdown is the message id: askQuestion uses it, and sayMessage uses it plus
                // 1 when the player cannot pay.
                me.aiCountdown = 40;
                me.subType = AVS_PRINCESS;
                me.dangerLevel = 33;    // sell for blue gems
                // Price example: World.level 7 gives 7/3+1 = 3, then times 2 = 6 blue gems; levels
                // 0 to 2 cost 2.
                me.strength = (World.level / 3 + 1) * 2; // price scales with level
            }
            break;
            case AV_WHITEWIZARD: {
                me.monsterIDX = me.subType;
                me.subType = AVS_WHITEWIZARD;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 42;
                me.dangerLevel = 32;    // sell for purple gems
                me.strength = (World.level / 3 + 1) * 2; // price scales with level
            }
            break;
            case AV_SEWERKNIGHT: {
                me.monsterIDX = me.subType;
                me.subType = AVS_SOLDIER;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 44;
                me.dangerLevel = 33;    // sell for blue gems
                me.strength = (World.level / 3 + 1) * 2; // price scales with level
            }
            break;
            case AV_WARPSELLER: {
                me.monsterIDX = me.subType;
                me.subType = AVS_WHITEWIZARD;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 65;
                me.dangerLevel = 32;    // sell for purple gems
                // Same formula times 10, so level 7 costs 30 purple gems.
                me.strength = (World.level / 3 + 1) * 10; // price scales with level
            }
            break;
            case AV_AFTERLIFEDUDE: {
                me.monsterIDX = me.subType;
                me.subType = AVS_SWAMI;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 63;
                me.dangerLevel = 33;    // sell for blue gems
                me.strength = (World.level / 3 + 1) * 10; // price scales with level
            }
            break;
            case AV_TUTOR: {
                // strength is not set here; update passes it to showTutorial as the tutorial cue.
                me.aiState = aiAvatarTutor;
                me.subType = AVS_SHOPKEEPER;
            }
            break;
            case AV_MIMIC: {
                me.monsterIDX = me.subType;
                // The mimic takes a random look from myRandom(AVS_MAX). Its message base is 57,
                // plus a random offset in update.
                me.subType = me.myRandom(AVS_MAX);
                me.aiState = aiAvatarMimic;
                me.aiCountdown = 57;
                // Hits needed once triggered: the 16th hit in hit() defeats it.
                me.energy = 16;
                me.strength = (World.level / 3 + 1) * 2; // price scales with level
            }
            break;
            case AV_COLDNESS: {
                me.monsterIDX = me.subType;
                me.subType = AVS_COLD;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 68;
                me.dangerLevel = 32;    // sell for purple gems
                me.strength = (World.level / 3 + 1) * 4; // price scales with level
            }
            break;
            case AV_COOPREGEN: {
                me.monsterIDX = me.subType;
                me.subType = AVS_SHOPKEEPER;
                me.aiState = aiAvatarSelling;
                me.aiCountdown = 70;
                me.dangerLevel = 32;    // sell for purple gems
                me.strength = (World.level / 3 + 1) * 4; // price scales with level
            }
            break;
            case AV_RANDOM: {
                // Only the look is randomised; the state stays quest info.
                me.subType = me.myRandom(AVS_MAX);

            }
            break;

            case AV_KINGANIMATION: {
                me.subType = AVS_SOLDIER;
                me.aiState = aiAvatarIdle;
            }
            break;
        }

        // set the avatar image
        me.xOffset = avatarImages[me.subType][0];
        me.yOffset = avatarImages[me.subType][1];
        me.w = avatarImages[me.subType][2];
        me.h = avatarImages[me.subType][3];
        // Centres the avatar in a 16-pixel span: width 11 gives 11 >> 1 = 5, so x moves right by
        // 3.
        me.x += (8-(me.w>>1));

        // default, just switch 2 frames
        me.animDelay = 2;
    }

    public static final void update(Monster me, World onWorld, Player player) {
        // Off-screen avatars skip everything: no animation, no countdown, no tile write.
        if (!me.onScreen)
            return;

        // The selling, selling-done, tutor, tutor-delay and shopkeeper states decrement fireDelay
        // again, so in those states it drops by two per tick.
        if (me.fireDelay > 0)
            me.fireDelay--;


        // solidify shopkeepers
        onWorld.put(me.startX, me.startY, 10);

        if (me.animDelay > 0)
            me.animDelay--;
        else {
            me.animDelay = 8;
            // Toggles between two frames; the shopkeeper row alternates between x 285 and 297.
            if (me.xOffset == avatarImages[me.subType][0])
                me.xOffset += (avatarImages[me.subType][2]+1);
            else
                me.xOffset = avatarImages[me.subType][0];

            // The row is chosen from the player's side but only refreshed on frame swaps. For an
            // avatar at x=100 with w=11, player.x > 111 picks the base row, player.x < 84 the
            // second row, and anything between the third.
            if (player.x+8 > me.x+me.w+8) {
                me.yOffset = avatarImages[me.subType][1];
            } else {
                if (player.x+8 < me.x-8) {
                    me.yOffset = avatarImages[me.subType][1] + (me.h+1);
                } else {
                    me.yOffset = avatarImages[me.subType][1] + ((me.h+1)<<1);
                }
            }
        }

        switch (me.aiState) {
            // quest dialog, selling info instead of items (probably) and selling it more for talking
            case aiAvatarQuestInfo: {
                // "..." speech bubble when the player is close
                if (me.playerNear(player, 48, false) && (World.worldAge % 48) == 0)
                    FX.addFX(20, me.x + 1, me.y - 7, 0, onWorld);

                // Within 16 pixels the speak prompt and canBuy are set every tick. A dialog opens
                // only while the quest has targets left and the 128-tick cooldown has run out.
                if (me.playerNear(player, 16, false)) {
                    World.showSpeakMessage = true;
                    player.canBuy = true;
                    if (player.isBuying && (onWorld.getQuestTarget(me.myQuestID)>0) && me.fireDelay == 0) {
                        World.sayQuestMessage(onWorld.getQuestType(me.myQuestID), new GUIListener(player, me, onWorld) {
                            @Override
                            public void onButtonMid() {
                                myPlayer.isBuying = false;
                            }
                        });
                        me.activated = true;
                        me.fireDelay = 128;
                    }
                } else {
                    // no more targets? Player has done this quest, avatar leaves
                    if (onWorld.getQuestTarget(me.myQuestID)<=0) {
                        // Leaves only when the player is farther than 16 pixels and the quest
                        // target is 0 or less. Writing 0 replaces the tile value 10 set each tick.
                        onWorld.put(me.startX,me.startY,0);
                        me.died = true;
                    }
                }

            }
            break;

            // shop keeper, comments on the items the player can buy
            case aiAvatarShopKeeper: {
                // Greets once, the first time the player comes within 64 pixels: message 51, a
                // bubble with a random variant from 34, and a long fireDelay.
                if (!me.activated) {
                    if (me.playerNear(player, 64, false)) {
                        me.activated = true;
                        onWorld.setMessage(51,"",3);
                        // add gui bubble
                        FX.addFX(3, me.x, me.y - 18, Globals.getRandom(6) + 34, onWorld);
                        me.fireDelay = 960 + Globals.getRandom(96);
                    }
                }

                // monsterIDX mirrors player.canBuyItem, and each change adds an FX and sets
                // fireDelay to 8. canBuyItem is then reset, so 5 makes monsterIDX 5, and the next
                // tick sees 0 unless player code sets it again.
                if (player.canBuyItem != me.monsterIDX) {
                    me.monsterIDX = player.canBuyItem;
                    FX.addFX(3, me.x, me.y - 6, -1, onWorld);
                    me.fireDelay = 8;
                    player.canBuyItem = 0;
                }

                // monsterIDX is cleared once fireDelay runs out.
                if (me.fireDelay > 0)
                    me.fireDelay--;
                else
                    me.monsterIDX = 0;


            }
            break;

            // Works like quest info, but says a mimic message and moves to the triggered state.
            // update has no case for that state, so only the shared animation runs until hit()
            // defeats it.
            case aiAvatarMimic: {
                // "..." speech bubble when the player is close
                if (me.playerNear(player, 48, false) && (World.worldAge % 48) == 0)
                    FX.addFX(20, me.x + 1, me.y - 7, 0, onWorld);

                if (me.playerNear(player, 16, false)) {
                    World.showSpeakMessage = true;
                    player.canBuy = true;
                    if (player.isBuying && (onWorld.getQuestTarget(me.myQuestID)>0) && me.fireDelay == 0) {
                        World.sayMessage(me.aiCountdown + Globals.getRandom(6), player, 0, new GUIListener(player, me, onWorld) {
                            @Override
                            public void onButtonMid() {
                                myPlayer.isBuying = false;
                            }
                        });
                        me.activated = true;
                        me.fireDelay = 128;
                        me.aiState = aiAvatarMimicTriggered;
                    }
                } else {
                    // no more targets? Player has done this quest, avatar leaves
                    if (onWorld.getQuestTarget(me.myQuestID)<=0) {
                        onWorld.put(me.startX,me.startY,0);
                        me.died = true;
                    }
                }

            }
            break;

            // The bubble and canBuy are offered only on ticks where worldAge is a multiple of 48.
            case aiAvatarTutor: {
                if (me.fireDelay > 0)
                    me.fireDelay--;

                if (me.playerNear(player, 48, false)) {
                    if ((World.worldAge % 48) == 0) {
                        FX.addFX(20, me.x + 1, me.y - 7, 0, onWorld);
                        player.canBuy = true;
                    }
                }

                if (me.playerNear(player, 16+2, false)) {
                    World.showSpeakMessage = true;
                }

                // Clearing isBuying and canBuy and moving to the delay state keeps the tutorial
                // from reopening on the next tick.
                if (player.isBuying && me.playerNear(player, 16+2, false)) {
                    player.isBuying = false;
                    player.canBuy = false;

                    // done with this pair, transform to state aiAvatarTutorDelay
                    me.aiState = aiAvatarTutorDelay;
                    // show tutorial, cue set in strength
                    World.showTutorial(me.strength, new GUIListener(player, me, onWorld) {
                        @Override
                        public void onButtonMid() {
                            // After the base behaviour, a quest id other than -1 has its target
                            // set to 0.
                            super.onButtonMid();
                            // if this was the last tutorial, clear quest
                            if (myItem.myQuestID != -1) {
                                myWorld.setQuestTarget(myItem.myQuestID, 0);
                            }

                        }
                    });
                } else {
                    // Between 18 and 24 pixels, canBuy is still offered.
                    if (me.playerNear(player, 16 + 8, false)) {
                        player.canBuy = true;
                    }
                }

            }
            break;

            case aiAvatarTutorDelay: {
                // just a short delay, so we don't pop tutor windows at every level for every tutor :D
                if (me.fireDelay > 0)
                    me.fireDelay--;

                // Re-arms only once the player is beyond 32 pixels.
                if (!me.playerNear(player, 16+16, false)) {
                    me.aiState = aiAvatarTutor;
                }
            }
            break;


            case aiAvatarSelling: {
                if (me.fireDelay > 0)
                    me.fireDelay--;

                // "..." speech bubble when the player is close
                if (me.playerNear(player, 48, false) && (World.worldAge % 48) == 0)
                    FX.addFX(20, me.x + 1, me.y - 7, 0, onWorld);

                if (me.playerNear(player, 16+2, false)) {
                    World.showSpeakMessage = true;
                }

                // A purchase needs isBuying and a distance within 18 pixels; the price check
                // matches dangerLevel to a currency.
                if (player.isBuying && me.playerNear(player, 16+2, false)) {
                    // can the player pay the price?
                    if (
                            (me.dangerLevel == 31 && World.coins >= me.strength) ||
                                    (me.dangerLevel == 32 && World.purpleGems >= me.strength) ||
                                    (me.dangerLevel == 33 && World.blueGems >= me.strength)
                            ) {
                        // Switching state before the dialog means no second dialog opens until the
                        // player walks away.
                        me.aiState = aiAvatarSellingDone;
                        // The listener is built from player, me and onWorld, which the callbacks
                        // reach as myPlayer, myItem and myWorld.
                        World.askQuestion(me.aiCountdown, player, me.strength, new GUIListener(player, me, onWorld) {
                            @Override
                            public void onSelected() {
                                myPlayer.isBuying = false;

                                // Payment is taken before the effect. The switch uses the kind
                                // that init stored in monsterIDX.
                                World.handlePayment(myItem);

                                // now add the avatar
                                switch (myItem.monsterIDX) {
                                    case AV_SEWERKNIGHT:
                                        // The three warp sellers share one effect: player state 1
                                        // with countdown 8 and a two-level warp. They differ only
                                        // in the forced tileset (12, 13, 14).
                                        myPlayer.aiState = 1;
                                        myPlayer.aiCountdown = 8;
                                        World.warpAmountOfLevels = 2;
                                        World.forceTileset = 12;
                                        Audio.playSound(Audio.FX_EXIT);
                                        break;
                                    case AV_WHITEWIZARD:
                                        myPlayer.addLifePercent(100, myPlayer.x, myPlayer.y);
                                        break;
                                    case AV_GOLDYLOCKS:
                                        myPlayer.aiState = 1;
                                        myPlayer.aiCountdown = 8;
                                        World.warpAmountOfLevels = 2;
                                        World.forceTileset = 13;
                                        Audio.playSound(Audio.FX_EXIT);
                                        break;
                                    case AV_AFTERLIFEDUDE:
                                        myPlayer.addContinue(myWorld);
                                        break;
                                    case AV_WARPSELLER:
                                        myPlayer.warp(8, 50, myWorld);
                                        break;
                                    case AV_COLDNESS:
                                        myPlayer.aiState = 1;
                                        myPlayer.aiCountdown = 8;
                                        World.warpAmountOfLevels = 2;
                                        World.forceTileset = 14;
                                        Audio.playSound(Audio.FX_EXIT);
                                        break;
                                    case AV_COOPREGEN: {
                                        // Revives at most one player, checking slot 0 before slot
                                        // 1. The jingle plays whether or not anyone was revived.
                                        if (Player.playerList[0].died) {
                                            Player.playerList[0].spawnPlayer(World.playerStartX, World.playerStartY);
                                            // clear both inventory slots
                                            Player.playerList[0].clearInventoryItems(0);
                                            Player.playerList[0].clearInventoryItems(1);
                                            Player.playerList[0].life = Player.playerList[0].maxLife;
                                            Player.playerList[0].died = false;
                                            // add FX
                                            FX.addFX(12, Player.playerList[0].x + 9, Player.playerList[0].y, Player.playerList[0].playerid, myWorld);
                                        } else {
                                            if (Player.playerList[1].died) {
                                                Player.playerList[1].spawnPlayer(World.playerStartX, World.playerStartY);
                                                // clear both inventory slots
                                                Player.playerList[1].clearInventoryItems(0);
                                                Player.playerList[1].clearInventoryItems(1);
                                                Player.playerList[1].life = Player.playerList[1].maxLife;
                                                Player.playerList[1].died = false;
                                                // add FX
                                                FX.addFX(12, Player.playerList[1].x + 9, Player.playerList[1].y, Player.playerList[1].playerid, myWorld);
                                            }
                                        }
                                        Audio.playSound(Audio.FX_JINGLESECRET);
                                    }
                                        break;
                                }

                            }

                            @Override
                            public void onCancel() {
                                // close, player can interact again
                                myPlayer.isBuying = false;
                            }
                        });
                    } else {
                        // player can't afford it
                        me.aiState = aiAvatarSellingDone;
                        // A player who cannot afford it gets message aiCountdown+1 with the price,
                        // and the avatar still re-arms only after they walk away.
                        World.sayMessage(me.aiCountdown+1, player, me.strength, new GUIListener(player, me, onWorld) {
                            @Override
                            public void onButtonMid() {
                                myPlayer.isBuying = false;
                            }
                        });
                    }
                } else {
                    // Between 18 and 24 pixels, canBuy is offered.
                    if (me.playerNear(player, 16 + 8, false)) {
                        player.canBuy = true;
                    }
                }

            }
            break;

            case aiAvatarSellingDone: {
                if (me.fireDelay > 0)
                    me.fireDelay--;

                // if distance between player and shop > distance, enable buying again
                if (!me.playerNear(player, 2<<4, false)) {
                    // 2<<4 is 32 pixels.
                    me.aiState = aiAvatarSelling;
                }

            }
            break;
        }
    }

    /**
     * Only a triggered mimic takes damage. It returns true in that state whether or not the hit
     * was fatal, and false otherwise with nothing changed.
     */
    public final static boolean hit(Monster me, Bullets bb, World onWorld) {
        if (me.aiState == aiAvatarMimicTriggered) {
            me.energy--;
            if (me.energy <= 0) {
                FX.addFX(26, me.x, me.y, 0, onWorld);
                Audio.playSound(Audio.FX_MIMICLAUGH);
                // On defeat, the tile is cleared and a bullet is added at the mimic's position.
                // The quest target drops by one if the quest id is not negative.
                onWorld.put(me.startX, me.startY, 0);
                Bullets.addBullet(6, 4, 8, me.x, me.y, 1, me.x, me.y, onWorld);
                // decrease quest, it's unlocked
                if (me.myQuestID >= 0)
                    onWorld.decreaseQuestTarget(me.myQuestID);
                me.died = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the same tile value as update, without update's on-screen check.
     */
    public final static void solidify(Monster me, World onWorld) {
        // solidify shopkeepers
        onWorld.put(me.startX, me.startY, 10);
    }
}
