// Stand-in for Google Play services' ConnectionResult, not the real service: only the constant
// GooglePlay compares against.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
