/*
 * Wires the app's screen contracts to their implementations for the Dagger graph, without any
 * hand-written factory code. Each @Binds method tells Dagger that a request for the return type is
 * served by the parameter type. Dagger must itself know how to build that parameter type, for
 * example through an @Inject constructor. The second group adds ViewModels to a multibound map
 * keyed by class, so the graph offers all of them as one map. Every return type and every map key
 * may be bound only once in the component, or compilation fails.
 */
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
    /**
     * Scope follows the implementation: these methods add none, so an unscoped implementation is
     * built fresh for every injection.
     */
    @Binds abstract fun signInPresenter(impl: SignInPresenterImpl): SignInPresenter
    @Binds abstract fun membership(impl: VerificationPresenter): MembershipContract
    /**
     * Whoever injects DialogPresenter gets LoginPresenter; binding another DialogPresenter
     * anywhere in the component would be a duplicate-binding error.
     */
    @Binds abstract fun loginPresenter(impl: LoginPresenter): DialogPresenter
    @Binds abstract fun signupPresenter(impl: SignUpPresenter): SignupPresenter
    @Binds abstract fun resetPasswordPresenter(impl: ResetPasswordPresenter): ResetPasswordPresenterContract
    @Binds abstract fun termsPresenter(impl: TermsPresenterImpl): TermsPresenter
    @Binds abstract fun checkEmailPresenter(impl: CheckEmailPresenterImpl): CheckEmailPresenter
    /**
     * setupcontract.SetupPresenter here and app.ui.setup.presenter.SetupPresenter on the next line
     * are distinct types, so both bindings coexist; the import at the injection site decides which
     * one a screen receives.
     */
    @Binds abstract fun setupPresenter(impl: SetupPresenterImpl): SetupPresenter
    @Binds abstract fun robotListPresenter(impl: app.ui.setup.presenter.RobotListPresenter): app.ui.setup.presenter.SetupPresenter
    /**
     * Injecting app.ui.status.FoundRobotPresenter gives app.rename.RobotNamePresenter.
     */
    @Binds abstract fun foundRobotPresenter(impl: app.rename.RobotNamePresenter): app.ui.status.FoundRobotPresenter
    /**
     * The implementation must be a subtype of mainscreen.MainMvpPresenter, or Dagger rejects this
     * binding at compile time.
     */
    @Binds abstract fun mainPresenter(impl: com.selrotro.selrotro.features.main.mainActivity.impl.MainPresenter): mainscreen.MainMvpPresenter
    @Binds abstract fun barcodeScanPresenter(impl: BarcodeScanPresenter): BarcodeScanContract
    @Binds abstract fun contactUsPresenter(impl: com.selrotro.selrotro.features.main.contactUs.impl.ContactUsPresenterImpl): contactus.ContactUsPresenter
    @Binds abstract fun menuPresenter(impl: com.selrotro.selrotro.features.main.menu.impl.MenuPresenterImpl): app.ui.alert.MenuPresenter
    @Binds abstract fun infoPresenter(impl: com.selrotro.selrotro.features.main.info.details.impl.InfoPresenter): app.ui.robotstatus.InfoContract
    @Binds abstract fun mowerNamePresenter(impl: com.selrotro.selrotro.features.main.info.mowerName.impl.MowerNamePresenterImpl): mowername.MowerNamePresenter
    @Binds abstract fun historyPresenter(impl: com.selrotro.selrotro.features.main.history.impl.HistoryPresenter): history.HistoryMvpPresenter
    @Binds abstract fun webViewPresenter(impl: ui.webview.impl.WebViewPresenterImpl): contract.WebViewPresenter
    @Binds abstract fun appSettingsPresenter(impl: com.selrotro.selrotro.features.main.appsettings.impl.AppSettingsPresenter): app.ui.notice.AppSettingsMvpPresenter
    @Binds abstract fun notificationSettingsPresenter(impl: com.selrotro.selrotro.features.main.notificationsSettings.impl.NotificationSettingsPresenter): app.ui.robot.NotificationSettingsContract
    /**
     * Injecting validation.ValidationPresenter yields ProfilePresenter, and
     * alertlist.AlertListPresenter on the next line yields LanguageSettingsPresenter; search by
     * implementation when tracing these screens.
     */
    @Binds abstract fun profilePresenter(impl: com.selrotro.selrotro.features.main.profile.impl.ProfilePresenter): validation.ValidationPresenter
    @Binds abstract fun languageSettingsPresenter(impl: com.selrotro.selrotro.features.main.languageSettings.impl.LanguageSettingsPresenter): alertlist.AlertListPresenter
    @Binds abstract fun connectionPresenter(impl: app.presenter.ConnectionPresenter): app.ui.progress.ConnectionMvpPresenter
    @Binds abstract fun updateFeaturesPresenter(impl: com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updatefeatures.impl.UpdateFeaturesPresenterImpl): app.ui.network.UpdateFeaturesPresenter
    @Binds abstract fun softwareUpdatePresenter(impl: com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.impl.SoftwareStepsPresenter): app.softwareupdate.SoftwareUpdatePresenter
    @Binds abstract fun rtWeeklyPresenter(impl: com.selrotro.selrotro.features.main.weekly.rtWeekly.base.impl.RtWeeklyPresenterImpl): app.ui.tripsummary.RtWeeklyPresenter
    @Binds abstract fun weeklyDailyProgramPresenter(impl: app.mideria.presenter.WeeklyDailyProgramPresenterImpl): app.mideria.presenter.WeeklyDailyProgramPresenter
    @Binds abstract fun workingHoursPresenter(impl: app.workinghours.contract.WorkingHoursPresenterImpl): app.workinghours.contract.WorkingHoursPresenter
    /**
     * The bound type here is app.ui.connection.RemoteControlView, so code that injects that type
     * receives RemoteControlPresenter.
     */
    @Binds abstract fun remoteControlPresenter(impl: com.selrotro.selrotro.features.main.remotecontrol.impl.RemoteControlPresenter): app.ui.connection.RemoteControlView
    @Binds abstract fun dashboardPresenter(impl: com.selrotro.selrotro.features.main.dashboard.impl.DashboardPresenter): app.ui.schedule.DashboardPresenter
    @Binds abstract fun authenticationPresenter(impl: auth.AuthenticationPresenterImpl): auth.AuthenticationPresenter
    /**
     * Requests for FirmwareUpdatePresenter receive ResetPinCodePresenter, so renaming either type
     * requires updating this line.
     */
    @Binds abstract fun resetPinCodePresenter(impl: com.selrotro.selrotro.features.main.rkPinCode.reset.impl.ResetPinCodePresenter): firmwareupdate.FirmwareUpdatePresenter
    @Binds abstract fun settingsPresenter(impl: com.selrotro.selrotro.features.main.lawnAppSettings.impl.LawnAppSettingsPresenter): app.ui.settingsdialog.SettingsPresenter
    @Binds abstract fun addZonePresenter(impl: com.selrotro.selrotro.features.main.addZone.impl.AddZonePresenter): app.ui.display.AddZoneContract
    @Binds abstract fun antiTheftPresenter(impl: antitheft.presenter.AntiTheftPresenterImpl): antitheft.contract.AntiTheftPresenter
    @Binds abstract fun geofencePresenter(impl: com.selrotro.selrotro.features.main.geofence.impl.GeofencePresenter): com.selrotro.selrotro.features.main.geofence.contracts.GeofencePresenterContract
    /**
     * The two zone bindings pair different types: ZoneSettingsPresenter serves
     * ManageZonesPresenter, while ManageZonesPresenterImpl on the next line serves
     * ZoneManagePresenter.
     */
    @Binds abstract fun manageZonesPresenter(impl: com.selrotro.selrotro.features.main.rkManageZones.impl.ZoneSettingsPresenter): app.ui.zonesettings.ManageZonesPresenter
    @Binds abstract fun zoneManagePresenter(impl: com.selrotro.selrotro.features.main.manageZones.impl.ManageZonesPresenterImpl): app.ui.mower.ZoneManagePresenter

    @Binds @IntoMap @ClassKey(RobotPickerViewModel::class)
    abstract fun robotPickerViewModel(impl: RobotPickerViewModel): ViewModel

    /**
     * Key and implementation name the same class here, so a lookup by WifiViewModel::class returns
     * WifiViewModel.
     */
    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.wifi.WifiViewModel::class)
    abstract fun wifiViewModel(impl: com.selrotro.selrotro.features.main.wifi.WifiViewModel): ViewModel

    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.diagnose.DiagnoseViewModel::class)
    abstract fun diagnoseViewModel(impl: com.selrotro.selrotro.features.main.diagnose.DiagnoseViewModel): ViewModel
    /**
     * Two entries with the same ClassKey would make Dagger fail with a duplicate map key, so each
     * ViewModel appears once.
     */
    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.ots.OtsViewModel::class)
    abstract fun otsViewModel(impl: com.selrotro.selrotro.features.main.ots.OtsViewModel): ViewModel
    @Binds @IntoMap @ClassKey(com.selrotro.selrotro.features.main.quasaTec.QuasaTecViewModel::class)
    abstract fun quasaTecViewModel(impl: com.selrotro.selrotro.features.main.quasaTec.QuasaTecViewModel): ViewModel
    /**
     * Adding a ViewModel needs only another method in this shape, and its class must be injectable
     * for Dagger to build the entry.
     */
    @Binds @IntoMap @ClassKey(support.assistant.SupportWebViewModel::class)
    abstract fun supportWebViewModel(impl: support.assistant.SupportWebViewModel): ViewModel
}
