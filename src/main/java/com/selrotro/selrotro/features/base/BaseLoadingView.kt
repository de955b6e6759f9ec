package com.selrotro.selrotro.features.base

/** Base of the screens' view contracts: every screen can show its loading dialog. */
interface BaseLoadingView : BaseView {
    fun showLoadingDialog(show: Boolean, mustWaitForShown: Boolean = false)
}
