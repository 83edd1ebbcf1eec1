// Stand-in for Google Play Games' Achievements, not the real service: unlocked ids are kept on the
// client, and the achievements screen is an Intent carrying them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    public void unlock(GoogleApiClient client, String id) {
        client.achievements.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW).putExtra(EXTRA_UNLOCKED, client.achievements.toArray(new String[0]));
    }
}
