/*
 * Fetches anti-addiction settings from the backend and reports a player's age to it, through one
 * shared instance. requestConfig starts two background threads: one queries the config endpoint
 * with the package name and version code and sets isShowAntiAddiction, the other queries the
 * IP-profile endpoint and stores its data object as JSON text in ipInfo. Callers read those
 * volatile fields later; they keep their earlier values until the threads finish. submit sends the
 * age with the appId stored by setAppId, so setAppId should come first.
 */
package com.dalnora.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 未成年人年龄限制辅助类，用于向服务器请求配置
 */

public class AgeLimitUtils {

    /**
     * Written by the config thread and read from others, hence volatile; it becomes true only when
     * a reply has code 0 and the popup flag set.
     */
    public volatile boolean isShowAntiAddiction = false;
    private volatile String appId = "";
    public volatile String ipInfo = "";

    /**
     * Creator's static field is created on first call, and JVM class initialization makes that
     * single creation thread-safe.
     */
    public static AgeLimitUtils getInstance() {
        return AgeLimitUtils.Creator.ageLimitUtils;
    }

    /**
     * 设置appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 请求配置，并确定是否需要展示年龄弹窗；同时请求IP信息
     */
    public void requestConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client;
                Request request;
                Response response;
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    // If the lookup fails, packageInfo stays null and the thread returns before
                    // any request, leaving isShowAntiAddiction unchanged.
                    packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if(packageInfo == null)
                    return;
                String configApi = HttpUtils.backend() + "/game_ip_backend/v1/config";
                client = new OkHttpClient();
                // For example, package com.example.game at versionCode 12 appends
                // "?package_name=com.example.game&version=12" to the config path.
                String urlConfig = configApi + "?package_name=" + packageInfo.packageName
                        + "&version=" + packageInfo.versionCode;
                AdLog.e("urlConfig : " + urlConfig);
                request = new Request.Builder().url(urlConfig).build();
                try {
                    response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        AdLog.e("json config str: " + jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A missing or non-numeric code becomes -1, which takes the else branch
                        // and sets the flag to false.
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            isShowAntiAddiction = data.optBoolean("anti_addiction_age_popup_enable", false);
                        } else {
                            isShowAntiAddiction = false;
                        }

                    }
                    // An unsuccessful HTTP status skips parsing entirely, so the flag keeps
                    // whatever value it had before this call.
                    response.close();
                } catch (Exception e) {
                    // Any failure, such as a network error, a non-JSON body or a missing data
                    // object, forces the flag to false.
                    isShowAntiAddiction = false;
                    e.printStackTrace();
                }
                AdLog.e("isShowAntiAddiction value : " + isShowAntiAddiction);
            }
        }).start();

        // Runs independently of the config thread; neither waits for the other, so either field
        // may be updated first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client;
                Request request;
                Response response;
                String urlIp = HttpUtils.backend() + "/game_ip_backend/v1/anti/ip-profile";
                client = new OkHttpClient();
                AdLog.e("urlIp : " + urlIp);
                request = new Request.Builder().url(urlIp).build();
                try {
                    response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    if (response.isSuccessful()) {
                        String ipJsonStr = response.body().string();
                        AdLog.e("json ip str: " + ipJsonStr);
                        JSONObject ipJsonObject = new JSONObject(ipJsonStr);
                        int code = ipJsonObject.optInt("code", -1);
                        if (code == 0) {
                            JSONObject data = ipJsonObject.getJSONObject("data");
                            // Keeps the whole data object serialized, so an empty data object
                            // yields "{}" rather than an empty string.
                            ipInfo = data.toString();
                        } else {
                            ipInfo = "";
                        }

                    }
                    response.close();
                } catch (Exception e) {
                    ipInfo = "";
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 输完年龄后，向服务器提交年龄
     */
    public void submit(final int age) {
        OkHttpClient client;
        Request request;
        Response response;
        String ageLimitApi = HttpUtils.backend() + "/game_ip_backend/v1/anti/ip";
        client = new OkHttpClient();
        // appId is whatever setAppId last stored, so the request carries the game id only if
        // setAppId ran earlier.
        String ageLimitUrl = ageLimitApi + "?age=" +age +"&game_app_id="+appId;
        AdLog.e("ageLimitUrl : " + ageLimitUrl);
        request = new Request.Builder().url(ageLimitUrl).build();
        try {
            // Unlike requestConfig, this blocks the calling thread until the reply arrives, so it
            // must be called off Android's main thread.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if(response.isSuccessful()) {
                String jsonStr = response.body().string();
                AdLog.e("json submit str: " + jsonStr);
            }
            // The reply is only logged and failures are swallowed, so callers cannot tell whether
            // the age was accepted.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class Creator {
        private static final AgeLimitUtils ageLimitUtils = new AgeLimitUtils();
    }
}
