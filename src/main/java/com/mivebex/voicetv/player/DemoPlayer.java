/*
 * Wraps one MediaPlayer at a time and reports in ExoPlayer's state constants. prepare creates it
 * and reports PREPARING, the RendererBuilder then calls setDataSource to start the asynchronous
 * prepare, and onPrepared applies the seek position and play flag stored in the meantime.
 * MediaPlayer's callbacks map to READY, BUFFERING, ENDED and errors, and each state goes to every
 * listener together with the play flag.
 */
package com.mivebex.voicetv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays a stream through MediaPlayer and reports its ExoPlayer.STATE_* changes to the listeners.
 * STATE_IDLE is reported only after an error.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Hands the player its stream through setDataSource.
     */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    private final RendererBuilder rendererBuilder;
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null before prepare and after release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and release or an error; while it is false, calls store their
     * value instead of touching mediaPlayer.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private boolean backgrounded;
    /**
     * Seek target held until onPrepared applies it, and the position reported before then.
     */
    private long position;
    private int playbackState = ExoPlayer.STATE_IDLE;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        reportState(ExoPlayer.STATE_PREPARING);
        // Comes after the listeners are set, since the builder's setDataSource starts the
        // asynchronous prepare.
        rendererBuilder.buildRenderers(this);
    }

    void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.prepareAsync();
        } catch (final IOException e) {
            // Reported later, like MediaPlayer's own errors: the listeners release the player.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        reportError(new ExoPlaybackException(e));
                    }
                }
            });
        }
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        // Re-reports the unchanged state so listeners see the new play flag, which is how the
        // controller's icon flips.
        reportState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : position;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public void release() {
        // Cleared first so that calls made after release store values instead of using the freed
        // player; listeners stay registered for the next prepare.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void blockingClearSurface() {
        setSurface(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies a seekTo made before preparation, or 0 when there was none.
        mediaPlayer.seekTo((int) position);
        if (playWhenReady) {
            mediaPlayer.start();
        }
        reportState(ExoPlayer.STATE_READY);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            reportState(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            reportState(ExoPlayer.STATE_READY);
        }
        // Other info codes are treated as handled and change no state.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reportState(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
        // Returning true keeps MediaPlayer from also calling onCompletion, so an error is not
        // followed by ENDED.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            // MediaPlayer gives no rotation or pixel ratio, so 0° and square pixels are passed on.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    private void reportError(Exception e) {
        // Cleared before the listeners run, so a listener that calls seekTo or setPlayWhenReady
        // only stores the value.
        prepared = false;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        // Reported after every listener has had onError.
        reportState(ExoPlayer.STATE_IDLE);
    }

    private void reportState(int state) {
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }
}
