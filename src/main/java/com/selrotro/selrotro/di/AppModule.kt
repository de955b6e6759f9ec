package com.selrotro.selrotro.di

import androidx.lifecycle.ViewModel
import app.iot.robotpicker.viewmodel.RobotPickerViewModel
import app.navigation.MembershipContract
import app.product.BarcodeScanContract
import app.resetpassword.ResetPasswordPresenter
import app.ui.loading.ResetPasswordPresenterContract
import app.ui.mowschedule.CheckEmailPresenter
import app.ui.mowschedule.CheckEmailPresenterImpl
import app.ui.mowschedule.SignupPresenter
import com.selrotro.selrotro.features.setup.barcodescan.impl.BarcodeScanPresenter
import com.selrotro.selrotro.features.setup.login.impl.LoginPresenter
import com.selrotro.selrotro.features.setup.signup.impl.SignUpPresenter
import dagger.Binds
import dagger.Module
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import dialog.DialogPresenter
import features.membership.VerificationPresenter
import setupcontract.SetupPresenter
import setupcontract.SetupPresenterImpl
import signincontract.SignInPresenter
import signincontract.SignInPresenterImpl
import terms.TermsPresenter
import terms.TermsPresenterImpl

/** Binds each injected contract to the class that implements it. */
@Module
abstract class AppModule {
    @Binds abstract fun signInPresenter(impl: SignInPresenterImpl): SignInPresenter
    @Binds abstract fun membership(impl: VerificationPresenter): MembershipContract
    @Binds abstract fun loginPresenter(impl: LoginPresenter): DialogPresenter
    @Binds abstract fun signupPresenter(impl: SignUpPresenter): SignupPresenter
    @Binds abstract fun resetPasswordPresenter(impl: ResetPasswordPresenter): ResetPasswordPresenterContract
    @Binds abstract fun termsPresenter(impl: TermsPresenterImpl): TermsPresenter
    @Binds abstract fun checkEmailPresenter(impl: CheckEmailPresenterImpl): CheckEmailPresenter
    @Binds abstract fun setupPresenter(impl: SetupPresenterImpl): SetupPresenter
    @Binds abstract fun robotListPresenter(impl: app.ui.setup.presenter.RobotListPresenter): app.ui.setup.presenter.SetupPresenter
    @Binds abstract fun foundRobotPresenter(impl: app.rename.RobotNamePresenter): app.ui.status.FoundRobotPresenter
    @Binds abstract fun barcodeScanPresenter(impl: BarcodeScanPresenter): BarcodeScanContract
    @Binds abstract fun addZonePresenter(impl: com.selrotro.selrotro.features.main.addZone.impl.AddZonePresenter): app.ui.display.AddZoneContract

    @Binds @IntoMap @ClassKey(RobotPickerViewModel::class)
    abstract fun robotPickerViewModel(impl: RobotPickerViewModel): ViewModel

    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.wifi.WifiViewModel::class)
    abstract fun wifiViewModel(impl: com.selrotro.selrotro.features.main.wifi.WifiViewModel): ViewModel

    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.diagnose.DiagnoseViewModel::class)
    abstract fun diagnoseViewModel(impl: com.selrotro.selrotro.features.main.diagnose.DiagnoseViewModel): ViewModel
}
