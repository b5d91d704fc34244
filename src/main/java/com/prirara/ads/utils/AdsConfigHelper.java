package com.prirara.ads.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the ad config JSON: {"interstitialAds": [entry, ...], "rewardAds": [entry, ...]}, each
 * entry {"firm", "pid", "limit", "interval"}. The list order is the show priority.
 */
public class AdsConfigHelper {
    private static final String TAG = "AdsConfigHelper";

    private static AdsConfigHelper instance;

    private List<AdConfig> interstitialAds = new ArrayList<>();
    private List<AdConfig> rewardAds = new ArrayList<>();

    /**
     * A config that fails to parse leaves both lists empty, so the instance is never null after
     * this call.
     */
    public static void init(String json) {
        // Built fresh on every call, so a second init replaces the earlier lists rather than
        // adding to them.
        AdsConfigHelper helper = new AdsConfigHelper();
        try {
            JSONObject config = new JSONObject(json);
            parse(config.optJSONArray("interstitialAds"), helper.interstitialAds);
            parse(config.optJSONArray("rewardAds"), helper.rewardAds);
        } catch (JSONException e) {
            Logger.e(TAG, "init", e);
            // A fresh helper drops entries parsed before the failure, so one bad entry leaves both
            // lists empty rather than partly filled.
            helper = new AdsConfigHelper();
        }
        // Assigned only once parsing ends; until the first init, getInstance returns null.
        instance = helper;
    }

    public static AdsConfigHelper getInstance() {
        return instance;
    }

    private static void parse(JSONArray entries, List<AdConfig> configs) throws JSONException {
        // A missing array (optJSONArray gives null) adds nothing; a missing key inside an entry
        // throws.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            configs.add(new AdConfig(entry.getString("firm"), entry.getString("pid"),
                    entry.getInt("limit"), entry.getInt("interval")));
        }
    }

    public List<AdConfig> getInterstitialAds() {
        return interstitialAds;
    }

    public List<AdConfig> getRewardAds() {
        return rewardAds;
    }
}
