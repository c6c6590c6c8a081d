package com.brilania.domestic.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.brivozo.ad.game.GGame;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

public class LifecycleTest extends AppTestBase {

    @Test
    public void lifecycleReachesUnity() {
        ActivityController<UnityPlayerActivity> controller = launch(null);
        UnityPlayerActivity activity = controller.get();
        ShadowLog.clear();

        controller.pause().stop().start().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // These three memory calls leave only two lowMemory lines, so one of them is not passed on
        // to Unity.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        // The characters-only constructor makes an ACTION_MULTIPLE event, which is consumed and
        // injected into Unity; the ordinary key down adds no Unity line, since nine lines are
        // expected in all.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        Intent next = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(next);

        assertEquals(asList("pause", "stop", "start", "resume", "lowMemory", "lowMemory",
                "configurationChanged orientation=2", "windowFocusChanged false"), logs("Unity").subList(0, 8));
        assertEquals(9, logs("Unity").size());
        assertTrue(logs("Unity").get(8).startsWith("injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        // Only pause and resume reach IronSource and AppLog; stop and start do not.
        assertEquals(asList("onPause", "onResume"), logs("IronSource"));
        assertEquals(asList("onPause", "onResume"), logs("AppLog"));
        // A new intent replaces the one getIntent returns.
        assertSame(next, activity.getIntent());
    }

    @Test
    public void backAsksBeforeLeaving() {
        UnityPlayerActivity activity = launch(null).get();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle());
        assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs the work the click posted, so the finishing state is checked
        // after it.
        looper.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakeVibrates() {
        UnityPlayerActivity activity = launch(null).get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        // Shake's first argument is the vibration length in milliseconds, and GGame.runShake
        // reaches the same vibrator, so the recorded 120 becomes 300.
        activity.Shake(120, 80);
        assertTrue(vibrator.isVibrating());
        assertEquals(120, vibrator.getMilliseconds());
        GGame.runShake(activity, 300, 20);
        assertEquals(300, vibrator.getMilliseconds());
    }
}
