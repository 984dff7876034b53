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
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.camera.render.MyOpenGLView;
import com.pelnemex.mirror.R;

public abstract class ActivityCameraPreviewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final MyOpenGLView glView;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivBeauty;

  @NonNull
  public final ImageView ivMirror;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llDisconnect;

  @NonNull
  public final LinearLayout llScreen;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final PreviewView viewFinder;

  protected ActivityCameraPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flContent, FrameLayout flTitle, MyOpenGLView glView, ImageView ivAudio, ImageView ivBeauty, ImageView ivMirror, ImageView ivSwitch, LinearLayout llActions, LinearLayout llAudio, LinearLayout llDisconnect, LinearLayout llScreen, TextView tvAudio, PreviewView viewFinder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
    this.flTitle = flTitle;
    this.glView = glView;
    this.ivAudio = ivAudio;
    this.ivBeauty = ivBeauty;
    this.ivMirror = ivMirror;
    this.ivSwitch = ivSwitch;
    this.llActions = llActions;
    this.llAudio = llAudio;
    this.llDisconnect = llDisconnect;
    this.llScreen = llScreen;
    this.tvAudio = tvAudio;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraPreviewBinding>inflateInternal(inflater, R.layout.activity_camera_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraPreviewBinding>inflateInternal(inflater, R.layout.activity_camera_preview, null, false, component);
  }

  public static ActivityCameraPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCameraPreviewBinding)bind(component, view, R.layout.activity_camera_preview);
  }
}
