/*
 * Sends checkout, purchase and sign-up events to Firebase Analytics. The object's init block
 * starts FirebaseApp with TrackerSdk.getAppContext() on first access to the object, so that
 * context is read at that moment. Each log method sends only while the app is set and the enabled
 * flags are true.
 */
package com.pelnemex.tracker.firebase

import android.os.Bundle
import com.pelnemex.tracker.TrackerSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseTracker {
    private var firebaseApp: FirebaseApp? = null
    private var enabled = true
    private var purchaseEnabled = true

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        init()
    }

    private fun init() {
        initFirebase()
    }

    private fun initFirebase() {
        firebaseApp = FirebaseApp.initializeApp(TrackerSdk.getAppContext())
        firebaseAnalytics = Firebase.analytics
    }

    private fun isFirebaseReady(): Boolean {
        // A null result from initializeApp leaves this false, so every log call becomes a no-op.
        return firebaseApp != null
    }

    private fun isTrackingEnabled(): Boolean {
        return isFirebaseReady() && enabled
    }

    fun logBeginCheckout() {
        if (isTrackingEnabled())
            firebaseAnalytics.logEvent("af_begin_checkout", null)
    }

    fun logPurchase() {
        if (isTrackingEnabled() && purchaseEnabled)
            firebaseAnalytics.logEvent("af_purchase", null)
    }

    fun logSignUp(method: String?) {
        if (!isTrackingEnabled()) {
            return
        }
        val bundle = Bundle()
        // A null method still sends the event, just with an empty bundle.
        method?.let {
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
        }
        firebaseAnalytics.logEvent("af_sign_up", bundle)
    }
}
