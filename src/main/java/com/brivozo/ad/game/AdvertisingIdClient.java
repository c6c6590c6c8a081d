/*
 * Reads the advertising id by binding to the Play services identifier service, waiting on the
 * calling thread for its binder, and making one raw binder call with the service's interface
 * token. The connection callback hands the binder to the waiting thread through a one-slot queue.
 * Once bindService succeeds, the service is unbound again on every path, whether the id was read
 * or an exception was thrown.
 */
package com.brivozo.ad.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' identifier service, bound on the device.
 */
public class AdvertisingIdClient {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Blocks until the service answers, so it throws on the main thread, where the connection
     * callback is delivered. It also throws when the service can't be bound or read.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // The connection callback is delivered on the main thread, so waiting there in poll would
        // block the very thread that must deliver the binder; the call is refused before anything
        // is bound.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getGoogleAdId cannot be called on the main thread");
        }
        // With capacity 1, a second onServiceConnected finds the queue full and offer drops that
        // binder, so only the first binder is used.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services is not available");
        }
        try {
            // Waits at most 10 seconds; a null result means no callback arrived in that time,
            // which becomes an IOException.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The call is made with code FIRST_CALL_TRANSACTION; readException rethrows any
                // error the service wrote ahead of the id, and only then is the id string read.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
