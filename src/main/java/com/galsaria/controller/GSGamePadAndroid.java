package com.galsaria.controller;

/**
 * Any gamepad on Android: KeyEvent keycodes for buttons, motion-range indices for the sticks.
 */
public class GSGamePadAndroid extends ControllerMapping {
   public GSGamePadAndroid() {
      BUTTON_A = 96;
      BUTTON_B = 97;
      BUTTON_X = 99;
      BUTTON_Y = 100;
      BUTTON_LB = 102;
      BUTTON_RB = 103;
      BUTTON_START = 108;
      BUTTON_BACK = 109;
      BUTTON_DPAD_UP = 19;
      BUTTON_DPAD_DOWN = 20;
      BUTTON_DPAD_LEFT = 21;
      BUTTON_DPAD_RIGHT = 22;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 2;
      AXIS_RY = 3;
   }
}
