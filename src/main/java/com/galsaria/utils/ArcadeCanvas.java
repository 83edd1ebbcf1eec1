/*
 * Runs the libGDX lifecycle. create records the platform in Globals and GameInput, prepares Render
 * and installs GameInput's input processor. resize recomputes the virtual resolution and drops the
 * light buffer. render advances the counters, polls the console, runs the subclass loops, links
 * controllers once, applies lighting and draws the overlays. Subclasses supply the four abstract
 * hooks, and launchers set the plugin fields before the application starts.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Render;
import com.galsaria.plugins.Ads;
import com.galsaria.plugins.Console;
import com.galsaria.plugins.MFIController;
import com.galsaria.plugins.Social;

/**
 * The libGDX application behind the game. It sets up rendering and input, then runs one frame per
 * render call at the fixed 60 fps that the frame counters assume: LogicLoop, GameLoop while
 * playing (state 6), the light map multiplied over the scene, then renderPostLights and the console
 * on top.
 */
public abstract class ArcadeCanvas extends ApplicationAdapter {
    /**
     * Starts at 1, the state in which LogicLoop runs init().
     */
    public static int GameState = 1;
    public static Texture[] sprites = new Texture[5];

    // the virtual screen is about 270 pixels high, scaled up to the window
    private static final int VIRTUALHEIGHT = 270;

    /**
     * One row per window mode: id, width, height. The last row is fullscreen.
     */
    public int[][] windowedModes = {
            {0, 640, 360},
            {1, 960, 540},
            {2, 1280, 720},
            {3, 1920, 1080},
            {4, 0, 0},
    };
    /**
     * Starts at 2, the 1280x720 row, which matches DesktopLauncher's window.
     */
    public int windowedModeID = 2;

    /**
     * Incremented once per render call, so it counts frames rather than time.
     */
    public int worldTicks;
    /**
     * Set here but never cleared in this class, so whoever reads it has to reset it.
     */
    public boolean secondPassed;
    public boolean paused;
    /**
     * While this is false, render skips renderLights, and no light buffer is ever created.
     */
    public boolean isLightRendering;
    public boolean SWAPVERTICALTOUCHAXIS = false;

    public Console myConsole;
    public Social mySocial;
    public Ads myAds;
    public MFIController myMFIController;

    /**
     * Created lazily at the virtual size on first use and disposed by resize, so it always matches
     * Render.width and Render.height.
     */
    private FrameBuffer lightBuffer;
    private boolean controllersLinked;
    /**
     * Accumulates frame deltas; subtracting 1 instead of zeroing keeps the leftover fraction, so
     * 1.004 becomes 0.004.
     */
    private float secondTimer;
    private int framesThisSecond;

    public abstract void setConsoleInfo();

    public abstract void LogicLoop();

    public abstract void GameLoop();

    public abstract void renderPostLights();

    @Override
    public void create() {
        Application.ApplicationType type = Gdx.app.getType();
        // Headless counts as desktop, so tests on the headless backend take the desktop paths.
        Globals.isDesktop = type == Application.ApplicationType.Desktop || type == Application.ApplicationType.HeadlessDesktop;
        Globals.isAndroid = type == Application.ApplicationType.Android;
        Globals.isIOS = type == Application.ApplicationType.iOS;
        // GameInput keeps its own copies of these flags, so they are set here before any input
        // arrives.
        GameInput.isDesktop = Globals.isDesktop;
        GameInput.IS_ANDROID = Globals.isAndroid;
        GameInput.IS_IOS = Globals.isIOS;

        Render.initRender();
        // Starts at the target rate until render has measured a full second.
        Render.myFramerate = 60;
        // Called directly so that Render.width and Render.height are set before anything draws.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        Gdx.input.setInputProcessor(GameInput.myProcessor);
        // Catching the back key keeps Android's back button from closing the activity, so the game
        // receives it instead.
        Gdx.input.setCatchBackKey(true);

        // Called last, so the subclass can rely on Render and input being set up.
        setConsoleInfo();
    }

