/*
 * Draws text, key icons and menu widgets from one GUI texture atlas, and turns mouse, touch,
 * keyboard and gamepad input into listener callbacks. Each text draw goes through renderText,
 * which uses calculateFont to set static glyph metrics; the widgets call renderText and
 * renderButton for their captions and key glyphs. Menu rows share two statics: menuSelectedItem is
 * the highlighted row, and menuSelectedItem2 is a counter that each row compares with and then
 * advances, so rows get their indices from the order they are drawn in. handleMenuSelection has to
 * run after the rows of a frame, because it treats the counter as the row count. Dialog and hover
 * buttons track their highlight in buttonHover. When an input activates something, the matching
 * lock flag is set so the same unlocked-press test fails on later calls while that lock stays set.
 */
package com.galsaria.dungeon2free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;

public class GUI {
    /**
     * Highlighted dialog button: 0 is left, 1 is middle, 2 is right and -1 is none.
     * renderHoverButton uses only 1 and -1.
     */
    public static int buttonHover = -1;
    /**
     * Atlas for every glyph, bar and button drawn here. It is null until initGui runs, and
     * renderText and renderButton log and return without drawing while it is null.
     */
    public static Texture guiImage;
    /**
     * Atlas row of the current font, set by calculateFont. It is fontSize * 8, except size 3,
     * which uses row 32.
     */
    private static int fontYOffset;
    /**
     * Width of each drawn glyph and the normal pen advance. calculateWidth reads this field, so it
     * reflects whichever size calculateFont was last called with.
     */
    private static int fontWidth;
    /**
     * Distance between glyph cells in the atlas, which can be larger than the drawn width. For
     * example, size 0 has cells 6 apart but draws only 4 pixels of each.
     */
    private static int fontWidthSprite;
    /**
     * Index of the highlighted row, or -1 for none. A row counts as selected when this equals
     * menuSelectedItem2 at the moment that row is drawn.
     */
    public static int menuSelectedItem;
    /**
     * Running row index. Each option renderer compares it with menuSelectedItem and then
     * increments it. Nothing in this class sets it back to zero, so row indices count from
     * whatever value it holds when the first row is drawn.
     */
    public static int menuSelectedItem2;
    /**
     * Text that renderMenuOptionSelector shows between its arrows. It is read each time a selector
     * row is drawn.
     */
    public static String menuSelectionTitle;
    /**
     * Sentinel x value. When startX equals this, renderText centres the text on the screen; any
     * other x is used as given.
     */
    public static int textCenter = -999;

    public static final void initGui(String s) {
        // The second argument of the libGDX Texture constructor asks for mipmaps. This must run
        // before any render method, which all draw from guiImage.
        guiImage = new Texture(Gdx.files.internal(s), true);
    }

    /**
     * Draws a value bar between "<" and ">" arrows. The fill width scales as 62 / maxValue *
     * value, so value 5 of maxValue 10 gives 31 pixels, and a full value gives 62 pixels.
     */
    private static final void renderBar(int x, int y, int value, int maxValue) {
        Render.setARGB(255, 174, 179, 180);
        // With maxLines 0, the first wrap or "|" ends rendering, because lineCount becomes 1,
        // which is already at least 0. So these short calls draw a single line.
        renderText("<", 0, x, y, 16, 0, 0);
        // The fill starts 6 pixels after the left arrow and is 5 pixels tall. The right arrow sits
        // at x + 69, just past the 62 pixel maximum.
        Render.fillRect(x + 6, y, (int)(62.0F / maxValue * value), 5);
        renderText(">", 0, x + 69, y, 16, 0, 0);
    }

