/*
 * Declares the typed view holder for R.layout.mirror_auth_control_dialog, exposing four text views
 * as final fields that the concrete subclass provides once. Instances are created either by the
 * inflate overloads, which build the tree, or by bind, which wraps an existing root. Both routes
 * pass through ViewDataBinding with this layout id. Versions without a component argument
 * substitute DataBindingUtil.getDefaultComponent().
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

abstract public class MirrorAuthControlDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvAcceptAll;

    @NonNull
    public final TextView tvAcceptOnce;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvRefuse;

    /**
     * Only subclasses call this constructor. The four views are stored as given, and because the
     * fields are final they are fixed for the binding's lifetime.
     */
    protected MirrorAuthControlDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView tvAcceptAll, TextView tvAcceptOnce, TextView tvDeviceName,
            TextView tvRefuse) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvAcceptAll = tvAcceptAll;
        this.tvAcceptOnce = tvAcceptOnce;
        this.tvDeviceName = tvDeviceName;
        this.tvRefuse = tvRefuse;
    }

    @NonNull
    public static MirrorAuthControlDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the root's XML layout parameters are not
        // resolved. Pass the parent through the three-argument form when one exists.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorAuthControlDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MirrorAuthControlDialogBinding>inflateInternal(inflater, R.layout.mirror_auth_control_dialog, null, false, component);
    }

    @NonNull
    public static MirrorAuthControlDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorAuthControlDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root before returning.
        return ViewDataBinding.<MirrorAuthControlDialogBinding>inflateInternal(inflater, R.layout.mirror_auth_control_dialog, root, attachToRoot, component);
    }

    public static MirrorAuthControlDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MirrorAuthControlDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the runtime producing this type for the mirror_auth_control_dialog
        // layout id.
        return (MirrorAuthControlDialogBinding)bind(component, view, R.layout.mirror_auth_control_dialog);
    }
}
