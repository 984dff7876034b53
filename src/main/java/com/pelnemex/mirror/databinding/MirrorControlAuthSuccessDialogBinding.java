/*
 * Declares the typed view holder for R.layout.mirror_control_auth_success_dialog, exposing one
 * image view as a final field that the concrete subclass sets once. Callers obtain an instance
 * through the inflate overloads, which create the tree, or through bind, which wraps an existing
 * root. Every route ends in ViewDataBinding with this layout id. The forms without a component
 * argument use DataBindingUtil.getDefaultComponent().
 */
package com.pelnemex.mirror.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.R;

abstract public class MirrorControlAuthSuccessDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivClose;

    /**
     * Only subclasses call this. The image view is stored as given, and the final field keeps it
     * for the binding's lifetime.
     */
    protected MirrorControlAuthSuccessDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
    }

    @NonNull
    public static MirrorControlAuthSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent with attachToRoot false, so the root's XML layout parameters are left
        // unresolved. The three-argument form accepts a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorControlAuthSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MirrorControlAuthSuccessDialogBinding>inflateInternal(inflater, R.layout.mirror_control_auth_success_dialog, null, false, component);
    }

    @NonNull
    public static MirrorControlAuthSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorControlAuthSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the new tree is added to root before the binding is returned.
        return ViewDataBinding.<MirrorControlAuthSuccessDialogBinding>inflateInternal(inflater, R.layout.mirror_control_auth_success_dialog, root, attachToRoot, component);
    }

    public static MirrorControlAuthSuccessDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MirrorControlAuthSuccessDialogBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on the runtime returning this type for this layout id.
        return (MirrorControlAuthSuccessDialogBinding)bind(component, view, R.layout.mirror_control_auth_success_dialog);
    }
}