    /**
     * Draws the glyph of the key bound to keyboardConfig[keyIndex]. It returns the extra width
     * beyond the 10 pixels that renderText adds after every tilde icon: 9 for Escape, Tab and F1
     * to F12, 0 for other keys, and -1 if the atlas is missing.
     */
    private static final int renderButton(int x, int y, int keyIndex, boolean drawBackground) {
        if (guiImage == null) {
            Globals.debug("[ERROR]GUI: Image not initialised, make sure to call GUI.initGui()");
            return -1;
        } else {
            // These two codes get a wide key image, 18 pixels wide, with their own glyph (15 wide
            // for Tab), and report 9 extra pixels.
            if (GameInput.keyboardConfig[keyIndex] == Input.Keys.ESCAPE || GameInput.keyboardConfig[keyIndex] == Input.Keys.TAB) {
                // The background is optional because renderMenuOptionInputSetup draws the key on
                // its own bar and passes false.
                if (drawBackground) {
                    Render.dest.set(x, y - 1, x + 18, y + 8);
                    Render.src.set(160, 23, 178, 32);
                    Render.drawBitmap(guiImage);
                }

                // The code is read again here to pick the glyph. Escape and Tab share the wide
                // background but have glyphs of different widths.
                int keyCode = GameInput.keyboardConfig[keyIndex];
                if (keyCode != Input.Keys.TAB) {
                    if (keyCode == Input.Keys.ESCAPE) {
                        Render.dest.set(x, y - 1, x + 18, y + 8);
                        Render.src.set(60, 23, 78, 32);
                        Render.drawBitmap(guiImage);
                    }
                } else {
                    Render.dest.set(x, y - 1, x + 15, y + 8);
                    Render.src.set(190, 23, 205, 32);
                    Render.drawBitmap(guiImage);
                }

                // renderText adds this 9 to its usual 10, so a wide key advances the pen by 19
                // pixels.
                return 9;
            } else {
                // Enter and the four arrow keys share the same 9 by 9 background. Only the glyph
                // source and its inset inside the key differ.
                if (GameInput.keyboardConfig[keyIndex] == Input.Keys.ENTER) {
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    Render.dest.set(x + 1, y + 1, x + 7, y + 8);
                    Render.src.set(152, 25, 158, 32);
                    Render.drawBitmap(guiImage);
                } else if (GameInput.keyboardConfig[keyIndex] == Input.Keys.LEFT) {
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    Render.dest.set(x + 3, y + 1, x + 7, y + 6);
                    Render.src.set(129, 25, 133, 30);
                    Render.drawBitmap(guiImage);
                } else if (GameInput.keyboardConfig[keyIndex] == Input.Keys.RIGHT) {
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    Render.dest.set(x + 3, y + 1, x + 7, y + 6);
                    Render.src.set(135, 25, 139, 30);
                    Render.drawBitmap(guiImage);
                } else if (GameInput.keyboardConfig[keyIndex] == Input.Keys.UP) {
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    Render.dest.set(x + 2, y + 2, x + 7, y + 6);
                    Render.src.set(179, 23, 184, 27);
                    Render.drawBitmap(guiImage);
                } else if (GameInput.keyboardConfig[keyIndex] == Input.Keys.DOWN) {
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    Render.dest.set(x + 2, y + 2, x + 7, y + 6);
                    Render.src.set(179, 28, 184, 32);
                    Render.drawBitmap(guiImage);
                } else if (GameInput.keyboardConfig[keyIndex] >= Input.Keys.F1 && GameInput.keyboardConfig[keyIndex] <= Input.Keys.F12) {
                    // function keys F1-F12: 131-142 in libGDX 1.9.14
                    int functionKey = GameInput.keyboardConfig[keyIndex] - Input.Keys.F1;
                    // Source x 30 on row 16 is letter index 5 in the key-letter strip used below,
                    // which is F, so function keys show an F followed by a number.
                    Render.dest.set(x + 2, y + 1, x + 7, y + 8);
                    Render.src.set(30, 16, 35, 23);
                    Render.drawBitmap(guiImage);
                    // The digit strip below starts at x 156, so x 162 is the glyph for 1. This is
                    // why F1 shows 1 and F3 shows 3.
                    Render.dest.set(x + 8, y + 1, x + 14, y + 8);
                    // Number glyphs are 6 apart starting at x 162. E.g. F3 gives index 2 and
                    // source x 174 to 179.
                    Render.src.set(functionKey * 6 + 162, 16, functionKey * 6 + 167, 23);
                    Render.drawBitmap(guiImage);
                    // Function keys return 9 without checking drawBackground, so they never get
                    // the key background.
                    return 9;
                } else {
                    // Takes the first character of the libGDX key name, for example 65 for A. A
                    // key whose name is a word, such as Space, shows only its first letter.
                    int keyChar = Input.Keys.toString(GameInput.keyboardConfig[keyIndex]).charAt(0);
                    if (drawBackground) {
                        Render.dest.set(x, y - 1, x + 9, y + 8);
                        Render.src.set(40, 23, 49, 32);
                        Render.drawBitmap(guiImage);
                    }

                    // Letters sit 6 pixels apart from x 0 on row 16. For example, K (75) becomes
                    // index 10 and uses source x 60 to 65.
                    if (keyChar >= 65 && keyChar <= 91) {
                        keyChar -= 65;
                        Render.dest.set(x + 2, y + 1, x + 7, y + 8);
                        Render.src.set(keyChar * 6, 16, keyChar * 6 + 5, 23);
                        Render.drawBitmap(guiImage);
                    } else if (keyChar >= 48 && keyChar <= 58) {
                        keyChar -= 48;
                        Render.dest.set(x + 2, y + 1, x + 7, y + 8);
                        Render.src.set(keyChar * 6 + 156, 16, keyChar * 6 + 161, 23);
                        Render.drawBitmap(guiImage);
                    }
                }

                // Any character outside the two ranges above still returns 0 after drawing only
                // the background.
                return 0;
            }
        }
    }

    /**
     * Sets the three glyph metrics for a font size. Size 3 uses row 32 with 7 pixel glyphs and
     * cells. Size 2 uses row 16 with 6 and 6. Sizes 5 and 6 use rows 40 and 48 with 5 pixel glyphs
     * in 6 pixel cells. Every other size uses row size * 8 with 4 pixel glyphs in 6 pixel cells.
     */
    public static final void calculateFont(int fontSize) {
        fontYOffset = fontSize * 8;
        if (fontSize == 3) {
            fontYOffset = 32;
            fontWidthSprite = fontWidth = 7;
        } else if (fontSize == 2) {
            fontWidthSprite = fontWidth = 6;
        } else if (fontSize != 5 && fontSize != 6) {
            fontWidth = 4;
            fontWidthSprite = 6;
        } else {
            fontWidth = 5;
            fontWidthSprite = 6;
        }
    }

    /**
     * Estimates the pixel width of text using fontWidth from the last calculateFont call. fontSize
     * only decides how spaces count. For example, after calculateFont(2), "GO NOW" gives 5 * 6 + 1
     * / 2 = 30.
     */
    public static final int calculateWidth(String text, int fontSize) {
        char[] chars = text.toUpperCase().toCharArray();
        int width;
        if (fontSize > 1) {
            int spaces = 0;

            for (int i = 0; i < chars.length; ++i) {
                if (chars[i] == 32) {
                    ++spaces;
                }
            }

            // Above size 1, each space counts as half a pixel, rounded down in total. So one space
            // adds 0 and four spaces add 2.
            width = (chars.length - spaces) * fontWidth + spaces / 2;
        } else {
            // At sizes 0 and 1, spaces are counted at the full glyph width like every other
            // character.
            width = chars.length * fontWidth;
        }

        // Adds 4 once for a text with a tilde after its first character, whatever the number of
        // tilde sequences.
        if (text.indexOf("~") > 0) {
            width += 4;
        }

        return width;
    }

    public static final void renderText(String text, int start, int startX, int startY, int width, int maxLines, int fontSize) {
        // A maxChars of -1 makes the full overload draw the whole text.
        renderText(text, start, startX, startY, width, maxLines, -1, fontSize);
    }

