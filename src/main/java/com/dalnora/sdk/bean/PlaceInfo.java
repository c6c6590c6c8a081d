package com.dalnora.sdk.bean;

/**
 * One ad place of lh_config.info: the game's position name, its ad type, the channel that serves
 * it and that channel's place id.
 */
public class PlaceInfo {
    private String position;
    private String adType;
    private String channelType;
    private String placeId;

    public String getPosition() {
        return position;
    }

    public String getAdType() {
        return adType;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getPlaceId() {
        return placeId;
    }
}
