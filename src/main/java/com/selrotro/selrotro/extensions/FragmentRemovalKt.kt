package com.selrotro.selrotro.extensions

import androidx.fragment.app.Fragment
import com.selrotro.selrotro.features.App

fun Fragment.removeSelf() {
    (App.instance() as App).mainHandler().post {
        removeSelfNow()
    }
}

private fun Fragment.removeSelfNow() {
    // Any failure is only logged and never reaches the caller.
    try {
        val transaction = U7().o()
        transaction.o(this)
        transaction.k()
        logMessage("ExtensionsFragments", "removeSelf: ${this::class.java.simpleName} removed")
    } catch (e: Exception) {
        logError("ExtensionsFragments", "removeSelf", e)
    }
}
