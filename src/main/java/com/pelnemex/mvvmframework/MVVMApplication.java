package com.pelnemex.mvvmframework;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.common.CommonApplication;

/**
 * The framework's hold on the application: the factory that makes its view models (which take
 * the Application). Null before the common library started.
 */
public class MVVMApplication {

    public static ViewModelProvider.Factory getViewModelFactory() {
        Context context = CommonApplication.getContext();
        if (!(context instanceof Application)) {
            return null;
        }
        return ViewModelProvider.AndroidViewModelFactory.getInstance((Application) context);
    }
}
