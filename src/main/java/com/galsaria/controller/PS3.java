/*
 * Layout whose d-pad reports as buttons 4 to 7, with the face, shoulder and START buttons at
 * indices 3 and 10 to 15 and BACK at 0.
 */
package com.galsaria.controller;

/**
 * A PlayStation 3 pad in its raw HID order (macOS, Windows, Linux before 4.12): d-pad as buttons.
 */
public class PS3 extends ControllerMapping {
   public PS3() {
      BUTTON_A = 14;
      BUTTON_B = 13;
      BUTTON_X = 15;
      BUTTON_Y = 12;
      BUTTON_LB = 10;
      BUTTON_RB = 11;
      BUTTON_BACK = 0;
      BUTTON_START = 3;
      BUTTON_DPAD_UP = 4;
      BUTTON_DPAD_RIGHT = 5;
      BUTTON_DPAD_DOWN = 6;
      BUTTON_DPAD_LEFT = 7;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 2;
      AXIS_RY = 3;
   }
}
