package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei Scan Kit's HmsScanBase (not served): the code formats.
 */
public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
