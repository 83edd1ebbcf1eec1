/*
 * Repeats every base value, so it differs from ControllerMapping only in its class, which the
 * tests compare.
 */
package com.galsaria.controller;

/**
 * An Xbox 360 or Xbox One pad on Windows, read through XInput by GLFW: d-pad on POV 0.
 */
public class XBox extends ControllerMapping {
   public XBox() {
      BUTTON_A = 0;
      BUTTON_B = 1;
      BUTTON_X = 2;
      BUTTON_Y = 3;
      BUTTON_LB = 4;
      BUTTON_RB = 5;
      BUTTON_BACK = 6;
      BUTTON_START = 7;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 2;
      AXIS_RY = 3;
   }
}
