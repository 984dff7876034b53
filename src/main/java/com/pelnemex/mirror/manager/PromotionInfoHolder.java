/*
 * Process-wide singleton holding one PromotionInfo reference in memory. It is null until
 * setPromotionInfo is called, is replaced on each call and is not persisted.
 */
package com.pelnemex.mirror.manager;

import com.pelnemex.mirror.bean.PromotionInfo;

public class PromotionInfoHolder {
    private static class PromotionInfoHolderInstance {
        public static final PromotionInfoHolder instance = new PromotionInfoHolder();
    }

    public static PromotionInfoHolder getInstance() {
        return PromotionInfoHolderInstance.instance;
    }

    private PromotionInfo promotionInfo;

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }
}
