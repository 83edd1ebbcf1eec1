package com.galsaria.dungeon2free;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2free.ai.Monster;
import com.galsaria.dungeon2free.ai.m_Treasure;
import com.galsaria.dungeon2free.animations.CoreAnimation;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;

/**
 * The static tx, ty, tx2 and ty2 are scratch coordinates shared by the render helpers, and each
 * call overwrites them.
 */
public class myCanvas extends ArcadeCanvas {
	static PlayerProfile activePlayer;
	static Object animation;

	static World myWorld = new World();

	static int scoreBoardIDX;

	static int fadeAlpha = 0;

	static int tx;
	static int ty;
	int menuAlpha;

	int menuFlagFrame;
	int menuFlagDelay;

	int menuFlagFrame2;
	int menuFlagDelay2;
	int menuShake;


static int tx2;
static int ty2;

public final void handleGamepadInput(Player p, int n) {
    if (GameInput.isGamepad) {
        p.mouseAim = false;
        p.autoAim = false;
        p.twinStick = true;
        // The left stick is divided by 4 (an arithmetic shift, so negatives round down) and
        // clamped to ±16 below. The right stick passes through unscaled.
        p.stickOffsetX = GameInput.gamepads[n].AXIS_LX >> 2;
        p.stickOffsetY = GameInput.gamepads[n].AXIS_LY >> 2;
        p.stick2OffsetX = GameInput.gamepads[n].AXIS_RX;
        p.stick2OffsetY = GameInput.gamepads[n].AXIS_RY;
        // The d-pad overrides the stick with full ±16 deflection and drops twin-stick mode. When
        // opposite directions are both held, the later check (right, down) wins.
        if (GameInput.gamepads[n].leftPressed) {
            GameInput.gamepads[n].leftLocked = true;
            p.stickOffsetX = -16;
            p.twinStick = false;
            p.leftPressed = true;
        } else {
            p.leftLocked = false;
        }
        if (GameInput.gamepads[n].rightPressed) {
            GameInput.gamepads[n].rightLocked = true;
            p.stickOffsetX = 16;
            p.twinStick = false;
            p.rightPressed = true;
        } else {
            p.rightLocked = false;
        }
        if (GameInput.gamepads[n].upPressed) {
            GameInput.gamepads[n].upLocked = true;
            p.stickOffsetY = -16;
            p.twinStick = false;
            p.upPressed = true;
        } else {
            p.upLocked = false;
        }
        if (GameInput.gamepads[n].downPressed) {
            GameInput.gamepads[n].downLocked = true;
            p.stickOffsetY = 16;
            p.twinStick = false;
            p.downPressed = true;
        } else {
            p.downLocked = false;
        }
        if (p.stickOffsetX > 16) {
            p.stickOffsetX = 16;
        } else if (p.stickOffsetX < -16) {
            p.stickOffsetX = -16;
        }
        if (p.stickOffsetY > 16) {
            p.stickOffsetY = 16;
        } else if (p.stickOffsetY < -16) {
            p.stickOffsetY = -16;
        }
    }
    // In this state A drives the action and its release sets actionReleased. In other states X
    // only sets actionPressed and never clears it here.
    if (GameState == 56) {
        if (GameInput.gamepads[n].BUTTON_A) {
            p.autoAim = true;
            GameInput.gamepads[n].BUTTON_Alocked = true;
            p.actionPressed = true;
        } else {
            p.actionPressed = false;
            p.actionReleased = true;
        }
    } else if (GameInput.gamepads[n].BUTTON_X) {
        p.autoAim = true;
        GameInput.gamepads[n].BUTTON_Xlocked = true;
        p.actionPressed = true;
    }
    if (!World.isArenaRoom) {
        if (GameInput.gamepads[n].BUTTON_RB && !GameInput.gamepads[n].BUTTON_RBlocked) {
            GameInput.gamepads[n].BUTTON_RBlocked = true;
            // 1 - id toggles between characters 0 and 1. The lock flag keeps a held button from
            // toggling again every frame.
            p.characterid = 1 - p.characterid;
            p.setAvatar();
        }
        if (World.gameType == 0 && GameInput.gamepads[n].BUTTON_LB && !GameInput.gamepads[n].BUTTON_LBlocked) {
            GameInput.gamepads[n].BUTTON_LBlocked = true;
            initInventory();
        }
        if (GameInput.gamepads[n].BUTTON_Y && !GameInput.gamepads[n].BUTTON_Ylocked) {
            GameInput.gamepads[n].BUTTON_Ylocked = true;
            p.characterid = 1 - p.characterid;
            p.setAvatar();
        }
    }
}

private boolean touchSwapButtonReleased = true;

public final void handleTouchInput(Player p) {
    if (GameInput.isTouchscreen) {
        p.mouseAim = false;
        p.autoAim = true;
        p.twinStick = false;
        // Negative coordinates mean the stick finger has lifted. Center and ID go back to -1 so
        // the next left-half touch can claim the stick.
        if (GameInput.joystick1TouchID >= 0) {
            if (GameInput.mTouchX[GameInput.joystick1TouchID] >= 0 && GameInput.mTouchY[GameInput.joystick1TouchID] >= 0) {
                GameInput.touchReleased = false;
                GameInput.joystick1X = GameInput.mTouchX[GameInput.joystick1TouchID];
                GameInput.joystick1Y = GameInput.mTouchY[GameInput.joystick1TouchID];
                // The offset is the finger's distance from center times touchSense, clamped to
                // ±16. At sense 2, 6 px gives 12 and 10 px gives 20, clamped to 16.
                p.stickOffsetX = (GameInput.joystick1X - GameInput.joystick1CenterX) * myCanvas.activePlayer.touchSense;
                p.stickOffsetY = (GameInput.joystick1Y - GameInput.joystick1CenterY) * myCanvas.activePlayer.touchSense;
                if (p.stickOffsetX > 16) {
                    p.stickOffsetX = 16;
                } else if (p.stickOffsetX < -16) {
                    p.stickOffsetX = -16;
                }
                if (p.stickOffsetY > 16) {
                    p.stickOffsetY = 16;
                } else if (p.stickOffsetY < -16) {
                    p.stickOffsetY = -16;
                }
                if (!myCanvas.activePlayer.fixedStick) {
                    // floating stick: drag the center along with the finger
                    if (GameInput.joystick1X < GameInput.joystick1CenterX - 48) {
                        // This keeps the center at most 48 px from the finger: center 100 with the
                        // finger at 160 moves the center to 112.
                        GameInput.joystick1CenterX = GameInput.joystick1X + 48;
                    } else if (GameInput.joystick1X > GameInput.joystick1CenterX + 48) {
                        GameInput.joystick1CenterX = GameInput.joystick1X - 48;
                    }
                    if (GameInput.joystick1Y < GameInput.joystick1CenterY - 48) {
                        GameInput.joystick1CenterY = GameInput.joystick1Y + 48;
                    } else if (GameInput.joystick1Y > GameInput.joystick1CenterY + 48) {
                        GameInput.joystick1CenterY = GameInput.joystick1Y - 48;
                    }
                    if (GameInput.joystick1CenterX < 16) {
                        GameInput.joystick1CenterX = 16;
                    } else if (GameInput.joystick1CenterX > Render.width - 64) {
                        GameInput.joystick1CenterX = Render.width - 64;
                    }
                    if (GameInput.joystick1CenterY < 16) {
                        GameInput.joystick1CenterY = 48;
                    } else if (GameInput.joystick1CenterY > Render.height - 16) {
                        GameInput.joystick1CenterY = Render.height - 16;
                    }
                }
            } else {
                GameInput.joystick1CenterX = -1;
                GameInput.joystick1CenterY = -1;
                GameInput.joystick1TouchID = -1;
            }
        }
        boolean swapTouched = false;
        int touchIndex = 0;
        // Every active touch is scanned. Pause and inventory are checked first and return at once,
        // which also skips the swap-flag rearm at the end.
        while (touchIndex < GameInput.mTouchX.length) {
            if (GameInput.mTouchX[touchIndex] >= 0 && GameInput.mTouchY[touchIndex] >= 0) {
                int touchX = GameInput.mTouchX[touchIndex];
                int touchY = GameInput.mTouchY[touchIndex];
                // pause button at the bottom center
                myCanvas.tx = (Render.width >> 1) - 7;
                myCanvas.ty = Render.height - 20 - 4;
                // Requiring touchReleased stops a held finger from reopening the pause menu.
                if (touchX > myCanvas.tx - 4 && touchX < myCanvas.tx + 18 && touchY > myCanvas.ty - 4 && touchY < myCanvas.ty + 20 && GameInput.touchReleased) {
                    paused = true;
                    InitPauseMenu();
                    GameInput.touchReleased = false;
                    return;
                }
                if (World.gameType == 0 && touchX > 16 && touchX < 64 && touchY > 16 && touchY < 64 && GameInput.touchReleased) {
                    GameInput.touchReleased = false;
                    initInventory();
                    return;
                }
                // The rightmost 48 px are the action button and the next 32 px the character swap,
                // both only where y is above 16.
                if (touchX > Render.width - 48 && touchY > 16) {
                    p.actionPressed = true;
                    GameInput.touchReleased = false;
                } else if (touchX > Render.width - 80 && touchY > 16) {
                    if (!World.isArenaRoom) {
                        // The swap fires only on the first frame of a touch. The flag rearms only
                        // after a full pass with no finger on the swap zone.
                        if (this.touchSwapButtonReleased) {
                            p.characterid = 1 - p.characterid;
                            p.setAvatar();
                            GameInput.touchReleased = false;
                            this.touchSwapButtonReleased = false;
                        }
                        swapTouched = true;
                    }
                } else if (touchX > 8 && touchY > 8 && touchX < Render.width >> 1 && touchY < Render.height - 8 && GameInput.joystick1TouchID < 0) {
                    GameInput.joystick1CenterX = (GameInput.joystick1X = touchX);
                    GameInput.joystick1CenterY = (GameInput.joystick1Y = touchY);
                    GameInput.joystick1TouchID = touchIndex;
                    GameInput.touchReleased = false;
                }
            }
            touchIndex++;
        }
        if (!swapTouched) {
            this.touchSwapButtonReleased = true;
        }
    }
}

public void resetObjectPools() {
    Monster.resetMonsters();
    FX.resetFX();
    Bullets.resetBullets();
    Light.resetLights();
}

/**
 * Draws the panel at the caller's tx/ty, then overwrites the shared tx, ty, tx2 and ty2. A
 * negative n draws only the empty panel.
 */
public static final void renderCharacterStats(int n) {
    Render.dest.set(tx, ty, tx + 163, ty + 53);
    Render.src.set(334, 203, 497, 256);
    Render.drawBitmap(GUI.guiImage);
    if (n < 0) {
        return;
    }
    ty = ty + 5;
    // Labels sit at a fixed column from the screen center rather than at the panel's tx. Values go
    // 8 px right of center.
    tx = (Render.width >> 1) - 76;
    tx2 = (Render.width >> 1) + 8;
    GUI.renderText("speed:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[n][0], tx2, ty);
    ty += 7;
    GUI.renderText("firepower:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[n][1], tx2, ty);
    ty += 7;
    GUI.renderText("strength:", 0, tx, ty, 240, 0, 0);
    renderStats(Globals.characterStatistics[n][2], tx2, ty);
    int n2 = ty + 7;
    ty = n2;
    GUI.renderText("magic:", 0, tx, n2, 240, 0, 0);
    renderStats(Globals.characterStatistics[n][3], tx2, ty);
    // Column 4 holds an item index into m_Treasure.itemValues, with 0 meaning no special weapon.
    // The row sits 14 px down, leaving one blank row.
    if (Globals.characterStatistics[n][4] != 0) {
        ty2 = Globals.characterStatistics[n][4];
        myCanvas.ty += 14;
        GUI.renderText("special weapon:", 0, tx, myCanvas.ty, 240, 0, 0);
        // The icon is itemValues[..][1] wide and [2] tall, bottom-aligned to the text row; [3] and
        // [4] give its sheet position.
        Render.dest.set(tx2, myCanvas.ty + 7 - m_Treasure.itemValues[ty2][2], tx2 + m_Treasure.itemValues[ty2][1], myCanvas.ty + 7);
        Render.src.set(m_Treasure.itemValues[ty2][3], m_Treasure.itemValues[ty2][4], m_Treasure.itemValues[ty2][3] + m_Treasure.itemValues[ty2][1], m_Treasure.itemValues[ty2][4] + m_Treasure.itemValues[ty2][2]);
        Render.drawBitmap(sprites[4]);
        GUI.renderText(m_Treasure.ItemNames[ty2], 0, tx2 + m_Treasure.itemValues[ty2][1] + 4, myCanvas.ty, 240, 0, 0);
    }
}

/**
 * scoreBoardIDX 0 draws the XP layout. Any other value draws a ranked row, and 2 hides the
 * loadCount column.
 */
public static final void renderScore(int n, HighscoreEntry highscoreEntry, int n2, int n3) {
    if (scoreBoardIDX != 0) {
        // Ranks below 10 get a leading space to stay aligned. Ranks of 0 or less draw nothing.
        if (n < 10 && n > 0) {
            GUI.renderText(" " + n + ":", 0, tx, ty, 120, 0, 0);
        } else if (n > 0) {
            GUI.renderText(n + ":", 0, tx - 1, ty, 120, 0, 0);
        }
        if (highscoreEntry.playerName != null) {
            GUI.renderText(highscoreEntry.playerName, 0, 10 + n2, n3, 120, 0, 0);
        }
        if (scoreBoardIDX != 2) {
            if (highscoreEntry.loadCount > 0) {
                // loadCount 7 shows "07" and score 1234 shows "001234". Longer values are not cut.
                GUI.renderText(String.format("%02d", highscoreEntry.loadCount), 0, n2 + 110, n3, 80, 0, 0);
            } else {
                GUI.renderText("--", 0, n2 + 110, n3, 80, 0, 0);
            }
        }
        GUI.renderText(String.format("%06d", highscoreEntry.score), 0, n2 + 140, n3, 80, 0, 0);
        GUI.renderText(String.format("%3s", highscoreEntry.levelReached), 0, n2 + 190, n3, 80, 0, 0);
    } else {
        int n4 = highscoreEntry.playerXP;
        if (n4 >= 0) {
            GUI.renderText(String.format("%3s", n4), 0, n2, n3, 120, 0, 0);
        }
        // XP bar background and fill
        Render.dest.set(n2 + 15, n3, n2 + 15 + 34, n3 + 6);
        Render.src.set(260, 236, 296, 242);
        Render.drawBitmap(GUI.guiImage);
        // The fill width is points * 0.064, truncated, so 500 points fill 32 px.
        float f = (float)((int)((float)highscoreEntry.playerXPPoints * 0.064f));
        Render.dest.set(n2 + 16, n3 + 2, (int)((float)(n2 + 16) + f), n3 + 4);
        Render.src.set(265, 232, (int)((float)265 + f), 234);
        Render.drawBitmap(GUI.guiImage);
        if (highscoreEntry.playerName != null) {
            GUI.renderText(highscoreEntry.playerName, 0, n2 + 55, n3, 120, 0, 0);
        }
        GUI.renderText(String.format("%3s", highscoreEntry.levelReached), 0, n2 + 190, n3, 80, 0, 0);
    }
}

public final void renderLogo() {
    // The shift binds after the subtraction, so y = 8 - ((255 - menuAlpha) >> 1). Alpha 255 puts
    // the logo at y 8 and alpha 0 at y -119, so the logo slides down while it fades in.
    this.renderLogo(8 - (255 - this.menuAlpha >> 1));
}

public final void renderLogo(int n) {
    // The alpha stays at menuAlpha after this returns.
    Render.setAlpha(this.menuAlpha);
    tx = (Render.width >> 1) - 92;
    ty = n;
    if (this.menuShake > 0) {
        tx += Globals.getRandomForcedUnseeded(4) - 2;
        ty += Globals.getRandomForcedUnseeded(4) - 2;
    }
    Render.dest.set(tx, ty, tx + 185, ty + 64);
    Render.src.set(0, 101, 185, 165);
    Render.drawBitmap(GUI.guiImage);
    tx += 17;
    ty += 46;
    Render.dest.set(tx, ty, tx + 18, ty + 7);
    // Frames are 7 px strips counted down from 6 to 0. With a delay of 4, each frame holds for 5
    // calls.
    Render.src.set(309, 44 + 7 * this.menuFlagFrame, 327, 51 + 7 * this.menuFlagFrame);
    Render.drawBitmap(sprites[4]);
    if (this.menuFlagDelay > 0) {
        --this.menuFlagDelay;
    } else {
        this.menuFlagDelay = 4;
        --this.menuFlagFrame;
        if (this.menuFlagFrame < 0) {
            this.menuFlagFrame = 6;
        }
    }
    // The second flag sits 152 px right of the first, and the lights below are placed relative to
    // it.
    tx += 152;
    ty += 2;
    Render.dest.set(tx, ty, tx + 18, ty + 7);
    Render.src.set(309, 44 + 7 * this.menuFlagFrame2, 327, 51 + 7 * this.menuFlagFrame2);
    Render.drawBitmap(sprites[4]);
    if (this.menuFlagDelay2 > 0) {
        --this.menuFlagDelay2;
    } else {
        this.menuFlagDelay2 = 4;
        --this.menuFlagFrame2;
        if (this.menuFlagFrame2 < 0) {
            this.menuFlagFrame2 = 6;
        }
    }
    Light.addLight(tx + 5, ty + 19, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 20, ty + 18, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 16, ty + 42, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 50, ty + 39, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 72, ty + 43, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
    Light.addLight(tx + 100, ty + 19, 64.0f, 5, 1.0f, 0.6f, 0.0f, 1.0f);
}

public static final void renderChapterName(String string) {
    GUI.renderText(string, 0, GUI.textCenter, ty, 166, 0, 3);
}

public static final void renderChapter() {
    if (World.worldAge < 256) {
        // fade in during the first 32 ticks, fade out after 223
        if (World.worldAge < 32) {
            // Age 16 gives alpha 128; age 31 gives 248.
            tx2 = World.worldAge << 3;
        } else if (World.worldAge > 223) {
            // The shift binds after the subtraction, so age 224 gives 31 << 3 = 248 and age 255
            // gives 0.
            tx2 = 255 - World.worldAge << 3;
        } else {
            tx2 = 255;
        }
        myCanvas.ty = Render.height - 40;
        Render.setAlpha(tx2);
        myCanvas.tx = (Render.width >> 1) - 79;
        myCanvas.ty = Render.height - 56;
        Render.dest.set(myCanvas.tx, ty, tx + 158, ty + 25);
        Render.src.set(98, 220, 256, 245);
        Render.drawBitmap(GUI.guiImage);
        ty += 8;
        if (GameState == 64) {
            // In state 64 the shared animation must be a CoreAnimation, or this cast throws.
            renderChapterName(((CoreAnimation)myCanvas.animation).animationTitle);
        } else if (myCanvas.myWorld.isFinalBossLevel) {
            renderChapterName("king loot");
        } else if (World.isArenaRoom) {
            renderChapterName("arena room");
        } else if (World.isCoinRoom) {
            renderChapterName("treasure room");
        } else if (World.SpriteSet == 13) {
            renderChapterName("the forest");
        } else if (World.SpriteSet == 12) {
            renderChapterName("the sewers");
        } else {
            renderChapterName("dungeon " + World.visualLevel);
        }
        if (GameState != 64 && World.gameType != 1 && !myCanvas.myWorld.isFinalBossLevel) {
            // progress bar with a marker for the current level
            tx = (Render.width >> 1) - 50;
            ty += 8;
            Render.setAlpha(tx2 >> 1);
            Render.dest.set(tx, ty, tx + 100, ty + 1);
            Render.src.set(0, 250, 100, 251);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(tx2);
            // Marker offset on the 100 px bar: level 25 in gameType 0 gives 50; visualLevel 2
            // otherwise gives 6 after truncation.
            float f = (int)(World.gameType == 0 ? (float)World.level * 2.0f : (float)World.visualLevel * 3.3333333f);
            int n2 = (int)(f + (float)tx);
            tx = n2;
            Render.dest.set(n2 - 2, ty - 1, tx + 2, ty + 3);
            Render.src.set(0, 252, 4, 256);
            Render.drawBitmap(GUI.guiImage);
        }
        // From level 2 on, "game saved" follows the banner fade but is never drawn brighter than
        // alpha 100.
        if (World.level > 1) {
            if (tx2 > 100) {
                Render.setAlpha(100);
            }
            GUI.renderText("game saved", 0, GUI.textCenter, Render.height - 16, 166, 0, 0);
        }
        // Restores full alpha for whatever draws next.
        Render.setAlpha(255);
    }
}

public final void renderFader() {
    // An alpha of zero skips the black overlay draw entirely.
    if (fadeAlpha != 0) {
        Render.drawPaint(fadeAlpha, 0, 0, 0);
    }
}

}
