/*
 * Tests the controller path without hardware. A HeadlessApplication gives Gdx a backend,
 * Controllers is pointed at FakeManager so that its list holds FakeController instances, and
 * connect refills that list and runs GameInput.initControllers over it. Each test then calls the
 * ControllerListener that initControllers attached to a pad and checks the Gamepad flags and
 * GameInput queries, or reads the mapping class chosen for a pad name. Gdx's static fields are
 * saved before the class runs and restored after it.
 */
package com.galsaria.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs GameInput.initControllers against fake controllers on the headless backend, then drives the
 * listener it added as a backend would.
 */
public class GamepadTest {
   /**
    * Kept so exitApp can shut the application down.
    */
   private static HeadlessApplication app;
   /**
    * Counted down by the application's dispose, which lets exitApp wait for the exit to finish.
    */
   private static final CountDownLatch disposed = new CountDownLatch(1);
   private static Application oldApp;
   private static Graphics oldGraphics;
   private static Audio oldAudio;
   private static Input oldInput;
   private static Files oldFiles;
   private static Net oldNet;

   /**
    * The controller list that Controllers hands out; Controllers creates it by class name.
    */
   public static class FakeManager implements ControllerManager {
      /**
       * Static so each test can fill the list that the manager instance Controllers creates will
       * hand out.
       */
      public static final Array<Controller> controllers = new Array<Controller>();

      public Array<Controller> getControllers() {
         return controllers;
      }

      /**
       * Listeners added through the manager are dropped; tests call the listeners kept by each pad
       * instead.
       */
      public void addListener(ControllerListener listener) {
      }

      public void removeListener(ControllerListener listener) {
      }

      public Array<ControllerListener> getListeners() {
         return new Array<ControllerListener>();
      }

      public void clearListeners() {
      }
   }

   /**
    * A pad that only has a name and keeps the listeners added to it.
    */
   public static class FakeController implements Controller {
      final String name;
      /**
       * Public so tests can take the listener that initControllers attached to this pad.
       */
      public final Array<ControllerListener> listeners = new Array<ControllerListener>();

      public FakeController(String name) {
         this.name = name;
      }

      /**
       * Polling always reports idle, so only the events a test sends through the listener change
       * state.
       */
      public boolean getButton(int buttonCode) {
         return false;
      }

      public float getAxis(int axisCode) {
         return 0;
      }

      public PovDirection getPov(int povCode) {
         return PovDirection.center;
      }

      public boolean getSliderX(int sliderCode) {
         return false;
      }

      public boolean getSliderY(int sliderCode) {
         return false;
      }

      public Vector3 getAccelerometer(int accelerometerCode) {
         return Vector3.Zero;
      }

      public void setAccelerometerSensitivity(float sensitivity) {
      }

      public String getName() {
         return name;
      }

      public void addListener(ControllerListener listener) {
         listeners.add(listener);
      }

      public void removeListener(ControllerListener listener) {
         // Compares by identity, so only that exact listener instance is removed.
         listeners.removeValue(listener, true);
      }
   }

   @BeforeClass
   public static void startApp() {
      // other test classes may share one application through Gdx, so it is put back afterwards
      oldApp = Gdx.app;
      oldGraphics = Gdx.graphics;
      oldAudio = Gdx.audio;
      oldInput = Gdx.input;
      oldFiles = Gdx.files;
      oldNet = Gdx.net;
      // the application does nothing; its dispose, the last step of exit, only tells exitApp
      app = new HeadlessApplication(new ApplicationAdapter() {
         public void dispose() {
            disposed.countDown();
         }
      });
      // Set before any Controllers call, so the first use creates FakeManager.
      Controllers.preferredManager = FakeManager.class.getName();
   }

