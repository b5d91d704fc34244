/*
 * Stand-in for the Unity Ads SDK, which no registry here serves: a game brings the real one. A
 * non-empty game id initialises it; each non-empty placement is then ready, reported once through
 * onUnityAdsReady when first asked for, and a show starts and completes. Callbacks come from the
 * main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> reportedReady = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static synchronized void initialize(Activity activity, String gameId,
                                               IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        initialized = !TextUtils.isEmpty(gameId);
        reportedReady.clear();
        if (!initialized) {
            handler.post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id"));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isReady(String placementId) {
        boolean ready = initialized && !TextUtils.isEmpty(placementId);
        // Ready is reported on first ask; the real SDK reports it once loaded.
        if (ready && reportedReady.add(placementId)) {
            IUnityAdsListener target = listener;
            handler.post(() -> target.onUnityAdsReady(placementId));
        }
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener target = listener;
        if (!isReady(placementId)) {
            handler.post(() -> target.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready"));
            return;
        }
        // Always completes, never skipped.
        handler.post(() -> {
            target.onUnityAdsStart(placementId);
            target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
