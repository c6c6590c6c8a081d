package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for Firebase Performance's OkHttp wrapper: logs the request under the tag
 * "FirebasePerformance" and executes the call.
 */
public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        Log.i("FirebasePerformance", call.request().method() + " " + call.request().url());
        return call.execute();
    }
}
