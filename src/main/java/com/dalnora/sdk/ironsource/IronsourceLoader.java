/*
 * Connects game ad positions to the IronSource SDK for interstitial, rewarded video and banner
 * ads, and reports each lifecycle step through BaseLoader's log methods and GGame's douYinLogEvent
 * and firebaseLogEventInter. initChannel must run first with an Activity: it registers the
 * interstitial and rewarded listeners, initializes the SDK and preloads an interstitial. Callers
 * ask hasAdAtPosition, then showAdAtPosition. A position without a ready ad is queued in
 * pendingPlaces, and a main-looper message rechecks it every two seconds until the ad is ready or
 * the position's count runs out. Show calls store the position in static fields that later SDK
 * callbacks read to label their events, and banners start with setBannerContainer.
 */
package com.dalnora.sdk.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.AdLog;
import com.dalnora.sdk.BaseLoader;
import com.dalnora.sdk.bean.ChannelInfo;
import com.dalnora.sdk.bean.PlaceInfo;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 广告平台
public class IronsourceLoader extends BaseLoader implements InterstitialListener, RewardedVideoListener, BannerListener {

    /**
     * The message code of the queued availability check, which handleMessage acts on and ignores
     * otherwise. Every send of it is guarded by hasMessages, so at most one such message waits in
     * the queue at a time.
     */
    private static final int AD_AVAILABLE_SITE = 0x12;

    /**
     * Static main-looper handler for banner loads and banner view changes. Because it is static,
     * every instance shares it, so the removeCallbacksAndMessages(null) call in onDestroy also
     * drops banner work posted by any other instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Position table copied from the inherited placeInfos() in the constructor. hasAdAtPosition,
     * showAdAtPosition and adType scan it in order and act on the first entry whose position
     * matches.
     */
    private volatile List<PlaceInfo> placeInfos = new ArrayList<>();
    /**
     * Positions waiting for an ad, keyed by position with one PlaceBean each. It is a
     * ConcurrentHashMap, so handleMessage can remove entries while iterating the key set without a
     * ConcurrentModificationException, and hasAdAtPosition may add entries from another thread.
     */
    private final ConcurrentHashMap<String, PlaceBean> pendingPlaces = new ConcurrentHashMap<>();

    private GGame gGame = GGame.getInstance();

