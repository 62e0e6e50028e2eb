/*
 * Gives the player its stream: when the player calls buildRenderers, it passes the context and URI
 * fixed at construction, plus a header map whose only entry is the User-Agent.
 */
package com.mivebex.voicetv.player;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the player its stream, requested with the given User-Agent.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        // A fresh map is built on each call, so the headers always hold exactly this one entry.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        player.setDataSource(context, uri, headers);
    }
}
