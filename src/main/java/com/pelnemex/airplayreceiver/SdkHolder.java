package com.pelnemex.airplayreceiver;

/**
 * 持有全局唯一的 AirPlayReceiverSdk 实例
 */
public abstract class SdkHolder {

    /**
     * Created when the class loads; init2 must run before channelName, appContext or deviceId are
     * read.
     */
    public static final AirPlayReceiverSdk sdk = new AirPlayReceiverSdk();
}
