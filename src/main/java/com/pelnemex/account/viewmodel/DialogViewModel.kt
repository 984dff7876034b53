package com.pelnemex.account.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Loading dialog of an account screen, shared by the screen and its fragments: whoever works
 * posts a DialogInfo, the screen shows or hides its loading dialog.
 */
class DialogViewModel : ViewModel() {

    val dialogState = MutableLiveData<DialogInfo>()

    class DialogInfo(val isVisible: Boolean, val message: String, val cancelable: Boolean)
}
