/*
 * Shifts the face-button order from the base, with X at 0, and reads the right stick's vertical
 * from axis 5; PS4OSX inherits all of it.
 */
package com.galsaria.controller;

/**
 * A DualShock 4 ("Wireless Controller") on Windows or Linux through GLFW: d-pad on POV 0.
 */
public class PS4 extends ControllerMapping {
   public PS4() {
      BUTTON_A = 1;
      BUTTON_B = 2;
      BUTTON_X = 0;
      BUTTON_Y = 3;
      BUTTON_LB = 4;
      BUTTON_RB = 5;
      BUTTON_BACK = 8;
      BUTTON_START = 9;
      AXIS_LX = 0;
      AXIS_LY = 1;
      AXIS_RX = 2;
      AXIS_RY = 5;
   }
}
