/*
 * Probes whether the device's AVC encoder accepts a surface-input setup at the app's video size
 * with a given bitrate mode. toBitrateMode maps the caller's transfer model to a MediaCodecInfo
 * bitrate mode. isHardwareEncoderSupported builds a MediaFormat, configures an encoder with it and
 * returns true only if configure does not throw. The encoder is released in both cases.
 */
package com.pelnemex.mirrorcast.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 测试硬编码帮助类
 */
public abstract class CheckHardwareUtil {
    /**
     * 1 maps to constant bitrate and 2 to constant quality. Every other value, including 0 and
     * negative values, maps to variable bitrate.
     */
    public static int toBitrateMode(int transferModel) {
        int kutyuMode = 0;
        switch (transferModel) {
            case 1:
                kutyuMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
                break;
            case 2:
                kutyuMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
                break;
            default:
                kutyuMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
                break;
        }
        return kutyuMode;
    }

    public static boolean isHardwareEncoderSupported(int transferModel) {
        MediaCodec mEncoder = null;
        // Reads MirrorCastApplication's video size, which must be set beforehand. An odd height is
        // rounded up to an even one, so 781 becomes 782.
        try {
            //创建基本格式
            MediaFormat mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MirrorCastApplication.videoWidth,
                    MirrorCastApplication.videoHeight % 2 == 0 ? MirrorCastApplication.videoHeight : MirrorCastApplication.videoHeight + 1);
            //设置参数
            mFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, 1);// 最大高度
            mFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, 1);// 最大宽度
            mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);// 色彩格式
            mFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, toBitrateMode(transferModel));
            mFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);// 码率
            mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 24);// 帧率
            mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);// 关健帧频率

            // Throws IOException when no AVC encoder exists, and the catch turns that into false.
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            //尝试编码demo
            mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            //只要这里不抛出异常，那就是支持的
            WXCastLog.d("CheckHardwareUtil", "硬编码模式配置正常！");
            return true;
        } catch (Exception e) {  //不支持
            WXCastLog.e(e, "CheckHardwareUtilisSupportModel error");
            return false;
        } finally {
            // release frees the codec whether configure succeeded or threw.
            if (mEncoder != null) {
                mEncoder.release();
            }
        }
    }

}
