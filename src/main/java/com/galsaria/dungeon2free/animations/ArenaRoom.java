/*
 * Scripted arena cutscene: init puts four players and four monsters on the scene, and each update
 * advances a small state machine and a frame counter. The state machine steers the players in,
 * then turns them to aim and face. In parallel, a time-ordered table spawns speech bubbles with
 * chat sounds. At counter 1100 it fades out and hands control back through endAnimation. Offsets,
 * lighting, fading and the skip prompt come from CoreAnimation.
 */
package com.galsaria.dungeon2free.animations;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2free.Audio;
import com.galsaria.dungeon2free.FX;
import com.galsaria.dungeon2free.Player;
import com.galsaria.dungeon2free.Render;
import com.galsaria.dungeon2free.Spriter;
import com.galsaria.dungeon2free.World;
import com.galsaria.dungeon2free.ai.Monster;

public class ArenaRoom extends CoreAnimation {

    /**
     * Frames since init, incremented once per update in every state; the speech table and the
     * script timings compare against it.
     */
    public static int aiCounter = 0;
    /**
     * Resolves to state 2.
     */
    public static final int aiSpeech = aiStart + 2;
    /**
     * Index returned by Monster.addMonster; each update reads that monster's start coordinates
     * from Monster.monsterList.
     */
    private static int myAvatarID;

    public static final int propTime = 0;
    public static final int propLine = 1;
    public static final int propCoordX = 2;
    public static final int propCoordY = 3;
    public static final int propChatSound = 4;

    /**
     * Next unfired row of speechTriggers; it advances only when a row fires.
     */
    public static int speechTriggerID;
    /**
     * Rows must stay in ascending time order, because only the row at speechTriggerID is checked,
     * by exact equality; a row whose time has already passed would block every later row.
     */
    public static final int[][] speechTriggers = {
            /* time - line - x - y - chat sound */

            {160, 18, 228, 40, 1},
            {240, 19, 228, 70, 1},
            {330, 20, 228, 80, 1},
            {450, 21, -2, -2,0},
            {550, 22, -2, -2,0},
            {700, 23, -2, -2,0},
            {800, 24, -2, -2,0},
            {860, 25, -2, -2,0},
            {1000, 26, -2, -2,0},

    };

    @Override
    public void init(String assetName, AnimationListener myListener) {
        super.init(assetName, myListener);

        // setup players
        for (int i=0; i<4; i++) {
            Player.addPlayerToGame();
            Player.playerList[i].spawnPlayer(-96, -74);
            Player.playerList[i].setAvatar(i);
        }

        // Stores the returned index so update can look the monster up every frame.
        myAvatarID = Monster.addMonster(4, 228, 83, 12, null, myWorld);

        Monster.addMonster(1, 160, 71, 35, null, myWorld);
        Monster.addMonster(1, 144, 82, 9, null, myWorld);
        Monster.addMonster(1, 204, 96, 9, null, myWorld);

        animationTitle = "arena rooms";
        // Both counters are static and must be reset here, or a replay would start with the
        // previous run's values.
        speechTriggerID=0;
        aiCounter=0;
    }

