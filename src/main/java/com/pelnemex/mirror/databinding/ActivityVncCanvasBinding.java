/*
 * Gives typed, final references to the views of activity_vnc_canvas. These are the content and
 * menu containers, the VncCanvas2 and MyGlSurfaceView drawing surfaces, the mouse and show-menu
 * images, and two text views. The static bind and inflate methods pass that layout's resource id
 * to ViewDataBinding. A subclass supplies every view through the protected constructor.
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

import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.mirror.R;
import com.pelnemex.mirrorreceiver.vnc.view.VncCanvas2;

public abstract class ActivityVncCanvasBinding extends ViewDataBinding {
  @NonNull
  public final MyGlSurfaceView glSurfaceView;

  @NonNull
  public final ImageView ivMouse;

  @NonNull
  public final ImageView ivShowMenu;

  /**
   * Typed only as View, like rlTips, so only View methods are available without a cast.
   */
  @NonNull
  public final View llVncMenu;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlDrawMenu;

  @NonNull
  public final RelativeLayout rlSendWords;

  @NonNull
  public final View rlTips;

  @NonNull
  public final RelativeLayout rlVncMenu;

  @NonNull
  public final TextView tvCastInfo;

  @NonNull
  public final TextView tvCountDownNew;

  @NonNull
  public final VncCanvas2 vncCanvas2;

  /**
   * Parameters are in alphabetical order of field name. Four are RelativeLayouts and two are plain
   * Views, so a swap among same-typed arguments compiles but binds the wrong view.
   */
  protected ActivityVncCanvasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyGlSurfaceView glSurfaceView, ImageView ivMouse, ImageView ivShowMenu, View llVncMenu,
      RelativeLayout rlContent, RelativeLayout rlDrawMenu, RelativeLayout rlSendWords,
      View rlTips, RelativeLayout rlVncMenu, TextView tvCastInfo, TextView tvCountDownNew,
      VncCanvas2 vncCanvas2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glSurfaceView = glSurfaceView;
    this.ivMouse = ivMouse;
    this.ivShowMenu = ivShowMenu;
    this.llVncMenu = llVncMenu;
    this.rlContent = rlContent;
    this.rlDrawMenu = rlDrawMenu;
    this.rlSendWords = rlSendWords;
    this.rlTips = rlTips;
    this.rlVncMenu = rlVncMenu;
    this.tvCastInfo = tvCastInfo;
    this.tvCountDownNew = tvCountDownNew;
    this.vncCanvas2 = vncCanvas2;
  }

  public static ActivityVncCanvasBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVncCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root, which LayoutInflater then requires to be
    // non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVncCanvasBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, which is why the cast to ActivityVncCanvasBinding
    // holds.
    return (ActivityVncCanvasBinding)bind(component, view, R.layout.activity_vnc_canvas);
  }

  @Deprecated
  @NonNull
  public static ActivityVncCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityVncCanvasBinding)inflateInternal(inflater, R.layout.activity_vnc_canvas, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVncCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout_ attributes are not applied until the view
    // is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVncCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityVncCanvasBinding)inflateInternal(inflater, R.layout.activity_vnc_canvas, null, false, component);
  }
}
