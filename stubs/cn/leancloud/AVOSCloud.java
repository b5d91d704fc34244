/*
 * Stand-in for LeanCloud storage, a server that can't be had here: each object of a class
 * is a JSON file in the app's files, files/cloud/<className>/<objectId>.json.
 */
package cn.leancloud;

import android.content.Context;

import java.io.File;

public class AVOSCloud {

    static File root;

    public static void initialize(Context context, String appId, String appKey) {
        root = new File(context.getFilesDir(), "cloud");
    }
}
