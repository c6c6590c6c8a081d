package com.dalnora.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's backend, which can't be reached here: a JDK HttpServer on 127.0.0.1
 * that answers the app's four endpoints in the {"code", "data"} shape that the app reads, from
 * what each request sends. The age pop-up is switched on; the packages given at start are the ones
 * the remote switch turns off. Each request is printed.
 */
public class GameBackend {
    private static final String ROOT = "/game_ip_backend/v1";
    private final HttpServer server;
    private final Set<String> switchedOff;

    public GameBackend(String... switchedOffPackages) throws IOException {
        switchedOff = new HashSet<>(Arrays.asList(switchedOffPackages));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT + "/config", exchange -> {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            Map<String, Object> data = new LinkedHashMap<>(query);
            data.put("anti_addiction_age_popup_enable", true);
            reply(exchange, query.containsKey("package_name") ? 0 : 1, data);
        });
        server.createContext(ROOT + "/anti/ip-profile", exchange -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            reply(exchange, 0, data);
        });
        server.createContext(ROOT + "/anti/ip", exchange -> {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            Map<String, Object> data = new LinkedHashMap<>(query);
            String age = query.getOrDefault("age", "");
            boolean valid = age.matches("\\d+");
            data.put("adult", valid && Integer.parseInt(age) >= 18);
            reply(exchange, valid ? 0 : 1, data);
        });
        server.createContext(ROOT + "/switch", exchange -> {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> data = new LinkedHashMap<>(form);
            data.put("off", switchedOff.contains(form.get("package")));
            reply(exchange, 0, data);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, Map<String, Object> data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("data", data);
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        System.out.println("GameBackend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " -> " + new String(bytes, StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
