package com.selrotro.selrotro.di

import android.content.Context
import com.selrotro.selrotro.features.App
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, ScreensModule::class, AppModule::class])
interface AppComponent : AndroidInjector<App> {
    fun inject(dialog: robot.manage.ManageRobotDialog)
    fun inject(arcMenu: com.selrotro.selrotro.widgets.ArcMenu)

    /** The app's data, for the launcher and the tests to put the robot stand-in behind its robot link. */
    fun dataManager(): data.DataManager

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): AppComponent
    }
}
