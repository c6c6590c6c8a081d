/*
 * Singleton bridge between the host game and the ad and analytics libraries. setContext with an
 * Activity posts a task to the main thread that creates the IronsourceLoader and a hidden white
 * banner container attached to the window's decor view; adAvailable, displayAd and setLevel act on
 * the loader only after that task has run. The event methods fan one call out to GameAnalytics,
 * AppsFlyer, AppLog or Firebase using the stored context, so setContext should come first. The
 * advertising id is fetched on background threads into a static cache that getDeviceGAID and
 * updateGAID share.
 */
package com.brivozo.ad.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.dalnora.sdk.AdLog;
import com.dalnora.sdk.AgeLimitUtils;
import com.dalnora.sdk.ironsource.AdEvent;
import com.dalnora.sdk.ironsource.IronsourceLoader;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GGame {
    /**
     * Holds the last context passed to setContext. The tracking calls, appVersion and
     * getDeviceGAID read it, and it stays null until setContext runs.
     */
    private Context context;
     /**
      * Set only when setContext receives an Activity; adAvailable and displayAd hand it to the
      * loader.
      */
     private Activity currActivity;
    private static GGame gGame;
    /**
     * Created once, on the main thread, by the task that setContext posts. The null checks across
     * the class guard calls made before that task runs.
     */
    private IronsourceLoader ironsourceLoader;
    /**
     * Banner holder that adContainer builds once and hands to the loader; changeSiteVisibility
     * toggles it.
     */
    private FrameLayout bannerLayout;
    /**
     * Cache filled lazily by appVersion(); volatile because callers may come from any thread.
     */
    private volatile String appVersion;
    /**
     * Bound to the main looper, so view and loader work posted from any thread runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static and shared by every caller; -1 means setLevel has not yet run its one-time init.
     */
    private static int level = -1;

    /**
     * Written by the background threads in getDeviceGAID and updateGAID and read on the caller's
     * thread, hence volatile. It stays empty until a lookup succeeds.
     */
    private static  volatile String GAID;

    private GGame() {
    }

    /**
     * Creates the single instance lazily under a lock on the class, so concurrent first calls all
     * get the same object.
     */
    public static GGame getInstance() {
        try {
            synchronized (GGame.class) {
                if (gGame == null) {
                    gGame = new GGame();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return gGame;
    }

    /**
     * The context is stored on every call. The loader, its channel init and the banner container
     * are built only by the first posted task that finds the loader null; later Activities replace
     * only currActivity.
     */
    public void setContext(Context context) {
        this.context = context;
        if(context instanceof Activity){
            this.currActivity = (Activity)context;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(ironsourceLoader == null){
                        ironsourceLoader = new IronsourceLoader((Activity) context);
                        ironsourceLoader.initChannel((Activity) context);
                        // The container is built before setBannerContainer, so the loader receives
                        // a view that is already attached to the window.
                        adContainer((Activity) context, Gravity.BOTTOM);
                        if (bannerLayout != null) {
                            ironsourceLoader.setBannerContainer(bannerLayout);
                        }
                    }
                }
            });
        }

    }

    /**
     * adSite is ignored. Visibility 0 shows the banner and any other value hides it, so 1 gives
     * GONE. Nothing happens if the container has not been built yet.
     */
    public void changeSiteVisibility(String adSite, final int visibility){
        AdLog.e("changeSiteVisibility");
        if(bannerLayout != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bannerLayout.setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
                }
            });

        }

    }


    /**
     * The loader is created only by the task that setContext with an Activity posts. Until it has
     * run, this reports no ad and displayAd does nothing. An empty site reports no ad.
     */
    public boolean adAvailable(String adSite) {
        if(TextUtils.isEmpty(adSite) || ironsourceLoader == null){
            return false;
        }
        boolean available = ironsourceLoader.hasAdAtPosition(currActivity, adSite);
        // Only GameEnd reports its check. The arguments are swapped, so "XP" is the site and
        // "true" or "false" is the type, giving a GameAnalytics event such as "true:XP".
        if("GameEnd".equals(adSite)){
            logEvent("XP",String.valueOf(available));
        }
        return available;
    }

    public  void displayAd(String adSite) {
        if(TextUtils.isEmpty(adSite) || ironsourceLoader == null){
            return;
        }
        // Logs the design event "displayAd:XP" before the show request.
        if("GameEnd".equals(adSite)){
            logEvent("XP","displayAd");
        }
        ironsourceLoader.showAdAtPosition(currActivity, adSite);
    }

    /**
     * Builds the banner holder once: full width, wrapped height, at the given vertical gravity and
     * centred horizontally. It is added straight to the decor view, so it overlays the game, and
     * stays hidden until changeSiteVisibility shows it.
     */
    private void adContainer(Activity context, int gravity){
        if (bannerLayout == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
            bannerLayout = new FrameLayout(context);
            bannerLayout.setLayoutParams(layoutParams);
            bannerLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            ViewGroup parentView  = (ViewGroup) context.getWindow().getDecorView();
            parentView.addView(bannerLayout);
            bannerLayout.setVisibility(View.GONE);
        }

    }


    public void onResume(Activity activity) {
        // Called on host's onResume() method.
        if(ironsourceLoader != null){
            // The loader exists only after setContext's task has run, so this step is skipped
            // before then while the SDK resume calls still go through.
            ironsourceLoader.backGameSendMessage();
        }
        IronSource.onResume(activity);
        AppLog.onResume(activity);

    }

    public void onPause(Activity activity) {
        // Called on host's onPause() method.
        IronSource.onPause(activity);
        AppLog.onPause(activity);


    }

    /**
     * On API 26 and above this uses a one-shot VibrationEffect, where amplitude must be 1 to 255
     * or VibrationEffect.DEFAULT_AMPLITUDE. Older devices vibrate for the duration only and ignore
     * amplitude.
     */
    public static void runShake(Context context, long timeMills, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(timeMills, amplitude));
        } else {
            vibrator.vibrate(timeMills);
        }
    }

    /**
     * Sends a GameAnalytics design event named type:adSite, plus AppsFlyer and AppLog events named
     * type whose only entry maps type to adSite. For example, ("GameEnd", "adClick") gives
     * "adClick:GameEnd" and {adClick: GameEnd}.
     */
    public void logEvent(String adSite,String type) {
        GameAnalytics.addDesignEvent(type +  ":" + adSite);
        Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
        APP_LOG_EVENT_VALUE.put(type, adSite);
        AppsFlyerLib.getInstance().trackEvent(context, type, APP_LOG_EVENT_VALUE);
        AppLog.onEventV3(type, new JSONObject(APP_LOG_EVENT_VALUE));
        AdLog.e("logEvent ->   adSite = " + adSite + " --- type:" + type);
    }

    /**
     * Same as logEvent without AppLog. logDouyinAdEvent uses it and then sends its own richer
     * AppLog payload.
     */
    private void logOwnEvent(String adSite,String type){
        GameAnalytics.addDesignEvent(type +  ":" +adSite);

        Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
        APP_LOG_EVENT_VALUE.put(type, adSite);
        AppsFlyerLib.getInstance().trackEvent(context, type, APP_LOG_EVENT_VALUE);
    }

    /**
     * AppsFlyer receives af_purchase only for successful purchases. AppLog receives a purchase
     * event either way, with is_success set to yes or no and content_num fixed at 1.
     */
    public void logPurchase(String pid, String type,float price,String currency, boolean success){
        if(success){
            Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
            APP_LOG_EVENT_VALUE.put(AFInAppEventParameterName.REVENUE,price);
            APP_LOG_EVENT_VALUE.put(AFInAppEventParameterName.CONTENT_TYPE,type);
            APP_LOG_EVENT_VALUE.put(AFInAppEventParameterName.CONTENT_ID,pid);
            APP_LOG_EVENT_VALUE.put(AFInAppEventParameterName.CURRENCY,currency);
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", APP_LOG_EVENT_VALUE);
        }
        // JSONObject.put rejects NaN and infinite numbers, so such a price lands in the catch and
        // the AppLog event is not sent.
        try {
            JSONObject appLogEventValue = new JSONObject();
            appLogEventValue.put("content_type", type);
            appLogEventValue.put("content_name", type);
            appLogEventValue.put("content_id", pid);
            appLogEventValue.put("content_num", 1);
            appLogEventValue.put("payment_channel", "default"); //支付渠道的名称
            appLogEventValue.put("currency", currency); //货币类型
            appLogEventValue.put("currency_amount", price); //货币金额
            appLogEventValue.put("is_success", success ? "yes" : "no"); //交易是否成功
            appLogEventValue.put("is_test", "no"); //是否测试
            appLogEventValue.put("sever_id", 0);

            AppLog.onEventV3("purchase", appLogEventValue);
            AdLog.e("appLogEventValue : " + appLogEventValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLog.e("AppsFlyer \npid:" + pid+"\ntype:"+type+"\nprice:"+ price+"\ncurrency:"+currency);
    }

    /**
     * This never blocks. The first call returns null and starts a lookup on a new thread, and
     * later calls return the cached id. Each call made before a lookup finishes starts another
     * thread, which ends with its lookup.
     */
    public String getDeviceGAID(){
        if(!TextUtils.isEmpty(GAID)){
            return GAID;
        }
        // Each call gets a fresh single-thread executor. Calling shutdown right after execute lets
        // the queued task finish, and then the thread exits.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(context == null){
                        AdLog.e( "please call setContext！");
                        return;
                    }
                    // If the lookup throws, GAID keeps its old value, so a later call tries again.
                    GAID = AdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
                    AdLog.e("gaid:"+GAID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
        //GAID可能为空，异步获取后下次调用返回
        return GAID;
    }
    public boolean isShowAnitPop(){
        boolean isShowAntiAddiction = AgeLimitUtils.getInstance().isShowAntiAddiction;
        AdLog.e("isShowAnitPop:"+ isShowAntiAddiction);
        return isShowAntiAddiction;
    }

    public String getIpInfo(){
        String ip = AgeLimitUtils.getInstance().ipInfo;
        AdLog.e("getIpInfo:"+ip);
        return ip;
    }

    public void submitAge(int age){
        AdLog.e("submitAge:"+age);
        AgeLimitUtils.getInstance().submit(age);
    }

    /**
     * Answers only two keys. "name" gets a fixed value without any remote lookup, and
     * "mystery_unlock_level" is read from Firebase Remote Config. Any other key, and null or
     * empty, gives an empty string.
     */
    public String abtest_config(String key){
        AdLog.e("abtest_config key:"+key);
        if(TextUtils.isEmpty(key)){
            return "";
        }
        if("name".equals(key)){
            return "bottombanner";
        }
        if("mystery_unlock_level".equals(key)){
            String value =  FirebaseRemoteConfig.getInstance().getString(key);
            AdLog.e("abtest_config value:"+value);
            return value;
        }
        return "";
    }


    /**
     * Reads versionName from the package manager on first use and caches it. It returns null while
     * context is unset, and it retries on each call until a non-empty name is cached.
     */
    public String appVersion(){
        if(TextUtils.isEmpty(appVersion) && context != null){
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    public String getSystemVersion(){
        return "android " + Build.VERSION.RELEASE;
    }


    /**
     * Refreshes the cached id unconditionally, even when one is already cached. It uses only the
     * given context, so it can run before setContext.
     */
    public static void updateGAID(Context context){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GAID = AdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * level starts at -1, so the first call with any value sends "gt_init_info" and starts
     * initLoad once the loader exists. Later calls only update level, unless a negative value was
     * stored, in which case the next call repeats the init.
     */
    public void setLevel(int lev){
        if(level < 0){
            Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
            APP_LOG_EVENT_VALUE.put("lev", lev);
            APP_LOG_EVENT_VALUE.put("role_id", AppLog.getAid());
            douYinLogEvent("gt_init_info", APP_LOG_EVENT_VALUE);
            if (ironsourceLoader != null) {
                ironsourceLoader.initLoad(context);
            }
        }
        level = lev;
        AdLog.e("level = " + level);
    }

    /**
     * For gt_module_conversion, adSite must be an integer string. "0", "1" and "-1" get a module
     * name and any other number gets an empty one. A non-numeric site makes parseInt throw
     * NumberFormatException after logOwnEvent has already sent its events.
     */
    public void logDouyinAdEvent(String adSite, String type){
        if(type.equals("gt_module_conversion")){
            String module_name = "";

            if(adSite.equals("0")){
                module_name = "验证前";
            }else if(adSite.equals("1")){
                module_name = "验证通过";
            }else if(adSite.equals("-1")){
                module_name = "验证失败";
            }

            logOwnEvent(adSite, type);
            Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
            APP_LOG_EVENT_VALUE.put("module_id", Integer.parseInt(adSite));
            APP_LOG_EVENT_VALUE.put("module_name", module_name);
            douYinLogEvent(type, APP_LOG_EVENT_VALUE);
            return;
        }
        logOwnEvent(adSite, type);
        // A site with no map entry leaves adEvent null, and the getter calls below then throw
        // NullPointerException. The level attached is the static value from the latest setLevel.
        AdEvent adEvent = AdEvent.getEventMap().get(adSite);
        Map<String, Object> APP_LOG_EVENT_VALUE = new HashMap<>();
        APP_LOG_EVENT_VALUE.put("lev", level);
        APP_LOG_EVENT_VALUE.put("ad_type", adEvent.getAdType());
        APP_LOG_EVENT_VALUE.put("ad_position_type", adEvent.getAdPositionType());
        APP_LOG_EVENT_VALUE.put("ad_position", adEvent.getAdPosition());
        APP_LOG_EVENT_VALUE.put("rit_scene", adEvent.getRitScene());
        // code_id comes from the interstitial position for GameEnd and from the rewarded-video
        // position for every other site.
        if ("GameEnd".equals(adSite)){
            APP_LOG_EVENT_VALUE.put("code_id", IronsourceLoader.getInterstitialPosition());
        }else {
            APP_LOG_EVENT_VALUE.put("code_id", IronsourceLoader.getRewardedVideoPosition());
        }
        douYinLogEvent(type,APP_LOG_EVENT_VALUE);
    }

    /**
     * Wraps the map in a JSONObject as the AppLog payload; setLevel and logDouyinAdEvent both end
     * here.
     */
    public void douYinLogEvent(String type, Map<String, Object> item) {
        AdLog.e("douYinEvent ->   type = " + type + ", " + item.toString());
        AppLog.onEventV3(type, new JSONObject(item));
    }

    /**
     * item must be a JSON object string, which JsonUtils turns into the event's Bundle. An empty
     * type is dropped, and malformed JSON is caught and printed, so that event is lost.
     */
    public void firebaseLogEvent(String type, String item){
        AdLog.e("firebaseLogEvent ->   type = " + type + ", " + item);
        if(TextUtils.isEmpty(type)){
            return;
        }
        try {
            Bundle params = JsonUtils.jsonToBundle(new JSONObject(item));
            FirebaseAnalytics.getInstance(context).logEvent(type, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same path as firebaseLogEvent, for callers that already hold a Bundle.
     */
    public void firebaseLogEventInter(String type, Bundle params){
        AdLog.e("firebaseLogEventInter ->   type = " + type);
        if(TextUtils.isEmpty(type)){
            return;
        }
        try {
            FirebaseAnalytics.getInstance(context).logEvent(type, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 until setLevel has run.
     */
    public static int getLevel(){
        return level;
    }

    /**
     * Starts the age-limit config request at Application creation, so isShowAnitPop and getIpInfo
     * report whatever AgeLimitUtils holds by the time they are called.
     */
    public void onAppCreate(Application application){
        AgeLimitUtils.getInstance().requestConfig(application);
    }
}
