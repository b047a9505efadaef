package com.welvador.passivesdk.utils;

import android.content.Context;

import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP exchange with the SDK's servers; requests carry the registered client id.
 */
public class FileUploader {

    private static final String TAG = FileUploader.class.getSimpleName();
    private final Context context;
    /**
     * Holds the status of this instance's last request, and is 0 before any request. post sets it
     * to -1 when no HTTP status arrived.
     */
    private int responseCode;

    public FileUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * GET of the address when enabled; null when disabled or on any failure.
     */
    public String getResponse(String url, boolean enabled) {
        // Returns null without touching the network.
        if (!enabled || url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = open(url, "GET");
            responseCode = connection.getResponseCode();
            // Only 200 counts as success, so a 201 or 204 also gives null. An error body is never
            // read.
            return responseCode == HttpURLConnection.HTTP_OK ? new String(read(connection.getInputStream()), "UTF-8") : null;
        } catch (IOException e) {
            SdkLogger.error(TAG, "Exception in getResponse : " + e.getMessage());
            return null;
        }
    }

    /**
     * POST of the body; returns the response text, or null on a failure (see getResponseCode).
     */
    public String post(String url, byte[] body, String contentType) {
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The body is sent unbuffered with its exact length. A null body throws a
            // NullPointerException, which is not caught here.
            connection.setFixedLengthStreamingMode(body.length);
            // The stream is closed before getResponseCode, which completes the request and waits
            // for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            responseCode = connection.getResponseCode();
            return responseCode == HttpURLConnection.HTTP_OK ? new String(read(connection.getInputStream()), "UTF-8") : null;
        } catch (IOException e) {
            responseCode = -1;
            SdkLogger.error(TAG, "Exception in post : " + e.getMessage());
            return null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // The connect timeout is 15 s. The read timeout is 30 s per wait for data, not for the
        // whole response.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // No client id is stored before registration, so the register request itself goes without
        // this header.
        String clientId = SdkPreferences.getInstance(context).getClientId(context);
        if (clientId != null) {
            connection.setRequestProperty("X-Client-Id", clientId);
        }
        return connection;
    }

    static byte[] read(InputStream in) throws IOException {
        // Closes the stream even when a read fails, and copies in 8 KiB chunks until the end of
        // the stream.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
