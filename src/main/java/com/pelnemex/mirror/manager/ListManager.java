/*
 * Single shared holder of device lists and the selected index, read and written directly through
 * public fields.
 */
package com.pelnemex.mirror.manager;

import java.util.List;

public class ListManager {

    public static ListManager getInstance() {
        return Holder.instance;
    }

    //设备列表
    public List deviceList;
    //已选设备列表索引

    public int selectedIndex;
    //历史设备列表

    public List historyList;


    private ListManager() {
    }

    /**
     * Its class loads, and the instance is built, on the first getInstance call.
     */
    private static abstract class Holder {
        public static final ListManager instance = new ListManager();
    }
}
