/*
 * Runnable that, when run, asks the application singleton to show its promotion ads.
 */
package com.pelnemex.mirror.ui.activity;

import com.pelnemex.mirror.GlobalApplication;

class FinishDelayTask implements Runnable{
    final AndroidAirplayActivity activity;
    FinishDelayTask(AndroidAirplayActivity activity){
        this.activity = activity;
    }
    public void run(){
        GlobalApplication.getInstance().showPromotionAds();
    }
}
