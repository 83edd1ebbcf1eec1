// Stand-in for Google Play services' GoogleApiClient, not the real service: it holds, for the
// signed-in player, what the game sent (scores per leaderboard, unlocked achievements). Nothing
// leaves the device.
package com.google.android.gms.common.api;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the library's abstract client that is made through a Builder, this one is created with
 * new.
 */
public class GoogleApiClient {
    /** Display name of the signed-in player, given to the scores it submits. */
    public String playerName = "Player";
    /** Each player's best submitted score by leaderboard id. */
    public final Map<String, List<LeaderboardScore>> scores = new HashMap<>();
    /** Unlocked achievement ids, in unlock order. */
    public final Set<String> achievements = new LinkedHashSet<>();
}
