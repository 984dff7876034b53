package com.pelnemex.mirror.support;

import static org.junit.Assert.assertEquals;

import com.pelnemex.mirror.util.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The size and play-time texts of the video and document lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void sizesStepUpByUnit() {
        assertEquals("512B", FormatUtil.formatFileSize(512));
        assertEquals("1.5KB", FormatUtil.formatFileSize(1536));
        assertEquals("2.0MB", FormatUtil.formatFileSize(2L * 1024 * 1024));
        assertEquals("1.2GB", FormatUtil.formatFileSize(1288490189L));
    }

    @Test
    public void durationsShowHoursOnlyFromOneHour() {
        assertEquals("00:59", FormatUtil.formatDuration(59_999));
        assertEquals("12:05", FormatUtil.formatDuration((12 * 60 + 5) * 1000L));
        assertEquals("1:00:07", FormatUtil.formatDuration(3_607_000));
    }
}
