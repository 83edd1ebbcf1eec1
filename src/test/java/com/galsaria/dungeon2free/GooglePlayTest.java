/*
 * Runs GooglePlay on a Robolectric activity against the Play Games client, whose achievements,
 * scores and playerName fields the test writes and reads. setUp builds a fresh game, service and
 * profile for each test. One test shows that before loginSocial nothing is uploaded, downloaded or
 * opened. The other signs in and follows achievements, score uploads, the download of the top
 * entries and the two Play Games screens.
 */
package com.galsaria.dungeon2free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

/**
 * GooglePlay as the game's social service on an Android activity, with the Play Games stand-ins:
 * the game's own achievement and score paths, the leaderboard download and the Play Games screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private Activity activity;
    private myCanvas game;
    private GooglePlay play;
    private GoogleApiClient client;

    @Before
    public void setUp() {
        // the game logs through Gdx.app; libGDX's Android backend cannot start here (no EGL)
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class[] {Application.class}, (proxy, method, args) -> null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = new myCanvas();
        play = new GooglePlay(activity);
        game.mySocial = play;
        // The client comes from the service's own helper, so the test inspects the same object
        // GooglePlay sends to.
        client = play.mHelper.getApiClient();
        myCanvas.activePlayer = new PlayerProfile();
        World.gameType = World.gameTypeStandard;
    }

    @Test
    public void nothingIsSentBeforeSignIn() {
        game.mySocial.initSocial();
        game.unlockAchievement(PlayerProfile.A_GLADIATOR);
        game.uploadScore(5, 12, 3);
        play.uploadScore(1, 100, true);
        play.getScores(1);
        play.showAchievements();
        play.showLeaderboards();

        assertFalse(play.isConnected());
        assertTrue(client.scores.isEmpty());
        assertTrue(client.achievements.isEmpty());
        assertFalse(play.doneDownloadingScores());
        assertFalse(play.doneUploadingScore());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void afterSignInTheGameReachesPlayGames() {
        // as the game does on leaving the loading screen
        game.mySocial.initSocial();
        game.mySocial.loginSocial();
        assertTrue(play.isConnected());

        game.unlockAchievement(PlayerProfile.A_GLADIATOR);
        // A second unlock of the same achievement adds nothing, so one entry remains.
        game.unlockAchievement(PlayerProfile.A_GLADIATOR);
        assertEquals(1, client.achievements.size());

        // leaderboard 1 takes standard games and keeps each player's best once; fourteen more
        // players, then a long-named best
        client.playerName = "Short";
        for (int points : new int[] {9, 15, 2}) {
            game.uploadScore(5, points, 3);
        }
        for (int points = 1; points <= 14; points++) {
            client.playerName = "Player " + points;
            game.uploadScore(5, points, 3);
        }
        client.playerName = "A name of twenty-five ch";
        game.uploadScore(7, 40, 3);
        // Sixteen entries: Short's best of 15 only, Player 1 to Player 14, and the long name's 40.
        assertEquals(16, client.scores.get("<LEADERBOARD_ID_2>").size());
        assertTrue(play.doneUploadingScore());

        // The download keeps 15 entries ordered by score: 40, 15, then 14 down to 2 at index 14.
        // Player 1's score of 1 is left out, and index 15 has an empty name.
        play.getScores(1);
        assertTrue(play.doneDownloadingScores());
        assertEquals(15, play.getMaxHighscoreCount());
        // The 24-character name comes back cut to 20 characters.
        assertEquals("A name of twenty-fiv", play.getHighScoreName(0));
        // uploadScore's first two arguments appear in swapped order in encodeScore: uploadScore(7,
        // 40, 3) matches encodeScore(40, 7, 3).
        assertEquals(new HighscoreEntry().encodeScore(40, 7, 3), play.getHighScores(0));
        assertEquals("Short", play.getHighScoreName(1));
        assertEquals(new HighscoreEntry().encodeScore(15, 5, 3), play.getHighScores(1));
        assertEquals("Player 14", play.getHighScoreName(2));
        assertEquals(new HighscoreEntry().encodeScore(2, 5, 3), play.getHighScores(14));
        assertEquals("", play.getHighScoreName(15));

        play.showAchievements();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // Both Play Games screens are started for a result with request code 5001.
        assertEquals(5001, shown.requestCode);
        assertEquals(Achievements.ACTION_SHOW, shown.intent.getAction());
        // The unlocked list passed to the achievements screen holds only the one id that
        // GooglePlay.Achievements gives for A_GLADIATOR.
        assertArrayEquals(new String[] {GooglePlay.Achievements[PlayerProfile.A_GLADIATOR]},
                shown.intent.getStringArrayExtra(Achievements.EXTRA_UNLOCKED));

        play.showLeaderboards();
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, shown.requestCode);
        assertEquals(Leaderboards.ACTION_SHOW, shown.intent.getAction());

        play.disposeSocial();
        assertFalse(play.isConnected());
    }
}
