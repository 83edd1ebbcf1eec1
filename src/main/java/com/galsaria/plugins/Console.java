/*
 * Keeps a table of registered commands, each with argument types and ranges, and a map of bound
 * names to integers. Each frame ArcadeCanvas calls update first and render last. update reads
 * GameInput's last key and typed character. render draws the log held in Globals plus this frame's
 * tick variables and then clears them. A typed line is checked by execute and only then passed to
 * the ConsoleListener. A failed check sets a flag that the game polls through playAudioWarning and
 * clears with resetAudioWarning.
 */
package com.galsaria.plugins;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.GUI;
import com.galsaria.dungeon2free.Globals;
import com.galsaria.dungeon2free.Render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Debug console. Right bracket opens and closes it; a typed line is split on whitespace and handed
 * to the listener only when the command exists and its arguments are present, resolve to integers
 * and lie in range. Anything else is logged as an error and raises the audio warning.
 * Command and bound names are matched case-insensitively, since the font draws capitals only.
 */
public class Console {
    // argument type: a number, or a name given to bind()
    private static final int ARG_INTEGER = 2;
    // log lines shown above the typed line
    private static final int LOG_LINES = 12;
    /**
     * Pixel height of one text row: the backdrop is LOG_LINES plus two rows plus 6 pixels, so (12
     * + 2) * 8 + 6 = 118.
     */
    private static final int LINE_HEIGHT = 8;

    /**
     * One registered command; min and max run parallel to argTypes, with one entry per argument.
     */
    private static class Command {
        String name;
        String argsHelp;
        String description;
        int[] argTypes;
        int[] min;
        int[] max;
    }

    /**
     * The index in this list is the command id that registerCommand hands out.
     */
    private final ArrayList<Command> commands = new ArrayList<Command>();
    /**
     * Maps a lower-cased name to its id; registering a name again points it at the newer entry,
     * while the old entry stays in commands.
     */
    private final HashMap<String, Integer> commandIDs = new HashMap<String, Integer>();
    /**
     * Maps a lower-cased name to its value and is checked before numeric parsing, so bind("5", 9)
     * makes "5" resolve to 9.
     */
    private final HashMap<String, Integer> bindings = new HashMap<String, Integer>();
    private final ArrayList<String> tickVariables = new ArrayList<String>();
    private final StringBuilder typedLine = new StringBuilder();
    private ConsoleListener listener;
    private boolean consoleActive;
    private boolean audioWarning;

    public String VERSION() {
        return "Console 1.0";
    }

    /**
     * Forgets all commands, bindings and the listener, and closes the console.
     */
    public void initConsole() {
        commands.clear();
        commandIDs.clear();
        bindings.clear();
        tickVariables.clear();
        typedLine.setLength(0);
        // After this, lines are still checked but reach no one until a listener is registered
        // again.
        listener = null;
        consoleActive = false;
        audioWarning = false;
    }

    /**
     * argTypes holds one type per argument, or null for none. The id returned is what
     * getCommandID gives back for the name.
     */
    public int registerCommand(String _name, String _argsHelp, String _description, int[] _argTypes) {
        Command command = new Command();
        command.name = _name;
        command.argsHelp = _argsHelp;
        command.description = _description;
        // A null type list becomes empty, so execute needs no arguments and passes any words after
        // the name through unchecked.
        command.argTypes = (_argTypes == null) ? new int[0] : _argTypes;
        command.min = new int[command.argTypes.length];
        command.max = new int[command.argTypes.length];
        // Each argument starts unbounded; only setCommandRange narrows it.
        for (int i = 0; i < command.argTypes.length; i++) {
            command.min[i] = Integer.MIN_VALUE;
            command.max[i] = Integer.MAX_VALUE;
        }

        commands.add(command);
        // Stored lower-cased to match getCommandID's lookup; the id is the new last index.
        commandIDs.put(_name.toLowerCase(Locale.ROOT), commands.size() - 1);
        return commands.size() - 1;
    }

