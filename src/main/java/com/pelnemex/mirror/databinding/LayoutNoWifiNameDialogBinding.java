/*
 * Declares the typed view holder for R.layout.layout_no_wifi_name_dialog, with a title container
 * and four text views exposed as final fields. Callers get an instance either by inflating the
 * layout through one of the inflate overloads or by wrapping an already inflated root with bind.
 * Both routes go through ViewDataBinding, which returns the concrete subclass that the data
 * binding runtime registers for that layout id. The overloads without a component argument fall
 * back to DataBindingUtil.getDefaultComponent().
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

public abstract class LayoutNoWifiNameDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final TextView tvIKnow;

    @NonNull
    public final TextView tvOpen;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only subclasses call this constructor. Each view is stored exactly as passed, and because
     * the fields are final they stay tied to the root given here for the binding's whole life.
     */
    protected LayoutNoWifiNameDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout llTitle, TextView tvIKnow, TextView tvOpen,
            TextView tvSubTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llTitle = llTitle;
        this.tvIKnow = tvIKnow;
        this.tvOpen = tvOpen;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutNoWifiNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and does not attach, so the root's XML layout parameters are not
        // resolved against any container. Use the three-argument form when the parent is known.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutNoWifiNameDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutNoWifiNameDialogBinding>inflateInternal(inflater, R.layout.layout_no_wifi_name_dialog, null, false, component);
    }

    @NonNull
    public static LayoutNoWifiNameDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutNoWifiNameDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root before the binding is
        // returned.
        return ViewDataBinding.<LayoutNoWifiNameDialogBinding>inflateInternal(inflater, R.layout.layout_no_wifi_name_dialog, root, attachToRoot, component);
    }

    public static LayoutNoWifiNameDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutNoWifiNameDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding that the runtime returns for this layout id being of this
        // type.
        return (LayoutNoWifiNameDialogBinding)bind(component, view, R.layout.layout_no_wifi_name_dialog);
    }
}
