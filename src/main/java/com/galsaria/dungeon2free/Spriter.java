/*
 * Keeps a fixed pool of 640 sprite slots in static state, collects the sprites queued for a frame
 * and draws them back to front. addSprite inserts each sprite so that live slots stay sorted by
 * bottom edge plus depth, and later slots draw over earlier ones. renderSpritelist draws every
 * live slot and stores the count in maxSprites. renderSpritelistShining uses that count to bound a
 * second pass that draws faint mirrored copies of sprites flagged for reflection. Each frame calls
 * resetSpriter, then addSprite, then renderSpritelist, then optionally the shining pass.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Rect;

public class Spriter {
    /**
     * Shared by every Spriter instance. addSprite always fills the first free slot it finds from
     * index 0, so if only resetSpriter frees slots, the live sprites form a prefix of the array.
     */
    static Sprite[] spriteList = new Sprite[640];
    /**
     * Number of sprites drawn by the last renderSpritelist. It is -1 after construction and bounds
     * the loop in renderSpritelistShining.
     */
    static int maxSprites;
    // default
    boolean deleted = true;
    boolean drawn = true;

    /**
     * Constructing a Spriter rebuilds the shared pool with fresh Sprite objects and sets
     * maxSprites to -1, so anything queued before is lost.
     */
    public Spriter() {
        maxSprites = -1;
        for (int t = spriteList.length-1; t >= 0; t--) {
            spriteList[t] = new Sprite();
        }
    }

    /**
     * Same pool rebuild as the constructor, but maxSprites is left as it was.
     */
    public final static void initSpriter() {
        // create a fresh sprite object for every slot in the list
        for (int t = spriteList.length-1; t >= 0; t--) {
            spriteList[t] = new Sprite();
        }
    }

    /**
     * Needs the pool filled by initSpriter or the constructor first, because a new array holds
     * nulls. It frees every slot without reallocating.
     */
    public final static void resetSpriter() {
        for (int t = 0; t < spriteList.length; t++) {
            spriteList[t].deleted = true;
        }
    }

    public final static void setAllDrawn(boolean d) {
        // set the drawn flag of every sprite in the list
        for (int t = 0; t < spriteList.length; t++) {
            spriteList[t].drawn = d;
        }
    }

    /**
     * Passing -1 pivots makes addSprite centre them.
     */
    public final static void addSprite(Rect dest, Rect src, int spriteSet, int alpha, int rotate, int depth, boolean hasReflection) {
        addSprite(dest, src, spriteSet, alpha, rotate, depth, -1, -1, hasReflection);
    }

    /**
     * Centred pivots, with reflection on.
     */
    public final static void addSprite(Rect dest, Rect src, int spriteSet, int alpha, int rotate, int depth) {
        addSprite(dest, src, spriteSet, alpha, rotate, depth, -1, -1, true);
    }

    public final static void addSprite(Rect dest, Rect src, int spriteSet, int alpha, int rotate, int depth, int pivotX, int pivotY, boolean hasReflection) {
        int t = 0;
        int ct = -1;
        // Sort key. Depth changes the draw order without moving the drawn position.
        int lowestPoint = dest.bottom + depth;

        // find a good spot
        while (t < spriteList.length && spriteList[t].deleted == false) {
            // ct takes the first live slot whose key is strictly greater. Equal keys therefore
            // keep queue order, with the new sprite placed after existing ones.
            if (spriteList[t].bottom > lowestPoint && ct < 0) {
                ct = t;
            }
            t++;
        }

        // not found, drop
        if (t >= spriteList.length) {
            // spriter is full.. drop new sprite
            return;
        }


        // insert new sprite
        if (t > ct && ct >= 0)
            for (int i = t; i > ct; i--) {
                // Copying runs from the back so each entry moves up one before its slot is
                // overwritten. Example: keys [10,20,30] and new key 20 give ct=2 and t=3; slot 3
                // gets 30, then slot 2 is refilled, giving [10,20,20,30].
                spriteList[i].clone(spriteList[i - 1]);
            }
        else ct = t;

        // Only position, size and key come from dest; src supplies just the sheet offset, so the
        // source region is the same size as dest.
        spriteList[ct].x = dest.left;
        spriteList[ct].y = dest.top;
        spriteList[ct].w = dest.width;
        spriteList[ct].h = dest.height;
        spriteList[ct].alpha = alpha;
        spriteList[ct].depth = depth;
        spriteList[ct].bottom = dest.bottom + depth;

        // Pivots are relative to the sprite, and negatives become half the size. An 11-pixel-wide
        // sprite gets pivotX 11 >> 1 = 5.
        spriteList[ct].pivotX = pivotX;
        spriteList[ct].pivotY = pivotY;

        // if we send negative values, we know we want center pivots
        if (pivotX < 0)
            spriteList[ct].pivotX = (dest.width >> 1);

        if (pivotY < 0)
            spriteList[ct].pivotY = (dest.height >> 1);

        spriteList[ct].hasReflection = hasReflection;

        spriteList[ct].xOffset = src.left;
        spriteList[ct].yOffset = src.top;
        spriteList[ct].flipX = false;
        spriteList[ct].rotate = rotate;
        spriteList[ct].spriteSet = spriteSet;
        spriteList[ct].deleted = false;

    }

    /**
     * Draws live slots in array order, so the sorted insertion gives back-to-front layering.
     */
    public final static void renderSpritelist(Texture[] tex) {
        int x, y;
        Sprite e;
        maxSprites = 0;

        for (int t = 0; t < spriteList.length; t++) {
            e = spriteList[t];
            if (!e.deleted) {
                x = e.x;
                y = e.y;

                // Per-sprite alpha; it is set back to 255 after the loop so later drawing is
                // unaffected.
                Render.setAlpha(e.alpha);

                // Render.dest and Render.src are shared rectangles that are refilled for each
                // sprite; the source region matches the dest size.
                Render.dest.set(x, y, x + e.w, y + e.h);
                Render.src.set(e.xOffset, e.yOffset, e.xOffset + e.w, e.yOffset + e.h);


                if (e.rotate != 0) {
                    // A pivot of -1 on either axis falls back to the overload without pivot
                    // arguments.
                    if (e.pivotX != -1 && e.pivotY != -1) {
                        Render.drawBitmapRotated(tex[e.spriteSet], Render.src, Render.dest, e.rotate, e.pivotX, e.pivotY);
                    } else {
                        Render.drawBitmapRotated(tex[e.spriteSet], Render.src, Render.dest, e.rotate);
                    }
                } else {
                    Render.drawBitmap(tex[e.spriteSet]);
                }

                // This count becomes the loop bound of the shining pass.
                maxSprites++;

            }
        }

        // mark all sprites as not drawn yet
        setAllDrawn(false);

        // reset alpha to fully opaque
        Render.setAlpha(255);
    }

    /**
     * Run it after renderSpritelist in the same frame, since it visits only the first maxSprites
     * slots. Before any render that bound is -1 and nothing is drawn.
     */
    public final static void renderSpritelistShining(Texture[] tex) {
        int alpha;

        for (int t = 0; t < maxSprites; t++) {
            if (!spriteList[t].drawn && !spriteList[t].deleted && spriteList[t].hasReflection) {
                // alpha >> 2 keeps a quarter: 255 becomes 63.
                alpha = spriteList[t].alpha;
                // shinies only at 25%
                Render.setAlpha(alpha>>2);
                // just like water.. reflect off botton
                int oh = spriteList[t].h;
                // The copy starts at the sprite rectangle, then top moves down by 2*height-2 and
                // height is negated to mirror it. With h=16, top moves 30 pixels and height
                // becomes -16.
                Render.dest.set( spriteList[t].x, spriteList[t].y, spriteList[t].x +spriteList[t].w, spriteList[t].y+spriteList[t].h);

                // move it down a bit
                Render.dest.top += (Render.dest.height<<1)-2;
                // mirror y
                Render.dest.height = -Render.dest.height;
                Render.src.set(spriteList[t].xOffset, spriteList[t].yOffset, spriteList[t].xOffset+spriteList[t].w, spriteList[t].yOffset+spriteList[t].h);
                // The pivot Y shifts by the same 2*oh-2 as top, so rotation follows the moved
                // copy.
                Render.drawBitmapRotated(tex[spriteList[t].spriteSet], Render.src, Render.dest, spriteList[t].rotate, spriteList[t].pivotX, spriteList[t].pivotY+(oh<<1)-2);
                // setAllDrawn below clears this again, so the flag only matters inside this loop.
                spriteList[t].setDrawn(true);
            }
        }

        // mark all sprites as not drawn yet
        setAllDrawn(false);

    }

    public final void setDrawn(boolean d) {
        drawn = d;
    }


    /**
     * Puts this instance back to the flags it starts with.
     */
    public final void doDeleted() {
        deleted = true;
        drawn = true;
    }

}
