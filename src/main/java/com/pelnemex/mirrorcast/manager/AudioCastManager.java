package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.api.MirrorCastSender;

/**
 * The sound cast as the casting screen sees it: turning it on or off is MirrorCastSender's
 * enableAudio (it needs the audio capability of the licence), and it is open when the
 * record-audio setting is on.
 */
public final class AudioCastManager {

    private static final AudioCastManager INSTANCE = new AudioCastManager();

    private AudioCastManager() {
    }

    public static AudioCastManager getInstance() {
        return INSTANCE;
    }

    public void enableAudioCast(boolean enable) {
        MirrorCastSender.getInstance().enableAudio(enable);
    }

    public boolean isAudioCastOpen() {
        return MirrorSettingManager.getInstance().isRecordAudio();
    }
}
