/*
 * Gives typed access to the single identified view, tvIKnow, of the home_cloud_cast_guide_dialog
 * layout. The static inflate methods inflate that layout, and bind wraps a view already inflated
 * from it. Both hand off to ViewDataBinding, which builds HomeCloudCastGuideDialogBindingImpl and
 * passes the located view into the protected constructor.
 */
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

public abstract class HomeCloudCastGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvIKnow;

  /**
   * Keeps the view as given; the subclass supplies it from slot 1 of the mapped array.
   */
  protected HomeCloudCastGuideDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvIKnow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvIKnow = tvIKnow;
  }

  /**
   * Uses the default DataBindingComponent, which is null unless one was registered with
   * DataBindingUtil.
   */
  @NonNull
  public static HomeCloudCastGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeCloudCastGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeCloudCastGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches inflateInternal with this layout id, so all entry points
    // inflate the same resource.
    return ViewDataBinding.<HomeCloudCastGuideDialogBinding>inflateInternal(inflater, R.layout.home_cloud_cast_guide_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeCloudCastGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as a null parent with attachToRoot false.
    return ViewDataBinding.<HomeCloudCastGuideDialogBinding>inflateInternal(inflater, R.layout.home_cloud_cast_guide_dialog, null, false, component);
  }

  @SuppressWarnings("deprecation")
  public static HomeCloudCastGuideDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeCloudCastGuideDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id chooses which binding class comes back, which is why the cast holds for a view
    // inflated from this layout.
    return (HomeCloudCastGuideDialogBinding)bind(component, view, R.layout.home_cloud_cast_guide_dialog);
  }
}
