/*
 * Runs the static props of a dungeon room as Monster objects: furniture, chests, torches, pillars,
 * altars, teleport pads, pushable blocks and mimics. Each prop's subType indexes the properties
 * table. init runs first: it copies sprite frame, size, energy and flags from that table, places
 * the prop on a 16 px tile (startX/startY) and picks a starting aiState. update then runs each
 * frame and dispatches on aiState, writing tile codes into the World and adding light and effects.
 * hit decides whether a bullet is absorbed, ignored or destroys the prop, often by changing
 * aiState so that update finishes the work. solidify writes the footprints of large props.
 */
package com.galsaria.dungeon2free.ai;

import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.Bullets;
import com.galsaria.dungeon2free.DungeonRoom;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.World;
import com.galsaria.dungeon2free.myCanvas;
import com.galsaria.utils.Light;

/**
 * Every member is static and takes the Monster it acts on, so each prop's state lives in Monster
 * fields such as aiState, aiCountdown and fireDelay. Several of these fields are reused with a
 * meaning specific to each state.
 */
public class m_Scenery {
    /**
     * Scenery subtype ids; each value is also the row index into properties, so the table rows
     * must stay in this order.
     */
    public static final int SCENERY_TABLE = 0;
    public static final int SCENERY_TABLE2 = 1;
    public static final int SCENERY_BARRELSTANDING = 2;
    public static final int SCENERY_BARRELLYING = 3;
    public static final int SCENERY_MIDROOMPILAR = 4;
    public static final int SCENERY_MIDROOMPILARNEEDSARROW = 5;
    public static final int SCENERY_TABLESHOP = 6;
    public static final int SCENERY_SHOPSIGN = 7;
    public static final int SCENERY_TORCH = 8;
    public static final int SCENERY_TORCHFLOOR = 9;
    public static final int SCENERY_ALTAR = 10;
    public static final int SCENERY_PUSHABLE1 = 11;
    public static final int SCENERY_PUSHABLE2 = 12;
    public static final int SCENERY_BOOKCASE = 13;
    public static final int SCENERY_CHAIR1 = 14;
    public static final int SCENERY_CHAIR2 = 15;
    public static final int SCENERY_CHAIR3 = 16;
    public static final int SCENERY_MAGICCANDLE = 17;
    public static final int SCENERY_CYCLOPDEADRIGHT = 18;
    public static final int SCENERY_CYCLOPDEADLEFT = 19;
    public static final int SCENERY_VASES = 20;
    public static final int SCENERY_VASES2 = 21;
    public static final int SCENERY_FLAMEPILAR = 22;
    public static final int SCENERY_TELEPORT = 23;
    public static final int SCENERY_TREASURECHEST = 24;
    public static final int SCENERY_MAGICALTAR = 25;
    public static final int SCENERY_MIMIC = 26;
    public static final int SCENERY_FLAMEBLOCK = 27;
    public static final int SCENERY_WALLBLOCK = 28;
    public static final int SCENERY_BIGASSHAMMER = 29;
    public static final int SCENERY_BIGSTATUE = 30;
    public static final int SCENERY_HEALTHCHEST = 31;
    public static final int SCENERY_XPCHEST = 32;
    public static final int SCENERY_MAGICCHEST = 33;
    public static final int SCENERY_AFTERLIFECHEST = 34;
    public static final int SCENERY_BIGSKULLSTATUE = 35;
    public static final int SCENERY_CARDCHEST = 36;

    /**
     * aiState values; the numbers have gaps and are only ever compared for equality, so only their
     * distinctness matters.
     */
    public static final int aiIdle = 0;
    public static final int aiFlamePilar = 1;
    public static final int aiTableCandle = 2;
    public static final int aiTorch = 4;
    public static final int aiAltar = 20;
    public static final int aiMagicAltar = 25;
    public static final int aiPushable = 50;
    public static final int aiPushableSliding = 51;
    public static final int aiPushableVanished = 52;
    public static final int aiFlamePilarRotate = 53;
    public static final int aiTeleport = 54;
    public static final int aiTeleportOff = 55;
    public static final int aiMimic = 56;
    public static final int aiMimicTriggered = 57;
    public static final int aiCandleON = 31;
    public static final int aiCandleOff = 30;
    public static final int aiWallBlock = 58;
    public static final int aiDied = 999;

    /**
     * Column indexes into each properties row.
     */
    public static final int propFrameX = 0;
    public static final int propFrameY = 1;
    public static final int propW = 2;
    public static final int propH = 3;
    public static final int propSmashable = 4;
    public static final int propEnergy = 5;
    public static final int propPushable=6;



    /**
     * Subtypes offered for random placement; SCENERY_VASES and SCENERY_VASES2 each appear twice.
     */
    public static final int[] placableAtRandom=new int[]{
            SCENERY_TABLE,
            SCENERY_TABLE2,
            SCENERY_BARRELLYING,
            SCENERY_BARRELSTANDING,
            SCENERY_BOOKCASE,
            SCENERY_CHAIR1,
            SCENERY_CHAIR2,
            SCENERY_CHAIR3,
            SCENERY_VASES,
            SCENERY_VASES2,
            SCENERY_VASES,
            SCENERY_VASES2,
            SCENERY_TREASURECHEST,
    };

    /**
     * A pushable value of 1 sends init to aiPushable. For pushables, energy is the hit points that
     * bullets wear down. For other smashable props it is the minimum bullet energy that destroys
     * them in one hit, e.g. a chair (2) or a bookcase (8).
     */
    private static final int[][] properties = { //frame x, frame y, w, h, smashable,energy,pushable
            {0, 50, 19, 14, 1, 5, 1}, //table 0
            {20, 50, 19, 14, 1, 5,1}, //table2 1
            {80, 48, 13, 16, 1, 5,0}, //barrel standing 2
            {94, 50, 13, 14, 1, 5,1}, // barrel lying 3
            {429, 0, 16, 32, 1, 256,0}, //"midroompilar"  4
            {429, 32, 16, 32, 1, 128,0}, //"midroompilar arrow"   5
            {331, 86, 32, 18, 0, 32,0}, //shoptable 6
            {364, 90, 40, 12, 0, 99,0}, //shopsign 7
            {0, 30, 5, 8, 0, 99,0}, //torch 8
            {113, 44, 8, 5, 0, 99,0}, //torchfloor 9
            {372, 0, 38, 41, 0, 99,0}, //ALTAR 10
            {463, 0, 16, 20, 1, 360,1}, //pushable 11
            {463, 21, 16, 20, 1, 360,1}, //pushable 12
            {331, 105, 18, 18, 1, 8,0}, //bookcase 13
            {350, 105, 8, 13, 1, 2,0}, //chair1 14
            {359, 105, 8, 13, 1, 2,0}, //chair2 15
            {368, 105, 8, 13, 1, 2,0}, //chair3 16
            {446, 35, 9, 17, 1, 8,0}, //magic candle 17
            {430, 63, 18, 13, 1, 16,0}, //dead cyclop right 18
            {430, 76, 18, 13, 1, 16,0}, //dead cyclop left 19
            {377, 103, 16, 16, 1, 2,0}, //vases 20
            {401, 137, 16, 16, 1, 2,0}, //vases2 21
            {310, 96, 16, 31, 0, 31,0}, //flamepilar 22
            {219, 30, 16, 12, 0, 99,0}, //teleport 23
            {422, 212, 15, 14, 1, 120,1}, //treasure chest 24
            {448, 250, 34, 64, 0, 99,0}, //magic altar 25
            {422, 212, 15, 14, 1, 120,0}, //mimic 26
            {446, 53, 16, 16, 1, 120,1}, //flameblock 27
            {218, 0, 1, 2, 0, 16,0}, //wallBlock invisible 28
            {125, 372, 32, 60, 0, 0,0}, //big hammer 29
            {156, 363, 51, 69, 0, 0,0}, //big statue 30
            {495, 212, 15, 14, 1, 120,1}, //hp chest 31
            {495, 227, 15, 14, 1, 120,1}, //xp chest 32
            {495, 152, 16, 14, 1, 120,1}, //magic chest 33
            {495, 167, 16, 14, 1, 120,1}, //afterlife chest 34
            {92, 442, 78, 70, 0, 0,0}, //big skull statue 35
            {495, 100, 16, 12, 1, 120,1}, //card chest 36
    };

    


