/* Stand-in for the Audience Network SDK's settings (see AudienceNetworkAds). */
package com.facebook.ads;

public class AdSettings {

    public static void setDebugBuild(boolean debugBuild) {
    }
}
