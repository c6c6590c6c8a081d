package com.brilania.domestic.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;

import com.brivozo.ad.game.GGame;
import com.dalnora.backend.GameBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.UUID;

/**
 * The start: Android launches the app under Robolectric, with the game's backend stand-in on this
 * machine, and this class then plays the Unity scripts' part. What the app hands Unity and the SDK
 * stand-ins is logged as it happens; the return values are printed with "=>".
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @BeforeClass
    public static void startBackend() throws Exception {
        ShadowLog.stream = System.out;
        System.setProperty("game.backend", new GameBackend().url());
    }

    private static void print(String call, Object result) {
        System.out.println("=> " + call + " = " + result);
    }

    @Test
    public void play() throws Exception {
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("brilania://shop/item?goodsId=42"));
        String deviceAdId = UUID.randomUUID().toString();
        // The device's Google Play services, answering the advertising-id service's getId call.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        reply.writeString(deviceAdId);
                        return true;
                    }
                });
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, deepLink).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        GGame game = GGame.getInstance();

        game.setLevel(3);
        print("getLevel()", GGame.getLevel());
        print("adAvailable(\"GameEnd\")", game.adAvailable("GameEnd"));
        game.displayAd("GameEnd");
        looper.runOneTask(); // the loader asks ironSource to show
        looper.runOneTask(); // the interstitial plays and closes; the next one starts loading
        print("adAvailable(\"GameEnd\") right after the close", game.adAvailable("GameEnd"));
        looper.idleFor(Duration.ofSeconds(2)); // the availability poll finds it loaded

        print("adAvailable(\"MoreCoin\")", game.adAvailable("MoreCoin"));
        game.displayAd("MoreCoin");
        looper.idle();

        game.changeSiteVisibility("Game_Screen", 0);
        game.logEvent("Level3", "finish");
        game.firebaseLogEvent("level_end", "{\"max_level\":3,\"playid\":7,\"result\":\"win\"}");
        print("abtest_config(\"name\")", game.abtest_config("name"));
        print("abtest_config(\"mystery_unlock_level\")", game.abtest_config("mystery_unlock_level"));
        print("appVersion()", game.appVersion());
        print("getSystemVersion()", game.getSystemVersion());
        print("getDeviceGAID() first call", game.getDeviceGAID());
        for (int i = 0; i < 50 && game.getDeviceGAID() == null; i++) {
            looper.idle(); // delivers the service connection to the lookup thread
            Thread.sleep(100);
        }
        print("getDeviceGAID() later", game.getDeviceGAID());
        GGame.runShake(activity, 200, 128);
        print("vibrating after runShake", shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The backend answers the requests sent at start on their own threads; Unity reads them later.
        for (int i = 0; i < 50 && game.getIpInfo().isEmpty(); i++) {
            Thread.sleep(100);
        }
        print("isShowAnitPop()", game.isShowAnitPop());
        print("getIpInfo()", game.getIpInfo());
        Thread submit = new Thread(() -> game.submitAge(20));
        submit.start();
        submit.join();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        print("exit dialog", shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        print("activity finishing after OK", activity.isFinishing());
    }
}
