package com.mivebex.voicetv.Twitter_Feeds;

import android.util.Base64;

import com.google.gson.Gson;
import com.mivebex.voicetv.helper.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Twitter API with an app-only token: the consumer key and secret buy a bearer token, which then
 * authorises the request.
 */
public class JSON_Twitter {

    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    private static final String TOKEN_URL = "https://api.twitter.com/oauth2/token";

    // GETs url with a fresh bearer token and returns the response body, or null on failure.
    public static String sendPostRequest(String url) {
        try {
            String credentials = URLEncoder.encode(CONSUMER_KEY, "UTF-8") + ":"
                    + URLEncoder.encode(CONSUMER_SECRET, "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write("grant_type=client_credentials".getBytes("UTF-8"));
            out.close();
            Authenticated auth = new Gson().fromJson(JSON.read(conn), Authenticated.class);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Authorization", "Bearer " + auth.access_token);
            return JSON.read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
