/*
 * Lazily created singleton that owns the Agora RtcEngine. init must run before other use: it
 * stores the application context, creates the engine with a shared event dispatcher, and applies
 * fixed channel and audio settings and a log file. It then loads the saved profile index and
 * builds a TextureView. Listeners added here receive engine events through that dispatcher.
 */
package com.pelnemex.mirror.agora;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.TextureView;

import com.pelnemex.mirror.agora.rtc.RtcEventDispatcher;
import com.pelnemex.mirror.agora.rtc.RtcEventListener;
import com.pelnemex.mirror.agora.rtc.RtcProfileConfig;
import com.pelnemex.mirror.agora.utils.AgoraLogUtil;
import com.pelnemex.mirror.agora.utils.AgoraPrefs;

import io.agora.rtc.RtcEngine;

public class AgoraEngine {
    /**
     * Set by init; the prefs, log path and texture view all read it, so they depend on init
     * running first.
     */
    public static Context appContext;

    private RtcEngine rtcEngine;
    private TextureView textureView;

    public static AgoraEngine getInstance() {
        return AgoraEngine.InstanceHolder.instance;
    }

    private RtcProfileConfig profileConfig = new RtcProfileConfig();
    private RtcEventDispatcher eventDispatcher = new RtcEventDispatcher();

    private AgoraEngine() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which makes creation lazy and
     * thread-safe.
     */
    private static abstract class InstanceHolder {
        public static final AgoraEngine instance = new AgoraEngine();
    }

    private void applyProfileIndex() {
        SharedPreferences pref = AgoraPrefs.getAgoraPrefs(appContext);
        // Falls back to 3, the same default RtcProfileConfig starts with.
        profileConfig.setProfileIndex(pref.getInt("pref_profile_index", 3));
    }

    private void initTextureView() {
        textureView = new TextureView(appContext);
    }

    public void init(Application application, String appId) {
        appContext = application.getApplicationContext();
        // If any engine call throws, the rest of this block is skipped and the error printed. The
        // profile and view steps below still run, and rtcEngine stays null if create itself
        // failed.
        try {
            rtcEngine = RtcEngine.create(application.getApplicationContext(), appId, eventDispatcher);
            rtcEngine.setChannelProfile(1);
            rtcEngine.adjustRecordingSignalVolume(100);

            rtcEngine.setAudioProfile(0, 3);
            rtcEngine.setLogFile(AgoraLogUtil.getLogFilePath(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        applyProfileIndex();
        initTextureView();
    }

    public void addRtcEventListener(RtcEventListener listener) {
        eventDispatcher.addListener(listener);
    }

    public void removeRtcEventListener(RtcEventListener listener) {
        eventDispatcher.removeListener(listener);
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

}
