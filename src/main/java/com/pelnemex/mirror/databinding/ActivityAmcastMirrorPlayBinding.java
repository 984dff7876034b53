/*
 * Declares the binding for the activity_amcast_mirror_play layout: final, non-null references to
 * its views and to four included layout bindings, plus static inflate and bind entry points. Every
 * entry point ends in a ViewDataBinding call keyed by that layout id, and the concrete subclass
 * supplies the fields through the protected constructor. Most views come in pairs, one of each
 * pair with an L suffix, and the two settings menus share a single binding type.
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

public abstract class ActivityAmcastMirrorPlayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView exitImg;

  @NonNull
  public final ImageView exitImgL;

  @NonNull
  public final FrameLayout flControl;

  @NonNull
  public final FrameLayout flControlL;

  @NonNull
  public final FrameLayout flSetting;

  /**
   * Included layouts are held as their own binding objects, not as views, so their inner views are
   * reached through these fields.
   */
  @NonNull
  public final LayoutControlMenuLBinding llMenuControlL;

  @NonNull
  public final LayoutControlMenuPBinding llMenuControlP;

  /**
   * llMenuMoreL and llMenuMoreP are two inclusions of the same settings layout, so one binding
   * type serves both.
   */
  @NonNull
  public final LayoutMirrorPlaySettingBinding llMenuMoreL;

  @NonNull
  public final LayoutMirrorPlaySettingBinding llMenuMoreP;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView mirrorControl;

  @NonNull
  public final ImageView mirrorControlL;

  @NonNull
  public final ImageView mirrorFlip;

  @NonNull
  public final ImageView mirrorFlipL;

  @NonNull
  public final ImageView mirrorRotation;

  @NonNull
  public final ImageView mirrorRotationL;

  @NonNull
  public final ImageView mirrorSetting;

  @NonNull
  public final ImageView mirrorSettingL;

  @NonNull
  public final RelativeLayout rlMenuL;

  /**
   * rlMenuP is a LinearLayout while its counterpart rlMenuL is a RelativeLayout, so code handling
   * both cannot treat them as one type.
   */
  @NonNull
  public final LinearLayout rlMenuP;

  @NonNull
  public final TextView tvCountDownNew;

  /**
   * The argument order must match the subclass's super call. _localFieldCount is the number of
   * observed child bindings the subclass tracks.
   */
  protected ActivityAmcastMirrorPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView exitImg, ImageView exitImgL, FrameLayout flControl, FrameLayout flControlL,
      FrameLayout flSetting, LayoutControlMenuLBinding llMenuControlL,
      LayoutControlMenuPBinding llMenuControlP, LayoutMirrorPlaySettingBinding llMenuMoreL,
      LayoutMirrorPlaySettingBinding llMenuMoreP, LinearLayout mainLayout, ImageView mirrorControl,
      ImageView mirrorControlL, ImageView mirrorFlip, ImageView mirrorFlipL,
      ImageView mirrorRotation, ImageView mirrorRotationL, ImageView mirrorSetting,
      ImageView mirrorSettingL, RelativeLayout rlMenuL, LinearLayout rlMenuP,
      TextView tvCountDownNew) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitImg = exitImg;
    this.exitImgL = exitImgL;
    this.flControl = flControl;
    this.flControlL = flControlL;
    this.flSetting = flSetting;
    this.llMenuControlL = llMenuControlL;
    this.llMenuControlP = llMenuControlP;
    this.llMenuMoreL = llMenuMoreL;
    this.llMenuMoreP = llMenuMoreP;
    this.mainLayout = mainLayout;
    this.mirrorControl = mirrorControl;
    this.mirrorControlL = mirrorControlL;
    this.mirrorFlip = mirrorFlip;
    this.mirrorFlipL = mirrorFlipL;
    this.mirrorRotation = mirrorRotation;
    this.mirrorRotationL = mirrorRotationL;
    this.mirrorSetting = mirrorSetting;
    this.mirrorSettingL = mirrorSettingL;
    this.rlMenuL = rlMenuL;
    this.rlMenuP = rlMenuP;
    this.tvCountDownNew = tvCountDownNew;
  }

  /**
   * Uses the default binding component. With attachToRoot true the inflated view is added to root;
   * otherwise root only supplies layout params.
   */
  @NonNull
  public static ActivityAmcastMirrorPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityAmcastMirrorPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal picks the binding class from the layout id, so this layout and this type
    // must stay matched.
    return ViewDataBinding.<ActivityAmcastMirrorPlayBinding>inflateInternal(inflater, R.layout.activity_amcast_mirror_play, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static ActivityAmcastMirrorPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityAmcastMirrorPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAmcastMirrorPlayBinding>inflateInternal(inflater, R.layout.activity_amcast_mirror_play, null, false, component);
  }

  /**
   * Expects a view already inflated from activity_amcast_mirror_play. The result is cast to this
   * type based on the layout id.
   */
  public static ActivityAmcastMirrorPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAmcastMirrorPlayBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAmcastMirrorPlayBinding)bind(component, view, R.layout.activity_amcast_mirror_play);
  }
}
