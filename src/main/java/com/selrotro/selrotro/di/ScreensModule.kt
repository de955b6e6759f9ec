package com.selrotro.selrotro.di

import app.signin.GoogleSignInFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.splash.SplashActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The activities and fragments that receive their presenters by injection. */
@Module
abstract class ScreensModule {
    @ContributesAndroidInjector abstract fun splashActivity(): SplashActivity
    @ContributesAndroidInjector abstract fun setupActivity(): SetupActivity
    @ContributesAndroidInjector abstract fun googleSignInFragment(): GoogleSignInFragment
}
