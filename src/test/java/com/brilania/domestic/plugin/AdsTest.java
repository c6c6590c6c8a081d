package com.brilania.domestic.plugin;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
    private GGame game;

    @Before
    public void game() {
        // JUnit runs the base class's freshStart before this method, so getInstance is called
        // after the singleton field has been cleared.
        game = GGame.getInstance();
    }

    /**
     * Keeps only messages sent to GSdk and cuts the 22-character prefix "UnitySendMessage GSdk.",
     * leaving for example "onAdAvailable {\"adSite\":\"GameEnd\"}".
     */
    private static List<String> unity() {
        return logs("Unity").stream().filter(msg -> msg.startsWith("UnitySendMessage GSdk."))
                .map(msg -> msg.substring(22)).collect(Collectors.toList());
    }

    /**
     * Returns the latest FirebaseAnalytics message that starts with the event name and a space;
     * the space keeps "ohayoo_game_show" from matching "ohayoo_game_show_end". get throws when no
     * such event was logged.
     */
    private static String firebase(String event) {
        return logs("FirebaseAnalytics").stream().filter(msg -> msg.startsWith(event + " ")).reduce((a, b) -> b).get();
    }

    @Test
    public void readyAdsAreAvailableAtOnce() {
        assertFalse(game.adAvailable("GameEnd"));
        game.displayAd("GameEnd");
        // After launch the ads load with fill, so both sites report available straight away, while
        // an empty site name stays false.
        launch(null);
        assertTrue(game.adAvailable("GameEnd"));
        assertTrue(game.adAvailable("MoreCoin"));
        assertFalse(game.adAvailable(""));
        assertTrue(logs("GameAnalytics").contains("addDesignEvent true:XP"));
        // Answers given at once send nothing to Unity.
        assertEquals(emptyList(), unity());
    }

    @Test
    public void availabilityPollReportsALaterFillOncePerSite() {
        IronSource.noFill = true;
        launch(null);
        assertFalse(game.adAvailable("GameEnd"));
        // Two checks of the same site before any fill still end in a single report, as the count
        // at the end shows.
        assertFalse(game.adAvailable("GameEnd"));
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(emptyList(), unity());

        IronSource.noFill = false;
        // Once fill is back, the poll reports GameEnd to Unity within 2 seconds; the further 12
        // seconds add no second report.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(singletonList("onAdAvailable {\"adSite\":\"GameEnd\"}"), unity());
        looper.idleFor(Duration.ofSeconds(12));
        assertEquals(1, unity().size());
    }

    @Test
    public void availabilityTimesOutAfterTheSixthUnreadyCheck() {
        IronSource.noFill = true;
        launch(null);
        assertFalse(game.adAvailable("MoreCoin"));
        assertFalse(game.adAvailable("GameEnd"));
        looper.idleFor(Duration.ofSeconds(1));
        // Checking MoreCoin again at 1 second does not move its deadline past GameEnd's: nothing
        // arrives by 10 seconds and both errors arrive by 12.
        assertFalse(game.adAvailable("MoreCoin"));
        looper.idleFor(Duration.ofSeconds(9));
        assertEquals(emptyList(), unity());
        looper.idleFor(Duration.ofSeconds(2));
        // Sorted so the assertion does not depend on which site reports first.
        assertEquals(asList("onAdError {\"adSite\":\"GameEnd\"}", "onAdError {\"adSite\":\"MoreCoin\"}"),
                unity().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void interstitialShowReportsToUnityAndReloads() throws Exception {
        launch(null);
        game.setLevel(4);
        // Clearing the launch-time logs leaves only this show's calls in the IronSource and Unity
        // lists.
        ShadowLog.clear();
        game.displayAd("GameEnd");
        looper.idle();
        // The click callback is invoked directly on the loader, after the close, and still reaches
        // Unity.
        loader().onInterstitialAdClicked();

        assertEquals(asList("onAdImpressed {\"adSite\":\"GameEnd\"}", "onAdClosed {\"adSite\":\"GameEnd\"}",
                "onAdClicked {\"adSite\":\"GameEnd\"}"), unity());
        JSONObject show = appLog("gt_ad_show");
        // The lev field carries the level set just above.
        assertEquals("GameEnd 4 6 100001", show.getString("ad_position") + " " + show.getInt("lev") + " "
                + show.getInt("rit_scene") + " " + show.getString("code_id"));
        assertTrue(firebase("ohayoo_game_show").contains("ad_position=interstitial"));
        // A closed interstitial is followed by a new load.
        assertEquals(asList("showInterstitial GameEnd", "loadInterstitial"), logs("IronSource"));
    }

    @Test
    public void rewardedShowReportsTheCloseOnce() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch(null);
        game.displayAd("MoreCoin");
        looper.idle();
        // Pausing and resuming gives the app a second chance to report the close; onAdClosed must
        // still appear only once.
        controller.pause().resume();

        assertEquals(asList("onAdImpressed {\"adSite\":\"MoreCoin\"}", "onAdPlayCompleted {\"adSite\":\"MoreCoin\"}",
                "onAdClosed {\"adSite\":\"MoreCoin\"}"), unity());
        assertTrue(firebase("ohayoo_game_show_end").contains("ad_position=prop_multiple_cash"));
        assertEquals("success", appLog("gt_ad_show_end").getString("result"));
    }

    @Test
    public void returnToTheGameReportsAPendingRewardedClose() throws Exception {
        UnityPlayerActivity activity = launch(null).get();
        game.displayAd("MoreCoin");
        // Runs only the first queued task, so the rewarded show has not finished; game.onResume
        // then reports the pending close without an impression or completion.
        looper.runOneTask();
        game.onResume(activity);
        looper.idle();

        assertEquals(singletonList("onAdClosed {\"adSite\":\"MoreCoin\"}"), unity());
    }

    @Test
    public void failedInterstitialShowRetriesWhenAnotherIsReadyElseReloads() throws Exception {
        launch(null);
        game.displayAd("GameEnd");
        looper.idle();
        ShadowLog.clear();

        loader().onInterstitialAdShowFailed(new IronSourceError(520, "show failed"));
        assertEquals(singletonList("showInterstitial GameEnd"), logs("IronSource"));
        String event = firebase("ohayoo_game_show_end");
        // The event text is passed as the failure message so a mismatch shows what was logged.
        assertTrue(event, event.contains("ad_position_type=interstitial") && event.contains("ad_position=interstitial"));
        assertTrue(event.contains("result=fail"));
        // With fill off from here, no interstitial is ready when the second failure arrives, so
        // Unity is told of the close and the failure and only a new load follows.
        IronSource.noFill = true;
        looper.idle();
        ShadowLog.clear();

        loader().onInterstitialAdShowFailed(new IronSourceError(520, "show failed"));
        looper.idle();
        assertEquals(asList("onAdClosed {\"adSite\":\"GameEnd\"}", "onAdShowFailed {\"adSite\":\"GameEnd\"}"),
                unity());
        assertEquals(singletonList("loadInterstitial"), logs("IronSource"));
    }

    @Test
    public void bannerShowsHidesAndReportsClicks() throws Exception {
        UnityPlayerActivity activity = launch(null).get();
        FrameLayout container = bannerContainer(activity);
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.GONE, container.getVisibility());

        // Visibility 0 shows the banner and 1 hides it; the change is posted to the main thread,
        // hence the idle after each call.
        game.changeSiteVisibility("Game_Screen", 0);
        looper.idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        game.changeSiteVisibility("Game_Screen", 1);
        looper.idle();
        assertEquals(View.GONE, container.getVisibility());

        container.getChildAt(0).performClick();
        assertEquals(singletonList("onAdClicked {\"adSite\":\"Banner\"}"), unity());
        assertEquals("Banner", appLog("gt_ad_button_click").getString("ad_type"));
    }

    @Test
    public void failedBannerLoadRetriesAfterThreeSeconds() {
        IronSource.noFill = true;
        UnityPlayerActivity activity = launch(null).get();
        assertEquals(0, bannerContainer(activity).getChildCount());
        IronSource.noFill = false;

        // The retry is due exactly 3000 ms after the failed load: at 2999 ms one loadBanner is
        // logged, one millisecond later there are two and the banner is placed.
        looper.idleFor(Duration.ofMillis(2999));
        assertEquals(1, logs("IronSource").stream().filter(msg -> msg.startsWith("loadBanner")).count());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(2, logs("IronSource").stream().filter(msg -> msg.startsWith("loadBanner")).count());
        assertTrue(bannerContainer(activity).getChildAt(0) instanceof IronSourceBannerLayout);
    }
}
