/*
 * Robolectric tests of the photo gallery opened from the main screen. openGallery starts the main
 * screen and waits for one grid cell per served album. tap clicks a cell and returns the
 * PhotoViewActivity intent with the album's titles, descriptions and image URLs. The second test
 * changes the served data between taps and reopens the fragment with detach/attach. It checks that
 * failed or broken answers show nothing stale, and that the cache from the first good load still
 * serves offline. The After method restores the normal data after each test.
 */
package com.mivebex.voicetv.Gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.R;
import com.mivebex.voicetv.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Toast text shown whenever the gallery falls back to cached data.
     */
    static final String OFFLINE = "No network connection.You are viewing offline data";
    /**
     * Set by openGallery; tap and reopen read it, so openGallery must run first in each test.
     */
    MainActivity main;

    @Test
    public void albumsGridOpensAlbumPhotos() throws Exception {
        JSONArray albums = TestHost.data().getJSONArray("albums");
        GridView grid = openGallery(albums.length());
        assertTitles(grid, albums);

        JSONArray photos = albums.getJSONObject(1).getJSONArray("photos");
        // The second album is used so that a viewer showing the first album's photos would fail.
        Intent open = tap(grid, 1);
        assertArrayEquals(field(photos, "title"), open.getStringArrayExtra("Title"));
        assertArrayEquals(field(photos, "description"), open.getStringArrayExtra("Des"));
        // Image URLs are the gallery host's dashboard prefix plus each photo's path; only the
        // first is checked.
        assertEquals("http://gallery-host.example/dashboard/" + photos.getJSONObject(0).getString("path"),
                open.getStringArrayExtra("Image")[0]);

        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
        assertEquals(photos.getJSONObject(0).getString("title"),
                ((TextView) viewer.findViewById(R.id.photo_title_tv_id)).getText().toString());
        assertEquals(photos.getJSONObject(0).getString("description"),
                ((TextView) viewer.findViewById(R.id.photo_des_tv_id)).getText().toString());
    }

    @After
    public void serveDataJson() throws Exception {
        // serve(null) goes back to serving the unchanged test data, so changes made by one test do
        // not leak into the next.
        TestHost.serve(null);
    }

    @Test
    public void failedAnswersOpenNoStaleAlbumAndKeepTheCacheForOffline() throws Exception {
        JSONArray albums = TestHost.data().getJSONArray("albums");
        GridView grid = openGallery(albums.length());
        // This first tap loads and caches the first album's photos while the answer is still good.
        tap(grid, 0);

        // the first album is gone from the server: tapping it shows no photos, not the last ones
        JSONObject data = TestHost.data();
        // The server now lists one album fewer. The grid still shows the old cells, so cell 0
        // stands for an album the server no longer has.
        data.getJSONArray("albums").remove(0);
        TestHost.serve(data);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestHost.waitFor(() -> "No Images".equals(ShadowToast.getTextOfLatestToast()));
        // No viewer may open, which shows the last loaded photos were not reused.
        assertNull(shadowOf(main).getNextStartedActivity());

        // an album without its path: the grid shows nothing rather than a null
        data.getJSONArray("albums").getJSONObject(0).remove("path");
        TestHost.serve(data);
        Fragment gallery = main.getSupportFragmentManager()
                .findFragmentByTag(Gallery_Image_Fragment.class.getName());
        GridView emptied = reopen(gallery);
        TestHost.waitFor(() -> emptied.getAdapter() != null);
        // A broken answer gives an empty grid, not cells built from a null path.
        assertEquals(0, emptied.getAdapter().getCount());

        // offline, the albums and photos cached before those answers are still there
        TestHost.serve(null);
        TestHost.goOffline();
        grid = reopen(gallery);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // The titles match the original albums, not the shortened or broken answers, so those
        // answers never overwrote the cache.
        assertTitles(grid, albums);

        // The toast is reset here, so the check below proves the tap itself showed the offline
        // toast.
        ShadowToast.reset();
        Intent open = tap(grid, 0);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(field(albums.getJSONObject(0).getJSONArray("photos"), "title"),
                open.getStringArrayExtra("Title"));
    }

    /** Makes the gallery's view again, as coming back to it does, and returns its grid. */
    private GridView reopen(Fragment gallery) {
        // Detaching and then attaching destroys and recreates the fragment's view. Idling after
        // each commit makes the transaction run before the next step.
        main.getSupportFragmentManager().beginTransaction().detach(gallery).commit();
        idle();
        main.getSupportFragmentManager().beginTransaction().attach(gallery).commit();
        idle();
        return (GridView) gallery.getView().findViewById(R.id.gridView);
    }

    private GridView openGallery(int albums) throws Exception {
        main = TestHost.startMain();
        main.findViewById(R.id.gallery_btn_id).performClick();
        idle();
        final GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The wait ends only when the grid has exactly one cell per album, so a partial load does
        // not pass.
        TestHost.waitFor(() -> grid.getChildCount() == albums);
        return grid;
    }

    /** Taps an album and returns the viewer it opens. */
    private Intent tap(GridView grid, int position) throws Exception {
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // peek waits without removing the intent; getNextStartedActivity then takes it, so the
        // next tap starts from an empty queue.
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static void assertTitles(GridView grid, JSONArray albums) throws Exception {
        // Checks the cell count first, so a missing or extra album fails before the titles are
        // compared.
        assertEquals(albums.length(), grid.getChildCount());
        for (int i = 0; i < albums.length(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals(albums.getJSONObject(i).getString("title"),
                    ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        }
    }

    /**
     * Collects one string field of each item in order. getString throws if an item lacks the key,
     * which fails the test.
     */
    private static String[] field(JSONArray items, String key) throws Exception {
        String[] out = new String[items.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = items.getJSONObject(i).getString(key);
        }
        return out;
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as fragment commits and click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
