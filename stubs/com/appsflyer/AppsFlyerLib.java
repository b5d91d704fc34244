/*
 * Stand-in for the AppsFlyer SDK, which no registry here serves: a game brings the real one.
 * Tracking answers from the main looper with the conversion data of an install with no campaign,
 * or a failure for an empty dev key; each event goes to android.util.Log under the tag
 * "AppsFlyerLib", so a run can read what was sent.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
    }

    public void startTracking(Application application) {
        String key = devKey;
        AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(key)) {
                listener.onInstallConversionFailure("dev key is empty");
                return;
            }
            // Fixed organic data; the real SDK fetches attribution from its servers.
            Map<String, String> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", "true");
            listener.onInstallConversionDataLoaded(conversionData);
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs, unlike the real SDK.
        Log.i("AppsFlyerLib", eventName + " " + new TreeMap<>(eventValues));
    }
}