    /**
     * initialize the scenery: set pushable, frame, size, energy and the starting ai state
     */
    public static final void init(Monster m, DungeonRoom room){
        m.isDangerous=false;
        // Tile coordinates are pixel position divided by 16, e.g. x 168 gives tile column 10; the
        // per-subtype pixel nudges below may follow.
        m.startX = m.x >> 4;
        m.startY = m.y >> 4;
        m.aiState = aiIdle;
        m.dangerLevel=0;
        m.fireDelay=0;
        // Read before PUSHABLE1 may become PUSHABLE2; both rows are pushable, so the flag is the
        // same either way.
        if (properties[m.subType][propPushable] == 1){
            m.isPushable=true;
        }else{
            m.isPushable=false;
        }

        // Adds myRandom(2) to the id, choosing between the two stone-block rows 11 and 12.
        if (m.subType==SCENERY_PUSHABLE1){
            m.subType+=m.myRandom(2);
        }


        // Frame, size and energy come from the possibly changed subType.
        m.xOffset = properties[m.subType][propFrameX];
        m.yOffset = properties[m.subType][propFrameY];
        m.w = properties[m.subType][propW];
        m.h = properties[m.subType][propH];
        m.energy=properties[m.subType][propEnergy];

        // Smashable props start activated, which makes update write tile code 10 at their tile
        // each frame unless they are pushable.
        if (properties[m.subType][propSmashable] == 1) {
            m.canBeSmashed = true;
            m.activated=true;
            m.dangerLevel=1;
        } else {
            m.canBeSmashed = false;
            m.activated=false;
        }
        m.activatedDelay=0;
        switch (m.subType) {
            case SCENERY_CARDCHEST:
                // The card chest keeps the index from World.spawnHeroCard for initCardCollector
                // when opened; a negative index removes the chest at once.
                m.monsterIDX=World.spawnHeroCard();
                if (m.monsterIDX<0) m.died=true;
                break;

            case SCENERY_BIGSKULLSTATUE:
                // Lifts the tall sprite so its bottom edge sits 13 px below the placed y. Because
                // + binds before >>, startY is (y + h) >> 4, the row of that bottom edge. With h
                // 70 and a placed y of 160, y becomes 103 and startY is (103 + 70) >> 4 = 10.
                m.y-=(m.h-13);
                m.startY = m.y + m.h>>4;
            break;


            case SCENERY_AFTERLIFECHEST:
                // This chest is removed when player one has used more than three continues.
                if(Player.playerList[0].continueCount>3){
                    m.died=true;
                }
                break;

            case SCENERY_MAGICCHEST:
                // Same pattern as the card chest; the index is later passed to initUnlock.
                m.monsterIDX= World.spawnMagicUnlock();
                if (m.monsterIDX<0) m.died=true;
                break;

            case SCENERY_BIGASSHAMMER:
                // Same bottom alignment as the skull statue, with the sprite also shifted 9 px
                // left.
                m.x-=9;
                m.y-=m.h-13;
                m.startY = m.y + m.h>>4;
                break;
            case SCENERY_BIGSTATUE:
                m.x-=9;
                m.y-=m.h-13;
                m.depth=-24;
                m.startY = m.y + m.h>>4;
                Globals.debug("....bigstatue added");
                break;
            case SCENERY_BOOKCASE:
                m.y-=5;
                break;


            case SCENERY_CHAIR1:
                m.x+=4;
                break;
            case SCENERY_CHAIR2:
                m.x+=4;
                break;
            case SCENERY_CHAIR3:
                m.x+=4;
                break;

            case SCENERY_MAGICCANDLE:
                m.x+=4;
                m.y-=8;
                m.aiState=aiCandleOff;
                break;


            case SCENERY_TREASURECHEST:
                // monsterIDX -1 tells hit to roll random contents. Adding 15 to yOffset picks the
                // alternate sprite row when getRandom(100) exceeds 50.
                m.monsterIDX=-1;
                if (Globals.getRandom(100)>50) m.yOffset+=15;
                break;


            case SCENERY_MIMIC:
                // The mimic uses the same frame as the treasure chest (rows 24 and 26 match). It
                // starts inactive, so its idle puffs in update begin only after it has been hit.
                if (Globals.getRandom(100)>50) m.yOffset+=15;
                m.aiCountdown=Globals.getRandom(64);
                m.aiState=aiMimic;
                m.activated=false;
                break;

            case SCENERY_WALLBLOCK:
                m.aiState=aiWallBlock;
                break;

            case SCENERY_FLAMEBLOCK:
                // Overridden at the end of init: the flame block row is pushable, so it ends in
                // aiPushable, which adds its flame.
                m.aiState=aiCandleON;
                break;

            case SCENERY_TELEPORT:
                m.depth=32;
                m.aiState=aiTeleport;
                m.activated=true;
                m.fireDelay=0;
                break;

            case SCENERY_MAGICALTAR:
                m.x-=2;
                m.y-=32;
                m.aiState=aiMagicAltar;
                // aiCountdown 48 is the number of qualifying hits on the altar's base needed to
                // open it.
                m.aiCountdown=48;
                m.fireDelay=0;
                break;

            case SCENERY_TABLE:
                m.y-=1;
                break;

            case SCENERY_TABLE2:
                m.y-=1;
                break;

            case SCENERY_BARRELSTANDING:
                m.y-=1;
                m.x+=4;
                break;

            case SCENERY_BARRELLYING:
                m.y+=m.myRandom(2);
                m.x+=4;
                break;


            case SCENERY_FLAMEPILAR:
                // The cycle starts with 64 updates left of a 128-update countdown; movementDelay
                // selects which pair of directions fires.
                m.aiState=aiFlamePilarRotate;
                m.aiCountdown=64;
                m.movementDelay=0;
                m.activated=true;
                m.startY = m.y + m.h >>4;
                break;

            case SCENERY_MIDROOMPILARNEEDSARROW:
                // A raised pillar is in aiFlamePilar, so update runs that case for it.
                // For the arrow variant, aiIdle is the lowered state.
                m.aiState=aiFlamePilar;
                // ySpeedIncrease is reused as a lowered-time factor: hit sets aiCountdown to it <<
                // 5. A 20 by 12 room gives (20 + 12) >> 2 = 8, so the pillar stays down for 256
                // updates.
                m.ySpeedIncrease=room.w + room.h >>2;
                // Parsed as (y + h - 4) >> 4: the tile row of a point 4 px above the sprite's
                // bottom.
                m.startY = m.y + m.h-4>>4;
                break;

            case SCENERY_MIDROOMPILAR:
                m.y-=16;
                m.aiState=aiFlamePilar;
                break;

            case SCENERY_SHOPSIGN:
                // The shop sign reuses the pillar's flame-and-light state.
                m.aiState=aiFlamePilar;
                break;

            case SCENERY_TABLESHOP:
                m.y-=5;
                m.aiState=aiTableCandle;
                break;

            case SCENERY_TORCH:
                m.x+=4;
                m.aiState=aiTorch;
                break;

            case SCENERY_TORCHFLOOR:
                m.x+=4;
                m.aiState=aiTorch;
                break;

            case SCENERY_ALTAR:
                m.x-=2;
                m.y-=7;
                m.aiState=aiAltar;
                break;

            case SCENERY_PUSHABLE1:
                // The origin is kept for the respawn after a quest block is smashed. The
                // tile-valued target is replaced with pixel values on the first aiPushable update.
                m.targetX=m.startX;
                m.targetY=m.startY;
                m.originX=m.startX;
                m.originY=m.startY;
                // Matches the -5 px offset that aiPushable applies when snapping; a finished slide
                // undoes it with +5.
                m.y-=5;
                break;

            case SCENERY_PUSHABLE2:
                m.targetX=m.startX;
                m.targetY=m.startY;
                m.originX=m.startX;
                m.originY=m.startY;
                m.y-=5;
                break;

        }

        // Applied last, so each pushable row ends in aiPushable whatever state its case chose; the
        // mimic row is not pushable and keeps aiMimic.
        if (m.isPushable){
            m.aiState=aiPushable;
        }
    }


