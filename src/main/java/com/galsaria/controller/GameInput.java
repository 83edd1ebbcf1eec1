/*
 * Gathers keyboard, mouse, touch and gamepad input into static flags and arrays that the rest of
 * the game polls instead of handling events itself. The myProcessor callbacks write key slots,
 * mouse buttons, cursor and touch positions. initControllers picks a button layout for each
 * controller from its name and attaches a listener that writes into one of two Gamepad slots,
 * located through findHashpad. The any*Pressed and anyButtonX queries combine these sources and
 * can lock an input, so a held key or button is reported once until its release clears the lock.
 * initGameInput must run first, because every other method indexes arrays and Gamepad objects it
 * creates.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Render;

public class GameInput {
   /**
    * Operating system detection is a case-insensitive substring test on the os.name property,
    * evaluated once when the class loads; initControllers uses IS_MAC and IS_LINUX to pick
    * controller layouts.
    */
   public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
   public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
   public static final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
   /**
    * When true, initControllers does nothing, so no controller gets a slot or a listener.
    */
   public static boolean ARGUMENT_NOCONTROLLERS = false;
   /**
    * Makes initControllers give every named controller the Android layout, and enables the extra
    * axis handling in axisMoved for pads not named moga.
    */
   public static boolean IS_ANDROID = false;
   public static boolean IS_IOS = false;
   /**
    * Decides whether touch callbacks are read as mouse buttons and cursor moves or as touch
    * points; it is not assigned in this class.
    */
   public static boolean isDesktop = false;
   public static boolean isAndroidTV = false;
   /**
    * Selects the rotation remapping in touchDown and touchDragged.
    */
   public static boolean IS_IOSPRE8 = false;
   /**
    * Reapplied on every mouse move; while the cursor is caught, processMouse clamps it and moves
    * it back inside the window.
    */
   public static boolean catchCursor = true;
   /**
    * When false, a controller whose name matches no known layout gets no mapping and therefore no
    * slot.
    */
   public static boolean controllersAllowUnknown = true;
   /**
    * initGameInput clears all four, and afterwards each switchTo* call sets exactly one of them,
    * so they name the device behind the most recent event that switches devices.
    */
   public static boolean isTouchscreen = false;
   public static boolean isKeyboard = false;
   public static boolean isGamepad = false;
   public static boolean isMouse = false;
   /**
    * Set by the first controller event that findHashpad resolves and never reset here, so the swap
    * into slot 0 happens once per run.
    */
   private static boolean firstDeviceSet = false;
   /**
    * axisMoved stores a stick value as 0 when its scaled reading lies strictly between minus and
    * plus this value; both sticks use deadzone1.
    */
   public static int deadzone1 = 40;
   public static int deadzone2 = 40;
   /**
    * Two slots filled by initGameInput; once any pad sends a recognised event, slot 0 holds that
    * pad.
    */
   public static Gamepad[] gamepads;
   /**
    * Number of slots assigned by the latest initControllers call, never more than two.
    */
   public static int controllersFound = 0;
   /**
    * Set by the bound cancel key, the platform back key, and a gamepad's B or back button; the
    * release of each of these clears it together with backLocked.
    */
   public static boolean backPressed;
   public static boolean backLocked;
   /**
    * Set to 999 on each desktop mouse move, drag or button event.
    */
   public static int hideMouse;
   /**
    * keyTypedNew is set here and never cleared in this class, so a reader must reset it to notice
    * the next character.
    */
   public static boolean keyTypedNew = false;
   public static Character keyTyped;
   /**
    * While true, keyDown and keyUp leave key slots and back state untouched and return false,
    * though lastKeyCode is still updated.
    */
   public static boolean blockControls = false;
   /**
    * Cursor position in render coordinates, -1 until processMouse first accepts a position.
    */
   public static float cursorX = -1.0F;
   public static float cursorY = -1.0F;
   /**
    * Each mouse button has a pressed flag set by touchDown and a locked flag; anyButtonX sets the
    * left button's lock, and touchUp clears both for the released button.
    */
   public static boolean mbLeft;
   public static boolean mbLeftLocked;
   public static boolean mbRight;
   public static boolean mbRightLocked;
   public static boolean mbMid;
   public static boolean mbMidLocked;
   /**
    * Acts as the lock for touch: anyButtonX clears it when it consumes a touch, and touchUp sets
    * it again.
    */
   public static boolean touchReleased = true;
   /**
    * Latest touch position in render coordinates; -1 after a release means no touch. Only the
    * non-desktop branches change it.
    */
   public static float touchX = -1.0F;
   public static float touchY = -1.0F;
   public static int joystick1TouchID;
   /**
    * Positions for pointers 0 to 4 in render units, set to -1 when that pointer lifts.
    */
   public static int[] mTouchX = new int[6];
   public static int[] mTouchY = new int[6];
   public static int joystick1CenterX;
   public static int joystick1CenterY;
   public static int joystick1X;
   public static int joystick1Y;
   /**
    * Parallel arrays of 24 key slots indexed by the number bindKey returns; keyboardConfig holds
    * the bound key code, and keyboardPressed and keyboardLocked hold that slot's state.
    */
   public static String[] keyboardConfigNames;
   public static int[] keyboardConfig;
   public static int[] keyboardConfigDefaults;
   public static boolean[] keyboardPressed;
   public static boolean[] keyboardLocked;
   /**
    * Slot indices returned by bindKey in initGameInput, used to index the keyboard arrays.
    */
   public static int kbUp;
   public static int kbDown;
   public static int kbLeft;
   public static int kbRight;
   public static int kbAction;
   public static int kbCancel;
   /**
    * Count of used slots; keyDown and keyUp search only this many.
    */
   public static int boundKeys;
   /**
    * Code of the last key pressed, recorded even while controls are blocked, and reset to -1 by
    * any key release.
    */
   public static int lastKeyCode;
   public static boolean lastKeyLocked;
   public static boolean BUTTON_SPECIAL1;
   public static boolean BUTTON_SPECIAL1locked;
   public static boolean BUTTON_SPECIAL2;
   public static boolean BUTTON_SPECIAL2locked;
   /**
    * Both are cleared at the start of every scroll event, so they describe only the latest one.
    */
   public static boolean scrollWheelUp;
   public static boolean scrollWheelDown;
   /**
    * The callbacks return false, marking the event as unhandled, except keyTyped and the key
    * handlers when they match a slot or the back key.
    */
   public static InputProcessor myProcessor = new InputProcessor() {
      // Switches to mouse, reapplies cursor catching and stores the new cursor position.
      public boolean mouseMoved(int x, int y) {
         GameInput.switchToMouse();
         Gdx.input.setCursorCatched(GameInput.catchCursor);
         GameInput.hideMouse = 999;
         GameInput.processMouse(x, y);
         return false;
      }

      public boolean keyTyped(char character) {
         GameInput.keyTyped = character;
         GameInput.keyTypedNew = true;
         return true;
      }

      public boolean keyUp(int keycode) {
         // Reset before the blockControls test, so a key released while controls are blocked still
         // clears it.
         GameInput.lastKeyCode = -1;
         GameInput.lastKeyLocked = false;
         if (GameInput.blockControls) {
            return false;
         } else {
            int n = 0;

            // The search stops at the first slot with this code, so if two slots share a key only
            // the lower slot is ever pressed or released.
            while(n < GameInput.boundKeys) {
               if (keycode == GameInput.keyboardConfig[n]) {
                  GameInput.keyboardPressed[n] = false;
                  GameInput.keyboardLocked[n] = false;
                  // Releasing the cancel key also clears the back state that its press set.
                  if (n == GameInput.kbCancel) {
                     GameInput.backPressed = false;
                     GameInput.backLocked = false;
                  }

                  return true;
               }

               ++n;
            }

            // Release of the Android back key when no slot binds it; clears the back state the
            // same way the cancel key does.
            if (keycode == Input.Keys.BACK) {
               GameInput.backPressed = false;
               GameInput.backLocked = false;
               return true;
            } else {
               return false;
            }
         }
      }

      public boolean keyDown(int keycode) {
         // Recorded before the block test, so it reflects the last key even when controls are
         // blocked.
         GameInput.lastKeyCode = keycode;
         if (GameInput.blockControls) {
            return false;
         } else {
            int n = 0;

            while(n < GameInput.boundKeys) {
               if (keycode == GameInput.keyboardConfig[n]) {
                  // Only bound keys switch the active device to keyboard; unbound keys leave it
                  // unchanged. The lock is not touched here, because the query methods set it.
                  GameInput.switchToKeyboard();
                  GameInput.keyboardPressed[n] = true;
                  if (n == GameInput.kbCancel) {
                     GameInput.backPressed = true;
                  }

                  return true;
               }

               ++n;
            }

            // Android's back key counts as back even when no slot binds it.
            if (keycode == Input.Keys.BACK) {
               GameInput.backPressed = true;
               return true;
            } else {
               return false;
            }
         }
      }

      // A negative vertical amount is read as up and a positive one as down: for amountY of -1,
      // scrollWheelUp becomes true and scrollWheelDown false, while 0 leaves both false.
      public boolean scrolled(float amountX, float amountY) {
         GameInput.switchToMouse();
         GameInput.scrollWheelUp = false;
         GameInput.scrollWheelDown = false;
         if (amountY < 0) {
            GameInput.scrollWheelUp = true;
         } else if (amountY > 0) {
            GameInput.scrollWheelDown = true;
         }

         return false;
      }

      // On desktop this releases mouse buttons and clears their locks, so the next press reads as
      // fresh; on other platforms it marks the pointer and the global touch as lifted.
      public boolean touchUp(int x, int y, int pointer, int button) {
         if (GameInput.isDesktop) {
            GameInput.hideMouse = 999;
            if (button == Input.Buttons.LEFT) {
               GameInput.mbLeft = false;
               GameInput.mbLeftLocked = false;
            }

            if (button == Input.Buttons.RIGHT) {
               GameInput.mbRight = false;
               GameInput.mbRightLocked = false;
            }

            if (button == Input.Buttons.MIDDLE) {
               GameInput.mbMid = false;
               GameInput.mbMidLocked = false;
            }
         } else {
            // Pointers from 5 upward are not stored.
            if (pointer < 5) {
               GameInput.mTouchX[pointer] = -1;
               GameInput.mTouchY[pointer] = -1;
            }

            GameInput.touchX = -1.0F;
            GameInput.touchY = -1.0F;
            GameInput.touchReleased = true;
         }

         return false;
      }

      // Same coordinate handling as touchDown, without touching mouse button state.
      public boolean touchDragged(int x, int y, int pointer) {
         if (GameInput.isDesktop) {
            GameInput.switchToMouse();
            GameInput.hideMouse = 999;
            GameInput.processMouse(x, y);
         } else {
            GameInput.switchToTouchscreen();
            if (pointer < 5) {
               int posX;
               int posY;
               // older iOS versions report touches in unrotated device coordinates
               if (GameInput.IS_IOSPRE8) {
                  // At 90 degrees the axes swap and y is flipped: with fullScreenHeight 1080, a
                  // touch at x 100, y 500 becomes posX 500, posY 980.
                  int rotation = Gdx.input.getRotation();
                  if (rotation == 90) {
                     posX = y;
                     posY = Render.fullScreenHeight - x;
                  } else if (rotation == 270) {
                     posX = Render.fullScreenWidth - y;
                     posY = x;
                  } else {
                     posX = x;
                     posY = y;
                  }
               } else {
                  posX = x;
                  posY = y;
               }

               // Converts screen pixels to render units, which reduces to posX times Render.width
               // over Render.fullScreenWidth; with fullScreenWidth 1920 and width 480, posX 960
               // gives 240.
               GameInput.touchX = (float)Render.width / 100.0F * ((100.0F / (float)Render.fullScreenWidth) * (float)posX);
               GameInput.touchY = (float)Render.height / 100.0F * ((100.0F / (float)Render.fullScreenHeight) * (float)posY);
               // The per-pointer arrays keep the truncated value, while touchX and touchY keep the
               // fraction.
               GameInput.mTouchX[pointer] = (int)GameInput.touchX;
               GameInput.mTouchY[pointer] = (int)GameInput.touchY;
            }
         }

         return false;
      }

      // On desktop a press only sets the pressed flag, so the button's lock stays as touchUp left
      // it; on other platforms it records the touch as touchDragged does.
      public boolean touchDown(int x, int y, int pointer, int button) {
         if (GameInput.isDesktop) {
            GameInput.switchToMouse();
            if (button == Input.Buttons.LEFT) {
               GameInput.mbLeft = true;
            }

            if (button == Input.Buttons.RIGHT) {
               GameInput.mbRight = true;
            }

            if (button == Input.Buttons.MIDDLE) {
               GameInput.mbMid = true;
            }

            GameInput.hideMouse = 999;
            GameInput.processMouse(x, y);
         } else {
            GameInput.switchToTouchscreen();
            // touchReleased is not changed here, so after anyButtonX consumes a touch, a new touch
            // counts only after touchUp resets it.
            if (pointer < 5) {
               int posX;
               int posY;
               // older iOS versions report touches in unrotated device coordinates
               if (GameInput.IS_IOSPRE8) {
                  // At 270 degrees, with fullScreenWidth 1920, a touch at x 100, y 500 becomes
                  // posX 1420, posY 100.
                  int rotation = Gdx.input.getRotation();
                  if (rotation == 90) {
                     posX = y;
                     posY = Render.fullScreenHeight - x;
                  } else if (rotation == 270) {
                     posX = Render.fullScreenWidth - y;
                     posY = x;
                  } else {
                     posX = x;
                     posY = y;
                  }
               } else {
                  posX = x;
                  posY = y;
               }

               GameInput.touchX = (float)Render.width / 100.0F * ((100.0F / (float)Render.fullScreenWidth) * (float)posX);
               GameInput.touchY = (float)Render.height / 100.0F * ((100.0F / (float)Render.fullScreenHeight) * (float)posY);
               GameInput.mTouchX[pointer] = (int)GameInput.touchX;
               GameInput.mTouchY[pointer] = (int)GameInput.touchY;
            }
         }

         return false;
      }
   };

   /**
    * Recreates all key slots and both Gamepad objects, so calling it again discards earlier
    * bindings and controller slots.
    */
   public static final void initGameInput() {
      isTouchscreen = false;
      isKeyboard = false;
      isGamepad = false;
      isMouse = false;
      keyboardConfigNames = new String[24];
      keyboardConfig = new int[24];
      keyboardConfigDefaults = new int[24];
      keyboardPressed = new boolean[24];
      keyboardLocked = new boolean[24];
      boundKeys = 0;
      gamepads = new Gamepad[2];
      gamepads[0] = new Gamepad();
      gamepads[1] = new Gamepad();
      // Binding order fixes the slot numbers: Left 0, Right 1, Up 2, Down 3, Action 4, Cancel 5.
      kbLeft = bindKey("Left", Input.Keys.LEFT, Input.Keys.LEFT);
      kbRight = bindKey("Right", Input.Keys.RIGHT, Input.Keys.RIGHT);
      kbUp = bindKey("Up", Input.Keys.UP, Input.Keys.UP);
      kbDown = bindKey("Down", Input.Keys.DOWN, Input.Keys.DOWN);
      kbAction = bindKey("Action", Input.Keys.X, Input.Keys.X);
      kbCancel = bindKey("Cancel", Input.Keys.ESCAPE, Input.Keys.ESCAPE);
      Globals.debug("GameInput initialised");
   }

   /**
    * Rebinding an existing name overwrites its slot and returns the same index; a new name is
    * appended. For example, after initGameInput, bindKey("Action", Input.Keys.Z, Input.Keys.X)
    * returns 4 and makes Z the action key.
    */
   public static final int bindKey(String name, int key, int defaultKey) {
      int i = 0;

      for(int max = boundKeys; i < max; ++i) {
         if (name.equals(keyboardConfigNames[i])) {
            keyboardConfigNames[i] = name;
            keyboardConfig[i] = key;
            keyboardConfigDefaults[i] = defaultKey;
            return i;
         }
      }

      // At most 24 distinct names fit; a 25th would index past the arrays and throw
      // ArrayIndexOutOfBoundsException.
      keyboardConfigNames[boundKeys] = name;
      keyboardConfig[boundKeys] = key;
      keyboardConfigDefaults[boundKeys] = defaultKey;
      ++boundKeys;
      return boundKeys - 1;
   }

   public static final void switchToKeyboard() {
      isTouchscreen = false;
      isGamepad = false;
      isKeyboard = true;
      isMouse = false;
   }

   public static final void switchToGamepad() {
      isTouchscreen = false;
      isGamepad = true;
      isKeyboard = false;
      isMouse = false;
   }

   public static final void switchToTouchscreen() {
      isTouchscreen = true;
      isGamepad = false;
      isKeyboard = false;
      isMouse = false;
   }

   public static final void switchToMouse() {
      isMouse = true;
      isTouchscreen = false;
      isGamepad = false;
      isKeyboard = false;
   }

   /**
    * Each accepted controller gets a layout chosen from its name and the platform, a slot, and a
    * listener that routes its events into that slot.
    */
   public static final void initControllers() {
      if (!ARGUMENT_NOCONTROLLERS) {
         // Resetting both hashcodes to -1 unassigns the slots before the controllers are matched
         // again.
         controllersFound = 0;
         gamepads[0].hashcode = -1;
         gamepads[1].hashcode = -1;

         for (Controller controller : Controllers.getControllers()) {
            ControllerMapping mapping = null;
            Globals.debug(".....getControllers()");
            // Controllers with an empty name get no layout and are skipped.
            if (!controller.getName().isEmpty()) {
               if (IS_ANDROID) {
                  mapping = new GSGamePadAndroid();
               } else if (!controller.getName().toLowerCase().contains("xbox") && !controller.getName().toLowerCase().contains("x-box") && !controller.getName().toLowerCase().contains("gamepad f")) {
                  if (controller.getName().toLowerCase().contains("playstation")) {
                     mapping = new PS3();
                  } else if (controller.getName().contains("Wireless Controller")) {
                     if (IS_MAC) {
                        mapping = new PS4OSX();
                     } else {
                        mapping = new PS4();
                     }
                  } else if (controller.getName().contains("Pro Ex")) {
                     mapping = new ProExPowerA();
                  } else if (!controller.getName().toLowerCase().contains("flight")) {
                     Globals.debug(".....unknown controller:" + controller.getName());
                     Gdx.app.log("opdebug", "Unknown controller: " + controller.getName() + " hash:" + controller.hashCode());
                     if (controllersAllowUnknown) {
                        mapping = new ControllerMapping();
                        Globals.debug(".....unknown controller allowed");
                     }
                  }
               } else if (IS_MAC) {
                  mapping = new XBoxOSX();
               } else if (IS_LINUX) {
                  // On Linux, an Xbox-style name that also contains wireless receiver gets the
                  // alternate layout.
                  if (controller.getName().toLowerCase().contains("wireless receiver")) {
                     mapping = new XBoxLinuxAlt();
                  } else {
                     mapping = new XBoxLinux();
                  }
               } else {
                  mapping = new XBox();
               }
            }

            // Slots fill in the order the controllers are listed; a third accepted controller gets
            // no slot and no listener.
            if (mapping != null && controllersFound < 2) {
               gamepads[controllersFound].hashcode = controller.hashCode();
               gamepads[controllersFound].mapping = mapping;
               gamepads[controllersFound].name = controller.getName();
               if (controller.getName().toLowerCase().contains("moga")) {
                  // Both uses are the same literal, which Java interns, so the != test in
                  // axisMoved treats this stored name as equal.
                  gamepads[controllersFound].name = "moga";
               }

               Globals.debug(".....controller set:" + controller.getName());
               controllersFound++;
               controller.addListener(new ControllerListener() {
                  public void connected(Controller controller) {
                  }

                  public void disconnected(Controller controller) {
                  }

                  // Events from controllers that findHashpad cannot match are ignored. Codes are
                  // compared in a fixed order and the first match wins, which matters only if a
                  // layout gives two buttons the same code.
                  public boolean buttonDown(Controller controller, int buttonCode) {
                     if (controller == null) {
                        return false;
                     } else {
                        int hashIndex = GameInput.findHashpad(controller.hashCode());
                        if (hashIndex < 0) {
                           return false;
                        } else {
                           GameInput.switchToGamepad();
                           if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_X) {
                              GameInput.gamepads[hashIndex].BUTTON_X = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_A) {
                              GameInput.gamepads[hashIndex].BUTTON_A = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_B) {
                              // B also serves as back.
                              GameInput.gamepads[hashIndex].BUTTON_B = true;
                              GameInput.backPressed = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_START) {
                              // Start sets the pad's own BUTTON_SPECIAL2 flag, not the class-level
                              // one.
                              GameInput.gamepads[hashIndex].BUTTON_SPECIAL2 = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_BACK) {
                              // Back sets only the shared back flag; no per-pad flag records it.
                              GameInput.backPressed = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_Y) {
                              GameInput.gamepads[hashIndex].BUTTON_Y = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_LB) {
                              GameInput.gamepads[hashIndex].BUTTON_LB = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_RB) {
                              GameInput.gamepads[hashIndex].BUTTON_RB = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_UP) {
                              // A D-pad button sets both the generic direction flag read by the
                              // any* queries and the DPAD flag that povMoved and buttonUp also
                              // clear.
                              GameInput.gamepads[hashIndex].upPressed = true;
                              GameInput.gamepads[hashIndex].DPADUp = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_DOWN) {
                              GameInput.gamepads[hashIndex].downPressed = true;
                              GameInput.gamepads[hashIndex].DPADDown = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_RIGHT) {
                              GameInput.gamepads[hashIndex].rightPressed = true;
                              GameInput.gamepads[hashIndex].DPADRight = true;
                              return true;
                           } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_LEFT) {
                              GameInput.gamepads[hashIndex].leftPressed = true;
                              GameInput.gamepads[hashIndex].DPADLeft = true;
                              return true;
                           } else {
                              return false;
                           }
                        }
                     }
                  }

                  // Releases clear both pressed and locked flags, so an onlyUnlocked query sees
                  // the next press; unlike buttonDown, this does not switch the active device.
                  public boolean buttonUp(Controller controller, int buttonCode) {
                     if (controller == null) {
                        return false;
                     } else {
                        int hashIndex = GameInput.findHashpad(controller.hashCode());
                        if (hashIndex < 0) {
                           return false;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_X) {
                           GameInput.gamepads[hashIndex].BUTTON_X = false;
                           GameInput.gamepads[hashIndex].BUTTON_Xlocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_A) {
                           GameInput.gamepads[hashIndex].BUTTON_A = false;
                           GameInput.gamepads[hashIndex].BUTTON_Alocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_B) {
                           GameInput.gamepads[hashIndex].BUTTON_B = false;
                           GameInput.gamepads[hashIndex].BUTTON_Blocked = false;
                           GameInput.backPressed = false;
                           GameInput.backLocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_Y) {
                           GameInput.gamepads[hashIndex].BUTTON_Y = false;
                           GameInput.gamepads[hashIndex].BUTTON_Ylocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_LB) {
                           GameInput.gamepads[hashIndex].BUTTON_LB = false;
                           GameInput.gamepads[hashIndex].BUTTON_LBlocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_RB) {
                           GameInput.gamepads[hashIndex].BUTTON_RB = false;
                           GameInput.gamepads[hashIndex].BUTTON_RBlocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_START) {
                           GameInput.gamepads[hashIndex].BUTTON_SPECIAL2 = false;
                           GameInput.gamepads[hashIndex].BUTTON_SPECIAL2locked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_BACK) {
                           GameInput.backPressed = false;
                           GameInput.backLocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_UP) {
                           GameInput.gamepads[hashIndex].upPressed = false;
                           GameInput.gamepads[hashIndex].upLocked = false;
                           GameInput.gamepads[hashIndex].DPADUp = false;
                           GameInput.gamepads[hashIndex].DPADUpLocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_DOWN) {
                           GameInput.gamepads[hashIndex].downPressed = false;
                           GameInput.gamepads[hashIndex].downLocked = false;
                           GameInput.gamepads[hashIndex].DPADDown = false;
                           GameInput.gamepads[hashIndex].DPADDownLocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_RIGHT) {
                           GameInput.gamepads[hashIndex].rightPressed = false;
                           GameInput.gamepads[hashIndex].rightLocked = false;
                           GameInput.gamepads[hashIndex].DPADRight = false;
                           GameInput.gamepads[hashIndex].DPADRightLocked = false;
                           return true;
                        } else if (buttonCode == GameInput.gamepads[hashIndex].mapping.BUTTON_DPAD_LEFT) {
                           GameInput.gamepads[hashIndex].leftPressed = false;
                           GameInput.gamepads[hashIndex].leftLocked = false;
                           GameInput.gamepads[hashIndex].DPADLeft = false;
                           GameInput.gamepads[hashIndex].DPADLeftLocked = false;
                           return true;
                        } else {
                           return false;
                        }
                     }
                  }

                  public boolean accelerometerMoved(Controller controller, int accelerometerIndex, Vector3 value) {
                     return false;
                  }

                  public boolean axisMoved(Controller controller, int axisCode, float value) {
                     if (controller == null) {
                        return false;
                     } else {
                        int hashIndex = GameInput.findHashpad(controller.hashCode());
                        if (hashIndex < 0) {
                           return false;
                        } else {
                           GameInput.switchToGamepad();
                           // Readings are scaled by 128, so a full deflection of 1.0 gives 128 and
                           // 0.5 gives 64.
                           float scaled = value * 128.0F;
                           // On Android, except for a moga pad, axis codes 8 and 4 drive left and
                           // right, and 9 and 5 drive up and down, with no deadzone: any positive
                           // reading presses right or down, any negative one presses left or up,
                           // and zero releases both directions of that axis.
                           if (GameInput.IS_ANDROID && GameInput.gamepads[hashIndex].name != "moga") {
                              if (axisCode == 8 || axisCode == 4) {
                                 if (scaled > 0.0F) {
                                    GameInput.gamepads[hashIndex].DPADRight = true;
                                    GameInput.gamepads[hashIndex].rightPressed = true;
                                 } else {
                                    GameInput.gamepads[hashIndex].DPADRight = false;
                                    GameInput.gamepads[hashIndex].DPADRightLocked = false;
                                    GameInput.gamepads[hashIndex].rightPressed = false;
                                    GameInput.gamepads[hashIndex].rightLocked = false;
                                 }

                                 if (scaled < 0.0F) {
                                    GameInput.gamepads[hashIndex].DPADLeft = true;
                                    GameInput.gamepads[hashIndex].leftPressed = true;
                                 } else {
                                    GameInput.gamepads[hashIndex].DPADLeft = false;
                                    GameInput.gamepads[hashIndex].DPADLeftLocked = false;
                                    GameInput.gamepads[hashIndex].leftPressed = false;
                                    GameInput.gamepads[hashIndex].leftLocked = false;
                                 }
                              }

                              if (axisCode == 9 || axisCode == 5) {
                                 if (scaled > 0.0F) {
                                    GameInput.gamepads[hashIndex].DPADDown = true;
                                    GameInput.gamepads[hashIndex].downPressed = true;
                                 } else {
                                    GameInput.gamepads[hashIndex].DPADDown = false;
                                    GameInput.gamepads[hashIndex].DPADDownLocked = false;
                                    GameInput.gamepads[hashIndex].downPressed = false;
                                    GameInput.gamepads[hashIndex].downLocked = false;
                                 }

                                 if (scaled < 0.0F) {
                                    GameInput.gamepads[hashIndex].DPADUp = true;
                                    GameInput.gamepads[hashIndex].upPressed = true;
                                 } else {
                                    GameInput.gamepads[hashIndex].DPADUp = false;
                                    GameInput.gamepads[hashIndex].DPADUpLocked = false;
                                    GameInput.gamepads[hashIndex].upLocked = false;
                                    GameInput.gamepads[hashIndex].upPressed = false;
                                 }
                              }
                           }

                           // The same axis code can also have passed through the hat handling
                           // above before reaching this mapping check.
                           if (axisCode == GameInput.gamepads[hashIndex].mapping.AXIS_LX) {
                              // With deadzone1 at 40, a reading of 0.25 scales to 32 and is stored
                              // as 0, while 0.5 scales to 64 and is stored as 64 before any
                              // reversal.
                              if (scaled > -GameInput.deadzone1 && scaled < GameInput.deadzone1) {
                                 GameInput.gamepads[hashIndex].AXIS_LX = 0;
                              } else {
                                 GameInput.gamepads[hashIndex].AXIS_LX = (int)scaled;
                              }

                              // Reversal flips only the stored AXIS value. The left and right
                              // flags below use scaled unreversed, so reverseXAxis does not swap the
                              // direction presses.
                              if (GameInput.gamepads[hashIndex].mapping.reverseXAxis) {
                                 GameInput.gamepads[hashIndex].AXIS_LX = -GameInput.gamepads[hashIndex].AXIS_LX;
                              }

                              // Direction flags use a fixed threshold of 80, not the deadzone. A
                              // reading of 0.7 scales to 89.6 and presses right, while 0.6 scales
                              // to 76.8 and releases both. Falling back under the threshold clears
                              // the lock too.
                              if (scaled < -80.0F) {
                                 GameInput.gamepads[hashIndex].leftPressed = true;
                              } else {
                                 GameInput.gamepads[hashIndex].leftPressed = false;
                                 GameInput.gamepads[hashIndex].leftLocked = false;
                              }

                              if (scaled > 80.0F) {
                                 GameInput.gamepads[hashIndex].rightPressed = true;
                              } else {
                                 GameInput.gamepads[hashIndex].rightPressed = false;
                                 GameInput.gamepads[hashIndex].rightLocked = false;
                              }

                              return true;
                           } else if (axisCode == GameInput.gamepads[hashIndex].mapping.AXIS_LY) {
                              if (scaled > -GameInput.deadzone1 && scaled < GameInput.deadzone1) {
                                 GameInput.gamepads[hashIndex].AXIS_LY = 0;
                              } else {
                                 GameInput.gamepads[hashIndex].AXIS_LY = (int)scaled;
                              }

                              if (GameInput.gamepads[hashIndex].mapping.reverseYAxis) {
                                 GameInput.gamepads[hashIndex].AXIS_LY = -GameInput.gamepads[hashIndex].AXIS_LY;
                              }

                              if (scaled < -80.0F) {
                                 GameInput.gamepads[hashIndex].upPressed = true;
                              } else {
                                 GameInput.gamepads[hashIndex].upPressed = false;
                                 GameInput.gamepads[hashIndex].upLocked = false;
                              }

                              if (scaled > 80.0F) {
                                 GameInput.gamepads[hashIndex].downPressed = true;
                              } else {
                                 GameInput.gamepads[hashIndex].downPressed = false;
                                 GameInput.gamepads[hashIndex].downLocked = false;
                              }

                              return true;
                           } else if (axisCode == GameInput.gamepads[hashIndex].mapping.AXIS_RX) {
                              if (scaled > -GameInput.deadzone1 && scaled < GameInput.deadzone1) {
                                 GameInput.gamepads[hashIndex].AXIS_RX = 0;
                              } else {
                                 GameInput.gamepads[hashIndex].AXIS_RX = (int)scaled;
                              }

                              if (GameInput.gamepads[hashIndex].mapping.reverseXAxis) {
                                 GameInput.gamepads[hashIndex].AXIS_RX = -GameInput.gamepads[hashIndex].AXIS_RX;
                              }

                              return true;
                           } else if (axisCode == GameInput.gamepads[hashIndex].mapping.AXIS_RY) {
                              if (scaled > -GameInput.deadzone1 && scaled < GameInput.deadzone1) {
                                 GameInput.gamepads[hashIndex].AXIS_RY = 0;
                              } else {
                                 GameInput.gamepads[hashIndex].AXIS_RY = (int)scaled;
                              }

                              if (GameInput.gamepads[hashIndex].mapping.reverseYAxis) {
                                 GameInput.gamepads[hashIndex].AXIS_RY = -GameInput.gamepads[hashIndex].AXIS_RY;
                              }

                              return true;
                           } else {
                              return false;
                           }
                        }
                     }
                  }

                  // Each direction sets its flags when the reported value equals that direction in
                  // the layout, and clears them only when its DPAD flag was set. A direction held
                  // through the stick, without its DPAD flag, is therefore not released by a D-pad
                  // change.
                  public boolean povMoved(Controller controller, int povIndex, PovDirection value) {
                     if (controller == null) {
                        return false;
                     } else {
                        int hashIndex = GameInput.findHashpad(controller.hashCode());
                        if (hashIndex < 0) {
                           return false;
                        } else {
                           GameInput.switchToGamepad();
                           if (value == GameInput.gamepads[hashIndex].mapping.DPAD_UP) {
                              GameInput.gamepads[hashIndex].upPressed = true;
                              GameInput.gamepads[hashIndex].DPADUp = true;
                           } else if (GameInput.gamepads[hashIndex].DPADUp) {
                              GameInput.gamepads[hashIndex].DPADUpLocked = false;
                              GameInput.gamepads[hashIndex].DPADUp = false;
                              GameInput.gamepads[hashIndex].upPressed = false;
                              GameInput.gamepads[hashIndex].upLocked = false;
                           }

                           if (value == GameInput.gamepads[hashIndex].mapping.DPAD_DOWN) {
                              GameInput.gamepads[hashIndex].DPADDown = true;
                              GameInput.gamepads[hashIndex].downPressed = true;
                           } else if (GameInput.gamepads[hashIndex].DPADDown) {
                              GameInput.gamepads[hashIndex].DPADDown = false;
                              GameInput.gamepads[hashIndex].DPADDownLocked = false;
                              GameInput.gamepads[hashIndex].downPressed = false;
                              GameInput.gamepads[hashIndex].downLocked = false;
                           }

                           if (value == GameInput.gamepads[hashIndex].mapping.DPAD_RIGHT) {
                              GameInput.gamepads[hashIndex].DPADRight = true;
                              GameInput.gamepads[hashIndex].rightPressed = true;
                           } else if (GameInput.gamepads[hashIndex].DPADRight) {
                              GameInput.gamepads[hashIndex].DPADRight = false;
                              GameInput.gamepads[hashIndex].DPADRightLocked = false;
                              GameInput.gamepads[hashIndex].rightPressed = false;
                              GameInput.gamepads[hashIndex].rightLocked = false;
                           }

                           if (value == GameInput.gamepads[hashIndex].mapping.DPAD_LEFT) {
                              GameInput.gamepads[hashIndex].DPADLeft = true;
                              GameInput.gamepads[hashIndex].leftPressed = true;
                           } else if (GameInput.gamepads[hashIndex].DPADLeft) {
                              GameInput.gamepads[hashIndex].DPADLeft = false;
                              GameInput.gamepads[hashIndex].DPADLeftLocked = false;
                              GameInput.gamepads[hashIndex].leftPressed = false;
                              GameInput.gamepads[hashIndex].leftLocked = false;
                           }

                           // Returns false even after updating state, so the event is reported as
                           // unhandled.
                           return false;
                        }
                     }
                  }

                  // Slider events are ignored.
                  public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
                     return false;
                  }

                  public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
                     return false;
                  }
               });
            }
         }
      }
   }

   /**
    * Converts a window pixel position to render coordinates for the cursor.
    */
   private static final void processMouse(int x, int y) {
      // While the cursor is caught, the position is clamped to one pixel inside the window edges
      // and the system cursor is moved there, so it cannot leave the window.
      if (Gdx.input.isCursorCatched()) {
         if (x < 1) {
            x = 1;
         }

         if (y < 1) {
            y = 1;
         }

         if (x > Render.fullScreenWidth - 2) {
            x = Render.fullScreenWidth - 2;
         }

         if (y > Render.fullScreenHeight - 2) {
            y = Render.fullScreenHeight - 2;
         }

         Gdx.input.setCursorPosition(x, y);
      }

      // Positions outside this band can only occur when the cursor is not caught, and they leave
      // cursorX and cursorY unchanged.
      if (x >= 1 && y >= 1 && x <= Render.fullScreenWidth - 2 && y <= Render.fullScreenHeight - 2) {
         // Same scaling as the touch code, truncated to whole units, then moved back by 4 and
         // floored at 1. With fullScreenWidth 1920 and width 480, x 962 gives 240.5, which
         // truncates to 240 and then becomes 236.
         cursorX = (int)((float)Render.width / 100.0F * ((100.0F / (float)Render.fullScreenWidth) * (float)x));
         cursorY = (int)((float)Render.height / 100.0F * ((100.0F / (float)Render.fullScreenHeight) * (float)y));
         cursorX = cursorX - 4.0F;
         cursorY = cursorY - 4.0F;
         if (cursorX < 1.0F) {
            cursorX = 1.0F;
         }

         if (cursorY < 1.0F) {
            cursorY = 1.0F;
         }
      }

   }

   /**
    * Returns the slot of the controller with this hash code, or -1 when none matches; slots
    * without a mapping never match.
    */
   private static final int findHashpad(int hashcode) {
      int n = 0;

      while(n < gamepads.length) {
         if (gamepads[n] != null && gamepads[n].mapping != null && gamepads[n].hashcode == hashcode) {
            // the first controller that sends input becomes gamepad 0
            if (!firstDeviceSet) {
               if (n != 0) {
                  // The swap moves whole Gamepad objects, so each pad keeps its hash code. If the
                  // pad in slot 1 reports first, the slots swap and 0 is returned; later events
                  // from the other pad resolve to 1.
                  Gamepad tmp = gamepads[0];
                  gamepads[0] = gamepads[n];
                  gamepads[n] = tmp;
               }

               firstDeviceSet = true;
               return 0;
            }

            return n;
         }

         ++n;
      }

      return -1;
   }

   /**
    * The keyboard is checked first, then each pad in slot order, and only the first held source
    * found is returned and locked; with onlyUnlocked false, locks are ignored. With the left key
    * and a pad's left both held, a call with (true, true) locks the key. A second identical call
    * skips the locked key and locks the pad, and a third returns false until a release clears a
    * lock.
    */
   public static final boolean anyLeftPressed(boolean onlyUnlocked, boolean lockAfterUse) {
      if (keyboardPressed[kbLeft] && (!keyboardLocked[kbLeft] || !onlyUnlocked)) {
         if (lockAfterUse) {
            keyboardLocked[kbLeft] = true;
         }

         return true;
      } else {
         int n = 0;

         // Both gamepad slots are read without a null check, relying on initGameInput having
         // filled them.
         while(n < gamepads.length) {
            if (gamepads[n].leftPressed && (!gamepads[n].leftLocked || !onlyUnlocked)) {
               if (lockAfterUse) {
                  gamepads[n].leftLocked = true;
               }

               return true;
            }

            ++n;
         }

         return false;
      }
   }

   /**
    * Same rule as anyLeftPressed, using the right key slot and the pads' right flags.
    */
   public static final boolean anyRightPressed(boolean onlyUnlocked, boolean lockAfterUse) {
      if (keyboardPressed[kbRight] && (!keyboardLocked[kbRight] || !onlyUnlocked)) {
         if (lockAfterUse) {
            keyboardLocked[kbRight] = true;
         }

         return true;
      } else {
         int n = 0;

         while(n < gamepads.length) {
            if (gamepads[n].rightPressed && (!gamepads[n].rightLocked || !onlyUnlocked)) {
               if (lockAfterUse) {
                  gamepads[n].rightLocked = true;
               }

               return true;
            }

            ++n;
         }

         return false;
      }
   }

   /**
    * Same rule as anyLeftPressed, using the up key slot and the pads' up flags.
    */
   public static final boolean anyUpPressed(boolean onlyUnlocked, boolean lockAfterUse) {
      if (keyboardPressed[kbUp] && (!keyboardLocked[kbUp] || !onlyUnlocked)) {
         if (lockAfterUse) {
            keyboardLocked[kbUp] = true;
         }

         return true;
      } else {
         int n = 0;

         while(n < gamepads.length) {
            if (gamepads[n].upPressed && (!gamepads[n].upLocked || !onlyUnlocked)) {
               if (lockAfterUse) {
                  gamepads[n].upLocked = true;
               }

               return true;
            }

            ++n;
         }

         return false;
      }
   }

   /**
    * Same rule as anyLeftPressed, using the down key slot and the pads' down flags.
    */
   public static final boolean anyDownPressed(boolean onlyUnlocked, boolean lockAfterUse) {
      if (keyboardPressed[kbDown] && (!keyboardLocked[kbDown] || !onlyUnlocked)) {
         if (lockAfterUse) {
            keyboardLocked[kbDown] = true;
         }

         return true;
      } else {
         int n = 0;

         while(n < gamepads.length) {
            if (gamepads[n].downPressed && (!gamepads[n].downLocked || !onlyUnlocked)) {
               if (lockAfterUse) {
                  gamepads[n].downLocked = true;
               }

               return true;
            }

            ++n;
         }

         return false;
      }
   }

   /**
    * Sources are checked in order: the action key, a touch, the left mouse button, then each pad's
    * X button. Only the first one held is returned and locked.
    */
   public static final boolean anyButtonX(boolean onlyUnlocked, boolean lockAfterUse) {
      if (keyboardPressed[kbAction] && (!keyboardLocked[kbAction] || !onlyUnlocked)) {
         if (lockAfterUse) {
            keyboardLocked[kbAction] = true;
         }

         return true;
      } else {
         // A touch counts only when both coordinates are above zero, so the -1 left by touchUp
         // means no touch; its lock is touchReleased, which touchUp sets again.
         if (touchX > 0.0F && touchY > 0.0F && (touchReleased || !onlyUnlocked)) {
            if (lockAfterUse) {
               touchReleased = false;
            }

            return true;
         } else if (mbLeft && (!mbLeftLocked || !onlyUnlocked)) {
            if (lockAfterUse) {
               mbLeftLocked = true;
            }

            return true;
         } else {
            int n = 0;

            while(n < gamepads.length) {
               if (gamepads[n].BUTTON_X && (!gamepads[n].BUTTON_Xlocked || !onlyUnlocked)) {
                  if (lockAfterUse) {
                     gamepads[n].BUTTON_Xlocked = true;
                  }

                  return true;
               }

               ++n;
            }

            return false;
         }
      }
   }
}
