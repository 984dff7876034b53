/*
 * Records the LocalCastSuccess_Expose behavior event with a source tag. Each public method fixes
 * one connection source value and passes it to reportSuccess, which records the event and writes a
 * matching debug log line.
 */
package com.pelnemex.mirror.constant;

import com.pelnemex.wxbehavior.WxBehaviorManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 投屏成功上报工具类
 */
public abstract class CastSuccessReporter {

    /**
     * LocalCastSuccess_Expose
     * source 具体参数值为“扫码连接”、“搜索连接”、“投屏码”
     */
    public static void reportProjectionCode() {
        reportSuccess("投屏码");
    }

    public static void reportScanConnect() {
        reportSuccess("扫码连接");
    }

    public static void reportSearchConnect() {
        reportSuccess("搜索连接");
    }

    /**
     * 上报投屏成功事件
     *
     * @param tagValue source 参数值
     */
    private static void reportSuccess(String tagValue) {
        // A new map is built on each call and holds only the source tag, so calls share no state.
        Map<String, String> tags = new HashMap<>();
        tags.put("source", tagValue);
        WxBehaviorManager.getInstance().recordEvent("LocalCastSuccess_Expose", tags);
        WXCastLog.d("aliyunlog", "LocalCastSuccess_Expose " + tagValue);
    }
}
