/*
 * Robolectric test of the main screen's navigation. The app opens on the radio fragment with the
 * now-playing bar shown. Each of the nine buttons is pressed in turn. Buttons for tab fragments
 * must show only their own tab while the radio fragment stays added as the same instance. The
 * other buttons must start their activity. After all the presses, the now-playing bar must still
 * be shown.
 */
package com.mivebex.voicetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivebex.voicetv.Fb_Feeds.FacebookFeeds_Activity;
import com.mivebex.voicetv.Gallery.Gallery_Image_Fragment;
import com.mivebex.voicetv.Radio_Schedule.Radio_Schedule;
import com.mivebex.voicetv.TvSchedule.TV_Schedule;
import com.mivebex.voicetv.Twitter_Feeds.Twitter_Activity;
import com.mivebex.voicetv.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnRadioAndEveryButtonReachesItsScreen() throws Exception {
        MainActivity main = TestHost.startMain();
        FragmentManager fm = main.getSupportFragmentManager();
        // Fragments are looked up by their class name used as the tag, here and in the loop.
        Fragment radio = fm.findFragmentByTag(PlayerActivity.class.getName());
        assertTrue(radio.isVisible());
        assertTrue(main.findViewById(R.id.now_play).isShown());

        // buttons, screens and tabs run in parallel: buttons[i] must lead to screens[i].
        int[] buttons = {R.id.videos_btn_id, R.id.gallery_btn_id, R.id.prayer_btn_id, R.id.radio_btn_id,
                R.id.tv_btn_id, R.id.guide_btn_id, R.id.facebook_btn_id, R.id.twitter_btn_id, R.id.contact_btn_id};
        Class[] screens = {Gallery_Recent_Activity.class, Gallery_Image_Fragment.class, Voice_Request.class,
                PlayerActivity.class, TV_Schedule.class, Radio_Schedule.class, FacebookFeeds_Activity.class,
                Twitter_Activity.class, Contact_Us.class};
        // The four screens that main hosts as fragments rather than as activities.
        Class[] tabs = {PlayerActivity.class, Gallery_Recent_Activity.class, Gallery_Image_Fragment.class,
                Voice_Request.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Idling lets the fragment transaction from the click commit before the visibility
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (Fragment.class.isAssignableFrom(screens[i])) {
                // Only the chosen tab shows; the others, the radio among them, stay added.
                for (Class tab : tabs) {
                    Fragment f = fm.findFragmentByTag(tab.getName());
                    if (f != null) {
                        // The message names the tab, and each found tab is visible only if it is
                        // the one just chosen.
                        assertEquals(tab.getSimpleName(), tab == screens[i], f.isVisible());
                    }
                }
                // The radio fragment is never replaced, so the player keeps running while other
                // tabs are shown.
                assertSame(radio, fm.findFragmentByTag(PlayerActivity.class.getName()));
                assertTrue(radio.isAdded());
            } else {
                // Buttons for activity screens must start exactly that class.
                assertEquals(screens[i].getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // After visiting every screen, the now-playing bar is still shown.
        assertTrue(main.findViewById(R.id.now_play).isShown());
    }
}
