/*
 * Keeps the parent's connect-and-timeout behaviour unchanged; only the binder differs, so
 * getService returns an RkBurningFileService.
 */
package com.selrotro.selrotro.features.main.softwareupdate.tasks

import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** The burning service for robot type 4. */
class RkBurningFileService : BurningFileService() {
    inner class LocalBinder : Binder() {
        fun getService() = this@RkBurningFileService
    }

    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder = binder
}
