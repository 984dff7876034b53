/*
 * Holds typed references to the views of the activity_agora layout and offers static ways to
 * create that holder or attach it to a view. Each inflate overload supplies the default binding
 * component when none is given and ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_agora, while bind wraps a view that is already inflated. Both return the
 * subclass chosen for that layout, whose constructor sets every final field once.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
public abstract class ActivityAgoraBinding extends ViewDataBinding {
  @NonNull
  public final EditText etRoom;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final RadioButton rbCast;

  @NonNull
  public final RadioButton rbReceive;

  @NonNull
  public final RadioGroup rgRtc;

  /**
   * A nested binding for the included back_title_layout rather than a plain view, so that layout's
   * own views are reached through this object.
   */
  @NonNull
  public final BackTitleLayoutBinding titleLayout;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvStart;

  /**
   * The base constructor records the root view and the count of observed local fields before each
   * view passed in by the subclass is stored.
   */
  protected ActivityAgoraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etRoom, EditText etUserName, RadioButton rbCast, RadioButton rbReceive,
      RadioGroup rgRtc, BackTitleLayoutBinding titleLayout, TextView tvSetting, TextView tvStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etRoom = etRoom;
    this.etUserName = etUserName;
    this.rbCast = rbCast;
    this.rbReceive = rbReceive;
    this.rgRtc = rgRtc;
    this.titleLayout = titleLayout;
    this.tvSetting = tvSetting;
    this.tvStart = tvStart;
  }

  @NonNull
  public static ActivityAgoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true and root is non-null the new views are added
    // to root; otherwise root, if given, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAgoraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgoraBinding>inflateInternal(inflater, R.layout.activity_agora, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAgoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAgoraBinding>inflateInternal(inflater, R.layout.activity_agora, null, false, component);
  }

  /**
   * Expects a view inflated from activity_agora; the cast assumes the lookup by that layout id
   * yields this binding type.
   */
  public static ActivityAgoraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAgoraBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAgoraBinding)bind(component, view, R.layout.activity_agora);
  }
}