    /**
     * Lays out and draws text glyph by glyph from index start up to maxChars. It wraps words that
     * would pass startX + width, and stops once the line count reaches maxLines. Several
     * characters act as controls: "|" breaks the line, tab jumps to the next column, "^" followed
     * by a digit switches the font, and "~" followed by a code draws an icon or a key. Letters and
     * digits come from the current font row in the atlas.
     */
    public static final void renderText(final String text, int start, int startX, final int startY, final int width, final int maxLines, int maxChars, int fontSize) {
        if (guiImage == null) {
            Globals.debug("gui Image not initialised, make sure to call initGui()");
            return;
        }

        // A negative or too large maxChars means the whole text. renderDialog passes textLength
        // here, so only that many leading characters are drawn.
        if (maxChars < 0 || maxChars > text.length()) {
            maxChars = text.length();
        }

        // Uppercasing means lowercase captions draw with the capital glyphs, and a sequence such
        // as "~d" reaches the icon switch as "~D".
        final char[] chars = text.toUpperCase().toCharArray();
        // Must come before calculateWidth below, which reads fontWidth instead of using its size
        // argument.
        calculateFont(fontSize);

        if (startX == GUI.textCenter) {
            // For example, a screen 320 wide and text 40 wide gives startX = 160 - 20 = 140.
            startX = (Render.width >> 1) - (calculateWidth(text, fontSize) >> 1);
        }

        int currentX = startX;
        int currentY = startY;
        int lineCount = 0;
        // start doubles as the read cursor. The "~" and "^" cases advance it one extra step to
        // consume their argument character.
        for (; start < maxChars; start++) {
            int character = chars[start];

            // length of the word starting here, used for wrapping
            int wordLength = 0;
            // Counts characters up to the next space, stopping before the last character of the
            // text. The check runs at every character, so it always measures the rest of the
            // current word.
            for (int j = start; chars[j] != 32 && j < chars.length - 1; j++) {
                wordLength++;
            }

            // For example, with startX 10, width 50 and fontWidth 4, at currentX 40 a remaining
            // word of 6 characters needs 40 + 24 = 64, which is past 60, so the pen moves to the
            // next line before drawing.
            if (wordLength * fontWidth + currentX > startX + width) {
                // A wrap moves down 8 pixels, while the "|" break moves down 7.
                currentY += 8;
                lineCount++;
                // maxLines 0 and 1 both end on the first wrap, because the count is raised before
                // the test.
                if (lineCount >= maxLines) {
                    return;
                }

                currentX = startX;
            }

            switch (character) {
                case 9: {
                    // tab: jump to the next 75 pixel column
                    int tabX = startX + 75;
                    // For example, with startX 10 and currentX 100, tabX goes from 85 to 160. A
                    // pen already on a column stays there.
                    while (tabX < currentX) {
                        tabX += 75;
                    }
                    currentX = tabX;
                    break;
                }
                // A 3 by 3 glyph set 2 pixels down, with 1 pixel of space before it. The pen
                // advances 5 pixels in all.
                case '+':
                    currentX++;
                    Render.dest.set(currentX, currentY + 2, currentX + 3, currentY + 5);
                    Render.src.set(79, 25, 82, 28);
                    Render.drawBitmap(guiImage);
                    currentX += 4;
                    break;
                case '|':
                    // forced line break
                    currentY += 7;
                    lineCount++;
                    if (lineCount >= maxLines) {
                        return;
                    }
                    currentX = startX;
                    break;
                case '~': {
                    // icon or key button, selected by the next character
                    start++;
                    // The code is the next character minus '0'. Because the text is uppercased,
                    // "~4" gives 4, "~D" gives 20 and "~T" gives 36. A tilde must be followed by
                    // another character, or this read runs past the array.
                    int iconCode = chars[start] - 48;
                    switch (iconCode) {
                        case 0:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(0, 23, 9, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 1:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(10, 23, 19, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 2:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(20, 23, 29, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 3:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(30, 23, 39, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 4:
                            // renderButton returns the extra width (0 or 9), and the shared 10
                            // pixel advance below is added on top.
                            currentX += renderButton(currentX, currentY, GameInput.kbAction, true);
                            break;
                        case 5:
                            // The inventory binding is read from myCanvas, while action and cancel
                            // come from GameInput.
                            currentX += renderButton(currentX, currentY, myCanvas.kbInventory, true);
                            break;
                        case 6:
                            currentX += renderButton(currentX, currentY, GameInput.kbCancel, true);
                            break;
                        case 9:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(118, 23, 127, 31);
                            Render.drawBitmap(guiImage);
                            break;
                        case 18:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(247, 23, 256, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 19:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(227, 23, 236, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 20:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(141, 23, 150, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 32:
                            Render.dest.set(currentX, currentY - 1, currentX + 9, currentY + 8);
                            Render.src.set(237, 23, 246, 32);
                            Render.drawBitmap(guiImage);
                            break;
                        case 36:
                            // This image is 19 pixels wide, so 10 extra pixels are added here,
                            // giving an advance of 20 with the shared step below.
                            Render.dest.set(currentX, currentY - 1, currentX + 19, currentY + 6);
                            Render.src.set(89, 24, 108, 31);
                            Render.drawBitmap(guiImage);
                            currentX += 10;
                            break;
                        default:
                            break;
                    }

                    // Every tilde sequence advances at least 10 pixels, even when the code matches
                    // no case and nothing is drawn.
                    currentX += 10;
                    break;
                }
                case ' ':
                    // Spaces advance 3 pixels in every font, which is narrower than the glyph
                    // width calculateWidth uses at sizes 0 and 1.
                    currentX += 3;
                    break;
                // Glyphs that use fontYOffset, such as this one, change with the font. Glyphs with
                // a fixed source row look the same in every font.
                case '!':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 3, currentY + 7);
                    Render.src.set(247, fontYOffset, 250, fontYOffset + 7);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '>':
                    // Uses the same source x as the right arrow key glyph in renderButton, but
                    // with a fixed height of 7. The pen advances 5 pixels.
                    Render.dest.set(currentX, currentY, currentX + 4, currentY + 7);
                    Render.src.set(135, 24, 139, 31);
                    Render.drawBitmap(guiImage);
                    currentX += 5;
                    break;
                case '<':
                    // Uses the same source x as the left arrow key glyph in renderButton.
                    Render.dest.set(currentX, currentY, currentX + 4, currentY + 7);
                    Render.src.set(129, 24, 133, 31);
                    Render.drawBitmap(guiImage);
                    currentX += 5;
                    break;
                case '?':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 5, currentY + 7);
                    Render.src.set(241, fontYOffset, 246, fontYOffset + 7);
                    Render.drawBitmap(guiImage);
                    currentX += 5;
                    break;
                case '^':
                    // font switch, selected by the next character
                    start++;
                    // For example, "^2" switches to size 2 for the rest of the text. Because the
                    // metrics are static, later calculateWidth calls also see this font until
                    // calculateFont runs again.
                    fontSize = chars[start] - 48;
                    calculateFont(fontSize);
                    break;
                case '_':
                    currentX++;
                    // "_" and "-" share one 3 by 1 source strip. Only the vertical offset differs:
                    // 6 pixels down here and 3 pixels down for "-".
                    Render.dest.set(currentX, currentY + 6, currentX + 3, currentY + 7);
                    Render.src.set(79, 26, 82, 27);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '\'':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 4, currentY + 4);
                    Render.src.set(236, fontYOffset, 240, fontYOffset + 4);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '(':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 2, currentY + 6);
                    Render.src.set(223, fontYOffset, 225, fontYOffset + 6);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case ')':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 2, currentY + 6);
                    Render.src.set(228, fontYOffset, 230, fontYOffset + 6);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '-':
                    currentX++;
                    Render.dest.set(currentX, currentY + 3, currentX + 3, currentY + 4);
                    Render.src.set(79, 26, 82, 27);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '.':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 3, currentY + 7);
                    Render.src.set(232, fontYOffset, 235, fontYOffset + 7);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case '/':
                    currentX++;
                    Render.dest.set(currentX, currentY + 1, currentX + 3, currentY + 6);
                    // The slash comes from a fixed source row, so it is the same in every font.
                    Render.src.set(84, 24, 87, 29);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case ':':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 3, currentY + 7);
                    Render.src.set(250, fontYOffset, 253, fontYOffset + 7);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                case ';':
                    currentX++;
                    Render.dest.set(currentX, currentY, currentX + 3, currentY + 7);
                    Render.src.set(253, fontYOffset, 256, fontYOffset + 7);
                    Render.drawBitmap(guiImage);
                    currentX += 3;
                    break;
                default:
                    if (character > 64 && character < 91) {
                        // A to Z become cell indices 0 to 25, and each cell starts at index *
                        // fontWidthSprite in the font row.
                        character -= 65;
                        // M and W are drawn one pixel wider in the small fonts
                        if (fontSize != 2 && fontSize != 3 && (character == 12 || character == 22)) {
                            currentX++;
                            fontWidth++;
                        }

                        Render.dest.set(currentX, currentY, currentX + fontWidth, currentY + 7);
                        Render.src.set(fontWidthSprite * character, fontYOffset, fontWidthSprite * character + fontWidth, fontYOffset + 7);
                        Render.drawBitmap(guiImage);
                        // The width is raised only for this one draw and then restored, with an
                        // extra pixel added before and after the glyph. At size 0, M and W
                        // therefore advance 6 pixels instead of 4.
                        if (fontSize != 2 && fontSize != 3 && (character == 12 || character == 22)) {
                            fontWidth--;
                            currentX++;
                        }
                    } else if (character > 47 && character < 58) {
                        // Digits follow the 26 letters in the same row. For example, 7 becomes
                        // cell 33, which is source x 198 at size 0.
                        int spriteIndex = character - 48 + 26;
                        Render.dest.set(currentX, currentY, currentX + fontWidth, currentY + 7);
                        Render.src.set(spriteIndex * fontWidthSprite, fontYOffset, spriteIndex * fontWidthSprite + fontWidth, fontYOffset + 7);
                        Render.drawBitmap(guiImage);
                    }

                    // Characters matched by no case still advance the pen by fontWidth, even
                    // though nothing is drawn for them.
                    currentX += fontWidth;
                    break;
            }
        }
    }

