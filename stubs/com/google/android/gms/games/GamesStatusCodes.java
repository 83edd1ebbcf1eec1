// Stand-in for Google Play Games' GamesStatusCodes, not the real service: only the code GooglePlay
// checks.
package com.google.android.gms.games;

public class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
