/*
 * Stand-in for the AppLovin SDK's interstitial dialog (see com.applovin.sdk.AppLovinSdk): a
 * rendered ad is displayed, then hidden.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private final Handler handler;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void showAndRender(AppLovinAd ad) {
        AppLovinAdDisplayListener listener = displayListener;
        // Displayed and hidden at once here; in AppLovin, hidden comes when the user closes the
        // ad.
        handler.post(() -> {
            listener.adDisplayed(ad);
            listener.adHidden(ad);
        });
    }
}
