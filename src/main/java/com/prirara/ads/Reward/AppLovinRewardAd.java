/*
 * Wraps an AppLovin incentivized interstitial for one zone behind the RewardAd contract. The
 * constructor creates the ad object and preloads it at once. isAdReady first checks the show
 * limits, then asks AppLovin whether an ad is ready. show() attaches the playback and display
 * listeners and sets STATE_START on the shared AdvertisingBox. Playback end then sets
 * STATE_SUCCEEDED or STATE_CLOSED, and hiding the ad preloads the next one with the same load
 * listener.
 */
package com.prirara.ads.Reward;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

public class AppLovinRewardAd extends RewardAd {
    private static final String TAG = "AppLovinRewardAd";

    private AppLovinIncentivizedInterstitial incentivizedAd;
    private Activity activity;
    private String zoneId;
    private int ecpm;

    /**
     * The load listener only reports fill. A failure sets STATE_FAILED and nothing here retries,
     * so the next preload happens only after an ad is hidden.
     */
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Logger.d(TAG, "appLovin Rewarded adReceived!");
            AppsFlyerAgent.getInstance().eventAdFill(1, 2, "appLovin", zoneId, "SUCCEEDED");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Logger.d(TAG, "appLovin Rewarded failedToReceiveAd error:" + errorCode);
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_FAILED);
            AppsFlyerAgent.getInstance().eventAdFill(0, 1, "appLovin", "-1", "error:" + errorCode);
        }
    };

    /**
     * adHidden is the only place that reloads. It preloads into the same incentivizedAd, so
     * isAdReady can become true again after a show.
     */
    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            incentivizedAd.preload(loadListener);
        }
    };

    private AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Logger.d(TAG, "videoPlaybackBegan " + appLovinAd.getZoneId());
            AppsFlyerAgent.getInstance().eventAdShow(2, "applovin", zoneId);
        }

        // Only a full view grants the reward (STATE_SUCCEEDED); otherwise STATE_CLOSED.
        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Logger.d(TAG, "videoPlaybackEnded " + appLovinAd.getZoneId() + " wasFullyViewed:" + fullyWatched);
            if (fullyWatched) {
                AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_SUCCEEDED);
                AppsFlyerAgent.getInstance().eventAdReward(zoneId);
            } else {
                AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_CLOSED);
            }
        }
    };

    /**
     * init runs inside the constructor, so the preload starts as soon as the object exists.
     */
    public AppLovinRewardAd(Activity activity, String zoneId, int limit, int interval) {
        super(limit, interval);
        this.activity = activity;
        this.zoneId = zoneId;
        init();
    }

    /**
     * Assumes isAdReady() returned true. STATE_START is set right after the show call, before any
     * playback callback reports a result.
     */
    @Override
    public void show() {
        // The reward listener argument is null, so whether the reward was earned comes only from
        // fullyWatched in videoPlaybackEnded.
        incentivizedAd.show(activity, null, videoPlaybackListener, displayListener);
        AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_START);
        Logger.d(TAG, "reward show: applovin");
        AppsFlyerAgent.getInstance().eventAdRequest(2, "applovin", zoneId);
    }

    @Override
    public boolean isAdReady() {
        if (!isLimited(activity, "applovin", zoneId)) {
            return incentivizedAd.isAdReadyToDisplay();
        }
        return false;
    }

    public void init() {
        // The instance is bound to this zone and to the AppLovin SDK instance for this activity. A
        // new one is created only here.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(activity));
        incentivizedAd.preload(loadListener);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * The value is only stored.
     */
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
