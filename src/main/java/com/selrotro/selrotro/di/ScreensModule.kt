package com.selrotro.selrotro.di

import app.account.CreateAccountFragment
import app.iot.robotpicker.RobotPickerFragment
import app.signin.GoogleSignInFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.SetupScreen
import com.selrotro.selrotro.features.setup.forgotpassword.ForgotPasswordFragment
import com.selrotro.selrotro.features.setup.login.LoginFragment
import com.selrotro.selrotro.features.setup.signup.SignupFragment
import com.selrotro.selrotro.features.setup.terms.PrivacyPolicyFragment
import com.selrotro.selrotro.features.splash.SplashActivity
import cyveto.CyveToFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import nameentry.NameEntryFragment
import setup.email.CheckEmailFragment
import setup.start.SetupStartFragment
import setupscreen.SetupFragment

/** The activities and fragments that receive their presenters by injection. */
@Module
abstract class ScreensModule {
    @ContributesAndroidInjector abstract fun splashActivity(): SplashActivity
    @ContributesAndroidInjector abstract fun setupActivity(): SetupActivity
    @ContributesAndroidInjector abstract fun googleSignInFragment(): GoogleSignInFragment
    @ContributesAndroidInjector abstract fun loginFragment(): LoginFragment
    @ContributesAndroidInjector abstract fun signupFragment(): SignupFragment
    @ContributesAndroidInjector abstract fun privacyPolicyFragment(): PrivacyPolicyFragment
    @ContributesAndroidInjector abstract fun checkEmailFragment(): CheckEmailFragment
    @ContributesAndroidInjector abstract fun setupStartFragment(): SetupStartFragment
    @ContributesAndroidInjector abstract fun createAccountFragment(): CreateAccountFragment
    @ContributesAndroidInjector abstract fun forgotPasswordFragment(): ForgotPasswordFragment
    @ContributesAndroidInjector abstract fun setupFragment(): SetupFragment
    @ContributesAndroidInjector abstract fun robotPickerFragment(): RobotPickerFragment
    @ContributesAndroidInjector abstract fun setupScreen(): SetupScreen
    @ContributesAndroidInjector abstract fun cyveToFragment(): CyveToFragment
    @ContributesAndroidInjector abstract fun nameEntryFragment(): NameEntryFragment
    @ContributesAndroidInjector abstract fun robotDiscoveryFragment(): ui.robotscan.RobotDiscoveryFragment
    @ContributesAndroidInjector abstract fun wifiActivity(): com.selrotro.selrotro.features.main.wifi.WifiActivity
    @ContributesAndroidInjector abstract fun wifiNetworkScanFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiNetworkScanFragment
    @ContributesAndroidInjector abstract fun wifiAvailableNetworksFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiAvailableNetworksFragment
    @ContributesAndroidInjector abstract fun wifiNothingFoundFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiNothingFoundFragment
    @ContributesAndroidInjector abstract fun wifiEnterPasswordFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiEnterPasswordFragment
    @ContributesAndroidInjector abstract fun wifiEnterPasswordFragment2(): com.selrotro.selrotro.features.main.wifi.fragments.WifiEnterPasswordFragment2
    @ContributesAndroidInjector abstract fun wifiProgressStateFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiProgressStateFragment
    @ContributesAndroidInjector abstract fun wifiSuccessFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiSuccessFragment
    @ContributesAndroidInjector abstract fun wifiNoInternetFragment(): com.selrotro.selrotro.features.main.wifi.fragments.WifiNoInternetFragment
    @ContributesAndroidInjector abstract fun diagnoseFragment(): com.selrotro.selrotro.features.main.diagnose.DiagnoseFragment
    @ContributesAndroidInjector abstract fun addZoneFragment(): com.selrotro.selrotro.features.main.addZone.AddZoneFragment
}
