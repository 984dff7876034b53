/*
 * Holds typed references to 35 views of the activity_setting_permission layout as final, non-null
 * fields: TextViews, ImageViews, RelativeLayouts and one StatusBarHeightView. A subclass locates
 * these views and passes them to the protected constructor, which assigns each one to its field
 * exactly once. The static inflate and bind factories all use
 * R.layout.activity_setting_permission, so the object they return is whichever subclass the data
 * binding library registers for that layout. Each overload without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and delegates to a deprecated overload that takes the
 * component explicitly. The class itself stores no state beyond these references.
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
import com.pelnemex.mirror.ui.widget.StatusBarHeightView;

public abstract class ActivitySettingPermissionBinding extends ViewDataBinding {
  /**
   * Typed as TextView, so code that calls btnSetting1, btnSetting2 or btnSkip can use TextView
   * methods such as setText and setOnClickListener without a cast.
   */
  @NonNull
  public final TextView btnSetting1;

  @NonNull
  public final TextView btnSetting2;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivItem;

  @NonNull
  public final ImageView ivItemHw1;

  @NonNull
  public final ImageView ivItemHw2;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogoHw;

  @NonNull
  public final ImageView ivSwitch1;

  @NonNull
  public final ImageView ivSwitch2;

  @NonNull
  public final RelativeLayout rlHw1;

  @NonNull
  public final RelativeLayout rlHw2;

  @NonNull
  public final RelativeLayout rlOppo1;

  @NonNull
  public final RelativeLayout rlOppo2;

  /**
   * Unlike the other fields, this one is the StatusBarHeightView class, so callers reach its own
   * methods directly through this reference.
   */
  @NonNull
  public final StatusBarHeightView statusBar;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvAppHw;

  @NonNull
  public final TextView tvAssociateStartup;

  @NonNull
  public final TextView tvAssociateStartupHint;

  @NonNull
  public final TextView tvBackActive;

  @NonNull
  public final TextView tvBackActiveHint;

  @NonNull
  public final TextView tvBackground;

  @NonNull
  public final TextView tvBackgroundHint;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBgSetting1Hint;

  @NonNull
  public final TextView tvBgSetting2Hint;

  @NonNull
  public final TextView tvForeground;

  @NonNull
  public final TextView tvForegroundHint;

  @NonNull
  public final TextView tvSelfStartup;

  @NonNull
  public final TextView tvSelfStartupHint;

  @NonNull
  public final TextView tvSetting1Title;

  @NonNull
  public final TextView tvSetting2Title;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  /**
   * The 35 view parameters are in alphabetical order by field name, and a subclass must pass them
   * in exactly this order. For example, tvBackground comes before tvBattery, and tvBgSetting1Hint
   * comes before tvBgSetting2Hint. Because neighbouring parameters often share a type, such as the
   * 19 TextViews, passing two of them in the wrong order still compiles but assigns views to the
   * wrong fields.
   */
  protected ActivitySettingPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnSetting1, TextView btnSetting2, TextView btnSkip,
      ImageView ivBack, ImageView ivItem, ImageView ivItemHw1, ImageView ivItemHw2, ImageView ivLogo,
      ImageView ivLogoHw, ImageView ivSwitch1, ImageView ivSwitch2, RelativeLayout rlHw1,
      RelativeLayout rlHw2, RelativeLayout rlOppo1, RelativeLayout rlOppo2,
      StatusBarHeightView statusBar, TextView tvApp, TextView tvAppHw, TextView tvAssociateStartup,
      TextView tvAssociateStartupHint, TextView tvBackActive, TextView tvBackActiveHint,
      TextView tvBackground, TextView tvBackgroundHint, TextView tvBattery,
      TextView tvBgSetting1Hint, TextView tvBgSetting2Hint, TextView tvForeground,
      TextView tvForegroundHint, TextView tvSelfStartup, TextView tvSelfStartupHint,
      TextView tvSetting1Title, TextView tvSetting2Title, TextView tvTitle, TextView tvTitle2) {
    // The superclass constructor runs first, so these assignments happen after base binding state
    // is set up but before the subclass constructor continues.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSetting1 = btnSetting1;
    this.btnSetting2 = btnSetting2;
    this.btnSkip = btnSkip;
    this.ivBack = ivBack;
    this.ivItem = ivItem;
    this.ivItemHw1 = ivItemHw1;
    this.ivItemHw2 = ivItemHw2;
    this.ivLogo = ivLogo;
    this.ivLogoHw = ivLogoHw;
    this.ivSwitch1 = ivSwitch1;
    this.ivSwitch2 = ivSwitch2;
    this.rlHw1 = rlHw1;
    this.rlHw2 = rlHw2;
    this.rlOppo1 = rlOppo1;
    this.rlOppo2 = rlOppo2;
    this.statusBar = statusBar;
    this.tvApp = tvApp;
    this.tvAppHw = tvAppHw;
    this.tvAssociateStartup = tvAssociateStartup;
    this.tvAssociateStartupHint = tvAssociateStartupHint;
    this.tvBackActive = tvBackActive;
    this.tvBackActiveHint = tvBackActiveHint;
    this.tvBackground = tvBackground;
    this.tvBackgroundHint = tvBackgroundHint;
    this.tvBattery = tvBattery;
    this.tvBgSetting1Hint = tvBgSetting1Hint;
    this.tvBgSetting2Hint = tvBgSetting2Hint;
    this.tvForeground = tvForeground;
    this.tvForegroundHint = tvForegroundHint;
    this.tvSelfStartup = tvSelfStartup;
    this.tvSelfStartupHint = tvSelfStartupHint;
    this.tvSetting1Title = tvSetting1Title;
    this.tvSetting2Title = tvSetting2Title;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @NonNull
  public static ActivitySettingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. When root is given with attachToRoot true, the inflated tree
    // is added to it, and when attachToRoot is false root only serves as the parent for inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for its root. A subclass
    // mismatch would show up here as a ClassCastException.
    return ViewDataBinding.<ActivitySettingPermissionBinding>inflateInternal(inflater, R.layout.activity_setting_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and the default component, leaving the tree detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add getRoot() to a view
    // hierarchy before it can be shown.
    return ViewDataBinding.<ActivitySettingPermissionBinding>inflateInternal(inflater, R.layout.activity_setting_permission, null, false, component);
  }

  public static ActivitySettingPermissionBinding bind(@NonNull View view) {
    // Binds to an existing view using the default component rather than inflating anything new.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Succeeds only when view is the root of an activity_setting_permission layout. The cast
    // relies on the library returning a binding of this type for that layout id.
    return (ActivitySettingPermissionBinding)bind(component, view, R.layout.activity_setting_permission);
  }
}
