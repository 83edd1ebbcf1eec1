// Stand-in for Google Play Games' Leaderboards, not the real service: each player's best submitted
// score is kept per leaderboard on the client and handed back best first; the leaderboards screen
// is an Intent.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class Leaderboards {
    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    public static class LoadScoresResult {
        private final List<LeaderboardScore> scores;

        LoadScoresResult(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public Status getStatus() {
            // This is always STATUS_OK here, while the library's result can carry a failure
            // status.
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public Iterable<LeaderboardScore> getScores() {
            return scores;
        }
    }

    /** A player has one entry per leaderboard; a lower score than the one kept changes nothing. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Entries are matched by display name here, while the service keeps one score per player
        // account.
        List<LeaderboardScore> board = client.scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>());
        for (LeaderboardScore kept : board) {
            if (kept.getScoreHolderDisplayName().equals(client.playerName)) {
                if (kept.getRawScore() >= score) {
                    return;
                }
                board.remove(kept);
                break;
            }
        }
        board.add(new LeaderboardScore(client.playerName, score));
    }

    /** The stand-in keeps one list per leaderboard, so span and collection do not narrow it. */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> best = new ArrayList<>(client.scores.getOrDefault(leaderboardId, new ArrayList<>()));
        best.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        // maxResults is bounded only by the list size, while the library requires it to be from 1
        // to 25.
        return new PendingResult<>(new LoadScoresResult(best.subList(0, Math.min(maxResults, best.size()))));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }
}
