/*
 * Shared base for the app tests: it resets the app's statics before each test, points the backend
 * at a closed local port after it, and offers helpers for launching the activity, reaching private
 * fields by reflection, finding the banner container, reading logged messages and waiting on
 * background work while running the main looper.
 */
package com.brilania.domestic.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.ironsource.IronsourceLoader;
import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric starts UnityApplication before each test. The app keeps its state in statics that
 * outlive a test, so they are set back to a first start here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Tasks posted to the main thread run only when a test idles or advances this looper.
     */
    protected final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void freshStart() throws Exception {
        // Fields are found by name at run time, so renaming one in GGame or IronsourceLoader fails
        // here with NoSuchFieldException rather than at compile time.
        setStatic(GGame.class, "gGame", null);
        setStatic(GGame.class, "level", -1);
        setStatic(GGame.class, "GAID", null);
        setStatic(IronsourceLoader.class, "requestRewardedVideoPosition", null);
        setStatic(IronsourceLoader.class, "requestInterstitialPosition", null);
        // Fill is on by default, so a test that turns it off cannot affect the next.
        IronSource.noFill = false;
    }

    @After
    public void closedBackend() {
        // Loopback port 1 makes backend requests of later app starts fail to connect.
        System.setProperty("game.backend", "http://127.0.0.1:1");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static ActivityController<UnityPlayerActivity> launch(Intent intent) {
        // setup drives the activity through create, start and resume; a null intent gives the
        // default launch.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    protected static IronsourceLoader loader() throws Exception {
        Field field = GGame.class.getDeclaredField("ironsourceLoader");
        field.setAccessible(true);
        return (IronsourceLoader) field.get(GGame.getInstance());
    }

    protected static FrameLayout bannerContainer(UnityPlayerActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Relies on the banner container being the last child added to the decor view.
        return (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
    }

    /** The messages logged under tag, oldest first. */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The parameters of the last AppLog event of that name. */
    protected static JSONObject appLog(String event) throws Exception {
        List<String> events = logs("AppLog").stream().filter(msg -> msg.startsWith("onEventV3 " + event + " "))
                .collect(Collectors.toList());
        // Skips "onEventV3 " (10 characters) plus the name and one space: for "gt_ad_show" that is
        // 11 + 10 = 21 characters, leaving the JSON. With no such event, get throws.
        return new JSONObject(events.get(events.size() - 1).substring(11 + event.length()));
    }

    /** Runs the main looper until condition holds, for at most 10 s of real time. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep make about 10 seconds; each round idles the looper first, so
        // main-thread callbacks of background work can run before the condition is checked.
        for (int i = 0; i < 500; i++) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
