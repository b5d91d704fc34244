/*
 * Stand-in for the Audience Network SDK's rewarded video (see AudienceNetworkAds): a shown ad logs
 * its impression, completes and is closed; a destroyed ad neither loads nor reports.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!takeForShow()) {
            return;
        }
        RewardedVideoAdListener listener = (RewardedVideoAdListener) adListener;
        // Always completes; a real viewer may close early.
        handler.post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        takeForShow();
        adListener = null;
    }
}
