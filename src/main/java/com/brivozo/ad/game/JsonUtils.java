package com.brivozo.ad.game;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * json 数据转换
 */

public class JsonUtils {

    /**
     * Keys are read in the order JSONObject returns them. Values are coerced to each key's type;
     * one that can't be ends the loop, so the bundle keeps only the keys copied before it.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if("payamount".equals(key)) {
                    bundle.putDouble(key, json.getDouble(key));
                } else if(isInt(key)) {
                    bundle.putInt(key, json.getInt(key));
                }else {
                    bundle.putString(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Keys whose values are copied as int. Every other key except payamount is copied as a string.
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
