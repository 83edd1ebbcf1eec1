/*
 * Mutable sprite record with position, size, offsets, sprite set, depth, alpha, rotation and
 * render pass; clone copies one sprite into another, derives bottom and marks the copy live.
 */
package com.galsaria.dungeon2free;

public class Sprite {
	public int x;
	public int y;
	
	public int bottom;
	
	public int w;
	public int h;
	public int xOffset;
	public int yOffset;
	
	public int spriteSet;
	public int depth = 0;
	/**
	 * A new Sprite starts deleted; clone marks it live.
	 */
	public boolean deleted = true;
	public int alpha = 255;
	public int renderPass = renderNormal;
	
	public int pivotX = -1;
	public int pivotY = -1;
	public int rotate;
	public boolean flipX = false;
	
	public boolean drawn;
	public boolean hasReflection;
	
	/**
	 * Values for renderPass; new sprites default to renderNormal.
	 */
	public final static int renderFloor = 0;
	public final static int renderSorted = 3;
	public final static int renderNormal = 4;
	public final static int renderPostLight = 10;
	
	public Sprite() {}
	
	public void clone(Sprite sourceSprite) {
		
		x = sourceSprite.x;
		y = sourceSprite.y;
		
		w = sourceSprite.w;
		h = sourceSprite.h;
		
		flipX = sourceSprite.flipX;
		
		xOffset = sourceSprite.xOffset;
		yOffset = sourceSprite.yOffset;
		spriteSet = sourceSprite.spriteSet;
		
		renderPass = sourceSprite.renderPass;
		alpha = sourceSprite.alpha;
		rotate = sourceSprite.rotate;
		
		pivotX = sourceSprite.pivotX;
		pivotY = sourceSprite.pivotY;

		depth = sourceSprite.depth;
		// The sort key is y plus h plus depth: y 100, h 32 and depth 4 give 136. drawn is not
		// copied.
		bottom = sourceSprite.y + sourceSprite.h + sourceSprite.depth;
		
		deleted = false;
		hasReflection = sourceSprite.hasReflection;
	}
	public void setDrawn(boolean status) {
		drawn = status;
	}
}
