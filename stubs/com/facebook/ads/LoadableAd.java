/*
 * Stand-in for the Audience Network SDK's loading (see AudienceNetworkAds): a load answers from
 * the main looper, an ad is invalidated an hour after its load, and a shown ad is no longer
 * loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

abstract class LoadableAd implements Ad {

    private static final long VALIDITY_MILLIS = 60 * 60 * 1000;

    final Handler handler;
    private final String placementId;
    AdListener adListener;
    private boolean loaded;
    private long loadedAt;

    LoadableAd(Context context, String placementId) {
        handler = new Handler(context.getMainLooper());
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        handler.post(() -> {
            if (adListener == null) {
                return;
            }
            // Only an empty id fails; the real SDK loads over the network.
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

    /** Takes the loaded ad for a show: false when none is loaded. */
    boolean takeForShow() {
        boolean wasLoaded = loaded;
        loaded = false;
        return wasLoaded;
    }
}
