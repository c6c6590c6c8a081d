/*
 * Tests the advertising id lookup against a Binder that Robolectric returns for the Play services
 * bind, its failures when the service can't be bound or the caller is on the main thread, and the
 * version strings the game reports.
 */
package com.brilania.domestic.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.brivozo.ad.game.AdvertisingIdClient;
import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.AdLog;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceTest extends AppTestBase {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";

    @Test
    public void advertisingIdIsReadFromPlayServicesAndRefetched() throws Exception {
        // A one-element array, so the anonymous Binder reads the current id and the test can swap
        // it later.
        String[] id = {"ad-id-1"};
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Checks the interface token the client writes before answering.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        // No-exception marker first, then the id, matching the readException and
                        // readString order in getGoogleAdId.
                        reply.writeString(id[0]);
                        return true;
                    }
                });
        launch(null);
        GGame game = GGame.getInstance();

        AdLog.setEnabledLog(true);
        // Still null, as the lookup started by launch runs on another thread.
        assertNull(game.getDeviceGAID());
        // Enabling AdLog makes GGame log the id; waitFor idles the looper so the service
        // connection reaches the lookup thread.
        waitFor(() -> logs("[CATSDK]GGame.java").stream().anyMatch(msg -> msg.endsWith("gaid:ad-id-1")));
        assertEquals("ad-id-1", game.getDeviceGAID());
        id[0] = "ad-id-2";
        // updateGAID looks the id up again, so the new value replaces the cached one.
        GGame.updateGAID(RuntimeEnvironment.getApplication());
        waitFor(() -> "ad-id-2".equals(game.getDeviceGAID()));
    }

    @Test
    public void advertisingIdFailsWithoutPlayServicesAndOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bindService now returns false, so getGoogleAdId throws IOException, which the executor
        // wraps in ExecutionException.
        shadowOf(app).declareActionUnbindable(ACTION);
        ExecutionException unbound = assertThrows(ExecutionException.class,
                () -> Executors.newSingleThreadExecutor().submit(() -> AdvertisingIdClient.getGoogleAdId(app)).get());
        assertTrue(unbound.getCause() instanceof IOException);
        // The test thread is Robolectric's main thread, so the call is refused before any bind.
        assertThrows(IllegalStateException.class, () -> AdvertisingIdClient.getGoogleAdId(app));
    }

    @Test
    public void versionsComeFromTheManifestAndTheSystem() {
        UnityPlayerActivity activity = launch(null).get();
        assertEquals("1.2.0", GGame.getInstance().appVersion());
        assertEquals("1.2.0", UnityPlayerActivity.getAppVersionName(activity));
        assertEquals("android 15", GGame.getInstance().getSystemVersion());
    }
}
