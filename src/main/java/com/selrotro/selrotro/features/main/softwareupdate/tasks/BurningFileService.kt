/*
 * Connects to the robot each time the service is started and races that connection against a
 * five-second timer. Whichever finishes first posts its events on the EventBus, and the other is
 * ignored. Clients bind through LocalBinder to reach the service itself.
 */
package com.selrotro.selrotro.features.main.softwareupdate.tasks

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.selrotro.selrotro.features.App
import events.EventBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import q4.CompleteEvent
import q4.MessageEvent
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the robot's connection through a software update (robot type 5): it reaches the robot at the
 * robot_address extra, then lets the burning start (CompleteEvent); a robot out of reach is reported
 * as com.refact.init.connection.failed.
 */
open class BurningFileService : Service() {
    inner class LocalBinder : Binder() {
        fun getService() = this@BurningFileService
    }

    private val binder = LocalBinder()
    private var timeout: Disposable? = null

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val address = intent?.getStringExtra("robot_address") ?: return START_NOT_STICKY
        // A repeated start drops the earlier attempt's timer before a new one is set.
        timeout?.dispose()
        // The timer and the connect callback share this flag, and compareAndSet lets only the
        // first of them act. So a connection that comes after a failure, or a timeout that comes
        // after success, posts nothing.
        val settled = AtomicBoolean(false)
        timeout = Observable.timer(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).subscribe { if (settled.compareAndSet(false, true)) EventBus.post(MessageEvent("com.refact.init.connection.failed")) }
        App.appComponent().dataManager().robotNetwork().link.connect(address) {
            if (!settled.compareAndSet(false, true)) return@connect
            timeout?.dispose()
            EventBus.post(MessageEvent("initialized"))
            EventBus.post(CompleteEvent())
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        timeout?.dispose()
        super.onDestroy()
    }

    companion object {
        const val CONNECT_TIMEOUT_SECONDS = 5L
    }
}
