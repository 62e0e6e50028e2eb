/*
 * Robolectric tests of the Facebook feed screen against the test data. Each served post must show
 * its message and story in a row. Tapping a row must open the post's link in a viewer, or open
 * nothing when the post has no link. When offline, the screen only shows a toast.
 */
package com.mivebex.voicetv.Fb_Feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookFeedsTest {

    @Test
    public void postsShowAndTapOpensTheirLink() throws Exception {
        // The posts the screen is expected to show are read from the same test data the host
        // serves.
        JSONArray posts = TestHost.data().getJSONObject("facebook").getJSONArray("YOUR_PAGE_ID");
        Activity activity = Robolectric.buildActivity(FacebookFeeds_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView_doc);
        // The feed loads in the background, so the test waits until an adapter is set before
        // counting rows.
        TestHost.waitFor(() -> list.getAdapter() != null);
        assertEquals(posts.length(), list.getAdapter().getCount());
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            View row = list.getAdapter().getView(i, null, list);
            // optString gives "" for a missing key, so a post without a message must show an empty
            // text, not "null".
            assertEquals(post.optString("message"), text(row, R.id.message_tv_id));
            assertEquals(post.optString("story"), text(row, R.id.story_tv_id));
            row.findViewById(R.id.click_rl_id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only posts with a link start an activity; the rest must start none.
            if (post.has("link")) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(Uri.parse(post.getString("link")), started.getData());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void offlineShowsToast() {
        // Going offline before setup means the very first load meets no connection.
        TestHost.goOffline();
        Robolectric.buildActivity(FacebookFeeds_Activity.class).setup();
        assertEquals("Please check your Internet connection..!", ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
