/*
 * Builds an Android layout from libGDX Input.Keys constants rather than raw indices, and, unlike
 * the base, fills the four d-pad button codes.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Input;

/**
 * Any gamepad on Android: KeyEvent keycodes for buttons, motion-range indices for the sticks.
 */
public class GSGamePadAndroid extends ControllerMapping {
   public GSGamePadAndroid() {
      BUTTON_A = Input.Keys.BUTTON_A;
      BUTTON_B = Input.Keys.BUTTON_B;
      BUTTON_X = Input.Keys.BUTTON_X;
      BUTTON_Y = Input.Keys.BUTTON_Y;
      BUTTON_LB = Input.Keys.BUTTON_L1;
      BUTTON_RB = Input.Keys.BUTTON_R1;
      BUTTON_START = Input.Keys.BUTTON_START;
      BUTTON_BACK = Input.Keys.BUTTON_SELECT;
      // With these set, d-pad presses match as key events, while the inherited POV directions also
      // stay in place.
      BUTTON_DPAD_UP = Input.Keys.DPAD_UP;
      BUTTON_DPAD_DOWN = Input.Keys.DPAD_DOWN;
      BUTTON_DPAD_LEFT = Input.Keys.DPAD_LEFT;
      BUTTON_DPAD_RIGHT = Input.Keys.DPAD_RIGHT;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 2;
      AXIS_RY = 3;
   }
}
