package com.dalnora.sdk;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the game's backend.
 */
public class HttpUtils {

    /**
     * The backend's address, read here alone. The JVM system property "game.backend" points it
     * elsewhere; the default is the production address.
     */
    public static String backend() {
        return System.getProperty("game.backend", "https://sdk.game-backend.example");
    }

    /**
     * Posts params form-encoded in the given charset to the remote switch and returns the reply's
     * text. Blocks, so it must run off the main thread. Any failure gives "".
     */
    public static String sendPostMessage(Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encode));
            }
            MediaType type = MediaType.parse("application/x-www-form-urlencoded; charset=" + encode);
            Request request = new Request.Builder().url(backend() + "/game_ip_backend/v1/switch")
                    .post(RequestBody.create(type, body.toString())).build();
            try (Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient().newCall(request))) {
                return response.isSuccessful() ? response.body().string() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
