package com.pelnemex.common.business.utils.shell

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus

/**
 * The test panel of beta builds: switches for the account and payment SDKs (test servers, egg
 * control, mainland), posted as "AccountShellEgg" and "PaymentShellEgg" bundles, which the SDKs
 * observe.
 */
class EggShellUtils {

    companion object {
        fun openEggShell(activity: Activity) {
            val labels = arrayOf("Test servers", "Egg control", "Mainland")
            val checked = booleanArrayOf(AppConfig.meta().isDebug, false, true)
            AlertDialog.Builder(activity)
                .setTitle("Egg shell")
                .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val bundle = Bundle().apply {
                        putBoolean("isTest", checked[0])
                        putBoolean("isEggControl", checked[1])
                        putBoolean("isCN", checked[2])
                    }
                    LiveEventBus.get().with("AccountShellEgg", Bundle::class.java).postValue(bundle)
                    LiveEventBus.get().with("PaymentShellEgg", Bundle::class.java).postValue(bundle)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
