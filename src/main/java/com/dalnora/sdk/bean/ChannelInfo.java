package com.dalnora.sdk.bean;

/**
 * One SDK channel of lh_config.info with its app id, key and app name.
 */
public class ChannelInfo {
    private String channelType;
    private String appId;
    private String appkey;
    private String appName;

    public String getChannelType() {
        return channelType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getAppName() {
        return appName;
    }
}
