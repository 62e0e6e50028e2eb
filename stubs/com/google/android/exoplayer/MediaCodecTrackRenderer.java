// Stand-in for ExoPlayer 1's MediaCodecTrackRenderer (not served): only its decoder error type.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {

        public String decoderName;
        public String mimeType;
        public boolean secureDecoderRequired;
    }
}
