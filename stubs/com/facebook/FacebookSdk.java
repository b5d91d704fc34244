/*
 * Stand-in for the Facebook SDK, whose Android support libraries no registry here serves: a game
 * brings the real one.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void setApplicationId(String applicationId) {
    }

    /**
     * Does nothing, unlike the real SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
