package com.pelnemex.mirrorcast.screencast.cast;

import com.pelnemex.mirrorcast.api.DeviceBean;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.screencast.mirror.ScreenReaderManager;
import com.pelnemex.mirrorcast.screencast.bean.CastConfig;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

/**
 * The sender's cast start under the name the Wi-Fi test screen uses: a receiver on the channel
 * (DeviceInfo) and the start of a cast to its address, through MirrorCastSender.startMirror.
 */
public abstract class CastClient {

    /** The capture settings of the cast now running (null before the first cast). */
    public static CastConfig getCastConfig() {
        return ScreenReaderManager.getInstance().getConfig();
    }

    /**
     * Asks the receiver at address to start the cast. The receiver sends back its own screen
     * limits when it opens the mirror socket; the config is not sent.
     */
    public static void startCast(String address, CastConfig config) {
        MirrorCastSender.getInstance().startMirror(address, null);
    }

    /** A receiver connected on the channel: DeviceBean with its IP as the address. */
    public static class DeviceInfo extends DeviceBean {

        public DeviceInfo(ChannelSocketServlet.ChannelSocket socket) {
            super(socket.getDeviceName(), socket.getIP(), socket.getDeviceType());
        }

        public String getAddress() {
            return getIpAddress();
        }
    }
}
