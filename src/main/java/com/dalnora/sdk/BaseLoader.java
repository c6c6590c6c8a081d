/*
 * Shared base for ad-channel loaders. It parses assets/lh_config.info once into a static LhConfig
 * that every subclass instance shares, and filters its placements by this loader's channel type.
 * Subclasses supply initChannel, hasAdAtPosition and showAdAtPosition, and call the log methods
 * from their ad listeners. Each callback reaches the Unity object GSdk with a JSON payload such as
 * {"adSite":"GameEnd"}; impressions, clicks and show failures also become GameAnalytics design
 * events.
 */
package com.dalnora.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.dalnora.sdk.bean.LhConfig;
import com.dalnora.sdk.bean.PlaceInfo;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class  BaseLoader {

    /**
     * Loaded lazily by the first constructor or getSSPlaceId call that finds it null. It stays
     * null if the asset is missing or empty, and both paths retry on their next call.
     */
    protected static LhConfig globalConfig;
    private String channelType;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call.
     */
    private static final String object_name = "GSdk";
    private Context context;

    /**
     * A missing or empty asset is logged and the constructor returns early, leaving globalConfig
     * null. The instance is still built, but placeInfos then returns empty lists.
     */
    public BaseLoader(Context context,String channelType){
        this.channelType = channelType;
        this.context = context;
            if(globalConfig == null){
                String config = getFromAssets(context);
                if (TextUtils.isEmpty(config)) {
                    AdLog.e("读取assets/lh_config.info文件错误");
                    return;
                }
                globalConfig = new Gson().fromJson(config, LhConfig.class);
            }
    }

    /**
     * Joins the asset's lines with no separator, so line breaks are dropped. Any read error is
     * printed and yields null.
     */
    public static String getFromAssets(Context context) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("lh_config.info"));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null){
                result.append(line);
            }
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public abstract void showAdAtPosition(Context context, String adSite);

    

    /**
     * Returns the placements that match both adType and this loader's channelType, in config
     * order. A null config, a null place list or an empty channel gives an empty list. adType must
     * be non-null because equals is called on it.
     */
    public List<PlaceInfo> placeInfos(String adType){
        List<PlaceInfo> placeInfos = new ArrayList<>();
        if (globalConfig == null) {
            return placeInfos;
        }
        if (globalConfig.getPlace() == null || TextUtils.isEmpty(channelType)) {
            return placeInfos;
        }
        List<PlaceInfo> places = globalConfig.getPlace();
        for (int i = 0; i < places.size(); i++) {
            PlaceInfo place = places.get(i);
            if(adType.equals(place.getAdType())){
                if (channelType.equals(place.getChannelType())) {
                    placeInfos.add(place);
                }
            }
        }
        return placeInfos;
    }

    /**
     * Same filter as above without the ad-type check.
     */
    public List<PlaceInfo> placeInfos(){
        List<PlaceInfo> placeInfos = new ArrayList<>();
        if (globalConfig == null) {
            return placeInfos;
        }
        if (globalConfig.getPlace() == null || TextUtils.isEmpty(channelType)) {
            return placeInfos;
        }
        List<PlaceInfo> places = globalConfig.getPlace();
        for (int i = 0; i < places.size(); i++) {
            PlaceInfo place = places.get(i);
            if (channelType.equals(place.getChannelType())) {
                placeInfos.add(place);
            }
        }
        return placeInfos;
    }

    /**
     * For example, "GameEnd" gives {"adSite":"GameEnd"}. A null adSite would give {}, because
     * JSONObject.put removes the key on null.
     */
    public String createParams(String adSite){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adSite",adSite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Errors from GameAnalytics are caught, so a logging failure cannot interrupt the ad callback
     * that called this.
     */
    public void logEvent(Context context, String adSite,String type) {
        try {
            GameAnalytics.addDesignEvent(type +  ":" + adSite);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each callback method here drops a null or empty site before anything is logged or sent to
     * Unity.
     */
    public void logOnAdAvailable(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        AdLog.e("加载到一条广告..."+adSite);
        UnityPlayer.UnitySendMessage(object_name,"onAdAvailable",createParams(adSite));
    }

    /**
     * Sends only the Unity callback, with no analytics event; unlike the sibling methods it is
     * protected.
     */
    protected void logOnAdPlayCompleted(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        UnityPlayer.UnitySendMessage(object_name,"onAdPlayCompleted",createParams(adSite));
    }

    public void logOnAdImpressed(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        logEvent(context, adSite, "adImpression");
        UnityPlayer.UnitySendMessage(object_name,"onAdImpressed",createParams(adSite));
    }

    public void logAdClosed(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        UnityPlayer.UnitySendMessage(object_name,"onAdClosed",createParams(adSite));
    }

    public void logOnAdClicked(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        logEvent(context, adSite, "adClick");
        UnityPlayer.UnitySendMessage(object_name,"onAdClicked",createParams(adSite));
    }

    public void logOnAdShowFailed(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }
        logEvent(context, adSite, "adShowFailed");
        UnityPlayer.UnitySendMessage(object_name,"onAdShowFailed",createParams(adSite));
    }

    public void logAdError(String adSite){
        if(TextUtils.isEmpty(adSite)){
            return;
        }

        UnityPlayer.UnitySendMessage(object_name,"onAdError",createParams(adSite));
    }

    public abstract void initChannel(Context applicationContext);
    public abstract boolean hasAdAtPosition(Context context, String adSite);
    public void onDestroy(){

    }

    /**
     * Returns the placeId of the first placement whose channel type is "mobikok", or null when
     * there is none or the config cannot be read. It expects the parsed config to contain a place
     * list, since it iterates without the null check that placeInfos makes.
     */
    public static String getSSPlaceId(Context context){
        String SSPlaceId = null;
        if (globalConfig == null) {
            String config = getFromAssets(context);
            if (TextUtils.isEmpty(config)) {
                AdLog.e("读取assets/lh_config.info文件错误");
                return SSPlaceId;
            }
            globalConfig = new Gson().fromJson(config, LhConfig.class);
            AdLog.d("config:\n"+globalConfig.toString());
        }

        if(globalConfig != null){
            List<PlaceInfo> places = globalConfig.getPlace();
            for (int i = 0; i < places.size(); i++) {
                if("mobikok".equals(places.get(i).getChannelType())) {
                    return places.get(i).getPlaceId();
                }
            }
        }


        return SSPlaceId;
    }
}
