package com.brivozo.ad.game;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * json 数据转换
 */

public class JsonUtils {

    /**
     * Keys are read in the order JSONObject returns them. Any cast failure ends the loop, so the
     * bundle keeps only the keys copied before it.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if("payamount".equals(key)) {
                    // The value must already be a Double; a whole number such as 5 parses as
                    // Integer and throws here.
                    bundle.putDouble(key, (double) json.get(key));
                } else if(isInt(key)) {
                    bundle.putInt(key, (int) json.get(key));
                }else {
                    bundle.putString(key, (String) json.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Keys whose values are copied as int. Every other key except payamount must hold a string.
     */
    public static boolean isInt(String key) {
        return "max_level".equals(key) || "max_ad".equals(key) || "login_day".equals(key) || "aflevel".equals(key)
                || "moneyid".equals(key) || "addorreduce".equals(key) || "mchange".equals(key)
                || "moneyleft".equals(key) || "playtype".equals(key) || "playid".equals(key)
                || "playlevel".equals(key) || "duration".equals(key) || "playtotal".equals(key)
                || "paystatus".equals(key) || "tradestatus".equals(key) || "unlocktype".equals(key)
                || "module_id".equals(key);
    }
}
