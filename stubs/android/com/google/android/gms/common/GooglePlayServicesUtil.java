package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Play services check: answers from whether the Play services app is installed.
 */
public class GooglePlayServicesUtil {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
