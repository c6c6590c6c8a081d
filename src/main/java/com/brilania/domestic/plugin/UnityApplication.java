/*
 * Starts the app-wide SDKs once per process, before any activity runs: Facebook, AppsFlyer and
 * ByteDance AppLog, then GGame, then a notification channel on Android 8.0 and later. AppsFlyer
 * and AppLog get their IDs from BaseChannelHelper, looked up by channel type. The appsflyer and
 * douyin channel entries must exist, because their ChannelInfo is used without a null check.
 * attachBaseContext installs MultiDex before any of this runs.
 */
package com.brilania.domestic.plugin;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.AdLog;
import com.dalnora.sdk.AgeLimitUtils;
import com.dalnora.sdk.bean.BaseChannelHelper;
import com.dalnora.sdk.bean.ChannelInfo;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

public class UnityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(this);

        // Set between sdkInitialize and activateApp, so the data-processing option is already in
        // place when app activation is logged.
        FacebookSdk.setDataProcessingOptions(new String[] {"LDU"}, 1, 1000);

        AppEventsLogger.activateApp(this);
        AdLog.setEnabledLog(false);

        BaseChannelHelper helper = new BaseChannelHelper(this);
        ChannelInfo appsflyerChannelInfo = helper.getChannelByType("appsflyer");

        // Of the four callbacks only the two attribution ones write to AdLog; conversion data
        // success and failure are ignored.
        AppsFlyerLib.getInstance().init(appsflyerChannelInfo.getAppId(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }

            @Override
            public void onConversionDataFail(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                AdLog.e("AppsFlyer -- onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                AdLog.e("AppsFlyer -- onInstallConversionDataLoaded：" + s);
            }
        }, getApplicationContext());

        // Tracking starts only after init has received the appsflyer app ID read above.
        AppsFlyerLib.getInstance().startTracking(this);
        AdLog.e("Appsflyer dev key = *** ----- sender id = " + appsflyerChannelInfo.getAppkey());

        // 初始化douyin
        ChannelInfo douyinChannelInfo = new BaseChannelHelper(this).getChannelByType("douyin");

        AdLog.e("call dou yin initChannel！");

        String appID = douyinChannelInfo.getAppId();
        // The same douyin app ID feeds both the age-limit helper and the AppLog config, which
        // names "Google Play" as its channel.
        AgeLimitUtils.getInstance().setAppId(appID);

        String appName = douyinChannelInfo.getAppName();
        InitConfig config = new InitConfig(appID, "Google Play");
        config.setAppName(appName);
        config.setUriConfig(1);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        config.setAbEnable(true);
        AppLog.setUserUniqueID(AppLog.getDid());
        AppLog.init(this, config);

        GGame.getInstance().onAppCreate(this);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset the importance the user may have changed, so this can run on every start.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("notification_channel_id","firebase",NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("firebaseNotification");

            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed here rather than in onCreate because attachBaseContext runs first, before classes
        // from secondary dex files are needed.
        MultiDex.install(this);
    }

}
