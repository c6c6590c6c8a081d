package com.dalnora.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dalnora.sdk.BaseLoader;
import com.google.gson.Gson;

/**
 * Looks up the channel entries of assets/lh_config.info, read as BaseLoader reads it.
 */
public class BaseChannelHelper {
    private LhConfig config;

    public BaseChannelHelper(Context context) {
        String json = BaseLoader.getFromAssets(context);
        if (!TextUtils.isEmpty(json)) {
            config = new Gson().fromJson(json, LhConfig.class);
        }
    }

    /**
     * Returns the first channel entry of the given type, or null when there is none.
     */
    public ChannelInfo getChannelByType(String type) {
        if (config == null || config.getChannel() == null) {
            return null;
        }
        for (ChannelInfo channelInfo : config.getChannel()) {
            if (type.equals(channelInfo.getChannelType())) {
                return channelInfo;
            }
        }
        return null;
    }
}
