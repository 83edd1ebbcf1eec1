/*
 * Differs from XBox only in the right stick, which is read from axes 3 and 4; the d-pad stays on
 * POV 0 because its button codes remain -1.
 */
package com.galsaria.controller;

/**
 * A wired Xbox 360 or Xbox One pad on Linux (xpad driver) through GLFW: d-pad on POV 0.
 */
public class XBoxLinux extends ControllerMapping {
   public XBoxLinux() {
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
      AXIS_RX = 3;
      AXIS_RY = 4;
   }
}
