/*
 * Wraps AppsFlyer tracking in a singleton that initAvCloud and the install-conversion listener
 * also depend on. initInstance creates it once: it reads the AppsFlyer and LeanCloud keys from
 * manifest meta-data, sets the event prefix, starts AppsFlyer with the listener and sends a start
 * event. The listener marks the user organic (0) or non-organic (1), lets the LeanCloud "priority"
 * field override that, sends a channel event and starts the session clock that onPause and
 * onResume report against. The ad event methods send prefixed AppsFlyer events, and ad shows also
 * update the counters in PreferenceUtils that InterstitialAd.isLimited reads.
 */
package com.prirara.ads;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.AVOSCloud;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.prirara.ads.utils.Logger;
import com.prirara.ads.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAgent {
    /**
     * Set once by initInstance; getInstance returns null before that, and the static event methods
     * do nothing while it is null.
     */
    private static AppsFlyerAgent instance = null;
    /**
     * Created on the first logEvent call and reused afterwards.
     */
    private AppEventsLogger appEventsLogger;

    private String appId = null;
    /**
     * Placeholder prefix used only for log tags before init overwrites it with the package name
     * plus "_".
     */
    private static String eventPrefix = "af_";
    /**
     * Application context taken in init; every tracking call and preference lookup uses it.
     */
    private Context context ;
    /**
     * Stays -1 until conversion data arrives, then becomes 0 (organic) or 1 (non-organic),
     * possibly forced by the LeanCloud priority; it stays -1 if af_status is absent and priority
     * is zero, and onPause/onResume report nothing while it is -1.
     */
    private int userFrom = -1;
    /**
     * Start of the current foreground or background stretch in milliseconds, reset when conversion
     * data loads and after each pause or resume report.
     */
    private long sessionStartTime = 0;
    /**
     * LeanCloud "App" object cached by getAvConfig; if the fetch fails it stays null and the next
     * call fetches again.
     */
    private AVObject avConfig = null;

    /**
     * Later calls are ignored even with different arguments; synchronized so two concurrent first
     * callers cannot both create an instance. targetClass ends up as the value of the StarGame
     * event.
     */
    public static synchronized void initInstance(Application application ,String targetClass) throws NoSuchFieldException {
        if(null == instance){
            instance = new AppsFlyerAgent();
            instance.init(application,targetClass);
        }
    }

    public static AppsFlyerAgent getInstance(){
        return instance;
    }

    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {
            if (null != map && !map.isEmpty()) {
                for (String attrName : map.keySet()) {
                    Logger.d(eventPrefix,"attribute: " + attrName + " = " + map.get(attrName));
                    // Only af_status decides the channel; a value other than Organic or
                    // Non-organic leaves userFrom as it was.
                    if(attrName.equals("af_status")){
                        if(map.get(attrName).equals("Organic")){
                            userFrom = 0;

                        }else if (map.get(attrName).equals("Non-organic")){
                            userFrom = 1;
                        }
                    }
                }
            }

            // Also runs for a null or empty map, so the LeanCloud priority can still decide; the
            // channel event then carries whatever value results, for example -1 when neither
            // source decided.
            updateUserFrom(userFrom);
            eventChannel(userFrom,"unknown");
            // Starts the session clock, so the first onPause measures from the moment attribution
            // arrived.
            sessionStartTime = System.currentTimeMillis();
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            Logger.e(eventPrefix,"error onInstallConversionFailure : "+errorMessage);
        }

        // Deep-link attribution data is ignored.
        @Override
        public void onAppOpenAttribution(Map<String, String> map) {

        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Logger.e(eventPrefix,"error onAttributionFailure : "+errorMessage);
        }
    };


    /**
     * eventPrefix must be set before any event goes out because every event name is built from it;
     * for package com.example.game the start event becomes com.example.game_StarGame.
     */
    private void init(Application application ,String targetClass) throws NoSuchFieldException {

        context = application.getApplicationContext();
        appId = getMetaElement(context,"APPSFLYER_APP_ID");
        eventPrefix = context.getPackageName();
        eventPrefix = eventPrefix.replace(" ","");
        eventPrefix = eventPrefix+"_";

        AppsFlyerLib.getInstance().init(appId, conversionListener,context);
        AppsFlyerLib.getInstance().startTracking(application);
        initAvCloud(context);
        eventStartGame(targetClass);
    }


    /**
     * Get judgement info from AndroidManifest.xml.
     * @param context
     *  Context
     * @param name
     *  Information title in AndroidManifest.xml.
     * @return
     *  Information content in AndroidManifest.xml.
     */
    public static String getMetaElement(Context context, String name) throws NoSuchFieldException {
        // Returns null when the key is missing from the meta-data bundle; a NameNotFoundException
        // is logged and rethrown as NoSuchFieldException.
        String str = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            str = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(eventPrefix,"getMetaElement:"+name,e);
            throw new NoSuchFieldException();
        }
        return str;
    }


    /**
     * Reads the LeanCloud id and key from the manifest and initializes the LeanCloud SDK with
     * them; getAvConfig needs this done first.
     */
    private void initAvCloud(Context context) throws NoSuchFieldException {

        String appId = getMetaElement(context, "LEAN_CLOUD_APP_ID");
        String appKey = getMetaElement(context, "LEAN_CLOUD_APP_KEY");

        Logger.d(eventPrefix,"initAVCloud: "+appId);
        AVOSCloud.initialize(context.getApplicationContext(),appId,appKey);

    }

    /**
     * Mirrors an event to the Facebook logger under the unprefixed name, for example ad_show_1.
     */
    private void logEvent(String eventName){

        Logger.d(eventPrefix,"logEvent: "+eventName);
        if(null == appEventsLogger){
            appEventsLogger = AppEventsLogger.newLogger(context);
        }
        appEventsLogger.logEvent(eventName);
    }

    /**
     * A positive priority forces non-organic (1), a negative one forces organic (0), and zero
     * keeps the conversion result; for example priority 5 makes a user non-organic whatever
     * AppsFlyer reported. Any failure, such as a missing object or field, is caught and leaves
     * userFrom unchanged.
     */
    private void updateUserFrom(int from){

        if(instance == null)
            return;

        try {
            AVObject map = getAvConfig();
            // When the object has no priority field, unboxing the null value throws and the catch
            // below leaves userFrom untouched.
            int priority = (Integer) map.get("priority");
            if (priority > 0) {
                instance.userFrom = 1;
            } else if (priority < 0) {
                instance.userFrom = 0;
            }else {
                if(null != AppsFlyerAgent.instance) {
                    instance.userFrom = from;
                }
            }
            Logger.e(eventPrefix,"setUserFrom:"+priority);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the "App" object whose id comes from manifest key LEAN_CLOUD_OBJECT_ID, using the
     * singleton's context, so it needs initInstance to have run. Returns null when the fetch
     * failed.
     */
    public AVObject getAvConfig(){

        if(avConfig == null){
            try {
                String LeanCloudObjectID = getMetaElement(
                        AppsFlyerAgent.instance.context,"LEAN_CLOUD_OBJECT_ID");
                Logger.e(eventPrefix,"try to get AvConfig: "+LeanCloudObjectID);
                AVQuery<AVObject> query = new AVQuery<AVObject>("App");
                avConfig = query.get(LeanCloudObjectID);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Logger.d(eventPrefix,"getAvConfig");
        return avConfig;
    }


    /**
     * Returns -1 before initialization or before attribution has decided.
     */
    public static int getUserFrom(){

        if(instance == null)
            return -1;

        return  instance.userFrom;
    }

    /**
     * Event custom name and label.
     * @param eventName Name of the custom event.
     * @param eventLabel Label of the custom event.
     */
    public static void eventCustomText(String eventName, String eventLabel){
        // Sends a one-entry map keyed by the event name; eventCustomText("level","5") sends
        // <prefix>level with {level: "5"}.
        if (instance != null) {
            Logger.d(eventPrefix,"EventCustomText === " + eventName + "===" + eventLabel);
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(eventName, eventLabel);
            AppsFlyerLib.getInstance().trackEvent(instance.context,eventPrefix + eventName,eventValue);
        }
    }


    public static void eventCustomInteger(String eventName, int eventValue) {

        // Same shape as eventCustomText, with an integer value.
        if (instance != null){

            Logger.d(eventPrefix,"EventCustomInteger === " + eventName + "===" + eventValue);

            Map<String, Object> eventvalue = new HashMap<>();
            eventvalue.put(eventName,eventValue);
            AppsFlyerLib.getInstance().trackEvent(instance.context,eventPrefix + eventName,eventvalue);
        }
    }

    /*
     eventName : event name
     key1 : event of the custom field.
     value1 : value stored under key1.
     */
    public static void eventCustom(String eventName, String key1, float value1, String key2, String value2) {
        if (instance != null) {

            Logger.d(eventPrefix,"EventCustom === " + eventName + "===" + key1 + "[" + value1 + "]"
                    + "===" + key2 + "[" + value2 + "]");

            Map<String, Object> eventValue = new HashMap<>();
            // The key "empty" drops its pair; when both keys are "empty" the event is sent with an
            // empty map.
            if (!key1.equals("empty")) {
                eventValue.put(key1, value1);
            }
            if (!key2.equals("empty")) {
                eventValue.put(key2, value2);
            }
            AppsFlyerLib.getInstance().trackEvent(instance.context,eventPrefix + eventName,eventValue);
        }
    }

    /**
     * All calls share the event name <prefix>user and differ only in the UserInformation value.
     */
    public void eventUserInformation(String eventName){

        Logger.d(eventPrefix,"EventUserInformation = "+eventName);
        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("UserInformation", eventName);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix + "user",eventvalue);
    }

    /**
     * Called from init with its targetClass argument.
     */
    public void eventStartGame(String startTime){

        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("StarGame", startTime);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix + "StarGame",eventvalue);
    }

    /**
     * Called by onResume with the seconds spent away, for example "42s".
     */
    public void eventComeBackGame(String onlineTime){

        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("ComeBackGame", onlineTime);
        Logger.d(eventPrefix,"ComeBackGame === "+onlineTime);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix + "app_resume",eventvalue);
    }

    /**
     * Called by onPause with the seconds spent in the foreground, sent as <prefix>app_leave.
     */
    public void eventOnlineTimeLong(String onlineTime){

        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("OfflineTimeLong", onlineTime);
        Logger.d(eventPrefix,"OfflineTimeLong === "+onlineTime);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix + "app_leave",eventvalue);
    }

    /**
     * The conversion listener passes "unknown" as detail, which is attached only for non-organic
     * users.
     */
    public void eventChannel(int userfrom,String detail){

        Map<String, Object> eventvalue = new HashMap<>();
        eventvalue.put("userfrom", userfrom);
        if(userfrom == 1)//非自然量
            eventvalue.put("about", detail);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix + "af_channel",eventvalue);
    }

    /**
     * Reports a show to AppsFlyer and, as ad_show_<type>, to Facebook, then stores the
     * per-placement count and last-show time that InterstitialAd.isLimited reads, and finally
     * updates the rolling total.
     */
    public void eventAdShow(int type, String platform, String placementId){

        Map<String , Object> value = new HashMap<>();
        value.put("type",type);
        value.put("source",platform);
        value.put("location",placementId);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"ad_show",value);
        logEvent("ad_show"+"_"+type);

        PreferenceUtils.getInstance(context).setAdShowTimes(platform,placementId);
        PreferenceUtils.getInstance(context).setAdShowTime(platform,placementId);

        updateAdShowCount();
    }

    public void eventAdReward(String placementId){

        Map<String , Object> value = new HashMap<>();
        value.put("placementid",placementId);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"video_reward",value);
        logEvent("video_reward");
    }


    /**
     * state 0 marks a failure and appends the message to the source, so admob with "error:3"
     * becomes "admob error:3"; state 1 keeps only the platform name.
     */
    public void eventAdFill(int state, int type, String platform, String placementId, String errorMsg){

        Map<String , Object> value = new HashMap<>();
        value.put("state",state);
        value.put("type", type);
        value.put("source",state == 0?platform+" "+errorMsg:platform);
        value.put("platform_id",placementId);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"ad_fill",value);
    }

    /**
     * Reported to AppsFlyer only, with no Facebook mirror.
     */
    public void eventAdClick(int type, String platform, String placementId){

        Map<String , Object> value = new HashMap<>();
        value.put("type", type);
        value.put("source",platform);
        value.put("location",placementId);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"ad_click",value);
    }

    /**
     * The interstitial wrappers call this right after showing an ad, with type 1.
     */
    public void eventAdRequest(int type,String platform, String placementId){

        Map<String , Object> value = new HashMap<>();
        value.put("type",type);
        value.put("source",platform);
        value.put("platform_id",placementId);
        AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"ad_request",value);
        logEvent("ad_request");
    }

    /*********************game controller*************************/

    public void onDestroy(){
        // Only logs.
        Logger.d(eventPrefix,"onDestroy==="+userFrom);
    }

    /**
     * Seconds come from integer division, so a stretch of 90,500 ms is reported as "90s"; the
     * clock then restarts, so onResume measures the time spent away.
     */
    public void onPause(){
        Logger.d(eventPrefix,"onPause==="+userFrom);
        if(userFrom == -1)
            return;

        eventOnlineTimeLong((System.currentTimeMillis() - sessionStartTime)/1000 + "s");
        sessionStartTime = System.currentTimeMillis();
    }

    public void onResume(){
        Logger.d(eventPrefix,"onResume==="+userFrom);
        if(userFrom == -1)
            return;

        eventComeBackGame((System.currentTimeMillis() - sessionStartTime)/1000 + "s");
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Counts shows in a 24-hour window that opens at the first show, when the stored begin time is
     * 0. The total it keeps is what isLimited compares with AdvertisingBox's total limit.
     */
    private void updateAdShowCount(){

        if(PreferenceUtils.getInstance(context).getBeginTimeOfDay() == 0) {
            PreferenceUtils.getInstance(context).setBeginTimeOfDay();
            PreferenceUtils.getInstance(context).setFirstInstalledDay(true);
        }

        if(System.currentTimeMillis() - PreferenceUtils.getInstance(context).getBeginTimeOfDay() < DateUtils.DAY_IN_MILLIS){

            int curTimes = PreferenceUtils.getInstance(context).getTotalAdShowTimes()+1;
            PreferenceUtils.getInstance(context).setTotalAdShowTimes(curTimes);

            // Milestones fire only in the first window after install, on every tenth show:
            // ad_show_time_10, ad_show_time_20, and so on.
            if(PreferenceUtils.getInstance(context).getFirstInstalledDay() && curTimes%10 == 0){
                Map<String , Object> value = new HashMap<>();
                value.put("times",curTimes);
                AppsFlyerLib.getInstance().trackEvent(context,eventPrefix+"ad_show_time_"+curTimes,value);
                logEvent("ad_show_time_"+curTimes);
                Logger.d(eventPrefix, "ad_show_time_"+curTimes);
            }


        }else{
            // The first show after the window opens the next one.
            PreferenceUtils.getInstance(context).setBeginTimeOfDay();
            PreferenceUtils.getInstance(context).setTotalAdShowTimes(1);
            PreferenceUtils.getInstance(context).setFirstInstalledDay(false);
        }
    }

}
