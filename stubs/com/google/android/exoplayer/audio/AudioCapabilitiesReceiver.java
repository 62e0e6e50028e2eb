// Stand-in for ExoPlayer 1's AudioCapabilitiesReceiver (not served): tells its listener when an
// HDMI audio output is plugged or unplugged.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final BroadcastReceiver receiver;

    public AudioCapabilitiesReceiver(Context context, final Listener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered on register is the current state, not a change.
                if (!isInitialStickyBroadcast()) {
                    listener.onAudioCapabilitiesChanged(new AudioCapabilities());
                }
            }
        };
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
