/*
 * Keeps the application reachable from static code and counts the activities that are started, so
 * it can report whether the app is in the foreground. onCreate stores the instance, may point the
 * Logger at the external cache directory, and then lets the Dagger base build the component, which
 * is also stored. The companion accessors throw while their lateinit fields are unset.
 */
package com.selrotro.selrotro.features

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ui.theme.Logger
import com.selrotro.selrotro.R
import com.selrotro.selrotro.di.AppComponent
import com.selrotro.selrotro.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

/**
 * The application: builds the injector and tracks whether any activity is started.
 */
class App : DaggerApplication(), Application.ActivityLifecycleCallbacks {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Rises on each start and falls on each stop; going from activity A to B, B starts (2) before
     * A stops (1), so the count stays above zero.
     */
    private var startedActivities = 0

    override fun onCreate() {
        // Set before super.onCreate, which builds the injector through applicationInjector.
        instance = this
        // Only the exact text "true", in any letter case, turns local logging on.
        if (getString(R.string.enableLocalLog).equals("true", true)) Logger.instance.logDir = externalCacheDir
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.factory().create(this).also { appComponent = it }

    fun mainHandler(): Handler = handler

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        lateinit var instance: App
            private set

        lateinit var appComponent: AppComponent
            private set

        @JvmStatic
        fun instance(): App = instance

        @JvmStatic
        fun appComponent(): AppComponent = appComponent

        @JvmStatic
        fun isInForeground(): Boolean = instance.startedActivities > 0
    }
}
