/*
 * Runs the game's backend as a mock server per test, whose dispatcher records each request by path
 * and answers with the reply registered through answer, or 404. The backend system property points
 * the app at it in @Before. Requests run on background threads, so tests wait for the request to
 * arrive or for GGame's state to change before asserting.
 */
package com.brilania.domestic.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivozo.ad.game.GGame;
import com.dalnora.sdk.AgeLimitUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The game's backend is a mock server here, answering each path with the reply a test sets.
 * Tests of the age-limit config start a plain Application, so that no request of UnityApplication's
 * own start can answer after theirs.
 */
public class BackendTest extends AppTestBase {
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * Concurrent maps, because the dispatcher writes from the server's threads while the test
     * thread reads.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, RecordedRequest> received = new ConcurrentHashMap<>();

    @Before
    public void pointTheAppAtTheServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keyed by encoded path without the query, so a later request to the same path
                // replaces the earlier one.
                received.put(request.getRequestUrl().encodedPath(), request);
                String reply = replies.get(request.getRequestUrl().encodedPath());
                // Paths with no registered reply get 404, a failed request for the app.
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
            }
        });
        System.setProperty("game.backend", "http://127.0.0.1:" + server.getPort());
    }

    private void answer(String path, String reply) {
        replies.put("/game_ip_backend/v1" + path, reply);
    }

    private RecordedRequest received(String path) throws InterruptedException {
        waitFor(() -> received.containsKey("/game_ip_backend/v1" + path));
        return received.get("/game_ip_backend/v1" + path);
    }

    @Test
    @Config(application = Application.class)
    public void configReplyTurnsThePopUpOnAndKeepsTheIpProfile() throws Exception {
        answer("/config", "{\"code\":0,\"data\":{\"anti_addiction_age_popup_enable\":true}}");
        answer("/anti/ip-profile", "{\"code\":0,\"data\":{\"country\":\"CN\",\"minor\":false}}");
        GGame game = GGame.getInstance();
        game.onAppCreate(RuntimeEnvironment.getApplication());

        // Both results are awaited together, as the two requests can finish in either order.
        waitFor(() -> game.isShowAnitPop() && !game.getIpInfo().isEmpty());
        assertEquals("{\"country\":\"CN\",\"minor\":false}", game.getIpInfo());
        // getPath includes the query, so the package name and version are checked too.
        assertEquals("/game_ip_backend/v1/config?package_name=com.brilania.domestic.plugin&version=12",
                received("/config").getPath());
    }

    @Test
    @Config(application = Application.class)
    public void errorCodeOrFailedRequestTurnsThePopUpOff() throws Exception {
        AgeLimitUtils ageLimit = AgeLimitUtils.getInstance();
        GGame game = GGame.getInstance();
        answer("/config", "{\"code\":1,\"data\":{\"anti_addiction_age_popup_enable\":true}}");
        answer("/anti/ip-profile", "{\"code\":1,\"data\":{\"country\":\"CN\"}}");
        // Old values are set first so the test can see the failure clear them.
        ageLimit.isShowAntiAddiction = true;
        ageLimit.ipInfo = "old";
        game.onAppCreate(RuntimeEnvironment.getApplication());
        waitFor(() -> !game.isShowAnitPop() && game.getIpInfo().isEmpty());

        ageLimit.isShowAntiAddiction = true;
        ageLimit.ipInfo = "old";
        // The second round fails to connect rather than receiving an error code, and must clear
        // the same two values.
        System.setProperty("game.backend", "http://127.0.0.1:1");
        game.onAppCreate(RuntimeEnvironment.getApplication());
        waitFor(() -> !game.isShowAnitPop() && game.getIpInfo().isEmpty());
    }

    @Test
    public void submittedAgeCarriesTheDouyinAppId() throws Exception {
        answer("/anti/ip", "{\"code\":0,\"data\":{}}");
        // submitAge runs on its own thread, as the Unity caller would, and join waits for it to
        // finish.
        Thread unity = new Thread(() -> GGame.getInstance().submitAge(16));
        unity.start();
        unity.join();

        assertEquals("/game_ip_backend/v1/anti/ip?age=16&game_app_id=100200", received("/anti/ip").getPath());
    }

    @Test
    public void remoteSwitchReplyWithTrueShutsUnityDown() throws Exception {
        answer("/switch", "{\"code\":0,\"data\":{\"off\":true}}");
        // Launching the activity sends the switch request as a form POST.
        launch(null);

        RecordedRequest request = received("/switch");
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("app_id=YOUR_APP_ID") && form.contains("package=cacacat.wobble.man.upstairs"));
        waitFor(() -> logs("Unity").contains("quit"));
    }

    @Test
    public void remoteSwitchOtherReplyLeavesUnityRunning() throws Exception {
        answer("/switch", "{\"code\":0,\"data\":{\"off\":false}}");
        launch(null);

        received("/switch");
        // Waiting for a mylog message gives the reply time to be handled before asserting that
        // Unity was not told to quit.
        waitFor(() -> !logs("mylog").isEmpty());
        assertFalse(logs("Unity").contains("quit"));
    }
}
