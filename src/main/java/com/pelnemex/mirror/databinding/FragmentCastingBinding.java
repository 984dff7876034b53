package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class FragmentCastingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flPmsSetting;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivPmsClose;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LinearLayout layoutVolume;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llControlMenu;

  @NonNull
  public final LinearLayout llDisconnect;

  @NonNull
  public final LinearLayout llPmsSetting;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMirrorType;

  @NonNull
  public final TextView tvVoiceMethod;

  protected FragmentCastingBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flPmsSetting, ImageView ivArrow, ImageView ivPmsClose, ImageView ivSetting, ImageView ivSwitch, ImageView ivVoice, LinearLayout layoutVolume, LinearLayout llActions, LinearLayout llCamera, LinearLayout llContent, LinearLayout llControl, LinearLayout llControlMenu, LinearLayout llDisconnect, LinearLayout llPmsSetting, LinearLayout llVoice, TextView tvAudio, TextView tvDeviceName, TextView tvMirrorType, TextView tvVoiceMethod) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flPmsSetting = flPmsSetting;
    this.ivArrow = ivArrow;
    this.ivPmsClose = ivPmsClose;
    this.ivSetting = ivSetting;
    this.ivSwitch = ivSwitch;
    this.ivVoice = ivVoice;
    this.layoutVolume = layoutVolume;
    this.llActions = llActions;
    this.llCamera = llCamera;
    this.llContent = llContent;
    this.llControl = llControl;
    this.llControlMenu = llControlMenu;
    this.llDisconnect = llDisconnect;
    this.llPmsSetting = llPmsSetting;
    this.llVoice = llVoice;
    this.tvAudio = tvAudio;
    this.tvDeviceName = tvDeviceName;
    this.tvMirrorType = tvMirrorType;
    this.tvVoiceMethod = tvVoiceMethod;
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCastingBinding>inflateInternal(inflater, R.layout.fragment_casting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCastingBinding>inflateInternal(inflater, R.layout.fragment_casting, null, false, component);
  }

  public static FragmentCastingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCastingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCastingBinding)bind(component, view, R.layout.fragment_casting);
  }
}
