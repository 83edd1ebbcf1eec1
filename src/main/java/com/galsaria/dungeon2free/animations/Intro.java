/*
 * Plays a scripted intro scene in a fixed world. init spawns four players and several monsters.
 * Each update call then steps a state machine in aiState: walk-in (aiStart), timed speech bubbles
 * (aiSpeech), the sign flip (aiSignFlip), and finally aiEnd once the fade has started. aiCounter
 * counts update calls and drives both the speech timing and a bobbing sign drawn with FX type 18.
 * Each update also places the camera, steps the world, monsters, FX and players, and queues the
 * players into the sprite list that render draws beneath the fader.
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
 * Scripted intro scene driven by aiState: walk-in (aiStart), timed speech (aiSpeech), sign flip
 * (aiSignFlip), then aiEnd once the fade-out has started, which matches no case.
 */
public class Intro extends CoreAnimation {

    /**
     * Counts update calls and is zeroed on entering aiSpeech and aiSignFlip, so speech times and
     * sign-flip delays are measured from the start of those states.
     */
    public static int aiCounter;
    /**
     * Index of the next speechTriggers row to fire; 9, the row count, means every line has been
     * shown, which the guards in update test.
     */
    public static int speechTriggerID;
    /**
     * Index returned by Monster.addMonster, used in update to read that monster's start position.
     */
    private static int myAvatarID;

    /**
     * The value of signBob>>4 is subtracted from the sign FX y positions; signBobSpeed is the step
     * added every third frame.
     */
    private static int signBob;
    private static int signBobSpeed;

    /**
     * These values are stored in aiState alongside aiStart and aiEnd; update tests
     * aiState<=aiSpeech, so their numeric order matters.
     */
    public static final int aiSpeech = 2;
    public static final int aiSignFlip = 3;

    public static final int propTime = 0;
    public static final int propLine = 1;
    public static final int propCoordX = 2;
    public static final int propCoordY = 3;
    public static final int propChatSound = 4;
    public static final int[][] speechTriggers ={
            {32,0,-1,-1,0},
            {140,1,-1,-1,0},
            {310,2,-3,-3,1},
            {480,3,-1,-1,0},
            {640,4,-1,-1,0},
            {790,5,-1,-1,0},
            {980,6,-1,-1,0},
            {1200,7,-2,-2,1},
            {1320,8,-2,-2,1}
    };


    @Override
    public void init(String assetName, AnimationListener listener){
        super.init(assetName, listener);

        // update reads playerList indexes 0 to 3, so all four players spawned here at (-8,-74)
        // with avatars 0 to 3 must exist.
        for (int i=0;i<4;i++) {
            Player.addPlayerToGame();
            Player.playerList[i].spawnPlayer(-8, -74);
            Player.playerList[i].setAvatar(i);
        }

        myAvatarID=Monster.addMonster(4,132,83,12,null,myWorld);

        Monster.addMonster(1, 48, 72, 30, null, myWorld);
        Monster.addMonster(1, 116, 72, 30, null, myWorld);
        Monster.addMonster(1, 110, 96, 24, null, myWorld);

        Monster.addMonster(1, 100, 80, 9, null, myWorld);
        Monster.addMonster(1, 24, 93, 9, null, myWorld);

        // Starting at 0 with speed -4 begins a bob cycle that dips below zero and climbs back.
        signBob=0;
        signBobSpeed=-4;

        speechTriggerID=0;
        animationTitle="a new adventure";
    }

