// Stand-in for ExoPlayer 1's MediaCodecUtil (not served): only its decoder query error type.
package com.google.android.exoplayer;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
    }
}
