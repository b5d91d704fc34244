/*
 * Base for the network-specific rewarded ads. It holds a per-placement show limit and a minimum
 * interval between shows. Subclasses call isLimited from isAdReady before asking their SDK whether
 * an ad is loaded.
 */
package com.prirara.ads.Reward;

import android.app.Activity;
import android.content.Context;

import com.prirara.ads.AdvertisingBox;
import com.prirara.ads.utils.Logger;
import com.prirara.ads.utils.PreferenceUtils;

public abstract class RewardAd {
    private static final String TAG = "RewardAd";

    /**
     * Maximum number of shows for one network and id, compared with the count stored in
     * PreferenceUtils.
     */
    protected int limit;
    /**
     * Minimum gap in milliseconds, compared with the time since the stored last show.
     */
    protected int interval;

    public RewardAd(int limit, int interval) {
        this.limit = limit;
        this.interval = interval;
    }

    public abstract void show();

    public abstract boolean isAdReady();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    // Limited when the overall show count, this network's show count or the minimum interval since the last show is hit.
    protected boolean isLimited(Context context, String netName, String adId) {
        boolean result = false;
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        // The global limit comes from AdvertisingBox and is checked first, so the per-id checks
        // are skipped once it is reached.
        if (preferenceUtils.getTotalAdShowTimes() >= AdvertisingBox.getInstance().getTotalLimit()) {
            Logger.d(TAG, "isLimited: true  total limit times:"+limit+" cur total times:" + preferenceUtils.getTotalAdShowTimes());
            return true;
        }
        int showTimes = preferenceUtils.getAdShowTimes(netName, adId);
        if (showTimes >= limit) {
            result = true;
            Logger.d(TAG, "isLimited: true  limit times:" + limit + " cur times:" + preferenceUtils.getAdShowTimes(netName, adId));
        } else {
            // Example: interval 30000, last show 10000 ms ago, so span is 10000, which is less
            // than 30000, and the ad is limited.
            long showTime = preferenceUtils.getAdShowTime(netName, adId);
            long span = System.currentTimeMillis() - showTime;
            if (span >= interval) {
                result = false;
            } else {
                result = true;
                Logger.d(TAG, "isLimited: true  interval:" + interval + " cur span:" + span);
            }
        }
        return result;
    }
}
