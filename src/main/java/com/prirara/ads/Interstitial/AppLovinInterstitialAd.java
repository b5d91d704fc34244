package com.prirara.ads.Interstitial;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

/**
 * AppLovin interstitial that stores the last received ad and shows it through a dialog.
 */
public class AppLovinInterstitialAd extends InterstitialAd{

    /**
     * Static, so every instance shares one dialog, created with the first activity seen.
     */
    private static AppLovinInterstitialAdDialog dialog;
    private AppLovinAd loadedAd;
    private Activity activity;
    private String zoneId;
    private int ecpm;

    public AppLovinInterstitialAd(Activity activity, String zoneId, int limit, int minInterval){
        super(limit,minInterval);
        this.activity = activity;
        this.zoneId = zoneId;
        init();
    }

    @Override
    public void show() {

        // The listener is set on each show because the shared dialog is used for every zone.
        dialog.setAdDisplayListener(displayListener);
        dialog.showAndRender(loadedAd);
        AppsFlyerAgent.getInstance().eventAdRequest(1,"applovin",zoneId);
    }

    @Override
    public boolean isAdReady() {
        if(!isLimited(activity,"applovin",this.zoneId)){
            // Ready as soon as any ad has been received; loadedAd is never cleared after it is
            // shown.
            return !(dialog == null || loadedAd == null);
        }
        return false;
    }

    public void init() {

        if(dialog == null)
            dialog = com.applovin.adview.AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity),activity);
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, loadListener);
    }

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {

            loadedAd = ad;
            Logger.d("AppLovinInterstitialAd", "appLovin InterstitialAd adReceived id=" + zoneId);
            AdvertisingBox.setAdsLoadFinish();
            AppsFlyerAgent.getInstance().eventAdFill(1,1, "appLovin", zoneId, "SUCCEEDED");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Logger.d("AppLovinInterstitialAd", "appLovin failedToReceiveAd id=" + zoneId+" err:"+errorCode);
            AppsFlyerAgent.getInstance().eventAdFill(0,1, "appLovin", zoneId, "error:"+errorCode);
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Logger.d("AppLovinInterstitialAd", "appLovin adDisplayed id= " + zoneId);
            AppsFlyerAgent.getInstance().eventAdShow(1, "applovin", zoneId);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Logger.d("AppLovinInterstitialAd", "appLovin adHidden id=" + zoneId);
            // The next ad is requested only after the current one is hidden.
            AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, loadListener);
        }
    };


    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
