/*
 * Holds typed references to the views of the activity_rtc_setting layout and offers static ways to
 * create that holder or attach it to a view. The inflate overloads fill in the default binding
 * component when none is given and end in ViewDataBinding.inflateInternal with
 * R.layout.activity_rtc_setting, while bind wraps a view that is already inflated. The returned
 * object is the layout's subclass, whose constructor sets each final field once: three
 * RelativeLayouts, three ImageViews, three TextViews and the included title binding.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

/**
 * Declares only view fields and factory methods; dirty tracking and rebinding come from a
 * subclass.
 */
public abstract class ActivityRtcSettingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bitLayout;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final ImageView ivArrow2;

  @NonNull
  public final ImageView ivArrow3;

  @NonNull
  public final ImageView ivArrowOne;

  @NonNull
  public final RelativeLayout modelLayout;

  /**
   * A nested binding for the included back_title_layout rather than a plain view, so the title's
   * views are reached through it.
   */
  @NonNull
  public final BackTitleLayoutBinding title;

  @NonNull
  public final TextView tvBit;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvModel;

  /**
   * Parameters arrive in the order declared here, which callers must match; two views of the same
   * type passed in swapped order would compile but bind the wrong view.
   */
  protected ActivityRtcSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bitLayout, RelativeLayout frameLayout, ImageView ivArrow2,
      ImageView ivArrow3, ImageView ivArrowOne, RelativeLayout modelLayout,
      BackTitleLayoutBinding title, TextView tvBit, TextView tvFrame, TextView tvModel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bitLayout = bitLayout;
    this.frameLayout = frameLayout;
    this.ivArrow2 = ivArrow2;
    this.ivArrow3 = ivArrow3;
    this.ivArrowOne = ivArrowOne;
    this.modelLayout = modelLayout;
    this.title = title;
    this.tvBit = tvBit;
    this.tvFrame = tvFrame;
    this.tvModel = tvModel;
  }

  @NonNull
  public static ActivityRtcSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, the new views are added to root; otherwise root,
    // if given, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRtcSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRtcSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRtcSettingBinding>inflateInternal(inflater, R.layout.activity_rtc_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityRtcSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRtcSettingBinding>inflateInternal(inflater, R.layout.activity_rtc_setting, null, false, component);
  }

  /**
   * Expects a view inflated from activity_rtc_setting; the cast assumes the lookup by that layout
   * id yields this binding type.
   */
  public static ActivityRtcSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRtcSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRtcSettingBinding)bind(component, view, R.layout.activity_rtc_setting);
  }
}