    /**
     * Limits argument _argument (0 is the first after the name, command[1]) to _min.._max
     * inclusive.
     */
    public void setCommandRange(int _command, int _argument, int _min, int _max) {
        // Bad ids are only logged through Globals.debug; unlike error, this does not raise the
        // audio warning.
        if (_command < 0 || _command >= commands.size()) {
            Globals.debug("[ERROR] range for unknown command id " + _command);
            return;
        }
        Command command = commands.get(_command);
        if (_argument < 0 || _argument >= command.argTypes.length) {
            Globals.debug("[ERROR] " + command.name + " has no argument " + _argument + " to limit");
            return;
        }
        // execute treats both bounds as inclusive, and a min above max makes every value fail.
        command.min[_argument] = _min;
        command.max[_argument] = _max;
    }

    public void bind(String _name, int _value) {
        // A later bind of the same name replaces the earlier value.
        bindings.put(_name.toLowerCase(Locale.ROOT), _value);
    }

    /**
     * -1 for a name no command has.
     */
    public int getCommandID(String _name) {
        Integer id = commandIDs.get(_name.toLowerCase(Locale.ROOT));
        return (id == null) ? -1 : id;
    }

    /**
     * A bound name or a number; 0 when it is neither (checked arguments never are).
     */
    public int getInteger(String _value) {
        // Goes through resolve, so a binding takes precedence over numeric text.
        Integer value = resolve(_value);
        return (value == null) ? 0 : value;
    }

    public void registerCommandListener(ConsoleListener _listener) {
        listener = _listener;
    }

    public boolean isConsoleActive() {
        return consoleActive;
    }

    public void setConsoleVisible(boolean _visible) {
        // Only flips the flag; any text already typed stays in typedLine.
        consoleActive = _visible;
    }

    public boolean playAudioWarning() {
        return audioWarning;
    }

    public void resetAudioWarning() {
        audioWarning = false;
    }

    /**
     * Shown in the next render only, so callers add it every frame.
     */
    public void addTickVariable(String _label, int _value) {
        // The label and value are joined with one space, and render puts three spaces between
        // entries.
        tickVariables.add(_label + " " + _value);
    }

    /**
     * Called at the start of each frame: toggles on right bracket and handles typed characters.
     */
    public void update() {
        // the lock is cleared by the key's release, so a held key toggles once
        if (GameInput.lastKeyCode == Input.Keys.RIGHT_BRACKET && !GameInput.lastKeyLocked) {
            GameInput.lastKeyLocked = true;
            consoleActive = !consoleActive;
        }

        // keyTypedNew marks a character that has not been handed on yet; without it the same
        // keyTyped would be read again every frame.
        if (!GameInput.keyTypedNew) {
            return;
        }
        // consumed even while closed, so no stale character shows up on opening
        GameInput.keyTypedNew = false;
        // keyTyped is a boxed Character, so it is checked for null before charValue.
        if (!consoleActive || GameInput.keyTyped == null) {
            return;
        }

        char c = GameInput.keyTyped.charValue();
        // The buffer is emptied before the line runs, so the text is gone even when the line fails
        // a check.
        if (c == '\r' || c == '\n') {
            String line = typedLine.toString();
            typedLine.setLength(0);
            execute(line);
        } else if (c == '\b') {
            // A backspace on an empty line does nothing.
            if (typedLine.length() > 0) {
                typedLine.setLength(typedLine.length() - 1);
            }
        } else if (c >= ' ' && c < 127 && c != ']' && c != '~' && c != '^' && c != '|') {
            // '~' and '^' are renderText codes and '|' a log line break
            typedLine.append(c);
        }
    }

