package com.selrotro.selrotro.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.App

fun Fragment.removeSelf() {
    (App.instance() as App).mainHandler().post {
        removeSelfNow()
    }
}

private fun Fragment.removeSelfNow() {
    // Any failure is only logged and never reaches the caller.
    try {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.remove(this)
        transaction.commit()
        logDebug("ExtensionsFragments", "removeSelf: ${this::class.java.simpleName} removed")
    } catch (e: Exception) {
        logError("ExtensionsFragments", "removeSelf", e)
    }
}

/** Shows [fragment] over the screens already in the activity's fragment container. */
fun FragmentActivity.addFragmentOnMain(fragment: Fragment) {
    supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
}

/** Shows [fragment] in place of the screens in the activity's fragment container. */
fun FragmentActivity.replaceFragmentOnMain(fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
}
