// Stand-in for Google Play Games' Games entry point, not the real service: the leaderboards and
// achievements that GooglePlay calls, kept on the device by the stand-in GoogleApiClient.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
}
