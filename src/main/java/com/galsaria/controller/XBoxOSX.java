/*
 * Layout with the d-pad as buttons 11 to 14 in up, down, left, right order and the right stick on
 * axes 3 and 4.
 */
package com.galsaria.controller;

/**
 * An Xbox 360 pad on macOS (360Controller driver) through GLFW, d-pad as buttons 11-14.
 */
public class XBoxOSX extends ControllerMapping {
   public XBoxOSX() {
      BUTTON_A = 0;
      BUTTON_B = 1;
      BUTTON_X = 2;
      BUTTON_Y = 3;
      BUTTON_LB = 4;
      BUTTON_RB = 5;
      // START is 8 and BACK is 9, the reverse of their order in the base layout.
      BUTTON_START = 8;
      BUTTON_BACK = 9;
      BUTTON_DPAD_UP = 11;
      BUTTON_DPAD_DOWN = 12;
      BUTTON_DPAD_LEFT = 13;
      BUTTON_DPAD_RIGHT = 14;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 3;
      AXIS_RY = 4;
   }
}
