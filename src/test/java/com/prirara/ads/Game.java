/*
 * Builds the cloud App object as JSON text and starts the library as a game would under
 * Robolectric. startApplication clears the static singletons by reflection, sets the manifest
 * meta-data, writes or deletes the cloud object file and calls AppsFlyerAgent.initInstance. start
 * also builds an Activity, mounts the bundled adconfig.json as an asset, calls
 * AdvertisingBox.initInstance and waits until AdsConfigHelper has an instance. onGameThread runs a
 * call on its own thread while idling the main looper. sent and logged search ShadowLog for the
 * tags AppsFlyerLib and AppEventsLogger.
 */
package com.prirara.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.prirara.ads.utils.AdsConfigHelper;
import com.prirara.ads.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the library as a game does (meta-data, the cloud object "App", AppsFlyerAgent from the
 * Application, AdvertisingBox from the Activity) and reads what it sent.
 */
final class Game {
    static final String[] FIRMS = {"admob", "facebook", "applovin", "unity"};

    /** The cloud object "App" with this show limit and ad config. */
    static String app(int adShowLimit, String adconfig) {
        // adconfig is embedded as a double-quoted string, so config and ad use single quotes only;
        // for example, app(300, "") gives {'adShowLimit':300,'adconfig':""}.
        return "{'adShowLimit':" + adShowLimit + ",'adconfig':\"" + adconfig + "\"}";
    }

    static String config(String interstitialAds, String rewardAds) {
        // Callers join several entries with commas; config("", "") gives two empty arrays.
        return "{'interstitialAds':[" + interstitialAds + "],'rewardAds':[" + rewardAds + "]}";
    }

    static String ad(String firm, String pid, int limit, int interval) {
        // For example, ad("admob", "a", 10, 0) gives
        // {'firm':'admob','pid':'a','limit':10,'interval':0}.
        return "{'firm':'" + firm + "','pid':'" + pid + "','limit':" + limit + ",'interval':" + interval + "}";
    }

    /** Starts the Application side; appObject null leaves the cloud without the object. */
    static void startApplication(String appObject, String... metaData) throws Exception {
        // Clearing each static instance makes the next start build fresh singletons, so several
        // starts in one test do not share config or helpers.
        for (Class<?> c : new Class<?>[] {AppsFlyerAgent.class, AdvertisingBox.class,
                PreferenceUtils.class, AdsConfigHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The state is reset so that callbackAds after a start reflects only that start.
        AdvertisingBox.adsState = AdvertisingBox.STATE_READY;
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        for (String key : new String[] {"APPSFLYER_APP_ID", "LEAN_CLOUD_APP_ID", "LEAN_CLOUD_APP_KEY",
                "LEAN_CLOUD_OBJECT_ID", "com.google.android.gms.ads.APPLICATION_ID",
                "com.facebook.sdk.ApplicationId", "UNITY_APP_ID"}) {
            // Every key defaults to "id-" plus the key, so the object id becomes
            // id-LEAN_CLOUD_OBJECT_ID, which appObjectFile uses as the file name.
            meta.putString(key, "id-" + key);
        }
        // Trailing arguments are key and value pairs that override the defaults, as with
        // "UNITY_APP_ID" and "". An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < metaData.length; i += 2) {
            meta.putString(metaData[i], metaData[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        // Deleting first makes a null appObject mean no cloud object at all, rather than the one
        // left by an earlier start.
        appObjectFile().delete();
        if (appObject != null) {
            writeAppObject(appObject);
        }
        AppsFlyerAgent.initInstance(app, "MainActivity");
    }

    private static File appObjectFile() {
        // This is the path the cloud query reads for class App and the default object id, under
        // files/cloud.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud/App/id-LEAN_CLOUD_OBJECT_ID.json");
    }

    static void writeAppObject(String appObject) throws Exception {
        appObjectFile().getParentFile().mkdirs();
        Files.write(appObjectFile().toPath(), appObject.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts both sides with the bundled assets and waits until the ads are built and loaded. */
    static Activity start(String appObject, String... metaData) throws Exception {
        startApplication(appObject, metaData);
        // setup takes the Activity through create, start and resume before the ads are
        // initialised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundled adconfig.json is zipped under assets/ and added as an asset path, so the
        // Activity can open it. It is read from a path relative to the working directory, so the
        // tests need the module directory as the working directory.
        File assets = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(assets))) {
            zip.putNextEntry(new ZipEntry("assets/adconfig.json"));
            zip.write(Files.readAllBytes(Paths.get("src/main/assets/adconfig.json")));
        }
        activity.getAssets().addAssetPath(assets.getPath());
        AdvertisingBox.initInstance(activity);
        // The wait polls up to 1000 times with 5 ms sleeps, idling between them so that posted
        // work can run. After the last try it goes on without failing, and later assertions then
        // fail instead.
        for (int i = 0; i < 1000 && AdsConfigHelper.getInstance() == null; i++) {
            idle();
            Thread.sleep(5);
        }
        // A last idle runs the load callbacks posted after the config appeared.
        idle();
        return activity;
    }

    /** Calls the library from the game's own thread while the main looper runs. */
    static <T> T onGameThread(Callable<T> call) throws Exception {
        // The call runs off the test thread because only the test thread can idle the Robolectric
        // main looper; a call that waits for main-looper work finishes because the loop keeps
        // idling. task.get rethrows a failure of the call wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            idle();
            Thread.sleep(1);
        }
        return task.get();
    }

    static void idle() {
        // Runs every task due by the current clock without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the main-looper clock and runs the tasks that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void runOneTask() {
        // Runs only the next task, so tests can observe a state between two posted steps.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Whether AppsFlyer was sent this event, named without the package prefix, with these values. */
    static boolean sent(String event) {
        // The check matches the end of the message after an underscore, so the event name and all
        // its printed values must match exactly.
        return ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(log -> log.msg.endsWith("_" + event));
    }

    static boolean logged(String event) {
        // Unlike sent, this compares the whole message, which is the bare event name.
        return ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.equals(event));
    }
}
