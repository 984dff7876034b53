package com.pelnemex.mirror.bean;

/**
 * A row of the more-functions grid: the same message and image pair as RightsItem.
 */
public class MoreItem extends RightsItem {

    public MoreItem(String msg, int img) {
        super(msg, img);
    }
}