    /**
     * Instance handler on the main looper that runs the availability check, the show requests and
     * the loadNextInterstitial tasks. They all execute one at a time on the UI thread, so this
     * code never runs two of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == AD_AVAILABLE_SITE) {
                if (!pendingPlaces.isEmpty()) {
                    // Worked timeline: an entry added with count 5 is checked at about 2, 4, 6, 8
                    // and 10 seconds and, if no ad arrives, its count falls to 0. The check at
                    // about 12 seconds then reports the timeout and removes the entry.
                    for (String key : pendingPlaces.keySet()) {
                        PlaceBean bean = pendingPlaces.get(key);
                        if (bean != null) {
                            // A count of 0 means every retry has been used, so the position is
                            // reported through logAdError and stops being tracked.
                            if (bean.getCount() == 0) {
                                // 广告超时
                                logAdError(bean.getPosition());
                                pendingPlaces.remove(key);
                            } else {
                                // The ready test matches the entry's own type, so a ready ad of
                                // the other type does not satisfy it.
                                if (("interstitial".equals(bean.getType()) && IronSource.isInterstitialReady()) ||
                                        ("rewardedVideo".equals(bean.getType()) && IronSource.isRewardedVideoAvailable())) {
                                    // Reports the position through logOnAdAvailable and drops it,
                                    // so a later hasAdAtPosition call for the same position starts
                                    // a fresh count of 5.
                                    logOnAdAvailable(key);
                                    pendingPlaces.remove(key);
                                } else {
                                    bean.setCount(bean.getCount() - 1);
                                    AdLog.e("没有广告！");
                                    // Starts another interstitial load whenever no interstitial is
                                    // ready, for entries of either type.
                                    if (!IronSource.isInterstitialReady()) {
                                        IronSource.loadInterstitial();
                                    }
                                    pendingPlaces.put(key, bean);
                                    // Only one check is queued at a time; it walks every pending
                                    // position.
                                    if (!handler.hasMessages(AD_AVAILABLE_SITE)) {
                                        // Inside handleMessage the message being handled has
                                        // already left the queue, so the first unready entry
                                        // schedules the next pass and the guard stops the other
                                        // entries from adding more.
                                        handler.sendEmptyMessageDelayed(AD_AVAILABLE_SITE, 2 * 1000);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Returning true for every message means the Handler's own handleMessage is never
            // called.
            return true;
        }
    });


    public IronsourceLoader(Context context) {
        // Registers with BaseLoader under the channel name "ironsource".
        super(context, "ironsource");
        placeInfos.addAll(placeInfos());
    }

    @Override
    public boolean hasAdAtPosition(Context context, final String position) {
        // A null or empty position never has an ad and is not queued.
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        // Every interstitial and rewardedVideo case returns, so only the first matching entry of
        // those types decides the result. Entries of type banner or any other type fall through
        // the switch, and the loop moves on to later entries.
        for (int i = 0; i < placeInfos.size(); i++) {
            if (position.equals(placeInfos.get(i).getPosition())) {
                switch (placeInfos.get(i).getAdType()) {
                    case "interstitial":
                        if (!IronSource.isInterstitialReady()) {
                            // 加入队列
                            if (!pendingPlaces.containsKey(position)) {
                                PlaceBean bean = new PlaceBean();
                                bean.setCount(5);
                                bean.setPosition(position);
                                bean.setType(placeInfos.get(i).getAdType());
                                pendingPlaces.put(position, bean);
                            }
                            // 首次没有广告需要加载
                            IronSource.loadInterstitial();
                            // The request event is sent only when the position has an AdEvent
                            // entry. The load call above runs either way.
                            Map<String, Object> map = new HashMap<>();
                            AdEvent event = AdEvent.getEventMap().get(position);
                            if (event != null) {
                                map.put("lev", GGame.getLevel());
                                map.put("ad_type", event.getAdType());
                                map.put("code_id", interstitialID);
                                gGame.douYinLogEvent("gt_ad_request", map);
                            }
                            // A check is scheduled unless one is already queued, so polling
                            // again does not hasten the timeout.
                            if (!handler.hasMessages(AD_AVAILABLE_SITE)) {
                                handler.sendEmptyMessageDelayed(AD_AVAILABLE_SITE, 2 * 1000);
                            }
                        } else {
                            // The ad is ready now, so nothing new is queued. An earlier pending
                            // entry for this position stays until the next check finds the ad
                            // ready and reports it.
                            return true;
                        }
                        // The ad is not ready, so the answer is false now and the result arrives
                        // later through the queued check.
                        return false;
                    case "rewardedVideo":
                        // Unlike the interstitial branch, no load call or request event is made
                        // here. The position is only queued for the periodic check.
                        if (!IronSource.isRewardedVideoAvailable()) {
                            // 加入队列
                            if (!pendingPlaces.containsKey(position)) {
                                PlaceBean bean = new PlaceBean();
                                bean.setCount(5);
                                bean.setPosition(position);
                                bean.setType(placeInfos.get(i).getAdType());
                                pendingPlaces.put(position, bean);
                            }
                            if (!handler.hasMessages(AD_AVAILABLE_SITE)) {
                                handler.sendEmptyMessageDelayed(AD_AVAILABLE_SITE, 2 * 1000);
                            }
                        } else {
                            return true;
                        }
                        return false;
                }
            }
        }
        return false;
    }

    @Override
    public void showAdAtPosition(Context context, final String position) {
        // Posted to the main-looper handler, so the show runs on the UI thread after this method
        // returns. The caller gets no result back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(position)) {
                    return;
                }

                for (int i = 0; i < placeInfos.size(); i++) {
                    if (position.equals(placeInfos.get(i).getPosition())) {
                        switch (placeInfos.get(i).getAdType()) {
                            case "interstitial":
                                //插屏使用预加载方式，所以能直接展示
                                if (IronSource.isInterstitialReady()) {
                                    // Stored before showing because every interstitial callback
                                    // reads this static field to choose the AdEvent and position
                                    // it reports.
                                    requestInterstitialPosition = position;
                                    IronSource.showInterstitial(requestInterstitialPosition);
                                } else {
                                    // Not ready: this starts a load and sends a request event but
                                    // does not show the ad later, so the caller has to ask again.
                                    IronSource.loadInterstitial();
                                    Map<String, Object> map = new HashMap<>();
                                    AdEvent event = AdEvent.getEventMap().get(position);
                                    if (event != null) {
                                        map.put("lev", GGame.getLevel());
                                        map.put("ad_type", event.getAdType());
                                        map.put("code_id", interstitialID);
                                        gGame.douYinLogEvent("gt_ad_request", map);
                                    }
                                }
                                break;
                            case "rewardedVideo":
                                if (IronSource.isRewardedVideoAvailable()) {
                                    AdLog.e("展示广告：" + position);
                                    // Stored for the rewarded callbacks, which clear it to an
                                    // empty string after a close or a failed show.
                                    requestRewardedVideoPosition = position;
                                    IronSource.showRewardedVideo(requestRewardedVideoPosition);
                                } else {
                                    AdLog.e("广告不可用：" + requestRewardedVideoPosition);
                                }
                                break;
                            case "banner":
                                // Does nothing here, because a banner appears when the layout from
                                // setBannerContainer finishes loading.
                                break;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void initChannel(Context context) {
        // A context that is not an Activity is ignored, which leaves the SDK uninitialized and
        // mActivity null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            if (globalConfig != null && globalConfig.getChannel() != null) {
                List<ChannelInfo> channelInfoList = globalConfig.getChannel();
                for (int i = 0; i < channelInfoList.size(); i++) {
                    // Only the first channel entry typed "ironsource" is used, and its app id is
                    // passed to IronSource.init.
                    if ("ironsource".equals(channelInfoList.get(i).getChannelType())) {
                        IronSource.shouldTrackNetworkState(mActivity, false);
                        // The listeners are set before init so that callbacks for loads started
                        // right after init reach this object. The banner listener is set on each
                        // layout in setBannerContainer.
                        IronSource.setRewardedVideoListener(this);
                        IronSource.setInterstitialListener(this);
                        IronSource.init(mActivity, channelInfoList.get(i).getAppId(),
                                IronSource.AD_UNIT.INTERSTITIAL,
                                IronSource.AD_UNIT.REWARDED_VIDEO,
                                IronSource.AD_UNIT.BANNER);

                        // With a delay of 0 the preload is still posted to the main looper rather
                        // than run inline.
                        loadNextInterstitial("应用启动加载一次插屏！", 0);
                        break;
                    }
                }
            }
        }
    }


    //---------------------------------插屏 start--------------------------------------------//

    @Override
    public void onInterstitialAdReady() {
        /* Called when Interstitial is loaded successfully */
        gGame.logEvent("XP", "onInterstitialAdReady");
        // Loads are not tied to a position, so this logs whatever position the last show stored,
        // which may be null.
        AdLog.e(" --->> onInterstitialAdReady: " + requestInterstitialPosition);
        Map<String, Object> map = new HashMap<>();
        map.put("lev", GGame.getLevel());
        map.put("ad_type", "Interstitial");
        // Load events carry 2000 as ad_code on success and the SDK's error code on failure.
        map.put("ad_code", 2000);
        map.put("code_id", interstitialID);
        gGame.douYinLogEvent("gt_ad_send", map);