    @Override
    public void update() {

        super.update();

        // Centres map point (197, 82) on screen; with width 480, myMapX = 240 - 197 = 43, so
        // World.offsetX = -43.
        int myMapX = ((Render.width >> 1)-197) ;
        int myMapY = ((Render.height >> 1)-82);
        World.offsetX = - myMapX;
        World.offsetY = - myMapY;

        // aiState stays at its old value until the fade-in started by CoreAnimation.init finishes
        // and sets it to aiStart.
        switch (aiState) {

            case aiStart:
                // Players walk in with differing stick offsets until playerList[1] reaches x 176.
                if (Player.playerList[1].x < 176) {
                    Player.playerList[0].stickOffsetX=8;
                    Player.playerList[1].stickOffsetX=10;
                    Player.playerList[2].stickOffsetX=9;
                    Player.playerList[3].stickOffsetX=7;
                } else {
                    // The walk-in ends when playerList[1] reaches x 176.
                    aiState = aiSpeech;
                }
                break;

            // Checks in this state are keyed to aiCounter, which has been counting since init and
            // not since this state began.
            case aiSpeech:


                // After frame 420, once playerList[0] has passed x 64, players 0, 2 and 3 get
                // auto-aim.
                if (aiCounter > 420) {
                    if (Player.playerList[0].x > 64) {
                        Player.playerList[0].autoAim = true;
                        Player.playerList[2].autoAim = true;
                        Player.playerList[3].autoAim = true;

                        // A negative stick offset reverses the players' horizontal input.
                        Player.playerList[0].stickOffsetX = -4;
                        Player.playerList[2].stickOffsetX = -6;
                        Player.playerList[3].stickOffsetX = -5;

                        // A nearby target is placed 32 pixels to the right of each player, which
                        // gives auto-aim a point to track.
                        Player.playerList[0].nearBy = 64;
                        Player.playerList[2].nearBy = 64;
                        Player.playerList[3].nearBy = 64;
                        Player.playerList[0].nearMonsterX = Player.playerList[0].x +32;
                        Player.playerList[0].nearMonsterY = Player.playerList[0].y;
                        Player.playerList[2].nearMonsterX = Player.playerList[2].x +32;
                        Player.playerList[2].nearMonsterY = Player.playerList[2].y;
                        Player.playerList[3].nearMonsterX = Player.playerList[3].x +32;
                        Player.playerList[3].nearMonsterY = Player.playerList[3].y;
                    }
                }

                // Direction is written every frame, so any direction set elsewhere is overridden
                // while this state runs.
                Player.playerList[3].myDirection=1;

                // playerList[1] gets direction 3 for frames 801 to 989 and direction 1 otherwise.
                if (aiCounter > 800 && aiCounter < 990) {
                    Player.playerList[1].myDirection=3;
                } else {
                    Player.playerList[1].myDirection=1;
                }

                // From frame 981, playerList[1] moves with stick offset 2.
                if (aiCounter > 980) {
                    Player.playerList[1].stickOffsetX=2;

                    // Exact equality fires once; switching to aiEnd stops the script, and
                    // initFadeOut would ignore a repeat anyway.
                    if (aiCounter == 1100) {
                        initFadeOut(new FadeListener(){public void onDone(){
                            endAnimation();
                        }});

                        aiState = aiEnd;
                    }
                }

                break;

        }

        // Runs outside the switch, so bubbles fire in any state; the bounds check stops reads past
        // the last row.
        if (speechTriggerID < speechTriggers.length) {
            // Compared before aiCounter++ below; the row with time 160 fires on the 161st update.
            if (aiCounter == speechTriggers[speechTriggerID][propTime]) {
                FX.addFX(19, speechTriggers[speechTriggerID][propCoordX], speechTriggers[speechTriggerID][propCoordY], speechTriggers[speechTriggerID][propLine], myWorld);

                // A chat-sound value of 0 selects FX_CHAT1, and any other value selects FX_CHAT2.
                if (speechTriggers[speechTriggerID][propChatSound] == 0) {
                    Audio.playSoundPitched(Audio.FX_CHAT1);
                } else {
                    Audio.playSoundPitched(Audio.FX_CHAT2);
                }

                speechTriggerID++;
            }
        }






        aiCounter++;

        myWorld.update();
        // After the world updates, writes 0 at the avatar monster's start coordinates.
        myWorld.put(Monster.monsterList[myAvatarID].startX, Monster.monsterList[myAvatarID].startY, 0);

        Monster.updateMonster(myWorld);

        FX.updateFX(myWorld);

        // update players and add them to the sprite list
        Player.updatePlayers(myWorld);

        // Each player is given its mirror frame and then queued into the sprite list at 255.
        for (int i=0; i< Player.playerList.length; i++) {
            Player.playerList[i].setMirrorFrame();
            Player.addPlayerToSpriter(Player.playerList[i], 255);
        }


    }

    /**
     * The sprite list is drawn over the base scene, and the fader is drawn last so the fade covers
     * everything.
     */
    @Override
    public void render(Texture[] tex) {
        super.render(tex);

        Spriter.renderSpritelist(tex);

        renderFader();
    }

    /**
     * Adds nothing beyond the base floor edges, post-light effects and skip prompt.
     */
    @Override
    public void renderPostLight(Texture[] tex) {
        super.renderPostLight(tex);

    }



}
