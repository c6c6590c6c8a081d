/*
 * Describes each in-game ad placement: its ad type, position names, a numeric scene, and a
 * Firebase position and category. The static eventMap, filled once when the class loads, is the
 * lookup table keyed by placement name. getEventMap returns that same mutable map, so changes made
 * through it are seen by every caller. The getters and setters just read and write the fields.
 */
package com.dalnora.sdk.ironsource;

import com.dalnora.sdk.bean.Constent;

import java.util.HashMap;
import java.util.Map;

public class AdEvent {

    private String adType;
    private String adPositionType;
    private String adPosition;
    /**
     * Each entry in the table below gets a distinct ritScene, numbered 1 to 10.
     */
    private int ritScene;
    private String firebaseAdPosition;
    private String firebaseAdPositionType;

    public AdEvent(String adType, String adPositionType, String adPosition, int ritScene, String firebaseAdPosition, String firebaseAdPositionType) {
        this.adType = adType;
        this.adPositionType = adPositionType;
        this.adPosition = adPosition;
        this.ritScene = ritScene;
        this.firebaseAdPosition = firebaseAdPosition;
        this.firebaseAdPositionType = firebaseAdPositionType;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(String adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public int getRitScene() {
        return ritScene;
    }

    public void setRitScene(int ritScene) {
        this.ritScene = ritScene;
    }

    public String getFirebaseAdPosition() {
        return firebaseAdPosition;
    }

    public void setFirebaseAdPosition(String firebaseAdPosition) {
        this.firebaseAdPosition = firebaseAdPosition;
    }

    public String getFirebaseAdPositionType() {
        return firebaseAdPositionType;
    }

    public void setFirebaseAdPositionType(String firebaseAdPositionType) {
        this.firebaseAdPositionType = firebaseAdPositionType;
    }

    public static Map<String, AdEvent> getEventMap() {
        return eventMap;
    }

    /**
     * This declaration must stay above the static block, because static initializers run in text
     * order and the block fills this map. Looking up an unknown name returns null.
     */
    public static Map<String, AdEvent> eventMap = new HashMap<>();
    static {
        // Each key equals the entry's adPosition. Rewarded and banner entries reuse their name as
        // position type, while GameEnd uses the Interstitial label as both ad type and position
        // type.
        eventMap.put("MoreCoin", new AdEvent(Constent.REWARDEDVIDEO, "MoreCoin", "MoreCoin", 1, "prop_multiple_cash", "prop"));
        eventMap.put("AddCoin", new AdEvent(Constent.REWARDEDVIDEO, "AddCoin", "AddCoin", 2, "prop_add_skin_cash", "prop"));
        eventMap.put("AddCard", new AdEvent(Constent.REWARDEDVIDEO, "AddCard", "AddCard", 3, "prop_add_card", "prop"));
        eventMap.put("BossSkin", new AdEvent(Constent.REWARDEDVIDEO, "BossSkin", "BossSkin", 4, "item_skin", "item"));
        eventMap.put("Skip", new AdEvent(Constent.REWARDEDVIDEO, "Skip", "Skip", 5, "feature_skip", "feature"));
        eventMap.put("GameEnd", new AdEvent(Constent.INTERSTITIAL, Constent.INTERSTITIAL, "GameEnd", 6, "interstitial", "interstitial"));
        eventMap.put("UnlockTheme", new AdEvent(Constent.REWARDEDVIDEO, "UnlockTheme", "UnlockTheme", 7, "content_unlock_level", "content"));
        eventMap.put("Game_Screen", new AdEvent(Constent.BANNER, "Game_Screen", "Game_Screen", 8, "banner", "banner"));
        eventMap.put("UnlockTail", new AdEvent(Constent.REWARDEDVIDEO, "UnlockTail", "UnlockTail", 9, "item_trail", "item"));
        // AddCoin2 differs from AddCoin only in its scene number and Firebase position:
        // prop_add_prop_cash against prop_add_skin_cash.
        eventMap.put("AddCoin2", new AdEvent(Constent.REWARDEDVIDEO, "AddCoin2", "AddCoin2", 10, "prop_add_prop_cash", "prop"));
    }

    /**
     * Prints the table for a quick check. HashMap does not keep insertion order, and without a
     * toString each AdEvent prints as its class name and hash.
     */
    public static void main(String[] args) {
        System.out.println(eventMap);
    }
}
