package io.agora.advancedvideo.externvideosource;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.agora.rtc.RtcEngine;

/*
 * Stand-in for the RTC vendor's sample ExternalVideoInputService (not in the served SDK): a bound
 * service whose binder is the IExternalVideoInputService. Setting a screen-share input switches
 * the app's RTC engine (GlobalApplication's) to an external video source and keeps that input;
 * screen frames themselves need the device's MediaProjection, which this machine does not have.
 */
public class ExternalVideoInputService extends Service {
    private int inputType = -1;
    private int width;
    private int height;
    private int frameRate;

    private static RtcEngine engine() {
        return com.pelnemex.mirror.GlobalApplication.getInstance().getRtcEngine();
    }

    private final class InputBinder extends Binder implements IExternalVideoInputService {
        @Override
        public boolean setExternalVideoInput(int type, Intent intent) {
            if (type != TYPE_SCREEN_SHARE || intent == null) {
                return false;
            }
            inputType = type;
            width = intent.getIntExtra("screen-width", 0);
            height = intent.getIntExtra("screen-height", 0);
            frameRate = intent.getIntExtra("screen-frame-rate", 15);
            if (engine() != null) {
                engine().setExternalVideoSource(true, true, true);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private final InputBinder binder = new InputBinder();

    public int getInputType() {
        return inputType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        inputType = -1;
        if (engine() != null) {
            engine().setExternalVideoSource(false, false, false);
        }
        return super.onUnbind(intent);
    }
}
