/*
 * Holds typed, final references to the views of the activity_vip_product layout: header,
 * membership and cloud-cast sections, four RecyclerViews, and the buy and terms controls. Screen
 * code can reach these views without looking them up by id. The static bind and inflate methods
 * pass that layout's resource id to ViewDataBinding. A subclass then supplies every view through
 * the protected constructor, which assigns each field once.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.mirror.R;

public abstract class ActivityVipProductBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbVipTerm;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivUserHead;

  @NonNull
  public final LinearLayout llAutoRenewal;

  @NonNull
  public final LinearLayout llCloudCast;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llVip;

  @NonNull
  public final RecyclerView reCloudProducts;

  @NonNull
  public final RecyclerView reCloudRight;

  @NonNull
  public final RecyclerView reProducts;

  @NonNull
  public final RecyclerView reRights;

  @NonNull
  public final RelativeLayout rlCloudCast;

  /**
   * Declared as a LinearLayout even though the name starts with rl, so RelativeLayout-specific
   * casts or layout params do not apply to it.
   */
  @NonNull
  public final LinearLayout rlHeader;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rlVip;

  @NonNull
  public final TextView textRefund;

  @NonNull
  public final TextView tvAutoRenewalTerm;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvCloudRight;

  @NonNull
  public final TextView tvCloudRightTitle;

  @NonNull
  public final TextView tvCloudRights4;

  @NonNull
  public final TextView tvCloudTerm;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMinute;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvSecondTime;

  @NonNull
  public final TextView tvTerm;

  /**
   * An ImageView despite the tv prefix, so TextView methods such as setText cannot be called on
   * it.
   */
  @NonNull
  public final ImageView tvTextRefund;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipHint;

  @NonNull
  public final TextView tvVipHintBottom;

  @NonNull
  public final TextView tvVipRight;

  @NonNull
  public final TextView tvVipTime;

  @NonNull
  public final TextView tvVipTip;

  @NonNull
  public final TextView tvVipTip1;

  /**
   * Parameters come in alphabetical order of field name, not layout order. A subclass that swaps
   * two same-typed arguments, such as two TextViews, still compiles but wires the wrong view to a
   * field.
   */
  protected ActivityVipProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbVipTerm, ImageView ivBack, ImageView ivUserHead, LinearLayout llAutoRenewal,
      LinearLayout llCloudCast, LinearLayout llHead, LinearLayout llTime, LinearLayout llTitle,
      LinearLayout llVip, RecyclerView reCloudProducts, RecyclerView reCloudRight,
      RecyclerView reProducts, RecyclerView reRights, RelativeLayout rlCloudCast,
      LinearLayout rlHeader, RelativeLayout rlTitle, RelativeLayout rlVip, TextView textRefund,
      TextView tvAutoRenewalTerm, TextView tvBuy, TextView tvCloudRight, TextView tvCloudRightTitle,
      TextView tvCloudRights4, TextView tvCloudTerm, TextView tvDuration, TextView tvMinute,
      TextView tvSecond, TextView tvSecondTime, TextView tvTerm, ImageView tvTextRefund,
      TextView tvTitle, TextView tvUserName, TextView tvVipHint, TextView tvVipHintBottom,
      TextView tvVipRight, TextView tvVipTime, TextView tvVipTip, TextView tvVipTip1) {
    // _localFieldCount tells the base class how many observable fields it may watch; the shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbVipTerm = cbVipTerm;
    this.ivBack = ivBack;
    this.ivUserHead = ivUserHead;
    this.llAutoRenewal = llAutoRenewal;
    this.llCloudCast = llCloudCast;
    this.llHead = llHead;
    this.llTime = llTime;
    this.llTitle = llTitle;
    this.llVip = llVip;
    this.reCloudProducts = reCloudProducts;
    this.reCloudRight = reCloudRight;
    this.reProducts = reProducts;
    this.reRights = reRights;
    this.rlCloudCast = rlCloudCast;
    this.rlHeader = rlHeader;
    this.rlTitle = rlTitle;
    this.rlVip = rlVip;
    this.textRefund = textRefund;
    this.tvAutoRenewalTerm = tvAutoRenewalTerm;
    this.tvBuy = tvBuy;
    this.tvCloudRight = tvCloudRight;
    this.tvCloudRightTitle = tvCloudRightTitle;
    this.tvCloudRights4 = tvCloudRights4;
    this.tvCloudTerm = tvCloudTerm;
    this.tvDuration = tvDuration;
    this.tvMinute = tvMinute;
    this.tvSecond = tvSecond;
    this.tvSecondTime = tvSecondTime;
    this.tvTerm = tvTerm;
    this.tvTextRefund = tvTextRefund;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
    this.tvVipHint = tvVipHint;
    this.tvVipHintBottom = tvVipHintBottom;
    this.tvVipRight = tvVipRight;
    this.tvVipTime = tvVipTime;
    this.tvVipTip = tvVipTip;
    this.tvVipTip1 = tvVipTip1;
  }

  /**
   * Binds an already inflated tree of this layout, using whatever default component was set on
   * DataBindingUtil, by delegating to the two-argument bind.
   */
  public static ActivityVipProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the new tree is added to root, so root must then be non-null, as
   * LayoutInflater requires.
   */
  @NonNull
  public static ActivityVipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipProductBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind picks the binding class from the layout id; the cast holds because the
    // id is this layout's.
    return (ActivityVipProductBinding)bind(component, view, R.layout.activity_vip_product);
  }

  @Deprecated
  @NonNull
  public static ActivityVipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and builds the binding for its root view in one
    // step.
    return (ActivityVipProductBinding)inflateInternal(inflater, R.layout.activity_vip_product, root, attachToRoot, component);
  }

  /**
   * Passes no parent, so the root element's layout_ attributes are not turned into LayoutParams
   * until the caller attaches the view.
   */
  @NonNull
  public static ActivityVipProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument inflate with root null and attachToRoot false.
    return (ActivityVipProductBinding)inflateInternal(inflater, R.layout.activity_vip_product, null, false, component);
  }
}
