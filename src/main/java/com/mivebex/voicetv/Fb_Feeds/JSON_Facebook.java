package com.mivebex.voicetv.Fb_Feeds;

import com.mivebex.voicetv.helper.JSON;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Graph API address and the page's placeholders; FacebookFeeds_Activity builds the feed URL from
 * them.
 */
public class JSON_Facebook {

    public static final String FB_URL = "https://graph.facebook.com/";
    public static final String PAGE_ID = "YOUR_PAGE_ID";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

    // GETs url and returns the response body, or null when the request fails.
    public String sendPostRequest(String url) {
        try {
            return JSON.read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
