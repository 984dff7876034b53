/*
 * Concrete view model that binds the mvvmhabit BaseViewModel to BaseModel and adds no members.
 */
package com.pelnemex.mirror.ui.base

import android.app.Application

import me.goldze.mvvmhabit.base.BaseModel

class CommonViewModel(application: Application) : me.goldze.mvvmhabit.base.BaseViewModel<BaseModel>(application) {

}