    /**
     * update scenery
     */
    public static final void update(Monster m, World world, Player player) {

        // Off-screen props freeze except on desktop builds, where they keep running.
        if (!m.onScreen) if (!Globals.isDesktop) return;

        // While the hit delay runs, nothing below happens, including the clearing of
        // hitFlashCounter.
        if (m.hitDelay > 0) {
            return;
        }

        // Cleared each update, so the mimic's hitFlashCounter guard in hit only blocks further
        // bullets within one update.
        m.hitFlashCounter=0;

        // hit only sets aiDied; removal and sound happen here on the next update. A mimic is kept
        // alive and switched to aiMimicTriggered, which runs on the update after.
        if (m.aiState==aiDied){
            m.died=true;
            if (m.subType==SCENERY_VASES || m.subType==SCENERY_VASES2) Audio.playSoundPitched(Audio.FX_VASESMASH);
            else
            if (m.subType==SCENERY_PUSHABLE1 || m.subType==SCENERY_PUSHABLE2) Audio.playSoundPitched(Audio.FX_DEBRISTONES);
            else
            if (m.subType==SCENERY_MIMIC) {
                m.aiState=aiMimicTriggered;
                m.died=false;
            }else
            Audio.playSoundPitched(Audio.FX_WOODDEBRI);
            return;
        }

        // Activated, non-pushable props write code 10 at their tile every update, the same code
        // solidify writes; pushables write their own tile in aiPushable.
        if (m.activated) {
            if (!m.isPushable) {
                world.put(m.startX, m.startY, 10);
            }
        }


        // Per-subtype glow, offset by the camera position; it is added before the state logic, so
        // states that return early still light up.
        switch (m.subType) {
            case SCENERY_BIGSTATUE:
            case SCENERY_BIGASSHAMMER:
                Light.addLight(m.x + 24 - World.offsetX, m.y + 32 - World.offsetY, 64, 0, 0.12f, 0.32f, 0.82f, 1.0f);
                break;

            case SCENERY_BIGSKULLSTATUE:
                Light.addLight(m.x + 40 - World.offsetX, m.y + 32 - World.offsetY, 64, 0, 0.12f, 0.32f, 0.82f, 1.0f);
                break;


            case SCENERY_HEALTHCHEST:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 0.99f, 0.04f,0.172f, 1.0f);
                break;

            case SCENERY_MAGICCHEST:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 0.020f, 1.0f,0.086f, 1.0f);
                break;

