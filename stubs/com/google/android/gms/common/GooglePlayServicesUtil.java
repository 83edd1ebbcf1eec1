// Stand-in for Google Play services' GooglePlayServicesUtil, not the real service: Play services
// always report available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /**
     * The context is ignored here, while the library checks the Play services installed on the
     * device.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
