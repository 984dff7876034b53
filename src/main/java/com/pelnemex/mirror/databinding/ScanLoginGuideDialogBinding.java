package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class ScanLoginGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvIKnow;

  protected ScanLoginGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvIKnow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvIKnow = tvIKnow;
  }

  @NonNull
  public static ScanLoginGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScanLoginGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScanLoginGuideDialogBinding>inflateInternal(inflater, R.layout.scan_login_guide_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ScanLoginGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScanLoginGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ScanLoginGuideDialogBinding>inflateInternal(inflater, R.layout.scan_login_guide_dialog, null, false, component);
  }

  public static ScanLoginGuideDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanLoginGuideDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ScanLoginGuideDialogBinding)bind(component, view, R.layout.scan_login_guide_dialog);
  }
}
