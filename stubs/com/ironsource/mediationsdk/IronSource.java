package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * Stand-in for the ironSource mediation SDK; its ad servers can't be reached here. Ads fill at
 * once, with the listener calls posted to the main looper, and each call is logged under the tag
 * "IronSource". Tests alone set noFill, which makes loads fail and leaves nothing to show.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    public static volatile boolean noFill;

    private static final String TAG = "IronSource";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static volatile boolean interstitialReady;
    private static volatile boolean rewardedVideoAvailable;

    private static IronSourceError noAd() {
        return new IronSourceError(509, "No ads to show");
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        interstitialReady = false;
        rewardedVideoAvailable = !noFill && Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
        // Availability is posted right after init, from noFill and the requested units alone,
        // whereas the real SDK reports it once a video has loaded or failed; the rewarded listener
        // must be set before init, since the posted call uses it.
        main.post(() -> rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        main.post(() -> {
            if (noFill) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
            } else {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        main.post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(noAd());
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            // Closed follows at once here, while the real SDK waits for the user to dismiss the
            // ad.
            interstitialListener.onInterstitialAdClosed();
        });
    }

    /**
     * A watched video is replaced at once, as the SDK reloads rewarded video by itself.
     */
    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        main.post(() -> {
            if (!rewardedVideoAvailable) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(noAd());
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
            rewardedVideoAvailable = !noFill;
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(TAG, "createBanner " + size);
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        Log.i(TAG, "loadBanner " + placementName);
        main.post(() -> {
            if (noFill) {
                banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(606, "No fill"));
            } else {
                banner.getBannerListener().onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        // Only logged here: the real call also tears the banner view down.
        Log.i(TAG, "destroyBanner");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }
}
