package com.prirara.ads.Reward;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

/**
 * AdMob rewarded ad; a new RewardedAd is loaded at construction and again after every close, so
 * one is normally pending or loaded.
 */
public class AmRewardAd extends RewardAd {
    private static final String TAG = "AmRewardAd";
    private RewardedAd rewardedAd;

    private Activity activity;
    private String unitId;
    private int ecpm = 0;

    /**
     * Load results only report fill; a failure sets STATE_FAILED and nothing here retries, so the
     * next load happens only after a close.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onRewardedAdLoaded() {
            Logger.d(TAG, "onRewardedAdLoaded unitId:" + unitId);
            AppsFlyerAgent.getInstance().eventAdFill(1, 2, "admob", unitId, "SUCCEEDED:");
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Logger.d(TAG, "onRewardedAdFailedToLoad unitId:" + unitId + ", error:" + errorCode);
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_FAILED);
            AppsFlyerAgent.getInstance().eventAdFill(0, 2, "admob", unitId, "error:"+errorCode);
        }
    };

    private RewardedAdCallback showCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            Logger.d(TAG, "onRewardedAdOpened unitId:" + unitId);
            AppsFlyerAgent.getInstance().eventAdShow(2, "admob", unitId);
        }

        // Reloads before reporting STATE_CLOSED, so the replacement request is already in flight
        // when listeners react to the close.
        @Override
        public void onRewardedAdClosed() {
            Logger.d(TAG, "onRewardedAdClosed unitId:" + unitId);
            loadAd();
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_CLOSED);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Logger.d(TAG, "onUserEarnedReward unitId:" + unitId);
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_SUCCEEDED);
            AppsFlyerAgent.getInstance().eventAdReward(unitId);
        }
    };


    public AmRewardAd(Activity activity, String unitId, int limit, int interval) {
        super(limit, interval);
        this.activity = activity;
        this.unitId = unitId;
        init();
    }

    /**
     * Assumes isAdReady() returned true; STATE_START is set right after the show call, before any
     * open or reward callback runs.
     */
    @Override
    public void show() {
        rewardedAd.show(activity, showCallback);
        AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_START);
        Logger.d(TAG, "reward show: admob");
        AppsFlyerAgent.getInstance().eventAdRequest(2, "admob", unitId);
    }

    /**
     * Network limits are checked first, so a loaded ad still reports not ready while this unit is
     * capped or inside its interval.
     */
    @Override
    public boolean isAdReady() {
        if (!isLimited(activity, "admob", unitId)) {
            return rewardedAd.isLoaded();
        }
        return false;
    }

    public void init() {

        loadAd();
    }

    // A rewarded ad can only be shown once, so a fresh instance is created and loaded each time.
    private void loadAd() {
        rewardedAd = new RewardedAd(activity, unitId);
        AdRequest adRequest;
        // Debug builds register a test device on the request; release requests carry no extra
        // settings.
        if (AdvertisingBox.getDebugMode()) {
            adRequest = new AdRequest.Builder().addTestDevice("CC29C56C881AEABF93E4EA502F5AA7B9").build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        rewardedAd.loadAd(adRequest, loadCallback);
        Logger.d(TAG, "loadAd unitId:" + unitId);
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

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }
}
