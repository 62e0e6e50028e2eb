package com.mivebex.voicetv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSON_Youtube {

    // GETs uri and returns the response body, or null when the request fails.
    public String sendPostRequest(String uri) {
        try {
            InputStream in = ((HttpURLConnection) new URL(uri).openConnection()).getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
