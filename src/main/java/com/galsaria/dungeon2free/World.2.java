package com.galsaria.dungeon2free;

/**
 * One 256x256 level stored as flat arrays indexed x + y*256 (tiles, render values, fog, damage),
 * plus per-frame camera, shake and sound state. Much of that state is static and shared.
 */
public class World {
    public static int SpriteSet = 0;
    int[] tileMap = new int[65536];
    int[] renderMap = new int[65536];
    int[] fogMap = new int[65536];
    int[] damageMap = new int[65536];
    public static int offsetX, offsetY, steadyOffsetX, steadyOffsetY, shakeHorizontal, shakeVertical;
    public static int worldAge, worldShake, doExplodeSoundDelay;
    public static int worldRandomValue;
    public static int messageID, messageCountdown = 0;
    public static float unlockStatusBarSignSize = 0f;

    public static boolean doFlamerSound = false, doExplodeSound = false, doArrowSound = false;
    public static boolean doSoundPickup = false, doSpikeSound = false;
    public static boolean recheckLights = false;

    public static boolean showShopMessage = false, showSpeakMessage = false;

    public static int monsterBossEnergy = 0, monsterBossEnergyMax = 0;
    public int CameraTakeOverCountdown = 0;
    public int CameraTakeOverDelayFrame = 0;
    public int cameraQuest, cameraTargetX, cameraTargetY;
    public int radarQuest, radarQuestX = 0;
    public boolean CameraTakeOver = false;

    public boolean CameraBackOnPlayers = true;

    public static int gameType;

    /**
     * No bounds check: x1+width and y1+height must stay within 256, or indices run into the next
     * row or past the array. Only tiles equal to tileNumber are cleared to 0.
     */
    public final void cleanArea(int x1, int y1, int width, int height, int tileNumber) {
        for (int x = x1; x < (x1 + width); x++) {
            for (int y = y1; y < (y1 + height); y++) {
                if (tileMap[x + (y * 256)] == tileNumber) {
                    tileMap[x + (y * 256)] = 0;
                }
            }
        }
    }

