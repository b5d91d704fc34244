/*
 * Shows Unity Ads rewarded placements through the static UnityAds API. It only checks readiness
 * and starts a show; it does no loading of its own, and the result callbacks come from the
 * listener set when Unity is initialised.
 */
package com.prirara.ads.Reward;

import android.app.Activity;

import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.AppsFlyerAgent;
import com.unity3d.ads.UnityAds;

public class UnityRewardAd extends RewardAd {

    private Activity activity;
    private String placementId;
    private int ecpm = 0;

    public UnityRewardAd(Activity activity, String placementId, int limit, int interval) {
        super(limit, interval);
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * No listener is passed: reward and close reach AdvertisingBox through the Unity listener set
     * at initialisation.
     */
    @Override
    public void show() {
        UnityAds.show(activity, placementId);
        AdvertisingBox.getInstance().setAdsState(AdvertisingBox.STATE_START);
        AppsFlyerAgent.getInstance().eventAdRequest(2, "unity", placementId);
    }

    @Override
    public boolean isAdReady() {
        // Checked before isLimited, so no preference reads happen until the Unity SDK is
        // initialised.
        if (!UnityAds.isInitialized()) {
            return false;
        }
        if (!isLimited(activity, "unity", placementId)) {
            return UnityAds.isReady(placementId);
        }
        return false;
    }

    /**
     * Empty, and the constructor does not call it; Unity handles placement loading itself.
     */
    public void init() {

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
