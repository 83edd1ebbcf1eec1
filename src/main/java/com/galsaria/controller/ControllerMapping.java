/*
 * Base of every layout class in this package: each subclass constructor reassigns fields after
 * these initialisers have run, so any code a subclass leaves untouched keeps the value given here.
 */
package com.galsaria.controller;

import com.badlogic.gdx.controllers.PovDirection;

/**
 * The button, axis and POV codes that one kind of controller reports, as GameInput's
 * ControllerListener compares them. These defaults serve controllers GameInput does not know:
 * the XInput layout that GLFW (the LWJGL3 backend) reports for XInput pads, with the d-pad on
 * POV 0. A code of -1 is never reported, so it marks a control the pad does not send as a
 * button. The reverse flags negate the stored AXIS values of that axis on both sticks.
 */
public class ControllerMapping {
   public int BUTTON_A = 0;
   public int BUTTON_B = 1;
   public int BUTTON_X = 2;
   public int BUTTON_Y = 3;
   public int BUTTON_LB = 4;
   public int BUTTON_RB = 5;
   public int BUTTON_BACK = 6;
   public int BUTTON_START = 7;
   /**
    * With all four left at -1, the d-pad can arrive only through the POV directions below.
    */
   public int BUTTON_DPAD_UP = -1;
   public int BUTTON_DPAD_DOWN = -1;
   public int BUTTON_DPAD_LEFT = -1;
   public int BUTTON_DPAD_RIGHT = -1;
   public int AXIS_LX = 0;
   public int AXIS_LY = 1;
   public int AXIS_RX = 2;
   public int AXIS_RY = 3;
   /**
    * These four are compared against POV 0; no constructor shown changes them.
    */
   public PovDirection DPAD_UP = PovDirection.north;
   public PovDirection DPAD_DOWN = PovDirection.south;
   public PovDirection DPAD_LEFT = PovDirection.west;
   public PovDirection DPAD_RIGHT = PovDirection.east;
   /**
    * No constructor shown sets either flag, so both stay false unless changed after construction.
    */
   public boolean reverseXAxis = false;
   public boolean reverseYAxis = false;
}
