package com.pelnemex.mvvmframework.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the framework's view models: an AndroidViewModel, made by MVVMApplication's factory.
 */
open class BaseViewModel2(app: Application) : AndroidViewModel(app)
