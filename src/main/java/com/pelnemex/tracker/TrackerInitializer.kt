/*
 * Hooks TrackerSdk into androidx.startup: create initializes the shared TrackerSdk with the
 * Application and returns it, and dependencies makes CommonInitializer run first.
 */
package com.pelnemex.tracker

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.CommonInitializer
import com.pelnemex.common.logger.Logger

class TrackerInitializer : Initializer<TrackerSdk> {
    override fun create(context: Context): TrackerSdk {
        val applica =
            context.applicationContext.takeIf { it is Application } as? Application

        return if (applica != null) {
            TrackerSdk.getInstance()
                .init(applica)
        } else {
            // Without an Application, the instance is returned without init ever being called on
            // it.
            Logger.e("TrackerInitializer create error: context as Application error!!")
            TrackerSdk.getInstance()
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(CommonInitializer::class.java)
    }
}
