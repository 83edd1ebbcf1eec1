/*
 * Lets a platform launcher tie its own controller source to a Gamepad slot, which the game then
 * reads like any other slot.
 */
package com.galsaria.plugins;

import com.galsaria.controller.Gamepad;

/**
 * Links an iOS MFi game controller to one of the game's gamepads. Only an iOS launcher hands one
 * in; no other platform has it.
 */
public interface MFIController {
    void linkController(Gamepad gamepad);
}
