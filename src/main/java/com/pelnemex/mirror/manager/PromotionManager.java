/*
 * Keeps promotion state in two tiers. The PromotionInfo and the shown flag live only in memory.
 * Show timestamps and a per-user shown flag are stored through SpUtils2 under the "other_info"
 * group and survive restarts.
 */
package com.pelnemex.mirror.manager;

import com.pelnemex.mirror.account.UserManager;
import com.pelnemex.mirror.bean.PromotionInfo;
import com.pelnemex.mirror.util.SpUtils2;

public class PromotionManager {
    private SpUtils2 settings = SpUtils2.getInstance();

    private static class PromotionManagerHolder {
        public static final PromotionManager instance = new PromotionManager();
    }

    public static PromotionManager getInstance() {
        return PromotionManagerHolder.instance;
    }

    private PromotionInfo promotionInfo;
    /***
     * 推广信息是否显示过
     */
    private boolean promotionShown = false;

    public boolean isPromotionShown() {
        return promotionShown;
    }

    public void setPromotionShown(boolean promotionShown) {
        this.promotionShown = promotionShown;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void recordCastStopShowTime() {
        settings.putLong("other_info", "key_cast_stop_show_time", System.currentTimeMillis());
    }

    /**
     * Returns 0 when no stop time was ever recorded; getShowTime behaves the same way for its own
     * key.
     */
    public long getCastStopShowTime() {
        return settings.getLong("other_info", "key_cast_stop_show_time", 0L);
    }

    public void recordShowTime() {
        settings.putLong("other_info", "key_show_time", System.currentTimeMillis());
    }

    public long getShowTime() {
        return settings.getLong("other_info", "key_show_time", 0L);
    }

    /**
     * The key is the user id itself, so each account gets its own flag beside the time keys;
     * callers must have user info loaded first.
     */
    public void markShownForCurrentUser() {
        settings.putBoolean("other_info", UserManager.getInstance().getUserInfo().getUser().getUser_id(), true);
    }

    /**
     * Without user info it reports false rather than reading any stored flag.
     */
    public boolean isShownForCurrentUser() {
        if (UserManager.getInstance().getUserInfo() == null) {
            return false;
        }
        return settings.getBoolean("other_info", UserManager.getInstance().getUserInfo().getUser().getUser_id(), false);
    }

    private PromotionManager() {
    }
}
