package com.pelnemex.decoder.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live H.264 source a player reads: frames come out in order and each is read once; a full
 * queue drops the frames of the oldest key frame's group.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamDataSourceTest {

    private static final byte[] KEY = {0, 0, 0, 1, 0x65, 1};

    private static byte[] frame(int id) {
        return new byte[]{0, 0, 0, 1, 0x41, (byte) id};
    }

    @Test
    public void framesAreReadInOrderAndOnlyOnce() throws Exception {
        StreamDataSource source = new StreamDataSource();
        source.videoWriteByteBuffer(frame(1));
        source.videoWriteByteBuffer(frame(2));
        byte[] buf = new byte[4];
        // a short buffer takes the head of the frame, the next read its rest
        assertEquals(4, source.readAt(0, buf, 0, 4));
        assertArrayEquals(Arrays.copyOf(frame(1), 4), buf);
        buf = new byte[16];
        assertEquals(2, source.readAt(4, buf, 0, 16));
        assertArrayEquals(new byte[]{0x41, 1}, Arrays.copyOf(buf, 2));
        assertEquals(6, source.readAt(6, buf, 0, 16));
        assertArrayEquals(frame(2), Arrays.copyOf(buf, 6));
        assertEquals(0, source.readAt(12, buf, 0, 16));
    }

    @Test
    public void aFullQueueDropsTheOldestKeyFrameGroup() throws Exception {
        StreamDataSource source = new StreamDataSource();
        source.videoWriteByteBuffer(frame(0));
        source.videoWriteByteBuffer(KEY);
        for (int i = 1; i <= 60; i++) {
            source.videoWriteByteBuffer(frame(i));
        }
        byte[] secondKey = {0, 0, 0, 1, 0x65, 2};
        source.videoWriteByteBuffer(secondKey);
        for (int i = 61; i <= 67; i++) {
            source.videoWriteByteBuffer(frame(i));
        }
        // 70 queued: the next frame drops the first key frame and its 60 followers
        source.videoWriteByteBuffer(frame(68));
        byte[] buf = new byte[16];
        source.readAt(0, buf, 0, 16);
        assertArrayEquals(frame(0), Arrays.copyOf(buf, 6));
        source.readAt(6, buf, 0, 16);
        assertArrayEquals(secondKey, Arrays.copyOf(buf, 6));
    }

    @Test
    public void decoderPauseReturnsWhenTheCodecCallsNoMore() throws Exception {
        AirplayDecoderBack decoder = new AirplayDecoderBack(null);
        assertTrue(decoder.prepare(64, 64));
        // the codec's callbacks come on this thread's looper, which waits here, so none arrives
        Thread pausing = new Thread(decoder::pause);
        pausing.setDaemon(true);
        pausing.start();
        pausing.join(5000);
        assertFalse(pausing.isAlive());
    }
}