    /**
     * Render values 108 to 110 are never replaced. Otherwise the tile becomes 45, then 37 (36 with
     * a wall on the left) under a continuing wall above, or 44 beside a continuing wall on the
     * left.
     */
    public final void destroyFloorTile(int x, int y) {
        if (getTileRenderMap(x, y) >= 108 && getTileRenderMap(x, y) <= 110) {
            return;
        }

        // destroy tile
        putRendermap(x, y, 45);
        
        // check if we need to top some walls
        if (isWall(x, y - 1)) {
            if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                putRendermap(x, y, 37);
                if (isWall(x - 1, y)) {
                    putRendermap(x, y, 36);
                }
                
                return;
            }
        }
        if (isWall(x - 1, y)) {
            if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                putRendermap(x, y, 44);
            }
        }
    }

    /**
     * Only cells with a negative render value are built, so negative marks "still to compute" and
     * built cells keep their random variants. Walks from the bottom-right corner.
     */
    public final void createRenderMap() {
        for (int y = 256; --y >= 0;) {
            for (int x = 256; --x >= 0;) {
                if (renderMap[x + (y * 256)] < 0) {
                    createRenderMapXY(x, y, true);
                }
            }
        }
    }

    public final void createRenderMapXY(int x, int y, boolean allowAlternatives) {
        // Because && binds tighter than ||, this reads as (tile is neither 8 nor 9) or (render
        // value is 60). A tile 9 already drawn as 60 is therefore still rebuilt as a wall, which
        // matches the breakable test in destroyWalls.
        if (isWall(x, y) && (getTile(x, y) != 8 && getTile(x, y) != 9 || getTileRenderMap(x, y) == 60)) {
            renderMap[x + (y * 256)] = 0;

            // Start from 0, then 47 for a wall with no wall neighbours. Any pattern below
            // overwrites this; a shape matching none keeps 0 or 47.
            if (checkCornersFull(x, y, false, false, false, false, false, false, false, false)) {
                renderMap[x + (y * 256)] = 47;
            } else {
                if (checkCorners(x, y, false, false, false, false)) {
                    renderMap[x + (y * 256)] = 47;
                }
            }

            // The eight-neighbour patterns are tried before the four-neighbour ones, and the first
            // match wins, so reordering changes which of two overlapping shapes is chosen.
            // Arguments are left, up, right, down, upLeft, upRight, downRight, downLeft. True
            // means that neighbour must be a wall, false that it must not.
            if (checkCornersFull(x, y, true, true, true, true, true, true, false, true)) {
                renderMap[x + (y * 256)] = 1;
            } else {
                if (checkCornersFull(x, y, true, true, true, true, true, true, true, false)) {
                    renderMap[x + (y * 256)] = 3;
                } else {
                    if (checkCornersFull(x, y, true, true, true, true, true, false, true, true)) {
                        renderMap[x + (y * 256)] = 24;
                    } else {
                        if (checkCornersFull(x, y, true, true, true, true, false, true, true, true)) {
                            renderMap[x + (y * 256)] = 29;
                        } else {
                            if (checkCornersFull(x, y, true, true, true, true, false, true, false, true)) {
                                renderMap[x + (y * 256)] = 32;
                            } else {
                                if (checkCornersFull(x, y, true, true, true, true, false, false, false, true)) {
                                    renderMap[x + (y * 256)] = 5;
                                } else {
                                    if (checkCornersFull(x, y, true, true, true, true, false, false, true, false)) {
                                        renderMap[x + (y * 256)] = 5;
                                    } else {
                                        if (checkCornersFull(x, y, true, true, true, true, false, true, false, false)) {
                                            renderMap[x + (y * 256)] = 5;
                                        } else {
                                            if (checkCornersFull(x, y, true, true, true, true, true, true, false, false)) {
                                                renderMap[x + (y * 256)] = 5;
                                            } else {
                                                if (checkCornersFull(x, y, true, true, true, true, false, true, true, false)) {
                                                    renderMap[x + (y * 256)] = 21;
                                                } else {
                                                    if (checkCornersFull(x, y, true, true, true, true, true, false, false, true)) {
                                                        renderMap[x + (y * 256)] = 16;
                                                    } else {
                                                        if (checkCornersFull(x, y, true, true, true, true, false, false, true, true)) {
                                                            renderMap[x + (y * 256)] = 5;
                                                        } else {
                                                            if (checkCorners(x, y, true, true, true, false)) {
                                                                renderMap[x + (y * 256)] = 2;
                                                            } else {
                                                                if (checkCorners(x, y, true, true, false, false)) {
                                                                    renderMap[x + (y * 256)] = 9;
                                                                } else {
                                                                    if (checkCorners(x, y, false, true, true, false)) {
                                                                        renderMap[x + (y * 256)] = 11;
                                                                    } else {
                                                                        if (checkCorners(x, y, true, true, false, true)) {
                                                                            renderMap[x + (y * 256)] = 16;
                                                                        } else {
                                                                            if (checkCorners(x, y, false, true, true, true)) {
                                                                                renderMap[x + (y * 256)] = 21;
                                                                            } else {
                                                                                if (checkCorners(x, y, true, false, false, true)) {
                                                                                    renderMap[x + (y * 256)] = 25;
                                                                                } else {
                                                                                    if (checkCorners(x, y, false, false, true, true)) {
                                                                                        renderMap[x + (y * 256)] = 27;
                                                                                    } else {
                                                                                        if (checkCorners(x, y, true, false, true, true)) {
                                                                                            renderMap[x + (y * 256)] = 28;
                                                                                        } else {
                                                                                            if (checkCorners(x, y, false, true, false, true)) {
                                                                                                renderMap[x + (y * 256)] = 23;
                                                                                            } else {
                                                                                                if (checkCorners(x, y, true, false, true, false)) {
                                                                                                    renderMap[x + (y * 256)] = 6;
                                                                                                } else {
                                                                                                    if (checkCorners(x, y, true, false, false, false)) {
                                                                                                        renderMap[x + (y * 256)] = 7;
                                                                                                    } else {
                                                                                                        if (checkCorners(x, y, false, false, true, false)) {
                                                                                                            renderMap[x + (y * 256)] = 14;
                                                                                                        } else {
                                                                                                            if (checkCorners(x, y, false, false, false, true)) {
                                                                                                                renderMap[x + (y * 256)] = 15;
                                                                                                            } else {
                                                                                                                if (checkCorners(x, y, false, true, false, false)) {
                                                                                                                    renderMap[x + (y * 256)] = 31;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // A plain 2 on the x%3==0, y%2==0 grid becomes 50; otherwise it may become 60. Any
            // other shape gets +48 when the roll out of 100 exceeds 70. The roll is made before
            // allowAlternatives is tested.
            if (renderMap[x + (y * 256)] == 2) {
                if (x % 3 == 0 && y % 2 == 0 && allowAlternatives) {
                    renderMap[x + (y * 256)] += 48;
                } else {
                    if (Globals.getRandomForcedUnseeded(100) > 70 && allowAlternatives) {
                        renderMap[x + (y * 256)] = 60;
                    }
                }
            } else if (Globals.getRandomForcedUnseeded(100) > 70 && allowAlternatives) {
                renderMap[x + (y * 256)] += 48;
            }


            // An unmatched 0 that drew +48 would be 48. It is put back to 0, so the plain value
            // never gets a variant.
            if (renderMap[x + (y * 256)] == 48) {
                renderMap[x + (y * 256)] = 0;
            }
            return;
        } else {
            // it is a floor tile
            if (tileMap[x + (y * 256)] == 1) {
                renderMap[x + (y * 256)] = 0 + (4 * 26);
            } else {
                // -1 in tileMap is normalised to 0 here, so later passes see plain floor.
                if (tileMap[x + (y * 256)] == -1) {
                    tileMap[x + (y * 256)] = 0;
                }

                renderMap[x + (y * 256)] = 96 + (Globals.getRandomForcedUnseeded(4));
                boolean checkOtherCorner = false;

                // check if we need to top some walls
                if (y > 0 && isWall(x, y - 1)) {
                    if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                        if (renderMap[x + (y * 256)] == 96 + 5) {
                            renderMap[x + (y * 256)] = 94;
                        } else {
                            if (Globals.getRandomForcedUnseeded(100) > 50) {
                                renderMap[x + (y * 256)] = 17;
                            } else {
                                renderMap[x + (y * 256)] = 20;
                            }
                        }

                        if (x > 0 && isWall(x - 1, y)) {
                            if (renderMap[x + (y * 256)] == 96 + 5) {
                                renderMap[x + (y * 256)] = 93;
                            } else {
                                renderMap[x + (y * 256)] = 10;
                            }
                        } else {
                            if (x > 0 && y > 0 && !isWall(x - 1, y - 1)) {
                                if (renderMap[x + (y * 256)] == 96 + 5) {
                                    renderMap[x + (y * 256)] = 100;
                                } else {
                                    renderMap[x + (y * 256)] = 19;
                                }
                            }
                        }
                        checkOtherCorner = false;
                    } else {
                        checkOtherCorner = true;
                    }
                    
                } else {
                    checkOtherCorner = true;
                }

                // Only when no top edge was drawn: a left wall that continues gives a side edge,
                // 34, or 26 when the up-left corner is open.
                if (checkOtherCorner && x > 0) {
                    if (isWall(x - 1, y)) {
                        if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {

                            renderMap[x + (y * 256)] = 34;
                            if (!isWall(x - 1, y - 1)) {
                                renderMap[x + (y * 256)] = 26;
                            }
                            checkOtherCorner = false;
                        }
                    }
                }

                // Last case, an inner corner: a wall only diagonally up-left that continues left
                // or up gives 18.
                if (checkOtherCorner && y > 0 && x > 0) {
                    if (isWall(x - 1, y - 1)) {
                        if (isWall(x - 2, y - 1) || isWall(x - 1, y - 2)) {
                            renderMap[x + (y * 256)] = 18;
                        }
                    }
                }

                // we now need to check if it needs the alternative floor tiles.. 
                if (renderMap[x + (y * 256)] < 48 && Globals.getRandomForcedUnseeded(100) > 70) {
                    renderMap[x + (y * 256)] += 48;
                }
                
                // check if we need to show the rails.
                if (x > 1 && (isWall(x - 1, y)) && x < 254 && (isWall(x + 1, y)) && !(isWall(x, y - 1) || isWall(x, y + 1))) {
                    // && binds tighter than ||, so (x+y)%3==0 places rails on every sprite set,
                    // and (x*y)%3==0 adds more only on sets 1 and 8. For x=5, y=7 the sum 12
                    // selects rails on any set.
                    if ((SpriteSet == 1 || SpriteSet == 8) && (x * y) % 3 == 0 || ((x + y) % 3) == 0) {
                        renderMap[x + (y * 256)] = 88;
                    }
                }
            }
        }
    }

    private final boolean checkCorners(int x, int y, boolean left, boolean up, boolean right, boolean down) {
        if (isWall(x - 1, y) != left) {
            return false;
        }
        if (isWall(x + 1, y) != right) {
            return false;
        }
        if (isWall(x, y - 1) != up) {
            return false;
        }
        if (isWall(x, y + 1) != down) {
            return false;
        }

        return true;
    }

    private final boolean checkCornersFull(int x, int y, boolean left, boolean up, boolean right, boolean down, boolean upLeft, boolean upRight, boolean downRight, boolean downLeft) {
        if (isWall(x - 1, y) != left) {
            return false;
        }
        if (isWall(x + 1, y) != right) {
            return false;
        }
        if (isWall(x, y - 1) != up) {
            return false;
        }
        if (isWall(x, y + 1) != down) {
            return false;
        }

        if (isWall(x - 1, y - 1) != upLeft) {
            return false;
        }

        if (isWall(x + 1, y - 1) != upRight) {
            return false;
        }

        if (isWall(x + 1, y + 1) != downRight) {
            return false;
        }

        if (isWall(x - 1, y + 1) != downLeft) {
            return false;
        }

        return true;
    }

    public final void update() {
        // Boss energy and the radar quest are cleared every frame, so they must be reported again
        // each frame to stay visible.
        monsterBossEnergyMax = 0;
        monsterBossEnergy = 0;

        radarQuest = -1;
        radarQuestX = 0;
        radarQuestX = 0;

        worldAge++;

        if (worldShake > 0) {
            worldShake--;
        }
        if (doExplodeSoundDelay > 0) {
            doExplodeSoundDelay--;
        }
        // Once the countdown is 0, messageID is reset to -1 every frame, so a message is shown
        // only while its countdown is above 0.
        if (messageCountdown > 0) {
            messageCountdown--;
        } else {
            messageID = -1;
        }

        // Shrinks 0.4 per frame down to exactly 1. From 3 it takes five frames: 2.6, 2.2, 1.8,
        // 1.4, 1.0.
        if (unlockStatusBarSignSize > 1f) {
            unlockStatusBarSignSize -= 0.4f;
            if (unlockStatusBarSignSize <= 1f) {
                unlockStatusBarSignSize = 1f;
            }
        }

        showShopMessage = false;
        showSpeakMessage = false;
        if (CameraTakeOverDelayFrame > 0) {
            CameraTakeOverDelayFrame--;
        }
        // When the countdown runs out, cameraQuest becomes -2 and CameraBackOnPlayers drops to
        // false. In handleCamera only the two-player path sets it back to true.
        if (CameraTakeOverCountdown > 0) {
            CameraTakeOverCountdown--;
            CameraTakeOver = true;
        } else {
            CameraTakeOver = false;
            CameraBackOnPlayers = false;
            cameraQuest = -2;
        }

        worldRandomValue = Globals.getRandomForcedUnseeded(100);

        shakeVertical = 0;
        shakeHorizontal = 0;
        // Shake amplitude falls with the remaining count: above 24 a roll of 8 minus 4, above 12 a
        // roll of 4 minus 2, then a roll of 2 minus 1, on each axis.
        if (worldShake > 0) {
            if (worldShake > 24) {
                shakeVertical = Globals.getRandomForcedUnseeded(8) - 4;
                shakeHorizontal = Globals.getRandomForcedUnseeded(8) - 4;
            } else if (worldShake > 12) {
                shakeVertical = Globals.getRandomForcedUnseeded(4) - 2;
                shakeHorizontal = Globals.getRandomForcedUnseeded(4) - 2;
            } else {
                shakeVertical = Globals.getRandomForcedUnseeded(2) - 1;
                shakeHorizontal = Globals.getRandomForcedUnseeded(2) - 1;
            }
        }

        // The unshaken offset is saved before the shake is added. handleCamera starts from this
        // copy, so shake never builds up into camera drift.
        steadyOffsetX = offsetX;
        steadyOffsetY = offsetY;

        // give the players and the world a shaky world.
        offsetX += shakeHorizontal;
        offsetY += shakeVertical;

        if (doSpikeSound) {
            doSpikeSound = false;
            Audio.playSoundPitched(Audio.FX_SPIKE);
        }

        if (doSoundPickup) {
            doSoundPickup = false;
            Audio.playSound(Audio.FX_CHIMEPICKUP);
        }

        if (doArrowSound) {
            doArrowSound = false;
            Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
        }

        // Explosion requests within 32 updates of the last played one are dropped, not queued,
        // since the flag is cleared either way.
        if (doExplodeSound) {
            doExplodeSound = false;

            if (doExplodeSoundDelay == 0) {
                Audio.playSoundPitched(Audio.FX_EXPLODE1);
                doExplodeSoundDelay = 32;
            }
        }

        // The flame loop keeps playing only while doFlamerSound is set again every frame; one
        // frame without it stops the sound.
        if (doFlamerSound) {
            Audio.playFlaming();
        } else {
            Audio.stopFlaming();
        }
        doFlamerSound = false;

        // Every fog value strictly between 0 and 255 rises by 16 per update, clamped to 255, and
        // recheckLights stays set while any cell is still fading. A cell set to 2 reaches 255 on
        // the 16th pass (2+15*16=242, then 258 clamped). Cells at 0 stay dark.
        if (recheckLights) {
            recheckLights = false;

            for (int x = 0; x < 256; x++) {
                for (int y = 0; y < 256; y++) {
                    if (fogMap[x + (y * 256)] > 0 && fogMap[x + (y * 256)] < 255) {
                        fogMap[x + (y * 256)] += 16;
                        recheckLights = true;
                        if (fogMap[x + (y * 256)] > 255) {
                            fogMap[x + (y * 256)] = 255;
                        }
                    }
                }
            }
        }
    }

    public final void setCameraTakeOver(int x, int y, int framesDelay) {
        CameraTakeOverCountdown = framesDelay;
        cameraTargetX = x;
        cameraTargetY = y;

        CameraTakeOverDelayFrame = 2;
    }

    public final void setCameraQuest(int questID) {
        cameraQuest = questID;
    }

    public final void handleCamera(Player player1, Player player2) {
        // Drops this frame's shake before moving the camera.
        offsetX = steadyOffsetX;
        offsetY = steadyOffsetY;

        if (CameraTakeOver) {
            CameraBackOnPlayers = false;
            // Moves one eighth of the gap per frame, so a 200 px gap steps 25. >> rounds toward
            // negative infinity, so a gap of -1..-7 still steps -1 while +1..+7 steps 0.
            int fromCenterX = (cameraTargetX - (Render.width >> 1) - offsetX) >> 3;
            int fromCenterY = (cameraTargetY - (Render.height >> 1) - offsetY) >> 3;

            // While the step is outside -4..4 (a gap of 40 px or more right/down, or 33 px or more
            // left/up), the delay frame is re-armed to 2. It therefore reaches 0 only two updates
            // after the camera has come close.
            if (fromCenterX < -4 || fromCenterX > 4 || fromCenterY < -4 || fromCenterY > 4) {
                CameraTakeOverDelayFrame = 2;
            }

            offsetX += fromCenterX;
            offsetY += fromCenterY;
        } else {
            if (gameType != 2) {
                // Single-player aims at the player position plus 8, 10.
                int tempCameraX = player1.x + 8;
                int tempCameraY = player1.y + 10;

                // now lerp
                offsetX += (tempCameraX - (Render.width >> 1) - offsetX) >> 3;
                offsetY += ((tempCameraY - (Render.height >> 1)) - offsetY) >> 3;
            } else {
                int tempCameraX = player1.x + 9;
                int tempCameraY = player1.y + 9;

                int p2X = player2.x + 9;
                int p2Y = player2.y + 9;

                // With one player dead, the camera follows the other's raw x, y without the +9
                // centring.
                if (player2.died) {
                    tempCameraX = player1.x;
                    tempCameraY = player1.y;
                } else {
                    if (player1.died) {
                        tempCameraX = player2.x;
                        tempCameraY = player2.y;
                    }
                }
                if (!player2.died && !player1.died) {
                    // center between both players
                    if (p2X > tempCameraX) {
                        tempCameraX += (p2X - tempCameraX) >> 1;
                    } else {
                        tempCameraX = p2X + ((tempCameraX - p2X) >> 1);
                    }
                    if (p2Y > tempCameraY) {
                        tempCameraY += (p2Y - tempCameraY) >> 1;
                    } else {
                        tempCameraY = p2Y + ((tempCameraY - p2Y) >> 1);
                    }
                }

                // Two-player mode closes a quarter of the gap per frame instead of an eighth.
                int diffX = (tempCameraX - (Render.width >> 1) - offsetX) >> 2;
                int diffY = (tempCameraY - (Render.height >> 1) - offsetY) >> 2;

                // now lerp
                offsetX += diffX;
                offsetY += diffY;

                if (diffX < 8 && diffY < 8) {
                    CameraBackOnPlayers = true;
                }
            }
        }
    }

    public final void setFog(int x, int y, int fogValue) {
        // Writes outside the 256x256 map are ignored.
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return;
        }

        fogMap[x + (y * 256)] = fogValue;
    }

    public final int getFog(int x, int y) {
        // Outside the map reads as 0, the same as unlit.
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return 0;
        }

        return fogMap[x + (y * 256)];
    }

    /**
     * 255 is the fully revealed value, the same cap the fade-in in update stops at.
     */
    public final void removeAllFog() {
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                fogMap[x + (y * 256)] = 255;
            }
        }
    }
    /**
     * Static, so shared by every World instance, with room for 128 rooms.
     */
    public static DungeonRoom[] roomList = new DungeonRoom[128];
    int myRoomCount;

    public final void spreadLight(int x, int y) {
        if (x < 0 || y < 0 || x > 255 || y > 255) {
            return;
        }
        // Fog 2 or more means already reached. This is the flood fill's stop rule, which is why 2
        // is written before recursing. Setting recheckLights starts the fade-in in update.
        if (fogMap[x + (y * 256)] >= 2) {
            return;
        }
        fogMap[x + (y * 256)] = 2;
        recheckLights = true;

        // Tiles 8 and 9 are lit themselves but stop further spread.
        if (tileMap[x + (y * 256)] == 9 || tileMap[x + (y * 256)] == 8) {
            return;
        }

        // a wall tile only lights its visible corner tiles and stops spreading
        if (tileMap[x + (y * 256)] == 6) {
            litCorners(x, y);
            return;
        }

        // Recursive eight-way flood. Nesting depth grows with the connected cells reached, up to
        // the whole 65536-cell map in one call chain.
        spreadLight(x, y - 1);
        spreadLight(x + 1, y);
        spreadLight(x, y + 1);
        spreadLight(x - 1, y);

        spreadLight(x + 1, y - 1);
        spreadLight(x - 1, y - 1);
        spreadLight(x + 1, y + 1);
        try {
            spreadLight(x - 1, y + 1);
        } catch (Throwable t) {
            throw t;
        }
    }

    public final void lightRoom(int locationX, int locationY) {
        // The loop includes index myRoomCount itself, so myRoomCount must stay at most 127. Null
        // slots are skipped.
        for (int i = 0; i <= myRoomCount; i++) {
            if (roomList[i] == null) {
                continue;
            }

            if (!roomList[i].isVisitedByPlayer) {
                // Membership uses half-open bounds [x, x+w) and [y, y+h), but the fill below runs
                // to x+w and y+h inclusive, one column and one row further. The room is marked
                // visited first, so it is filled only once.
                if (locationX >= roomList[i].x && locationX < roomList[i].x + roomList[i].w) {
                    if (locationY >= roomList[i].y && locationY < roomList[i].y + roomList[i].h) {
                        // we are in this room!!
                        roomList[i].isVisitedByPlayer = true;
                        // fill the room in with ID's
                        for (int x = roomList[i].x; x <= roomList[i].x + roomList[i].w; x++) {
                            for (int y = roomList[i].y; y <= roomList[i].y + roomList[i].h; y++) {
                                setItemMap(x, y, 999);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Covers only the 2x2 block from (x-1, y-1) to (x, y): the wall, its up, left and up-left
     * neighbours. Only cells whose render value modulo 48 is 1, 3, 24 or 29 get fog 2, so the +48
     * variants count too. recheckLights was already set by spreadLight.
     */
    private final void litCorners(int x, int y) {
        for (int tempX = x - 1; tempX < x + 1; tempX++) {
            for (int tempY = y - 1; tempY < y + 1; tempY++) {
                if (tempX < 0 || tempY < 0 || tempX >= 256 || tempY >= 256) {
                    continue;
                }

                if (renderMap[tempX + (tempY * 256)] % 48 == 1 || renderMap[tempX + (tempY * 256)] % 48 == 3 || renderMap[tempX + (tempY * 256)] % 48 == 24 || renderMap[tempX + (tempY * 256)] % 48 == 29) {
                    fogMap[tempX + (tempY * 256)] = 2;
                }
            }
        }
    }

    /**
     * No bounds check: x and y must be 0..255, or the write lands on another row or throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setDamageMap(int x, int y, int damage) {
        damageMap[x + (y * 256)] = damage;
    }

    public int getDamageMap(int x, int y) {
        return damageMap[x + (y * 256)];
    }

    public void destroyWalls() {
        boolean hitSound = false;

        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                // Damage must exceed 2 within one pass. setDamageMap overwrites rather than adds,
                // and every cell is reset to 0 at the end of the pass, so damage never carries
                // over between calls.
                if (getDamageMap(x, y) > 2) {
                    // Breakable means tile 6, or tile 9 drawn as 60. A two-tile border (x and y
                    // outside 2..253) is never broken.
                    if (getTile(x, y) == 6 || (getTile(x, y) == 9 && getTileRenderMap(x, y) == 60)) {
                        if (x > 1 && y > 1 && x < 254 && y < 254) {
                            if (getTileRenderMap(x, y) != 48) {
                                // remove tile from world

                                // clean middle
                                put(x, y, 0);

                                // add our render tile..
                                if (getTileRenderMap(x, y) < 108 || getTileRenderMap(x, y) > 110) {
                                    putRendermap(x, y, 45);
                                }

                                // add some nice fx
                                for (int i = 0; i < 4; i++) {
                                    // x << 4 is x*16, so tile 3 spawns effects at pixel 48. Eight
                                    // effects per broken tile.
                                    FX.addFX(x << 4, y << 4, 2, 3, this);
                                    FX.addFX(x << 4, y << 4, 2, 0, this);
                                }

                                int tempX = x - 1;
                                int tempY = y - 1;
                                // redo the wall check for all the neighbouring tiles
                                for (tempX = x - 1; tempX < x + 2; tempX++) {
                                    for (tempY = y - 1; tempY < y + 2; tempY++) {
                                        // apply the NEW wall tile
                                        if (getTileRenderMap(tempX, tempY) != 45 && getTileRenderMap(tempX, tempY) != 37 && getTileRenderMap(tempX, tempY) != 44 && getTileRenderMap(tempX, tempY) != 36 && getTileRenderMap(tempX, tempY) != 60 && getTileRenderMap(tempX, tempY) != 108 && getTileRenderMap(tempX, tempY) != 109 && getTileRenderMap(tempX, tempY) != 110) {
                                            createRenderMapXY(tempX, tempY, false);
                                        }
                                    }
                                }

                                // check if we need to top some walls
                                if (getTileRenderMap(x, y) < 108 || getTileRenderMap(x, y) > 110) {
                                    if (isWall(x, y - 1)) {

                                        if (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2)) {
                                            putRendermap(x, y, 37);
                                            if (isWall(x - 1, y)) {
                                                putRendermap(x, y, 36);
                                            }
                                        } else {
                                            if (isWall(x - 1, y)) {
                                                if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                                                    putRendermap(x, y, 44);
                                                }
                                            }
                                        }
                                    } else {
                                        if (isWall(x - 1, y)) {
                                            if (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y)) {
                                                putRendermap(x, y, 44);
                                            }
                                        }
                                    }
                                }

                                // Light spreads from the hole only if its fog is still below 2; an
                                // already lit cell makes spreadLight return at once.
                                hitSound = true;

                                // update the lighting around
                                spreadLight(x, y);
                            }
                        }
                    }
                }
                setDamageMap(x, y, 0);
            }
        }

        // One debris sound per pass, however many walls broke.
        if (hitSound) {
            Audio.playSoundPitched(Audio.FX_DIRTDEBRI);
        }
    }
}
