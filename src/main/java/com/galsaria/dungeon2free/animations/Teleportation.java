/*
 * Plays a scripted teleport scene. init places four players in a row off to the left, with the
 * first two swapped, and adds monsters, two of which are given crossing targets. Each update sets
 * stick offsets and facing directions according to aiState: walk-in (aiStart), run back (aiPanic),
 * then the joke (aiJokeStart). After 1100 frames a fade starts, and aiState becomes aiEnd. Speech
 * bubbles are fired from a timetable by aiCounter alone, independent of the state. Players are
 * queued into the sprite list that render draws beneath the fader.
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

/**
 * Scripted teleport scene: players walk in (aiStart), run back in panic (aiPanic), then the joke plays
 * out (aiJokeStart) until the fade-out sets aiState to aiEnd.
 */
public class Teleportation extends CoreAnimation {

    /**
     * Counts update calls from init and is never reset, so the speech times and the 1100-frame
     * fade threshold are all measured from the scene start.
     */
    public static int aiCounter;
    public static int speechTriggerID;


    /**
     * These values are stored in aiState alongside aiStart and aiEnd.
     */
    public static final int aiJokeStart =3;
    public static final int aiPanic =2;
    public static final int aiSpeech =4;

    public static final int propTime=0;
    public static final int propLine= 1;
    public static final int propCoordX= 2;
    public static final int propCoordY= 3;
    public static final int propChatSound= 4;
    /**
     * Uses the same column layout as the constants above, with line ids 9 to 17. Times must
     * strictly increase because only the row at speechTriggerID is checked each frame.
     */
    public static final int[][] speechTriggers ={
            {20,9,-2,-2,0},
            {140,10,-1,-1,1},
            {290,11,-2,-2,0},
            {480,12,-3,-3,1},
            {580,13,-2,-2,0},
            {680,14,-3,-3,1},
            {780,15,-4,-4,0},
            {880,16,-1,-1,1},
            {920,17,-2,-2,0}
    };

    @Override
    public void init(String assetName, AnimationListener listener){
        super.init(assetName, listener);

        // Example: i=2 spawns player 2 at (-110,-78) with avatar 2. The calls after the loop
        // respawn players 0 and 1 at -100 and -90 with avatars 1 and 0, swapping the first two.
        for (int i=0;i<4;i++) {
            Player.addPlayerToGame();
            Player.playerList[i].spawnPlayer(-(90+(i*10)), -78);
            Player.playerList[i].setAvatar(i);
        }
        Player.playerList[0].spawnPlayer(-100, -78);
        Player.playerList[0].setAvatar(1);

        Player.playerList[1].spawnPlayer(-90, -78);
        Player.playerList[1].setAvatar(0);

        // The two monsters start at x 32 and x 160, and each is given a target near the other's
        // start, so they cross.
        int myID=Monster.addMonster(1, 32, 77, 23, null, myWorld);
        Monster.monsterList[myID].targetX=162;
        Monster.monsterList[myID].targetY=82;

        myID=Monster.addMonster(1, 160, 77, 23, null, myWorld);
        Monster.monsterList[myID].targetX=34;
        Monster.monsterList[myID].targetY=82;

        Monster.addMonster(1, 64, 74, 29, null, myWorld);

        Monster.addMonster(1, 100, 78, 9, null, myWorld);
        Monster.addMonster(1, 24, 93, 9, null, myWorld);

        animationTitle="teleportation";
        speechTriggerID=0;
        aiCounter=0;
    }

    @Override
    public void update() {
        super.update();



        int offsetX=(Render.width>>1)-101;
        int offsetY=(Render.height>>1)-82;
        World.offsetX=-offsetX;
        World.offsetY=-offsetY;


        switch(aiState) {
            case aiStart:
                Player.playerList[1].myDirection=3;
                // Player 0 is pushed only after 64 frames and once its x exceeds 32; players 2 and
                // 3 are turned to face direction 3 while player 0 is left of x 80.
                if (Player.playerList[0].x>32 && aiCounter>64) {
                    Player.playerList[0].stickOffsetX=-6;
                }
                if (Player.playerList[0].x<80) {
                    Player.playerList[3].myDirection=3;
                    Player.playerList[2].myDirection=3;
                }
                // Player 0 passing x 120 switches the state to aiPanic.
                if (Player.playerList[0].x>120) {
                    aiState=aiPanic;
                }
                break;
            case aiPanic:
                // Players 1 to 3 are pushed while player 1 is right of x 50; once it is not, the
                // joke starts. Player 0 gets -8 on every frame in this state.
                if (Player.playerList[1].x>50) {
                    Player.playerList[1].stickOffsetX=-16;
                    Player.playerList[2].stickOffsetX=-16;
                    Player.playerList[3].stickOffsetX=-20;
                } else {
                    aiState=aiJokeStart;
                }

                Player.playerList[0].stickOffsetX=-8;
                break;
            case aiJokeStart:
                // Player 0 is pushed until its x is 120 or less and then faces direction 1 until
                // four lines have fired. From that point on (aiCounter 480 onward), it is pushed
                // again while its x is above 90.
                if (Player.playerList[0].x>120) {
                    Player.playerList[0].stickOffsetX=-8;
                } else {
                    if (speechTriggerID<4) {
                        Player.playerList[0].myDirection=1;
                    }
                }
                if (speechTriggerID>3) {
                    if (Player.playerList[0].x>90) {
                        Player.playerList[0].stickOffsetX=-8;
                    }
                }


                // The fade starts at aiCounter 1101; since no case handles aiEnd, it is requested
                // only once, and its listener ends the animation.
                if (aiCounter>1100) {
                    initFadeOut(new CoreAnimation.FadeListener() {
                        @Override
                        public void onDone() {
                            Teleportation.this.endAnimation();
                        }
                    });
                    // No case matches aiEnd, so the fade is started once.
                    aiState=aiEnd;
                }

                break;
        }


        if (speechTriggerID<speechTriggers.length && aiCounter==speechTriggers[speechTriggerID][propTime]) {
            FX.addFX(19,speechTriggers[speechTriggerID][propCoordX],speechTriggers[speechTriggerID][propCoordY],speechTriggers[speechTriggerID][propLine],myWorld);
            if (speechTriggers[speechTriggerID][propChatSound]==0) {
                Audio.playSoundPitched(Audio.FX_CHAT1);
            } else {
                Audio.playSoundPitched(Audio.FX_CHAT2);
            }
            if (speechTriggerID==8) {
                Player.playerList[1].myDirection=1;
                Player.playerList[2].myDirection=1;
                Player.playerList[3].myDirection=1;
            }
            speechTriggerID++;
        }



        aiCounter++;


        myWorld.update();
        Monster.updateMonster(myWorld);
        FX.updateFX(myWorld);
        //only Players

        Player.updatePlayers(myWorld);
        // The mirror frame is set after updatePlayers, then each player is queued into the sprite
        // list with 255 for render to draw.
        for (int i=0;i<Player.playerList.length;i++) {
            Player.playerList[i].setMirrorFrame();
            Player.addPlayerToSpriter(Player.playerList[i],255);
        }
    }

    @Override
    public void render(Texture[] surfaces) {
        super.render(surfaces);
        // Queued sprites are drawn after the base render, and the fader is drawn last so the fade
        // covers them.
        Spriter.renderSpritelist(surfaces);
        renderFader();
    }

    @Override
    public void renderPostLight(Texture[] surfaces) {
        super.renderPostLight(surfaces);
    }

}
