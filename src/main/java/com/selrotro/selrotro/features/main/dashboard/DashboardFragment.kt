/*
 * Drives the robot dashboard screen: it turns presenter callbacks (the ScheduleView, AnimationView
 * and DashboardTutorialHost contracts) into status animations, next and last operation labels, the
 * schedule toggle and the state of the arc menu held in binding.arc. The presenter is attached in
 * onViewCreated and detached in onDestroyView. Event bus subscriptions made in setupEventBus are
 * removed in the same teardown. Fields such as systemState, automaticOperation and lastCommandTime
 * are shared by onSystemState and the command handlers, so a robot report that arrives just after
 * a user command does not overwrite what the command set. setLanguage must run before any method
 * that formats a time, because the formatters are lateinit.
 */
package com.selrotro.selrotro.features.main.dashboard

import analytics.AnalyticsEventLogger
import events.AnalyticsEvents as AnalyticsEvent
import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.ui.animation.AnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.Gson
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.dataclasses.NotificationMessage
import com.selrotro.selrotro.data.model.robotmodel.MowingState
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel
import com.selrotro.selrotro.extensions.dimView
import com.selrotro.selrotro.extensions.fadeInView
import com.selrotro.selrotro.extensions.fadeInWithEnd
import com.selrotro.selrotro.extensions.fadeOutView
import com.selrotro.selrotro.extensions.formatDayLabel
import com.selrotro.selrotro.extensions.formatLastSeen
import com.selrotro.selrotro.extensions.getThemeColor
import com.selrotro.selrotro.extensions.hideView
import com.selrotro.selrotro.extensions.localeFor
import com.selrotro.selrotro.extensions.logAnalyticsEvent
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.makeGone
import com.selrotro.selrotro.extensions.makeVisible
import com.selrotro.selrotro.extensions.resolveDrawableId
import com.selrotro.selrotro.extensions.restoreView
import com.selrotro.selrotro.extensions.setAutoSizeText
import com.selrotro.selrotro.extensions.setEnabledState
import com.selrotro.selrotro.extensions.setTimeFromMinutes
import com.selrotro.selrotro.extensions.showAgreementDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.dashboard.impl.RobotStatusAnimator
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import databinding.DashboardBinding
import app.ui.connectionicons.DialogConfig
import events.EventBus
import events.ModeChangedEvent
import events.MowEvent
import events.SettingsEvent
import events.ShowMessageEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.theme.Logger
import app.overlay.OverlayView
import app.overlay.TourStep
import app.overlay.TutorialArcShape
import app.overlay.TutorialTargetShape
import io.reactivex.Completable
import app.ui.connectionicons.Zone
import refresh.DashboardRefreshEvent
import refresh.DashboardSyncEvent
import app.ui.schedule.DashboardPresenter
import app.ui.schedule.DashboardTutorialHost
import app.ui.schedule.ScheduleView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The lint suppression covers the Completable subscription in scheduleDelayedReset, whose returned
 * Disposable is not stored. The class implements several callback interfaces so that the
 * presenter, the arc widget and click events all call straight into this fragment.
 */
@SuppressLint("CheckResult")
class DashboardFragment : BaseFragment(), ScheduleView, AnimationView, View.OnClickListener, DashboardTutorialHost {

    /**
     * Attached through onViewAttached in onViewCreated and detached in onDestroyView. Most view
     * decisions below ask it for the robot's current flags.
     */
    @Inject
    lateinit var presenter: DashboardPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * In this class it is read only by syncScheduleToggle, to get the stored schedule-enabled
     * flag.
     */
    @Inject
    lateinit var dataManager: data.DataManager

    /**
     * Built in onViewCreated. Its only work is resetting the status animation's progress to 0 when
     * an animation ends.
     */
    private lateinit var animationListener: Animator.AnimatorListener

    /**
     * Non-null only while a tutorial overlay is open. Each overlay's onFinished callback sets it
     * back to null, and ModeChangedEvent uses the null check to choose between closing the overlay
     * and navigating the arc back.
     */
    private var overlayHelper: OverlayView? = null
    /**
     * Assigned in onCreateView. Every view access goes through it, so a callback that arrives
     * before the view is inflated would throw UninitializedPropertyAccessException.
     */
    lateinit var binding: DashboardBinding
    /**
     * Set to true for five seconds by scheduleDelayedReset. While true, automatic sub-states 1 and
     * 2 show the mowing text instead of the preparing or running text.
     */
    private var mowStarted = false
    /**
     * onResume rebuilds whichever arc sub-item set was configured last. If both flags are set, the
     * rc zones win over the rt durations.
     */
    private var rcButtonsSet = false
    private var rtDurationsSet = false
    /**
     * Set by showSleepingState and cleared when the automatic or idle state is applied. It routes
     * info-icon taps to the main screen and picks the red status icon in updateStatusText.
     */
    private var showExclamationMark: Boolean = false
    /**
     * Makes sure that only the first call to setRobotDisabledDeviceMissingMode(false) after a
     * disable restores the dimmed views.
     */
    private var disablingViewActive = false
    private var standByMode: Boolean = false

    override var darkOverlayView: View? = null

