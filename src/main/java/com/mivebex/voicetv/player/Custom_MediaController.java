/*
 * Keeps a play/pause icon in step with a DemoPlayer. setMediaPlayer registers a listener that
 * turns each reported state into an icon, and doPauseResume flips the player's play flag, which
 * the player reports back so that the icon follows. setMediaPlayer has to come before
 * doPauseResume and Check_IsPlaying, which use the stored player.
 */
package com.mivebex.voicetv.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.exoplayer.ExoPlayer;
import com.mivebex.voicetv.R;

/**
 * A play/pause button with a loading spinner, placed inside an anchor view. The button shows the
 * player's state; what a tap does is the listener given to setPauseListener.
 */
public class Custom_MediaController extends FrameLayout {

    public ImageButton mPauseButton;
    private ProgressBar loading;
    private DemoPlayer player;

    public Custom_MediaController(Context context, boolean useFastForward) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        mPauseButton = (ImageButton) findViewById(R.id.pause_ib_id);
        loading = (ProgressBar) findViewById(R.id.loading_pb_id);
    }

    /**
     * The anchor must be a ViewGroup; the controller is added last and fills it.
     */
    public void setAnchorView(View view) {
        ((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMediaPlayer(DemoPlayer player) {
        this.player = player;
        player.addListener(new DemoPlayer.Listener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Preparing or buffering with play requested counts as playing, so the pause icon
                // shows; after an error (IDLE) or the end, the play icon shows.
                updatePausePlay(playWhenReady && playbackState != ExoPlayer.STATE_IDLE
                        && playbackState != ExoPlayer.STATE_ENDED);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {
            }
        });
    }

    public void setPauseListener(View.OnClickListener listener) {
        mPauseButton.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled does not reach child views, so the button is set by hand.
        mPauseButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void show(int timeout) {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void doPauseResume() {
        // The player reports the new state, and the listener added in setMediaPlayer sets the icon.
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    public boolean Check_IsPlaying() {
        // The requested state, not actual playback: it is true while the stream is still
        // buffering.
        return player.getPlayWhenReady();
    }

    /**
     * Not tied to the player state; the caller decides when the spinner shows.
     */
    public void Loading_Visibility(boolean visible) {
        loading.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updatePausePlay(boolean playing) {
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }
}
