package com.selrotro.selrotro.di

import app.navigation.MembershipContract
import dagger.Binds
import dagger.Module
import features.membership.VerificationPresenter
import signincontract.SignInPresenter
import signincontract.SignInPresenterImpl

/** Binds each injected contract to the class that implements it. */
@Module
abstract class AppModule {
    @Binds abstract fun signInPresenter(impl: SignInPresenterImpl): SignInPresenter
    @Binds abstract fun membership(impl: VerificationPresenter): MembershipContract
}
