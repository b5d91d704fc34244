/*
 * Stand-in for the Audience Network SDK's interstitial (see AudienceNetworkAds): a shown ad is
 * displayed, logs its impression and is dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        if (!takeForShow()) {
            return;
        }
        InterstitialAdListener listener = (InterstitialAdListener) adListener;
        // Dismissed at once, not by the user.
        handler.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }
}
