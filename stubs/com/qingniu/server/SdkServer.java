/*
 * Stand-in for the SDK maker's server, on a loopback port of this machine. As a licence server it
 * always refuses: /sdk/init answers {"code":"50000"}, packed in Base64 as YLPacker reads it.
 * /device/register records the mac of a JSON {"appId","mac","modeId"} request and answers
 * {"code":"200"}, or {"code":"400"} when the mac is missing.
 */
package com.qingniu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private final HttpServer server;
    private final List<String> registeredMacs = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on the given loopback port, 0 for a free one.
     */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/init", exchange -> answer(exchange,
                Base64.getEncoder().encodeToString("{\"code\":\"50000\"}".getBytes(StandardCharsets.UTF_8))));
        server.createContext("/device/register", this::register);
        server.start();
    }

    /**
     * @return the base URL that HttpRequester's setting takes
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getRegisteredMacs() {
        return registeredMacs;
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        String mac = "";
        try (InputStream in = exchange.getRequestBody()) {
            mac = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("mac");
        } catch (JSONException ignored) {
        }
        if (mac.isEmpty()) {
            answer(exchange, "{\"code\":\"400\"}");
        } else {
            registeredMacs.add(mac);
            answer(exchange, "{\"code\":\"200\"}");
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
