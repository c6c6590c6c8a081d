package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog (the douyin analytics SDK); its servers can't be reached here.
 * It logs what the app hands it under the tag "AppLog". The app id is the one given to init, and
 * the device id is made at init.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static String aid;
    private static String did;

    public static void init(Context context, InitConfig config) {
        aid = config.aid;
        did = UUID.randomUUID().toString();
        Log.i(TAG, "init " + config);
    }

    public static String getAid() {
        return aid;
    }

    public static String getDid() {
        return did;
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
