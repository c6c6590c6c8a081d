package com.brilania.domestic.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AppStartTest extends AppTestBase {

    @Test
    public void applicationStartsTheSdksFromTheConfig() throws Exception {
        // The channel was created during application start, before the test body.
        NotificationChannel channel = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel("notification_channel_id");
        assertEquals("firebase", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // Compared as exact lists, so call order and any extra call matter.
        assertEquals(asList("sdkInitialize", "setDataProcessingOptions [LDU] 1 1000", "activateApp"), logs("Facebook"));
        assertEquals(asList("init af-dev-key-placeholder", "startTracking"), logs("AppsFlyer"));
        assertTrue(logs("AppLog").contains("init aid=100200 channel=Google Play appName=Plugin uriConfig=1"
                + " enablePlay=true autoStart=true abEnable=true"));
        // The two backend requests are logged from their own threads, so this waits for them
        // rather than asserting at once.
        waitFor(() -> logs("FirebasePerformance").containsAll(asList(
                "GET http://127.0.0.1:1/game_ip_backend/v1/config?package_name=com.brilania.domestic.plugin&version=12",
                "GET http://127.0.0.1:1/game_ip_backend/v1/anti/ip-profile")));
    }

    @Test
    public void activityHostsUnityAndSetsUpTheGame() throws Exception {
        Uri link = Uri.parse("brilania://shop/item?goodsId=42");
        // The deep link feeds the AppsFlyer and goodsId log checks below.
        UnityPlayerActivity activity = launch(new Intent(Intent.ACTION_VIEW, link)).get();

        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1232, request.requestCode);
        // The three permissions must be requested in this order together with the request code
        // above.
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), asList(request.requestedPermissions));
        FrameLayout banner = bannerContainer(activity);
        // The banner container's gravity must combine bottom and horizontal centre exactly.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(logs("IronSource").contains("init is-app-key-placeholder [INTERSTITIAL, REWARDED_VIDEO, BANNER]"));
        assertTrue(logs("GameAnalytics").containsAll(asList("configureBuild 1.2.0",
                "initializeWithGameKey ga-game-key-placeholder", "addDesignEventWithEventId StartGame:Open")));
        assertTrue(logs("AppsFlyer").contains("sendDeepLinkData " + link));
        assertTrue(logs("[CATSDK]T").contains("goodsId: 42"));
        // Exactly one FirebaseMessaging message is expected.
        assertEquals(1, logs("FirebaseMessaging").size());
        assertTrue(logs("RemoteConfig").containsAll(asList("setConfigSettingsAsync minimumFetchIntervalInSeconds=60",
                "setDefaultsAsync {mystery_unlock_level=30}", "fetchAndActivate")));
    }
}