    /**
     * Draws a row background: fully opaque when selected and at alpha 90 otherwise. A bar width of
     * 160 uses the wide source strip. Any other width stretches the 75 pixel strip to fit.
     */
    static final void renderMenuBar(int x, int y, int barWidth, boolean selected) {
        if (selected) {
            Render.setAlpha(255);
            Render.dest.set(x, y - 1, x + barWidth, y + 9);
            if (barWidth == 160) {
                Render.src.set(0, 90, 160, 100);
            } else {
                Render.src.set(85, 79, 160, 89);
            }

            Render.drawBitmap(guiImage);
        } else {
            Render.setAlpha(90);
            Render.dest.set(x, y - 1, x + barWidth, y + 9);
            if (barWidth == 160) {
                Render.src.set(0, 90, 160, 100);
            } else {
                Render.src.set(85, 79, 160, 89);
            }

            Render.drawBitmap(guiImage);
        }

        // Alpha is always reset to 255 at the end, so draws that follow are not faded.
        Render.setAlpha(255);
    }


    /**
     * Draws one plain menu row and calls onSelected when the row is selected and an unlocked
     * action input arrives. Touch, mouse hover, the left button, gamepad A and the keyboard action
     * key can all select or activate it. The row always advances menuSelectedItem2.
     */
    public static final void renderMenuOptionThin(String caption, int x, int y, GUIListener listener) {
        // The touch zone reaches 4 pixels above the row and down to y + 14, across 80 pixels.
        int touchInfoHeight = 4;

        if (GameInput.touchReleased && GameInput.touchX >= x && GameInput.touchX <= x + 80 && GameInput.touchY >= y - touchInfoHeight && GameInput.touchY <= y + 14 && menuSelectedItem != menuSelectedItem2 && GameInput.touchReleased) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isTouchscreen) {
            menuSelectedItem = -1;
        }

