/*
 * Wraps a Facebook Audience Network interstitial for one placement. In debug mode the id gets a
 * test-ad prefix, and that prefixed id is also the key for tracking events and limit counters. The
 * constructor creates the ad and loads it. isAdReady requires no limit, a loaded ad and an ad that
 * is not invalidated. The listener reports events to AppsFlyerAgent, reloads after dismissal and
 * reports load errors to AdvertisingBox.
 */
package com.prirara.ads.Interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

public class FbInterstitialAd extends InterstitialAd{

    private com.facebook.ads.InterstitialAd interstitialAd;
    private String placementId;
    private Context context;
    private int ecpm;

    public FbInterstitialAd(Context context, String placementId, int limit, int minInterval){
        super(limit,minInterval);

        this.context = context;
        // Debug mode puts a test-ad tag in front of the configured id.
        if(AdvertisingBox.getDebugMode())
            this.placementId = "VID_HD_16_9_46S_APP_INSTALL#" + placementId;
        else
            this.placementId = placementId;

        init();
    }

    @Override
    public void show() {
        interstitialAd.show();
        Logger.d("FbInterstitialAd", "show: id="+placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(1,"facebook",placementId);
    }

    @Override
    public boolean isAdReady() {
        // When no ad is loaded this returns false without requesting one; loads happen only in
        // init, after dismissal and after invalidation.
        if(!isLimited(context,"facebook",this.placementId) && interstitialAd.isAdLoaded()){
            // An invalidated ad cannot be shown, so it is reloaded and this call reports not
            // ready.
            if(interstitialAd.isAdInvalidated()) {
                interstitialAd.loadAd();
                Logger.d("FbInterstitialAd", "isAdReady: loadAd >>> id="+placementId);
                return false;
            }
            return true;
        }
        return false;
    }


    public void init() {
        Logger.d("FbInterstitialAd", "init: placementId:"+placementId);
        interstitialAd = new com.facebook.ads.InterstitialAd(context, placementId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }

    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Logger.d("FbInterstitialAd", "onInterstitialDisplayed id=" + placementId);
            AppsFlyerAgent.getInstance().eventAdShow(1, "facebook", placementId);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

            Logger.d("FbInterstitialAd", "onInterstitialDismissed id=" + placementId);
            // Reloads through the dismissed ad, which is the same object as interstitialAd.
            ad.loadAd();
        }
        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("FbInterstitialAd", "onError id=" + placementId+"  err:"+adError.getErrorMessage());
            // Every load error reports STATE_ERROR to AdvertisingBox.
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_ERROR);
            AppsFlyerAgent.getInstance().eventAdFill(0,1, "facebook", placementId, "error:"+adError.getErrorMessage());
        }
        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("FbInterstitialAd", "fb InterstitialAd onAdLoaded id=" + placementId);
            AdvertisingBox.setAdsLoadFinish();
            AppsFlyerAgent.getInstance().eventAdFill(1,1, "facebook", placementId, "SUCCEEDED");
        }
        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("FbInterstitialAd", "onAdClicked id=" + placementId);
            // Clicks are reported here, while the AdMob wrapper reports them on leaving the
            // application.
            AppsFlyerAgent.getInstance().eventAdClick(1, "facebook", placementId);
        }
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