   @AfterClass
   public static void exitApp() throws InterruptedException {
      // Cleared so that a later first use of Controllers does not pick FakeManager.
      Controllers.preferredManager = null;
      FakeManager.controllers.clear();
      app.exit();
      // exit runs on the application's thread and still logs through Gdx.app
      disposed.await(10, TimeUnit.SECONDS);
      // The saved values go back after the wait, even when the wait times out.
      Gdx.app = oldApp;
      Gdx.graphics = oldGraphics;
      Gdx.audio = oldAudio;
      Gdx.input = oldInput;
      Gdx.files = oldFiles;
      Gdx.net = oldNet;
   }

   /**
    * Each call replaces the whole pad list, so a test sees only the pads passed here.
    */
   private static void connect(Controller... pads) {
      FakeManager.controllers.clear();
      FakeManager.controllers.addAll(pads);
      GameInput.initGameInput();
      GameInput.initControllers();
   }

   /**
    * The slot given to a pad. The first pad to send input is swapped into slot 0, and the Gamepad
    * object goes with it, so tests hold on to the object rather than the index.
    */
   private static Gamepad slotOf(Controller pad) {
      // Requiring a mapping skips empty slots, whose hashcode is -1.
      for (Gamepad gamepad : GameInput.gamepads) {
         if (gamepad.mapping != null && gamepad.hashcode == pad.hashCode()) {
            return gamepad;
         }
      }

      // null means the pad was given no slot.
      return null;
   }

   private static Class<?> mappingFor(String name) {
      connect(new FakeController(name));
      // Reads slot 0, which holds the single pad connected; a null mapping there means the name
      // was refused.
      return GameInput.gamepads[0].mapping == null ? null : GameInput.gamepads[0].mapping.getClass();
   }

   /**
    * Drives one pad whose d-pad is a POV hat and one whose d-pad is buttons, which covers both
    * d-pad paths.
    */
   @Test
   public void listenerTurnsButtonsSticksAndDpadIntoFlags() {
      FakeController xbox = new FakeController("Xbox 360 Controller");
      FakeController ps3 = new FakeController("PLAYSTATION(R)3 Controller");
      connect(xbox, ps3);
      // Both names have mappings, so each takes a slot.
      assertEquals(2, GameInput.controllersFound);
      Gamepad pad = slotOf(xbox);
      ControllerMapping map = pad.mapping;
      ControllerListener listener = xbox.listeners.first();

      // A: pressed until released, and the release also clears the lock a menu set
      GameInput.switchToKeyboard();
      // buttonDown returns true for a pad with a slot.
      assertTrue(listener.buttonDown(xbox, map.BUTTON_A));
      assertTrue(pad.BUTTON_A);
      assertTrue(GameInput.isGamepad);
      // Acts as a menu that has already consumed the press.
      pad.BUTTON_Alocked = true;
      listener.buttonUp(xbox, map.BUTTON_A);
      assertFalse(pad.BUTTON_A || pad.BUTTON_Alocked);
      listener.buttonDown(xbox, map.BUTTON_B);
      // B also sets GameInput.backPressed, and its release clears it.
      assertTrue(pad.BUTTON_B && GameInput.backPressed);
      listener.buttonUp(xbox, map.BUTTON_B);
      assertFalse(pad.BUTTON_B || GameInput.backPressed);
      listener.buttonDown(xbox, map.BUTTON_START);
      // START is stored as BUTTON_SPECIAL2.
      assertTrue(pad.BUTTON_SPECIAL2);

      // left stick: past the dead zone it is stored and, past 80 of 128, it is a direction
      listener.axisMoved(xbox, map.AXIS_LX, -0.9F);
      // -0.9 times 128 is -115.2, stored as -115.
      assertEquals(-115, pad.AXIS_LX);
      assertTrue(pad.leftPressed);
      // The first call returns true and the second false, so with these flags the call locks the
      // press it reports.
      assertTrue(GameInput.anyLeftPressed(true, true));
      assertFalse(GameInput.anyLeftPressed(true, true));
      // 0.2 times 128 is 25.6, which the listener treats as inside the dead zone, so the value
      // drops to 0 and both direction flags clear.
      listener.axisMoved(xbox, map.AXIS_LX, 0.2F);
      assertEquals(0, pad.AXIS_LX);
      assertFalse(pad.leftPressed || pad.leftLocked);
      listener.axisMoved(xbox, map.AXIS_LY, 0.9F);
      // A positive Y value counts as down: 0.9 gives 115 and sets downPressed.
      assertEquals(115, pad.AXIS_LY);
      assertTrue(pad.downPressed);
      listener.axisMoved(xbox, map.AXIS_RX, 0.5F);
      // 0.5 times 128 is exactly 64.
      assertEquals(64, pad.AXIS_RX);

      // d-pad as POV 0
      listener.povMoved(xbox, 0, PovDirection.north);
      // North on POV 0 sets both the direction flag and the DPAD flag; center clears both.
      assertTrue(pad.upPressed && pad.DPADUp);
      listener.povMoved(xbox, 0, PovDirection.center);
      assertFalse(pad.upPressed || pad.DPADUp);

      // d-pad as buttons, on the PS3 pad
      Gamepad pad2 = slotOf(ps3);
      ControllerListener listener2 = ps3.listeners.first();
      // The code comes from the PS3 mapping itself, so this is the d-pad-as-button path.
      listener2.buttonDown(ps3, pad2.mapping.BUTTON_DPAD_RIGHT);
      assertTrue(pad2.rightPressed && pad2.DPADRight);
      // Called with both flags false, it reports the press held in the second slot.
      assertTrue(GameInput.anyRightPressed(false, false));
      listener2.buttonUp(ps3, pad2.mapping.BUTTON_DPAD_RIGHT);
      assertFalse(pad2.rightPressed || pad2.DPADRight);

      // a pad without a slot is ignored
      assertFalse(listener.buttonDown(new FakeController("Other"), map.BUTTON_A));
   }

