/*
 * Stand-in for the AdMob SDK, which no registry here serves: a game brings the real one. Loads
 * answer from the main looper; an empty ad unit id fails.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
