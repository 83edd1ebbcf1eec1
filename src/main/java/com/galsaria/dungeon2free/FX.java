/*
 * Runs a fixed pool of short-lived sprite and text effects, each an FX entity in the static
 * fxList. initFX builds every slot once and marks it deleted. addFX fills the first deleted slot
 * through init, whose switch on the type sets the sprite rectangle, frame strip, speeds and render
 * pass; subType means something different for each type. Each frame, updateFX calls update on
 * every live slot, frees slots that died or left the view, and queues render passes 1 to 7 to
 * Spriter, while renderFX draws one requested pass directly. Positions are kept in 1/16-pixel
 * fixed point in floatX and floatY.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.utils.Light;

public class FX extends Entity
{
    public static final int PLUME_SUB = 0;
    public static final int PLUME_ADD = 1;
    public static final int PLUME_NOTHING = 2;
    /**
     * Effect type ids 0 to 33, listed out of order. Every one is a case label in init's switch, so
     * two equal values would not compile.
     */
    public static final int fDEBRI = 2;
    public static final int fTOMBSTONE = 29;
    public static final int fDUSTDARK = 4;
    public static final int fDUST = 1;
    public static final int fSPEECHINFO = 3;
    public static final int fFIRE = 0;
    public static final int fCANDLESPARK = 15;
    public static final int fEXITSIGN = 14;
    public static final int fLEVELUPFX = 12;
    public static final int fSMASHSTREAK = 13;
    public static final int fHITPUFFSMALL = 5;
    public static final int fFLAREPICKUP = 10;
    public static final int fXPPLUME = 11;
    public static final int fSPEECHBUBBLESMALL = 20;
    public static final int fSPEECHANIM = 19;
    public static final int fWATERRIPPLE = 23;
    public static final int fARROWTWIRL = 21;
    public static final int fSIGNALARROW = 8;
    public static final int fPLUME = 9;
    public static final int fITEMPICKUP = 7;
    public static final int fSENSE = 16;
    public static final int fSHIELD = 27;
    public static final int fHAMMER = 30;
    public static final int fSWORD = 31;
    public static final int fSHADE = 6;
    public static final int fFLOORMARKS = 17;
    public static final int fWANTEDSIGN = 18;
    public static final int fLANCE = 33;
    public static final int fGOLIATH = 32;
    public static final int fELECTRICTY = 22;
    public static final int fSNEAKYEYES = 25;
    public static final int fMIMICGHOST = 26;
    public static final int fSPAWN = 24;
    public static final int fSOULS = 28;
    /**
     * subType values for fDEBRI, choosing the sprite strip; DEBRIS_MAGIC also fades and
     * accelerates randomly in update.
     */
    public static final int DEBRIS_SMALLWOOD = 0;
    public static final int DEBRIS_BLOOD = 1;
    public static final int DEBRIS_BONES = 2;
    public static final int DEBRIS_ROCKS = 3;
    public static final int DEBRIS_BIGMEAT = 4;
    public static final int DEBRIS_MAGIC = 5;
    /**
     * subType values for fSHADE; only SHADE_SPAWNSPOT gets a multi-frame strip and spawns sparks
     * in update.
     */
    public static final int SHADE_DEFAULT = 0;
    public static final int SHADE_SPIKE = 1;
    public static final int SHADE_TELEPORTFLOOR = 2;
    public static final int SHADE_TELEPORTINSIDE = 3;
    public static final int SHADE_SPAWNSPOT = 4;
    /**
     * subType values for fSENSE; init also handles subType 3, which has no constant.
     */
    public static final int senseItem = 0;
    public static final int senseMagic = 1;
    public static final int senseWater = 2;
    /**
     * The only fFLOORMARKS subType for which init sets a sprite rectangle.
     */
    public static final int floorGlyphs = 0;
    
    /**
     * Holds one of the f* ids. init rewrites fDUSTDARK to fDUST, so update never sees fDUSTDARK.
     */
    int myType;
    /**
     * Velocity in 1/16 pixel per update, added to floatX/floatY by the moving types; 16 moves one
     * pixel per update.
     */
    int xSpeed;
    int ySpeed;
    /**
     * Per-type anchor: a landing or rest height for falling types, or a follow point or player
     * index for speech bubbles. init does not reset it, so only types that set it may read it.
     */
    int targetX;
    int targetY;
    /**
     * Frame strip: each frame step moves the source rectangle xOffsetAdd pixels right, and once
     * xOffset passes xOffsetMax the effect is marked died. For example, fCANDLESPARK steps 0, 8,
     * 16, 24 and dies at 32. init does not reset xOffsetAdd.
     */
    int xOffsetAdd;
    int xOffsetMax;
    /**
     * animDelay counts down from animSpeed, and a step happens on the update that finds it already
     * at 0, so each frame lasts animSpeed+1 updates.
     */
    int animSpeed;
    int animDelay;
    /**
     * When above 0, it replaces animSpeed as the length of the first frame only.
     */
    int animStartDelay;
    /**
     * Render passes 1 to 7 are queued to Spriter by updateFX. renderFX draws whichever pass it is
     * called with: in screen coordinates for pass 7, and as world position minus the view offset
     * for the others.
     */
    public int renderPass;
    /**
     * Passed unchanged to Spriter.addSprite.
     */
    public int depth;
    /**
     * Index into the texture array given to renderFX and passed to Spriter; init sets 4 for every
     * type.
     */
    public int SpriteSet;
    /**
     * Player index that fXPPLUME homes toward; init sets it to 0.
     */
    public int playerid;
    /**
     * Per-update speed change for fSOULS (x only) and DEBRIS_MAGIC (both axes).
     */
    int xSpeedInc;
    int ySpeedInc;
    /**
     * Passed to Spriter; most types turn it off in init.
     */
    public boolean hasReflection;
    /**
     * Written by update each call; false makes updateFX free the slot.
     */
    public boolean onScreen;
    /**
     * Shared pool, indexed by the slot numbers addFX returns; null until initFX runs.
     */
    public static FX[] fxList;
    
    /**
     * Per-type parameter such as an angle, a player index, a text index, a number to print or a
     * variant.
     */
    int subType;
    
    /**
     * Must run before any other FX method, since they all index fxList. It creates 6400 slots on
     * desktop or Android TV builds and 1024 otherwise, allocating every FX up front so addFX never
     * allocates.
     */
    public final static void initFX() {
        if (Globals.isDesktop || Globals.isAndroidTV) {
            fxList = new FX[800*8];
        } else {
            fxList = new FX[1024];
        }
        
        for (int t=fxList.length-1; t>=0; t--) {
            fxList[t] = new FX();
        }
        
        // Marks all fresh slots free, so the first addFX takes slot 0.
        resetFX();
    }
    
    /**
     * Returns the slot index of the new effect, or -1 when no slot is free. The meaning of
     * subType depends on the type.
     */
    public final static int addFX(int makeType, int px, int py, int subType, World theLevel) {
        // First-fit linear scan: freed slots are refilled lowest index first, and a live effect
        // keeps its index until it is freed.
        int nextFX = 0;
        
        while (nextFX < fxList.length && fxList[nextFX].deleted == false) {
            nextFX++;
        }
        
        if (nextFX<fxList.length) {
            // init runs before the UID below is assigned, so the seed mix in init uses the UID
            // this slot already held.
            fxList[nextFX].init(makeType, px, py, subType, theLevel);
            fxList[nextFX].UID = Entity.getUID();
            return nextFX;
        }

        // Pool full: no effect is created, and callers that keep the index have to handle -1.
        return -1;
    }
    
    
    
    /**
     * Frees every slot without clearing its fields; init sets what each type needs when a slot is
     * reused.
     */
    public final static void resetFX() {
        for (int t=0; t<fxList.length; t++) {
            fxList[t].deleted = true;
        }
    }
    
    /**
     * Resets the common state and mixes a per-instance seed, then lets the type switch set size,
     * sprite offsets, strip, speeds and pass. Last, it converts x,y to fixed point and primes
     * animDelay. Fields a case does not set keep the defaults written here; targetX, targetY,
     * xOffsetAdd, xSpeedInc, ySpeedInc and aiCountdown are not reset, so they keep the values from
     * the slot's previous effect.
     */
    public void init(int theType, int startX, int startY, int subType, World theLevel) {
        deleted = false;
        died = false;
        
        depth = 0;
        pivotX = -1;
        pivotY = -1;
        hasReflection = true;
        
        int z=0;
        // Java uses only the low five bits of this.UID as the shift distance. The result also
        // mixes in the old myRandom, so a reused slot gets a seed that depends on its past.
        z = this.UID*theType;
        z ^= (startX << this.UID) << 11;
        myRandom = z ^ z>>8 ^ (myRandom ^ myRandom>>19);
        
        // Pass 2 is the default and is queued to Spriter; cases override it for text or floor
        // layers.
        renderPass = 2;
        
        this.subType = subType;
        myType = theType;
        x = startX;
        y = startY;
        
        xSpeed=0;
        ySpeed=0;
        
        xOffsetMax = 0;
        
        SpriteSet = 4;
        alpha = 255;
        rotate = 0;
        aiState = 0;
        visible = true;
        this.animStartDelay=0;
        switch(myType) {
            // Hops and settles. ySpeed -48 with gravity 8 in update peaks about 10 pixels up
            // (-48-40-...-8 = -168 sixteenths), then y is clamped back to targetY. update forces
            // animDelay to 999, so it lasts until it leaves the view.
            case fTOMBSTONE:
                w=15;
                h=18;
                xOffset = 0;
                yOffset = 304;
                animSpeed = 999;
                ySpeed = -48;
                targetY = y;
            break;
            // Single frame: xOffsetMax equals xOffset, so the first frame step, three updates in
            // at animSpeed 2, kills it. subType is the rotation, about the bottom-centre pivot
            // (w>>1, h).
            case fSWORD:
                w=10;
                h=14;
                x++;
                xOffset = 51;
                yOffset = 218;
                xOffsetMax = xOffset;
                xOffsetAdd = 8;
                rotate = this.subType;
                animSpeed = 2;
                pivotY = h;
                pivotX= w>>1;
                depth = 16;
                hasReflection = false;
            break;
            // Only subType 2 animates: xOffset steps 0, 31, 62, 93, 124 and dies at 155, five
            // frames of three updates each. The other variants set xOffsetMax to xOffset and last
            // a single frame. All use pass 8, which only renderFX draws.
            case fWANTEDSIGN:
                animSpeed=2;
                switch(this.subType) {
                    case 0:
                        w=5;
                        h=20;
                        xOffset = 394;
                        yOffset = 137;
                        xOffsetAdd = w;
                        xOffsetMax = xOffset;
                        renderPass = 8;
                    break;
                    case 1:
                        w=31;
                        h=18;
                        xOffset = 0;
                        yOffset = 352;
                        xOffsetAdd = w;
                        xOffsetMax = xOffset;
                        renderPass = 8;
                    break;
                    case 2:
                        w=31;
                        h=18;
                        xOffset = 0;
                        yOffset = 352;
                        xOffsetAdd = w;
                        xOffsetMax = 124;
                        renderPass = 8;
                        animSpeed = 2;
                    break;
                    case 3:
                        w=31;
                        h=18;
                        xOffset = 124;
                        yOffset = 352;
                        xOffsetAdd = w;
                        xOffsetMax = xOffset;
                        renderPass = 8;
                    break;
                }
                hasReflection = false;
            break;
            case fFLAREPICKUP:
                // Columns 1 to 4 of m_Treasure.itemValues[subType] give w, h, xOffset and yOffset.
                // With xOffsetMax equal to xOffset and animSpeed 196, it shows for 197 updates,
                // while update pins it to the view and renderFX draws a rotating glow behind it.
                rotate = Globals.getRandomForcedUnseeded(360);
                w = m_Treasure.itemValues[this.subType][1];
                h = m_Treasure.itemValues[this.subType][2];
                xOffset = m_Treasure.itemValues[this.subType][3];
                yOffset = m_Treasure.itemValues[this.subType][4];

                xOffsetMax = xOffset;
                xOffsetAdd = 100;
                animSpeed = 196;
                renderPass = 9;
                hasReflection = false;
            break;
            // Same single-frame scheme as fSWORD, with its own sprite and a one-pixel nudge right.
            case fLANCE:
                w=11;
                h=15;
                x++;
                xOffset = 108;
                yOffset = 219;
                
                xOffsetMax = xOffset;
                xOffsetAdd = 8;
                rotate = this.subType;
                animSpeed = 2;
                pivotY = h;
                pivotX= w>>1;
                depth = 16;
                hasReflection = false;
            break;
            // Same single-frame scheme as fSWORD, without the x++ nudge.
            case fHAMMER:
                w=13;
                h=13;
                xOffset = 37;
                yOffset = 218;
                
                xOffsetMax = xOffset;
                xOffsetAdd = 8;
                rotate = this.subType;
                animSpeed = 2;
                pivotY = h;
                pivotX= w>>1;
                depth = 16;
                hasReflection = false;
            break;
            
            // renderFX draws it as text, not a sprite. xOffset 0 with max 0 and step 10 means the
            // first frame step, on the third update, marks it died.
            case fEXITSIGN:
                renderPass = 9;
                animSpeed = 2;
                xOffset = 0;
                xOffsetMax = 0;
                xOffsetAdd = 10;    
                hasReflection = false;
            break;
            // animSpeed 999 and update forcing animDelay to 999 mean no frame step ever happens,
            // so it lives until it leaves the view. Pass 0 is skipped by updateFX and drawn only
            // by renderFX(0).
            case fFLOORMARKS:
                if (this.subType == floorGlyphs) {
                    w=64;
                    h=64;
                    xOffset = 329;
                    yOffset = 124;
                }
                animSpeed = 999;
                renderPass =  0;
                hasReflection = false;
            break;
            case fSHIELD:
                // The sign of subType picks the sprite and the push direction. alpha 200 minus 16
                // per update reaches zero on the 13th update, long before the 640-update frame
                // step.
                if (this.subType<0) {
                    w=8;
                    h=12;
                    xOffset = 0;
                    yOffset = 205;
                    xSpeed = -12;
                    
                } else {
                    w=8;
                    h=12;
                    xOffset = 9;
                    yOffset = 205;
                    xSpeed = 12;
                }
                animSpeed = 64*10;
                alpha = 200;
                xOffsetMax = xOffset;
                xOffsetAdd=16;
                hasReflection = false;
            break;
            
            // Frames 18, 24, 30 at animSpeed 3, dying at 36 after 12 updates, unless update holds
            // the delay while falling.
            case fSOULS:
                w=6;
                h=6;
                xOffset = 18;
                yOffset = 212;
                xOffsetAdd=6;
                xOffsetMax = 30;
                animSpeed = 3;
                renderPass = 9;
                
                // A negative subType selects the second sprite row and a wider ring (24 by 18
                // pixels instead of 10 by 8). It is then negated, so the angle passed to
                // getCos/getSin is non-negative.
                if (this.subType<0) {
                    yOffset+=7;
                    this.subType = -this.subType;
                    
                    this.x += (int)(Globals.getCos(this.subType)*24);
                    this.y += (int)(Globals.getSin(this.subType)*18);

                } else {
                
                    this.x += (int)(Globals.getCos(this.subType)*10);
                    this.y += (int)(Globals.getSin(this.subType)*8);
                }
                
                ySpeed = Globals.getRandomForcedUnseeded(16)-6;
                xSpeed = Globals.getRandomForcedUnseeded(20)-10;
                
                // Random initial sway direction; update flips xSpeedInc afterwards.
                if (Globals.getRandomForcedUnseeded(100)>50) {
                    this.xSpeedInc=4;
                } else {
                    this.xSpeedInc=-4;
                }
                
                hasReflection = false;
            break;
            
            // Starts 5 pixels tall; update grows h while it rises, so more of the sprite shows.
            case fMIMICGHOST:
                w=14;
                xOffset = 309;
                yOffset = 139;
                h=5;
                alpha = 200;
                
                aiState=0;
                aiCountdown=0;
                ySpeed = -2;
                animSpeed = 999;
                hasReflection = false;
            break;
            
            case fSNEAKYEYES:
                // Variant 0 is the full 11-pixel strip, 1 the left half and 2 the right half,
                // shifted 6 pixels. Every variant starts at or above 199, so the first frame step,
                // after 33 updates at animSpeed 32, passes xOffsetMax and ends it.
                switch(subType) {
                    case 0:
                        w = 11;
                        h = 3;
                        xOffset = 199;
                        yOffset = 98;
                    break;
                    case 1:
                        w = 5;
                        h = 3;
                        xOffset = 199;
                        yOffset = 98;
                    break;
                    case 2:
                        w = 5;
                        h = 3;
                        x+=6;
                        xOffset = 205;
                        yOffset = 98;
                    break;
                }
                
                xOffsetAdd = 100;
                xOffsetMax = 199;
                animSpeed = 32;
                depth = 16;
                hasReflection = false;
            break;
            
            case fSPAWN:
                // Variant 0: six 12-pixel frames (338 to 398), three updates each, so 18 updates.
                // Others: three 32-pixel frames on the floor pass, seven updates each, so 21.
                if (this.subType == 0) {
                    w = 12;
                    h = 12;
                    xOffset = 338;
                    yOffset = 190;
                    xOffsetAdd = 12;
                    xOffsetMax = 398;
                    animSpeed = 2;
                } else {
                    renderPass = 0;
                    w = 32;
                    h = 14;
                    xOffset = 17;
                    yOffset = 304;
                    xOffsetAdd = 32;
                    xOffsetMax = 81;
                    animSpeed = 6;
                    alpha = 120;
                }
                hasReflection = false;
            break;
            
            
            // Variants 0 to 3 drift up, right, down or left at 3/16 pixel per update, with the 4x2
            // sprite for vertical moves and 2x4 for horizontal ones. update fades alpha by 4 from
            // 250 and kills it at 64, on update 47.
            case fWATERRIPPLE:
                w = 2;
                h = 4;
                yOffset = 21;
                
                switch(subType) {
                    case 0:
                        xOffset = 116;
                        ySpeed = -3;
                        w = 4;
                        h = 2;
                    break;
                    case 1:
                        xOffset = 113;
                        xSpeed = 3;
                    break;
                    case 2:
                        xOffset = 116;
                        yOffset = 24;
                        w = 4;
                        h = 2;
                        ySpeed = 3;
                    break;
                    case 3:
                        xOffset = 110;
                        xSpeed = -3;
                    break;
                }
                alpha = 250;
                animSpeed = 999;
                hasReflection = false;
            break;
            
            // xOffsetMax stays 0, so the first frame step ends it: three updates at animSpeed 2,
            // or five for variant 3 at 4. Variant 0 drops by 21 plus a random amount and may
            // switch to the shorter row. Variant 3 picks one of three columns 16 pixels apart and
            // moves up by h, so y marks its bottom.
            case fELECTRICTY:
                renderPass = 8;
                animSpeed = 2;
                switch(subType) {
                    case 0:
                        x++;
                        y += 21 + Globals.getRandomForcedUnseeded(13);
                        w = 32;
                        h = 10;
                        xOffset = 448;
                        yOffset = 239;
                        if (Globals.getRandomForcedUnseeded(100)>50) {
                            yOffset = 230;
                            h = 8;
                        }
                    break;
                    case 1:
                        w = 23;
                        h = 14;
                        xOffset = 453;
                        yOffset = 215;
                        x += 6;
                        y += 1;
                    break;
                    case 3:
                        w = 15;
                        h = 31;
                        xOffset = 142 + (Globals.getRandomForcedUnseeded(3)) * 16;
                        yOffset = 595;
                        y -= h;
                        animSpeed = 4;
                    break;
                }
                // A light is added once here, in screen coordinates (world minus World.offset);
                // update adds more only for variants 2 and 3.
                Light.addLight(x+16-World.offsetX, y-World.offsetY, 32, 5, 0, .1f, 1, 1);
            break;
            
            case fARROWTWIRL:
                // Variant 0 steps 44 to 64 by 4 (six frames, 18 updates); variant 1 steps 44 to 76
                // by 8 (five frames, 15 updates). Both end before update's fade of 4 per update
                // could empty alpha.
                switch(subType) {
                    case 0:
                        w = 4;
                        h = 4;
                        xOffset = 44;
                        yOffset = 131;
                        xOffsetAdd = 4;
                        xOffsetMax = 64;
                    break;
                    case 1:
                        w = 8;
                        h = 8;
                        xOffset = 44;
                        yOffset = 122;
                        xOffsetAdd = 8;
                        xOffsetMax = 76;
                    break;
                }
                animSpeed = 2;
                hasReflection = false;
            break;
            
            case fSHADE:
                w = 12;
                h = 4;
                xOffset = 97;
                yOffset = 21;
                // With max 0 and step 0, every variant except SHADE_SPAWNSPOT dies at its first
                // frame step, after two updates at animSpeed 1. For the default shade, x -= 6
                // centres the 12-pixel width.
                xOffsetMax = 0;
                xOffsetAdd = 0;
                animSpeed = 1;
                renderPass = 0;
                
                switch(subType) {
                    case SHADE_DEFAULT:
                        x -= w>> 1;
                    break;
                    case SHADE_SPIKE:
                        w = 7;
                        h = 5;
                        xOffset = 492;
                        yOffset = 1;
                        x -= w>> 1;
                    break;
                    case SHADE_TELEPORTFLOOR:
                        w = 16;
                        h = 5;
                        xOffset = 219;
                        yOffset = 52;
                        y+=14;
                        alpha = 148;
                    break;
                    case SHADE_TELEPORTINSIDE:
                        w = 16;
                        h = 8;
                        xOffset = 219;
                        yOffset = 43;
                        y+=9;
                        alpha = 220;
                        renderPass = 1;
                        
                    break;
                    case SHADE_SPAWNSPOT:
                        // Frames 25, 41, 57, seven updates each at animSpeed 6; the step to 73
                        // ends it on update 21.
                        xOffset = 25;
                        yOffset = 142;
                        xOffsetAdd=16;
                        xOffsetMax = 57;
                        // centered on the default shade width before resizing
                        x -= w>> 1;
                        w = 16;
                        h = 9;
                        alpha = 140;
                        animSpeed = 6;
                        aiCountdown = 2;
                    break;
                }
                hasReflection = false;
                
            break;
            
            // Jumps and drops back. With gravity 4, the speeds -40, -36 ... +40 sum to zero after
            // 21 updates, when y is back at targetY and it dies, about 14 pixels above at the
            // peak. y -= h puts its bottom at the spawn height.
            case fSIGNALARROW:
                w = 9;
                h = 8;
                xOffset = 43;
                yOffset = 44;
                renderPass = 9;
                aiCountdown=0;
                x -=4;
                y -= h;
                ySpeed = -40;
                targetY = y;
                animSpeed = 999;
                hasReflection = false;
            break;

            case fPLUME:
                w = 7;
                h = 7;
                // renderFX prints subType itself as text whenever it is non-zero; this sprite is
                // drawn only when subType is 0.
                if (this.subType<0) {
                    xOffset = 0;
                    yOffset = 0;
                } else {
                    xOffset = 8;
                    yOffset = 0;
                }
                // Rises 9 pixels over 8 updates (-32-28-...-4 = -144 sixteenths), then waits on
                // aiCountdown and fades by 8 per update.
                ySpeed = -32;
                animSpeed = 999;
                renderPass = 9;
                hasReflection = false;
            break;
            
            
            // Nine 24-pixel frames, 0 to 192, at animSpeed 4. aiCountdown 1 makes update replay
            // the strip once before the follow-up bubble. subType is the player to follow,
            // negative for none; x-=12 centres the 24-pixel width.
            case fLEVELUPFX:
                w = 24;
                h = 24;
                xOffset = 0;
                yOffset = 154;
                xOffsetAdd = 24;
                xOffsetMax = 192;
                animSpeed = 4;
                aiCountdown=1;
                targetY = y;
                x-=12;
                
            break;
            
            
            
            // Homes on playerList[playerid] from a random starting velocity. Variants 0 and 1 pick
            // sprite and light colour, and 2 is invisible, showing only its light. aiCountdown 64
            // delays the catch test in update.
            case fXPPLUME:
                w = 4;
                h = 4;
                playerid=0;
                switch(subType) {
                    case 0:
                        xOffset = 16;
                        yOffset = 0;
                    break;
                    case 1:
                        xOffset = 21;
                        yOffset = 0;
                    break;
                    case 2:
                        visible = false;
                    break;
                }
                
                xSpeed = Globals.getRandomForcedUnseeded(64)-32;
                ySpeed = Globals.getRandomForcedUnseeded(64)-32;
                alpha = 255;
                depth = Globals.getRandomForcedUnseeded(16);
                animSpeed = 128;
                aiCountdown=64;
                depth = 16;
                hasReflection = false;
            break;
            
            // subType is a player index. That player's myDirection, 0 to 3, picks the first of
            // three streak frames; directions 0 and 2 share sprites, and 1 and 3 use mirrored
            // ones.
            case fSMASHSTREAK:
                targetX = x;
                targetY = y;
                aiState=0;
                switch(Player.playerList[this.subType].myDirection) {
                    case 0:
                        w = 5;
                        h = 4;
                        xOffset = 15;
                        yOffset = 120;
                        x -=3;
                        y -= 18;
                    break;
                    case 1:
                        w = 12;
                        h = 11;
                        xOffset = 0;
                        yOffset = 104;
                        x -=15;
                        y -= 18;
                    break;
                    case 2:
                        w = 5;
                        h = 4;
                        xOffset = 15;
                        yOffset = 120;
                        x -=3;
                        y -= 18;
                    break;
                    case 3:
                        w = 12;
                        h = 11;
                        xOffset = 0;
                        yOffset = 116;
                        x += 4;
                        y -= 18;
                    break;
                }
                
                animSpeed = 4;
                hasReflection = false;
            break;
            
            // Four frames, 0 to 24, three updates each; the step to 32 ends it on update 12.
            case fCANDLESPARK:
                w = 8;
                h = 10;
                xOffset = 0;
                yOffset = 132;
                xOffsetAdd = 8;
                xOffsetMax = 24;
                animSpeed = 2;
                hasReflection = false;
            break;
            
            
            
            
            // Magic and variant 3 choose between a 4- and a 3-pixel speck. In -(r+1)<<3 the unary
            // minus binds first, so r 0, 1, 2 gives -8, -16, -24. Alpha falls by 8 per update (16
            // for water), so every variant is gone within 32 updates, before the 65-update frame
            // step.
            case fSENSE:
                
                switch(subType) {
                    case senseMagic:
                        if (Globals.getRandomForcedUnseeded(2)==0) {
                            w=4;
                            h=4;
                            xOffset = 106;
                            yOffset = 142;
                        } else {
                            w=3;
                            h=3;
                            xOffset = 111;
                            yOffset = 142;
                        }
                        alpha = 200 + Globals.getRandomForcedUnseeded(32);
                        ySpeed = -(Globals.getRandomForcedUnseeded(3)+1)<<3;
                    break;
                    case senseWater:
                        w = 1;
                        h = w;
                        // Water drops arc: update adds gravity and kills them once they fall 8
                        // pixels below the spawn height.
                        targetY = y+8;
                        xOffset = 9;
                        yOffset = 33;
                        
                        xSpeed = (Globals.getRandomForcedUnseeded(8)-4)<<2;
                        ySpeed = -(Globals.getRandomForcedUnseeded(3)+2)<<2;
                    break;

                    
                    case senseItem:
                        w = Globals.getRandomForcedUnseeded(2)+1;
                        h = w;
                        xOffset = 9;
                        yOffset = 33;
                        
                        ySpeed = -(Globals.getRandomForcedUnseeded(3)+1)<<3;
                    break;
                    case 3:
                        if (Globals.getRandomForcedUnseeded(2)==0) {
                            w=4;
                            h=4;
                            xOffset = 97;
                            yOffset = 142;
                        } else {
                            w=3;
                            h=3;
                            xOffset = 102;
                            yOffset = 142;
                        }
                        alpha = 255;
                        ySpeed = -(Globals.getRandomForcedUnseeded(3)+1)<<3;
                    break;
                }
                animSpeed = 64;

                xOffsetMax = xOffset;
                depth = 48;
                hasReflection = false;
                
            break;
            
            case fSPEECHANIM:
                // The length of Globals.animationText[subType] picks the box: over 23 characters
                // the 120x22 two-line box, over 20 a wide single line, over 3 a medium box, else a
                // small one. With xOffsetMax equal to xOffset, it lasts animSpeed+1 updates: 129,
                // 129, 65 or 33.
                if (Globals.animationText[this.subType].length()>23) {
                    w = 120;
                    h = 22;
                    xOffset = 0;
                    yOffset = 251;
                    animSpeed = 128;
                } else if (Globals.animationText[this.subType].length()>20) {
                    w = 120;
                    h = 14;
                    xOffset = 0;
                    yOffset = 80;
                    animSpeed = 128;
                } else if (Globals.animationText[this.subType].length()>3) {
                    w = 87;
                    h = 14;
                    xOffset = 25;
                    yOffset = 65;
                    animSpeed = 64;
                } else {
                    w = 24;
                    h = 14;
                    xOffset = 0;
                    yOffset = 65;
                    animSpeed = 32;
                }

                // Negative values for both px and py make update follow player -(px+1) instead of
                // this fixed point.
                targetX = x;
                targetY = y;

                
                xOffsetMax = xOffset;
                xOffsetAdd = w;
                // ySpeed does not move the bubble; update uses it as a 16-update timer.
                ySpeed = -16;
                renderPass = 9;
                alpha = 255;
                hasReflection = false;
            break;
            
            case fSPEECHBUBBLESMALL:
                // Three 10-pixel frames (39, 49, 59), 17 updates each at animSpeed 16; the step to
                // 69 ends it on update 51. The later renderPass 9 is the one that stays.
                renderPass = 4;
                w = 11;
                h = 7;
                xOffset = 39;
                yOffset = 57;
                xOffsetAdd = 10;
                xOffsetMax = 60;
                animSpeed = 16;
                renderPass = 9;
                hasReflection = false;
            break;
            
            // Rises with ySpeed growing toward -64 and fades by 16 from 255, dying on update 16.
            // It keeps the default reflection and pass 2.
            case fGOLIATH:
                w = 58;
                h = 15;
                xOffset = 58;
                yOffset = 323;
                ySpeed = -8;
                animSpeed = 64;
                depth = 16;
            break;
            
            case fDEBRI:
                // The material picks the strip, and a random draw picks one variant along it;
                // magic gets random accelerations instead.
                switch(this.subType) {
                    case DEBRIS_BLOOD:
                        w = 3;
                        h = 3;
                        xOffset = 49 + (Globals.getRandomForcedUnseeded(4)) * 4;
                        yOffset = 28;
                        alpha = 128 + Globals.getRandomForcedUnseeded(64);
                    break;
                    
                    case DEBRIS_SMALLWOOD:
                        w = 5;
                        h = 5;
                        xOffset = 49 + (Globals.getRandomForcedUnseeded(4)) * 6;
                        yOffset = 21;
                    break;
                    case DEBRIS_BONES:
                        w = 5;
                        h = 5;
                        xOffset = 73 + (Globals.getRandomForcedUnseeded(4)) * 6;
                        yOffset = 21;
                    break;
                    case DEBRIS_ROCKS:
                        w=8;
                        h=8;
                        xOffset = 119 + (Globals.getRandomForcedUnseeded(3))*9;
                        yOffset = 12;
                    break;   
                    case DEBRIS_BIGMEAT:
                        w=12;
                        h=13;
                        xOffset = 12*(Globals.getRandomForcedUnseeded(2));
                        yOffset = 144;
                    break;

                    case DEBRIS_MAGIC:
                        w = 3;
                        h = 3;
                        xOffset = 125;
                        yOffset = 142;
                        xSpeedInc = Globals.getRandomForcedUnseeded(20) - 10;
                        ySpeedInc = Globals.getRandomForcedUnseeded(20) - 10;
                    break;
                }
                
                // Remainders 1, 2 and 3 pick their own launch arcs; every other remainder takes
                // the default. Each arc also sets the landing height targetY, 2 or 11 pixels below
                // spawn.
                int t =  (Globals.getRandomForcedUnseeded(40) % 10);
    
                switch(t) {
                    case 2:
                        xSpeed = Globals.getRandomForcedUnseeded(4)-1;
                        ySpeed = Globals.getRandomForcedUnseeded(4)-3;
                        targetY = y+2;
                    break;
                    case 1:
                        xSpeed = Globals.getRandomForcedUnseeded(4)+2;
                        ySpeed = Globals.getRandomForcedUnseeded(4)-4;
                        targetY = y+11;
                    break;
                    case 3:
                        xSpeed = Globals.getRandomForcedUnseeded(4)+1;
                        ySpeed = Globals.getRandomForcedUnseeded(4)-3;
                        targetY = y+2;
                    break;
                    default:
                        xSpeed = Globals.getRandomForcedUnseeded(4)-2;
                        ySpeed = Globals.getRandomForcedUnseeded(4)-6;
                        targetY = y+11;
                }
                // Speeds were picked in whole pixels and shifted into sixteenths. For example,
                // default xSpeed r-2 with r=1 becomes -16, one pixel left per update.
                xSpeed <<= 4;
                ySpeed <<= 4;
    
                rotate = Globals.getRandomForcedUnseeded(350);
                animSpeed = 999;
                depth = 0;
                hasReflection = false;
            break;
            
            case fITEMPICKUP:
                // Same itemValues lookup as fFLAREPICKUP. It rises with ySpeed -32, slowing by 2
                // per update, 17 pixels in all, and dies on update 17 once the speed reaches 0.
                w = m_Treasure.itemValues[subType][1];
                h = m_Treasure.itemValues[subType][2];
                xOffset = m_Treasure.itemValues[subType][3];
                yOffset = m_Treasure.itemValues[subType][4];
                ySpeed = -32;
                animSpeed = 999;
                aiCountdown = 32;
                depth = 16;
                targetY = y;
                hasReflection = false;
            break;
            
            case fSPEECHINFO:
                animSpeed = 128;
                // A negative subType shows World.shopMessage in the large box for 9 updates.
                // Otherwise the length of Globals.specialInfoEvents[subType] sets the box size,
                // and it lasts 129 updates.
                if (this.subType<0) {
                    w = 120;
                    h = 22;
                    xOffset = 0;
                    yOffset = 251;
                    animSpeed = 8;
                } else if (Globals.specialInfoEvents[this.subType].length()>20) {
                    w = 120;
                    h = 14;
                    xOffset = 0;
                    yOffset = 80;
                } else if (Globals.specialInfoEvents[this.subType].length()>3) {
                    w = 87;
                    h = 14;
                    xOffset = 25;
                    yOffset = 65;
                } else {
                    w = 24;
                    h = 14;
                    xOffset = 0;
                    yOffset = 65;
                }                
                // addFX with px -999 turns targetY into a player index, and update then follows
                // that player.
                targetX = x;
                targetY = y;

                xOffsetMax = xOffset;
                xOffsetAdd = w;
                ySpeed = -16;
                renderPass = 9;
                alpha = 255;
                hasReflection = false;
            break;
            
            case fHITPUFFSMALL:
                // subType picks one of ten bursts. 3 and 4 drift one pixel per update right or
                // left, starting 16 pixels higher. 7 and 8 hold their first frame for 9 updates. 2
                // and 9 are ended by update's fade rather than by the strip.
                switch(subType) {
                    case 0:
                        w = 8;
                        h = 8;
                        xOffset = 74;
                        yOffset = 11;
                        xOffsetMax = 110;
                        xOffsetAdd = 9;
                        animSpeed = 2;
                    break;
                    case 7:
                        w = 6;
                        h = 6;
                        xOffset = 18;
                        yOffset = 219;
                        xOffsetMax = 30;
                        xOffsetAdd = 6;
                        animSpeed = 2;
                        xSpeed=0;
                        ySpeed=0;
                        animStartDelay=8;
                    break;
                    case 8:
                        w = 6;
                        h = 6;
                        xOffset = 18;
                        yOffset = 226;
                        xOffsetMax = 30;
                        xOffsetAdd = 6;
                        animSpeed = 2;
                        xSpeed=0;
                        ySpeed=0;
                        animStartDelay=8;
                    break;
                    case 1:
                        w = 12;
                        h = 12;
                        xOffset = 338;
                        yOffset = 201;
                        xOffsetMax = 399;
                        xOffsetAdd = 12;
                        animSpeed = 2;
                    break;
                    case 2:
                        w = 8;
                        h = 8;
                        xOffset = 338;
                        yOffset = 214;
                        xOffsetAdd = 8;
                        xOffsetMax = 377;
                        animSpeed = 2;
                    break;
                    case 3:
                        w = 12;
                        h = 16;
                        xOffset = 337;
                        yOffset = 223;
                        xOffsetMax = 409;
                        xOffsetAdd = 12;
                        animSpeed = 2;
                        xSpeed = 16;
                        y-=16;
                    break;
                    case 4:
                        w = 12;
                        h = 16;
                        xOffset = 337;
                        yOffset = 223;
                        xOffsetMax = 409;
                        xOffsetAdd = 12;
                        animSpeed = 2;
                        xSpeed = -16;
                        y-=16;
                    break;
                    case 5:
                        w = 4;
                        h = 4;
                        xOffset = 82;
                        yOffset = 94;
                        xOffsetMax = 90;
                        xOffsetAdd = 4;
                        animSpeed = 1;
                        xSpeed=0;
                        ySpeed=0;
                    break;
                    case 6:
                        w = 4;
                        h = 4;
                        xOffset = 82;
                        yOffset = 98;
                        xOffsetMax = 90;
                        xOffsetAdd = 4;
                        animSpeed = 1;
                        xSpeed=0;
                        ySpeed=0;
                    break;
                    
                    case 9:
                        xOffset = 164;
                        yOffset = 0;
                        w = 7;
                        h = 8;
                        rotate = Globals.getRandomForcedUnseeded(240);
                        animStartDelay=16;
                    break;
                }
                hasReflection = false;
            break;
            case fFIRE:
                w = 8;
                // Six frames, 0 to 40, five updates each at animSpeed 4; the step to 48 ends it on
                // update 30.
                h = 8;
                xOffset = 0;
                yOffset = 21;
                xOffsetMax = 40;
                xOffsetAdd = 8;
                animSpeed = 4;
                // a non-zero subType is used as the depth
                if (this.subType != 0) {
                    depth = this.subType;
                } else {
                    depth = 16;
                }
                alpha = 180;
                renderPass = 8;
            break;
            case fDUST:
            case fDUSTDARK:
                w = 8;
                h = 8;
                xOffset = 24;
                // fDUSTDARK uses the row at 41 instead of 32.
                yOffset = (myType == fDUSTDARK) ? 41 : 32;
                xOffsetAdd = 8;
                xOffsetMax = 32;
                animSpeed = 2;
                
                // dark dust behaves as regular dust from here on
                if (myType == fDUSTDARK) {
                    myType=fDUST;
                    hasReflection = false;
                }
                // aiState 1 tells the first update to stretch the first frame to about 17 updates;
                // the next two steps reach 32 and then 40, which ends it.
                aiState = 1;
                rotate=myRandom(350);
                // subType is the travel angle: speeds are cos*24 and sin*18 sixteenths per update.
                xSpeed = (int)(Globals.getCos(this.subType)*24);
                ySpeed = (int)(Globals.getSin(this.subType)*18);
            break;
        }
        // Fixed point with four fraction bits: x 10 becomes floatX 160, and update shifts back by
        // 4 after adding speeds.
        floatX=x<<4;
        floatY=y<<4;
        // The start delay applies to the first frame only; later frame steps reload animSpeed.
        if (this.animStartDelay>0) {
            animDelay = this.animStartDelay;
        } else {
            animDelay = animSpeed;
        }
    }
    
    /**
     * Advances one effect by one frame: culls it, steps the frame strip, then runs its type's
     * motion, fade, light and spawn logic. It only sets died and onScreen; updateFX frees the
     * slot.
     */
    public final void update(World theLevel) {
        // Bounding-box overlap with the view grown by a 16-pixel margin on each side.
        if (x+w > World.offsetX -16 && x < World.offsetX + Render.width +16 && y+h > World.offsetY -16 && y < World.offsetY + Render.height +16) {
            onScreen = true;
        } else {
            onScreen = false;
            // The early return skips animation and motion; updateFX then frees the slot because
            // onScreen is false.
            return;
        }
        
        // With animSpeed 2 the delay goes 2, 1, 0 and the step lands on the third update. Types
        // below that rewrite animDelay every update (999, 16, 3) never step while they do so.
        if (animDelay>0) {
            animDelay--;
        } else {
            animDelay = animSpeed;
            xOffset+=xOffsetAdd;
            if (xOffset>xOffsetMax) {
                // updateFX sees died right after this call and frees the slot without drawing it.
                died = true;
            }
        }

        switch(myType) {
            case fFIRE:
                // Fire rises by myRandom(8)+4 sixteenths per update, drawn from this effect's own
                // seed.
                floatY -= (myRandom(8)+4);
                y = (floatY >> 4);
            break;
            case fDUST:
                if (aiState==1) {
                    aiState=0;
                    // One-time stretch of the first frame, requested by init.
                    animDelay=16;
                }
                
                floatX+=xSpeed;
                x=floatX>>4;
                // Pixel position shifted by 4 gives the tile coordinates for isSolid. A horizontal
                // hit stops sideways motion but does not move the dust back.
                if (theLevel.isSolid(x>>4,y>>4)) {
                    xSpeed=0;
                }
                
                floatY+=ySpeed;
                y=floatY>>4;
                // Only a downward move into a solid tile removes it.
                if (theLevel.isSolid(x>>4,y>>4) && ySpeed>0) {
                    died = true;
                }
                
                rotate+=16;
                if (rotate>359) {
                    rotate-=360;
                }
                
                // Below 55 frames per second dust is removed at once; water ripples and debris do
                // the same.
                if (Render.myFramerate<55) {
                    died = true;
                }
            break;
            case fSOULS:
                if (ySpeed>0) {
                    animDelay=3; // slow down when falling
                }
                
                floatY+=ySpeed;
                y=floatY>>4;
                // ySpeed falls by 4 each update, so the soul accelerates upward after a brief arc.
                ySpeed-=4;
                
                floatX+=xSpeed;
                x=floatX>>4;
                xSpeed += xSpeedInc;
                
                // The increment always points back toward zero, so xSpeed overshoots and swings
                // back and forth, giving a side-to-side sway.
                if (xSpeed<0) {
                    xSpeedInc=4;
                } else if (xSpeed>0) {
                    xSpeedInc=-4;
                }
                Light.addLight(x+9-World.offsetX, y + 12-World.offsetY,64, 5, 0.8f, 0.6f, 1, 1f);
            break;
            case fSHIELD:
                floatX+=xSpeed;
                x=floatX>>4;
                // The push decays by 2 per update toward zero; 12 reaches 0 after six updates.
                if (xSpeed<0) {
                    xSpeed+=2;
                }
                if (xSpeed>0) {
                    xSpeed-=2;
                }
                alpha -= 16;
                if (alpha<=0) {
                    alpha = 0;
                    died = true;
                }
                Light.addLight(x+9-World.offsetX, y + 12-World.offsetY,64, 5, 0, .2f,1, 1);
            break;
            case fMIMICGHOST:
                // Holds the frame strip so only the fade can end it.
                animDelay = 999;
                
                floatY+=ySpeed;
                y=floatY>>4;
                // Upward speed is capped at -48, three pixels per update.
                if (ySpeed>-48) {
                    ySpeed--;
                }
                
                // h grows from 5 to 17 over 12 updates, then alpha 200 fades by 4, so it dies
                // after 50 more.
                if (h<17) {
                    h++;
                } else {
                    alpha-=4;
                    if (alpha <= 0) {
                        died = true;
                        alpha = 0;
                    }
                }
                
                // Spawns a magic spark each update along its width. If the spark lands in a later
                // slot, updateFX updates it in this same pass.
                addFX(fSENSE, x+Globals.getRandomForcedUnseeded(w)-8,y+h+Globals.getRandomForcedUnseeded(2), senseMagic, theLevel);
            break;
            case fELECTRICTY:
                // Variants 2 and 3 keep emitting light every update; the others only lit once, in
                // init.
                switch(subType) {
                    case 2:
                    case 3:
                        Light.addLight(x+4-World.offsetX, y-World.offsetY,16, 5, 0, .1f,  1, 1f);
                    break;
                }
            break;
            case fSPEECHINFO:
                // px -999 from addFX; targetY then holds the player index. Wide and narrow boxes
                // shift left by 47 or 29, and y sets the bubble's bottom 2 pixels above the
                // player.
                if (targetX == -999) { // follow player stuff
                    if (w>90) {
                        x=Player.playerList[targetY].x-47;
                    } else {
                        x=Player.playerList[targetY].x-29;
                    }
                    y=Player.playerList[targetY].y-(h+2);
                } else {
                    if (w>90) {
                        x=targetX-47;
                    } else {
                        x=targetX-29;
                    }
                    y=targetY-16-2;
                }
                // ySpeed only counts the first 16 updates; after that, aiCountdown (if set) counts
                // down.
                if (ySpeed<0) {
                    ySpeed++;
                } else {
                    ySpeed=0;
                    if (aiCountdown>0) {
                        aiCountdown--;
                    }
                }
                // Alpha eases from 255 to 196, one step per update.
                if (alpha>196) {
                    alpha--;
                }
            break;
            case fSPEECHANIM:
                // -(targetX+1) maps -1 to player 0 and -2 to player 1; targetY must also be
                // negative.
                if (targetX<0 && targetY<0) { // follow player -(targetX+1)
                    if (w>90) {
                        x=Player.playerList[-(targetX+1)].x-47;
                    } else if (w>80) {
                        x=Player.playerList[-(targetX+1)].x-29;
                    } else {
                        x=Player.playerList[-(targetX+1)].x-10;
                    }
                    y=Player.playerList[-(targetX+1)].y-16;
                } else {
                    if (w>90) {
                        x=targetX-47;
                    } else {
                        x=targetX-29;
                    }
                    y=targetY-16;
                }
                // Same 16-update timer as fSPEECHINFO; position is set directly above.
                if (ySpeed<0) {
                    ySpeed++;
                } else {
                    ySpeed=0;
                    if (aiCountdown>0) {
                        aiCountdown--;
                    }
                }
                if (alpha>196) {
                    alpha--;
                }
            break;
            case fTOMBSTONE:
                animDelay = 999;
                floatY+=ySpeed;
                y=floatY>>4;
                if (ySpeed<48) {
                    ySpeed+=8;
                }
                // Clamped landing at the spawn height, with floatY resynced so the next update
                // starts from there.
                if (y > targetY) {
                    y = targetY;
                    floatY = y<<4;
                    ySpeed = 0;
                }
            break;
            case fFLOORMARKS:
                animDelay = 999;
            break;
            case fFLAREPICKUP:
                // Set to the view's top centre in world coordinates each update, so it stays fixed
                // on screen while the view scrolls.
                x=(Render.width >>1)-(w>>1)+World.offsetX;
                y=World.offsetY+32;
                rotate+=2;
                if (rotate>=360) {
                    rotate-=360;
                }
            break;
            case fSIGNALARROW:
                animDelay = 999;
                floatY+=ySpeed;
                y=floatY>>4;
                if (ySpeed<64) {
                    ySpeed+=4;
                }
                
                // Counts updates lived; nothing here reads it.
                aiCountdown++;
                
                
                // Ends once it is back at its start height, 21 updates after launch.
                if (y >= targetY) {
                    y = targetY;
                    floatY = y<<4;
                    ySpeed = -24;
                    died = true;
                }
                
            break;
            case fPLUME:
                animDelay = 999;
                floatY+=ySpeed;
                y=floatY>>4;
                // The rise slows by 4 per update and stops after 8; the fade starts once
                // aiCountdown is 0.
                if (ySpeed<0) {
                    ySpeed+=4;
                }
                if (ySpeed>=0) {
                    ySpeed=0;
                    if (aiCountdown>0) {
                        aiCountdown--;
                    } else {
                        alpha-=8;
                        if (alpha <= 0) {
                            alpha = 0;
                            died = true;
                        }
                    }
                }
            break;
            case fLEVELUPFX:
                // Floats up 2 pixels per update on the last two frames (168 and 192). For a
                // followed player, y is overwritten below.
                if (xOffset>=168) {
                    y-=2;
                }
                // animDelay 1 is the update before the next frame step, so on the final frame this
                // fires once per pass through the strip. The first time it rewinds to frame 0
                // while aiCountdown lasts; the second time it spawns the bubble and lets the strip
                // run out.
                if (animDelay == 1) {
                    if (xOffset == xOffsetMax) {
                        if (aiCountdown>0) {
                            aiCountdown--;
                            xOffset = 0;
                            y=targetY;
                        } else {
                            if (this.subType>=0){
                                // px -999 with py set to the player index makes fSPEECHINFO follow
                                // that player; 30 is the specialInfoEvents index it shows.
                                addFX(fSPEECHINFO, -999, this.subType, 30, theLevel);
                            }
                        }
                    }
                }
                // Both light radii grow with the frame: 16 plus half of xOffset, and 80 plus
                // xOffset.
                Light.addLight(x+12-World.offsetX, y + 18-World.offsetY,(xOffset>>1)+16, 4, 0.200f,  .745f,  1, 1f);
                Light.addLight(x+12-World.offsetX, y + 18-World.offsetY,(xOffset)+80, 5, 0.000f,  .250f,  .85f, 1f);
                if (this.subType>=0){
                    // The anchor is the player's x+9 and y+19: minus half the 24-pixel width
                    // sideways, and the sprite's bottom at that y.
                    x=Player.playerList[this.subType].x+9-12;
                    y=Player.playerList[this.subType].y+19-h;
                }
            break;
            
            case fWATERRIPPLE:
                floatX+=xSpeed;
                x=floatX>>4;
                floatY+=ySpeed;
                y=floatY>>4;
                
                // Moving into a solid tile ends the ripple at once.
                if (theLevel.isSolid(x>>4,y>>4)) {
                    died = true;
                }
                
                alpha -= 4;
                animDelay = 999;
                if (alpha<=64 || Render.myFramerate<55) {
                    alpha = 0;
                    died = true;
                }
            break;
            
            case fSMASHSTREAK:
                // Tracks the same player anchor (x+9, y+19) as fLEVELUPFX every update.
                targetX = Player.playerList[this.subType].x+9;
                targetY = Player.playerList[this.subType].y+19;
                // Resetting at 1 keeps the generic step from firing. aiState instead advances on
                // updates 3 and 6, changing the frame, and the effect dies on update 9.
                if (animDelay==1) {
                    animDelay = animSpeed;
                    aiState++;
                    switch(aiState) {
                        case 1:
                            switch(Player.playerList[this.subType].myDirection) {
                                case 0:
                                    w = 9;
                                    h = 11;
                                    xOffset = 21;
                                    yOffset = 120;
                                    x=targetX-5;
                                    y=targetY-18;
                                break;
                                
                                case 1:
                                    w = 19;
                                    h = 6;
                                    xOffset = 13;
                                    yOffset = 104;
                                    x=targetX-12;
                                    y=targetY-20;
                                break;
                                
                                case 2:
                                    w = 9;
                                    h = 11;
                                    xOffset = 21;
                                    yOffset = 120;
                                    x=targetX-5;
                                    y=targetY-18;
                                break;
                                
                                case 3:
                                    w = 19;
                                    h = 6;
                                    xOffset = 13;
                                    yOffset = 111;
                                    x=targetX-6;
                                    y=targetY-20;
                                break;
                            }
                        break;
                        case 2:
                            switch(Player.playerList[this.subType].myDirection) {
                                case 0:
                                    w = 11;
                                    h = 11;
                                    xOffset = 31;
                                    yOffset = 120;
                                    x=targetX-5;
                                    y=targetY-11;
                                break;
                                
                                case 1:
                                    w = 10;
                                    h = 15;
                                    xOffset = 33;
                                    yOffset = 104;
                                    x=targetX+4;
                                    y=targetY-19;
                                break;
                                
                                case 2:
                                    w = 11;
                                    h = 11;
                                    xOffset = 31;
                                    yOffset = 120;
                                    x=targetX-5;
                                    y=targetY-11;
                                break;
                                
                                case 3:
                                    w = 10;
                                    h = 15;
                                    xOffset = 44;
                                    yOffset = 104;
                                    x=targetX-13;
                                    y=targetY-19;
                                break;
                            }
                        break;
                        case 3:
                            died = true;
                        break;
                    }
                }
            break;
            
            
            case fSENSE:
                floatX+=xSpeed;
                x=floatX>>4;
                
                floatY+=ySpeed;
                y=floatY>>4;
                
                // Water specks fall under gravity of 2 up to 48, die at targetY, and fade twice as
                // fast.
                if (subType == senseWater) {
                    if (ySpeed<48) {
                        ySpeed+=2;
                    }
                    if (y >= targetY) {
                        died = true;
                    }
                    alpha -= 8;
                }
                
                alpha -= 8;
                if (alpha<=0) {
                    alpha = 0;
                    died = true;
                }
            break;
            
            case fXPPLUME:
                floatX+=xSpeed;
                x=floatX>>4;
                floatY+=ySpeed;
                y=floatY>>4;
                // Until this reaches 0, the catch test below is skipped, so the plume can fly past
                // the player first.
                if (aiCountdown>0) {
                    aiCountdown--;
                }
                // Steers by 4 sixteenths per update toward the player on each axis, speeding up
                // only while the speed toward the player is under 64.
                if (x > Player.playerList[playerid].x  && xSpeed> -64) {
                    xSpeed-=4;
                } else if (x < Player.playerList[playerid].x  && xSpeed< 64) {
                    xSpeed+=4;
                }
                if (y > Player.playerList[playerid].y  && ySpeed> -64) {
                    ySpeed-=4;
                } else if (y < Player.playerList[playerid].y  && ySpeed< 64) {
                    ySpeed+=4;
                }
                
                if (aiCountdown==0) {
                    // The catch box is 21 by 21 pixels (±10, inclusive) around the player's
                    // position.
                    if (x>= Player.playerList[playerid].x-10 && y >= Player.playerList[playerid].y-10 && x <= Player.playerList[playerid].x+10 && y <= Player.playerList[playerid].y+10) {
                        died = true;
                    }
                }

                // Lights are added only above 55 frames per second.
                if (Render.myFramerate>55) {
                    if (this.subType==0) {
                        Light.addLight(x-World.offsetX, y-World.offsetY,16, 5, 0f, .6f, 1f, .9f);
                    } else {
                        Light.addLight(x-World.offsetX, y-World.offsetY,16, 5, 1f, .6f, 0f, .9f);
                    }
                }
                
                
            break;
            
            case fHITPUFFSMALL:
                if (subType == 2) {
                    // Once the strip steps to 370 it is wound back to 338 before the next step, so
                    // xOffset never passes 377. Only the fade by 8 ends variant 2, after 32
                    // updates.
                    if (xOffset>362) {
                        xOffset = 338;
                    }
                    alpha -= 8;
                    if (alpha <= 0) {
                        alpha = 0;
                        died = true;
                    }
                } else if (subType == 9) {
                    // Variant 9 spins 16 per update and fades by 16, ending on update 16.
                    rotate -= 16;
                    if (rotate <0) {
                        rotate+=359;
                    }

                    alpha -= 16;
                    if (alpha <= 0) {
                        alpha = 0;
                        died = true;
                    }
                }
                
                // Only variants 3 and 4 have a speed; the others stay put.
                floatX+=xSpeed;
                floatY+=ySpeed;
                x=floatX>>4;
                y=floatY>>4;
            break;

            case fDEBRI:
                // fall until the landing height is reached
                if (aiState == 0) {
                    floatX+=xSpeed;
                    floatY+=ySpeed;
                    x=floatX>>4;
                    y=floatY>>4;
                    if (ySpeed<208) {
                        ySpeed+=8;
                    }
                    // At the landing height the piece stops moving for good (aiState 999). It is
                    // removed at once if it lands on a solid tile or World.SpriteSet is 12.
                    if (y >= targetY) {
                        aiState = 999;
                        if (theLevel.isSolid(x>>4,y>>4) || World.SpriteSet == 12) {
                            died = true;
                        }
                    }
                }
                
                // Magic debris fades by 8 per update and keeps changing speed, but after landing
                // the speed is no longer applied.
                if (this.subType==DEBRIS_MAGIC) {
                    alpha-=8;
                    this.xSpeed+=this.xSpeedInc;
                    this.ySpeed+=this.ySpeedInc;
                }
                

                
                animDelay=999;
                // Every other debris fades slowly, one alpha step every fourth World.worldAge
                // tick.
                if (World.worldAge %4 == 0) {
                    alpha--;
                }
                
                if (alpha<=0 || Render.myFramerate<55) {
                    alpha = 0;
                    died = true;
                }
            break;
            case fSHADE:
                // A spawn spot emits a magic spark every update at a random point across its
                // width.
                if(subType == SHADE_SPAWNSPOT) {
                    addFX(fSENSE, x+myRandom(w)-2,y+(myRandom(2))-2, senseMagic, theLevel);
                }
            break;
            
            case fGOLIATH:
                floatY+=ySpeed;
                y=floatY>>4;
                if (ySpeed > -64) {
                    ySpeed-=8;
                }
                
                alpha -=16;
                // Holding animDelay at 16 keeps the strip from stepping; only the fade ends it.
                animDelay=16;
                if (alpha<=0) {
                    alpha = 0;
                    died = true;
                }
            break;
            
            case fITEMPICKUP:
                animDelay=999;
                
                floatY+=ySpeed;
                y=floatY>>4;
                // ySpeed rises by 2 per update to 0, and the next update removes the pickup.
                if (ySpeed<0) {
                    ySpeed+=2;
                } else {
                    ySpeed = 0;
                    died = true;
                }
                
            break;
            
            case fARROWTWIRL:
                // Fades by 4 per update, but the frame strip ends it first.
                alpha -= 4;
                if (alpha<=0) {
                    alpha = 0;
                    died = true;
                }
            break;
        }
    }
    
    
    /**
     * Runs once per frame. It updates each live slot, frees those that died or went off view, and
     * queues visible pass 1 to 7 effects to Spriter in view coordinates. An effect spawned during
     * the loop is updated in this pass if its slot comes later, otherwise on the next.
     */
    public final static void updateFX(World theLevel) {
        for (int i=0; i<fxList.length; i++) {
            FX fx = fxList[i];
            
            if (fx.deleted == false && fx.died == false) {
                fx.update(theLevel);
                if (fx.died == false && fx.onScreen == true) {
                    // Passes 0, 8 and 9 are left to renderFX.
                    if (fx.renderPass !=0 && fx.renderPass<8) {
                        if (fx.visible == true) {
                            int px = fx.x - World.offsetX;
                            int py = fx.y - World.offsetY;
                            Render.dest.set(px, py, px+ fx.w, py+ fx.h);
                            Render.src.set(fx.xOffset, fx.yOffset, fx.xOffset+ fx.w, fx.yOffset+ fx.h);
                            Spriter.addSprite(Render.dest, Render.src, fx.SpriteSet, fx.alpha, fx.rotate, fx.depth, fx.pivotX,fx.pivotY, fx.hasReflection);
                        }
                    }
                } else {
                    // Off-view effects are freed, not paused: once an effect leaves the margin it
                    // is gone.
                    fx.deleted = true;
                }
            }
        }
    }
    
    /**
     * Draws every live, visible effect of one render pass directly with Render, after updateFX has
     * run. fFLAREPICKUP, fPLUME, fEXITSIGN and the two speech types get special drawing. Alpha is
     * reset to 255 at the end for later drawing.
     */
    public final static void renderFX(int renderPass, Texture[] mySprites) {
        int px=0;
        int py=0;
        for (int i=0; i<fxList.length; i++) {
            FX fx = fxList[i];
            
            if (fx.deleted==false && fx.died==false && fx.renderPass == renderPass && fx.visible == true) {
                // Pass 7 positions are used as screen coordinates; every other pass subtracts the
                // view offset.
                if (renderPass==7) {
                    px=fx.x;
                    py=fx.y;
                } else {
                    px=fx.x-World.offsetX;
                    py=fx.y-World.offsetY;
                }
                
                
                if (fx.myType== fFLAREPICKUP) {
                    // A 128-pixel glow, taken from the region (0,256)-(256,512) of Light.mySprite,
                    // is centred on the item, turns with rotate, and flickers by lowering alpha a
                    // random amount.
                    px+=fx.w>>1;
                    py+=fx.h>>1;

                    Render.setAlpha(255-Globals.getRandomForcedUnseeded(16));
                    Render.dest.set(px-64, py-64, px+64, py+64);
                    Render.src.set(0, 256, 256, 512);
                    Render.drawBitmapRotated(Light.mySprite, Render.src, Render.dest, fx.rotate);

                    // Back to the item's top-left corner for the sprite drawn below.
                    px=fx.x-World.offsetX;
                    py=fx.y-World.offsetY;

                }
                
                Render.setAlpha(fx.alpha);
                if (fx.myType == fPLUME) {
                    // A non-zero plume shows its subType as a number, with a different text style
                    // for negative and positive values.
                    if (fx.subType<0) {
                        GUI.renderText(Integer.toString(fx.subType), 0, px,py, 100, 0, 5);
                    } else if (fx.subType>0) {
                        GUI.renderText(Integer.toString(fx.subType), 0, px,py, 100, 0, 6);
                    } else {
                        Render.dest.set(px, py, px+fx.w, py+ fx.h);
                        Render.src.set(fx.xOffset, fx.yOffset, fx.xOffset + fx.w, fx.yOffset + fx.h);
                        Render.drawBitmap(mySprites[fx.SpriteSet]);
                    }
                } else if(fx.myType == fEXITSIGN) {
                    // A position of exactly -1 is drawn at 0.
                    if (px == -1) {
                        px = 0;
                    }
                    // A plain label when subType is the next level number, otherwise the label
                    // followed by subType.
                    if (fx.subType == World.level+1) {
                        GUI.renderText("exit", 0, px,py, 32, 2, 0);
                    } else {
                        GUI.renderText("exit| "+fx.subType, 0, px,py, 32, 2, 0);
                    }
                } else {
                    Render.dest.set(px, py, px+fx.w, py+ fx.h);
                    Render.src.set(fx.xOffset, fx.yOffset, fx.xOffset + fx.w, fx.yOffset + fx.h);
                    Render.drawBitmap(mySprites[fx.SpriteSet]);
                }
                
                // Bubble text is drawn over the bubble sprite, inset 2 pixels; a negative
                // fSPEECHINFO shows World.shopMessage.
                if (fx.myType == fSPEECHINFO) {
                    if (fx.subType<0) {
                        GUI.renderText( World.shopMessage, 0, px+2,py+2, 108, 3, 1);
                    } else {
                        GUI.renderText(Globals.specialInfoEvents[fx.subType], 0, px+2,py+2, 320, 0, 1);
                    }
                } else if (fx.myType == fSPEECHANIM) {
                    GUI.renderText(Globals.animationText[fx.subType], 0, px+2,py+2, 108, 3, 1);
                }
            }
        }
        
        Render.setAlpha(255);
    }
}
