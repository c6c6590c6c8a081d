package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook app events logger: logs the activation under the tag "Facebook".
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("Facebook", "activateApp");
    }
}
