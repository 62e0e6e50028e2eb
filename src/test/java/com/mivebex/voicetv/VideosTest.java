/*
 * Checks that the videos screen lists the channel's videos newest first, each with a relative age
 * ending in " ago". It checks that tapping a video opens the YouTube player's web view on that
 * video's embed address, and that a tap while offline starts nothing and shows the no-network
 * dialog. The test edits the served data, so the @After method restores both the default zone and
 * the served data.
 */
package com.mivebex.voicetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.voicetv.helper.YouTubePlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZoneAndData() throws Exception {
        TimeZone.setDefault(zone);
        // Passing null makes the servers answer from data.json again, so this test's edited
        // publish time doesn't reach other tests.
        TestHost.serve(null);
    }

    @Test
    public void recentVideosNewestFirstPlayAndOfflineTap() throws Exception {
        // a video an hour old, on a device ten hours behind UTC: its time is still in the past
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
        // Matches the form of the publishedAt strings; the zone is set to UTC so that the literal
        // Z is true.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject served = TestHost.data();
        JSONArray data = served.getJSONObject("youtube").getJSONArray("YOUR_CHANNEL_ID");
        // 3600000 ms is one hour. Read as a GMT-10 local time instead of UTC, the same string
        // would lie nine hours ahead of now, and the " ago" check below would catch it.
        data.getJSONObject(0).put("publishedAt", utc.format(new Date(System.currentTimeMillis() - 3600000)));
        // The edit is served before the screen is opened, so the screen's request gets the edited
        // list.
        TestHost.serve(served);
        List<JSONObject> videos = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            videos.add(data.getJSONObject(i));
        }
        // For this fixed-width ISO form, text order matches time order, so reversing gives newest
        // first. A missing publishedAt becomes "" and therefore sorts last.
        videos.sort(Comparator.comparing((JSONObject v) -> v.optString("publishedAt")).reversed());

        MainActivity main = TestHost.startMain();
        main.findViewById(R.id.videos_btn_id).performClick();
        // Idling runs what the click posted to the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listView1);
        // Waiting for every row to be laid out lets getChildAt(i) below reach each video; this
        // relies on all the rows fitting on the test screen.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == videos.size());
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(videos.get(i).getString("title"),
                    ((TextView) list.getChildAt(i).findViewById(R.id.text_title_article_item)).getText());
            assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.text_category_article_item))
                    .getText().toString().endsWith(" ago"));
        }

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
        String id = videos.get(0).getString("videoId");
        assertEquals(id, play.getStringExtra("video_id"));
        // The player is built from the very intent that was started, as Android would build it, so
        // its video_id extra drives what the web view loads.
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, play)
                .setup().get();
        assertTrue(shadowOf((WebView) player.findViewById(R.id.youtube_wv_id)).getLastLoadedUrl()
                .endsWith("/embed/" + id));

        TestHost.goOffline();
        // With the network gone, the same kind of tap must start no activity and must leave the
        // no-network dialog showing instead.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection. Please try again later.",
                ((TextView) dialog.findViewById(R.id.nonet_tv_id)).getText().toString());
    }
}
