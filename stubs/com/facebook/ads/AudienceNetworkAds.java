/*
 * Stand-in for the Audience Network SDK, whose served build loads its code from a dex asset that
 * the JVM can't run: a game brings the real one. Loads answer from the main looper; an empty
 * placement id fails with NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        // Fixed; the real SDK checks the process.
        return false;
    }
}
