package com.pelnemex.mirror.manager;

import com.pelnemex.mirror.bean.PromotionInfo;

/**
 * The promotion pop-up of the home screen under the name its callers use. The promotion comes
 * from the maker's promote-ads server (PromotionAdApi); this keeps it and when it was shown, in
 * PromotionManager. No ad network is involved.
 */
public class AdsManager {

    private static class AdsManagerHolder {
        public static final AdsManager instance = new AdsManager();
    }

    public static AdsManager getInstance() {
        return AdsManagerHolder.instance;
    }

    private final PromotionManager promotions = PromotionManager.getInstance();

    public PromotionInfo getPromotionInfo() {
        return promotions.getPromotionInfo();
    }

    /** The promotion the pop-up shows. */
    public PromotionInfo getAdsInfo() {
        return promotions.getPromotionInfo();
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        promotions.setPromotionInfo(promotionInfo);
    }

    public boolean isShown() {
        return promotions.isPromotionShown();
    }

    public void setShown(boolean shown) {
        promotions.setPromotionShown(shown);
    }

    public long getLastShowTime() {
        return promotions.getShowTime();
    }

    public void saveShowTime() {
        promotions.recordShowTime();
    }

    /** The signed-in user bought from the promotion: it is no longer shown to this user. */
    public void refresh() {
        promotions.markShownForCurrentUser();
    }

    public boolean isAdsDisabled() {
        return promotions.isShownForCurrentUser();
    }

    private AdsManager() {
    }
}
