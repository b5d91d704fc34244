/*
 * Stand-in for the Audience Network SDK's rewarded video (see AudienceNetworkAds): a shown ad logs
 * its impression, completes and is closed, and is no longer loaded. It is invalidated an hour
 * after its load, and a destroyed ad neither loads nor reports.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {

    private final Handler handler;
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;
    private long loadedAt;

    public RewardedVideoAd(Context context, String placementId) {
        handler = new Handler(context.getMainLooper());
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(() -> {
            if (adListener == null) {
                return;
            }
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
        return SystemClock.elapsedRealtime() - loadedAt > InterstitialAd.VALIDITY_MILLIS;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            adListener.onLoggingImpression(this);
            adListener.onRewardedVideoCompleted();
            adListener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
