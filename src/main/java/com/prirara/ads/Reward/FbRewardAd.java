/*
 * Loads and shows a Facebook Audience Network rewarded video for one placement, and turns its
 * callbacks into AdvertisingBox states and AppsFlyer events. Loading starts in the constructor
 * through init. A close moves the state to STATE_CLOSED and queues a reload 2 s later. A load
 * error moves it to STATE_ERROR and queues a retry after 15 s or 60 s. Both kinds of delayed load
 * go through one main-looper Handler, so onDestroy can drop them all at once.
 */
package com.prirara.ads.Reward;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.prirara.ads.utils.Logger;

public class FbRewardAd extends RewardAd {
    private static final String TAG = "FbRewardAd";

    private Activity activity;
    private RewardedVideoAd rewardedVideoAd;
    private String placementId;
    private int ecpm;
    /**
     * Created in init on the activity's main looper. It must exist before any callback can call
     * scheduleReload or scheduleRetry.
     */
    private Handler handler;
    /**
     * Written by onError just before scheduleRetry reads it, so each retry uses the delay chosen
     * for the latest error.
     */
    private boolean useLongRetry;

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Rewarded Video View Complete - the video has been played to the end.
            Logger.d(TAG, "Rewarded video completed!");
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_SUCCEEDED);
            AppsFlyerAgent.getInstance().eventAdReward(placementId);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d(TAG, "Rewarded video ad impression logged!");
            AppsFlyerAgent.getInstance().eventAdShow(2, "facebook", placementId);
        }

        // STATE_SUCCEEDED is set only on completion; closing always moves to STATE_CLOSED and
        // queues a reload.
        @Override
        public void onRewardedVideoClosed() {
            // The Rewarded Video ad was closed - this can occur during the video
            // by closing the app, or closing the end card.
            Logger.d(TAG, "Rewarded video ad closed!");
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_CLOSED);
            scheduleReload();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.d(TAG, "onError id=" + placementId + "  " + "err:" + error.getErrorMessage());
            AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_ERROR);
            AppsFlyerAgent.getInstance().eventAdFill(0, 2, "facebook", placementId, error.getErrorMessage());
            // Error codes 1001 and 1002 get the longer retry delay.
            if (error.getErrorCode() == 1001 || error.getErrorCode() == 1002 ){
                useLongRetry = true;
            } else {
                useLongRetry = false;
            }
            // Example: error code 1002 sets useLongRetry to true, giving a 60000 ms delay; any
            // other code gives 15000 ms.
            scheduleRetry();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Rewarded video ad was loaded. Now ready to play.
            Logger.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            AppsFlyerAgent.getInstance().eventAdFill(1, 2, "facebook", placementId, "SUCCEEDED");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Rewarded Video ad was clicked.
            Logger.d(TAG, "Rewarded video ad clicked!");
            AppsFlyerAgent.getInstance().eventAdClick(2, "facebook", placementId);
        }
    };

    /**
     * In debug mode a fixed prefix is added to the placement id. That prefixed id is used for
     * loading and for every reported event.
     */
    public FbRewardAd(Activity activity, String placementId, int limit, int interval) {
        super(limit, interval);
        this.activity = activity;
        if (AdvertisingBox.getDebugMode()) {
            this.placementId = "VID_HD_16_9_15S_LINK#"+placementId;
        } else {
            this.placementId = placementId;
        }
        init();
    }

    @Override
    public void show() {
        // Assumes isAdReady() returned true, so an ad is loaded and still valid.
        rewardedVideoAd.show();
        AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_START);
        Logger.d(TAG, "show: id=" + placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(2, "facebook", placementId);
    }

    @Override
    public boolean isAdReady() {
        // The limits are checked before the load state. A loaded but invalidated ad triggers a
        // fresh load and reports not ready, so this call can have a side effect; a later call can
        // return true once onAdLoaded fires.
        if (!isLimited(activity, "facebook", placementId) && rewardedVideoAd.isAdLoaded()) {
            if (rewardedVideoAd.isAdInvalidated()) {
                rewardedVideoAd.loadAd();
                Logger.d(TAG, "isAdReady: loadAd >>> id=" + placementId);
                return false;
            }
            return true;
        }
        return false;
    }

    public void init() {
        Logger.d(TAG, "init: placementId:" + placementId);
        handler = new Handler(activity.getMainLooper());
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        // The listener is attached before loadAd, so onAdLoaded or onError from this first load
        // always reach adListener.
        rewardedVideoAd.setAdListener(adListener);
        rewardedVideoAd.loadAd();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Pending reload or retry runnables are removed, as they would call rewardedVideoAd.loadAd()
     * after it is set to null here.
     */
    @Override
    public void onDestroy(Activity activity) {
        handler.removeCallbacksAndMessages(null);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Waits 2000 ms after a close, then loads on the UI thread into the same RewardedVideoAd.
     */
    private void scheduleReload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd.loadAd();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Same pattern as scheduleReload, but the delay depends on the last error. Every error queues
     * another attempt, so failures keep retrying until a load succeeds or onDestroy clears the
     * handler.
     */
    private void scheduleRetry() {
        long delay = useLongRetry ? 60000 : 15000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd.loadAd();
                    }
                });
            }
        }, delay);
    }
}
