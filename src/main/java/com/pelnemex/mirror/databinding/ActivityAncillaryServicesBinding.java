/*
 * Declares the binding for the activity_ancillary_services layout: three image views, a status bar
 * height view and the binding of an included back-title layout, all final and non-null. The static
 * inflate and bind methods each resolve through ViewDataBinding with this layout id, and the
 * concrete subclass fills the fields through the protected constructor.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

import me.goldze.mvvmhabit.widget.StatusBarHeightView;

public abstract class ActivityAncillaryServicesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSupGameDiscover;

  @NonNull
  public final ImageView ivSupMirrorControl;

  @NonNull
  public final ImageView ivSupScreenCapture;

  @NonNull
  public final StatusBarHeightView statusView;

  /**
   * titleLayout is the included layout's binding; its views are reached through it, not directly.
   */
  @NonNull
  public final BackTitleLayoutBinding titleLayout;

  /**
   * The argument order must match the subclass's super call, which passes 1 as the local field
   * count for titleLayout.
   */
  protected ActivityAncillaryServicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivSupGameDiscover, ImageView ivSupMirrorControl,
      ImageView ivSupScreenCapture, StatusBarHeightView statusView,
      BackTitleLayoutBinding titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSupGameDiscover = ivSupGameDiscover;
    this.ivSupMirrorControl = ivSupMirrorControl;
    this.ivSupScreenCapture = ivSupScreenCapture;
    this.statusView = statusView;
    this.titleLayout = titleLayout;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static ActivityAncillaryServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityAncillaryServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAncillaryServicesBinding>inflateInternal(inflater, R.layout.activity_ancillary_services, root, attachToRoot, component);
  }

  /**
   * Passes a null parent, so the caller must attach the returned root view.
   */
  @NonNull
  public static ActivityAncillaryServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityAncillaryServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAncillaryServicesBinding>inflateInternal(inflater, R.layout.activity_ancillary_services, null, false, component);
  }

  /**
   * Expects a view inflated from activity_ancillary_services. The result is cast to this type
   * based on the layout id.
   */
  public static ActivityAncillaryServicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAncillaryServicesBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAncillaryServicesBinding)bind(component, view, R.layout.activity_ancillary_services);
  }
}