        // Hovering the cursor selects the row. Moving the cursor away clears the selection only if
        // this row held it.
        if (GameInput.cursorX >= x && GameInput.cursorX <= x + 80 && GameInput.cursorY >= y && GameInput.cursorY <= y + 14) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
            menuSelectedItem = -1;
        }

        renderMenuBar(x, y, 160, menuSelectedItem == menuSelectedItem2);
        renderText(caption, 0, x + 4, y, Render.width, 1, 0);
        if (menuSelectedItem == menuSelectedItem2 && (
                GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked ||
                        GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked ||
                        GameInput.isTouchscreen && GameInput.touchReleased ||
                        GameInput.mbLeft && !GameInput.mbLeftLocked ||
                        GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]
        )) {
            // Consumes the touch release so that rows drawn later in the frame cannot also act on
            // it.
            GameInput.touchReleased = false;
            // With the action key or the mouse button down, the gamepad locks are skipped.
            if (GameInput.keyboardPressed[GameInput.kbAction]) {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            } else if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else {
                if (GameInput.gamepads[0].BUTTON_A) {
                    GameInput.gamepads[0].BUTTON_Alocked = true;
                }

                if (GameInput.gamepads[1].BUTTON_A) {
                    GameInput.gamepads[1].BUTTON_Alocked = true;
                }
            }

            // The selection resets to 0 before the callback runs, so the callback can set its own
            // selection afterwards.
            menuSelectedItem = 0;
            listener.onSelected();
        }

        menuSelectedItem2++;
    }

    /**
     * Option with a value bar between arrows. onPrevious and onNext are only called while
     * value can stay inside 0..maxValue.
     */
    public static final void renderMenuOptionProgress(String caption, int x, int y, int value, int maxValue, GUIListener listener) {
        boolean isLeft = false;
        boolean isRight = false;
        // The touch area is twice this value tall, so it reaches y + 16.
        int touchInfoHeight = 8;


        if (GameInput.touchReleased) {
            // Touch and mouse use the same arrow zones: x + 78 to x + 100 counts as the left arrow
            // and x + 140 to x + 160 as the right. A touch there selects the row and presses the
            // arrow in the same release.
            if (GameInput.touchX >= x && GameInput.touchX <= x + 160) {
                if (GameInput.touchY >= y && GameInput.touchY <= y + touchInfoHeight * 2) {
                    GameInput.touchReleased = false;
                    if (menuSelectedItem != menuSelectedItem2) {
                        menuSelectedItem = menuSelectedItem2;
                    }

                    if (GameInput.touchX >= x + 78 && GameInput.touchX <= x + 100) {
                        isLeft = true;
                    }

                    if (GameInput.touchX >= x + 140 && GameInput.touchX <= x + 160) {
                        isRight = true;
                    }
                }
            }
        }

        // With a mouse, a cursor outside this row clears the selection, whichever row held it.
        if (GameInput.isMouse) {
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160) {
                if (GameInput.cursorY >= y && GameInput.cursorY <= y + 10) {
                    menuSelectedItem = menuSelectedItem2;
                    if (GameInput.cursorX >= x + 78 && GameInput.cursorX <= x + 100 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked = true;
                        isLeft = true;
                    }

                    if (GameInput.cursorX >= x + 140 && GameInput.cursorX <= x + 160 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked = true;
                        isRight = true;
                    }
                } else {
                    menuSelectedItem = -1;
                }
            } else {
                menuSelectedItem = -1;
            }
        }

        renderMenuBar(x, y, 160, menuSelectedItem == menuSelectedItem2);

        renderText(caption, 0, x + 4, y, Render.width, 1, 0);
        // The bar is placed at half the screen width, not relative to x.
        renderBar(Render.width >> 1, y + 1, value, maxValue);
        if (menuSelectedItem == menuSelectedItem2) {
            // handle keys, taste enter van touch/mouseleftClick over als selected is geworden
            if (GameInput.anyLeftPressed(true, true)) {
                isLeft = true;
            }
            if (GameInput.anyRightPressed(true, true)) {
                isRight = true;
            }


            // At value 0, left presses do nothing, and at maxValue, right presses do nothing. The
            // listener has to change value itself, because this method only asks.
            if (isLeft && value > 0) {
                listener.onPrevious();
            }

            if (isRight && value < maxValue) {
                listener.onNext();
            }

        }

        menuSelectedItem2++;
    }


    public static final void renderMenuOptionSelector(String caption, int x, int y, GUIListener listener) {
        boolean isLeft = false;
        boolean isRight = false;
        // Here the touch area is 80 pixels wide and 10 tall, and touch only selects the row. Only
        // the mouse and the direction inputs below can press the arrows.
        int touchInfoHeight = 10;


        if (GameInput.touchReleased) {
            if (GameInput.touchX >= x && GameInput.touchX <= x + 80) {
                if (GameInput.touchY >= y && GameInput.touchY <= y + touchInfoHeight && menuSelectedItem != menuSelectedItem2) {
                    GameInput.touchReleased = false;
                    menuSelectedItem = menuSelectedItem2;
                }
            }
        }


        if (GameInput.isMouse) {
            if (GameInput.cursorX >= x && GameInput.cursorX <= x + 160) {
                if (GameInput.cursorY >= y && GameInput.cursorY <= y + touchInfoHeight) {
                    menuSelectedItem = menuSelectedItem2;
                    if (GameInput.cursorX >= x + 78 && GameInput.cursorX <= x + 100 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked = true;
                        isLeft = true;
                    }

                    if (GameInput.cursorX >= x + 140 && GameInput.cursorX <= x + 160 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked = true;
                        isRight = true;
                    }
                } else {
                    menuSelectedItem = -1;
                }
            } else {
                menuSelectedItem = -1;
            }
        }


        renderMenuBar(x, y, 160, menuSelectedItem == menuSelectedItem2);
        renderText(caption, 0, x + 4, y, Render.width, 1, 0);
        // The left arrow and the current title are drawn as one string from the screen centre. The
        // right arrow is drawn on its own at a fixed offset of 69 pixels.
        renderText("<   " + menuSelectionTitle, 0, Render.width >> 1, y, Render.width, 1, 0);
        renderText(">", 0, (Render.width >> 1) + 60 + 9, y, Render.width, 1, 0);
        if (menuSelectedItem == menuSelectedItem2) {
            // handle keys, taste enter van touch/mouseleftClick over als selected is geworden
            if (GameInput.anyLeftPressed(true, true)) {
                isLeft = true;
            }
            if (GameInput.anyRightPressed(true, true)) {
                isRight = true;
            }


            // Unlike the progress row, there is no range check here, so the listener decides how
            // the choices wrap or clamp.
            if (isLeft) {
                listener.onPrevious();
            }

            if (isRight) {
                listener.onNext();
            }
        }

        menuSelectedItem2++;
    }

    /**
     * Draws a key binding row for the settings screen: the binding name and its key glyph, without
     * the key background. A negative keyIndex draws the reset row instead. The row handles no
     * input and does not advance menuSelectedItem2.
     */
    public static final void renderMenuOptionInputSetup(int x, int y, int keyIndex) {
        renderMenuBar(x, y, 75, menuSelectedItem == menuSelectedItem2);
        if (keyIndex < 0) {
            renderText("reset default", 0, x + 4, y, Render.width, 1, 0);
        } else {
            renderText(GameInput.keyboardConfigNames[keyIndex], 0, x + 4, y, Render.width, 1, 0);
            renderButton(x + 55, y, keyIndex, false);
        }

    }

    /**
     * Draws a short caption row with no input handling. Enabled rows get the highlighted bar, and
     * disabled rows show only the text at alpha 120.
     */
    public static final void renderMenuOptionShort(String caption, int x, int y, boolean enabled) {
        if (enabled) {
            renderMenuBar(x, y, 75, true);
        } else {
            Render.setAlpha(120);
        }

        renderText(caption, 0, x + 4, y, Render.width, 1, 0);
        Render.setAlpha(255);
    }

    /**
     * Draws a 78 by 16 button and reports whether it is selected. When it is selected, the
     * listener is non-null and an unlocked action input arrives, it plays a sound, calls
     * onSelected and returns true without advancing menuSelectedItem2. Otherwise it advances the
     * counter and returns the selected flag.
     */
    public static final boolean renderMenuButton(String caption, boolean isCenter, int x, int y, GUIListener listener) {
        boolean selected = false;
        if (GameInput.cursorX >= x && GameInput.cursorY > y && GameInput.cursorX <= x + 80 && GameInput.cursorY < y + 16) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isMouse && menuSelectedItem == menuSelectedItem2) {
            menuSelectedItem = -1;
        }

        if (GameInput.touchX >= x && GameInput.touchY >= y && GameInput.touchX <= x + 80 && GameInput.touchY <= y + 16 && GameInput.touchReleased) {
            menuSelectedItem = menuSelectedItem2;
        } else if (GameInput.isTouchscreen) {
            menuSelectedItem = -1;
        }

        int textX = x + 2;
        if (isCenter) {
            calculateFont(2);
            // Centres at size 2. For example, "PLAY" is 4 * 6 = 24 wide, so the text starts at x +
            // 39 - 12 = x + 27.
            textX = x + (39 - (calculateWidth(caption, 2) >> 1));
        }

        if (menuSelectedItem2 == menuSelectedItem) {
            selected = true;
            Render.dest.set(x, y, x + 78, y + 16);
            Render.src.set(0, 56, 78, 72);
            Render.drawBitmap(guiImage);
            renderText(caption, 0, textX, y + 5, 78, 0, 2);
        } else {
            Render.dest.set(x, y, x + 78, y + 16);
            Render.src.set(0, 73, 78, 89);
            Render.drawBitmap(guiImage);
            // Unselected captions are drawn at alpha 100, and alpha is restored right after.
            Render.setAlpha(100);
            renderText(caption, 0, textX, y + 5, 78, 0, 2);
            Render.setAlpha(255);
        }

        boolean isAction = GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked || GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked || GameInput.isTouchscreen && GameInput.touchReleased ||
                GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft && !GameInput.mbLeftLocked;

        if (menuSelectedItem2 == menuSelectedItem && listener != null && isAction) {
            // Only one kind of lock is set. The keyboard is checked first, then the mouse, and the
            // gamepad A locks only when neither of those is held.
            if (GameInput.keyboardPressed[GameInput.kbAction]) {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            } else if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else {
                if (GameInput.gamepads[0].BUTTON_A) {
                    GameInput.gamepads[0].BUTTON_Alocked = true;
                }

                if (GameInput.gamepads[1].BUTTON_A) {
                    GameInput.gamepads[1].BUTTON_Alocked = true;
                }
            }

            GameInput.touchReleased = false;
            Audio.playSound(Audio.FX_UIAPPEAR);
            listener.onSelected();

            return true;
        } else {
            menuSelectedItem2++;
            return selected;
        }
    }

    /**
     * Call this after all rows of a frame. Decrementing the counter turns it into the index of the
     * last row, which is the limit for Down. For example, from -1, Up gives 0, and Down gives 0
     * and then 1 when there are at least two rows.
     */
    public static final void handleMenuSelection() {
        menuSelectedItem2--;
        if (GameInput.anyUpPressed(true, true)) {
            if (menuSelectedItem > 0) {
                menuSelectedItem--;
            }

            if (menuSelectedItem < 0) {
                menuSelectedItem = 0;
            }
        }

        if (GameInput.anyDownPressed(true, true)) {
            if (menuSelectedItem < 0) {
                menuSelectedItem = 0;
            }

            if (menuSelectedItem < menuSelectedItem2) {
                menuSelectedItem++;
            }
        }

    }

    /**
     * Draws a 158 by 48 dialog panel with up to four lines of caption and up to three buttons.
     * Left and right presses move buttonHover and skip buttons whose label is missing. Each button
     * calls its own listener method when it is highlighted, or on a touchscreen, and an action
     * input or a click or touch near it arrives. Back input always goes to onButtonRight.
     */
    public static final void renderDialog(String caption, int textLength, int x, int y, String leftButton, String midButton, String rightButton, GUIListener listener) {
        Render.dest.set(x, y, x + 158, y + 48);
        Render.src.set(0, 171, 158, 219);
        Render.drawBitmap(guiImage);
        // With neither a left nor a right label, the middle button is highlighted from the start.
        if (leftButton == "" && rightButton == "") {
            buttonHover = 1;
        }

        renderText(caption, 0, x + 4, y + 5, 152, 4, textLength, 0);
        int buttonYPos = y + 48 - 13;
        int buttonX;
        buttonX = x + 79 - 54;
        // Starting from -1, the highlight moves to the left button only once anyButtonX(false,
        // false) reports false.
        if (buttonHover < 0) {
            if (!GameInput.anyButtonX(false, false)) {
                buttonHover = 0;
            }
        } else {
            if (GameInput.anyLeftPressed(true, true)) {
                buttonHover--;
                if (buttonHover < 0) {
                    buttonHover = 0;
                }

                // For example, with the middle label missing, Left from 2 goes to 1 and then skips
                // to 0. Right from 0 goes to 1 and then skips to 2.
                if (buttonHover == 1 && (midButton == null || midButton == "")) {
                    buttonHover--;
                }

                if (buttonHover == 0 && (leftButton == null || leftButton == "")) {
                    buttonHover = 1;
                }
            }

            if (GameInput.anyRightPressed(true, true)) {
                buttonHover++;
                if (buttonHover == 1 && (midButton == null || midButton == "")) {
                    buttonHover++;
                }

                if (buttonHover > 2) {
                    buttonHover = 2;
                }

                if (buttonHover == 2 && (rightButton == null || rightButton == "")) {
                    buttonHover = 1;
                }
            }
        }

        // On touchscreens there is no highlight, and the buttons move to the bottom of the screen,
        // starting 10 pixels from the left edge.
        if (GameInput.isTouchscreen) {
            buttonHover = -1;
            buttonYPos = Render.height - 24;
            buttonX = 10;
        }

        if (leftButton != null && leftButton != "") {
            if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos && GameInput.cursorY <= buttonYPos + 14) {
                if (buttonHover != 0) {
                    buttonHover = 0;
                }
            } else if (GameInput.isMouse && buttonHover == 0) {
                buttonHover = -1;
            }

            if (buttonHover == 0) {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage);
            } else {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(guiImage);
                // This alpha applies only to the label drawn next and is reset to 255 after it.
                Render.setAlpha(120);
            }

            renderText(leftButton, 0, buttonX + 8, buttonYPos + 2, 29, 0, 0);
            Render.setAlpha(255);
        } else if (buttonHover == 0) {
            // When there is no left button, a highlight on it moves to the middle.
            buttonHover = 1;
        }

        if (buttonHover == 0 || GameInput.isTouchscreen) {
            // The click and touch zones reach 8 pixels above the button and 20 below its top,
            // which is wider than the 14 pixel hover zone.
            if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked || GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked || GameInput.touchReleased && GameInput.touchX >= buttonX && GameInput.touchY >= buttonYPos - 8 && GameInput.touchX <= buttonX + 30 && GameInput.touchY <= buttonYPos + 20) || GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos - 8 && GameInput.cursorY <= buttonYPos + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                } else {
                    if (GameInput.gamepads[0].BUTTON_A) {
                        GameInput.gamepads[0].BUTTON_Alocked = true;
                    }

                    if (GameInput.gamepads[1].BUTTON_A) {
                        GameInput.gamepads[1].BUTTON_Alocked = true;
                    }
                }

                GameInput.touchReleased = false;
                listener.onButtonLeft();
            }
        }

        // The middle button is centred on the screen, not on the dialog.
        buttonX = (Render.width >> 1) - 15;
        if (midButton != null && midButton != "") {
            if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos && GameInput.cursorY <= buttonYPos + 14) {
                if (buttonHover != 1) {
                    buttonHover = 1;
                }
            } else if (GameInput.isMouse && buttonHover == 1) {
                buttonHover = -1;
            }

            if (buttonHover == 1) {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage);
            } else {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(guiImage);
                Render.setAlpha(120);
            }

            renderText(midButton, 0, buttonX + 8, buttonYPos + 1, 29, 0, 0);
            Render.setAlpha(255);
        }

        if (buttonHover == 1 || GameInput.isTouchscreen) {
            if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked || GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked || GameInput.touchReleased && GameInput.touchX >= buttonX && GameInput.touchY >= buttonYPos - 8 && GameInput.touchX <= buttonX + 30 && GameInput.touchY <= buttonYPos + 20) || GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos - 8 && GameInput.cursorY <= buttonYPos + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                    GameInput.keyboardLocked[GameInput.kbAction] = true;
                } else {
                    if (GameInput.gamepads[0].BUTTON_A) {
                        GameInput.gamepads[0].BUTTON_Alocked = true;
                    }

                    if (GameInput.gamepads[1].BUTTON_A) {
                        GameInput.gamepads[1].BUTTON_Alocked = true;
                    }
                }

                GameInput.touchReleased = false;
                listener.onButtonMid();
            }
        }

        buttonX = (Render.width >> 1) + 25;
        if (GameInput.isTouchscreen) {
            // On touchscreens, the right button sits 10 pixels from the right screen edge.
            buttonX = Render.width - 31 - 10;
        }

        if (rightButton != null && rightButton != "") {
            if (GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos && GameInput.cursorY <= buttonYPos + 14) {
                if (buttonHover != 2) {
                    buttonHover = 2;
                }
            } else if (GameInput.isMouse && buttonHover == 2) {
                buttonHover = -1;
            }

            if (buttonHover == 2) {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(guiImage);
            } else {
                Render.dest.set(buttonX, buttonYPos, buttonX + 31, buttonYPos + 10);
                Render.src.set(32, 221, 63, 231);
                Render.setAlpha(120);
                Render.drawBitmap(guiImage);
            }

            renderText(rightButton, 0, buttonX + 8, buttonYPos + 1, 29, 0, 0);
            Render.setAlpha(255);
        }

        // Back is checked before the highlight test, so it reaches onButtonRight from any state,
        // even without a right label.
        if (listener != null && GameInput.backPressed && !GameInput.backLocked) {
            GameInput.backLocked = true;
            listener.onButtonRight();
        }

        // The right button acts only while it is highlighted or on a touchscreen.
        if (buttonHover != 2 && !GameInput.isTouchscreen) {
            return;
        }

        if ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked || GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked || GameInput.touchReleased && GameInput.touchX >= buttonX && GameInput.touchY >= buttonYPos - 8 && GameInput.touchX <= buttonX + 30 && GameInput.touchY <= buttonYPos + 20) || GameInput.cursorX >= buttonX && GameInput.cursorX <= buttonX + 30 && GameInput.cursorY >= buttonYPos - 8 && GameInput.cursorY <= buttonYPos + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
            if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else if (GameInput.keyboardPressed[GameInput.kbAction]) {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            } else {
                if (GameInput.gamepads[0].BUTTON_A) {
                    GameInput.gamepads[0].BUTTON_Alocked = true;
                }

                if (GameInput.gamepads[1].BUTTON_A) {
                    GameInput.gamepads[1].BUTTON_Alocked = true;
                }
            }

            GameInput.touchReleased = false;
            listener.onButtonRight();
        }
    }


    /**
     * Draws a button that stretches to fit its caption and calls onSelected on a click or touch
     * release near it. A touchscreen always shows it highlighted. The hover and hit zones stay 30
     * pixels wide however wide the button is drawn.
     */
    public static final void renderHoverButton(String caption, int x, int y, GUIListener listener) {
        if (GameInput.cursorX >= x && GameInput.cursorX <= x + 30 && GameInput.cursorY >= y && GameInput.cursorY <= y + 14) {
            if (buttonHover != 1) {
                buttonHover = 1;
            }
        } else if (GameInput.isMouse && buttonHover == 1) {
            buttonHover = -1;
        }

        if (GameInput.isTouchscreen) {
            buttonHover = 1;
        }

        // calculateWidth uses the metrics of the last calculateFont call. The result is held to at
        // least 31, the width of the two end caps.
        int widthLetters = calculateWidth(caption, 0);
        if (widthLetters < 31) {
            widthLetters = 31;
        }

        int sliceX;
        if (buttonHover == 1) {
            Render.dest.set(x, y, x + 15, y + 10);
            Render.src.set(0, 221, 15, 231);
            Render.drawBitmap(guiImage);

            sliceX = x + 15;
            // The middle is tiled in 10 pixel slices, and the last slice is pulled back to end at
            // the right cap. For example, a width of 50 draws the left cap, slices at 15 and 25,
            // then one clamped to 34, and the right cap from 34 to 50.
            while (sliceX < x + widthLetters - 16) {
                Render.dest.set(sliceX, y, sliceX + 10, y + 10);
                Render.src.set(8, 221, 18, 231);
                Render.drawBitmap(guiImage);
                sliceX += 10;
                if (sliceX > x + widthLetters - 16) {
                    sliceX = x + widthLetters - 16;
                }
            }

            Render.dest.set(sliceX, y, sliceX + 16, y + 10);
            Render.src.set(15, 221, 31, 231);
            Render.drawBitmap(guiImage);
        } else {
            Render.dest.set(x, y, x + 15, y + 10);
            Render.src.set(32, 221, 47, 231);
            Render.drawBitmap(guiImage);

            sliceX = x + 15;
            while (sliceX < x + widthLetters - 16) {
                Render.dest.set(sliceX, y, sliceX + 10, y + 10);
                Render.src.set(40, 221, 50, 231);
                Render.drawBitmap(guiImage);
                sliceX += 10;
                if (sliceX > x + widthLetters - 16) {
                    sliceX = x + widthLetters - 16;
                }
            }


            Render.dest.set(sliceX, y, sliceX + 16, y + 10);
            Render.src.set(46, 221, 63, 231);
            Render.drawBitmap(guiImage);
        }

        renderText(caption, 0, x + 8, y + 2, 180, 0, 0);
        if (buttonHover == 1 && (GameInput.touchReleased && GameInput.touchX >= x && GameInput.touchY >= y - 8 && GameInput.touchX <= x + 30 && GameInput.touchY <= y + 20 || GameInput.cursorX >= x && GameInput.cursorX <= x + 30 && GameInput.cursorY >= y - 8 && GameInput.cursorY <= y + 20 && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
            // A mouse click sets the mouse lock. Any other activation consumes the touch release.
            if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else {
                GameInput.touchReleased = false;
            }

            listener.onSelected();
        }

    }

    /**
     * Shows a continue prompt suited to the active input type and calls onSelected on
     * confirmation. With touch or a mouse, it draws an "okay" hover button whose wrapper forwards
     * to the given listener. The X and A checks below run for every input type.
     */
    public static final void renderXToContinue(final GUIListener listener) {
        if (GameInput.isTouchscreen || GameInput.isMouse) {
            renderHoverButton("okay", (Render.width >> 1) - 15, Render.height - 24, new GUIListener(listener) {
                @Override
                public void onSelected() {
                    subListener.onSelected();
                }
            });
        } else if (GameInput.isGamepad) {
            // "~0" draws icon 0, and "~4" draws the key bound to the action binding. Both lines
            // are centred through textCenter.
            renderText("~0 to continue", 0, textCenter, Render.height - 24, 64, 0, 0);
        } else if (GameInput.isKeyboard) {
            renderText("~4 to continue", 0, textCenter, Render.height - 24, 160, 0, 0);
        }

        if (GameInput.anyButtonX(true, true) || (GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked)) {
            if (GameInput.gamepads[0].BUTTON_A) {
                GameInput.gamepads[0].BUTTON_Alocked = true;
            }

            if (GameInput.gamepads[1].BUTTON_A) {
                GameInput.gamepads[1].BUTTON_Alocked = true;
            }

            listener.onSelected();
        }

    }

    /**
     * Draws select and back hints for the active input type and calls onSelected when a back input
     * arrives. With touch or a mouse, the bottom-right area acts as a back button: it is drawn
     * brighter while hovered and is played with a sound when clicked. The listener may be null.
     */
    public static final void renderNavigateInstructions(boolean showSelectButton, boolean showBackButton, GUIListener listener) {
        if (GameInput.isTouchscreen || GameInput.isMouse) {
            int backButtonX = Render.width - 24 - 12;
            int backButtonY = Render.height - 24;

            // The hover zone pads the label area by 2 pixels on the left, 8 above and up to 18
            // below. The touch zone pads 8 pixels on the left.
            if (GameInput.cursorX >= backButtonX - 2 && GameInput.cursorX <= backButtonX + 34 && GameInput.cursorY >= backButtonY - 8 && GameInput.cursorY <= backButtonY + 18) {
                Render.setAlpha(200);
            } else {
                Render.setAlpha(64);
            }

            if (GameInput.touchReleased && GameInput.touchX >= backButtonX - 8 && GameInput.touchX <= backButtonX + 36 && GameInput.touchY >= backButtonY - 8 && GameInput.touchY <= backButtonY + 18 || !GameInput.mbLeftLocked && GameInput.cursorX >= backButtonX - 2 && GameInput.cursorX <= backButtonX + 34 && GameInput.cursorY >= backButtonY - 8 && GameInput.cursorY <= backButtonY + 18 && GameInput.mbLeft) {
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else {
                    GameInput.touchReleased = false;
                }

                Audio.playSound(Audio.FX_UIDISAPPEAR);
                if (listener != null) {
                    listener.onSelected();
                }

            }

            if (showBackButton) {
                renderText("back", 0, backButtonX + 3, backButtonY + 1, 29, 0, 0);
            }

            Render.setAlpha(255);
        } else if (GameInput.isGamepad) {
            if (showSelectButton) {
                // Once uppercased, "~d" becomes code 20 in renderText, followed by icon 0. The
                // keyboard variant below uses "~4" to draw the action key.
                renderText("~d ~0:select", 0, 16, Render.height - 24, 160, 0, 0);
            }

            if (showBackButton) {
                renderText("~1:back", 0, Render.width - 48, Render.height - 24, 64, 0, 0);
            }
        } else if (GameInput.isKeyboard) {
            if (showSelectButton) {
                renderText("~d ~4:select", 0, 16, Render.height - 24, 160, 0, 0);
            }

            if (showBackButton) {
                // "~6" draws the key bound to cancel.
                renderText("~6:back", 0, Render.width - 58, Render.height - 24, 64, 0, 0);
            }
        }

        // The back input and each gamepad's B button are locked separately, so every held source
        // is consumed at once.
        if (GameInput.backPressed && !GameInput.backLocked || GameInput.gamepads[0].BUTTON_B && !GameInput.gamepads[0].BUTTON_Blocked || GameInput.gamepads[1].BUTTON_B && !GameInput.gamepads[1].BUTTON_Blocked) {
            if (GameInput.backPressed) {
                GameInput.backLocked = true;
            }

            if (GameInput.gamepads[0].BUTTON_B) {
                GameInput.gamepads[0].BUTTON_Blocked = true;
            }

            if (GameInput.gamepads[1].BUTTON_B) {
                GameInput.gamepads[1].BUTTON_Blocked = true;
            }

            Audio.playSound(Audio.FX_UIDISAPPEAR);
            if (listener != null) {
                listener.onSelected();
            }

        }
    }

    /**
     * Sets the starting selection for keyboard and gamepad. With a touchscreen or mouse, nothing
     * starts selected, so hover and touch decide the selection.
     */
    public static final void setDefaultSelected(int selectedItem) {
        menuSelectedItem = selectedItem;
        if (GameInput.isTouchscreen || GameInput.isMouse) {
            menuSelectedItem = -1;
        }

    }

    public static final void fetchPossibleLength(String text, int width) {
    }
}
