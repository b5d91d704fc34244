/*
 * Base class for interstitial wrappers of one ad network and placement. Subclasses implement
 * readiness and showing, and call isLimited with their context, source name and id. isLimited
 * reads the counters that AppsFlyerAgent.eventAdShow writes to PreferenceUtils.
 */
package com.prirara.ads.Interstitial;

import android.content.Context;

import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.utils.Logger;
import com.prirara.ads.utils.PreferenceUtils;

public abstract class InterstitialAd {

    /**
     * Maximum number of shows for one source and id pair.
     */
    protected int limit ;
    /**
     * Minimum time in milliseconds between two shows of one source and id pair.
     */
    protected int minInterval;

    public abstract boolean isAdReady();

    public InterstitialAd(int limit, int minInterval){
        this.limit = limit;
        this.minInterval = minInterval;
    }

    public abstract void show();

    /**
     * Checks in order the total across all placements against AdvertisingBox.getTotalLimit(), this
     * pair's count against limit, and the time since this pair's last show against minInterval.
     * For example, with minInterval 30000 and a last show 12000 ms ago, it returns true.
     */
    protected boolean isLimited(Context context,String adSource,String adId){

        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);

        if(preferenceUtils.getTotalAdShowTimes() >= AdvertisingBox.getInstance().getTotalLimit()){
            Logger.d("InterstitialAd","isLimited: true  total limit times:"+limit+
                    " cur total times:"+preferenceUtils.getTotalAdShowTimes());
            return true;
        }

        if(preferenceUtils.getAdShowTimes(adSource,adId) >= limit){
            Logger.d("InterstitialAd","isLimited: true  limit times:"+limit+
                    " cur times:"+preferenceUtils.getAdShowTimes(adSource,adId));
            return true;
        }

        long intervalTime = System.currentTimeMillis() - preferenceUtils.getAdShowTime(adSource, adId);
        if(intervalTime < minInterval) {
            Logger.d("InterstitialAd","isLimited: true  interval:"+minInterval+" cur span:"+intervalTime);
            return true;
        }

        return false;
    }

    public abstract void setEcpm(int ecpm);
}
