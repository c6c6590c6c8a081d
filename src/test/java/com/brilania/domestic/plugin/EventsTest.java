package com.brilania.domestic.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import com.brivozo.ad.game.GGame;
import com.brivozo.ad.game.JsonUtils;
import com.dalnora.sdk.AdLog;
import com.dalnora.sdk.BaseLoader;
import com.dalnora.sdk.bean.BaseChannelHelper;
import com.dalnora.sdk.bean.PlaceInfo;
import com.dalnora.sdk.ironsource.AdEvent;
import com.dalnora.sdk.ironsource.IronsourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class EventsTest extends AppTestBase {

    @Test
    public void eventsReachEveryAnalyticsSdk() throws Exception {
        launch(null);
        GGame game = GGame.getInstance();
        // Clearing drops whatever launch logged, so each list below holds only what the calls that
        // follow wrote.
        ShadowLog.clear();

        game.logEvent("Level3", "finish");
        // One logEvent(value, key) fans out to three SDKs: GameAnalytics gets key:value, here
        // finish:Level3, and AppsFlyer gets a one-entry map under the key.
        assertEquals(asList("addDesignEvent finish:Level3"), logs("GameAnalytics"));
        assertEquals(asList("trackEvent finish {finish=Level3}"), logs("AppsFlyer"));
        assertEquals("Level3", appLog("finish").getString("finish"));

        game.logPurchase("gem_pack", "gems", 4.99f, "USD", false);
        // A failed purchase still reaches AppLog, with is_success "no", but adds no AppsFlyer
        // event, so that list keeps only the finish event; the successful purchase then adds
        // af_purchase as entry 1.
        assertEquals(1, logs("AppsFlyer").size());
        assertEquals("no", appLog("purchase").getString("is_success"));
        game.logPurchase("gem_pack", "gems", 4.99f, "USD", true);
        assertTrue(logs("AppsFlyer").get(1).startsWith("trackEvent af_purchase {"));
        assertEquals("yes", appLog("purchase").getString("is_success"));

        game.firebaseLogEvent("level_end", "{\"max_level\":3,\"result\":\"win\"}");
        game.firebaseLogEvent("broken", "not json");
        Bundle inter = new Bundle();
        inter.putString("ad_type", "banner");
        game.firebaseLogEventInter("ohayoo_game_send", inter);
        assertEquals(asList("level_end max_level=3 result=win", "ohayoo_game_send ad_type=banner"), logs("FirebaseAnalytics"));
    }

    @Test
    public void douyinAdEventsCarryThePositionOrTheModule() throws Exception {
        launch(null);
        GGame game = GGame.getInstance();

        // A rewarded position fills the event from its AdEvent entry: type RewardedAd, both
        // position fields MoreCoin, scene 1 and code id 100000; GameEnd changes the code id to
        // 100001.
        game.logDouyinAdEvent("MoreCoin", "gt_ad_button_click");
        JSONObject click = appLog("gt_ad_button_click");
        assertEquals("RewardedAd MoreCoin MoreCoin 1 100000", click.getString("ad_type") + " " + click.getString("ad_position_type")
                + " " + click.getString("ad_position") + " " + click.getInt("rit_scene") + " " + click.getString("code_id"));
        game.logDouyinAdEvent("GameEnd", "gt_ad_button_click");
        assertEquals("100001", appLog("gt_ad_button_click").getString("code_id"));
        assertTrue(logs("GameAnalytics").contains("addDesignEvent gt_ad_button_click:GameEnd"));

        // For gt_module_conversion the first argument is a module number; module 1 has a name,
        // while 7 is still logged, with an empty name.
        game.logDouyinAdEvent("1", "gt_module_conversion");
        assertEquals(1, appLog("gt_module_conversion").getInt("module_id"));
        assertEquals("验证通过", appLog("gt_module_conversion").getString("module_name"));
        game.logDouyinAdEvent("7", "gt_module_conversion");
        assertEquals(7, appLog("gt_module_conversion").getInt("module_id"));
        assertEquals("", appLog("gt_module_conversion").getString("module_name"));
    }

    @Test
    public void jsonToBundleCopiesEveryKeyByItsType() throws Exception {
        // Plain ints and fractions keep their types, but the second object shows the stored type
        // depends on more than the JSON value: 7 under name is read back as the string "7", and 5
        // under payamount as the double 5.0.
        Bundle bundle = JsonUtils.jsonToBundle(new JSONObject("{\"max_level\":3,\"payamount\":4.5,\"name\":\"x\"}"));
        assertEquals(3, bundle.getInt("max_level"));
        assertEquals(4.5, bundle.getDouble("payamount"), 0);
        assertEquals("x", bundle.getString("name"));

        Bundle whole = JsonUtils.jsonToBundle(new JSONObject("{\"name\":7,\"payamount\":5,\"result\":\"win\"}"));
        assertEquals("7", whole.getString("name"));
        assertEquals(5.0, whole.getDouble("payamount"), 0);
        assertEquals("win", whole.getString("result"));
    }

    @Test
    public void firstLevelSendsInitInfoOnce() throws Exception {
        GGame game = GGame.getInstance();
        game.setContext(RuntimeEnvironment.getApplication());
        // Without launch the level starts at -1. Setting 2 before launch and 5 after gives exactly
        // one gt_init_info, carrying the 2 current at launch, so the later change sends no second
        // one.
        assertEquals(-1, GGame.getLevel());

        game.setLevel(2);
        launch(null);
        game.setLevel(5);
        assertEquals(5, GGame.getLevel());
        List<String> inits = logs("AppLog").stream().filter(msg -> msg.startsWith("onEventV3 gt_init_info")).collect(Collectors.toList());
        assertEquals(1, inits.size());
        assertEquals(2, appLog("gt_init_info").getInt("lev"));
        // The role id equals the douyin app id that configFiltersPlacesAndFindsChannels reads from
        // the channel config.
        assertEquals("100200", appLog("gt_init_info").getString("role_id"));
    }

    @Test
    public void abtestConfigAnswersNameLevelOrNothing() {
        launch(null);
        GGame game = GGame.getInstance();
        assertEquals("bottombanner", game.abtest_config("name"));
        assertEquals("30", game.abtest_config("mystery_unlock_level"));
        // Keys other than name and mystery_unlock_level, the empty key included, give an empty
        // string, not null.
        assertEquals("", game.abtest_config("other"));
        assertEquals("", game.abtest_config(""));
    }

    @Test
    public void adLogWritesEachLevelWhileOnAndIndentsJson() {
        AdLog.setEnabledLog(true);
        AdLog.e("e");
        AdLog.printMessage("p");
        AdLog.i("i");
        AdLog.d("d");
        AdLog.v("v");
        AdLog.w("w");
        AdLog.wtf("f");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("[CATSDK]EventsTest.java");
        // e and printMessage both log at ERROR; the tag is [CATSDK] plus the calling file name,
        // and each message starts with the calling method and file:line.
        assertEquals(asList(Log.ERROR, Log.ERROR, Log.INFO, Log.DEBUG, Log.VERBOSE, Log.WARN, Log.ASSERT),
                items.stream().map(item -> item.type).collect(Collectors.toList()));
        assertTrue(items.get(0).msg, items.get(0).msg.matches("adLogWritesEachLevelWhileOnAndIndentsJson\\(EventsTest.java:\\d+\\)e"));

        // The JSON is indented one tab per level; the comma and brace inside the quoted string
        // break no line, and the empty object still gets an indented blank line.
        AdLog.dForJSON("{\"a\":[1,\"x,}\"],\"b\":{}}");
        String json = ShadowLog.getLogsForTag("[CATSDK]EventsTest.java").get(7).msg;
        assertTrue(json, json.startsWith("adLogWritesEachLevelWhileOnAndIndentsJson(EventsTest.java:"));
        assertTrue(json, json.endsWith("){\n\t\"a\":[\n\t\t1,\n\t\t\"x,}\"\n\t],\n\t\"b\":{\n\t\t\n\t}\n}"));

        AdLog.setEnabledLog(false);
        AdLog.e("off");
        // With logging off nothing is written, so the count stays at the seven level lines plus
        // the JSON one.
        assertEquals(8, ShadowLog.getLogsForTag("[CATSDK]EventsTest.java").size());
    }

    @Test
    public void configFiltersPlacesAndFindsChannels() {
        IronsourceLoader loader = new IronsourceLoader(RuntimeEnvironment.getApplication());
        assertEquals(10, loader.placeInfos().size());
        List<String> rewarded = loader.placeInfos("rewardedVideo").stream().map(PlaceInfo::getPosition).collect(Collectors.toList());
        // The config holds 10 places; filtering by type keeps their order and gives an empty list
        // for a type none of them has, such as splash.
        assertEquals(asList("MoreCoin", "AddCoin", "AddCard", "BossSkin", "Skip", "UnlockTheme", "UnlockTail", "AddCoin2"), rewarded);
        assertEquals(0, loader.placeInfos("splash").size());
        assertEquals("ss-place-placeholder", BaseLoader.getSSPlaceId(RuntimeEnvironment.getApplication()));

        BaseChannelHelper helper = new BaseChannelHelper(RuntimeEnvironment.getApplication());
        assertEquals("100200", helper.getChannelByType("douyin").getAppId());
        assertNull(helper.getChannelByType("admob"));
    }

    @Test
    public void adEventRegistryIsKeyedByPositionAndPrinted() {
        for (String position : AdEvent.getEventMap().keySet()) {
            assertEquals(position, AdEvent.getEventMap().get(position).getAdPosition());
        }
        assertEquals(10, AdEvent.getEventMap().values().stream().map(AdEvent::getRitScene).distinct().count());
        // main prints to System.out, so the stream is swapped for a buffer and restored in
        // finally, even when main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            AdEvent.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("GameEnd=") && printed.toString().contains("AddCoin2="));
    }
}
