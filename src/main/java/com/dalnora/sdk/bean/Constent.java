/*
 * Holds shared string constants: parameter keys and event names for ad logging, plus the ad type
 * labels that AdEvent stores.
 */
package com.dalnora.sdk.bean;

public class Constent {
    /**
     * The string values, not the constant names, are what callers pass on, so changing a value
     * changes the key every user of the constant emits.
     */
    public static final String ADPOSITION = "ad_position";
    public static final String ADTYPE = "ad_type";
    public static final String ADPOSITIONTYPE = "ad_position_type";
    public static final String RITSCENE = "rit_scene";
    public static final String ADCODE = "ad_code";
    public static final String CODEID = "code_id";
    public static final String LEVEL = "lev";
    public static final String ROLEID = "role_id";
    public static final String RESULT = "result";
    public static final String GTADREQUEST = "gt_ad_request";
    public static final String GTADSEND = "gt_ad_send";
    public static final String GTADSHOW = "gt_ad_show";
    public static final String GTADSHOWEND = "gt_ad_show_end";
    public static final String OHAYOO_GAME_SEND = "ohayoo_game_send";
    public static final String OHAYOO_GAME_SHOW = "ohayoo_game_show";
    public static final String OHAYOO_GAME_SHOW_END = "ohayoo_game_show_end";
    public static final String GTADCLICK = "gt_ad_button_click";
    public static final String GTINITINFO = "gt_init_info";

    /**
     * Ad type labels stored in AdEvent.adType; for example MoreCoin uses REWARDEDVIDEO and GameEnd
     * uses INTERSTITIAL.
     */
    public static final String REWARDEDVIDEO = "RewardedAd";
    public static final String INTERSTITIAL = "Interstitial";
    public static final String BANNER = "Banner";

    /**
     * Lowercase labels kept separate from the ones above; any reader of these values gets the text
     * exactly as written, spelling included.
     */
    public static final String FIREBASE_REWARDED = "rewarded";
    public static final String FIREBASE_BANNER = "banner";
    public static final String FIREBASE_INTERSTITAL = "interstital";

}
