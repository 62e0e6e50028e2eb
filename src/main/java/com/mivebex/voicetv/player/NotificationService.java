/*
 * Runs the player's foreground notification as a started service. A STARTFOREGROUND_ACTION start
 * builds the notification from the track extras, and a later start of the same kind replaces it.
 * Every other action is sent out as a local broadcast, including the four the notification's
 * buttons send back to this service. STOPFOREGROUND_ACTION is broadcast first and then removes the
 * notification and stops the service, so listeners hear about the close before the service ends.
 */
package com.mivebex.voicetv.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.mivebex.voicetv.R;

/**
 * Keeps the player's foreground notification with prev, play/pause, next and close actions. The
 * actions come back here and are passed on to PlayerActivity as NOTIFICATION_RESULT broadcasts.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // Any action other than the start action falls through to the broadcast, whether or not
        // the notification defines it.
        if (action.equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            showNotification(intent);
        } else {
            Intent result = new Intent(Constants.ACTION.NOTIFICATION_RESULT);
            result.putExtra(Constants.ACTION.NOTIFICATION_MESSAGE, action);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            // The stop action is broadcast before the service stops, so the receiver still sees
            // the close.
            if (action.equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
                stopForeground(true);
                stopSelf();
            }
        }
        // Once killed, the system does not restart the service on its own; only a new start
        // command brings it back.
        return START_NOT_STICKY;
    }

    private void showNotification(Intent intent) {
        // An empty name means no artwork and uses the default. Any other value is a file name in
        // the app's private files directory, opened through getFileStreamPath.
        String song_image = intent.getStringExtra("song_image");
        Bitmap art = song_image.equals("") ? Constants.getDefaultAlbumArt(this)
                : BitmapFactory.decodeFile(getFileStreamPath(song_image).getPath());
        // When the extra is missing, the value is false, so the middle button shows Play.
        boolean is_playing = intent.getBooleanExtra("is_playing", false);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(art)
                .setContentTitle(intent.getStringExtra("song_title"))
                .setContentText(intent.getStringExtra("song_artist"))
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_previous, "Previous",
                        actionIntent(Constants.ACTION.PREV_ACTION))
                .addAction(is_playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        is_playing ? "Pause" : "Play", actionIntent(Constants.ACTION.PLAY_ACTION))
                .addAction(android.R.drawable.ic_media_next, "Next",
                        actionIntent(Constants.ACTION.NEXT_ACTION))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close",
                        actionIntent(Constants.ACTION.STOPFOREGROUND_ACTION))
                .build();
        // Starting the service again with the same id replaces the shown notification, which is
        // how a changed is_playing flips the Play/Pause button.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(action);
        // All four PendingIntents share request code 0 but differ in action. The action counts
        // when intents are compared, so each button keeps its own action.
        return PendingIntent.getService(this, 0, intent, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }
}
