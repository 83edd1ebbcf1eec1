/*
 * Plain holder with no methods. Each control has a pressed flag that is set while it is held and a
 * locked flag that readers set once they have acted on a press, so one press is handled once. The
 * listener clears both on release. A slot is matched to a Controller by comparing hashcode with
 * the controller's hashCode while mapping is non-null.
 */
package com.galsaria.controller;

/**
 * The state of one gamepad slot in GameInput.gamepads. The ControllerListener that
 * GameInput.initControllers adds writes the pressed flags and AXIS values; the menus and play
 * read them and set the locked flags, which a release clears again.
 */
public class Gamepad {
   /**
    * The hashCode of the controller in this slot; -1 while the slot is empty.
    */
   public int hashcode = -1;
   /**
    * The codes of the controller in this slot; null while no controller was given the slot.
    */
   public ControllerMapping mapping;
   /**
    * The controller's name, or the literal "moga" for any name that contains "moga".
    */
   public String name;
   public boolean BUTTON_A;
   public boolean BUTTON_Alocked;
   public boolean BUTTON_B;
   public boolean BUTTON_Blocked;
   public boolean BUTTON_X;
   public boolean BUTTON_Xlocked;
   public boolean BUTTON_Y;
   public boolean BUTTON_Ylocked;
   public boolean BUTTON_LB;
   public boolean BUTTON_LBlocked;
   public boolean BUTTON_RB;
   public boolean BUTTON_RBlocked;
   /**
    * Set by the START button.
    */
   public boolean BUTTON_SPECIAL2;
   public boolean BUTTON_SPECIAL2locked;
   /**
    * Stick deflections, the raw value times 128 (about -128..128), and 0 inside the dead zone.
    */
   public int AXIS_LX;
   /**
    * Example: a raw left-stick reading of -0.9 is stored as -115, 0.2 falls in the dead zone and
    * is stored as 0, and 0.5 on the right stick gives 64.
    */
   public int AXIS_LY;
   public int AXIS_RX;
   public int AXIS_RY;
   /**
    * Directions, raised by the left stick past 80 of 128 or by the d-pad.
    */
   public boolean leftPressed;
   /**
    * Cleared together with leftPressed when the stick returns inside the dead zone.
    */
   public boolean leftLocked;
   public boolean rightPressed;
   public boolean rightLocked;
   public boolean upPressed;
   public boolean upLocked;
   public boolean downPressed;
   public boolean downLocked;
   /**
    * Set while the d-pad, as buttons or as a POV hat, holds that direction.
    */
   public boolean DPADUp;
   public boolean DPADUpLocked;
   public boolean DPADDown;
   public boolean DPADDownLocked;
   public boolean DPADLeft;
   public boolean DPADLeftLocked;
   public boolean DPADRight;
   public boolean DPADRightLocked;
}