    @Override
    public void resize(int width, int height) {
        // A zero size, which a minimised window can report, returns early and keeps the old
        // virtual size and light buffer.
        if (width <= 0 || height <= 0) return;

        Render.fullScreenWidth = width;
        Render.fullScreenHeight = height;
        // The integer scale nearest to height / 270, at least 1. Example: 1080 gives 4, so
        // 1920x1080 becomes 480x270; 720 gives round(2.67) = 3, so 1280x720 becomes 426x240; 360
        // gives 1.
        int scale = Math.max(1, Math.round(height / (float) VIRTUALHEIGHT));
        Render.width = width / scale;
        Render.height = height / scale;
        // The true argument puts y = 0 at the top, the y-down orientation the game's draw calls
        // use.
        Render.camera.setToOrtho(true, Render.width, Render.height);
        Render.camera.update();

        // Dropped rather than resized; renderLights rebuilds it at the new size.
        if (lightBuffer != null) {
            lightBuffer.dispose();
            lightBuffer = null;
        }
    }

    @Override
    public void render() {
        worldTicks++;
        Render.frameCounter++;
        framesThisSecond++;
        secondTimer += Gdx.graphics.getDeltaTime();
        if (secondTimer >= 1f) {
            secondTimer -= 1f;
            secondPassed = true;
            // The number of frames counted over the last second becomes the shown framerate.
            Render.myFramerate = framesThisSecond;
            framesThisSecond = 0;
        }

        if (myConsole != null) {
            // Runs before LogicLoop, so a console toggle or a line typed this frame is handled
            // before the game logic.
            myConsole.update();
        }

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // LogicLoop runs every frame in every state, while GameLoop runs only in state 6.
        LogicLoop();
        if (GameState == 6) {
            GameLoop();
        }
        // Flushes the scene so the light pass multiplies over everything already drawn.
        Render.endBatch();

        // controllers are linked once init() has allocated the gamepads
        if (!controllersLinked && GameState != 1) {
            // controllersLinked limits this to one call for the whole run.
            GameInput.initControllers();
            controllersLinked = true;
        }

        if (isLightRendering) {
            renderLights();
        }

        // Drawn after the lights, so whatever it draws is not darkened by the light map.
        renderPostLights();
        if (myConsole != null) {
            myConsole.render();
        }
        Render.endBatch();
    }

    /**
     * Draws the lights into a light map cleared to the ambient colour, then multiplies the map
     * over the scene.
     */
    private void renderLights() {
        if (lightBuffer == null) {
            lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Render.width, Render.height, false);
        }
        lightBuffer.begin();
        // Clearing to the ambient colour means any pixel that no light covers keeps that colour in
        // the map.
        Gdx.gl.glClearColor(Light.ambientColor.r, Light.ambientColor.g, Light.ambientColor.b, Light.ambientColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Uses the same camera as the scene, so lights land on the same virtual coordinates.
        Render.batch.setProjectionMatrix(Render.camera.combined);
        Light.render();
        lightBuffer.end();

        // DST_COLOR with ZERO gives result = scene times map, so a scene value of 0.8 under a map
        // value of 0.5 becomes 0.4.
        Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        // A white tint passes the map's colours to the blend unchanged.
        Render.batch.setColor(1f, 1f, 1f, 1f);
        Render.batch.begin();
        Render.batch.draw(lightBuffer.getColorBufferTexture(), 0, 0, Render.width, Render.height);
        Render.batch.end();
        // Restores normal alpha blending for renderPostLights and the console.
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Returns a valid row of windowedModes for the given id.
     */
    public int fetchWindowMode(int _id) {
        // Clamps rather than looks up: 7 gives 4 and -2 gives 0, and the result is a row index.
        return Math.max(0, Math.min(_id, windowedModes.length - 1));
    }

    public void setDisplayMode(int _width, int _height, boolean _fullscreen) {
        if (_fullscreen) {
            // Fullscreen uses the monitor's current mode and ignores the width and height given.
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        } else {
            Gdx.graphics.setWindowedMode(_width, _height);
        }
    }
}
