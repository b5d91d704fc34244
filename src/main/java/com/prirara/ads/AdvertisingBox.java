/*
 * Sets up interstitial and rewarded ads from AdMob, Facebook, AppLovin and Unity behind one
 * process-wide instance. initInstance creates that instance once, starts each network's SDK, then
 * loads a JSON ad configuration on a background thread, from the remote config object first and
 * the bundled asset as fallback. It then builds the ad objects on the UI thread in config order.
 * The static readiness and show methods pick the first ready ad in list order. Results come back
 * through the static adsState, which callers poll with callbackAds.
 */
package com.prirara.ads;

import cn.leancloud.AVObject;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.prirara.ads.Interstitial.AmInterstitialAd;
import com.prirara.ads.Interstitial.AppLovinInterstitialAd;
import com.prirara.ads.Interstitial.FbInterstitialAd;
import com.prirara.ads.Interstitial.InterstitialAd;
import com.prirara.ads.Interstitial.UnityInterstitialAd;
import com.prirara.ads.Reward.AmRewardAd;
import com.prirara.ads.Reward.AppLovinRewardAd;
import com.prirara.ads.Reward.FbRewardAd;
import com.prirara.ads.Reward.RewardAd;
import com.prirara.ads.Reward.UnityRewardAd;
import com.prirara.ads.utils.AdConfig;
import com.prirara.ads.utils.AdsConfigHelper;
import com.prirara.ads.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AdvertisingBox {
    private final static String TAG = "AdvertisingBox";

    /**
     * Value returned by getTotalLimit; stays 300 unless loadAdConfig finds "adShowLimit" in the
     * remote config object.
     */
    private int totalShowLimit = 300;
    private static boolean DEBUG = false;

    /**
     * Reset to false by init and set to true by setAdsLoadFinish, which the Unity ready callback
     * calls; callers poll it through isAdsLoadFinish.
     */
    private static boolean adsLoadFinished;
    private Activity activity;
    /**
     * Last position passed to a show call; here it is only stored and logged, and it is written
     * even when no instance exists.
     */
    private static int showPosition;

    /**
     * Both lists are filled by initAds in config order, and that order decides which network's ad
     * is shown when several are ready at once.
     */
    private LinkedList<RewardAd> rewardAds = new LinkedList<>();
    private LinkedList<InterstitialAd> interstitialAds = new LinkedList<>();

    private Handler mainHandler;

    private List<AdConfig> interstitialConfigs;
    private List<AdConfig> rewardConfigs;

    private static AdvertisingBox instance;

    /**
     * Values stored in adsState: READY is set when a reward show is requested, SUCCEEDED, CLOSED
     * and FAILED by the Unity callbacks here; ERROR and START are not assigned in this class.
     */
    public static final int STATE_READY = 0;
    public static final int STATE_SUCCEEDED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CLOSED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_START = 5;

    /**
     * Public and static, so it holds the outcome of the latest reward show for the whole process;
     * setAdsState is the path that keeps a SUCCEEDED result from being replaced by CLOSED.
     */
    public static int adsState;

    private AdvertisingBox(Activity activity) {
        this.activity = activity;
        // Bound to the main looper, so the delayed show runnables run on the UI thread, the same
        // thread that builds the ad lists.
        mainHandler = new Handler(activity.getMainLooper());
    }

    /**
     * Returns null until initInstance has run, which is why the static helpers check for null
     * first.
     */
    public static AdvertisingBox getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; later calls
     * with another activity are ignored and the first activity stays in use.
     */
    public synchronized static void initInstance(Activity activity) {
        if (null == instance) {
            instance = new AdvertisingBox(activity);
            instance.init();
        }
    }

    /**
     * Polled after a show; for example, after showRewardAds it reads 0 (READY) until a Unity
     * finish callback sets 1, 2 or 3.
     */
    public static int callbackAds() {
        Logger.d(TAG, "callbackAds: " + adsState);
        return adsState;
    }

    public static boolean isAdsLoadFinish() {
        Logger.d(TAG, "isAdsLoadFinish: " + adsLoadFinished);
        return adsLoadFinished;
    }

    public static void setAdsLoadFinish() {
        adsLoadFinished = true;
    }

    /**
     * Returns false while no instance exists or while the config has not been loaded yet, since an
     * empty list has no ready ad.
     */
    public static boolean isRewardAdsReady() {
        boolean isReady = false;
        if (instance != null) {
            // Ad readiness must be checked on the UI thread; block until the result is available
            FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return instance.hasReadyRewardAd();
                }
            });

            instance.activity.runOnUiThread(futureTask);
            try {
                // get() blocks the calling thread until the UI thread runs the task; on the UI
                // thread itself runOnUiThread runs it at once. Any failure leaves isReady false.
                isReady = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.e("fm", "isRewardAdsReady:" + isReady);
        return isReady;
    }

    public static boolean isInterstitialAdsReady() {
        boolean isReady = false;

        if (instance != null) {
            // Same pattern as isRewardAdsReady: the check runs on the UI thread and the caller
            // blocks on the result.
            FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return instance.hasReadyInterstitialAd();
                }
            });

            instance.activity.runOnUiThread(futureTask);
            try {
                isReady = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.e("fm", "isInterstitialAdsReady:" + isReady);
        return isReady;
    }

    /**
     * Stops at the first ready ad; an empty list gives false.
     */
    private boolean hasReadyRewardAd() {
        for (RewardAd ad : rewardAds) {
            if (ad.isAdReady()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasReadyInterstitialAd() {
        for (InterstitialAd ad : interstitialAds) {
            if (ad.isAdReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * adsState is reset to READY first, so a result left over from the previous show is not read
     * back. If no ad is ready when the 300 ms delay ends, nothing is shown and the state stays
     * READY.
     */
    public static void showRewardAds(int position) {
        showPosition = position;
        adsState = STATE_READY;
        Logger.d(TAG, "showRewardAds:" + showPosition);
        if (instance != null) {
            instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (RewardAd ad : instance.rewardAds) {
                        if (ad.isAdReady()) {
                            ad.show();
                            break;
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Unlike showRewardAds, this leaves adsState untouched, so callers polling callbackAds still
     * see the last reward result.
     */
    public static void showInterstitialAds(int position) {
        showPosition = position;
        Logger.d(TAG, "showInterstitialAds:" + showPosition);
        if (instance != null) {
            instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (InterstitialAd ad : instance.interstitialAds) {
                        if (ad.isAdReady()) {
                            ad.show();
                            break;
                        }
                    }
                }
            }, 300);
        }
    }

    public static boolean getDebugMode() {
        return DEBUG;
    }

    public static void setDebugMode(boolean debug) {
        DEBUG = debug;
    }

    public int getTotalLimit() {
        return totalShowLimit;
    }

    /**
     * A CLOSED that arrives after SUCCEEDED is dropped, so a close following a completed reward
     * still reads 1 rather than 3; every other value, including FAILED after SUCCEEDED, is stored.
     */
    public void setAdsState(int adsState) {
        if (adsState == STATE_CLOSED && AdvertisingBox.adsState == STATE_SUCCEEDED) {
            return;
        }
        AdvertisingBox.adsState = adsState;
    }

    /**
     * Lifecycle events are forwarded to reward ads only; interstitial ads never receive them.
     */
    public void onPause(Activity activity) {
        for (RewardAd ad : rewardAds) {
            ad.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (RewardAd ad : rewardAds) {
            ad.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (RewardAd ad : rewardAds) {
            ad.onDestroy(activity);
        }
    }

    /**
     * The four SDK initializations run on the calling thread in this order. The asset or remote
     * config read happens on a new thread so that I/O stays off the caller's thread.
     */
    private void init() {
        String version = "1.1.2";
        Log.d(TAG, "******version:" + version + "******");

        adsLoadFinished = false;
        initAdmob();
        initFacebook();
        initAppLovin();
        initUnity();

        new Thread(new Runnable() {
            public void run() {
                loadAdConfig();
            }
        }).start();
    }

    /**
     * Errors from the id lookup or from initialize are logged and swallowed, so a failing network
     * does not stop the others from starting.
     */
    private void initAdmob() {
        try {
            String appId = AppsFlyerAgent.getMetaElement(
                    activity,
                    "com.google.android.gms.ads.APPLICATION_ID");
            Logger.d(TAG, "initAdmobAds:" + appId);
            MobileAds.initialize(activity, appId);
        } catch (Exception e) {
            Logger.e(TAG, "initAdmobAds", e);
        }
    }

    private void initFacebook() {
        try {
            String appId = AppsFlyerAgent.getMetaElement(
                    activity,
                    "com.facebook.sdk.ApplicationId");
            // DEBUG only affects initialization if setDebugMode(true) is called before
            // initInstance; the same holds for AppLovin test ads and the Unity test flag.
            if (DEBUG) {
                AdSettings.setDebugBuild(true);
            }
            Logger.d(TAG, "initFacebookAds:" + appId);
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(activity);
            AudienceNetworkAds.initialize(activity);

            AudienceNetworkAds.isInAdsProcess(activity);
        } catch (Exception e) {
            Logger.e(TAG, "initFacebookAds", e);
        }
    }

    private void initAppLovin() {
        // The listener only logs the configuration, and no ready or fill event is reported for
        // AppLovin here.
        AppLovinSdk.getInstance(activity).initializeSdk(new AppLovinSdk.SdkInitializationListener()
        {
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Logger.d(TAG, "appLovin onSdkInitialized: " + configuration);
            }
        });

        if (DEBUG) AppLovinSdk.getInstance(activity).getSettings().setTestAdsEnabled(true);
    }

    private void initUnity() {
        try {
            String appId = AppsFlyerAgent.getMetaElement(
                    activity,
                    "UNITY_APP_ID");
            Logger.d(TAG, "initUnityAds:" + appId);
            // The ready callback marks loading as finished and reports a fill. The finish callback
            // changes adsState only for placements whose id contains "reward" in any case. For
            // example, "RewardedVideo" with COMPLETED sets SUCCEEDED and reports the reward,
            // SKIPPED sets CLOSED and ERROR sets FAILED.
            UnityAds.initialize(activity, appId, new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    Logger.d(TAG, "onUnityAdsReady " + placementId);
                    setAdsLoadFinish();
                    AppsFlyerAgent.getInstance().eventAdFill
                            (1, 2, "unity",
                                    placementId, "SUCCEEDED:");
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    Logger.d(TAG, "onUnityAdsStart " + placementId);
                    AppsFlyerAgent.getInstance().eventAdShow
                            (2, "unity", placementId);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                    Logger.d(TAG, "onUnityAdsFinish " + placementId + "result " + result);
                    if (placementId.toLowerCase().contains("reward")) {
                        if (result == UnityAds.FinishState.COMPLETED) {
                            Logger.d(TAG, " COMPLETED");
                            setAdsState(AdvertisingBox.STATE_SUCCEEDED);
                            AppsFlyerAgent.getInstance().eventAdReward(placementId);
                        } else if (result == UnityAds.FinishState.SKIPPED) {
                            Logger.d(TAG, " SKIPPED");
                            setAdsState(AdvertisingBox.STATE_CLOSED);
                        } else if (result == UnityAds.FinishState.ERROR) {
                            Logger.d(TAG, " ERROR");
                            setAdsState(AdvertisingBox.STATE_FAILED);
                        }
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    Logger.d(TAG, "onUnityAdsError" + message);
                    AppsFlyerAgent.getInstance().eventAdFill
                            (0, 2, "unity",
                                    message, "error:" + error.toString());
                    setAdsState(AdvertisingBox.STATE_FAILED);
                }
            }, DEBUG);
        } catch (Exception e) {
            Logger.e(TAG, "initFacebookAds", e);
        }
    }

    /**
     * Runs on the background thread started by init. The remote "adconfig" string wins; when it is
     * empty or missing, or when there is no remote object, the bundled asset is used. If both are
     * empty, no ads are built and both lists stay empty.
     */
    private void loadAdConfig() {
        String config;
        AVObject avConfig = AppsFlyerAgent.getInstance().getAvConfig();
        if (avConfig != null) {
            // Without "adShowLimit" the default of 300 is kept.
            if (avConfig.get("adShowLimit") != null) {
                // The cast needs the stored value to be an Integer; any other type throws
                // ClassCastException on this thread and the config is not loaded.
                totalShowLimit = (int) avConfig.get("adShowLimit");
            }
            config = (String) avConfig.get("adconfig");
            if (TextUtils.isEmpty(config)) {
                config = readAssetConfig();
            }
        } else {
            config = readAssetConfig();
        }

        if (!TextUtils.isEmpty(config)) {
            final String configJson = config;
            // Handed to the UI thread so the lists are built there, where the readiness checks and
            // show runnables also read them.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initAds(configJson);
                }
            });
        }
        Logger.d(TAG, "initAdConfig: totalShowLimit:" + totalShowLimit);
    }

    /**
     * Firm names are matched case-insensitively, so "AdMob" and "admob" both create an AdMob ad.
     * An unknown firm is skipped without a log entry. Each config's pid, limit and interval go
     * straight to the constructor.
     */
    private void initAds(String json) {
        Logger.d(TAG, "initAds:" + json);
        AdsConfigHelper.init(json);
        InterstitialAd interstitialAd;
        interstitialConfigs = AdsConfigHelper.getInstance().getInterstitialAds();
        rewardConfigs = AdsConfigHelper.getInstance().getRewardAds();
        for (AdConfig config : interstitialConfigs) {
            interstitialAd = null;
            if (config.getFirm().toLowerCase().equals("admob")) {
                interstitialAd = new AmInterstitialAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("facebook")) {
                interstitialAd = new FbInterstitialAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("unity")) {
                interstitialAd = new UnityInterstitialAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("applovin")) {
                interstitialAd = new AppLovinInterstitialAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            }
            if (interstitialAd != null) interstitialAds.add(interstitialAd);
        }

        RewardAd rewardAd;
        for (AdConfig config : rewardConfigs) {
            rewardAd = null;
            if (config.getFirm().toLowerCase().equals("admob")) {
                rewardAd = new AmRewardAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("facebook")) {
                rewardAd = new FbRewardAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("unity")) {
                rewardAd = new UnityRewardAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            } else if (config.getFirm().toLowerCase().equals("applovin")) {
                rewardAd = new AppLovinRewardAd(activity, config.getPid(), config.getLimit(), config.getInterval());
            }
            if (rewardAd != null) rewardAds.add(rewardAd);
        }
    }

    /**
     * Copies the whole "adconfig.json" asset in 1 KB chunks until read returns -1. The bytes are
     * decoded with the platform default charset. A missing or unreadable asset is logged and gives
     * null, which loadAdConfig treats as having no config.
     */
    private String readAssetConfig() {
        try (InputStream in = activity.getAssets().open("adconfig.json")) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes)) > 0) {
                os.write(bytes, 0, len);
            }
            return os.toString();
        } catch (IOException e) {
            Logger.e(TAG, "getAssetConfig", e);
        }
        return null;
    }
}
