package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Facebook SDK; its servers can't be reached here. It logs what the app hands it
 * under the tag "Facebook".
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize");
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
