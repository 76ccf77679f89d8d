package qnsdk.core.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the SDK maker's server. Its base URL is the system property {@value #SERVER_URL_KEY},
 * this machine by default.
 */
public class HttpRequester {
    public static final String SERVER_URL_KEY = "qnsdk.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /**
     * @return the server's copy of the init file for the appId, packed
     */
    public static String request(String appId) throws IOException, JSONException {
        return post("/sdk/init", new JSONObject().put("appId", appId));
    }

    /**
     * Posts the JSON body to the path on the server.
     *
     * @return the response body
     */
    public static String post(String path, JSONObject body) throws IOException {
        URL url = new URL(System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return DataFileReader.readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
