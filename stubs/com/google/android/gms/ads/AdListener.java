/* Stand-in for the AdMob SDK's interstitial listener (see MobileAds). */
package com.google.android.gms.ads;

/**
 * Abstract here; the real methods are no-ops.
 */
public abstract class AdListener {

    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdOpened();

    public abstract void onAdClosed();

    public abstract void onAdLeftApplication();
}