    @Override
    public void update() {
        super.update();


        // Camera placement, recomputed every frame: if Render.width is 320, offsetX is 160-101=59
        // and World.offsetX becomes -59.
        int offsetX=(Render.width>>1)-101;
        int offsetY=(Render.height>>1)-82;
        World.offsetX=-offsetX;
        World.offsetY=-offsetY;


        switch(aiState) {
            case aiStart:
                // While player 0 is left of x 90, the stick offsets are reassigned every frame to
                // walk the players in; once it passes, speech begins with aiCounter zeroed.
                if (Player.playerList[0].x<90) {
                    Player.playerList[0].stickOffsetX=10;
                    Player.playerList[1].stickOffsetX=8;
                    Player.playerList[2].stickOffsetX=6;
                    Player.playerList[3].stickOffsetX=8;
                } else {
                    aiState=aiSpeech;
                    aiCounter=0;
                }
                break;
            case aiSpeech:
                // aiCounter must equal the row's time exactly; because it rises by one per update
                // from 0, each row fires once. The length check stops reads past the last row.
                if (speechTriggerID<speechTriggers.length && aiCounter==speechTriggers[speechTriggerID][propTime]) {
                    FX.addFX(19,speechTriggers[speechTriggerID][propCoordX],speechTriggers[speechTriggerID][propCoordY],speechTriggers[speechTriggerID][propLine],myWorld);
                    if (speechTriggers[speechTriggerID][propChatSound]==0) {
                        Audio.playSoundPitched(Audio.FX_CHAT1);
                    } else {
                        Audio.playSoundPitched(Audio.FX_CHAT2);
                    }
                    switch (speechTriggerID) {
                        case 1:
                            Player.playerList[0].myDirection=3;
                            break;
                        case 2:
                            Player.playerList[3].myDirection=3;
                            Player.playerList[1].myDirection=3;
                            break;
                        case 4:
                            Player.playerList[3].myDirection=1;
                            Player.playerList[1].myDirection=1;
                            break;
                        case 5:
                            Player.playerList[0].myDirection=1;
                            Player.playerList[2].myDirection=2;
                            break;
                    }
                    // Advancing after firing keeps a row from firing twice.
                    speechTriggerID++;
                }

                // From the seventh row on (aiCounter 980 onward), players 0, 2 and 3 are kept
                // moving every frame.
                if (speechTriggerID>=7) {
                    Player.playerList[0].stickOffsetX=8;
                }

                if (speechTriggerID>=7) {
                    Player.playerList[2].stickOffsetX=6;
                    Player.playerList[3].stickOffsetX=8;
                }

                // Player 1 walks only after all nine rows have fired (frame 1320). When its x
                // passes 168, the others are moved off screen, the state becomes aiSignFlip, and
                // sign variant 2 is added at the current bob height.
                if (speechTriggerID>8) {
                    Player.playerList[1].stickOffsetX=8;
                    if (Player.playerList[1].x>168) {
                        // move the other players off screen
                        for (int i=0;i<Player.playerList.length;i++) {
                            if (i!=1) {
                                Player.playerList[i].spawnPlayer(-100, -40);
                            }
                        }

                        aiState=aiSignFlip;
                        aiCounter=0;
                        FX.addFX(18,131,53-(signBob>>4),2,myWorld);
                    }
                }
                break;
            case aiSignFlip:
                Player.playerList[1].stickOffsetX=8;

                // After 10 frames, sign variant 3 is added every frame; after 200, the fade
                // starts, and its listener ends the animation once the fade finishes.
                if (aiCounter>10) {
                    FX.addFX(18,131,53-(signBob>>4),3,myWorld);
                }

                if (aiCounter>200) {
                    initFadeOut(new CoreAnimation.FadeListener() {
                        @Override
                        public void onDone() {
                            Intro.this.endAnimation();
                        }
                    });
                    // No case matches aiEnd, so initFadeOut runs only once.
                    aiState=aiEnd;
                }
                break;
        }

        // Trace from signBob 0 and speed -4: the steps give -4, -7, -9, -10, -10, -9, -7, -4, 0,
        // and reaching 0 resets the speed to -4. signBob>>4 is -1 for each negative value and 0 at
        // rest, so the sign moves by one pixel.
        if (aiCounter%3==0) {
            signBob+=signBobSpeed;
            if (signBobSpeed<8) {
                signBobSpeed++;
            }
        }
        if (signBob>=0) {
            signBobSpeed=-4;
        }

        // Sign variant 1 is drawn only while aiState is at most aiSpeech, so it stops in
        // aiSignFlip, where variants 2 and 3 take over.
        FX.addFX(18,142,70-(signBob>>4),0,myWorld);
        if (aiState<=aiSpeech) {
            FX.addFX(18,131,53-(signBob>>4),1,myWorld);
        }

        // Incremented after the state logic, so a frame that zeroes the counter ends at 1.
        aiCounter++;


        myWorld.update();

        Monster.updateMonster(myWorld);
        // Runs after the monsters update and writes 0 into the world at that monster's start
        // position on every frame.
        myWorld.put(Monster.monsterList[myAvatarID].startX,Monster.monsterList[myAvatarID].startY,0);

        FX.updateFX(myWorld);
        //only Players

        Player.updatePlayers(myWorld);
        // The mirror frame is set after updatePlayers has moved each player, then each player is
        // queued into the sprite list with 255.
        for (int i=0;i<Player.playerList.length;i++) {
            Player.playerList[i].setMirrorFrame();
            Player.addPlayerToSpriter(Player.playerList[i],255);
        }
    }

    @Override
    public void render(Texture[] surfaces) {
        super.render(surfaces);
        // The sprite list queued in update is drawn after the base render, and the fader is drawn
        // last so the fade covers everything.
        Spriter.renderSpritelist(surfaces);
        renderFader();
    }

    @Override
    public void renderPostLight(Texture[] surfaces) {
        super.renderPostLight(surfaces);
    }

}
