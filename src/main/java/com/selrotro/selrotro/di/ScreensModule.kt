/*
 * Registers each listed activity and fragment with dagger.android so it can be injected from the
 * component that installs this module. Each @ContributesAndroidInjector method makes Dagger
 * generate a subcomponent for its return type and bind that subcomponent's factory into a map
 * keyed by the screen's class. At runtime a screen that asks for injection is looked up in that
 * map by its own class. None of the annotations lists modules, so the generated subcomponents add
 * no bindings of their own, and a screen receives only what the parent component provides.
 */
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
import cyveto.RobotPairingFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import nameentry.NameEntryFragment
import setup.email.CheckEmailFragment
import setup.start.SetupStartFragment
import setupscreen.SetupFragment

/** The activities and fragments that receive their presenters by injection. */
@Module
abstract class ScreensModule {
    /**
     * Dagger reads only the return type. The method name feeds the names of the generated classes,
     * so renaming a method changes those names but not which screen is injected.
     */
    @ContributesAndroidInjector abstract fun splashActivity(): SplashActivity
    /**
     * An activity or fragment missing from this list has no factory in the map, and asking to
     * inject it fails at runtime rather than at compile time.
     */
    @ContributesAndroidInjector abstract fun setupActivity(): SetupActivity
    /**
     * The fully qualified return type here and on later lines keeps these screens out of the
     * import list; for Dagger the result is the same as with an import.
     */
    @ContributesAndroidInjector abstract fun mainActivity(): com.selrotro.selrotro.features.main.mainActivity.MainActivity
    /**
     * Each entry is its own subcomponent, so this fragment's injector is not nested inside the
     * activity's above; both are siblings under the same parent component.
     */
    @ContributesAndroidInjector abstract fun mainFragment(): com.selrotro.selrotro.features.main.mainActivity.MainFragment
    /**
     * The subcomponents carry no scope annotation, so any unscoped binding a screen asks for is
     * created anew for each injection, while scoped bindings must come from an ancestor component.
     */
    @ContributesAndroidInjector abstract fun googleSignInFragment(): GoogleSignInFragment
    @ContributesAndroidInjector abstract fun loginFragment(): LoginFragment
    @ContributesAndroidInjector abstract fun signupFragment(): SignupFragment
    @ContributesAndroidInjector abstract fun privacyPolicyFragment(): PrivacyPolicyFragment
    @ContributesAndroidInjector abstract fun checkEmailFragment(): CheckEmailFragment
    @ContributesAndroidInjector abstract fun setupStartFragment(): SetupStartFragment
    @ContributesAndroidInjector abstract fun createAccountFragment(): CreateAccountFragment
    @ContributesAndroidInjector abstract fun forgotPasswordFragment(): ForgotPasswordFragment
    /**
     * A return type may appear only once in the module: a second method with the same class would
     * put two entries under one map key, and Dagger rejects the graph at compile time.
     */
    @ContributesAndroidInjector abstract fun setupFragment(): SetupFragment
    @ContributesAndroidInjector abstract fun robotPickerFragment(): RobotPickerFragment
    /**
     * SetupScreen gets its injector here, while SetupActivity has its own near the top; listing
     * one does not cover the other.
     */
    @ContributesAndroidInjector abstract fun setupScreen(): SetupScreen
    @ContributesAndroidInjector abstract fun robotPairingFragment(): RobotPairingFragment
    @ContributesAndroidInjector abstract fun nameEntryFragment(): NameEntryFragment
    @ContributesAndroidInjector abstract fun foundRobotFragment(): com.selrotro.selrotro.features.setup.foundrobot.FoundRobotFragment
    @ContributesAndroidInjector abstract fun robotDiscoveryFragment(): ui.robotscan.RobotDiscoveryFragment
    @ContributesAndroidInjector abstract fun appSettingsFragment(): app.settings.AppSettingsFragment
    @ContributesAndroidInjector abstract fun languageSettingsFragment(): languagesettings.LanguageSettingsFragment
    @ContributesAndroidInjector abstract fun notificationsFragment(): notifications.NotificationsFragment
    @ContributesAndroidInjector abstract fun profileFragment(): com.selrotro.selrotro.features.main.profile.ProfileFragment
    /**
     * The Wi-Fi entries that follow include two password fragments with separate classes; each
     * class is its own key, so both entries are needed.
     */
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
    /**
     * An activity's entry covers the activity only; the fragments it hosts still need entries of
     * their own, such as the ones that follow.
     */
    @ContributesAndroidInjector abstract fun otsOtsActivity(): com.selrotro.selrotro.features.main.ots.OtsActivity
    /**
     * The "ots" prefix groups these methods by name only; the return types come from several
     * packages, and injection is keyed by those types alone.
     */
    @ContributesAndroidInjector abstract fun otsPagerFragment(): app.ui.base.PagerFragment
    @ContributesAndroidInjector abstract fun otsAnimationFragment(): app.ui.fragments.AnimationFragment
    @ContributesAndroidInjector abstract fun otsArtworkFragment(): app.ui.fragments.ArtworkFragment
    @ContributesAndroidInjector abstract fun otsPictureFragment(): app.ui.fragments.PictureFragment
    @ContributesAndroidInjector abstract fun otsNumberPickerFragment(): app.ui.fragments.NumberPickerFragment
    @ContributesAndroidInjector abstract fun otsLawnTypeFragment(): app.ui.fragments.LawnTypeFragment
    @ContributesAndroidInjector abstract fun otsSettingsFragment(): app.ui.fragments.SettingsFragment
    @ContributesAndroidInjector abstract fun otsConfirmPickerFragment(): app.ui.base.ConfirmPickerFragment
    @ContributesAndroidInjector abstract fun otsActionButtonFragment(): app.ui.base.ActionButtonFragment
    @ContributesAndroidInjector abstract fun otsSingleButtonFragment(): app.ui.base.SingleButtonFragment
    @ContributesAndroidInjector abstract fun otsTimeScheduleFragment(): app.ui.base.TimeScheduleFragment
    @ContributesAndroidInjector abstract fun otsSubZoneSetupFragment(): app.ots.ui.SubZoneSetupFragment
    @ContributesAndroidInjector abstract fun otsDistanceInputFragment(): app.ots.ui.DistanceInputFragment
    @ContributesAndroidInjector abstract fun otsLearnStartFragment(): app.ots.ui.LearnStartFragment
    @ContributesAndroidInjector abstract fun otsReadyFragment(): app.ots.ui.ReadyFragment
    @ContributesAndroidInjector abstract fun otsModeSelectionFragment(): app.ots.ui.ModeSelectionFragment
    @ContributesAndroidInjector abstract fun otsOptionsFragment2(): app.ui.base.OptionsFragment2
    @ContributesAndroidInjector abstract fun otsAnimatedStatusFragment(): app.ots.ui.AnimatedStatusFragment
    @ContributesAndroidInjector abstract fun otsConfirmationFragment(): app.ots.ui.ConfirmationFragment
    @ContributesAndroidInjector abstract fun otsOptionsFragment(): app.ui.base.OptionsFragment
    @ContributesAndroidInjector abstract fun otsWelcomeFragment(): app.ui.base.WelcomeFragment
    @ContributesAndroidInjector abstract fun otsMessageFragment(): app.ui.base.MessageFragment
    @ContributesAndroidInjector abstract fun quasaTecActivity(): com.selrotro.selrotro.features.main.quasaTec.QuasaTecActivity
    @ContributesAndroidInjector abstract fun areaZoneFragment(): app.quasatec.AreaZoneFragment
    @ContributesAndroidInjector abstract fun manualDistanceFragment(): app.quasatec.ManualDistanceFragment
    @ContributesAndroidInjector abstract fun quasaTecResultFragment(): app.quasatec.QuasaTecResultFragment
    @ContributesAndroidInjector abstract fun autoDistanceFragment(): app.quasatec.AutoDistanceFragment
    @ContributesAndroidInjector abstract fun quasaTecTipsFragment(): app.quasatec.QuasaTecTipsFragment
    @ContributesAndroidInjector abstract fun quasaTecZoneFragment(): app.quasatec.QuasaTecZoneFragment
    @ContributesAndroidInjector abstract fun quasaTecIntroFragment(): app.quasatec.QuasaTecIntroFragment
    @ContributesAndroidInjector abstract fun contactUsFragment(): com.selrotro.selrotro.features.main.contactUs.ContactUsFragment
    @ContributesAndroidInjector abstract fun menuFragment(): menu.MenuFragment
    @ContributesAndroidInjector abstract fun infoFragment(): info.InfoFragment
    @ContributesAndroidInjector abstract fun mowerNameFragment(): com.selrotro.selrotro.features.main.info.mowerName.MowerNameFragment
    @ContributesAndroidInjector abstract fun historyFragment(): history.HistoryFragment
    @ContributesAndroidInjector abstract fun webViewFragment(): ui.webview.WebViewFragment
    @ContributesAndroidInjector abstract fun supportWebFragment(): support.assistant.SupportWebFragment
    @ContributesAndroidInjector abstract fun noUpdatesFragment(): app.noupdates.NoUpdatesFragment
    @ContributesAndroidInjector abstract fun brickedRobotFragment(): welnovan.BrickedRobotFragment
    @ContributesAndroidInjector abstract fun softwareUpdateCompletionFragment(): softwareupdate.SoftwareUpdateCompletionFragment
    /**
     * Moving a screen class to another package means changing its type on its line here, or the
     * build fails on an unresolved reference.
     */
    @ContributesAndroidInjector abstract fun softwareUpdateStepFragment(): com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepFragment
    @ContributesAndroidInjector abstract fun checkForUpdatesFragment(): app.update.CheckForUpdatesFragment
    @ContributesAndroidInjector abstract fun updateAvailableFragment(): com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updateavailable.UpdateAvailableFragment
    @ContributesAndroidInjector abstract fun versionInfoFragment(): versioninfo.VersionInfoFragment
    @ContributesAndroidInjector abstract fun rtWeeklyFragment(): com.selrotro.selrotro.features.main.weekly.rtWeekly.base.RtWeeklyFragment
    @ContributesAndroidInjector abstract fun weeklyDailyProgramFragment(): app.mideria.ui.WeeklyDailyProgramFragment
    @ContributesAndroidInjector abstract fun workingHoursFragment(): app.workinghours.WorkingHoursFragment
    /**
     * This line and the next return two different classes that share the simple name
     * WeeklyHoursFragment, so both are written fully qualified; their map keys differ because the
     * keys are whole classes.
     */
    @ContributesAndroidInjector abstract fun weeklyHoursFragment(): weekly.hours.WeeklyHoursFragment
    @ContributesAndroidInjector abstract fun allDayWeeklyHoursFragment(): app.schedule.WeeklyHoursFragment
    @ContributesAndroidInjector abstract fun rkWeeklyAdvancedFragment(): com.selrotro.selrotro.features.main.weekly.rkWeekly.advanced.RkWeeklyAdvancedFragment
    @ContributesAndroidInjector abstract fun remoteControlFragment(): com.selrotro.selrotro.features.main.remotecontrol.RemoteControlFragment
    @ContributesAndroidInjector abstract fun dashboardFragment(): com.selrotro.selrotro.features.main.dashboard.DashboardFragment
    /**
     * Each screen still has to request its own injection, usually in its attach or create
     * callback, before it uses an injected field; this module only supplies the factory.
     */
    @ContributesAndroidInjector abstract fun authenticationFragment(): com.selrotro.selrotro.features.main.rkPinCode.authentication.AuthenticationFragment
    @ContributesAndroidInjector abstract fun pinCodeResetFragment(): com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment
    @ContributesAndroidInjector abstract fun lawnAppSettingsFragment(): com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment
    @ContributesAndroidInjector abstract fun addZoneFragment(): com.selrotro.selrotro.features.main.addZone.AddZoneFragment
    @ContributesAndroidInjector abstract fun lawnSecurityFragment(): dorlerel.LawnSecurityFragment
    @ContributesAndroidInjector abstract fun geofenceFragment(): geofence.GeofenceFragment
    /**
     * Two different ManageZonesFragment classes are registered here and on the next line. Only the
     * package tells them apart, and each keeps its own injector.
     */
    @ContributesAndroidInjector abstract fun manageZonesFragment(): features.managezones.ManageZonesFragment
    /**
     * New screens are added as further abstract methods with the same annotation. The class stays
     * abstract because Dagger only reads these declarations and never calls them.
     */
    @ContributesAndroidInjector abstract fun zoneListFragment(): zones.ui.ManageZonesFragment
}
