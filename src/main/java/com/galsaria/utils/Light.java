/*
 * Keeps a fixed pool of 256 light slots and draws the active ones as additively blended quads cut
 * from one shared sprite sheet of 128-pixel cells. initLights must run first to fill every slot
 * and load the texture; before that, addLight, resetLights and render would dereference null
 * slots. addLight claims the first inactive slot, render walks every slot each frame, and
 * resetLights frees them all. Colours are scaled by the global brightNess as they are set, with
 * unscaled originals kept so updateBrightness can re-apply a changed multiplier. The ambient
 * colour is only stored here; render does not read it.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Render;

public class Light {
    /**
     * Slots are reused by toggling active and are never reallocated after initLights.
     */
    public static Light[] myLights = new Light[256];
    public static Texture mySprite;
    public static Color ambientColor = new Color();
    /**
     * Raw ambient values before brightNess scaling, kept so updateBrightness can rescale them.
     */
    public static float ambientColorR,ambientColorG,ambientColorB,ambientColorA;
    /**
     * When true, addLight drops every light whose type is not Sphere.
     */
    public static boolean lowLightQuality = false;

    public static final int LightType_Up = 0;
    public static final int LightType_Right = 1;
    public static final int LightType_Down = 2;
    public static final int LightType_Left = 3;
    public static final int LightType_SphereTense = 4;
    public static final int LightType_Sphere = 5;
    public static final int LightType_FLARE = 6;
    public static final int LightType_CLIP = 7;

    /**
     * Applied only when a colour is set, so a new value takes effect on the next set call or on
     * updateBrightness.
     */
    public static float brightNess = 1f;

    /**
     * Colour exactly as passed to setColor, before brightNess scaling.
     */
    float originalR,originalG,originalB,originalA;
    float red,green,blue,alpha;
    float x,y;
    /**
     * The drawn quad side is this times 1.28, so a distance of 100 gives a 128-unit quad.
     */
    float distance;
    float sizeW,sizeH;
    int lightType;
    boolean active = false;

    public static final void initLights(String _file){
        for (int i=myLights.length-1; i>=0; --i){
            myLights[i]= new Light();
            myLights[i].setActive(false);
        }

        // The second argument asks libGDX to generate mipmaps for the sheet.
        mySprite= new Texture(Gdx.files.internal(_file),true);
        lowLightQuality = false;

        Globals.debug("Lights initialised");
    }

    public static final void resetLights(){
        for (int i=0; i<myLights.length; ++i){
            myLights[i].setActive(false);
        }
    }

    /**
     * Divides only the colour channels by 6, so 0.6 becomes 0.1 while alpha is kept. It bypasses
     * brightNess and the stored raw values, so a later updateBrightness restores the last
     * setAmbientLight values instead.
     */
    public static final void setAmbientLightDimmed(float _red, float _green, float _blue, float _alpha){
        ambientColor.set(_red/6f,_green/6f,_blue/6f,_alpha);
    }

    public static final void setAmbientLight(float _red, float _green, float _blue, float _alpha){
        ambientColorR=_red;
        ambientColorG=_green;
        ambientColorB=_blue;
        ambientColorA=_alpha;

        _red *=brightNess;
        _green *=brightNess;
        _blue *=brightNess;
         _alpha*= brightNess;
        ambientColor.set(_red,_green,_blue,_alpha);
    }

    public static final void addLight(int _x, int _y, float _size, int _lightType, float _r, float _g, float _b, float _a){
        if (lowLightQuality && _lightType != LightType_Sphere){
            return;
        }
        // Only the upper bound is clamped; negatives and alpha pass through, and brightNess above
        // 1 can still push the stored colour past 1.
        if (_r > 1f) _r = 1f;
        if (_g > 1f) _g = 1f;
        if (_b > 1f) _b = 1f;

        // Linear scan for the first free slot. With all 256 active, curLight ends at the array
        // length and the light is silently dropped.
        int curLight =0;
        while (curLight < myLights.length){
            if (myLights[curLight].isActive()==false){
                break;
            }
            curLight++;
        }

        if (curLight< myLights.length) {
            myLights[curLight].setLightType(_lightType);
            myLights[curLight].setPosition(_x,_y);
            myLights[curLight].setColor(_r,_g,_b,_a);
            myLights[curLight].setDistance(_size);
            myLights[curLight].setActive(true);
        }
    }

    /**
     * Re-applies the current brightNess to every active light from its stored originals. Ambient
     * is set again from the raw values kept by setAmbientLight, scaled the same way.
     */
    public static final void updateBrightness(){
        for (int i=0; i< myLights.length; ++i){
            if (myLights[i].isActive()) {
                myLights[i].setColor(myLights[i].originalR, myLights[i].originalG, myLights[i].originalB, myLights[i].originalA);
            }
        }
        setAmbientLight(ambientColorR, ambientColorG, ambientColorB, ambientColorA);
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int _lightType) {
        this.lightType = _lightType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float _x, float _y) {
        this.x = _x;
        this.y = _y;
    }

    /**
     * Builds a new Color from the brightNess-scaled components on each call.
     */
    public Color getColor() {
        return new Color(red,green,blue,alpha);
    }

    /**
     * With brightNess 0.5, passing 0.8 keeps 0.8 as the original and stores 0.4 for drawing.
     */
    public void setColor(float _red, float _green, float _blue, float _alpha){
        originalR=_red;
        originalG=_green;
        originalB=_blue;
        originalA=_alpha;

        _red *=brightNess;
        _green *=brightNess;
        _blue *=brightNess;
        _alpha*= brightNess;

        red = _red;
        green = _green;
        blue = _blue;
        alpha = _alpha;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float _size) {
        this.distance = _size;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean _active) {
        this.active = _active;
    }

    public static final void render(){
        Render.batch.begin();

        // Adds source times source alpha onto the destination, so overlapping lights brighten
        // instead of covering each other.
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        //additive blending
        float posx,posy,orix,oriy,w,h;

        for (int i=0; i< myLights.length; ++i){
            if (myLights[i].isActive()) {
                Render.batch.setColor(myLights[i].getColor());

                posx=myLights[i].getX();
                posy=myLights[i].getY();
                w = myLights[i].getDistance()  * 1.28f;
                h = myLights[i].getDistance()  * 1.28f;

                switch (myLights[i].getLightType()){
                    case LightType_Up:
                        // Up is drawn unrotated, centred on x. With distance 100 the quad spans
                        // x-64 to x+64 and y-92 to y+36.
                        orix= myLights[i].getX()-myLights[i].getDistance()  *1.28f/2;
                        oriy= myLights[i].getY()-myLights[i].getDistance()  *0.92f;
                        Render.batch.draw(mySprite,orix,oriy, w,h, 0,128,128,128,false,true);
                        break;

                    case LightType_Right:
                        orix= myLights[i].getX()-myLights[i].getDistance()  *1.28f/2;
                        oriy= myLights[i].getY()-myLights[i].getDistance()  *1.28f;
                        // The pivot (w/2, h) from the corner lands exactly on the light position,
                        // since orix+w/2 is x and oriy+h is y, so the quad turns about the light.
                        // Left uses the same pivot.
                        Render.batch.draw(mySprite, orix ,oriy,   w/2,h, w,h, 1.0f, 1.0f, 90, 0,128,128,128,false,true);
                        break;

                    case LightType_Down:
                        orix= myLights[i].getX()-myLights[i].getDistance()  *1.28f/2;
                        oriy= myLights[i].getY()+myLights[i].getDistance()  *1.28f;
                        // The pivot sits at x, y+1.28d, so the 180-degree turn brings the quad
                        // back to span y to y+1.28d.
                        Render.batch.draw(mySprite, orix ,oriy,   w/2,0  , w,h, 1.0f, 1.0f,180,0,128,128,128,false,true);
                        break;

                    case LightType_Left:
                        orix= myLights[i].getX()-myLights[i].getDistance()  *1.28f/2;
                        oriy= myLights[i].getY()-myLights[i].getDistance()  *1.28f;
                        Render.batch.draw(mySprite, orix ,oriy,   w/2,h, w,h, 1.0f, 1.0f, 270, 0,128,128,128,false,true);
                        break;

                    case LightType_SphereTense:
                        // Sphere-style types are centred on the position and differ only in the
                        // sheet cell: SphereTense at 256,0, Flare at 128,128, Sphere at 0,0.
                        posx-=w/2;
                        posy-=h/2;
                        Render.batch.draw(mySprite, posx,posy, w,h, 256,0,128,128,false,true);
                        break;

                    case LightType_FLARE:
                        posx-=w/2;
                        posy-=h/2;
                        Render.batch.draw(mySprite, posx,posy, w,h, 128,128,128,128,false,true);
                        break;

                    case LightType_CLIP:
                        // clip lights are not drawn
                        break;

                    case LightType_Sphere:
                    // Any unlisted type value is drawn as a plain sphere.
                    default:
                        posx-=w/2;
                        posy-=h/2;
                        Render.batch.draw(mySprite, posx,posy, w,h, 0,0,128,128,false,true);
                        break;
                }
            }
        }
        // Ending the batch flushes every queued light quad in one pass.
        Render.batch.end();
    }
}
