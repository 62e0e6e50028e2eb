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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void recentVideosNewestFirstPlayAndOfflineTap() throws Exception {
        JSONArray data = TestHost.data().getJSONObject("youtube").getJSONArray("YOUR_CHANNEL_ID");
        List<JSONObject> videos = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            videos.add(data.getJSONObject(i));
        }
        videos.sort(Comparator.comparing((JSONObject v) -> v.optString("publishedAt")).reversed());

        MainActivity main = TestHost.startMain();
        main.findViewById(R.id.videos_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listView1);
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
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, play)
                .setup().get();
        assertTrue(shadowOf((WebView) player.findViewById(R.id.youtube_wv_id)).getLastLoadedUrl()
                .endsWith("/embed/" + id));

        TestHost.goOffline();
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection. Please try again later.",
                ((TextView) dialog.findViewById(R.id.nonet_tv_id)).getText().toString());
    }
}
