// Stand-in for ExoPlayer 1's AudioCapabilities (not served): the type handed to listeners.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
