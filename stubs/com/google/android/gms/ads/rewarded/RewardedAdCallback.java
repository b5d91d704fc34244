/* Stand-in for the AdMob SDK's rewarded show callback (see com.google.android.gms.ads.MobileAds). */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onRewardedAdOpened();

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem reward);
}
