package io.agora.advancedvideo.externvideosource;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the interface of the RTC vendor's "advanced video" sample module (not part of the
 * served RTC SDK): the bound service that feeds an external video input (type 2 = screen share,
 * the capture Intent carries screen-width/-height/-dpi/-frame-rate extras) into the RTC engine.
 */
public interface IExternalVideoInputService extends IInterface {
    int TYPE_SCREEN_SHARE = 2;

    boolean setExternalVideoInput(int type, Intent intent) throws RemoteException;
}
