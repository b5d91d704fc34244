/*
 * Stand-in for the Facebook SDK's event logger (see com.facebook.FacebookSdk): each event goes to
 * android.util.Log under the tag "AppEventsLogger", so a run can read what was sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // Logged only, not sent.
        Log.i("AppEventsLogger", eventName);
    }
}
