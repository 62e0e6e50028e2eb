package com.mivebex.voicetv.player;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the playing track from a stream's ICY metadata: the first metadata block, found after
 * icy-metaint audio bytes, carries StreamTitle='Artist - Title';.
 */
public class ParsingHeaderData {

    public static class TrackData {
        public String artist = "";
        public String title = "";
    }

    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    /**
     * Never returns null; artist and title are "" when the stream does not give them.
     */
    public TrackData getTrackDetails(URL streamUrl) {
        TrackData trackData = new TrackData();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) streamUrl.openConnection();
            con.setRequestProperty("Icy-MetaData", "1");
            DataInputStream in = new DataInputStream(con.getInputStream());
            int metaInt = Integer.parseInt(con.getHeaderField("icy-metaint").trim());
            in.readFully(new byte[metaInt]);
            byte[] metaData = new byte[in.read() * 16];
            in.readFully(metaData);

            Matcher matcher = STREAM_TITLE.matcher(new String(metaData, "UTF-8"));
            if (matcher.find()) {
                String[] parts = matcher.group(1).split(" - ", 2);
                if (parts.length == 2) {
                    trackData.artist = parts[0].trim();
                    trackData.title = parts[1].trim();
                } else {
                    trackData.title = parts[0].trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return trackData;
    }
}