   /**
    * Connects one pad at a time by name and checks which mapping class each gets on the current OS
    * and on Android.
    */
   @Test
   public void eachNameGetsItsMapping() {
      // The expected class depends on the OS the test runs on, read from GameInput's IS_MAC and
      // IS_LINUX.
      assertEquals(GameInput.IS_MAC ? XBoxOSX.class : GameInput.IS_LINUX ? XBoxLinux.class : XBox.class, mappingFor("Xbox 360 Controller"));
      // The receiver name gets XBoxLinuxAlt only on Linux; elsewhere it gets the same class as the
      // wired pad.
      assertEquals(GameInput.IS_MAC ? XBoxOSX.class : GameInput.IS_LINUX ? XBoxLinuxAlt.class : XBox.class, mappingFor("Xbox 360 Wireless Receiver"));
      assertEquals(GameInput.IS_MAC ? PS4OSX.class : PS4.class, mappingFor("Wireless Controller"));
      assertEquals(PS3.class, mappingFor("PLAYSTATION(R)3 Controller"));
      assertEquals(ProExPowerA.class, mappingFor("PowerA Pro Ex"));
      // An unknown name falls back to the base ControllerMapping rather than being refused.
      assertEquals(ControllerMapping.class, mappingFor("USB Gamepad"));
      // This name is refused, so slot 0 ends up with no mapping.
      assertNull(mappingFor("T.Flight Stick X"));
      // Zero here shows that each connect restarts the count, even though earlier calls each found
      // a pad.
      assertEquals(0, GameInput.controllersFound);
      // a flight stick after a pad takes no slot and no mapping of the pad's
      connect(new FakeController("Xbox 360 Controller"), new FakeController("T.Flight Stick X"));
      assertEquals(1, GameInput.controllersFound);
      // Set by hand because the headless application counts as desktop; the finally block restores
      // it so later tests keep the desktop mappings.
      GameInput.IS_ANDROID = true;
      try {
         // On Android, even a name that maps to PS4 on the desktop gets GSGamePadAndroid.
         assertEquals(GSGamePadAndroid.class, mappingFor("Wireless Controller"));
      } finally {
         GameInput.IS_ANDROID = false;
      }
   }
}
