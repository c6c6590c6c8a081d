package com.dalnora.sdk.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The placement config read from assets/lh_config.info: the ad places and the SDK channels.
 */
public class LhConfig {
    private List<PlaceInfo> place;
    private List<ChannelInfo> channel;

    public List<PlaceInfo> getPlace() {
        return place;
    }

    public List<ChannelInfo> getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
