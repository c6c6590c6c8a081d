package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's start settings: kept as given, for AppLog.init to log.
 */
public class InitConfig {
    final String aid;
    private final String channel;
    private String appName;
    private int uriConfig;
    private boolean enablePlay;
    private boolean autoStart;
    private boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " channel=" + channel + " appName=" + appName + " uriConfig=" + uriConfig
                + " enablePlay=" + enablePlay + " autoStart=" + autoStart + " abEnable=" + abEnable;
    }
}
