/*
 * Holds the same button and axis values as XBoxLinux, plus d-pad button codes, so the d-pad can
 * also match as buttons.
 */
package com.galsaria.controller;

/**
 * An Xbox 360 pad on the Linux wireless receiver (xpad), whose d-pad also comes as buttons 11-14.
 */
public class XBoxLinuxAlt extends ControllerMapping {
   public XBoxLinuxAlt() {
      BUTTON_A = 0;
      BUTTON_B = 1;
      BUTTON_X = 2;
      BUTTON_Y = 3;
      BUTTON_LB = 4;
      BUTTON_RB = 5;
      BUTTON_BACK = 6;
      BUTTON_START = 7;
      // The order here is left, right, up, down, unlike XBoxOSX's up, down, left, right.
      BUTTON_DPAD_LEFT = 11;
      BUTTON_DPAD_RIGHT = 12;
      BUTTON_DPAD_UP = 13;
      BUTTON_DPAD_DOWN = 14;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 3;
      AXIS_RY = 4;
   }
}
