/*
 * Tests AdvertisingBox under Robolectric through Game. Each test starts the library with a cloud
 * App object built from app, config and ad. It then checks readiness from a game thread, the
 * states that callbackAds reports, and the AppsFlyer and Facebook logger events read back from the
 * log. The tests cover config loading, load finish, showing and rewarding for each network, load
 * failures, the per-id limit and interval, the cloud total limit with its 24-hour window, event
 * reporting, lifecycle and debug test ads.
 */
package com.prirara.ads;

import static com.prirara.ads.Game.ad;
import static com.prirara.ads.Game.app;
import static com.prirara.ads.Game.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.prirara.ads.utils.PreferenceUtils;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingBoxTest {

    @After
    public void leaveDebugMode() {
        // Debug mode is static, so it is cleared after every test; otherwise
        // debugModeAsksForAudienceNetworkTestAds would carry test ads into the tests after it.
        AdvertisingBox.setDebugMode(false);
    }

    /** Shows the first ready interstitial as the game does; returns whether one was ready. */
    private static boolean showInterstitial() throws Exception {
        // Readiness is read before the show and returned, because after a show with limit 1 the ad
        // is no longer ready; idleFor(300) then lets the show callbacks posted to the main looper
        // run.
        boolean ready = Game.onGameThread(AdvertisingBox::isInterstitialAdsReady);
        AdvertisingBox.showInterstitialAds(1);
        Game.idleFor(300);
        return ready;
    }

    @Test
    public void withoutCloudObjectTheBundledConfigIsLoaded() throws Exception {
        // A null object means no cloud config, so both kinds of ad must come from the bundled
        // adconfig.json asset.
        Game.start(null);
        assertTrue(UnityAds.isInitialized());
        assertTrue(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        assertTrue(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
    }

    @Test
    public void cloudConfigReplacesTheBundledOneUnlessEmpty() throws Exception {
        // The cloud config has interstitials but no rewarded ads, and the reward check fails, so
        // the bundled config was replaced and not merged.
        Game.start(app(300, config(ad("mopub", "m", 10, 0) + "," + ad("admob", "a", 10, 0), "")));
        assertTrue(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        assertFalse(Game.onGameThread(AdvertisingBox::isRewardAdsReady));

        // An empty adconfig string falls back to the bundled config, so the rewarded ad is ready
        // again.
        Game.start(app(300, ""));
        assertTrue(Game.onGameThread(AdvertisingBox::isRewardAdsReady));

        // A string that is not JSON falls back to nothing, and no rewarded ad is ready.
        Game.start(app(300, "not json"));
        assertFalse(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
    }

    @Test
    public void adsLoadFinishOnceAnInterstitialLoadsOrAUnityPlacementIsReady() throws Exception {
        Game.start(app(300, config(ad("unity", "video", 10, 0), "")));
        // Right after start only the Unity placement is configured and load finish is still false;
        // it turns true only after readiness was asked and the looper ran again.
        assertFalse(AdvertisingBox.isAdsLoadFinish());
        assertTrue(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        Game.idle();
        assertTrue(AdvertisingBox.isAdsLoadFinish());

        Game.start(app(300, config(ad("facebook", "f", 10, 0), "")));
        // With an Audience Network interstitial, the loads that start already idled are enough for
        // load finish.
        assertTrue(AdvertisingBox.isAdsLoadFinish());
    }

    @Test
    public void invalidatedAudienceNetworkAdIsLoadedAgain() throws Exception {
        Game.start(app(300, config(ad("facebook", "f", 10, 0), "")));
        // Advancing the clock 61 minutes makes the loaded ad count as not ready; the next idle
        // runs the reload, and the ad is ready again.
        Game.idleFor(61 * 60 * 1000);
        assertFalse(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        Game.idle();
        assertTrue(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
    }

    @Test
    public void rewardedAdOfEachNetworkIsShownAndRewarded() throws Exception {
        for (String firm : Game.FIRMS) {
            // Each pass uses a reward-only config whose pid is the network name plus "_reward", so
            // the event checked below names its own network.
            Game.start(app(300, config("", ad(firm, firm + "_reward", 10, 0))));
            assertTrue(firm, Game.onGameThread(AdvertisingBox::isRewardAdsReady));
            Game.idle();
            AdvertisingBox.showRewardAds(1);
            // The show is only posted at this point, so the state is still READY; one main-looper
            // task makes it START, and idling to the end makes it SUCCEEDED.
            assertEquals(firm, AdvertisingBox.STATE_READY, AdvertisingBox.callbackAds());
            Game.runOneTask();
            assertEquals(firm, AdvertisingBox.STATE_START, AdvertisingBox.callbackAds());
            Game.idle();
            assertEquals(firm, AdvertisingBox.STATE_SUCCEEDED, AdvertisingBox.callbackAds());
            assertTrue(firm, Game.sent("video_reward {placementid=" + firm + "_reward}"));
        }
    }

    @Test
    public void onlyTheFirstReadyRewardedAdIsShown() throws Exception {
        // The admob entry has an empty pid, so it fails to load; applovin is then the first ready
        // entry in list order and is the only one shown, while unity, which comes later, is
        // skipped.
        Game.start(app(300, config("", ad("admob", "", 10, 0) + "," + ad("applovin", "b", 10, 0)
                + "," + ad("unity", "c", 10, 0))));
        AdvertisingBox.showRewardAds(1);
        Game.idleFor(300);
        assertTrue(Game.sent("ad_show {location=b, source=applovin, type=2}"));
        assertFalse(Game.sent("ad_show {location=c, source=unity, type=2}"));
    }

    @Test
    public void failedRewardedLoadsReportFailedOrError() throws Exception {
        String[] firms = {"admob", "applovin", "facebook"};
        // The states are matched by index: empty ids give FAILED for admob and applovin and ERROR
        // for facebook.
        int[] states = {AdvertisingBox.STATE_FAILED, AdvertisingBox.STATE_FAILED, AdvertisingBox.STATE_ERROR};
        for (int i = 0; i < firms.length; i++) {
            Game.start(app(300, config("", ad(firms[i], "", 10, 0))));
            assertEquals(firms[i], states[i], AdvertisingBox.callbackAds());
        }
        // The admob failure is reported with the error code appended to the source, here error:1.
        assertTrue(Game.sent("ad_fill {platform_id=, source=admob error:1, state=0, type=2}"));

        // The trailing pair overrides the UNITY_APP_ID meta-data with an empty value, which leaves
        // the Unity rewarded ad failed and not ready.
        Game.start(app(300, config("", ad("unity", "unity_reward", 10, 0))), "UNITY_APP_ID", "");
        assertEquals(AdvertisingBox.STATE_FAILED, AdvertisingBox.callbackAds());
        assertFalse(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
    }

    @Test
    public void interstitialOfEachNetworkIsShown() throws Exception {
        for (String firm : Game.FIRMS) {
            Game.start(app(300, config(ad(firm, firm + "_inter", 10, 0), "")));
            assertTrue(firm, showInterstitial());
            // The expected event type is 2 for Unity interstitials and 1 for the other networks.
            int type = firm.equals("unity") ? 2 : 1;
            assertTrue(firm, Game.sent("ad_show {location=" + firm + "_inter, source=" + firm + ", type=" + type + "}"));
        }
        // A shown AppLovin ad is not ready again until the next one arrives.
        Game.start(app(300, config(ad("applovin", "l", 10, 0), "")));
        AdvertisingBox.showInterstitialAds(1);
        Game.runOneTask();
        assertFalse(AdvertisingBox.isInterstitialAdsReady());
        Game.idle();
        assertTrue(AdvertisingBox.isInterstitialAdsReady());
    }

    @Test
    public void failedAppLovinInterstitialLoadIsRequestedAgain() throws Exception {
        // The empty zone id makes the AppLovin load fail; after idling, two failure events mean
        // the load was requested once more.
        Game.start(app(300, config(ad("applovin", "", 10, 0), "")));
        assertFalse(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        Game.idle();
        assertEquals(2, ShadowLog.getLogsForTag("AppsFlyerLib").stream()
                .filter(log -> log.msg.contains("source=appLovin error:")).count());
    }

    @Test
    public void perIdLimitStopsTheShowsOfEachNetwork() throws Exception {
        for (String firm : Game.FIRMS) {
            // With limit 1 on the id, one show uses up the id on every network.
            Game.start(app(300, config(ad(firm, firm + "_limited", 1, 0), "")));
            assertTrue(firm, showInterstitial());
            assertFalse(firm, Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
        }
    }

    @Test
    public void minimumIntervalStopsTheNextShow() throws Exception {
        // An interval of 60000 ms is still running 300 ms after the show, so the same id is not
        // ready.
        Game.start(app(300, config("", ad("admob", "a", 10, 60000))));
        assertTrue(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
        AdvertisingBox.showRewardAds(1);
        Game.idleFor(300);
        assertFalse(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
    }

    @Test
    public void totalLimitComesFromTheCloud() throws Exception {
        // A cloud adShowLimit of 1 stops all ads after a single show, even though the id's own
        // limit of 10 is not reached.
        Game.start(app(1, config(ad("admob", "a", 10, 0), "")));
        assertTrue(showInterstitial());
        assertFalse(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));

        // Without adShowLimit the default applies and the ads are still built.
        Game.start("{'adconfig':\"" + config(ad("admob", "a", 10, 0), "") + "\"}");
        assertTrue(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
    }

    @Test
    public void totalLimitCountsTheShowsOfANew24HourWindow() throws Exception {
        Activity activity = Game.start(app(2, config(ad("admob", "a", 10, 0), "")));
        // The test writes directly to the same preference file and key as PreferenceUtils, 25
        // hours back, so the first show starts a new window. It uses commit so the value is stored
        // before the next read. With a total limit of 2, the third check fails.
        activity.getSharedPreferences("ads_show_limits", Context.MODE_PRIVATE).edit()
                .putLong("begin_time_of_day", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertTrue(showInterstitial());
        assertTrue(showInterstitial());
        assertFalse(Game.onGameThread(AdvertisingBox::isInterstitialAdsReady));
    }

    @Test
    public void everyTenthShowOfTheFirstDayIsSent() throws Exception {
        Activity activity = Game.start(app(300, config(ad("admob", "a", 10, 0), "")));
        // The stored total is set to 9, so the next show is the tenth and must send
        // ad_show_time_10 with times=10 to both AppsFlyer and the Facebook logger.
        PreferenceUtils.getInstance(activity).setTotalAdShowTimes(9);
        assertTrue(showInterstitial());
        assertTrue(Game.sent("ad_show_time_10 {times=10}"));
        assertTrue(Game.logged("ad_show_time_10"));
    }

    @Test
    public void adEventsReachAppsFlyerAndTheFacebookLogger() throws Exception {
        Game.start(app(300, config("", ad("admob", "a", 10, 0))));
        AdvertisingBox.showRewardAds(1);
        Game.idleFor(300);
        // The click is reported directly with type 2, the rewarded type used by the show above.
        AppsFlyerAgent.getInstance().eventAdClick(2, "admob", "a");
        assertTrue(Game.sent("ad_fill {platform_id=a, source=admob, state=1, type=2}"));
        assertTrue(Game.sent("ad_request {platform_id=a, source=admob, type=2}"));
        assertTrue(Game.sent("ad_show {location=a, source=admob, type=2}"));
        assertTrue(Game.sent("video_reward {placementid=a}"));
        assertTrue(Game.sent("ad_click {location=a, source=admob, type=2}"));
        // The Facebook logger names the show event with its type appended, here ad_show_2 for a
        // rewarded ad.
        assertTrue(Game.logged("ad_request") && Game.logged("ad_show_2") && Game.logged("video_reward"));
    }

    @Test
    public void lifecycleReachesTheRewardedAds() throws Exception {
        Activity activity = Game.start(app(300, config("", ad("facebook", "f", 10, 0))));
        // Pause and resume must leave the loaded rewarded ad ready, while destroy must leave it
        // not ready.
        AdvertisingBox.getInstance().onPause(activity);
        AdvertisingBox.getInstance().onResume(activity);
        assertTrue(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
        AdvertisingBox.showRewardAds(1);
        Game.idleFor(300);
        AdvertisingBox.getInstance().onDestroy(activity);
        assertFalse(Game.onGameThread(AdvertisingBox::isRewardAdsReady));
        // The clock is advanced so that tasks still posted after destroy run before the test ends.
        Game.idleFor(2000);
    }

    @Test
    public void debugModeAsksForAudienceNetworkTestAds() throws Exception {
        AdvertisingBox.setDebugMode(true);
        // Both facebook entries are used, one as an interstitial and one as a rewarded ad, to
        // check the two test ad types.
        Game.start(app(300, config(ad("facebook", "fi", 10, 0), ad("facebook", "fr", 10, 0))));
        // In debug mode the reported platform id is a test ad type, then '#', then the configured
        // pid.
        assertTrue(Game.sent("ad_fill {platform_id=VID_HD_16_9_46S_APP_INSTALL#fi, source=facebook, state=1, type=1}"));
        assertTrue(Game.sent("ad_fill {platform_id=VID_HD_16_9_15S_LINK#fr, source=facebook, state=1, type=2}"));
    }
}
