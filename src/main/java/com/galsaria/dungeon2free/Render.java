/*
 * Static 2D drawing layer over libGDX that shares one camera, one SpriteBatch and one
 * ShapeRenderer, all created by initRender, which must run first. Bitmap draws share the open
 * batch and restart it only when the texture differs from globalTexture; shape draws end the batch
 * first. The colour and alpha stored by setARGB and setAlpha apply to later draws, and the dest
 * and src fields carry the rectangles for the one-argument drawBitmap. When fps60 is false, bitmap
 * draws take effect only on even values of frameCounter.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.utils.Rect;

public class Render {

	/**
	 * When false, every bitmap draw call is skipped on odd frameCounter values.
	 */
	public static boolean fps60 = true;

	public static int width;
	public static int height;

	public static int fullScreenWidth;
	public static int fullScreenHeight;

	public static int lowestFramerate=60;

	public static Texture globalTexture = null;
	/**
	 * Scratch rectangles read by drawBitmap(Texture); set both before calling it.
	 */
	public static Rect dest = new Rect();
	public static Rect src = new Rect();

	public static OrthographicCamera camera;
	public static SpriteBatch batch;
	public static ShapeRenderer shapeRenderer;

	/**
	 * Channels run from 0 to 255 and are divided by 255 to get the 0 to 1 range that GL uses.
	 */
	public static int globalAlpha;
	public static int globalRed;
	public static int globalGreen;
	public static int globalBlue;

	public static int frameCounter;
	public static int droppedRate;
	public static int myFramerate;

	public static final void initRender() {

		camera = new OrthographicCamera();
		// The batch holds up to 1200 sprites before it must flush.
		batch= new SpriteBatch(1200);
		batch.setBlendFunction(GL20.GL_ONE, -1);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);

		frameCounter = 0;
		droppedRate = 0;

		Globals.debug("Render initialised");

	}

	/**
	 * Ends the batch only when a texture is recorded and the batch is drawing; clearing
	 * globalTexture makes the next bitmap draw begin a new batch.
	 */
	public static final void endBatch() {
		if (globalTexture!=null) {
			if (batch.isDrawing()) {
				batch.end();
				globalTexture = null;
			}
		}
	}

	/**
	 * The projection matrix and the standard alpha blend are set again on every begin, so earlier
	 * shape drawing cannot leave a different state.
	 */
	public static final void startBatch(Texture theFX) {
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		globalTexture = theFX;
	}

	/**
	 * Each texture switch ends and begins the batch, which flushes it; consecutive draws with the
	 * same texture share one flush.
	 */
	public static final void drawBitmap(Texture theFX) {
		// called a lot to change the texture to use
		if ((fps60) || (frameCounter%2==0)) {
			if (theFX!=globalTexture) {
				endBatch();
				startBatch(theFX);
			}

			// Only alpha is applied; the red, green and blue tint stays at 1, so globalRed,
			// globalGreen and globalBlue do not tint bitmaps.
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			// The final true flips the source region vertically.
			batch.draw(theFX, dest.left, dest.top, dest.width, dest.height,
					src.left, src.top, src.width, src.height, false, true);
		}
	}

	public static final void drawBitmap(Texture theFX, Rect theSrc, Rect theDest) {
		if ((fps60) || (frameCounter%2==0)) {
			if (theFX!=globalTexture) {
				endBatch();
				startBatch(theFX);
			}
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			batch.draw(theFX, theDest.left, theDest.top, theDest.width, theDest.height,
					theSrc.left, theSrc.top, theSrc.width, theSrc.height, false, true);
		}
	}

	public static final void drawBitmapRotated(Texture theFX, Rect theSrc, Rect theDest,
			float theAngle, int pivotX, int pivotY) {
		if ((fps60) || (frameCounter%2==0)) {
			if (theFX != globalTexture) {
				endBatch();
				startBatch(theFX);
			}
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			batch.draw(theFX, theDest.left, theDest.top, pivotX, pivotY, theDest.width,theDest.height,
					1f, 1f, theAngle, theSrc.left, theSrc.top, theSrc.width, theSrc.height, false, true);
		}
	}

	/**
	 * Rotates about the destination centre: a 64 by 32 destination pivots at (32, 16).
	 */
	public static final void drawBitmapRotated(Texture theFX, Rect theSrc, Rect theDest,
			float theAngle) {
		drawBitmapRotated(theFX, theSrc, theDest, theAngle,
						theDest.width>>1, theDest.height>>1);
	}

	/**
	 * Scales about the centre without rotation; with a scale of 2, a 32 by 32 destination is drawn
	 * 64 by 64 on the same centre.
	 */
	public static final void drawBitmapScaled(Texture theFX, Rect theSrc, Rect theDest, float theScale) {
		if ((fps60) || (frameCounter%2==0)) {
			if (theFX!=globalTexture) {
				endBatch();
				startBatch(theFX);
			}
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			batch.draw(theFX, theDest.left, theDest.top, theDest.width>>1, theDest.height>>1, theDest.width, theDest.height,
					theScale, theScale, 0f, theSrc.left, theSrc.top, theSrc.width, theSrc.height, false, true);
		}
	}

	/**
	 * Each call pushes a scissor and must be paired with endClip; the flush first draws the
	 * sprites queued so far without the new clip.
	 */
	public static final void clipRect(int theX, int theY, int theW, int theH) {
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle( theX,  theY,  theW,  theH);
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
		batch.flush();
		ScissorStack.pushScissors(scissors);
	}

	/**
	 * Flushes so that queued sprites are drawn inside the scissor before it is popped.
	 */
	public static final void endClip() {
		batch.flush();
		ScissorStack.popScissors();
	}

	/**
	 * Sets both the GL clear colour and the shape colour; bitmap draws use only the alpha.
	 */
	public static final void setARGB(int theA, int theR, int theG, int theB) {

		globalAlpha = theA;
		globalRed = theR;
		globalGreen = theG;
		globalBlue = theB;

		Gdx.gl.glClearColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
	}

	/**
	 * The clear colour becomes white with the given alpha, while the shape colour keeps the stored
	 * red, green and blue.
	 */
	public static final void setAlpha(int theA) {
		globalAlpha = theA;

		Gdx.gl.glClearColor(1f, 1f, 1f, globalAlpha/255f);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
	}

	/**
	 * Fills the whole viewport with its own colour arguments, not the stored globals, after ending
	 * the sprite batch.
	 */
	public static final void drawPaint(int theAlpha, int theRed, int theGreen, int theBlue) {
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(theRed/255f, theGreen/255f, theBlue/255f, theAlpha/255f);
		shapeRenderer.rect(0, 0, camera.viewportWidth, camera.viewportHeight);
		shapeRenderer.end();
	}

	/**
	 * The four arguments are x, y, width and height. The colour comes from setARGB or setAlpha.
	 */
	public static final void drawRect(int x, int y, int w, int h) {
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// The colour channels blend by source alpha, while the alpha channel is added.
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.rect(x, y, w, h);
		shapeRenderer.end();
	}

	/**
	 * Same state setup as drawRect, but draws the rectangle filled instead of outlined.
	 */
	public static final void fillRect(int x, int y, int w, int h) {
		endBatch();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.rect(x, y, w, h);
		shapeRenderer.end();
	}

}
