/* Stand-in for the AppLovin SDK's ad service (see AppLovinSdk). */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {

    public static final int INVALID_ZONE = -7;

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(INVALID_ZONE);
            } else {
                // Any nonempty zone fills; AppLovin's real loads can miss.
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