            case SCENERY_XPCHEST:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 0.172f, 0.02f,0.99f, 1.0f);
                break;

            case SCENERY_CARDCHEST:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 0.99f, 0.692f,0.02f, 1.0f);
                break;

            case SCENERY_AFTERLIFECHEST:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 0.99f, 0.02f,0.692f, 1.0f);
                break;

            case SCENERY_TREASURECHEST:
            case SCENERY_MIMIC:
                Light.addLight(m.x + 7 - World.offsetX, m.y + 7 - World.offsetY, 18, 5, 1.0f, 0.92f, 0.54f, 1.0f);
                break;
        }


        switch (m.aiState) {

            case aiIdle:
                // a lowered arrow pillar rises again once its countdown runs out
                if (m.subType==SCENERY_MIDROOMPILARNEEDSARROW){
                    // The arrow pillar is smashable and therefore activated, so this 0 replaces
                    // the 10 written above in the same update for as long as the pillar is
                    // lowered.
                    world.put(m.startX, m.startY, 0);
                    if (m.aiCountdown>0){
                        m.aiCountdown--;
                    }else{
                        // Rising sets the quest target back to 1, undoing the 0 that hit set when
                        // an arrow lowered the pillar.
                        m.aiState=aiFlamePilar;
                        world.setQuestTarget(m.myQuestID,1);
                        if (m.subType==SCENERY_MIDROOMPILARNEEDSARROW) Audio.playSound(Audio.FX_SPIKE);
                    }
                }
                break;

            case aiWallBlock:
                // One-shot: writes render tile 95 and world code 6, then idles; after that, only a
                // power type 1 bullet in hit affects it.
                world.putRendermap(m.startX, m.startY, 95);
                world.put(m.startX, m.startY, 6);

                m.aiState=aiIdle;
                break;

            case aiFlamePilar:
                // fireDelay counts down before the test and is reset to 3, so flame effects spawn
                // every third on-screen update.
                if (m.fireDelay > 0) {
                    m.fireDelay--;
                }

                // worldAge % 4 jitters the flame between x - 2 and x + 1.
                int flmX=m.x-2+(World.worldAge%4);
                int flmY=m.y;
                if (m.onScreen) {

                    if (m.fireDelay == 0) {
                        FX.addFX(0, m.x+3 + (World.worldAge % 4), m.y, m.h, world);
                        m.fireDelay = 3;
                    }

                    Light.addLight(flmX - World.offsetX, flmY - World.offsetY, 16, 4, 0.99f, 0.866f, 0.172f, 1.0f);
                    Light.addLight(flmX - World.offsetX, flmY - World.offsetY, 96, 5, 0.968f, 0.635f, 0.05f, 1.0f);
                }
                break;

            case aiTorch:
                // A wall torch is removed once the tile it hangs on is no longer solid; floor
                // torches skip this test.
                if (!world.isSolid(m.startX, m.startY) && m.subType==SCENERY_TORCH) {
                    m.died=true;
                }
                if (m.fireDelay > 0) {
                    m.fireDelay--;
                }

                if (m.onScreen) {
                    if (m.fireDelay == 0) {
                        FX.addFX(0, m.x - 2 + (World.worldAge % 4), m.y - 6, 0, world);
                        // Above 50 fps flames spawn every third update; otherwise they spawn every
                        // sixth.
                        if (Render.myFramerate>50){
                            m.fireDelay = 3;
                        }else{
                            m.fireDelay = 6;
                        }
                    }
                    flmX=m.x-2+(m.myRandom(4));
                    flmY=m.y;
                    Light.addLight(flmX - World.offsetX, flmY - World.offsetY, 16, 4, 0.99f, 0.866f, 0.172f, 1.0f);
                    Light.addLight(flmX - World.offsetX, flmY - World.offsetY, 96, 5, 0.968f, 0.635f, 0.05f, 1.0f);
                }

                break;

            case aiTableCandle:


                // Writes 10 at the tile right of startX; the shop table is 32 px, two tiles wide.
                world.put(m.startX + 1, m.startY, 10);

                flmX=m.x + 4 - World.offsetX;
                flmY=m.y + 2 - World.offsetY;
                // The light radius flickers between 64 and 71 with worldAge % 8.
                Light.addLight(flmX, flmY, (World.worldAge % 8) + 64, 5, 1.0f, 0.91f, 0.125f, 1.0f);
                break;

            case aiPushable:
                // Re-snaps to the grid every update: pixel x is startX * 16 and y is startY * 16 -
                // 5, so tile (4, 6) gives (64, 91).
                m.x = (m.startX << 4);
                m.y = (m.startY << 4) - 5;
                m.targetX = m.x;
                m.targetY = m.y;
                world.put(m.startX, m.startY, 10);
                boolean isNear=false;
                // Overlap test between the player's body box and the block's box, widened by a few
                // pixels on each side.
                if ((player.x + 14 >= (m.x - 2) && player.x + 4 < (m.x + m.w + 4)) && (player.y + 18 >= (m.y - 2) && player.y + 10 < (m.y + m.h + 4))) {
                    if (player.isPushing) {
                        player.canPushSomething=true;
                        // tall blocks can only be pushed by avatars 1 and 6
                        if (m.h>16 && player.avatarid!=1 && player.avatarid!=6) {
                            if (player.pushingCount>28) {
                                player.pushingCount=28;
                                FX.addFX(3, -999, player.playerid, 22, world);
                            }
                        }else
                            isNear = true;
                    }
                }

                if (isNear) {
                    // Direction codes are 0 up, 1 right, 2 down and 3 left, as the target offsets
                    // below show. Each push frame toward a free neighbour tile adds 1 to fireDelay
                    // and stores the direction in ySpeedIncrease. A diagonal push can add 2 in one
                    // update.
                    if ((player.x>=m.x) && (player.myDirection == 3) && (player.xSpeed < 0)) {
                        if (!world.isSolid(m.startX - 1, m.startY)) {
                            m.fireDelay++;
                            m.ySpeedIncrease=player.myDirection;
                        }
                    } else
                    if ((player.x<m.x) && (player.myDirection == 1) && (player.xSpeed > 0)) {
                        if (!world.isSolid(m.startX + 1, m.startY)) {
                            m.fireDelay++;
                            m.ySpeedIncrease=player.myDirection;
                        }
                    }

                    if ((player.y>=m.y) && (player.myDirection == 0) && (player.ySpeed < 0)) {
                        if (!world.isSolid(m.startX , m.startY-1)) {
                            m.fireDelay++;
                            m.ySpeedIncrease=player.myDirection;
                        }
                    } else
                    if ((player.y<m.y) && (player.myDirection == 2) && (player.ySpeed > 0)) {
                        if (!world.isSolid(m.startX , m.startY+1)) {
                            m.fireDelay++;
                            m.ySpeedIncrease=player.myDirection;
                        }
                    }





                    // 16 accumulated push frames start a one-tile slide. When the player is not
                    // pushing, fireDelay drains by 1 per update, so pauses undo the progress.
                    if (m.fireDelay >= 16) {
                        m.fireDelay = 0;
                        switch (m.ySpeedIncrease) {
                            case 0:
                                m.targetY =m.y-16;
                                break;
                            case 1:
                                m.targetX=m.x+16;
                                break;
                            case 2:
                                m.targetY=m.y+16;
                                break;
                            case 3:
                                m.targetX=m.x-16;
                                break;

                        }

                        m.aiState=aiPushableSliding;
                        Audio.playSoundPitched(Audio.FX_PUSHSTONE);
                        // Writes 1 at the tile being left; the new tile gets 10 from aiPushable
                        // once the slide ends.
                        world.put(m.startX, m.startY, 1);
                        // Checked at the old tile. Pushing a block off render tile 105 raises the
                        // quest target, and arriving on one lowers it, so the target counts the
                        // blocks still off their marks. Without a quest id, message 27 is shown
                        // instead.
                        if (world.getTileRenderMap(m.startX, m.startY)==105){  //questpoint
                            if (m.myQuestID==-1){
                                world.setMessage(27,"");
                            }else{
                                world.increaseQuestTarget(m.myQuestID);

                                world.setMessage(19,"");
                                Globals.debug(".....m_Scenery:Quest_triggered ("+world.getQuestTarget(m.myQuestID)+")");
                            }
                        }


                    }
                }else{
                    if (m.fireDelay>0){
                        m.fireDelay--;
                    }
                }

                // The flame block emits its flame on every update while it rests.
                if (m.subType==SCENERY_FLAMEBLOCK){
                    Monster.addFlame(m,world);
                }

                break;

            case aiPushableSliding:
                // Eases toward the target: the step is half the remaining distance, clamped to 4
                // px, and the position snaps once within 1 px. A 16 px push moves 4, 4, 4, 2 and
                // 1, then snaps, taking six updates.
                m.ySpeed = m.targetY-m.y;
                m.ySpeed >>=1;
                if (m.ySpeed < -4) m.ySpeed = -4;
                else if (m.ySpeed > 4) m.ySpeed = 4;
                m.y += m.ySpeed;
                if (m.y > m.targetY - 2 && m.y < m.targetY + 2) m.y = m.targetY;

                m.xSpeed =m.targetX-m.x;
                m.xSpeed >>=1;
                if (m.xSpeed < -4) m.xSpeed = -4;
                else if (m.xSpeed > 4) m.xSpeed = 4;
                m.x += m.xSpeed;
                if (m.x > m.targetX - 2 && m.x < m.targetX + 2) m.x = m.targetX;


                if ((m.x==m.targetX)&&(m.y==m.targetY)){
                    m.aiState=aiPushable;
                    // Converts back to tiles; the +5 undoes the snap offset, e.g. targetY 91 gives
                    // 96 >> 4 = 6. targetX/targetY hold tile values until aiPushable rewrites them
                    // in pixels.
                    m.startX=m.targetX>>4;
                    m.startY=(m.targetY+5)>>4;
                    m.targetX=m.startX;
                    m.targetY=m.startY;
                    // Landing on a quest tile lowers the quest target again.
                    if (world.getTileRenderMap(m.startX, m.startY) == 105) {  //questpoint
                        if (m.myQuestID != -1) {
                            world.decreaseQuestTarget(m.myQuestID);
                            world.setMessage(19,"");
                            Globals.debug(".....m_Scenery:Quest_triggered ("+world.getQuestTarget(m.myQuestID)+")");
                        }
                    }
                }

                break;

            case aiPushableVanished:
                // hidden after being smashed, then respawns at its origin
                m.visible=false;
                // Counts down the 200 updates set in hit, then the block reappears at its origin
                // tile with energy 200.
                if (m.aiCountdown>0){
                    m.aiCountdown--;
                    break;
                }
                m.visible=true;
                m.startX=m.originX;
                m.startY=m.originY;
                m.aiState=aiPushable;
                m.fireDelay=0;
                m.x=(m.startX<<4);
                m.y=(m.startY<<4)-5;
                m.energy=200;
                FX.addFX(12, m.x+8, m.y+m.h-24, -1, world);
                break;


            case aiFlamePilarRotate:

                // After the countdown the firing mode flips and the count restarts at 128, so the
                // mode changes every 129 updates; the first flip comes after 65.
                if (m.aiCountdown>0){
                    m.aiCountdown--;
                }else{
                    m.movementDelay=1-m.movementDelay;
                    m.aiCountdown=128;
                }

                if (m.fireDelay > 0) {
                    m.fireDelay--;
                }
                if (m.onScreen){
                    if (m.fireDelay==0){
                        // Mode 1 shoots left and right from the pillar's middle height; mode 0
                        // shoots down and up. With fireDelay 2, a pair goes out every third
                        // on-screen update.
                        switch(m.movementDelay){
                            case 1:
                                Bullets.addBullet(6, 8,4, m.x-4, m.y+21, 0,m.x-48,m.y+19+m.myRandom(4),world);
                                Bullets.addBullet(6, 8,4, m.x+16, m.y+21, 0,m.x+63,m.y+19+m.myRandom(4),world);
                                break;
                            case 0:
                                Bullets.addBullet(6, 8,4, m.x+4, m.y+24, 0,m.x+3+m.myRandom(3),m.y+m.h-3,world);
                                Bullets.addBullet(6, 8,4, m.x + 4, m.y+8, 0,m.x+3+m.myRandom(3),m.y-23,world);
                                break;
                        }
                        m.fireDelay=2;
                        World.doFlamerSound=true;
                    }

                }

                break;

            case aiTeleport:
                FX.addFX(6,  m.x, m.y, 2, world);
                FX.addFX(6,  m.x, m.y, 3, world);
                // A pad with either target coordinate at 0 has no destination: it shows its effect
                // but returns before writing tile code 3.
                if (m.targetX==0 || m.targetY==0){
                    return;
                }
                world.put(m.startX,m.startY,3);

                isNear=true;
                // Player one counts as on the pad while their body box overlaps the pad's frame.
                if ((Player.playerList[0].x + 14 >= (m.x) && Player.playerList[0].x + 6 < (m.x + m.w)) && (Player.playerList[0].y + 18 >= (m.y) && Player.playerList[0].y + 10 < (m.y + m.h))) {
                    isNear=true;
                }else{
                    isNear=false;
                }
                boolean player2IsNear=false;
                // In co-op both players must be on the pad, but a dead partner counts as present.
                // Outside co-op, or while an animation plays, only player one matters.
                if (World.gameType==2 && myCanvas.GameState!=myCanvas.INANIMATION) {
                    if ((Player.playerList[1].x + 14 >= (m.x) && Player.playerList[1].x + 6 < (m.x + m.w)) && (Player.playerList[1].y + 18 >= (m.y) && Player.playerList[1].y + 10 < (m.y + m.h))) {
                        player2IsNear = true;
                    }
                    if(Player.playerList[1].died && !Player.playerList[0].died){
                        player2IsNear=true;
                    }
                    if (!isNear && Player.playerList[0].died){
                        isNear=true;
                    }
                }else{
                    player2IsNear=true;
                }

                // If anyone required is off the pad, the charge resets and the idle frame (yOffset
                // 30) is shown.
                if (!isNear || !player2IsNear){
                    m.yOffset=30;
                    m.fireDelay=0;
                    return;
                }


                // A player who arrived by teleport still has didTeleport set, so the pad switches
                // to aiTeleportOff instead of charging again.
                if (!Player.playerList[0].didTeleport && (World.gameType!=2 || !Player.playerList[1].didTeleport)) {
                    m.yOffset=30+28;
                    Light.addLight(m.x + 8 - World.offsetX, m.y + 2 - World.offsetY, 24, 5, 0f, 0.6f, 1.0f, 0.4f);
                    m.fireDelay++;
                    // After 33 updates of charge on the pad, each living player is moved.
                    if (m.fireDelay > 32) {
                        if (!Player.playerList[0].died){
                            // spawnPlayer receives the negated target minus 4 on each axis, e.g.
                            // target (200, 120) gives (-196, -116).
                            Player.playerList[0].spawnPlayer(-(m.targetX - 4), -(m.targetY - 4));
                            Player.playerList[0].didTeleport = true;
                            FX.addFX(12, Player.playerList[0].x+8, Player.playerList[0].y, -1, world);
                            Player.playerList[0].xSpeed=0;
                            Player.playerList[0].ySpeed=0;
                        }
                        if (World.gameType==2){
                            if (!Player.playerList[1].died){
                                Player.playerList[1].spawnPlayer(-(m.targetX - 4), -(m.targetY - 4));
                                Player.playerList[1].didTeleport = true;
                                FX.addFX(12, Player.playerList[1].x+8, Player.playerList[1].y, -1, world);
                                Player.playerList[1].xSpeed=0;
                                Player.playerList[1].ySpeed=0;
                            }
                        }
                        m.fireDelay = 0;
                        Audio.playSound(Audio.FX_TELEPORT);
                    }
                }else{
                    // The camera is handed to this pad while it switches off.
                    m.aiState=aiTeleportOff;
                    world.setCameraTakeOver(m.x,m.y,48);
                }

                return;

            case aiTeleportOff:
                FX.addFX(6,  m.x, m.y, 2, world);
                FX.addFX(6,  m.x, m.y, 3, world);

                world.put(m.startX,m.startY,3);
                isNear=true;
                if ((Player.playerList[0].x + 14 >= (m.x) && Player.playerList[0].x + 6 < (m.x + m.w)) && (Player.playerList[0].y + 18 >= (m.y) && Player.playerList[0].y + 10 < (m.y + m.h))) {
                    isNear=true;
                }else{
                    isNear=false;
                }
                player2IsNear=false;
                if (World.gameType==2) {
                    if ((Player.playerList[1].x + 14 >= (m.x) && Player.playerList[1].x + 6 < (m.x + m.w)) && (Player.playerList[1].y + 18 >= (m.y) && Player.playerList[1].y + 10 < (m.y + m.h))) {
                        player2IsNear = true;
                    }
                    if(Player.playerList[1].died && !Player.playerList[0].died){
                        player2IsNear=false;
                    }
                    if (!isNear && Player.playerList[0].died){
                        isNear=false;
                    }
                }


                // The pad re-arms only when no counted player stands on it; both players'
                // didTeleport flags are then cleared.
                if (!isNear && !player2IsNear){
                    Player.playerList[0].didTeleport=false;
                    Player.playerList[1].didTeleport=false;
                    m.aiState=aiTeleport;
                }

                return;

            case aiMagicAltar:
                if (!m.onScreen) return;

                if (!m.activated){
                    Light.addLight(m.x + 15 - World.offsetX, m.y + 32 - World.offsetY, 64, 0, 0.12f, 0.32f, 0.82f, 1.0f);
                    Light.addLight(m.x + 16 - World.offsetX, m.y + 9 - World.offsetY, 32, 0, 0f, 0.3f, 1.0f, 1.0f);
                    // fireDelay 0 plays the burst once, and 999 then holds it off. hit resets
                    // fireDelay to 0, so each counted hit replays the burst.
                    if (m.fireDelay==0){
                        int fxCount = 4;
                        while (--fxCount >= 0) {
                            FX.addFX(22, m.x, m.y, Globals.getRandomForcedUnseeded(2), world);
                            FX.addFX(5, m.x+m.myRandom(m.w), m.y+m.myRandom(m.h), 2, null);
                        }
                        m.fireDelay=999;
                    }

                    // big bullets hitting the base count aiCountdown down until the altar opens
                    if (m.aiCountdown<=0){
                        m.activated=true;
                        m.aiCountdown=64;
                        // yOffset 314 is the frame just below the closed one: 250 plus the 64 px
                        // height.
                        m.yOffset=314;
                        // If this lowers the quest target to 0 or less, the player is given item
                        // 0.
                        if (m.myQuestID != -1) {
                            world.decreaseQuestTarget(m.myQuestID);
                            if (world.getQuestTarget(m.myQuestID)<=0) {
                                player.giveItem(0, m.x, m.y,world);
                            }
                        }
                        World.worldShake=16;
                        Audio.playSoundPitched(Audio.FX_EXPLODE2);
                        Audio.playSoundPitched(Audio.FX_DEBRISTONES);
                    }else if (m.playerNear(player,(m.w>>1)+2,false) && m.fireDelay==0 && !player.hasItem(2, false)){
                        m.fireDelay=256;
                        FX.addFX(3, -999, player.playerid, 18, world);
                    }
                    FX.addFX(16, m.x+m.myRandom(m.w)-8, m.y+2+m.myRandom(m.h), 1, world);
                }else if (m.aiCountdown>0){
                    // After opening, 64 updates of debris follow, with the spawn height moving
                    // from y - 1 down to y + 62.
                    m.aiCountdown--;
                    FX.addFX(2, m.x+m.myRandom(m.w)-8, m.y+62-m.aiCountdown, 3, world);
                    FX.addFX(2, m.x+m.myRandom(m.w)-8, m.y+2+m.myRandom(m.h), 5, world);
                    FX.addFX(16, m.x+m.myRandom(m.w)-8, m.y+2+m.myRandom(m.h), 1, world);
                }
                break;

            case aiCandleOff:
                world.put(m.startX, m.startY, 0);
                // A candle without a quest id lights itself on its first update; a quest candle
                // waits for a power type 1 bullet in hit.
                if (m.myQuestID==-1){
                    // Grows the sprite 3 px upward while keeping its bottom edge fixed, and syncs
                    // floatY, which is y in sixteenths.
                    m.yOffset -= 3;
                    m.h += 3;
                    m.y -= 3;
                    m.floatY = m.y << 4;
                    m.aiState=aiCandleON;
                    m.aiCountdown=16;
                }
                break;

            case aiCandleON:
                world.put(m.startX, m.startY, 0);
                Monster.addFlame(m,world);
                // Only the update on which aiCountdown reaches 0 lowers the quest target, 16
                // updates after lighting, so each candle counts once.
                if (m.aiCountdown>0){
                    m.aiCountdown--;
                    if (m.aiCountdown==0 && m.myQuestID>=0){
                        world.decreaseQuestTarget(m.myQuestID);
                    }
                }
                break;

            case aiAltar:
                if (m.activated){
                    flmX=m.x + 10 - World.offsetX;
                    flmY=m.y + 18 - World.offsetY;
                    Light.addLight(flmX, flmY, 32, 4, 1.0f, 0.6f, 0.00f, 1.0f);
                    Light.addLight(flmX, flmY, 96, 5, 1.0f, 0.6f, 0.00f, 1.0f);
                    Globals.debug("alter is active!");

                    if (m.aiCountdown>0){
                        m.aiCountdown--;
                    }else{
                        // targetY is in sixteenths of a pixel, with (y + 18) << 4 as its floor,
                        // e.g. 1888 for y 100. ySpeed gains 2 per update up to 24 and is reset to
                        // -24 at the floor, so the value keeps bouncing.
                        m.targetY+=m.ySpeed;
                        if (m.ySpeed<24){
                            m.ySpeed+=2;
                        }
                        if (m.targetY>=m.y+18<<4){
                            m.targetY=m.y+18<<4;
                            m.ySpeed=-24;
                        }
                    }
                }else{
                    if (m.fireDelay > 0) {
                        m.fireDelay--;
                    }

                    // Within (w >> 1) + 2 px, which is 21 for the 38 px altar, a player holding
                    // item 2 uses it up and activates the altar.
                    if (m.playerNear(player,(m.w>>1)+2,false) && player.hasItem(2, false)){
                        player.senseKeyX=-1;
                        player.senseKeyY=-1;
                        player.useItem(2);
                        m.activated=true;
                        m.ySpeed=-24;
                        m.targetY=(m.y+18)<<4;
                        m.targetX=m.x+10;
                        m.ySpeedIncrease=-16;
                        m.aiCountdown=0;
                        if (m.myQuestID != -1) {
                            world.decreaseQuestTarget(m.myQuestID);
                            if (world.getQuestTarget(m.myQuestID)<=0) {
                                player.giveItem(0, m.x, m.y,world);
                            }
                        }

                    }else if (m.playerNear(player,(m.w>>1)+2,false) && m.fireDelay==0 && !player.hasItem(2, false)){
                        m.fireDelay=256;
                        FX.addFX(3, -999, player.playerid, 18, world);
                    }else if (m.playerNear(player,128,false) && m.fireDelay==0){
                        if (!player.hasItem(2, false)){
                            player.senseKeyX=m.targetX;
                            player.senseKeyY=m.targetY;
                        }else{
                            player.senseKeyX=m.x;
                            player.senseKeyY=m.y;
                        }
                    }
                }

                break;

            case aiMimic:
                // Idle puffs spawn only after the mimic has been hit once, at gaps of
                // myRandom(256) + 64 updates.
                if (m.aiCountdown>0) {
                    m.aiCountdown--;
                } else if (m.activated) {
                    m.aiCountdown = m.myRandom(256) + 64;
                    FX.addFX(25, m.x + 2, m.y + 6, m.myRandom(3), world);
                }
                // The mimic also springs once its quest target reaches 0.
                if (m.myQuestID!=-1&& world.getQuestTarget(m.myQuestID)==0){
                    m.aiState=aiMimicTriggered;
                }
                return;

            case aiMimicTriggered:
                // One-shot: clears its tile, fires bullet type 5 and removes the mimic; the return
                // skips the tail below.
                World.worldShake=16;
                Audio.playSoundPitched(Audio.FX_MIMICLAUGH);
                FX.addFX(26, m.x+1, m.y, 0, world);
                world.put(m.startX,m.startY,0);
                Bullets.addBullet(5,24,8,m.x+6,m.y+6,1, -1, -1, world);
                m.died=true;
                return;




        }


        // Syncs the fixed-point position (pixels times 16); states that return above skip this
        // step and the alpha step.
        m.floatX=m.x<<4;
        m.floatY=m.y<<4;


        boolean isNear=false;
        // The overlap test uses only the upper h - 8 px of the prop.
        if ((player!=null) && (player.x + 14 >= (m.x) && player.x + 6 < (m.x + m.w)) && (player.y + 18 >= (m.y) && player.y + 10 < (m.y + m.h-8))) {
            isNear=true;
        }

        // Props taller than 16 px drop to alpha 180 while the player overlaps them.
        if (isNear && m.h>16) {
            m.alpha=180;
        }else{
            m.alpha=255;

        }

    }


    /**
     * handles a bullet hitting this scenery, returns true when the hit is taken by it
     */
    public static final boolean hit(Monster m, Bullets bullet, World world){

        // During the hit delay, bullets are absorbed without damage.
        if (m.hitDelay>0) return true;

        // Only power type 1 bullets below y + 44, the lower part of the 64 px altar, count. Each
        // one lowers aiCountdown from 48 and resets fireDelay so that update replays the burst.
        // The sound plays only when worldAge is a multiple of 8.
        if (m.subType==SCENERY_MAGICALTAR && bullet.bulletPowerType==1 && bullet.y>(m.y+44) ){
            m.aiCountdown--;
            m.fireDelay=0;
            World.worldShake=16;
            if (World.worldAge%8==0) Audio.playSoundPitched(Audio.FX_MINOTAUR);
            return true;
        }

        // One power type 1 bullet destroys the invisible wall block. Other bullets reach the
        // checks below and return false, because the block is not smashable.
        if (m.subType==SCENERY_WALLBLOCK && bullet.bulletPowerType==1) {
            World.doExplodeSound=true;
            int boomcount = 2;
            while (--boomcount >= 0) {
                FX.addFX(2, (m.x), (m.y ), 3, world);
            }
            m.died=true;
            return true;
        }
        // Only bullets whose owner is 3 or below can smash scenery; the owner is used below as an
        // index into Player.playerList.
        if (m.canBeSmashed && bullet.myOwner<=3) {

            if (m.isPushable){
                // A vanished block lets bullets pass.
                if (m.aiState==aiPushableVanished){
                    return false;
                }
                // Pushables lose hit points: energy drops by the bullet's energy, so a 360-energy
                // block takes 36 hits of energy 10. Until it is depleted, the bullet is absorbed.
                m.hitDelay=3;
                m.hitFlashCounter=2;
                m.energy-=bullet.energy;
                if (m.energy<=0) m.myPlayerid=bullet.myOwner; else return true;
                // A depleted quest block that is not a chest hides for 200 updates and then
                // respawns at its origin through aiPushableVanished.
                if (m.myQuestID!=-1 && notAChest(m)) {
                    m.aiState=aiPushableVanished;
                    m.aiCountdown=200;
                    world.put(m.startX,m.startY,0);
                    m.visible=false;
                    World.doExplodeSound=true;
                    int boomcount = 3+m.myRandom(3);
                    while (--boomcount >= 0) {
                        FX.addFX(2, (m.x), (m.y), 3, world);
                    }
                    for (int d = 0; d < 360; d += 36) {
                        FX.addFX(1, (m.x+12), (m.y+20), d, world);
                    }
                    m.energy=16;
                    return true;
                }else{
                    // Other depleted pushables, quest chests included, are set to aiDied and
                    // removed by update.
                    m.aiState=aiDied;
                }
                world.put(m.startX,m.startY,1);
                World.worldShake=8;


                int debrType=0;
                // Stone blocks throw debris type 3; all others throw type 0.
                if (m.subType == SCENERY_PUSHABLE1 || m.subType == SCENERY_PUSHABLE2) debrType = 3;
                int boomcount = 3+m.myRandom(3);
                while (--boomcount >= 0) {
                    FX.addFX(2, (m.x), (m.y), debrType, world);
                }
                // A roll above 90 from myRandom(100) gives the shooter 2 XP.
                if (m.myRandom(100) > 90 && bullet.myOwner<5) {
                    Player.playerList[bullet.myOwner].addXP(m.x, m.y, 2,world);
                }
                if (m.myQuestID!=-1) {
                    world.decreaseQuestTarget(m.myQuestID);
                }


                // With monsterIDX -1, m_Treasure picks random contents. Otherwise monsterIDX is
                // copied into subType, which then becomes the treasure type passed to addMonster.
                if (m.subType==SCENERY_TREASURECHEST){
                    if (m.monsterIDX==-1)
                        m_Treasure.getRandomChestItem(m);
                    else
                        m.subType=m.monsterIDX;
                    Monster.addMonster(Monster.mTREASURE,m.x,m.y,m.subType,null, world);
                }else
                    if (m.subType==SCENERY_HEALTHCHEST){
                        Player.playerList[bullet.myOwner].addLifePercent(55, m.x, m.y);
                        Audio.playSound(Audio.FX_OPENCHEST);
                    }else if(m.subType==SCENERY_XPCHEST){
                        Player.playerList[bullet.myOwner].addXPPercent(m.x, m.y,25,world);
                        Audio.playSound(Audio.FX_OPENCHEST);
                    }else if(m.subType==SCENERY_MAGICCHEST){
                        world.initUnlock(m.monsterIDX,1);
                    }else if(m.subType==SCENERY_AFTERLIFECHEST){
                        Player.playerList[bullet.myOwner].addContinue(world);
                    }else if(m.subType==SCENERY_CARDCHEST){
                        world.initCardCollector(m.monsterIDX);
                    }

                else{
                    // Non-chest pushables reuse dangerLevel for a myRandom(100) roll while on
                    // screen: 90 or more gives 2 XP, and 81 to 89 gives 2% life.
                    m.dangerLevel=m.myRandom(100);
                    if (m.onScreen && bullet.myOwner<5 && m.dangerLevel>80) {
                        if (m.dangerLevel>=90){
                            Player.playerList[bullet.myOwner].addXP(m.x, m.y, 2,world);
                        }else{
                            Player.playerList[bullet.myOwner].addLifePercent(2, m.x, m.y);
                        }
                    }
                }
                return true;
            }

            int debrType=0;
            switch(m.subType){
                case SCENERY_MIMIC:
                    // update clears hitFlashCounter, so at most one bullet per update damages the
                    // mimic; later ones are not taken.
                    if (m.hitFlashCounter>0) return false;
                    m.activated=true;
                    m.energy-=bullet.energy;
                    m.defaultDieTest(bullet,world);
                    m.hitFlashCounter=3;
                    break;


                case SCENERY_MIDROOMPILAR:
                    // Only bullet types 0 and 1 with energy of at least 256, the pillar's energy,
                    // break it.
                    if (bullet.myType != 0 && bullet.myType != 1) {
                        return false;
                    }
                    if (bullet.energy < m.energy) {
                        return false;
                    }

                    m.aiState=aiDied;
                    m.myPlayerid=bullet.myOwner;
                    int boomcount = 6;
                    while (--boomcount >= 0) {
                        FX.addFX(2, (m.x), (m.y), 3, world);
                    }
                    for (int d = 0; d < 360; d += 36) {
                        FX.addFX(1, (m.x+9), (m.y+16), d, world);
                    }
                    m.canBeSmashed= false;
                    m.xOffset=446;
                    m.aiCountdown=400;

                    debrType=0;

                    if (m.aiState==aiDied) world.put(m.startX,m.startY,0);
                    break;

                case SCENERY_MAGICCANDLE:
                    // A lit candle lets bullets pass. An unlit one is lit only by power type 1
                    // bullets; others are absorbed.
                    if (m.aiState==aiCandleON) return false;
                    if (bullet.bulletPowerType != 1) {
                        return true;
                    }
                    if (m.aiState==aiCandleOff) {

                        // Same 3 px upward growth as the self-lighting path in update. aiCountdown
                        // 16 (1 << 4) then delays the quest decrease.
                        m.yOffset -= 3;
                        m.h += 3;
                        m.y -= 3;
                        m.floatY = m.y << 4;
                        m.aiState=aiCandleON;
                        m.aiCountdown=1<<4;
                        world.setCameraTakeOver(m.x,m.y,48);
                        Audio.playSound(Audio.FX_JINGLESECRET);
                        FX.addFX(15, m.x, m.y-7, 0, world);
                    }
                    break;

                case SCENERY_MIDROOMPILARNEEDSARROW:
                    // Only power type 3 bullets lower the pillar; all others are absorbed.
                    if (bullet.bulletPowerType != 3) {
                        return true;
                    }
                    // an arrow lowers the pillar, it rises again after its countdown
                    if (m.myQuestID!=-1){
                        world.setQuestTarget(m.myQuestID,0);
                        Audio.playSound(Audio.FX_SPIKE);
                    }
                    m.energy=200;
                    m.aiState=aiIdle;
                    m.aiCountdown=m.ySpeedIncrease<<5;
                    return true;

                default:
                    // Other smashables break only to a single bullet whose energy reaches theirs;
                    // a bookcase (8) needs energy 8 or more. Weaker bullets are not taken.
                    if (bullet.energy < m.energy) {
                        return false;
                    }
                    m.aiState=aiDied;
                    m.myPlayerid=bullet.myOwner;
                    boomcount = 6;
                    while (--boomcount >= 0) {
                        FX.addFX(2, (m.x), (m.y), debrType, world);
                    }
                    for (int d = 0; d < 360; d += 36) {
                        FX.addFX(1, (m.x+9), (m.y+16), d, world);
                    }
                    if (m.aiState==aiDied) world.put(m.startX,m.startY,0);
            }

            // dangerLevel is reused as a reward roll r, given only for a smash (aiDied). Above 10,
            // if r - 10 is 10 or more the player gets r - 20 XP, otherwise r - 10 percent life. So
            // r 25 gives 5 XP and r 15 gives 5% life.
            m.dangerLevel=m.myRandom(30);
            if (m.dangerLevel>10 && bullet.myOwner<5 && m.aiState==aiDied) {
                m.dangerLevel-=10;
                if (m.dangerLevel>=10) {
                    m.dangerLevel-=10;
                    Player.playerList[bullet.myOwner].addXP(m.x, m.y, m.dangerLevel, world);
                }else{
                    Player.playerList[bullet.myOwner].addLifePercent(m.dangerLevel, m.x, m.y);
                }
            }
            return true;

        }

        // Props that cannot be smashed, and bullets from owners above 3, are not taken.
        return false;
    }


    /**
     * mark the tiles covered by the larger scenery as solid
     */
    public static final void solidify(Monster m, World world){

        // Writes code 10 over the tile footprint of each large prop. Both altars cover 2 by 2 from
        // startX/startY. The skull statue uses putarea with 5 and 2, starting one row above
        // startY. The statue covers two tiles side by side, and the hammer covers two tiles three
        // rows below startY.
        switch(m.subType){
            case SCENERY_WALLBLOCK:
                world.put(m.startX,m.startY,10);
                break;

            case SCENERY_MAGICALTAR:
                world.put(m.startX, m.startY, 10);
                world.put(m.startX + 1, m.startY, 10);
                world.put(m.startX + 1, m.startY + 1, 10);
                world.put(m.startX, m.startY + 1, 10);
                break;

            case SCENERY_ALTAR:
                world.put(m.startX, m.startY, 10);
                world.put(m.startX + 1, m.startY, 10);
                world.put(m.startX + 1, m.startY + 1, 10);
                world.put(m.startX, m.startY + 1, 10);
                break;

                case SCENERY_BIGSKULLSTATUE:
                    world.putarea(m.startX,m.startY-1,5,2,10);
                    break;

            case SCENERY_BIGSTATUE:
                world.put(m.startX+1, m.startY, 10);
                world.put(m.startX, m.startY, 10);
                break;

            case SCENERY_BIGASSHAMMER:
                world.put(m.startX+1, m.startY+3, 10);
                world.put(m.startX, m.startY+3, 10);
                break;

        }

    }

    /**
     * True for every subtype except the six chest kinds; hit uses it so that quest chests are
     * opened rather than respawned.
     */
    public static final boolean notAChest(Monster m){
        return (m.subType!=SCENERY_TREASURECHEST && m.subType!=SCENERY_MAGICCHEST && m.subType!=SCENERY_XPCHEST && m.subType!=SCENERY_AFTERLIFECHEST && m.subType!=SCENERY_CARDCHEST && m.subType!=SCENERY_HEALTHCHEST);
    }

}
