/*
 * Probes whether the device can set up an HEVC or AVC surface-input encoder for the configured
 * cast width, by configuring a throwaway MediaCodec and then releasing it. Both probes take the
 * height from the screen aspect ratio and fix 1 Mbit/s, 24 fps and a one-second key-frame
 * interval. Any exception becomes false. The AVC probe also applies a bitrate mode mapped from a
 * numeric setting. A separate check compares the screen's pixel count with a threshold.
 */
package com.pelnemex.mirror.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.manager.SettingManager;

public abstract class HardwareCodecUtil {
    public static boolean isHevcEncodeSupported() {
        MediaCodec mediaCodec = null;
        try {
            int mWidth = SettingManager.getInstance().getCastWidth();
            // Scales the height by the screen aspect with integer division, multiplying first to
            // keep precision: width 1280 on a 1080x2400 screen gives 3072000/1080 = 2844. A zero
            // screen width throws ArithmeticException, which the catch below turns into false.
            int mHeight = mWidth * GlobalApplication.screenHeight / GlobalApplication.screenWidth;
            // An odd result such as 2843 is raised to the next even value, 2844, so both
            // dimensions stay even.
            mHeight = mHeight % 2 == 0 ? mHeight : mHeight + 1;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mHeight);
            format.setInteger(MediaFormat.KEY_MAX_WIDTH, mWidth);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            // Configure is the real test: an unsupported format or size throws here, and the
            // method returns false.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Logger.d("CheckHardwareUtil", "硬编码模式配置正常！");
            return true;
        } catch (Exception e) {
            Logger.e(e, "CheckHardwareUtilisSupportModel error");
            return false;
        } finally {
            // Runs on success and on failure, so the probe keeps no codec resources; null means
            // creating the encoder itself failed.
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }
    }

    public static boolean isAvcEncodeSupported(int bitrateMode) {
        MediaCodec mediaCodec = null;
        try {
            int mWidth = SettingManager.getInstance().getCastWidth();
            int mHeight = mWidth * GlobalApplication.screenHeight / GlobalApplication.screenWidth;
            mHeight = mHeight % 2 == 0 ? mHeight : mHeight + 1;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mHeight);
            format.setInteger(MediaFormat.KEY_MAX_WIDTH, mWidth);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            int encodeMode = mapBitrateMode(bitrateMode);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, encodeMode);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Logger.d("CheckHardwareUtil", "硬编码模式配置正常！");
            return true;
        } catch (Exception e) {
            Logger.e(e, "CheckHardwareUtilisSupportModel error");
            return false;
        } finally {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }
    }

    /**
     * Maps 1 to CBR and 2 to CQ; every other value, including 0 and negatives, maps to VBR.
     */
    public static int mapBitrateMode(int productValue) {
        switch (productValue) {
            case 1:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            case 2:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            default:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        }
    }

    public static boolean isResolutionSupported(int hType) {
        int mWidth = GlobalApplication.screenWidth;
        int mHeight = GlobalApplication.screenHeight;
        // Uses the raw screen pixel count, so 1080x2400 = 2,592,000 passes a threshold of
        // 1920x1080 = 2,073,600.
        return mWidth * mHeight >= hType;
    }
}
