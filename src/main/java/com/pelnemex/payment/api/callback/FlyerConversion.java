/*
 * Sends an empty map on the flyer_conversion_purchase channel, so observers get only the signal
 * and no data.
 */
package com.pelnemex.payment.api.callback;

import com.pelnemex.common.event.LiveEventBus;

import java.util.HashMap;

public abstract class FlyerConversion {

    public static void postFlyerConversion(){
        HashMap<Object, Object> event = new HashMap<>();

        // 使用 LiveEventBus 发送事件
        LiveEventBus.get().with("flyer_conversion_purchase").postValue(event);

    }
}
