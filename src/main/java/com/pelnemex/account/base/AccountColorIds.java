/*
 * Holds color resource ids as compile-time int constants, which Java copies into every class that
 * reads them. The nine values are distinct and rise with the names in character order, from
 * 2131099693 to 2131099716.
 */
package com.pelnemex.account.base;

/**
 * Color resource ids.
 */
public abstract class AccountColorIds {

  public static final int account_policy_prefix_cn = 2131099700;
  public static final int account_policy_prefix_en = 2131099701;
  public static final int account_theme_color = 2131099715;
  public static final int account_white = 2131099716;
  public static final int account_text_color_privacy = 2131099709;
  public static final int account_dominant_color = 2131099694;
  public static final int account_dominant_66_color = 2131099693;
  public static final int account_dominant_weak_color = 2131099695;
  public static final int account_text_dominant_color = 2131099710;

}
