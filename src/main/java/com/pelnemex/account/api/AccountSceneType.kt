package com.pelnemex.account.api

/**
 * The credential scenes under the name the cloud-cast screen uses: the values of
 * CredentialApi.Scene, which the binder page takes.
 */
object AccountSceneType {
    object Scene {
        @JvmField
        val SCENE_BIND = CredentialApi.Scene.SCENE_BIND
    }
}
