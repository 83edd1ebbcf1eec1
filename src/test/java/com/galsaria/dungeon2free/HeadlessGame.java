/*
 * Keeps one game and one headless application for the whole JVM. start builds them once and later
 * calls return the same game, so every test class shares its statics and state. The backend
 * renders nothing by itself: frames, until, press and command call render directly, and all input
 * goes straight to GameInput.myProcessor.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.galsaria.controller.GameInput;
import com.galsaria.plugins.Console;
import com.galsaria.plugins.StandInAds;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;

/**
 * Starts myCanvas on libGDX's headless backend as the desktop launcher joins it, with a GL that
 * accepts every shader and frame buffer, and lets a test step frames and press keys.
 */
public class HeadlessGame {
    static HeadlessApplication app;
    static myCanvas game;

    static myCanvas start() throws Exception {
        return start(ApplicationType.HeadlessDesktop);
    }

    /**
     * On Android the game is joined as AndroidLauncher joins it: the ads stand-in, no console.
     */
    static myCanvas start(ApplicationType appType) throws Exception {
        if (app != null) {
            return game;
        }
        // Shader compile and link status queries write 1 into their IntBuffer argument, and
        // framebuffer checks report complete. glCreate and glGen calls return 1 as a non-zero
        // handle. Every other call returns false, 0, 0f, "" or null according to its return type.
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL30.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                ((IntBuffer) args[2]).put(0, 1);
            } else if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            }
            if (type == int.class) {
                return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
            }
            return type == float.class ? (Object) 0f : type == String.class ? "" : null;
        });
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.gl30 = (GL30) gl;

        // a fresh home, so that every run starts without a saved profile
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        game = new myCanvas();
        if (appType == ApplicationType.Android) {
            game.myAds = new StandInAds();
        } else {
            game.myConsole = new Console();
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // frames are stepped by the test
        config.updatesPerSecond = -1;
        app = new HeadlessApplication(game, config) {
            @Override
            public ApplicationType getType() {
                return appType;
            }
        };
        // Set again now that the application exists, so the game keeps this proxy whatever the
        // backend assigned while starting.
        Gdx.gl = Gdx.gl20 = gl;
        // create() runs on the backend's own thread, so this waits up to 1000 tries of 10 ms for
        // it to install the game's input processor.
        for (int i = 0; i < 1000 && Gdx.input.getInputProcessor() != GameInput.myProcessor; i++) {
            Thread.sleep(10);
        }
        // 1920x1080 is four times the 480x270 screen that the tests' coordinates use.
        game.resize(1920, 1080);
        // init() queues the sounds on the first frame; the loading screen then waits for them
        frames(1);
        // Blocks until the assets queued on that first frame are loaded.
        game.manager.finishLoading();
        return game;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /**
     * Runs frames until the state is reached, or fails after the given number of frames.
     */
    static void until(int state, int maxFrames) {
        // The state is checked before each frame, so no frame runs if it already holds; callers
        // pass small limits such as 5 where only a short transition is expected.
        for (int i = 0; i < maxFrames && myCanvas.GameState != state; i++) {
            game.render();
        }
        if (myCanvas.GameState != state) {
            throw new AssertionError("state " + myCanvas.GameState + " instead of " + state);
        }
    }

    /**
     * Opens the console, types the line and runs it.
     */
    static void command(String line) {
        if (!game.myConsole.isConsoleActive()) {
            press(72);
        }
        // The newline ends the line and runs it; each character gets a frame of its own.
        for (char c : (line + "\n").toCharArray()) {
            GameInput.myProcessor.keyTyped(c);
            frames(1);
        }
    }

    static void press(int keycode) {
        // Each press costs two frames, one with the key down and one after it is released.
        GameInput.myProcessor.keyDown(keycode);
        frames(1);
        GameInput.myProcessor.keyUp(keycode);
        frames(1);
    }
}
