/*
 * Lists the device's H.264 (AVC) decoders or encoders, logs each one's name, vendor and hardware
 * flags and supported video ranges, and returns them ordered best first. The two public methods
 * have the same shape and differ only in whether they keep decoders or encoders. A codec enters
 * the list only if getCapabilitiesForType for AVC succeeds, because that call throws
 * IllegalArgumentException for codecs that lack the type. Ordering uses a score in which a higher
 * value sorts earlier. On Android 10 and later, hardware acceleration adds 1 and vendor origin
 * adds 2; on older releases, a name starting with OMX adds 1.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CodecHelper {
    private static final String TAG = "CodecHelper";
    public static List<MediaCodecInfo> getSortedH264Decoders() {
        // ALL_CODECS, unlike REGULAR_CODECS, also lists codecs meant only for special modes such
        // as secure or tunneled playback.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] allCodecs = codecList.getCodecInfos();

        List<MediaCodecInfo> h264Decoders = new ArrayList<>();

        for (MediaCodecInfo codecInfo : allCodecs) {
            try {
                // Called before the decoder check, so any codec without AVC throws here and is
                // skipped by the catch; the result is reused for logging below.
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (!codecInfo.isEncoder()) { // 确保是解码器
                    h264Decoders.add(codecInfo);

                    WXCastLog.d(TAG,"Codec Name: " + codecInfo.getName());
                    // isVendor and isHardwareAccelerated exist only from API 29, hence the version
                    // guards here and in the comparator.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WXCastLog.d(TAG,"Is Vendor: " + codecInfo.isVendor());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WXCastLog.d(TAG,"Is Hardware Accelerated: " + codecInfo.isHardwareAccelerated());
                    }

                    // 输出支持的类型和功能
                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    // For each supported type, the type name is logged with the AVC width, height,
                    // frame-rate and bitrate ranges obtained above.
                    for(String mimeType: supportedTypes){
                        WXCastLog.d(TAG,"Supported Type: " + mimeType);
                        if (capabilities.getVideoCapabilities() != null) {
                            MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
                            Range<Integer> widthRange = videoCaps.getSupportedWidths();
                            Range<Integer> heightRange = videoCaps.getSupportedHeights();
                            Range<Integer> frameRateRange = videoCaps.getSupportedFrameRates();
                            Range<Integer> bitRateRange = videoCaps.getBitrateRange();

                            Log.d(TAG,"Supported Widths: " + widthRange);
                            Log.d(TAG,"Supported Heights: " + heightRange);
                            Log.d(TAG,"Supported Frame Rates: " + frameRateRange);
                            Log.d(TAG,"Supported Bitrate Range: " + bitRateRange);
                        }
                    }
                    WXCastLog.d(TAG,"------------------ ");
                }
            } catch (IllegalArgumentException e) {
                // 不是所有的codec都支持H.264，如果出现异常，忽略此codec
            }
        }

        // 按评分排序
        Collections.sort(h264Decoders, new Comparator<MediaCodecInfo>() {
            @Override
            public int compare(MediaCodecInfo o1, MediaCodecInfo o2) {
                // Both scores are recomputed on every comparison; Integer.compare(score2, score1)
                // reverses natural order, so for scores 3 and 1 it returns a negative value and o1
                // goes first.
                int score1 = 0;
                int score2 = 0;

                // On API 29 and later, a hardware vendor codec scores 1+2=3, a software vendor
                // codec 2 and a hardware non-vendor codec 1, giving that order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 根据硬件加速和供应商设置评分
                    if (o1.isHardwareAccelerated()) score1++;
                    if (o2.isHardwareAccelerated()) score2++;
                    if (o1.isVendor()) score1 += 2;
                    if (o2.isVendor()) score2 += 2;
                } else {
                    // 如果版本低于Q，默认OMX视为硬件加速
                    if (o1.getName().startsWith("OMX.")) score1++;
                    if (o2.getName().startsWith("OMX.")) score2++;
                }

                // 比较两个解码器的评分，评分高的排在前面
                return Integer.compare(score2, score1);
            }
        });

        // Collections.sort is stable, so codecs with equal scores keep MediaCodecList order, for
        // example every non-OMX codec below Android 10; the list is empty, not null, when nothing
        // matches.
        return h264Decoders;
    }
    /**
     * Same as getSortedH264Decoders but keeps only encoders, with the same AVC filter, logging and
     * scoring.
     */
    public static List<MediaCodecInfo> getSortedH264Encoders() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] allCodecs = codecList.getCodecInfos();

        List<MediaCodecInfo> h264Encoders = new ArrayList<>();

        for (MediaCodecInfo codecInfo : allCodecs) {
            try {
                // Throws for codecs without AVC, which the catch below skips.
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (codecInfo.isEncoder()) { // 确保是编码器
                    h264Encoders.add(codecInfo);

                    WXCastLog.d(TAG,"Codec Name: " + codecInfo.getName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WXCastLog.d(TAG,"Is Vendor: " + codecInfo.isVendor());
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        WXCastLog.d(TAG,"Is Hardware Accelerated: " + codecInfo.isHardwareAccelerated());
                    }

                    // 输出支持的类型和功能
                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    for(String mimeType: supportedTypes){
                        WXCastLog.d(TAG,"Supported Type: " + mimeType);
                        if (capabilities.getVideoCapabilities() != null) {
                            MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
                            Range<Integer> widthRange = videoCaps.getSupportedWidths();
                            Range<Integer> heightRange = videoCaps.getSupportedHeights();
                            Range<Integer> frameRateRange = videoCaps.getSupportedFrameRates();
                            Range<Integer> bitRateRange = videoCaps.getBitrateRange();

                            Log.d(TAG,"Supported Widths: " + widthRange);
                            Log.d(TAG,"Supported Heights: " + heightRange);
                            Log.d(TAG,"Supported Frame Rates: " + frameRateRange);
                            Log.d(TAG,"Supported Bitrate Range: " + bitRateRange);
                        }
                    }
                    WXCastLog.d(TAG,"------------------ ");
                }
            } catch (IllegalArgumentException e) {
                // 不是所有的codec都支持H.264
            }
        }

        // 按评分排序
        Collections.sort(h264Encoders, new Comparator<MediaCodecInfo>() {
            @Override
            public int compare(MediaCodecInfo o1, MediaCodecInfo o2) {
                int score1 = 0;
                int score2 = 0;

                // The weights match the decoder ordering: on API 29 and later a vendor-only
                // encoder (2) outranks a hardware-only one (1).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 根据硬件加速和供应商设置评分
                    if (o1.isHardwareAccelerated()) score1++;
                    if (o2.isHardwareAccelerated()) score2++;
                    if (o1.isVendor()) score1 += 2;
                    if (o2.isVendor()) score2 += 2;
                } else {
                    // 如果版本低于Q，默认OMX视为硬件加速
                    if (o1.getName().startsWith("OMX.")) score1++;
                    if (o2.getName().startsWith("OMX.")) score2++;
                }

                // 比较两个编码器的评分，评分高的排在前面
                return Integer.compare(score2, score1);
            }
        });

        // Empty when no AVC encoder is found.
        return h264Encoders;
    }
}
