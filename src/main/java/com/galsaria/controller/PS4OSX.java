package com.galsaria.controller;

/**
 * A DualShock 4 ("Wireless Controller") on macOS through GLFW, which reports the same layout as on
 * Windows and Linux.
 */
public class PS4OSX extends PS4 {
}
