package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.ui.widget.MyEditText;
import com.pelnemex.mirror.R;

public abstract class LayoutMultiCodeBinding extends ViewDataBinding {
  @NonNull
  public final MyEditText text1;

  @NonNull
  public final MyEditText text2;

  @NonNull
  public final MyEditText text3;

  protected LayoutMultiCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, MyEditText text1, MyEditText text2, MyEditText text3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @NonNull
  public static LayoutMultiCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMultiCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMultiCodeBinding>inflateInternal(inflater, R.layout.layout_multi_code, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMultiCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMultiCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMultiCodeBinding>inflateInternal(inflater, R.layout.layout_multi_code, null, false, component);
  }

  public static LayoutMultiCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMultiCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutMultiCodeBinding)bind(component, view, R.layout.layout_multi_code);
  }
}
