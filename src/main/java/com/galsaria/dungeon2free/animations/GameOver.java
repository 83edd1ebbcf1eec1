/*
 * Game-over screen: the scene strip sits at the bottom of the screen with two bobbing signs, a
 * board with two animated flags queued as sprites, and a stats panel drawn after lighting. Each
 * update steps the bob and flag counters, rebuilds those sprites and advances the world and
 * monsters. The skip prompt is hidden, but back still fades out through CoreAnimation.update.
 */
package com.galsaria.dungeon2free.animations;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.GUI;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.Spriter;
import com.galsaria.dungeon2free.World;
import com.galsaria.dungeon2free.ai.Monster;

public class GameOver extends  CoreAnimation {

    /**
     * Frame counter, not reset in init; its value sets the phase of the sign bob.
     */
    public static int aiCounter = 0;
    /**
     * The second sign is shown only while aiState is at most this value, 2.
     */
    public static final int aiSpeech = aiStart + 2;
    public static final int aiSignFlip = aiStart + 3;

    /**
     * Both flags start at frame 0 with delay 0 and use the same timing, so they stay in step.
     */
    private static int menuFlagFrame =0;
    private static int menuFlagFrame2;
    /**
     * Each flag frame is held for five updates: the delay counts 4, 3, 2, 1, 0 before the frame
     * steps down, wrapping from below 0 to 6.
     */
    private static int menuFlagDelay =0;
    private static int menuFlagDelay2 =0;


    /**
     * Scaled vertical offset of the signs; the y value drawn is signBob >> 4.
     */
    private static int signBob = 0;
    private static int signBobSpeed;



    /**
     * floorHeight is assigned after super.init, overriding the default.
     */
    @Override
    public void init(String assetName, AnimationListener myListener) {
        super.init(assetName, myListener);

        Monster.addMonster(4, 140, 83, 12, null, myWorld);

        Monster.addMonster(1, 130, 100, 9, null, myWorld);
        Monster.addMonster(1, 24, 93, 9, null, myWorld);

        // Bob restarts from rest with downward speed on every init.
        signBob=0;
        signBobSpeed=-4;
        // Places the 44-pixel strip flush with the bottom edge.
        floorHeight = Render.height - 44;
        showSkip = false;
        animationTitle = "";
    }

    @Override
    public void update() {

        super.update();

        // Aligns map x 0 with the strip's left edge and map y 82 with its top.
        int myMapX = ((Render.width >> 1)-101);
        int myMapY = (floorHeight-82);
        World.offsetX = - myMapX;
        World.offsetY = - myMapY;

        // Every third frame the speed is added and then raised, capped at 8. From 0 with speed -4,
        // signBob goes -4, -7, -9, -10, -10, -9, -7, -4, 0, giving a cycle of 24 updates.
        if ((aiCounter % 3) == 0) {
            signBob += signBobSpeed;
            if (signBobSpeed < 8) {
                signBobSpeed++;
            }
        }
        // Reaching 0 or more resets the speed, which starts the next dip.
        if (signBob >=0) {
            signBobSpeed = -4;
        }

        // signBob is never below -10, and -10 >> 4 is -1 under an arithmetic shift, so the sign
        // sits one pixel lower except when signBob is 0.
        FX.addFX(18, 142, 70 - (signBob>>4), 0, myWorld);
        if (aiState <= aiSpeech) {
            FX.addFX(18, 131, 53 - (signBob>>4), 1, myWorld);
        }

        // Increments after the bob check, so the bob reads the previous value.
        aiCounter++;

        myWorld.update();

        Monster.updateMonster(myWorld);

        FX.updateFX(myWorld);


        // Both flag counters advance even while the screen is still fading in.
        if (menuFlagDelay > 0) {
            menuFlagDelay--;
        } else {
            menuFlagDelay=4;
            menuFlagFrame--;
            if (menuFlagFrame<0) {
                menuFlagFrame=6;
            }
        }

        if (menuFlagDelay2 > 0) {
            menuFlagDelay2--;
        } else {
            menuFlagDelay2=4;
            menuFlagFrame2--;
            if (menuFlagFrame2<0) {
                menuFlagFrame2=6;
            }
        }

        // Board is 68x28, centred horizontally and straddling the top of the strip.
        int myX = ((Render.width >> 1)-34);
        int myY = floorHeight-14;
        Render.dest.set(myX,myY,myX + 68, myY+28);
        Render.src.set(93,109,93+68,109+28);

        Spriter.addSprite(Render.dest, Render.src, 4 , 255, 0,0);

        // First flag sits 5 pixels right of and 11 pixels below the board's corner.
        myX += 5;
        myY += 11;
        Render.dest.set(myX,myY,myX + 18, myY+7);
        // Frame n is the 18x7 area at x 309 covering rows 44 + 7n to 44 + 7(n + 1); frame 6 covers
        // rows 86 to 93.
        Render.src.set(309,44+(menuFlagFrame* 7),309+18,44+((menuFlagFrame+1)* 7));
        Spriter.addSprite(Render.dest, Render.src, 4 , 255, 0,64);


        // Second flag is 56 pixels to the right, on the same row.
        myX += 56;
        Render.dest.set(myX,myY,myX + 18, myY+7);
        Render.src.set(309,44+(menuFlagFrame2* 7),309+18,44+((menuFlagFrame2+1)* 7));
        Spriter.addSprite(Render.dest, Render.src, 4 , 255, 0,64);

    }

    @Override
    public void render(Texture[] tex) {
        super.render(tex);

        Spriter.renderSpritelist(tex);

        renderFader();
    }


    /**
     * Panel is 163x53 at y 48, centred by the 82-pixel offset, with level and score on its first
     * text row.
     */
    @Override
    public void renderPostLight(Texture[] tex) {
        super.renderPostLight(tex);

        int myX = ((Render.width >> 1)-82);
        Render.dest.set(myX, 48,myX+163, 101);
        Render.src.set(334,203,334+163,203+53);
        Render.drawBitmap(GUI.guiImage);
        GUI.renderText("dungeon: "+World.level, 0, myX+8, 52, Render.width, 1, 0);
        // Zero-pads to eight digits; a score of 1234 shows as 00001234.
        GUI.renderText(String.format("score: %08d",(World.score)), 0, myX + 163 - 68, 52, 80, 0, 0);


        // Secondary stats are dimmed to 140, and alpha is restored afterward so later drawing is
        // not faded.
        Render.setAlpha(140);
        GUI.renderText("loot grabbed: "+World.lootGrabbed, 0, GUI.textCenter, 62, Render.width, 1, 0);
        GUI.renderText("monsters slayed: "+World.monsterSlayed, 0, GUI.textCenter, 68, Render.width, 1, 0);
        Render.setAlpha(255);

    }

}
