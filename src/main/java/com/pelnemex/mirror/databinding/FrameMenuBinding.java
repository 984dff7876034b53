/*
 * Gives typed access to the identified views of the frame_menu layout, such as the header, VIP and
 * settings rows and the menu text entries, so callers never look views up by id. An instance comes
 * from one of the static inflate methods, which inflate R.layout.frame_menu, or from bind on a
 * view already inflated from that layout. Both routes hand off to ViewDataBinding, which builds
 * FrameMenuBindingImpl, and that subclass passes the located views into the protected constructor.
 * Every view field is final, so the set of views stays fixed for the life of the binding.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.widget.TextViewPlus;

/**
 * Abstract so that the view fields and factory methods live here, while the variable and rebind
 * handling comes from FrameMenuBindingImpl.
 */
public abstract class FrameMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivArrowSetting;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivPromoteAds;

  @NonNull
  public final ImageView ivRedPointSetting;

  @NonNull
  public final ImageView ivScanIcon;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivUserHead;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llDiscord;

  @NonNull
  public final LinearLayout llQqGroup;

  /**
   * Despite the rl prefix this is the layout's root FrameLayout; it is filled from slot 0 of the
   * mapped view array, not from an id entry.
   */
  @NonNull
  public final FrameLayout rlContent;

  /**
   * A LinearLayout despite the rl prefix, so callers must not cast it to RelativeLayout.
   */
  @NonNull
  public final LinearLayout rlHeader;

  @NonNull
  public final LinearLayout rlMenuFrame;

  @NonNull
  public final RelativeLayout rlSetting;

  @NonNull
  public final RelativeLayout rlVip;

  @NonNull
  public final TextViewPlus tvAbout;

  @NonNull
  public final TextViewPlus tvAccountBind;

  @NonNull
  public final TextViewPlus tvActive;

  @NonNull
  public final TextView tvActiveOrRenewal;

  @NonNull
  public final TextViewPlus tvExit;

  @NonNull
  public final TextViewPlus tvFeedback;

  @NonNull
  public final TextViewPlus tvHelp;

  @NonNull
  public final TextView tvLoginHint;

  @NonNull
  public final TextViewPlus tvPrivacyAndSafe;

  @NonNull
  public final TextViewPlus tvPromotion;

  @NonNull
  public final TextViewPlus tvSdk;

  @NonNull
  public final TextView tvTimeTip;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final View vAccountBind;

  @NonNull
  public final View vDividerPromotion;

  @NonNull
  public final View vPrivacyAndSafe;

  protected FrameMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrow, ImageView ivArrowSetting, ImageView ivCopy, ImageView ivPromoteAds,
      ImageView ivRedPointSetting, ImageView ivScanIcon, ImageView ivSetting, ImageView ivUserHead,
      ImageView ivVip, LinearLayout llDiscord, LinearLayout llQqGroup, FrameLayout rlContent,
      LinearLayout rlHeader, LinearLayout rlMenuFrame, RelativeLayout rlSetting,
      RelativeLayout rlVip, TextViewPlus tvAbout, TextViewPlus tvAccountBind, TextViewPlus tvActive,
      TextView tvActiveOrRenewal, TextViewPlus tvExit, TextViewPlus tvFeedback,
      TextViewPlus tvHelp, TextView tvLoginHint, TextViewPlus tvPrivacyAndSafe,
      TextViewPlus tvPromotion, TextViewPlus tvSdk, TextView tvTimeTip, TextView tvUserName,
      View vAccountBind, View vDividerPromotion, View vPrivacyAndSafe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.ivArrowSetting = ivArrowSetting;
    this.ivCopy = ivCopy;
    this.ivPromoteAds = ivPromoteAds;
    this.ivRedPointSetting = ivRedPointSetting;
    this.ivScanIcon = ivScanIcon;
    this.ivSetting = ivSetting;
    this.ivUserHead = ivUserHead;
    this.ivVip = ivVip;
    this.llDiscord = llDiscord;
    this.llQqGroup = llQqGroup;
    this.rlContent = rlContent;
    this.rlHeader = rlHeader;
    this.rlMenuFrame = rlMenuFrame;
    this.rlSetting = rlSetting;
    this.rlVip = rlVip;
    this.tvAbout = tvAbout;
    this.tvAccountBind = tvAccountBind;
    this.tvActive = tvActive;
    this.tvActiveOrRenewal = tvActiveOrRenewal;
    this.tvExit = tvExit;
    this.tvFeedback = tvFeedback;
    this.tvHelp = tvHelp;
    this.tvLoginHint = tvLoginHint;
    this.tvPrivacyAndSafe = tvPrivacyAndSafe;
    this.tvPromotion = tvPromotion;
    this.tvSdk = tvSdk;
    this.tvTimeTip = tvTimeTip;
    this.tvUserName = tvUserName;
    this.vAccountBind = vAccountBind;
    this.vDividerPromotion = vDividerPromotion;
    this.vPrivacyAndSafe = vPrivacyAndSafe;
  }

  /**
   * Uses the process-wide default DataBindingComponent from DataBindingUtil, which is null unless
   * one was registered.
   */
  @NonNull
  public static FrameMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so no layout params from a container apply until the root view is
   * added to one.
   */
  @NonNull
  public static FrameMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the two-argument variant below; inflateInternal
   * inflates frame_menu and lets DataBindingUtil map that layout id to the concrete binding.
   */
  @NonNull
  @Deprecated
  public static FrameMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrameMenuBinding>inflateInternal(inflater, R.layout.frame_menu, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static FrameMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FrameMenuBinding>inflateInternal(inflater, R.layout.frame_menu, null, false, component);
  }

  /**
   * Expects a view inflated from frame_menu; passing the default component keeps the result
   * consistent with the inflate paths.
   */
  @SuppressWarnings("deprecation")
  public static FrameMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrameMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the frame_menu layout id resolves to a FrameMenuBinding subclass.
    return (FrameMenuBinding)bind(component, view, R.layout.frame_menu);
  }
}
