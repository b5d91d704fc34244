/* Stand-in for the AdMob SDK's reward (see com.google.android.gms.ads.MobileAds). */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
