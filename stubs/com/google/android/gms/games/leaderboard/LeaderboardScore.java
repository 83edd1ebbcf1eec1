// Stand-in for Google Play Games' LeaderboardScore, not the real service: one submitted score and
// the name of the player who sent it.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final String holderName;
    private final long rawScore;

    public LeaderboardScore(String holderName, long rawScore) {
        this.holderName = holderName;
        this.rawScore = rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public long getRawScore() {
        return rawScore;
    }
}
