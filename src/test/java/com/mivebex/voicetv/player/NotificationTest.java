/*
 * Checks that the player's notification actions reach the media player. Pausing from the screen
 * starts NotificationService, whose foreground notification then offers Play; tapping its actions
 * changes the player's state and the offered label, and the fourth action ends the foreground
 * state. The service is driven by hand through a ServiceController. It is fed the intents the
 * activity started and the intents saved inside the actions' PendingIntents.
 */
package com.mivebex.voicetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.mivebex.voicetv.MainActivity;
import com.mivebex.voicetv.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationActionsReachThePlayer() throws Exception {
        // A one-element array lets the lambda store the shadow of the most recently created
        // player.
        ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mp[0] = shadow);
        MainActivity main = TestHost.startMain();
        TestHost.waitFor(() -> mp[0].getState() == State.STARTED);

        // The user's pause puts up the notification, offering play.
        PlayerActivity.mediaController.mPauseButton.performClick();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Play", shown.actions[1].title.toString());

        tap(service, shown.actions[1]);
        assertEquals(State.STARTED, mp[0].getState());
        // Playing makes the app start the service again; delivering that intent rebuilds the
        // notification, which now offers Pause.
        service.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 3);
        shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Pause", shown.actions[1].title.toString());

        tap(service, shown.actions[1]);
        assertEquals(State.PAUSED, mp[0].getState());
        // A second tap of the same saved action, followed by the fourth action, must leave the
        // player paused and take the service out of the foreground.
        tap(service, shown.actions[1]);
        tap(service, shown.actions[3]);
        assertEquals(State.PAUSED, mp[0].getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    private static void tap(ServiceController<NotificationService> service, Notification.Action action) {
        // getSavedIntent yields the intent wrapped in the action's PendingIntent, which is what a
        // tap would deliver. Idling then runs whatever the service posted to the main looper.
        service.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
