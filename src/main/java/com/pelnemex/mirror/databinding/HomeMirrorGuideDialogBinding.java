/*
 * Gives typed access to the four identified views of home_mirror_guide_dialog: a download
 * container, two download texts and tvIKnow. The static inflate methods inflate that layout, and
 * bind wraps a view already inflated from it. Both go through ViewDataBinding, which builds the
 * concrete subclass and hands the located views to the protected constructor in its parameter
 * order.
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

public abstract class HomeMirrorGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDownloadAddress;

  @NonNull
  public final TextView tvIKnow;

  /**
   * Stores each view unchecked, so the fields are correct only if the subclass passes the matching
   * slots in this exact order. Two adjacent TextView parameters can be swapped without a compile
   * error.
   */
  protected HomeMirrorGuideDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llDownload, TextView tvDownload, TextView tvDownloadAddress,
      TextView tvIKnow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llDownload = llDownload;
    this.tvDownload = tvDownload;
    this.tvDownloadAddress = tvDownloadAddress;
    this.tvIKnow = tvIKnow;
  }

  @NonNull
  public static HomeMirrorGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMirrorGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params from a container are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeMirrorGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches inflateInternal with this layout id, so all entry points
    // inflate the same resource.
    return ViewDataBinding.<HomeMirrorGuideDialogBinding>inflateInternal(inflater, R.layout.home_mirror_guide_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeMirrorGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as a null parent with attachToRoot false.
    return ViewDataBinding.<HomeMirrorGuideDialogBinding>inflateInternal(inflater, R.layout.home_mirror_guide_dialog, null, false, component);
  }

  @SuppressWarnings("deprecation")
  public static HomeMirrorGuideDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeMirrorGuideDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses which binding class comes back, which is why the cast holds for a view
    // inflated from this layout.
    return (HomeMirrorGuideDialogBinding)bind(component, view, R.layout.home_mirror_guide_dialog);
  }
}
