/*
 * Gives typed access to the views of the activity_rtc_sw_room layout through seven final fields
 * that are set once in the constructor. Static factories either inflate that layout or attach to a
 * view that is already inflated. Every factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_rtc_sw_room, so the library picks the concrete
 * subclass that fills the fields from the layout id. The overloads that are not deprecated only
 * add DataBindingUtil.getDefaultComponent() and forward to the deprecated ones.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ActivityRtcSwRoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivExitMobile;

  @NonNull
  public final ImageView ivHideMenuMobile;

  @NonNull
  public final ImageView ivShowMenu;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlControlMobile;

  @NonNull
  public final RelativeLayout rlVncMenu;

  @NonNull
  public final ImageView rotateImg;

  /**
   * Subclasses pass each view already cast from their mapped bindings array. The parameter order
   * is fixed, so a slot passed in the wrong position lands in the wrong field.
   */
  protected ActivityRtcSwRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivExitMobile, ImageView ivHideMenuMobile, ImageView ivShowMenu,
      RelativeLayout rlContainer, RelativeLayout rlControlMobile, RelativeLayout rlVncMenu,
      ImageView rotateImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExitMobile = ivExitMobile;
    this.ivHideMenuMobile = ivHideMenuMobile;
    this.ivShowMenu = ivShowMenu;
    this.rlContainer = rlContainer;
    this.rlControlMobile = rlControlMobile;
    this.rlVncMenu = rlVncMenu;
    this.rotateImg = rotateImg;
  }

  @NonNull
  public static ActivityRtcSwRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true with a null root has nothing to attach to, so root only matters
    // when it is supplied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRtcSwRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRtcSwRoomBinding>inflateInternal(inflater, R.layout.activity_rtc_sw_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRtcSwRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRtcSwRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and attachToRoot is false, so the returned tree has no parent and the
    // caller must add getRoot() to the hierarchy itself.
    return ViewDataBinding.<ActivityRtcSwRoomBinding>inflateInternal(inflater, R.layout.activity_rtc_sw_room, null, false, component);
  }

  public static ActivityRtcSwRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRtcSwRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of an activity_rtc_sw_room layout, because the
    // library chooses the binding class from that layout id.
    return (ActivityRtcSwRoomBinding)bind(component, view, R.layout.activity_rtc_sw_room);
  }
}