    /**
     * Checks a typed line and hands its words to the listener. A blank line does nothing.
     * Arguments beyond those declared are passed on unchecked.
     */
    void execute(String _line) {
        String trimmed = _line.trim();
        if (trimmed.length() == 0) {
            return;
        }
        // Every non-blank line is echoed into the log before it is checked, so rejected lines show
        // up too.
        Globals.debug("> " + trimmed);

        // Splitting the trimmed line on runs of whitespace gives no empty words, so "  tp  3   4 "
        // becomes [tp, 3, 4].
        String[] words = trimmed.split("\\s+");
        int id = getCommandID(words[0]);
        if (id < 0) {
            error("unknown command " + words[0]);
            return;
        }

        Command command = commands.get(id);
        int argCount = command.argTypes.length;
        // Example: a command with two argTypes typed as "tp 3" has words.length 2, and 1 < 2, so
        // it fails with the usage text.
        if (words.length - 1 < argCount) {
            // An empty argsHelp drops the colon part of the message.
            String usage = (command.argsHelp.length() > 0) ? ": " + command.argsHelp : "";
            error(command.name + " needs " + argCount + " argument(s)" + usage + " - " + command.description);
            return;
        }

        for (int i = 0; i < argCount; i++) {
            // Only ARG_INTEGER arguments are resolved and range-checked; an argument of any other
            // type passes as typed.
            if (command.argTypes[i] != ARG_INTEGER) {
                continue;
            }
            Integer value = resolve(words[i + 1]);
            if (value == null) {
                error(words[i + 1] + " is not a number or known name");
                return;
            }
            // After setCommandRange(id, 0, 0, 10), "11" fails here and "10" passes.
            if (value < command.min[i] || value > command.max[i]) {
                error(words[i + 1] + " out of range (" + command.min[i] + " to " + command.max[i] + ")");
                return;
            }
        }

        // The listener gets the words exactly as typed, so bound names reach it as text and
        // getInteger turns them into values.
        if (listener != null) {
            listener.onProcessCommand(words);
        }
    }

    /**
     * Called after everything else is drawn: the console strip over the top of the screen.
     */
    public void render() {
        // renderText only logs while the font is missing, which would flood the log
        if (consoleActive && GUI.guiImage != null) {
            // An alpha of 200 out of 255 leaves the game partly visible under the strip.
            Render.setARGB(200, 0, 0, 0);
            Render.fillRect(0, 0, Render.width, (LOG_LINES + 2) * LINE_HEIGHT + 6);
            Render.setAlpha(255);

            int y = 3;
            // newest lines, oldest at the top; unused log slots are null
            for (int i = Globals.consoleLogTop - LOG_LINES + 1; i <= Globals.consoleLogTop; i++) {
                // Example: with consoleLogTop 20 the loop shows entries 9 to 20.
                String line = Globals.getLog(i);
                if (line != null) {
                    GUI.renderText(line, 0, 4, y, Render.width - 8, 1, 0);
                }
                // y advances even for a missing line, so the typed line always sits at the same
                // height.
                y += LINE_HEIGHT;
            }

            // The trailing underscore marks the cursor at the end of the buffer.
            GUI.renderText("> " + typedLine + "_", 0, 4, y, Render.width - 8, 1, 0);
            y += LINE_HEIGHT;

            StringBuilder variables = new StringBuilder();
            for (int i = 0; i < tickVariables.size(); i++) {
                variables.append(tickVariables.get(i)).append("   ");
            }
            GUI.renderText(variables.toString(), 0, 4, y, Render.width - 8, 1, 0);
        }
        // Cleared outside the if, so values added while the console is closed do not pile up.
        tickVariables.clear();
    }

    /**
     * Every rejected line passes through here, so a rejection both logs the message and raises
     * audioWarning.
     */
    private void error(String _message) {
        Globals.debug("[ERROR] " + _message);
        audioWarning = true;
    }

    /**
     * Returns null rather than throwing for text that is neither bound nor an int, such as "3.5"
     * or a number beyond the int range.
     */
    private Integer resolve(String _value) {
        Integer value = bindings.get(_value.toLowerCase(Locale.ROOT));
        if (value != null) {
            return value;
        }
        try {
            return Integer.valueOf(_value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