        Bundle bundle = new Bundle();
        bundle.putString("ad_type", "interstital");
        gGame.firebaseLogEventInter("ohayoo_game_send", bundle);
    }

    /**
     * Schedules another load after 3000 ms, so a failing load repeats about every three seconds
     * until one succeeds or onDestroy removes the pending task.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        /**
         * Called when Interstitial load has failed.
         */
        loadNextInterstitial("插屏加载失败，加载下一条插屏，3秒检查是否加载到！", 3000);
        gGame.logEvent("XP", "onInterstitialAdLoadFailed");
        AdLog.e(" --->> onInterstitialAdLoadFailed：" + requestInterstitialPosition + " // error msg: " + error.getErrorMessage() + " // error code:" + error.getErrorCode());
        Map<String, Object> map = new HashMap<>();
        map.put("lev", GGame.getLevel());
        map.put("ad_type", "Interstitial");
        map.put("ad_code", error.getErrorCode());
        map.put("code_id", interstitialID);
        gGame.douYinLogEvent("gt_ad_send", map);
    }

    @Override
    public void onInterstitialAdOpened() {
        /**
         * Called when Interstitial ad was opened
         */
        gGame.logEvent("XP", "onInterstitialAdOpened");
        AdLog.e(" --->> onInterstitialAdOpened: " + requestInterstitialPosition);
        // The impression is logged when the ad opens, using the position stored by
        // showAdAtPosition or by the retry in onInterstitialAdShowFailed.
        logOnAdImpressed(requestInterstitialPosition);
        AdEvent event = AdEvent.getEventMap().get(requestInterstitialPosition);
        if (event != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "interstital");
            bundle.putString("ad_position", event.getFirebaseAdPosition());
            bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
            gGame.firebaseLogEventInter("ohayoo_game_show", bundle);
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        /**
         * Called when Interstitial ad was closed
         */
        gGame.logEvent("XP", "onInterstitialAdClosed");
        AdLog.e(" --->> onInterstitialAdClosed: " + requestInterstitialPosition);
        // The interstitial position is not cleared afterwards; it keeps its value until the next
        // show overwrites it.
        logAdClosed(requestInterstitialPosition);
        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestInterstitialPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("ad_position_type", event.getAdPositionType());
            map.put("ad_position", event.getAdPosition());
            map.put("rit_scene", event.getRitScene());
            map.put("code_id", interstitialID);
            map.put("result", "success");
            gGame.douYinLogEvent("gt_ad_show_end", map);
        }
        // Preloads the next interstitial with no delay, so one is being fetched for the next show
        // as soon as this one closes.
        loadNextInterstitial("关闭插屏，加载下一条插屏，3秒检查是否加载到！", 0);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        /**
         * Called when the interstitial ad was shown successfully.
         */
        gGame.logEvent("XP", "onInterstitialAdShowSucceeded");
        AdLog.e(" --->> onInterstitialAdShowSucceeded: " + requestInterstitialPosition);
        Map<String, Object> map = new HashMap<>();
        // Both the gt_ad_show event and the firebase show-end success event are skipped when the
        // position has no AdEvent entry.
        AdEvent event = AdEvent.getEventMap().get(requestInterstitialPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("ad_position_type", event.getAdPositionType());
            map.put("ad_position", event.getAdPosition());
            map.put("rit_scene", event.getRitScene());
            map.put("code_id", interstitialID);
            map.put("ad_code", 2000);
            gGame.douYinLogEvent("gt_ad_show", map);

            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "interstital");
            bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
            bundle.putString("ad_position", event.getFirebaseAdPosition());
            bundle.putString("result", "success");
            gGame.firebaseLogEventInter("ohayoo_game_show_end", bundle);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        /**
         * Called when failed to show Intersitial ad.
         * Retries the show if another ad is ready, otherwise loads the next one.
         */
        AdLog.e(" --->> onInterstitialAdShowFailed: " + requestInterstitialPosition + " // error msg: " + error.getErrorMessage() + " // error code: " + error.getErrorCode());
        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestInterstitialPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("ad_position_type", event.getAdPositionType());
            map.put("ad_position", event.getAdPosition());
            map.put("rit_scene", event.getRitScene());
            map.put("code_id", interstitialID);
            map.put("ad_code", error.getErrorCode());
            gGame.douYinLogEvent("gt_ad_show", map);

            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "interstital");
            bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
            bundle.putString("ad_position", event.getFirebaseAdPosition());
            bundle.putString("result", "fail");
            gGame.firebaseLogEventInter("ohayoo_game_show_end", bundle);
        }
        // The failure has already been reported above. On the retry path no close or failure goes
        // to logAdClosed or logOnAdShowFailed yet; those come from the retried show's own
        // callbacks.
        if (IronSource.isInterstitialReady()) {
            gGame.logEvent("XP", "onInterstitialAdShowFailedAndRetry");
            IronSource.showInterstitial(requestInterstitialPosition);
        } else {
            // Reports the close before the failure, then preloads a new interstitial.
            logAdClosed(requestInterstitialPosition);
            logOnAdShowFailed(requestInterstitialPosition);
            gGame.logEvent("XP", "onInterstitialAdShowFailedAndReload");
            loadNextInterstitial("插屏展示失败，加载下一条插屏，3秒检查是否加载到", 0);
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        /**
         * Called when Interstitial ad was clicked
         */
        gGame.logEvent("XP", "onInterstitialAdClicked");
        AdLog.e(" --->> onInterstitialAdClicked: " + requestInterstitialPosition);
        logOnAdClicked(requestInterstitialPosition);
    }

    /**
     * 1，应用启动 执行一次
     * 2，广告关闭 执行一次
     * 3，展示广告错误 执行一次
     * 4，加载失败 延迟执行一次
     * Loading the next ad
     */
    private void loadNextInterstitial(final String msg, long delayed) {
        gGame.logEvent("XP", "loadNextInterstitial");
        // After the given delay, the request event and the load run on the main looper. Nothing
        // removes duplicates, so tasks from several callers can be waiting at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("lev", GGame.getLevel());
                map.put("ad_type", "Interstitial");
                map.put("code_id", interstitialID);
                gGame.douYinLogEvent("gt_ad_request", map);
                IronSource.loadInterstitial();
                AdLog.e(msg);
            }
        }, delayed);
    }
    //---------------------------------插屏 end----------------------------------------------//


    //---------------------------------激励 start--------------------------------------------//

    @Override
    public void onRewardedVideoAdOpened() {
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        AdLog.e(" --->> onRewardedVideoAdOpened: " + requestRewardedVideoPosition);
        // The rewarded callbacks act only while a position is stored. It is null before the first
        // show and empty after a close or a failed show.
        if (!TextUtils.isEmpty(requestRewardedVideoPosition)) {
            logOnAdImpressed(requestRewardedVideoPosition);
            Map<String, Object> map = new HashMap<>();
            AdEvent event = AdEvent.getEventMap().get(requestRewardedVideoPosition);
            if (event != null) {
                map.put("lev", GGame.getLevel());
                map.put("ad_type", event.getAdType());
                map.put("ad_position_type", event.getAdPositionType());
                map.put("ad_position", event.getAdPosition());
                map.put("rit_scene", event.getRitScene());
                map.put("code_id", rewardedVideoID);
                map.put("ad_code", 2000);
                gGame.douYinLogEvent("gt_ad_show",map);

                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "rewarded");
                bundle.putString("ad_position", event.getFirebaseAdPosition());
                bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
                gGame.firebaseLogEventInter("ohayoo_game_show",bundle);
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        /**
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        AdLog.e(" --->> onRewardedVideoAdClosed: " + requestRewardedVideoPosition);
        // Clearing the position makes backGameSendMessage skip its own close report, so each
        // rewarded show is closed once, whichever of the two runs first.
        if (!TextUtils.isEmpty(requestRewardedVideoPosition)) {
            logAdClosed(requestRewardedVideoPosition);
            requestRewardedVideoPosition = "";
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        /**
         * Invoked when there is a change in the ad availability status;
         * b is true when rewarded videos are available.
         */
        AdLog.e(" --->> onRewardedVideoAvailabilityChanged: " + b);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        /**
         * Invoked when the video ad starts playing.
         */
        AdLog.e(" --->> onRewardedVideoAdStarted: " + requestRewardedVideoPosition);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        /**
         * Invoked when the video ad finishes playing.
         */
        AdLog.e(" --->> onRewardedVideoAdEnded: " + requestRewardedVideoPosition);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        AdLog.e(" --->> onRewardedVideoAdRewarded: " + requestRewardedVideoPosition );
        // Reward completion is reported only while a position is stored; otherwise only the SDK
        // placement name is logged.
        if (!TextUtils.isEmpty(requestRewardedVideoPosition)) {
            logOnAdPlayCompleted(requestRewardedVideoPosition);
            Map<String, Object> map = new HashMap<>();
            AdEvent event = AdEvent.getEventMap().get(requestRewardedVideoPosition);
            if (event != null) {
                map.put("lev", GGame.getLevel());
                map.put("ad_type", event.getAdType());
                map.put("ad_position_type", event.getAdPositionType());
                map.put("ad_position", event.getAdPosition());
                map.put("rit_scene", event.getRitScene());
                map.put("code_id", rewardedVideoID);
                map.put("result","success");
                gGame.douYinLogEvent("gt_ad_show_end",map);

                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "rewarded");
                bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
                bundle.putString("ad_position", event.getFirebaseAdPosition());
                bundle.putString("result", "success");
                gGame.firebaseLogEventInter("ohayoo_game_show_end", bundle);
            }
        } else {
            AdLog.e("requestRewardedVideoPosition is null: " + placement.getPlacementName());
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        AdLog.e(" --->> onRewardedVideoAdShowFailed: " + requestRewardedVideoPosition + " // error msg: " + ironSourceError.getErrorMessage() + " // error code:" + ironSourceError.getErrorCode());
        // Reports a close for the stored position, and the position is cleared at the end, so
        // backGameSendMessage will not report the same show again.
        logAdClosed(requestRewardedVideoPosition);
        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestRewardedVideoPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("ad_position_type", event.getAdPositionType());
            map.put("ad_position", event.getAdPosition());
            map.put("rit_scene", event.getRitScene());
            map.put("code_id", rewardedVideoID);
            map.put("ad_code", ironSourceError.getErrorCode());
            gGame.douYinLogEvent("gt_ad_show", map);

            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "rewarded");
            bundle.putString("ad_position_type", event.getFirebaseAdPositionType());
            bundle.putString("ad_position", event.getFirebaseAdPosition());
            bundle.putString("result", "fail");
            gGame.firebaseLogEventInter("ohayoo_game_show_end", bundle);
        }
        requestRewardedVideoPosition = "";
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        /**
         * Invoked when the video ad was clicked.
         *
         * @param placement - the Placement of the clicked video.
         */
        AdLog.e(" --->> onRewardedVideoAdClicked: " + requestRewardedVideoPosition);
        logOnAdClicked(requestRewardedVideoPosition);
    }

    /**
     * 后台回到游戏发送消息
     */
    public void backGameSendMessage() {
        // Reports a close and gt_ad_show_end for a rewarded show that is still open when the game
        // returns from the background, then clears the position. If onRewardedVideoAdClosed
        // already ran, the position is empty and this only logs.
        if (!TextUtils.isEmpty(requestRewardedVideoPosition)) {
            AdLog.e("backGameSendMessage 回到游戏，发送关闭广告消息！");
            logAdClosed(requestRewardedVideoPosition);
            Map<String, Object> map = new HashMap<>();
            AdEvent event = AdEvent.getEventMap().get(requestRewardedVideoPosition);
            if (event != null) {
                map.put("lev", GGame.getLevel());
                map.put("ad_type", event.getAdType());
                map.put("ad_position_type", event.getAdPositionType());
                map.put("ad_position", event.getAdPosition());
                map.put("rit_scene", event.getRitScene());
                map.put("code_id", rewardedVideoID);
                map.put("result", "success");
                gGame.douYinLogEvent("gt_ad_show_end", map);
            }
            requestRewardedVideoPosition = "";
        } else {
            AdLog.e("广告关闭已处理！");
        }
    }
    //---------------------------------激励 end----------------------------------------------//


    private String adType(String position) {
        // Returns the type of the first entry matching position, or null when none matches. The
        // position must not be null, because equals is called on it.
        for (int i = 0; i < placeInfos.size(); i++) {
            if (position.equals(placeInfos.get(i).getPosition())) {
                return placeInfos.get(i).getAdType();
            }
        }
        return null;
    }

    /**
     * Pending-check record holding the position, the type copied from the matching PlaceInfo, and
     * the number of unready checks left before handleMessage reports a timeout.
     */
    private class PlaceBean {
        private String position;
        private String type;
        /**
         * Starts at 5 in hasAdAtPosition and drops by one on each unready check; at 0 the next
         * check reports logAdError.
         */
        private int count;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Set only by initChannel. setBannerContainer passes it to createBanner, so it stays null
     * until initChannel receives an Activity.
     */
    private Activity mActivity;
    /**
     * The banner fields are written in setBannerContainer and read in main-looper tasks. Volatile
     * makes the writes visible to those tasks when the writer runs on another thread.
     */
    private volatile FrameLayout bannerContainer;
    private volatile IronSourceBannerLayout bannerLayout;
    private volatile FrameLayout.LayoutParams bannerLayoutParams;

    /**
     * The code_id values sent with every event of the matching ad type.
     */
    private static String rewardedVideoID = "100000";
    private static String interstitialID = "100001";
    private static String bannerID = "100002";

    /**
     * These are static, so every instance shares the positions of the current rewarded and
     * interstitial shows.
     */
    private static volatile String requestRewardedVideoPosition;
    private static volatile String requestInterstitialPosition;
    /**
     * Used both as the placement name for loadBanner and as the AdEvent key for banner events.
     */
    private static volatile String requestBannerPosition = "Game_Screen";


    /**
     * Returns interstitialID, the code_id sent with interstitial events.
     */
    public static String getInterstitialPosition() {
        return interstitialID;
    }

    public static String getRewardedVideoPosition() {
        return rewardedVideoID;
    }

    /**
     * Call after initChannel has stored an Activity, because createBanner uses mActivity. Each
     * call creates a new banner layout and destroys the previous one.
     */
    public void setBannerContainer(FrameLayout container) {
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
        }
        // The container is only stored here; the layout is added to it in onBannerAdLoaded.
        this.bannerContainer = container;
        bannerLayout = IronSource.createBanner(mActivity, ISBannerSize.SMART);
        // Full width and natural height, with 5 px margins above and below. LayoutParams margins
        // are in pixels, so the gap changes with screen density.
        bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.topMargin = 5;
        bannerLayoutParams.bottomMargin = 5;
        // The listener is set on each new layout, so load callbacks report on the current one.
        bannerLayout.setBannerListener(this);
        loadBanner();
    }

    private void loadBanner() {
        // The task reads bannerLayout when it runs, not when it is posted, so a queued retry loads
        // the newest layout.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdLog.e("加载banner！");
                if (bannerLayout != null) {
                    IronSource.loadBanner(bannerLayout, requestBannerPosition);
                }
            }
        });
    }

    /**
     * Does nothing, because this loader starts loading in initChannel and setBannerContainer.
     */
    public void initLoad(Context context) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending availability checks, ad loads and banner retries are dropped with the banner.
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
        }
    }

    @Override
    public void onBannerAdLoaded() {
        AdLog.e(" --->> onBannerAdLoaded ");
        // The view changes are posted to the main looper. The container is emptied first so that
        // it holds only this banner, which is then inserted at index 0.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    if(bannerContainer.getChildCount() > 0){
                        bannerContainer.removeAllViews();
                    }
                    bannerContainer.addView(bannerLayout, 0, bannerLayoutParams);
                    bannerContainer.requestLayout();
                }
            }
        });

        // The send events go out at once, while the view is added later by the posted task.
        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestBannerPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("code_id", bannerID);
            map.put("ad_code",2000);
            gGame.douYinLogEvent("gt_ad_send", map);
        }
        Bundle bundle = new Bundle();
        bundle.putString("ad_type","banner");
        gGame.firebaseLogEventInter("ohayoo_game_send", bundle);


    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        AdLog.e("onBannerAdLoadFailed: message:" + ironSourceError.getErrorMessage() + "  // code:" + ironSourceError.getErrorCode());
        // After 3000 ms the container is emptied and loadBanner runs again. Failures therefore
        // retry about every three seconds until a load succeeds or onDestroy removes the task.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                }
                loadBanner();
            }
        }, 3000);

        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestBannerPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("code_id", bannerID);
            map.put("ad_code",ironSourceError.getErrorCode());
            gGame.douYinLogEvent("gt_ad_send", map);
        }


    }

    @Override
    public void onBannerAdClicked() {
        AdLog.e(" --->> onBannerAdClicked ");
        // The click is reported under the fixed name "Banner", while the AdEvent lookup below uses
        // requestBannerPosition.
        logOnAdClicked("Banner");
        Map<String, Object> map = new HashMap<>();
        AdEvent event = AdEvent.getEventMap().get(requestBannerPosition);
        if (event != null) {
            map.put("lev", GGame.getLevel());
            map.put("ad_type", event.getAdType());
            map.put("code_id", bannerID);
            gGame.douYinLogEvent("gt_ad_button_click", map);
        }

    }

    /**
     * The screen-presented, screen-dismissed and left-application callbacks only log.
     */
    @Override
    public void onBannerAdScreenPresented() {
        AdLog.e(" --->> onBannerAdScreenPresented ");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        AdLog.e(" --->> onBannerAdScreenDismissed ");
    }

    @Override
    public void onBannerAdLeftApplication() {
        AdLog.e(" --->> onBannerAdLeftApplication ");
    }
}
