package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class DialogPromotionAdsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flAds;

  @NonNull
  public final ImageView ivAds;

  @NonNull
  public final ImageView ivClose;

  protected DialogPromotionAdsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flAds, ImageView ivAds, ImageView ivClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flAds = flAds;
    this.ivAds = ivAds;
    this.ivClose = ivClose;
  }

  @NonNull
  public static DialogPromotionAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPromotionAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPromotionAdsBinding>inflateInternal(inflater, R.layout.dialog_promotion_ads, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPromotionAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPromotionAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPromotionAdsBinding>inflateInternal(inflater, R.layout.dialog_promotion_ads, null, false, component);
  }

  public static DialogPromotionAdsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPromotionAdsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogPromotionAdsBinding)bind(component, view, R.layout.dialog_promotion_ads);
  }
}
