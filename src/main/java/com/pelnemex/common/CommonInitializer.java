package com.pelnemex.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.storage.PreferenceUtil;

import java.util.Collections;
import java.util.List;

/**
 * Starts the common library (App Startup initializer; others list it as a dependency): keeps the
 * application context, attaches the preference store and reads the app's meta-data.
 */
public class CommonInitializer implements Initializer<Boolean> {

    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        CommonApplication.attach(context);
        PreferenceUtil.getInstance().attachContext(CommonApplication.getContext());
        AppConfig.meta().loadMetaData(CommonApplication.getContext());
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
