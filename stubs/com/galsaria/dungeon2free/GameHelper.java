// Stand-in for the Google Play Games sign-in helper (GameHelper), not the real service: there is no
// account or server; a user-initiated sign-in always succeeds and tells the listener.
package com.galsaria.dungeon2free;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean signedIn;

    /**
     * Both arguments are ignored here, whereas the real helper keeps them to build its API client.
     */
    public GameHelper(Activity activity, int clientsToUse) {
    }

    /** The stand-in writes no log. */
    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Nothing is remembered between runs, so there is no earlier sign-in to resume. */
    public void onStart(Activity activity) {
    }

    public void onStop() {
        signedIn = false;
    }

    public void beginUserInitiatedSignIn() {
        signedIn = true;
        listener.onSignInSucceeded();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
