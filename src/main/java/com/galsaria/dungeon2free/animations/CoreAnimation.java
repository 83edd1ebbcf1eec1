/*
 * Shared base for cutscenes. init loads the scene texture, backs up the four player slots and
 * starts a fade-in that sets aiState to aiStart when it finishes. Subclasses call super.init,
 * super.update and super.render first, then add their own script. update drives the fade and the
 * light and listens for back. render draws the scene strip before lights, and renderPostLight
 * draws the floor edges and the skip prompt after them. Any fade-out that completes calls
 * endAnimation, which restores the players and notifies the listener. Fade state and aiState are
 * static, so they are shared by every animation.
 */
package com.galsaria.dungeon2free.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.GUI;
import com.galsaria.dungeon2free.GUIListener;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.Spriter;
import com.galsaria.dungeon2free.World;
import com.galsaria.utils.Light;

public class CoreAnimation {

    /**
     * Static and shared; subclasses define their own intermediate states between aiStart and
     * aiEnd.
     */
    public static int aiState =0;
    public static final int aiStart = 0;
    public static final int aiEnd = 999;
    /**
     * Set by init and called by endAnimation.
     */
    static AnimationListener myAnimationListener;

    /**
     * When true, renderPostLight draws a skip control that fits the active input device.
     */
    public static boolean showSkip;

    /**
     * Animation IDs run from 1 to 5, and animationMax is one past the last.
     */
    public static final int animationIntro = 1;
    public static final int animationGameOver = 2;
    public static final int animationTeleporter = 3;
    public static final int animationArenaRoom = 4;
    public static final int animationKingLoot = 5;
    public static final int animationMax = 6;

    /**
     * Top of the 202x44 scene strip; init sets it to half the screen height and subclasses may
     * move it.
     */
    public static int floorHeight;

    Texture mySprite;
    // The scene texture of the animation played last, disposed once the next init replaces it.
    static Texture lastSprite;
    /**
     * Each instance owns its own World, separate from gameplay.
     */
    World myWorld = new World();

    /**
     * Backups of player slots 0 to 3, written in init and copied back in endAnimation.
     */
    public static Player[] avatarList = new Player[4];
    public String animationTitle;

    public void init(String assetName, AnimationListener myListener) {

        // Disposing before loading keeps only one scene texture alive at a time.
        if (lastSprite != null) {
            lastSprite.dispose();
        }
        mySprite = new Texture(Gdx.files.internal(assetName), true);
        lastSprite = mySprite;
        Light.setAmbientLight(0.08f, 0.09f, 0.098f, 1f);

        // backup player settings
        for (int i=0; i<avatarList.length; i++) {
            // Fresh objects are allocated on every init, so the backups stay separate from the
            // live players that the script changes.
            avatarList[i] = new Player();
            avatarList[i].copy(Player.playerList[i]);

        }

        // Clears the animation world's fog and sets the area from (0, 0) to (256, 256) to 0.
        myWorld.removeAllFog();
        myWorld.putarea(0,0,256, 256,0);

        // aiState only becomes aiStart once the 255 to 0 fade ends, about 16 updates at 16 per
        // step.
        initFadeIn(new FadeListener(){public void onDone(){
            aiState = aiStart;
        }});


        showSkip = true;
        // Default position; subclasses that move it must assign it after super.init.
        floorHeight = Render.height >> 1;

        myAnimationListener = myListener;
    }

    /**
     * Players are restored before onDone runs, so the listener sees the saved state.
     */
    public void endAnimation() {
        for (int i=0; i<avatarList.length; i++) {
            Player.playerList[i].copy(avatarList[i]);
        }

        if (myAnimationListener != null) {
            myAnimationListener.onDone();
        }
    }

    /**
     * Subclasses call this first; it resets the lights, steps the fade and hides players beyond x
     * 190.
     */
    public void update() {

        Light.resetLights();

        updateFade();

        for (int i=0; i< Player.playerList.length; i++) {
            if (Player.playerList[i].x > 190) {
                Player.playerList[i].visible = false;
            }
        }

        // lights!
        int myX = World.offsetX + (Render.width >> 1);
        int myY = World.offsetY + (Render.height >> 1);

        // myX - World.offsetX reduces to Render.width >> 1, so the light always sits at the screen
        // centre.
        Light.addLight(myX - World.offsetX, myY-World.offsetY, Globals.ambientLight[1][0], Light.LightType_SphereTense, Globals.ambientLight[1][1]/256F, Globals.ambientLight[1][2]/256F, Globals.ambientLight[1][3]/256F, 0.6f);

        // backLocked keeps a held back button from firing again on every frame.
        if (GameInput.backPressed==true && GameInput.backLocked==false) {
            GameInput.backLocked=true;
            initFadeOut(new FadeListener(){public void onDone(){
                endAnimation();
            }});
        }

    }

