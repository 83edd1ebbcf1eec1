/*
 * Callback base: a game subclasses it and hands the instance to Console.registerCommandListener.
 */
package com.galsaria.plugins;

/**
 * Receives the console commands that passed the console's checks. command[0] is the command name
 * as typed and the arguments follow from index 1. Subclasses override onProcessCommand; the base
 * does nothing.
 */
public class ConsoleListener {
    public void onProcessCommand(String[] command) {
    }
}
