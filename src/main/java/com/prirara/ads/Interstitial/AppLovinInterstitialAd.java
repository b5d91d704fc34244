/*
 * Keeps at most one received AppLovin ad in loadedAd for a zone. The constructor creates the
 * dialog and requests the first ad, and adReceived stores what arrives. show renders the stored ad
 * and clears it, so the next isAdReady call requests a new one. The display listener reports
 * shows, and hiding an ad requests the next one.
 */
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

public class AppLovinInterstitialAd extends InterstitialAd{

    /**
     * Created with this instance's activity.
     */
    private AppLovinInterstitialAdDialog dialog;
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

        // The listener is attached before rendering so that adDisplayed records the show.
        dialog.setAdDisplayListener(displayListener);
        dialog.showAndRender(loadedAd);
        // Clearing prevents the same ad being shown twice; isAdReady stays false until the next
        // adReceived.
        loadedAd = null;
        AppsFlyerAgent.getInstance().eventAdRequest(1,"applovin",zoneId);
    }

    @Override
    public boolean isAdReady() {
        if(!isLimited(activity,"applovin",this.zoneId)){
            // Ready once an ad has been received and not yet shown; without one, polling requests
            // the next, so a failed load is tried again.
            if (loadedAd == null)
                AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, loadListener);
            return !(dialog == null || loadedAd == null);
        }
        return false;
    }

    public void init() {

        // The dialog is created only once; later init calls just request another ad.
        if(dialog == null)
            dialog = com.applovin.adview.AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity),activity);
        // First request; a failure leaves loadedAd null, and isAdReady asks again.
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
            // loadedAd is left as it was, so readiness depends on the next isAdReady request.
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
            // The next ad is requested once the current one is hidden.
            AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAdForZoneId(zoneId, loadListener);
        }
    };


    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
