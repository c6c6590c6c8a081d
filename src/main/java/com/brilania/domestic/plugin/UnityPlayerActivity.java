/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, focus, memory,
 * configuration and key events to it. onCreate also starts a background POST built from the params
 * map and sets up GameAnalytics from channel data. It then logs deep-link parts, requests missing
 * storage and phone permissions, and logs the Firebase messaging token and the Remote Config fetch
 * result. onStart and onStop reach UnityPlayer by reflection through runMethod, while onPause and
 * onResume also notify GGame. The back key opens a confirmation dialog before the default back
 * handling runs.
 */
package com.brilania.domestic.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.AdLog;
import com.dalnora.sdk.HttpUtils;
import com.dalnora.sdk.bean.BaseChannelHelper;
import com.dalnora.sdk.bean.ChannelInfo;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
    /**
     * Filled by the background runnable just before it is passed to HttpUtils.sendPostMessage.
     */
    public Map<String, String> params = new HashMap<>();
    /**
     * Created as a field while the activity is built on the main thread, so it binds to the main
     * looper and handleMessage runs there; the runnable uses it to hand a message back from its
     * worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();
            String value = b.getString("value");
            Log.d("mylog", "请求结果-->" + value);
        }
    };
    /**
     * Runs on the thread started in onCreate, since network calls on the main thread are not
     * allowed. A reply whose text contains the substring "true" leads to onDestroy, which quits
     * the Unity player; either way a fixed message is then posted to the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            params.put("app_id", "YOUR_APP_ID");
            params.put("package", "cacacat.wobble.man.upstairs");
            String result = HttpUtils.sendPostMessage(params, "utf-8");
            Log.d("CACACATresult->", result);
            if (result.contains("true")) {
                onDestroy();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", "请求结果");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // Started before the view is set, so the request runs alongside Unity startup.
        new Thread(runnable).start();
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        GGame.getInstance().setContext(this);

        // Gameanalytics
        BaseChannelHelper helper = new BaseChannelHelper(this);
        ChannelInfo gameAnalyticsChannelInfo = helper.getChannelByType("gameanalytics");
        // A missing gameanalytics channel skips this block entirely; if the channel is present but
        // its key or secret is empty, only the log line below runs.
        if (gameAnalyticsChannelInfo != null) {
            String gameKey = gameAnalyticsChannelInfo.getAppId();
            String secretKey = gameAnalyticsChannelInfo.getAppkey();

            if (!TextUtils.isEmpty(gameKey) && !TextUtils.isEmpty(secretKey)) {
                GameAnalytics.setEnabledVerboseLog(true);
                GameAnalytics.setEnabledInfoLog(true);

                // The build version is configured before initializeWithGameKey, and the
                // StartGame:Open design event is sent only after initialization.
                String appVer = getAppVersionName(this);
                GameAnalytics.configureBuild(appVer);
                GameAnalytics.initializeWithGameKey(this, gameKey, secretKey);
                GameAnalytics.addDesignEventWithEventId("StartGame:Open");
            }

            AdLog.e("GameAnalytics \n Game Key = " + gameAnalyticsChannelInfo.getAppId() + "\n Secret Key = ***");
        }

        // appsflyer
        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        // The launching intent's data URI is only logged, down to its goodsId query parameter;
        // nothing else reads it here.
        Uri uri = getIntent().getData();
        if (uri != null){
            Log.e("[CATSDK]T", "url: " + uri);
            Log.e("[CATSDK]T", "scheme: " + uri.getScheme());
            Log.e("[CATSDK]T", "host: " + uri.getHost());
            Log.e("[CATSDK]T", "host: " + uri.getPort());
            Log.e("[CATSDK]T", "path: " + uri.getPath());
            Log.e("[CATSDK]T", "query: " + uri.getQuery());
            Log.e("[CATSDK]T", "goodsId: " + uri.getQueryParameter("goodsId"));
        }

        checkPermission();

        // A failed token task returns silently; on success the token is written to AdLog.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()){
                    return;
                }

                AdLog.e("token:" + task.getResult());
            }
        });

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 60-second minimum interval, a fetchAndActivate within 60 seconds of the last
        // fetch serves cached values instead of contacting the server.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(settings);

        // Until a fetched value is activated, mystery_unlock_level reads as the string default
        // "30".
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("mystery_unlock_level", "30");
        firebaseRemoteConfig.setDefaultsAsync(defaults);

        AdLog.e("Config params updated start ");

        // Passing the activity scopes the listener so it is removed when the activity stops. A
        // true result means newly fetched values were activated; false means the active config was
        // already current.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()){
                    boolean update = task.getResult();
                    AdLog.e("Config params updated: " + update);
                } else {
                    AdLog.e("Config params updated: " + "Fetch failed");
                }
            }
        });
    }

    /**
     * Runs only from API 23, when runtime grants exist. Only permissions not yet granted are
     * collected, so when all three are held no dialog appears; request code 1232 identifies this
     * request in the result callback.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perms = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (perms.size() > 0) {
                String[] permissions = new String[perms.size()];
                perms.toArray(permissions);
                ActivityCompat.requestPermissions(this, permissions, 1232);
            }
        }
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws; otherwise returns the manifest's
     * versionName as is, without a null check.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "1.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override protected void onNewIntent (Intent intent)
    {
        // Keep the latest intent so later getIntent() calls see it
        setIntent(intent);
    }

    @Override protected void onDestroy ()
    {
        handler.removeCallbacks(runnable);
        // The Unity player quits before super.onDestroy, while the activity is still alive.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        GGame.getInstance().onPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        GGame.getInstance().onResume(this);
    }

    @Override protected void onStart()
    {
        super.onStart();
        // The UnityPlayer methods named "start" and "stop" are reached by name through runMethod
        // rather than by a direct call.
        runMethod("start");
    }

    @Override protected void onStop()
    {
        super.onStop();
        runMethod("stop");
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded as low memory; every other trim level is
        // ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events, which carry repeated keys or a character string, go
        // straight to Unity; all others take normal dispatch to the focused player view.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Shows an exit confirmation instead of leaving at once. Texts are looked up by name at
        // runtime, so the lh_exit, lh_exit_message, lh_ok and lh_cancel strings must exist in the
        // package; the icon is set only when it loads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Drawable d = getBitmap(this);
        if (d != null) builder.setIcon(d);
        builder.setTitle(getResources().getIdentifier("lh_exit", "string", getPackageName()));
        builder.setMessage(getResources().getIdentifier("lh_exit_message", "string", getPackageName()));
        builder.setPositiveButton(getResources().getIdentifier("lh_ok", "string", getPackageName()), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Only OK runs the default back handling; Cancel has no listener, so it just
                // dismisses the dialog.
                UnityPlayerActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(getResources().getIdentifier("lh_cancel", "string", getPackageName()), null);
        builder.show();
    }

    /**
     * Returns the app's icon as a Drawable, or null when the package can't be found, which
     * onBackPressed treats as no icon.
     */
    public Drawable getBitmap(Context context)
    {
        ApplicationInfo appInfo;
        PackageManager packMan;
        try
        {
            packMan = context.getApplicationContext().getPackageManager();
            appInfo = packMan.getApplicationInfo(context.getPackageName(), 0);
            return packMan.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    /**
     * From API 26 the amplitude shapes a one-shot effect, where it must be 1 to 255 or the
     * default-amplitude constant and the duration must be positive; older devices vibrate for the
     * duration and ignore amplitude. The VIBRATE permission is required.
     */
    public void Shake(long duration, int amplitude) {
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else{
            vibrator.vibrate(duration);
        }
    }

    /**
     * Looks up a public no-argument method of that name on UnityPlayer and invokes it on
     * mUnityPlayer. If the method is absent or throws, the exception is printed and the caller
     * carries on, so onStart and onStop still complete.
     */
    public void runMethod(String methodName) {
        try {
            Class classType = Class.forName("com.unity3d.player.UnityPlayer");
            Method mainMethod = classType.getMethod(methodName);
            mainMethod.invoke(mUnityPlayer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