    /**
     * Subtracting 101 centres the 202-pixel strip horizontally.
     */
    public void render(Texture[] tex) {

        // render our image above the player - rect is 202 - 44 pixels
        Render.drawPaint(255,0,0,0);
        int x = (Render.width >> 1) - 101;
        int y = floorHeight;
        Render.dest.set(x, y, x+202, y+44);
        Render.src.set(0,0,202,44);
        Render.drawBitmap(mySprite);

        // lights, you fool!
        FX.renderFX(0,tex);

        // render foreground objects that should shine
        FX.renderFX(1,tex);
        Spriter.renderSpritelistShining(tex);
    }

    /**
     * Runs after lighting, so what it draws is not shaded by the lights.
     */
    public void renderPostLight(Texture[] tex) {

        // The edges are anchored to half the screen height, not to floorHeight.
        int x = (Render.width >> 1)-101;
        int y = (Render.height >> 1);

        // render floor edges
        Render.dest.set(x-31, y-19, x+40, y+31);
        // Each edge is a 71x50 source area from texture row 46, drawn left and right of the strip.
        Render.src.set(0,46,71,96);
        Render.drawBitmap(mySprite);

        Render.dest.set(x+160, y-19, x+231, y+31);
        Render.src.set(84,46,155,96);
        Render.drawBitmap(mySprite);

        // render anything after lights?
        FX.renderFX(8,tex);
        FX.renderFX(9,tex);

        // Alpha is reset to 255 so the prompt is not drawn with a leftover translucency.
        Render.setAlpha(255);
        if (showSkip==true) {
            // Touch and mouse get a clickable button; gamepad and keyboard get a text prompt whose
            // x differs by 10 pixels.
            if (GameInput.isTouchscreen == true || GameInput.isMouse==true) {
                GUI.renderHoverButton("skip", Render.width - 48, Render.height - 24, new GUIListener() {
                    public void onSelected() {
                        initFadeOut(new FadeListener() {
                            public void onDone() {
                                endAnimation();
                            }
                        });
                    }
                });
            } else if (GameInput.isGamepad==true) {
                GUI.renderText("~1:skip", 0, Render.width-48,Render.height-24, 64,0,0);
            } else if (GameInput.isKeyboard==true) {
                GUI.renderText("~6:skip", 0, Render.width-58,Render.height-24, 64,0,0);
            }
        }



    }


    /*
    FADER
     */

    // fade animation vars
    static FadeListener myFade;
    /**
     * fadeAlpha moves toward fadeAlphaTarget by 16 per updateFade, and a fade is running while the
     * two differ.
     */
    static int fadeAlpha=0;
    static int fadeAlphaTarget=0;
    public static final boolean inFade(){
        if (fadeAlpha != fadeAlphaTarget) {
            return true;
        }
        return false;
    }

    /**
     * A call during a running fade returns early, so repeated skip or back input cannot restart it
     * or replace its listener.
     */
    public static final void initFadeOut(FadeListener onDone) {

        if (inFade()==true) {
            return;
        }

        fadeAlphaTarget=255;
        fadeAlpha=0;
        myFade = onDone;
    }

    /**
     * Runs unconditionally and replaces any pending listener.
     */
    public static final void initFadeIn(FadeListener onDone) {

        fadeAlphaTarget=0;
        fadeAlpha=255;
        myFade = onDone;
    }

    public final void updateFade() {
        // Steps are clamped to the target, and the listener fires once on arrival; after that
        // alpha equals target and nothing fires. A fade-out goes 0, 16, ..., 240, then 256 clamped
        // to 255 on the 16th call.
        if (fadeAlpha < fadeAlphaTarget) {
            fadeAlpha+=16;
            if (fadeAlpha >= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;
                if (myFade != null) {
                    myFade.onDone();
                }
            }
        } else if (fadeAlpha > fadeAlphaTarget) {
            fadeAlpha-=16;
            if (fadeAlpha <= fadeAlphaTarget) {
                fadeAlpha = fadeAlphaTarget;
                if (myFade != null) {
                    myFade.onDone();
                }
            }
        }


    }

    /**
     * Skips drawing when fully transparent.
     */
    public final void renderFader() {
        if (fadeAlpha != 0)
            Render.drawPaint(fadeAlpha, 0,0,0);
    }

    /**
     * Base callback with an empty onDone; callers override it with anonymous subclasses.
     */
    static class FadeListener {
        public void onDone() {}
    }


}
