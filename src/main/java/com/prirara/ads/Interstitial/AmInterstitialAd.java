/*
 * Wraps a Google Mobile Ads interstitial for one ad unit, using the limits inherited from
 * InterstitialAd. The constructor creates the ad and starts loading it. The listener reports fill,
 * show and click events to AppsFlyerAgent and reloads after each close. isAdReady applies the show
 * limits first and requests a new load when nothing is loaded, so AppsFlyerAgent must be
 * initialized before any callback fires.
 */
package com.prirara.ads.Interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

public class AmInterstitialAd extends InterstitialAd{

    private Activity activity;
    private String unitId;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private int ecpm = 0;

    public AmInterstitialAd(Activity activity, String unitId, int limit, int minInterval){
        super(limit,minInterval);
        this.activity = activity;
        this.unitId = unitId;
        init();
    }

    /**
     * Call only after isAdReady returns true; the request event is logged after the show.
     */
    @Override
    public void show() {
        interstitialAd.show();
        Logger.d("AmInterstitialAd", "AMInterstitial show: id="+unitId);
        AppsFlyerAgent.getInstance().eventAdRequest(1,"admob",unitId);
    }

    @Override
    public boolean isAdReady() {
        // Limits are checked first, so a capped placement never triggers a load.
        if(!isLimited(activity,"admob",this.unitId)) {
            if(interstitialAd.isLoaded())
                return true;
            else {
                // This reload uses a plain request without the debug test device that loadAd adds.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Logger.d("AmInterstitialAd", "AMInterstitial show: loadAd >>> id="+unitId);
                return false;
            }
        }

        return false;
    }


    public void init(){

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(adListener);
        loadAd();
    }

    private void loadAd(){
        // In debug mode the request registers a fixed test device.
        AdRequest adRequest = AdvertisingBox.getDebugMode() ?  new AdRequest.Builder().addTestDevice("CCDCEB887CBA81376171E3C3F0FDA1E7").build() :
                new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Logger.d("AmInterstitialAd","loadAd unitId:"+unitId);
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Logger.d("AmInterstitialAd", "abmob InterstitialAd onAdLoaded id=" + unitId);
            AdvertisingBox.setAdsLoadFinish();
            AppsFlyerAgent.getInstance().eventAdFill(1,1, "admob", unitId, "SUCCEEDED");
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d("AmInterstitialAd", "onAdFailedToLoad id=" + unitId+", err:"+errorCode);
            AppsFlyerAgent.getInstance().eventAdFill(0,1, "admob", unitId, "error:"+errorCode);
        }
        @Override
        public void onAdOpened() {
            Logger.d("AmInterstitialAd", "onAdOpened id=" + unitId);
            // Opening counts as a show, and eventAdShow updates the counters that isLimited
            // checks.
            AppsFlyerAgent.getInstance().eventAdShow(1, "admob", unitId);
        }
        @Override
        public void onAdClosed() {
            Logger.d("AmInterstitialAd", "onAdClosed id=" + unitId);
            // Reloading after close lets the next isAdReady succeed without another request.
            loadAd();
        }
        @Override
        public void onAdLeftApplication() {
            Logger.d("AmInterstitialAd", "onAdLeftApplication id=" + unitId);
            AppsFlyerAgent.getInstance().eventAdClick(1, "admob", unitId);
        }
    };

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
