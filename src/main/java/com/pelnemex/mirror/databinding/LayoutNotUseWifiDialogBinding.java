/*
 * Declares the typed view holder for R.layout.layout_not_use_wifi_dialog, exposing two text views
 * as final fields that the concrete subclass supplies once through the constructor. Instances come
 * either from the inflate overloads, which create the view tree, or from bind, which wraps a tree
 * that already exists. Every path ends in ViewDataBinding with this layout id. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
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

public abstract class LayoutNotUseWifiDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvConnectWifi;

    @NonNull
    public final TextView tvContinue;

    /**
     * Subclasses pass the two views already located in the tree. The fields are final and are
     * never reassigned afterwards.
     */
    protected LayoutNotUseWifiDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView tvConnectWifi, TextView tvContinue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvConnectWifi = tvConnectWifi;
        this.tvContinue = tvContinue;
    }

    @NonNull
    public static LayoutNotUseWifiDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with no parent and attachToRoot false, so the
        // root's XML layout parameters are not applied against a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutNotUseWifiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutNotUseWifiDialogBinding>inflateInternal(inflater, R.layout.layout_not_use_wifi_dialog, null, false, component);
    }

    @NonNull
    public static LayoutNotUseWifiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutNotUseWifiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the new tree is added to root as part of inflation.
        return ViewDataBinding.<LayoutNotUseWifiDialogBinding>inflateInternal(inflater, R.layout.layout_not_use_wifi_dialog, root, attachToRoot, component);
    }

    public static LayoutNotUseWifiDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutNotUseWifiDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the binding that the runtime creates for this layout id is of
        // this type.
        return (LayoutNotUseWifiDialogBinding)bind(component, view, R.layout.layout_not_use_wifi_dialog);
    }
}
