/*
 * Declares the typed view holder for R.layout.mirror_control_auth_fail_dialog, exposing one image
 * view as a final field that the concrete subclass fills in its constructor. An instance comes
 * either from the inflate overloads, which build the tree, or from bind, which wraps an already
 * inflated root. Both routes go through ViewDataBinding with this layout id. Overloads that omit
 * the component use DataBindingUtil.getDefaultComponent().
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

abstract public class MirrorControlAuthFailDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivClose;

    /**
     * Called by subclasses with the image view already found in the tree. The final field keeps
     * that reference for the binding's life.
     */
    protected MirrorControlAuthFailDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
    }

    @NonNull
    public static MirrorControlAuthFailDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's XML layout parameters are not
        // applied against any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorControlAuthFailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MirrorControlAuthFailDialogBinding>inflateInternal(inflater, R.layout.mirror_control_auth_fail_dialog, null, false, component);
    }

    @NonNull
    public static MirrorControlAuthFailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MirrorControlAuthFailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root during inflation.
        return ViewDataBinding.<MirrorControlAuthFailDialogBinding>inflateInternal(inflater, R.layout.mirror_control_auth_fail_dialog, root, attachToRoot, component);
    }

    public static MirrorControlAuthFailDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MirrorControlAuthFailDialogBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the runtime maps this layout id to this binding type.
        return (MirrorControlAuthFailDialogBinding)bind(component, view, R.layout.mirror_control_auth_fail_dialog);
    }
}
