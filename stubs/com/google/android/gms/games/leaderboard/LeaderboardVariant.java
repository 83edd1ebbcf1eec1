// Stand-in for Google Play Games' LeaderboardVariant, not the real service: the constants GooglePlay
// passes. The stand-in keeps one all-time public list per leaderboard.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;
}
