package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class DialogMicOccupiedTipsBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbNotShowAgain;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGoSetting;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  protected DialogMicOccupiedTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbNotShowAgain, TextView tvCancel, TextView tvContent, TextView tvGoSetting, TextView tvStep1, TextView tvStep2, TextView tvStep3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbNotShowAgain = cbNotShowAgain;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvGoSetting = tvGoSetting;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
  }

  @NonNull
  public static DialogMicOccupiedTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMicOccupiedTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMicOccupiedTipsBinding>inflateInternal(inflater, R.layout.dialog_mic_occupied_tips, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMicOccupiedTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogMicOccupiedTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogMicOccupiedTipsBinding>inflateInternal(inflater, R.layout.dialog_mic_occupied_tips, null, false, component);
  }

  public static DialogMicOccupiedTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMicOccupiedTipsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogMicOccupiedTipsBinding)bind(component, view, R.layout.dialog_mic_occupied_tips);
  }
}
