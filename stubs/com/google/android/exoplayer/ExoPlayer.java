// Stand-in for ExoPlayer 1 (com.google.android.exoplayer), which no registry serves: only the
// playback states the app names. The playing is done by the app's DemoPlayer.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
