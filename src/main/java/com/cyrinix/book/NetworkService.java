/*
 * Sends blocking HTTP GET or POST requests and returns the answer body decoded as UTF-8, throwing
 * IOException on a failure or an answer outside 2xx. Both public methods go through request, which
 * always disconnects afterwards.
 */
package com.cyrinix.book;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for the background tasks; a failure or an answer outside 2xx throws.
 */
public class NetworkService {
    /**
     * Ten seconds, in milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    private NetworkService() {
    }

    public static String requestGet(String url) throws IOException {
        return request(url, "GET", null);
    }

    public static String requestPost(String url, String json) throws IOException {
        return request(url, "POST", json);
    }

    private static String request(String url, String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Only POST passes a body; it is written as UTF-8 with a JSON content type before the
            // status is read.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
            }
            // For example, a 404 throws with the method, URL and code in the message, and the body
            // is never read.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException(method + " " + url + " answered " + code);
            }
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int bytesRead;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((bytesRead = is.read(buff)) > 0) {
                    bos.write(buff, 0, bytesRead);
                }
                return new String(bos.toByteArray(), "UTF-8");
            }
        } finally {
            // Runs on both return and throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