    /**
     * Assigned in init rather than in a lifecycle method, because AndroidX requires
     * registerForActivityResult to be called before the fragment reaches the CREATED state.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String>

    init {
        Logger.d("Notifications permission getting the Launcher")
        notificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    Logger.d("Notifications permission granted")
                } else {
                    Logger.d("Notifications permission not granted")
                }
            }
    }

    /**
     * Reset to 6 in every onViewCreated. applySleepState groups 6 with 2, so the first sleep
     * report after creation does not force an arc reset through its previous-state test.
     */
    private var systemState = 6
    /**
     * Last automatic sub-state applied, or -1 after a sleep, idle or home reset.
     * applyAutomaticOperation compares it with the incoming sub-state to detect transitions into 0
     * and 3.
     */
    private var automaticOperation = -1
    /**
     * Starts at construction time, so onSystemState ignores same-mode reports for the first 2.5
     * seconds of the fragment's life.
     */
    private var lastCommandTime: Long = Calendar.getInstance().timeInMillis
    /**
     * Both start at -1, so the first isRecentCommand check on them is false and the first command
     * always goes through.
     */
    private var lastMowNowTime: Long = -1
    private var lastGoHomeTime: Long = -1
    /**
     * Stays true until setEnabled runs or an offline ShowMessageEvent arrives. While true, errors
     * play the connecting-home animations and setEnabled may start the first-run tutorial.
     */
    private var firstConnect = true
    /**
     * Zone from the last startMowNow call. The initial -1 counts as a non-zero zone in
     * scheduleDelayedReset.
     */
    private var mowZone: Int = -1
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Built by setLanguage from localized patterns. setRange, showLastSeen and showTime read these
     * formatters and throw if setLanguage has not run.
     */
    private lateinit var timeFormat12: SimpleDateFormat
    private lateinit var timeFormat24: SimpleDateFormat

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Closes any tutorial overlay left open when the fragment was last shown.
        hideOverlay()
        binding.arc.setListener(this)
        // Stage 4 is reset to menu 4 and then forced to stage 0. Stages 1 and 2 reset the menu to
        // 0 but keep their stage value. Any other stage is left as it is.
        if (binding.arc.buttonStage == 4) {
            binding.arc.resetArcMenu(4)
            binding.arc.buttonStage = 0
        } else if (binding.arc.buttonStage == 1 || binding.arc.buttonStage == 2) {
            binding.arc.resetArcMenu(0)
        }
        // Paired with stopTimer in onPause, so the arc timer runs only while the fragment is
        // resumed.
        binding.arc.startTimer()
        if (presenter.isRobotGoingHome()) {
            binding.arc.onStartRequested()
            // Marks a go-home as just sent, so tapping the go-home button within two seconds does
            // not send the command again.
            lastGoHomeTime = Calendar.getInstance().timeInMillis
        }
        // Reapplies the arc sub-items that were configured before the pause. Without this the
        // rebuilt menu would lack the zone or duration buttons.
        if (rcButtonsSet) {
            binding.arc.rebuildSubItems(presenter.getStartingZones(), presenter.isTurboEnabled())
        } else if (rtDurationsSet) {
            setDays(presenter.maxStartingZones)
        }
        // Each event is posted only if the hosting activity is registered for it, so nothing is
        // posted when no listener exists.
        if (EventBus.isRegistered(requireActivity(), DashboardRefreshEvent::class.java))
            EventBus.post(DashboardRefreshEvent())
        if (EventBus.isRegistered(requireActivity(), DashboardSyncEvent::class.java))
            EventBus.post(DashboardSyncEvent())
        // Called last, after the arc and sub-items have been restored, so the presenter's first
        // updates land on a ready view.
        presenter.onViewReady()
    }

    override fun onPause() {
        super.onPause()
        binding.arc.stopTimer()
    }

    override fun onDestroyView() {
        // The stage is saved before resetToStage changes it.
        presenter.saveButtonStage(binding.arc.buttonStage)
        binding.arc.resetToStage()
        presenter.onDetachedFromWindow()
        // Removes the three subscriptions made in setupEventBus before the view goes away, so
        // their handlers cannot touch a destroyed binding.
        EventBus.unregister(this, ModeChangedEvent::class.java)
        EventBus.unregister(this, ShowMessageEvent::class.java)
        EventBus.unregister(this, SettingsEvent::class.java)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached first, because the calls just below already query the presenter.
        presenter.onViewAttached(this)
        binding.arc.mowerType = presenter.getMowerType()
        binding.arc.showMainItems()
        // The selected robot is copied only when the host is MainActivity. Under any other host
        // the presenter keeps its previous robot.
        if (activity is MainActivity)
            presenter.setSelectedRobot((activity as MainActivity).presenter.getSelectedRobot())
        activity?.let {
            binding.arc.binding.mowButton.setTextColor(it.getThemeColor(R.color.colorTextButton))
            binding.arc.binding.circleProgress.setBackgroundColor(it.getThemeColor(R.color.colorPrimary))
        }

        animationListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                binding.dashboardRobotStatus.progress = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        // Registered once per view. The listener object is rebuilt in each onViewCreated.
        binding.dashboardRobotStatus.addAnimatorListener(animationListener)
        presenter.initiateMonitor()
        presenter.updateViewsByConnectionState()
        // Restores the start values for the new view, so the next onSystemState report counts as a
        // state change.
        systemState = 6
        automaticOperation = -1
        bindClickListener()

        binding.dashboardGoHomeButton.contentDescription = activity?.let {
            StringResolver.resolve(
                it,
                R.string.voice_over_dashboard_go_home_button
            )
        }
        presenter.observeSchedule()
        // The subscriptions are made after the monitor and schedule observers have started.
        setupEventBus()
        setStartButtonTextSize()
    }

    private fun setupEventBus() {
        // When a tutorial overlay is open, a mode change only closes it. Otherwise the arc goes
        // back one level.
        EventBus.subscribe(this, ModeChangedEvent::class.java) {
            if (overlayHelper != null) {
                overlayHelper?.dismiss()
            } else {
                binding.arc.navigateBack()
            }
        }

        // Forwards the settings event to setRepeat, which dims or restores the drive item and the
        // start button.
        EventBus.subscribe(this, SettingsEvent::class.java) {
            setRepeat(
                it.standByMode,
                it.firstStandByMode
            )
        }
        EventBus.subscribe(this, ShowMessageEvent::class.java) {
            playStatusAnimation(
                it.animationName,
                it.statusTextId
            )
            // Once an offline message has been shown, firstConnect is cleared, so later errors
            // play the bluetooth animations instead of the connecting-home ones.
            if (it.statusTextId == R.string.ble_offline_title)
                firstConnect = false
        }
    }

    /**
     * All of these views share this fragment's onClick, which branches on the view id.
     */
    private fun bindClickListener() {
        binding.dashboardToggle.setOnClickListener(this)
        binding.dashboardStatusContainer.setOnClickListener(this)
        binding.dashboardGoHomeButton.setOnClickListener(this)
        binding.dashboardBackButton.setOnClickListener(this)
        binding.infoIcon.setOnClickListener(this)
        binding.dashboardInfoButton.setOnClickListener(this)
        binding.dashboardHelpButton.setOnClickListener(this)
        binding.dashboardFooterView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dashboard_go_home_button -> {
                hideGoHomeButton()
            }

            // These casts assume the host is MainActivity and throw ClassCastException under any
            // other host.
            R.id.dashboardBackButton -> (activity as MainActivity).openLeftPanel()

            R.id.dashboardInfoButton -> (activity as MainActivity).openMenuItem(R.drawable.arc_item_model)

            R.id.dashboardHelpButton -> (activity as MainActivity).showFragment(support.assistant.SupportWebFragment::class.java)

            R.id.dashboardFooterView -> (activity as MainActivity).showFragment(history.HistoryFragment::class.java)

            // Logged before navigation, so the event is recorded even if opening the panel fails.
            R.id.dashboard_status_container -> {
                analyticsEventLogger.logEvent(AnalyticsEvent.RobotStatusClicked)
                openMainScreen()
            }

            R.id.dashboard_toggle -> {
                // The new mode is the negation of the switch's current state. The switch is
                // flipped next, and the description is read after the flip, so it names the new
                // state. Example: switch off, setAutoMode(true), switch on, enabled description
                // logged.
                presenter.setAutoMode(!binding.dashboardToggle.isOn())
                updateSwitchChecked(!binding.dashboardToggle.isOn())
                val descriptionRes =
                    if (binding.dashboardToggle.isOn()) R.string.voice_over_dashboard_enabled else R.string.voice_over_dashboard_disabled
                val description =
                    StringResolver.resolve(
                        requireActivity(),
                        descriptionRes
                    )
                analyticsEventLogger.logEvent(AnalyticsEvent.ScheduleToggled(description))
            }

            // Taps count only while the info icon is visible. Warning, charging or searching
            // states win first. Then && binds tighter than ||, so the eating-mode dialog opens
            // either when the toggle is on with no schedule, or whenever there is no local
            // connection. All other cases open the schedule menu.
            R.id.info_icon, R.id.dashboard_info_icon_area -> {
                if (binding.infoIcon.visibility == View.VISIBLE) {
                    if (showExclamationMark || presenter.isCharging() || presenter.isSearchingBase()) {
                        openMainScreen()
                    } else if (binding.dashboardToggle.isOn() && !presenter.isScheduled() || !presenter.isLocalConnected()) {
                        showConfirmDialog()
                    } else {
                        (activity as MainActivity).openMenuItem(R.drawable.menu_schedule)
                    }
                }
            }
        }
    }

    /**
     * Keeps the accessibility description in step with the checked state, so screen readers
     * announce the new value.
     */
    private fun updateSwitchChecked(checked: Boolean) {
        val description =
            if (checked) R.string.voice_over_enable_schedule_enabled
            else R.string.voice_over_enable_schedule_disabled

        binding.dashboardToggle.apply {
            contentDescription =
                activity?.let { StringResolver.resolve(it, description) }
            setChecked(checked)
        }
    }

    private fun hideGoHomeButton() {
        // The command is sent at most once per two seconds, sharing lastGoHomeTime with onResume
        // and resetOperationState. The button is hidden even when the send is skipped.
        if (!isRecentCommand(lastGoHomeTime)) {
            presenter.doAsyncTask()
            lastCommandTime = Calendar.getInstance().timeInMillis
            lastGoHomeTime = Calendar.getInstance().timeInMillis
        }
        binding.dashboardGoHomeButton.hideView()
    }

    private fun showConfirmDialog() {
        // Any open dialog is dismissed first, so only one dialog is shown at a time. The single
        // button only closes the dialog.
        alertDialog?.dismiss()
        activity?.let {
            alertDialog = (
                it.showOptionDialogDefault(
                    DialogConfig(
                        StringResolver.resolve(
                            it,
                            R.string.eating_mode_on
                        ),
                        StringResolver.resolve(
                            it,
                            R.string.eating_mode_info
                        ),
                        StringResolver.resolve(it, R.string.act_boundaryservice_ok)
                    ),
                    { alertDialog?.dismiss() }
                )
            )
        }
    }

    private fun openMainScreen() {
        // The status animation is hidden before the right panel opens.
        binding.dashboardRobotStatus.hideView()
        (activity as MainActivity).openRightPanel()
    }

    override fun onTransitionDone() {
        // Ends the tutorial highlight on both the layout and the footer once the transition
        // completes.
        hideTutorialLayout(binding.activityDashboard)
        binding.dashboardFooterView.clearHighlight()
    }

    override fun showSleepingState(
        isInternetOffline: Boolean,
        isNoDepartReason: Boolean,
        statusTextId: Int,
        showExclamationMark: Boolean
    ) {
        // Stored for updateStatusText and the info-icon tap. The warning variants take priority
        // over the offline variants. Example: warning true and offline true plays the no-internet
        // error animation.
        this.showExclamationMark = showExclamationMark
        if (showExclamationMark) {
            if (isInternetOffline) {
                playStatusAnimation("ic_sleeping_error_no_internet", statusTextId, true)
            } else {
                playStatusAnimation("ic_sleeping_error", statusTextId, true)
            }
        } else if (isInternetOffline) {
            playStatusAnimation("ic_sleeping_internet_animation", statusTextId, showExclamationMark)
        } else {
            playStatusAnimation("ic_sleeping_animation", statusTextId, showExclamationMark)
        }
    }

    override fun showFooter() {
        // Both strings must be read for anything to be shown. If either read throws, the trace is
        // printed, the values stay null and the method does nothing.
        var serializedNotesParams: String? = null
        var serializedNotesSt: String? = null
        try {
            serializedNotesSt = (activity as MainActivity).readNotificationJson()
            serializedNotesParams = (activity as MainActivity).readNotificationParams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (serializedNotesSt != null && serializedNotesParams != null) {
            // When the presenter asks for the pop-up, the full notification screen opens instead
            // of the dialog.
            if (presenter.isShowPopUp()) {
                (activity as MainActivity).showNotificationScreen()
                return
            }
            val notification: NotificationMessage =
                Gson().fromJson(serializedNotesSt, NotificationMessage::class.java)
            // Notifications with these two ids, or with popup false, never open a dialog here.
            if ((notification.id == "6" || notification.id == "1001")) {
                return
            }
            if (!notification.popup)
                return

            alertDialog?.dismiss()
            activity?.let {
                alertDialog = (
                    it.showOptionDialogDefault(
                        DialogConfig(
                            notification.title,
                            notification.body,
                            StringResolver.resolve(
                                it,
                                R.string.act_boundaryservice_ok
                            )
                        ),
                        {
                            // The dialog is dismissed before the details screen opens. Here it is
                            // the activity captured by let.
                            alertDialog?.dismiss()
                            (it as MainActivity).openNotificationDetails()
                        }
                    )
                )
            }
        }
    }

    override fun showHeader() {
        // Stages 3 and 5 skip the next-operation request. All other stages ask the presenter for
        // it.
        if (binding.arc.buttonStage != 3 && binding.arc.buttonStage != 5)
            presenter.requestNextOperation()
    }

    override fun requestPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices make no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestNotificationPermission(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Returns true only when the permission was already granted. When a request or rationale
     * dialog is launched it returns false, and the real answer arrives later in the launcher
     * callback.
     */
    private fun requestNotificationPermission(permission: String): Boolean {
        val granted =
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // The rationale dialog appears only when Android reports that the user refused
                // before. Its agree action launches the same request.
                if (shouldShowRequestPermissionRationale(permission)) {
                    Logger.d("showing rationale for the Notifications Permission request")
                    requireActivity().showAgreementDialog(
                        R.string.notification_permission_title,
                        R.string.notification_permission_message
                    ) { notificationPermissionLauncher.launch(permission) }
                } else {
                    Logger.d("showing the Notifications Permission request")
                    notificationPermissionLauncher.launch(permission)
                }
                false
            } else {
                logDebug("$permission is already granted.")
                true
            }
        return granted
    }

    override fun hideMenu() {
        binding.arc.navigateBack()
    }

    override fun setRangeStopped() {
    }

    override fun showCountryDialog(country: String, okBlock: (Boolean) -> Unit, cancelBlock: (Boolean) -> Unit) {
        alertDialog?.dismiss()
        // Both actions pass false to their block. The dialog replaces any dialog already open.
        alertDialog = activity?.showChoiceDialog(
            DialogConfig(StringResolver.resolve(requireActivity(), R.string.account_reminder_title),
                StringResolver.resolve(requireActivity(), R.string.account_reminder_body),
                StringResolver.resolve(requireActivity(), R.string.act_boundaryservice_ok),
                StringResolver.resolve(requireActivity(), R.string.account_reminder_later)),
            { okBlock(false) }, { cancelBlock(false) })
    }

    override fun startAnimation() {
        // Unlike stopAnimation, which sends a cancel through the presenter, this only changes the
        // arc display.
        binding.arc.startMowingNow()
    }

    override fun stopAnimation() {
        presenter.sendCancel()
    }

    override fun setStatusCode(statusCode: Int) {
        (activity as? MainActivity)?.setStatusValue(statusCode)
    }

    override fun updateProgress(statusCode: Int, showStatusView: Boolean) {
        (activity as? MainActivity)?.setProgressState(statusCode, showStatusView)
    }

    override fun setRange(nextDepartTime: Int, timeZoneFormat: Int) {
        // While charging, the charging text replaces any departure time.
        if (presenter.isCharging()) {
            updateStatusText()
            return
        }
        // Any value other than 65535 is shown as a next start time. 65535 falls through to
        // updateStatusText.
        if (nextDepartTime != 65535) {
            val calendar = Calendar.getInstance()
            setTimeFromMinutes(calendar, nextDepartTime)
            // If the computed moment is earlier than now, seven days are added, so the label
            // always names a future start.
            if (calendar.before(Calendar.getInstance()))
                calendar.add(Calendar.DATE, 7)

            binding.dashboardNextOperationText.text =
                activity?.let {
                    StringResolver.resolve(
                        it,
                        R.string.next_starts
                    )
                }
            binding.dashboardNextOperationTextDay.text = formatDayLabel(calendar, activity)
            // Only 12 selects the 12-hour format. Every other value uses 24-hour time.
            val timeFormatted = if (timeZoneFormat == 12) {
                timeFormat12.format(calendar.time)
            } else {
                timeFormat24.format(calendar.time)
            }

            binding.dashboardNextOperationTextTopTime.text = timeFormatted
            setNextOperationVisible(true)
        } else updateStatusText()
    }

    /**
     * Picks the label and icon in priority order: charging, then searching for the base, then the
     * sleeping-state details when systemState is 2. All other states get the placeholder
     * next-operation view.
     */
    private fun updateStatusText() {
        val isCharging = presenter.isCharging()
        if (isCharging) {
            binding.dashboardNextOperationText.text =
                activity?.let { StringResolver.resolve(it, R.string.charging) }
            binding.dashboardStatusIcon.setImageResource(R.drawable.ic_charging)
            setNextOperationVisible(false)
        } else if (presenter.isSearchingBase()) {
            binding.dashboardNextOperationText.text =
                activity?.let {
                    StringResolver.resolve(
                        it,
                        R.string.robot_searching_for_base_station
                    )
                }
            binding.dashboardStatusIcon.setImageResource(R.drawable.ic_magnifier)
            setNextOperationVisible(false)
        } else {
            if (systemState == 2) {
                if (showExclamationMark) {
                    binding.dashboardNextOperationText.text =
                        activity?.let {
                            StringResolver.resolve(
                                it,
                                R.string.next_starts
                            )
                        }
                    binding.dashboardStatusIcon.setImageResource(R.drawable.ic_exclamation_red_infra)
                    setNextOperationVisible(false)
                } else {
                    // Precedence matches the info-icon tap: the toggle is on with no schedule, or
                    // there is no local connection, or there is no next operation. Inside, a
                    // missing next operation takes priority over the eating-mode text.
                    if (binding.dashboardToggle.isOn() && !presenter.isScheduled() || !presenter.isLocalConnected() || presenter.hasNoNextOperation()) {
                        if (presenter.hasNoNextOperation()) {
                            clearNextOperation()
                        } else {
                            binding.dashboardNextOperationText.text =
                                activity?.let {
                                    StringResolver.resolve(
                                        it,
                                        R.string.eating_mode_on
                                    )
                                }
                            binding.dashboardStatusIcon.setImageResource(R.drawable.ic_eating_mode)
                            setNextOperationVisible(false)
                        }
                    } else {
                        // The else branch is reached only when the toggle is off or a schedule
                        // exists, so one of the two texts is always set.
                        if (!binding.dashboardToggle.isOn()) {
                            binding.dashboardNextOperationText.text =
                                activity?.let {
                                    StringResolver.resolve(
                                        it,
                                        R.string.schedule_disabled
                                    )
                                }
                        } else if (presenter.isScheduled()) {
                            binding.dashboardNextOperationText.text =
                                activity?.let {
                                    StringResolver.resolve(
                                        it,
                                        R.string.schedule_active
                                    )
                                }
                        }
                        binding.dashboardStatusIcon.setImageResource(R.drawable.ic_inactive_state)
                        setNextOperationVisible(false)
                    }
                }
            } else {
                clearNextOperation()
            }
        }
    }

    private fun setNextOperationVisible(value: Boolean) {
        // Showing the day and time also resets the label to next_starts. Hiding them brings back
        // the info and status icons but leaves the label as the caller set it.
        if (value) {
            binding.dashboardNextOperationText.text =
                activity?.let { StringResolver.resolve(it, R.string.next_starts) }
            binding.infoIcon.visibility = View.GONE
            binding.dashboardStatusIcon.visibility = View.GONE
            binding.dashboardNextOperationTextDay.visibility = View.VISIBLE
            binding.dashboardNextOperationTextTopTime.visibility = View.VISIBLE
        } else {
            binding.infoIcon.visibility = View.VISIBLE
            binding.dashboardStatusIcon.visibility = View.VISIBLE
            binding.dashboardNextOperationTextDay.visibility = View.GONE
            binding.dashboardNextOperationTextTopTime.visibility = View.GONE
        }
    }

    override fun setRepeat(isStandByMode: Boolean, firstStandByMode: Boolean) {
        // Only the drive item among the main items is dimmed. The start button's four parts follow
        // the same flag.
        binding.arc.mainItems.forEach {
            if (it.id == R.drawable.arc_item_drive) {
                setStandByDimmed(it, isStandByMode)
            }
        }
        setStandByDimmed(binding.arc.binding.mowButton, isStandByMode)
        setStandByDimmed(binding.arc.binding.circleBackground, isStandByMode)
        setStandByDimmed(binding.arc.binding.circleProgress, isStandByMode)
        setStandByDimmed(binding.arc.binding.dashboardStartButtonText, isStandByMode)
    }

    private fun setStandByDimmed(view: View, isActive: Boolean) {
        if (isActive)
            // Standby dims to half opacity through dimView, and leaving standby calls restoreView.
            view.dimView(0.5f)
        else
            view.restoreView()
    }

    override fun setReversed(visibilityFlag: Boolean) {
        // The fade runs only when visibility actually changes, so repeated calls with the same
        // flag do not restart the animation.
        binding.dashboardStatusContainer.let { container ->
            if (visibilityFlag) {
                if (container.visibility == View.GONE)
                    container.fadeInWithEnd(150L) { container.visibility = View.VISIBLE }
            } else if (!visibilityFlag && container.visibility == View.VISIBLE) {
                container.fadeOutView(150L) { container.visibility = View.GONE }
            }
        }
    }

    override fun showLoading() {
        binding.arc.mainItems.forEach {
            when (it.id) {
                R.drawable.arc_item_online -> dimIfEnabled(it)
                // For mower types 4 and 5 the model item is left as it is. return@forEach skips
                // only this item, not the rest of the loop.
                R.drawable.arc_item_model -> {
                    val isRT = presenter.getMowerType()
                    if (isRT == 4.toByte() || isRT == 5.toByte())
                        return@forEach
                    dimIfEnabled(it)
                }
            }
        }
        (requireActivity() as? MainActivity)?.showNoInternet()
        // Plays after the activity has been told about the missing internet.
        playStatusAnimation("ic_no_internet_animation", R.string.start_state__no_internet)
    }

    /**
     * Views whose isEnabled is false are left untouched.
     */
    private fun dimIfEnabled(it: View) {
        if (it.isEnabled) it.dimView(0.5f)
    }

    override fun showError() {
        // In demo mode nothing changes.
        if (!AppConstants.isDemoMode()) {
            binding.arc.mainItems.forEach {
                when (it.id) {
                    R.drawable.arc_item_drive -> {
                        // In rt mode the drive item is dimmed with dimView's defaults. Otherwise
                        // the second argument is false.
                        if (presenter.isRtMode()) {
                            it.dimView(0.5f)
                        } else {
                            it.dimView(0.5f, false)
                        }
                    }

                    R.drawable.menu_schedule -> {
                        if (presenter.isScheduleDisabled()) {
                            it.dimView(0.5f)
                        }
                    }
                }
            }
            // The arc is collapsed to stage 0 and the start button is dimmed, so no mow can begin
            // from this state.
            binding.arc.resetArcMenu(0)
            binding.arc.resetToStage()
            binding.arc.binding.mowButton.dimView(0.5f)
            binding.arc.binding.circleBackground.dimView(0.5f)
            binding.arc.binding.circleProgress.dimView(0.5f)
            binding.arc.binding.dashboardStartButtonText.dimView(0.5f)
            // In remote mode no animation is played. Otherwise firstConnect picks connecting-home
            // or bluetooth.
            if (!presenter.isRemoteMode()) {
                if (firstConnect)
                    playStatusAnimation("ic_connecting_home_animation", R.string.connecting_home)
                else
                    playStatusAnimation("ic_bluetooth_animation", R.string.bluetooth)
            }
        }
    }

    override fun showEmpty() {
        // Both helpers apply their dimming first. The animation requested here comes after theirs,
        // so it is the last one played.
        showLoading()
        showError()
        if (firstConnect)
            playStatusAnimation("ic_connecting_home_no_wifi_animation", R.string.connecting_home)
        else
            playStatusAnimation("ic_no_bluenet_animation", R.string.no_bluenet)
    }

    override fun showEvent(
        now: Long,
        mowingState: MowingState?,
        schedule: RobotScheduleModel,
        isRt: Boolean,
        startTime: Long
    ) {
        binding.arc.restoreMowingState(
            now,
            mowingState,
            schedule,
            isRt,
            startTime
        )
    }

    /**
     * The model and schedule items are always restored. The drive item and the start button are
     * restored only outside standby.
     */
    override fun setEnabled(standByOnOff: Boolean) {
        binding.arc.mainItems.forEach {
            when (it.id) {
                R.drawable.arc_item_model -> it.restoreView()
                R.drawable.arc_item_drive -> if (!standByOnOff) it.restoreView()
                R.drawable.menu_schedule -> it.restoreView()
            }
        }
        // Checked before the flag is cleared, so onFirstConnection runs once per view.
        if (firstConnect) {
            presenter.onFirstConnection()
            // The tour of the status area runs once, until it has been shown.
            if (!presenter.isTipShown()) showTutorial()
        }
        firstConnect = false
        if (!standByOnOff) {
            binding.arc.binding.mowButton.restoreView()
            binding.arc.binding.circleBackground.restoreView()
            binding.arc.binding.circleProgress.restoreView()
            binding.arc.binding.dashboardStartButtonText.restoreView()
        }
        // Full opacity and a clickable mow button are restored in every case, standby included.
        binding.dashboardToggle.alpha = 1.0f
        binding.arc.binding.mowButton.isClickable = true
    }

    override fun showSaved() {
        (activity as? MainActivity)?.let {
            // Resets the activity's status to the EMPTY value with progress 0 and the status view
            // hidden.
            it.setStatusValue(RobotScheduleModel.Status.EMPTY.value)
            it.setProgressState(0, false)
        }
    }

    private fun playStatusAnimation(
        baseAnimationName: String,
        statusTextId: Int,
        errorDuringRobotDepart: Boolean = false
    ) {
        Logger.log(tag, "baseAnimationName $baseAnimationName")
        // Each call builds a new RobotStatusAnimator bound to this fragment.
        RobotStatusAnimator(this).playStatusAnimation(baseAnimationName, statusTextId)
    }

    fun updateAnimation(internetOffline: Boolean, animationName: String, statusTextId: Int) {
        // While charging, every title except robot_sleeping becomes charging. Example: charging
        // with R.string.idle shows charging, while robot_sleeping stays as it is.
        val adjustedTitle = if (presenter.isCharging() && statusTextId != R.string.robot_sleeping)
            R.string.charging else statusTextId

        when (animationName) {
            "ic_mowing_animation" -> {
                if (internetOffline)
                    playStatusAnimation("ic_mowing_no_wifi_animation", adjustedTitle)
                else
                    playStatusAnimation("ic_mowing_animation", adjustedTitle)
            }
            "ic_sleeping_animation" ->
                presenter.weeklyStatusOfAutomaticOperation(internetOffline, adjustedTitle, binding.arc.buttonStage)
            "ic_idle_animation" -> {
                // Idle enables the home sub-item before the animation starts.
                setSubItemsEnabled(true)
                if (internetOffline)
                    playStatusAnimation("ic_idle_net_animation", adjustedTitle)
                else
                    playStatusAnimation("ic_idle_animation", adjustedTitle)
            }
        }
    }

    private fun updateIotStatus(isConnected: Boolean, isIot: Boolean) {
        // The disconnected animation plays only for IoT robots that are not connected. A connected
        // state leaves the current animation alone.
        if (isIot && !isConnected)
            playStatusAnimation("ic_robot_disconnected_animation", R.string.robot_not_connected)
    }

    private fun updateToggleEnabled(isConnected: Boolean) {
        binding.dashboardToggle.setEnabledState(isConnected)
        binding.dashboardToggleText.setEnabledState(isConnected)
    }

    /**
     * The toggle and its label are enabled or disabled together.
     */
    override fun setConnectionState(isConnected: Boolean, isIot: Boolean) {
        updateToggleEnabled(isConnected)
        updateIotStatus(isConnected, isIot)
    }

    /**
     * Once set by showDelete, the flag is never cleared in this class, and every later updateModel
     * passes it to the schedule view.
     */
    private var showDeleteIcon = false
    override fun showDelete() {
        showDeleteIcon = true
    }

    fun showTutorial() {
        val tourSteps = ArrayList<TourStep>()
        val currentAlpha = binding.dashboardRobotStatus.alpha
        val animateTo = 1.0f
        val rectTemp = Rect()
        val rectTarget = RectF()
        // Posted so the status container has been laid out before its on-screen rectangle is read.
        binding.dashboardStatusContainer.post {
            val displayMetrics = getWindowMetricsForDisplay()
            binding.dashboardStatusContainer.getGlobalVisibleRect(rectTemp)
            // The highlight reaches 50 px left of and above the container and extends to the full
            // usable width.
            rectTarget.left = rectTemp.left - 50f
            rectTarget.right = displayMetrics.widthPixels.toFloat()
            rectTarget.top = rectTemp.top - 50f
            rectTarget.bottom = rectTemp.bottom.toFloat()

            // The last argument is the distance from the container's top to the usable bottom.
            // Example: usable height 2000 and top 300 give 1700.
            overlayHelper = OverlayView(
                requireActivity(),
                alertDialog,
                true, displayMetrics.heightPixels - rectTemp.top
            )
            overlayHelper!!.setCallback(object : OverlayView.OverlayCallback {
                override fun onFinished() {
                    alertDialog?.dismiss()
                    // When the overlay finishes, the next tutorial is shown if the activity's
                    // presenter has one, and the tutorial is finished otherwise. The original
                    // alpha is restored either way.
                    if ((activity as MainActivity).presenter.hasNextTutorial())
                        (activity as MainActivity).showNextTutorial()
                    else
                        (activity as MainActivity).presenter.finishTutorial()
                    binding.dashboardRobotStatus.alpha = currentAlpha
                    overlayHelper = null
                }
            })
            // The status animation is fully opaque while it is the tour target.
            binding.dashboardRobotStatus.alpha = animateTo
            tourSteps.add(
                TourStep(
                    binding.dashboardRobotStatus,
                    "",
                    't',
                    TutorialTargetShape(
                        binding.dashboardRobotStatus.height / context?.resources?.displayMetrics?.density!!,
                        rectTarget
                    )
                )
            )
            overlayHelper!!.show(tourSteps)
            // Called right after show, so the presenter records the tip as shown.
            presenter.onTutorialShown()
        }
    }

    private fun bringControlsToFront() {
        // The order matters: the footer is raised last so it sits above the schedule view while
        // highlighted.
        binding.dashboardScheduleView.bringToFront()
        binding.dashboardFooterView.bringToFront()
        binding.dashboardFooterView.highlight()
    }

    /**
     * On API 30 and above, the usable size is the window bounds minus the larger of the
     * navigation-bar and cutout insets on each side. Example: 1080x2400 with a 126 px bottom bar
     * and an 80 px top cutout gives a height of 2194. Only width and height are filled on that
     * path. Older versions use the display's metrics.
     */
    private fun getWindowMetricsForDisplay(): DisplayMetrics {
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.maximumWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsets(WindowInsets.Type.navigationBars())
            val cutout = windowMetrics.windowInsets.displayCutout
            val combinedInsets = if (cutout != null) {
                Insets.max(
                    insets,
                    Insets.of(
                        cutout.safeInsetLeft,
                        cutout.safeInsetTop,
                        cutout.safeInsetRight,
                        cutout.safeInsetBottom
                    )
                )
            } else insets
            val insetsWidth = combinedInsets.right + combinedInsets.left
            val insetsHeight = combinedInsets.top + combinedInsets.bottom

            val bounds = windowMetrics.bounds
            metrics.heightPixels = bounds.height() - insetsHeight
            metrics.widthPixels = bounds.width() - insetsWidth
        } else {
            @Suppress("DEPRECATION")
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        }
        return metrics
    }

    override fun updateModel(model: ShuntModel) {
        // Nothing is bound once the fragment has no context.
        context?.let {
            binding.dashboardScheduleView.bindModel(model, showDeleteIcon)
            // After binding, the schedule and footer are brought to the front for the tutorial.
            showTutorialBinding(binding.activityDashboard, requireContext()) {
                bringControlsToFront()
            }
        }
    }

    // Commands repeated within two seconds are ignored.
    private fun isRecentCommand(lastCommand: Long): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Example: a command 1500 ms ago gives true, and one 2500 ms ago gives false. The -1 start
        // value always gives false.
        val commandThreshold = currentTime - lastCommand
        return (commandThreshold < 2000)
    }

    override fun setDay(operationState: Int) {
        // Overwrites the sub-state that applyAutomaticOperation and the sleep and idle handlers
        // compare against.
        automaticOperation = operationState
    }

    override fun setSystemState(systemState: Int) {
        this.systemState = systemState
    }

    /**
     * Only stores and returns the flag. Nothing else in this class reads it.
     */
    override fun isStandByMode(): Boolean = standByMode

    override fun setStandByModeValue(x: Boolean) {
        standByMode = x
    }

    override fun setActive(isBle: Boolean) {
        // Outside BLE the drive item is dimmed with dimView's second argument set to false.
        if (!isBle) {
            binding.arc.mainItems.forEach {
                if (it.id == R.drawable.arc_item_drive) {
                    it.dimView(0.5f, false)
                }
            }
        }
    }

    override fun setRcButtons2(zones: List<Zone>, isTurboEnabled: Boolean) {
        // The model id is copied only when the arc has none (null or -1) and the presenter has
        // one, so an existing id is never overwritten here.
        if ((binding.arc.rkRobotModelId ?: -1) == -1 && presenter.getRkRobotModelId() != -1) {
            binding.arc.rkRobotModelId = presenter.getRkRobotModelId()
        }
        binding.arc.rebuildSubItems(zones, isTurboEnabled)
        println("setRcButtons():, buttonStage == ${binding.arc.buttonStage} -> Setting buttons")
        // Records that zone buttons exist, so onResume rebuilds them.
        rcButtonsSet = true
    }

    override fun setDays(durations: IntArray) {
        binding.arc.setRTButtons(durations)
        // onResume uses this only when no zone buttons were set.
        rtDurationsSet = true
    }

    /**
     * The argument is inverted: true slides the controls back to place, false slides them up out
     * of view.
     */
    override fun setLooping(visibility: Boolean) {
        setOf(
            binding.dashboardBackButton,
            binding.dashboardInfoButton,
            binding.dashboardToggle,
            binding.dashboardToggleText,
            binding.dashboardHelpButton,
        ).forEach { setAlphaAnimated(it, !visibility) }
    }

    private fun setAlphaAnimated(view: View, hide: Boolean) {
        if (hide) {
            // Slides the view up by 400 px plus its own height, so even tall views leave the
            // screen. Example: a height of 120 gives -520. Both directions animate from the
            // current offset over 400 ms.
            val pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, (-400 - view.height).toFloat())
            val animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY)
            animator.duration = 400L
            animator.start()
        } else {
            val pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f)
            val animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY)
            animator.duration = 400L
            animator.start()
        }
    }

    /**
     * Reuses the next-operation views to show when the robot was last seen. The info and status
     * icons are hidden and the date and time are shown.
     */
    override fun showLastSeen(
        lastSeenCalendar: Calendar,
        lastSeenTimeStamp: Long,
        timeZoneFormat: Int,
        day: String
    ) {
        val title = activity?.let { StringResolver.resolve(it, R.string.dashboard_last_seen) }
        val lastSeen = formatLastSeen(lastSeenCalendar, requireContext(), day)
        binding.infoIcon.makeGone()
        binding.dashboardNextOperationTextDay.makeVisible()
        binding.dashboardStatusIcon.visibility = View.GONE
        binding.dashboardNextOperationText.text = title
        binding.dashboardNextOperationTextDay.text = formatDayLabel(lastSeenCalendar, activity)
        binding.dashboardNextOperationTextTopDate.text = lastSeen
        binding.dashboardNextOperationTextTopDate.makeVisible()
        // formatTime depends on setLanguage having built the formatters.
        binding.dashboardNextOperationTextTopTime.text = formatTime(lastSeenTimeStamp, timeZoneFormat)
        binding.dashboardNextOperationTextTopTime.makeVisible()
    }

    /**
     * Fills the previous-operation views. The time view is only given text here, not made visible.
     */
    override fun showTime(
        lastOperationCalendar: Calendar,
        lastOperationTimeStamp: Long,
        timeZoneFormat: Int,
        day: String
    ) {
        val lastOperation = formatLastSeen(
            lastOperationCalendar,
            requireContext(),
            day
        )
        binding.dashboardPreviousOperationTextDay.text = formatDayLabel(lastOperationCalendar, activity)
        binding.dashboardPreviousOperationTextTopDate.text = lastOperation
        binding.dashboardPreviousOperationTextTopDate.makeVisible()

        val timeFormatted = formatTime(lastOperationTimeStamp, timeZoneFormat)
        binding.dashboardPreviousOperationTextTopTime.text = timeFormatted
    }

    private fun formatTime(timeEm: Long, timeFormat: Int): String {
        // Only 12 picks the 12-hour formatter. The Long is formatted as epoch milliseconds, which
        // DateFormat.format accepts for Number values.
        val formatter = if (timeFormat == 12) timeFormat12 else timeFormat24
        return formatter.format(timeEm)
    }

    fun toggleNextButton(visibility: Boolean) {
        binding.dashboardGoHomeButton.let { goHomeButton ->
            if (visibility) {
                // The button is shown only when the status text equals the localized idle or
                // charging string and the arc is at stage 0. Any other status leaves it as it is.
                if (binding.dashboardStatusText.text == activity?.let {
                        StringResolver.resolve(
                            it,
                            R.string.idle
                        )
                    } ||
                    binding.dashboardStatusText.text == activity?.let {
                        StringResolver.resolve(
                            it,
                            R.string.charging
                        )
                    }
                ) {
                    if (binding.arc.buttonStage == 0)
                        goHomeButton.fadeInWithEnd(150L) { goHomeButton.visibility = View.VISIBLE }
                }
            } else if (!visibility) {
                // Hiding fades out only a visible button, so repeated calls do not restart the
                // fade.
                if (goHomeButton.visibility == View.VISIBLE) {
                    goHomeButton.fadeOutView(150L) { goHomeButton.visibility = View.GONE }
                }
            }
        }
    }

    override fun setWeekday(points: Byte) {
        binding.arc.configureSubItems(points)
    }

    override fun setTitle(statusStringDrawable: String) {
        // A raw resource id of 0 means the name was not found, and nothing is loaded.
        resolveDrawableId(statusStringDrawable, requireActivity()).takeIf {
            it != 0
        }?.apply {
            // The composition loads asynchronously. The listener applies it when loading finishes,
            // so setTitle returns before the animation changes.
            LottieCompositionFactory.fromRawRes(activity, this)
                .addListener { compositionResult ->
                    applyLottieComposition(compositionResult)
                }
        }
    }

    private fun applyLottieComposition(composition: LottieComposition) {
        // The new composition is faded in over 300 ms and played. When it ends, animationListener
        // sets its progress back to 0.
        binding.dashboardRobotStatus.setComposition(composition)
        binding.dashboardRobotStatus.setMinAndMaxFrame(0, binding.dashboardRobotStatus.duration.toInt())
        binding.dashboardRobotStatus.fadeInView(300L)
        binding.dashboardRobotStatus.playAnimation()
    }

    private fun setStartButtonTextSize(autoMinSize: Int = 12) {
        val scaledDensity = resources.displayMetrics.scaledDensity
        // Divides the pixel dimension by scaledDensity to get sp. Example: 48 px at a
        // scaledDensity of 3 gives 16 sp, auto-sized down to at least 12.
        val maxTextSize = resources.getDimension(R.dimen.arc_start_text_size) / scaledDensity
        binding.arc.binding.dashboardStartButtonText.setAutoSizeText(maxTextSize.toInt(), autoMinSize)
    }

    override fun setTargets(separator: View, thirdTarget: View, secondPopup: View?) {
        // For mower type 4 the popup step is skipped. For any other type secondPopup must be
        // non-null, or the !! throws.
        val popupDisabled = (presenter.getMowerType() == 4.toByte())
        val alpha3 = if (!popupDisabled) secondPopup!!.alpha else 0f
        val alpha4 = thirdTarget.alpha

        // The current alphas are saved, set to 1 for the tour, and restored in onFinished.
        overlayHelper = OverlayView(requireActivity())
        overlayHelper!!.setCallback(object : OverlayView.OverlayCallback {
            override fun onFinished() {
                if (!popupDisabled)
                    secondPopup!!.alpha = alpha3
                thirdTarget.alpha = alpha4
                overlayHelper = null
            }
        })

        if (!popupDisabled) {
            secondPopup!!.alpha = 1f
        }
        thirdTarget.alpha = 1f
        val targets = ArrayList<TourStep>()

        if (!popupDisabled) {
            val bodyText = StringResolver.resolve(requireContext(), R.string.schedule_popup_subitem)
            // The popup step comes first and the start step second, both sized from the separator
            // height in dp.
            val dashboardStartButton = separator.height / context?.resources?.displayMetrics?.density!!
            targets.add(
                TourStep(
                    secondPopup, bodyText, 't',
                    TutorialArcShape(dashboardStartButton, requireContext().resources.displayMetrics)
                )
            )
        }

        val startMowBody = StringResolver.resolve(requireContext(), R.string.schedule_start_item)
        val startButtonVal = separator.height / context?.resources?.displayMetrics?.density!!
        targets.add(
            TourStep(
                thirdTarget, startMowBody, 't',
                TutorialArcShape(startButtonVal, requireContext().resources.displayMetrics)
            )
        )

        overlayHelper!!.show(targets)
    }

    override fun onSystemState(systemMode: Int, automaticOperation: Int) {
        // The names come from RobotScheduleModel and are used only for this debug line.
        logDebug(
            "System mode: ${RobotScheduleModel.systemModeName(systemMode)}, Automatic operation: ${
                RobotScheduleModel.automaticOperationName(automaticOperation)
            }"
        )

        val internetOffline = presenter.isInternetOffline()
        // A report is applied when more than 2.5 s have passed since the last command, or when the
        // mode changed. Example: after a command at t, a same-mode report at t+1 s is ignored and
        // one at t+3 s is applied. Modes other than 1, 2 and 3 only update systemState.
        if (Calendar.getInstance().timeInMillis - lastCommandTime > 2500 || systemState != systemMode) {
            when (systemMode) {
                3 -> {
                    applyAutomaticOperation(internetOffline, automaticOperation)
                }

                2 -> {
                    applySleepState(internetOffline)
                }

                1 -> {
                    applyIdleState(internetOffline)
                }
            }
            systemState = systemMode
        }
    }

    /**
     * scheduleDelayedReset runs before automaticOperation is overwritten, because it reads the
     * previous sub-state.
     */
    private fun applyAutomaticOperation(internetOffline: Boolean, currentState: Int) {
        showExclamationMark = false
        scheduleDelayedReset()
        when (currentState) {
            0 -> {
                // The running style is set only on the transition into sub-state 0. Repeated 0
                // reports just replay the warming animation.
                if (automaticOperation != 0) {
                    binding.arc.resetArcMenu(3)
                    binding.arc.showRunningStyle()
                }
                playStatusAnimation("ic_warming_animation", R.string.warming_up)
            }
            1 -> {
                if (mowStarted)
                    updateAnimation(internetOffline, "ic_mowing_animation", R.string.mowing)
                else
                    updateAnimation(internetOffline, "ic_mowing_animation", R.string.preparing_for_departure)
            }
            2 -> {
                if (mowStarted)
                    updateAnimation(internetOffline, "ic_mowing_animation", R.string.mowing)
                else
                    updateAnimation(internetOffline, "ic_mowing_animation", R.string.running)
            }
            3 -> {
                // onStartRequested is called only when entering sub-state 3, so repeated
                // going-home reports do not restart it.
                if (automaticOperation != 3)
                    binding.arc.onStartRequested()
                playStatusAnimation("ic_home_animation", R.string.going_home)
            }
            4 -> {
                binding.arc.resetArcMenu(0)
                binding.arc.resetToStage()
            }
        }
        automaticOperation = currentState
        setSubItemsEnabled(true)
        // Whether a starting point can be chosen follows the presenter's lawn-zone validation
        // result.
        binding.arc.startingPointEnabled = presenter.validationLawnZone
        hideOverlay()
    }

    private fun scheduleDelayedReset() {
        // Applies only when the previous sub-state was 0 and either the presenter reports a zone
        // or mowZone is not 0. The initial -1 passes this test. Each call starts its own timer, so
        // an earlier timer can clear the flag before a later one expires.
        if (automaticOperation == 0 && (presenter.getMowZone() != -1 || mowZone != 0)) {
            mowStarted = true
            Completable
                .timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { mowStarted = false },
                    { error -> error.printStackTrace() }
                )
        }
    }

    private fun applySleepState(internetOffline: Boolean) {
        mowStarted = false
        setSubItemsEnabled(false)
        updateAnimation(internetOffline, "ic_sleeping_animation", R.string.robot_sleeping)
        // The arc is reset when the arc timer shows more than 10 seconds, or when the previous
        // state was neither 2 nor 6. Example: 0 min 8 s after state 2 takes the else branch, where
        // only stage 5 returns to 0 after sub-state 3 or none.
        if ((binding.arc.minutes > 0 || binding.arc.seconds > 10) ||
            (systemState != 2 && systemState != 6)) {
            // The presenter decides whether the stage returns to 0 or stays where it is.
            val buttonStage = if (presenter.shouldResetButtonStage()) {
                0
            } else {
                binding.arc.buttonStage
            }
            binding.arc.resetToStage(buttonStage)
            presenter.requestNextOperation()
            toggleNextButton(false)
        } else {
            if (binding.arc.buttonStage == 5) {
                if (automaticOperation == 3 || automaticOperation == -1) {
                    binding.arc.resetToStage(0)
                }
            }
        }
        binding.arc.startingPointEnabled = presenter.validationLawnZone
        automaticOperation = -1
    }

    private fun applyIdleState(internetOffline: Boolean) {
        showExclamationMark = false
        mowStarted = false
        updateAnimation(internetOffline, "ic_idle_animation", R.string.idle)
        // After more than 10 s on the arc timer, the stage becomes 5 if the last sub-state was 0
        // or 3, and 0 otherwise. Before that, only stage 5 is corrected.
        if (binding.arc.minutes > 0 || binding.arc.seconds > 10) {
            if (automaticOperation == 0 || automaticOperation == 3) {
                binding.arc.resetToStage(5)
            } else {
                binding.arc.resetToStage(0)
            }
            presenter.requestNextOperation()
        } else {
            if (binding.arc.buttonStage == 5) {
                if (automaticOperation == 3 || automaticOperation == -1) {
                    binding.arc.resetToStage(0)
                }
            }
        }
        binding.arc.startingPointEnabled = false
        automaticOperation = -1
    }

    private fun clearNextOperation() {
        // The fade runs only when the placeholders are not already shown. setNextOperationVisible
        // runs at once, while the placeholder text arrives after the 100 ms fade-out.
        if (binding.dashboardNextOperationTextDay.text != "---") {
            binding.nextOperationInfoContainer.fadeOutView(100L) {
                binding.dashboardNextOperationText.text = activity?.let {
                    StringResolver.resolve(
                        it,
                        R.string.next_starts
                    )
                }
                binding.dashboardNextOperationTextDay.text = "---"
                binding.dashboardNextOperationTextTopTime.text = "--:--"
                binding.nextOperationInfoContainer.fadeInView(300L)
            }
        }
        setNextOperationVisible(true)
    }

    private fun resetOperationState() {
        // The home command shares lastGoHomeTime with the go-home button, so both together send at
        // most once per two seconds.
        binding.arc.resetArcMenu(5)
        if (!isRecentCommand(lastGoHomeTime)) {
            presenter.doAsyncTask()
            lastGoHomeTime = Calendar.getInstance().timeInMillis
        }
        // Setting the time and systemState to 3 makes onSystemState ignore mode-3 reports for the
        // next 2.5 s, while other modes still apply.
        lastCommandTime = Calendar.getInstance().timeInMillis
        systemState = 3
        automaticOperation = -1
    }

    override fun onMenuItemSelected(res: Int) {
        if (res == R.drawable.arc_item_home) {
            resetOperationState()
        } else {
            // All other arc items go through onArcItemSelected.
            onArcItemSelected(res)
        }
    }

    fun onArcItemSelected(res: Int) {
        (activity as MainActivity).openMenuItem(res)
        when (res) {
            R.drawable.arc_item_online -> analyticsEventLogger.logEvent(AnalyticsEvent.OnlineItemClicked)
            R.drawable.arc_item_model -> analyticsEventLogger.logEvent(AnalyticsEvent.ModelItemClicked)
            R.drawable.arc_item_drive -> {
                // Drive taps are logged as one of two different events, depending on rt mode.
                if (presenter.isRtMode()) {
                    analyticsEventLogger.logEvent(AnalyticsEvent.DriveItemClicked)
                } else {
                    analyticsEventLogger.logEvent(AnalyticsEvent.Named("Manual_Drive"))
                }
            }
            R.drawable.arc_item_extra -> analyticsEventLogger.logEvent(AnalyticsEvent.ExtraItemClicked)
            R.drawable.menu_schedule -> analyticsEventLogger.logEvent(AnalyticsEvent.ScheduleItemClicked)
        }
    }

    override fun setSubItemsEnabled(value: Boolean) {
        for (item in binding.arc.subResumeItems) {
            // Only the home sub-item is affected, and only when its enabled state differs from the
            // requested one.
            if (item.id == R.drawable.arc_item_home && item.isEnabled != value) {
                if (value) {item.restoreView()} else if (!value) {item.dimView(0.5f)}
            }
        }
    }

    override fun startMowNow(mowDuration: Int, zone: Int, turbo: Int, edge: Int) {
        // The end timestamp is now plus the duration in minutes. Example: 60 minutes at 10:00
        // gives 11:00.
        val calendar = Calendar.getInstance().clone() as Calendar
        calendar.add(Calendar.MINUTE, mowDuration)
        val timestamp = calendar.timeInMillis
        // lastCommandTime is updated even when the start below is suppressed, so robot reports
        // stay ignored for 2.5 s after any tap.
        lastCommandTime = Calendar.getInstance().timeInMillis
        analyticsEventLogger.logEvent(AnalyticsEvent.MowNowClicked)
        fireBaseAnalytics.logAnalyticsEvent("dashboardMowNow", tag, mowDuration.toString())
        mowZone = zone
        // At most one start is sent per two seconds. The rating reminder is updated on every call.
        if (!isRecentCommand(lastMowNowTime)) {
            presenter.onStartMowing(mowDuration, timestamp, zone, turbo, edge)
            lastMowNowTime = Calendar.getInstance().timeInMillis
        }
        presenter.updateRatingReminder()
    }

    override fun showRobot(event: MowEvent) {
        when (event.state) {
            // A start switches the arc to running style at stage 3. Stopped and Finished both
            // collapse it to stage 0, and any other state is ignored.
            AppConstants.RunState.Started -> {
                presenter.onMowStarted()
                binding.arc.resetArcMenu(3)
                binding.arc.showRunningStyle()
            }
            AppConstants.RunState.Stopped -> {
                binding.arc.resetArcMenu(0)
                binding.arc.resetToStage()
            }
            AppConstants.RunState.Finished -> {
                binding.arc.resetArcMenu(0)
                binding.arc.resetToStage()
            }
            else -> {
            }
        }
    }

    override fun setAllDay(isPowerUser: Boolean) {
        binding.arc.mainItems.forEach {
            when (it.id) {
                R.drawable.arc_item_online -> {
                    if (!it.isEnabled) {
                        // The restore is posted to the view's queue, so it runs after the current
                        // frame.
                        it.post {
                            it.restoreView()
                        }
                    }
                }

                R.drawable.arc_item_model -> {
                    // The model item is restored only when it is disabled, the user is not a power
                    // user and the mower type is 4 or 5.
                    if (!it.isEnabled && !isPowerUser &&
                        (presenter.getMowerType() == 4.toByte() || presenter.getMowerType() == 5.toByte())
                    ) {
                        it.post {
                            it.restoreView()
                        }
                    }
                }
            }
        }
    }

    override fun setRobotDisabledDeviceMissingMode(isDisabled: Boolean) {
        logDebug(
            "setRobotDisabledDeviceMissingMode() -> isDisabled = $isDisabled and the disablingViewForDisablingDevice is $disablingViewActive"
        )
        // Disabling dims the start button parts and the drive item and sets the flag. The early
        // return keeps the restore branch from running in the same call.
        if (isDisabled) {
            binding.arc.resetArcMenu(0)
            binding.arc.resetToStage()
            binding.arc.binding.mowButton.dimView(0.5f)
            binding.arc.binding.circleBackground.dimView(0.5f)
            binding.arc.binding.circleProgress.dimView(0.5f)
            binding.arc.binding.dashboardStartButtonText.dimView(0.5f)
            binding.arc.mainItems.firstOrNull { it.id == R.drawable.arc_item_drive }?.let { dimIfEnabled(it) }
            disablingViewActive = true
            return
        }
        if (disablingViewActive) {
            binding.arc.binding.mowButton.restoreView()
            binding.arc.binding.circleBackground.restoreView()
            binding.arc.binding.circleProgress.restoreView()
            binding.arc.binding.dashboardStartButtonText.restoreView()
            binding.arc.mainItems.firstOrNull { it.id == R.drawable.arc_item_drive }?.restoreView()
            disablingViewActive = false
        }
    }

    override fun syncScheduleToggle() {
        val scheduleEnabled = dataManager.isScheduleEnabled()
        // While firstConnect is true the switch is rewritten even when it already matches, which
        // also refreshes its accessibility description.
        if (binding.dashboardToggle.isOn() != scheduleEnabled || firstConnect) {
            updateSwitchChecked(scheduleEnabled)
        }
    }

    override fun updateMowerType() {
        // Both values are copied from the presenter, and a missing model id is passed on as it is.
        binding.arc.mowerType = presenter.getMowerType()
        binding.arc.rkRobotModelId = presenter.getRkRobotModelId()
    }

    override fun disableRobotStatus() {
        binding.dashboardRobotStatus.isEnabled = false
    }

    override fun enableRobotStatus() {
        binding.dashboardRobotStatus.isEnabled = true
    }

    override fun onRefresh() {
        presenter.refreshSystemMode()
        // Like a user command, a refresh starts the 2.5 s window in which same-mode reports are
        // ignored.
        lastCommandTime = Calendar.getInstance().timeInMillis
    }

    override fun hideOverlay() {
        // Only dismisses the overlay. The overlay's own onFinished callback clears overlayHelper.
        overlayHelper?.dismiss()
    }

    override fun setLanguage(usersLanguageId: String) {
        // All three formatters use the user's locale with patterns read from string resources, so
        // a language change takes effect on the next formatted time.
        val usersLanguage = localeFor(usersLanguageId)
        dateFormat =
            SimpleDateFormat(
                activity?.let { StringResolver.resolve(it, R.string.short_date_format) },
                usersLanguage
            )
        timeFormat12 =
            SimpleDateFormat(
                activity?.let { StringResolver.resolve(it, R.string.time_12_hour_format) },
                usersLanguage
            )
        timeFormat24 =
            SimpleDateFormat(
                activity?.let { StringResolver.resolve(it, R.string.time_24_hour_format) },
                usersLanguage
            )
    }

    override fun setStatusText(statusText: String) {
        binding.dashboardStatusText.apply {
            text = statusText
            val description =
                activity?.let { StringResolver.resolve(it, R.string.voice_over_dashboard_status_button) }
            // toggleNextButton compares this text with the idle and charging strings. The
            // description adds a spoken label after the status.
            contentDescription = "$statusText, $description"
        }
    }
}
