/*
 * Gives typed access to the four identified views of home_fragment_policy_dialog: the content
 * text, the agree container, the agree text and the disagree text. Instances come from the static
 * inflate methods, which inflate that layout, or from bind on a view already inflated from it.
 * ViewDataBinding turns either route into HomeFragmentPolicyDialogBindingImpl, which fills the
 * protected constructor. All four fields are final and set once.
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

public abstract class HomeFragmentPolicyDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llAgreeBtn;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDisagree;

  /**
   * Parameter order differs from slot order: the subclass passes slots 2, 3, 1 and 4. Swapping two
   * TextView slots would still compile and point fields at the wrong views, so the order must
   * match.
   */
  protected HomeFragmentPolicyDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llAgreeBtn, TextView tvAgree, TextView tvContent,
      TextView tvDisagree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llAgreeBtn = llAgreeBtn;
    this.tvAgree = tvAgree;
    this.tvContent = tvContent;
    this.tvDisagree = tvDisagree;
  }

  @NonNull
  public static HomeFragmentPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeFragmentPolicyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params from a container are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches inflateInternal with this layout id.
    return ViewDataBinding.<HomeFragmentPolicyDialogBinding>inflateInternal(inflater, R.layout.home_fragment_policy_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeFragmentPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as a null parent with attachToRoot false.
    return ViewDataBinding.<HomeFragmentPolicyDialogBinding>inflateInternal(inflater, R.layout.home_fragment_policy_dialog, null, false, component);
  }

  @SuppressWarnings("deprecation")
  public static HomeFragmentPolicyDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeFragmentPolicyDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because this layout id resolves to a HomeFragmentPolicyDialogBinding
    // subclass.
    return (HomeFragmentPolicyDialogBinding)bind(component, view, R.layout.home_fragment_policy_dialog);
  }
}
