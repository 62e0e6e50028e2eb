package com.mivebex.voicetv;

import com.mivebex.voicetv.helper.JSON;

import java.net.HttpURLConnection;
import java.net.URL;

public class JSON_Youtube {

    // GETs uri and returns the response body, or null when the request fails.
    public String sendPostRequest(String uri) {
        try {
            return JSON.read((HttpURLConnection) new URL(uri).openConnection());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
