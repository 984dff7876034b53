package com.pelnemex.mirror.service;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

public abstract class AudioCaptureConfigFactory {

    /**
     * 创建 PlaybackCapture Builder
     * @param mediaProjection 用于初始化 PlaybackCaptureConfiguration{@link AudioPlaybackCaptureConfiguration.Builder#Builder(MediaProjection)}
     * @return 返回 PlaybackCaptureConfiguration 的 Builder 用于配置后续操作
     */
    public static AudioPlaybackCaptureConfiguration.Builder createBuilder(MediaProjection mediaProjection) {
        // Each call builds a new builder around the given projection; this class keeps no
        // reference to it.
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }
}
