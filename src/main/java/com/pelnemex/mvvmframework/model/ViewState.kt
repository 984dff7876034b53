package com.pelnemex.mvvmframework.model

/**
 * What a screen shows: busy (loading) or idle.
 */
sealed class ViewState {
    class LoadingState : ViewState()
    class IdleState : ViewState()

    companion object {
        @JvmStatic
        fun loading(): ViewState = LoadingState()

        @JvmStatic
        fun idle(): ViewState = IdleState()
    }
}
