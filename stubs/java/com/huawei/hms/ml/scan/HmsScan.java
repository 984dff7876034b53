package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei Scan Kit's HmsScan (not served): one decoded code, its text and format.
 */
public class HmsScan extends HmsScanBase {

    public final String originalValue;
    public final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
