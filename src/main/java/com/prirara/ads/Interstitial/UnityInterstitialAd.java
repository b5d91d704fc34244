/*
 * Shows a Unity Ads placement. It loads nothing itself; readiness comes from UnityAds once that
 * SDK is initialized and the inherited limits allow a show. Unlike the other wrappers it registers
 * no listener, so only the request event in show is reported from here.
 */
package com.prirara.ads.Interstitial;

import android.app.Activity;

import com.prirara.ads.AppsFlyerAgent;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends InterstitialAd{


    private Activity activity;
    private String placementId;
    private int ecpm = 0;

    public UnityInterstitialAd(Activity activity, String placementId, int limit, int minInterval){
        super(limit,minInterval);
        this.activity = activity;
        this.placementId = placementId;
    }

    @Override
    public void show() {

        UnityAds.show(activity,placementId);
        AppsFlyerAgent.getInstance().eventAdRequest(1,"unity",placementId);

    }

    @Override
    public boolean isAdReady() {
        // Until the Unity Ads SDK is initialized the placement counts as not ready, and limits are
        // not consulted.
        if(!UnityAds.isInitialized())
            return false;

        if(!isLimited(activity,"unity",this.placementId)){
             return UnityAds.isReady(placementId);
        }
        return false;
    }

    /**
     * Nothing to set up, and the constructor does not call this.
     */
    public void init() {

    }

    @Override
    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }


}
