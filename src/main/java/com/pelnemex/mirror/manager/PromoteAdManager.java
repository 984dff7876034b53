package com.pelnemex.mirror.manager;

import com.pelnemex.mirror.bean.PromotionInfo;

/**
 * The promotion badge of the start-cast page under the name its caller uses: the promotion from
 * the maker's promote-ads server, kept in PromotionInfoHolder (apart from the home pop-up's).
 * No ad network is involved.
 */
public class PromoteAdManager {

    private static class PromoteAdManagerHolder {
        public static final PromoteAdManager instance = new PromoteAdManager();
    }

    public static PromoteAdManager getInstance() {
        return PromoteAdManagerHolder.instance;
    }

    public PromotionInfo getPromotionInfo() {
        return PromotionInfoHolder.getInstance().getPromotionInfo();
    }

    public void savePromotionInfo(PromotionInfo promotionInfo) {
        PromotionInfoHolder.getInstance().setPromotionInfo(promotionInfo);
    }

    private PromoteAdManager() {
    }
}
