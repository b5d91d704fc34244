/*
 * Stand-in for the Audience Network SDK's interstitial (see AudienceNetworkAds): a shown ad is
 * displayed, logs its impression and is dismissed, and is no longer loaded. A loaded ad is
 * invalidated an hour after its load.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    static final long VALIDITY_MILLIS = 60 * 60 * 1000;

    private final Handler handler;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private long loadedAt;

    public InterstitialAd(Context context, String placementId) {
        handler = new Handler(context.getMainLooper());
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                adListener.onError(this, AdError.NO_FILL);
            } else {
                loaded = true;
                loadedAt = SystemClock.elapsedRealtime();
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return SystemClock.elapsedRealtime() - loadedAt > VALIDITY_MILLIS;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
            adListener.onInterstitialDismissed(this);
        });
    }
}
