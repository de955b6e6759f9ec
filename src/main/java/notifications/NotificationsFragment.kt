/*
 * Shows and edits a robot's notification settings: a mobile-connectivity switch, a list of On/Off
 * settings and a connectivity test dialog. The injected presenter drives the screen through the
 * RobotView callbacks. showAntiTheftState builds the items and adapter, showNotificationSettings
 * writes their values, and setSettingsEnabled locks or unlocks the list. User actions go back to
 * the presenter through onSettingSelected, onButtonClicked and startTest. The SettingItem fields
 * are shared state that showNotificationSettings changes in place, so buildSettingsList must have
 * run before settings are shown.
 */
package notifications

import analytics.AnalyticsEventLogger
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NotificationsBinding
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.SettingItem
import app.ui.robot.NotificationSettingsContract
import app.ui.robot.RobotView
import app.ui.theme.ProductThemeResolver
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.NotificationSettings
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.showGsmTestDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showShortSnackbar
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.selection.SelectionAdapter as NotificationsSettingsAdapter
import com.selrotro.selrotro.widgets.GsmTestDialog
import events.NotificationsEvent
import javax.inject.Inject

/**
 * Acts as its own click listener, so the back, title and test buttons all go through the single
 * onClick dispatcher.
 */
class NotificationsFragment : BaseFragment(), RobotView, View.OnClickListener {
    /**
     * Attached in onViewCreated and told in onDestroyView that the view is gone; every callback
     * below assumes it is attached.
     */
    @Inject
    lateinit var presenter: NotificationSettingsContract

    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view exists.
     */
    lateinit var binding: NotificationsBinding

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Each of these four items is created by buildSettingsList with ids 1 to 4, and then changed
     * in place by showNotificationSettings.
     */
    private lateinit var mobileConnectivitySetting: SettingItem
    private lateinit var theftEventMessages: SettingItem
    private lateinit var mowerMessage: SettingItem
    private lateinit var commercialMessage: SettingItem

    /**
     * Replaced on every setupRecyclerView call; showNotificationSettings and setSettingsEnabled
     * act on whichever adapter is current.
     */
    private lateinit var mAdapter: NotificationsSettingsAdapter

    /**
     * Kept so the test callbacks can check isShowing and reach the GsmTestDialog layout inside it.
     */
    private var testDialog: AlertDialog? = null
    private var notificationsSettingsList: ArrayList<SettingItem>? = null

    /**
     * Read by touchBlocker on every gesture; only setSettingsEnabled changes it.
     */
    var settingsEnabled: Boolean = true
        private set

    // Intercepts list touches while the settings are not editable
    private val touchBlocker = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Returning true claims the whole gesture, so no row gets a tap while the settings are
            // locked.
            return !settingsEnabled
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = NotificationsBinding.inflate(inflater)

        // Return the root view of the binding
        return binding.root
    }

    /**
     * Logs the screen-load event and asks the presenter to reload settings before opening the test
     * dialog. Cancel only dismisses the dialog, while OK hides the dialog's buttons and starts the
     * test.
     */
    override fun showTestDialog() {
        analyticsEventLogger.logEvent(NotificationsEvent.ScreenLoad)

        presenter.loadSettings()

        val context = this.activity
        if (context != null) {
            testDialog = showGsmTestDialog(
                context,
                config = DialogConfig(
                    title = StringResolver.resolve(context, R.string.notification_test_dialog_title),
                    message = StringResolver.resolve(context, R.string.notification_test_dialog_message),
                    positiveButton = StringResolver.resolve(context, R.string.notification_test_dialog_ok),
                    negativeButton = StringResolver.resolve(context, R.string.common_cancel),
                ),
                onCancel = { testDialog?.dismiss() },
                onOk = {
                    it.setButtonsVisibility(false)
                    presenter.startTest()
                },
            )
            // The buttons are hidden as soon as the dialog is shown; onTestTimeout is where they
            // are made visible again.
            val view =
                testDialog!!.findViewById<GsmTestDialog>(R.id.gsm_test_dialog_layout)
            view?.setButtonsVisibility(false)
        }
    }

    /**
     * The call is ignored while the switch is off, so the button keeps whatever state
     * setSettingsEnabled last gave it.
     */
    override fun setTestButtonEnabled(isEnabled: Boolean) {
        if (binding.swAntiTheft.isOn()) {
            binding.btnTest.isEnabled = isEnabled
        }
    }

    override fun showErrorMessage() {
        (activity as? MainActivity)?.showShortSnackbar(R.string.error_loading_settings)
    }

    /**
     * Each boolean becomes the common_on or common_off string. For example, theftEvents = true
     * sets theftEventMessages.value to the On text. mobileConnectivity also decides whether the
     * list is locked, so false dims it and blocks touches.
     */
    override fun showNotificationSettings(notificationSettings: NotificationSettings) {
        logEvent("setNotificationsSettings ${notificationSettings.mobileConnectivity}")
        val context = this.activity

        if (context != null) {
            setSettingsEnabled(notificationSettings.mobileConnectivity)
            mobileConnectivitySetting.value =
                if (notificationSettings.mobileConnectivity) StringResolver.resolve(context, R.string.common_on) else StringResolver.resolve(context, R.string.common_off)
            binding.swAntiTheft.setChecked(notificationSettings.mobileConnectivity)
            if (notificationSettings.mobileConnectivity) {
                binding.swAntiTheft.contentDescription =
                    StringResolver.resolve(context, R.string.notification_mobile_enabled)
            } else {
                binding.swAntiTheft.contentDescription =
                    StringResolver.resolve(context, R.string.notification_mobile_disabled)
            }
            theftEventMessages.value =
                if (notificationSettings.theftEvents) StringResolver.resolve(context, R.string.common_on) else StringResolver.resolve(context, R.string.common_off)
            mowerMessage.value =
                if (notificationSettings.mowerMessages) StringResolver.resolve(context, R.string.common_on) else StringResolver.resolve(context, R.string.common_off)
            commercialMessage.value =
                if (notificationSettings.commercialMessages) StringResolver.resolve(context, R.string.common_on) else StringResolver.resolve(
                    context,
                    R.string.common_off,
                )

            // The items were changed in place rather than replaced, so the adapter is told to
            // rebind every row.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showAntiTheftState(enabled: Boolean) {
        // Each call creates new SettingItem objects and a new adapter, so values written earlier
        // by showNotificationSettings stay on the old objects.
        setupRecyclerView(enabled, buildSettingsList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onViewDestroyed()
    }

    /**
     * The layout manager and adapter are both rebuilt on each call. A row selection is logged,
     * passed to settingSelected for analytics and then forwarded to the presenter, in that order.
     */
    fun setupRecyclerView(
        antiTheftEnabled: Boolean,
        notificationsSettingsList: ArrayList<SettingItem>,
    ) {
        binding.rvNotificationSettingsList.layoutManager = LinearLayoutManager(context)
        mAdapter = NotificationsSettingsAdapter(
            requireContext(),
            antiTheftEnabled,
            object : NotificationsSettingsAdapter.OnSelectionListener {
                // settingID is the id given in buildSettingsList, and selectedOption is passed on
                // unchanged to both handlers.
                override fun onSelect(settingID: Int?, selectedOption: Int) {
                    logEvent("~~~~~~~~~~~~MOWER_MESSAGES_OPERATION~~~~~~~~~~~$settingID")
                    settingSelected(settingID, selectedOption)
                    presenter.onSettingSelected(settingID, selectedOption)
                }
            },
        )
        mAdapter.submitList(notificationsSettingsList)
        binding.rvNotificationSettingsList.adapter = mAdapter
    }

    override fun goBack() {
        (activity as? MainActivity)?.returnToDashboard()
    }

    /**
     * Nothing happens if the dialog was already cancelled, so a late success is dropped. Otherwise
     * settings are reloaded before the presenter is told the test is complete.
     */
    override fun onTestSuccess() {
        if (testDialog?.isShowing == true) {
            analyticsEventLogger.logEvent(NotificationsEvent.TestResult("Success"))
            testDialog?.dismiss()
            presenter.loadSettings()
            presenter.onTestCompleted()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching before onViewReady lets the presenter call back into this view straight away.
        presenter.attach(this)

        setHeaderVisible(true)

        logEvent("~~~~~~~~~~~~MOWER_MESSAGES_OPERATION_CHECKED_CHANGED~~~~~~~~~~~$")
        presenter.onViewReady()

        val context = this.activity
        if (context != null) {
            binding.btnTest.text = StringResolver.resolve(context, R.string.common_test)
            binding.txtNoSMSErrMsg.text =
                StringResolver.resolve(context, ProductThemeResolver.resolveBrandResource(R.string.description_mobile_connection))
        }

        binding.btnTitle.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        binding.btnTest.setOnClickListener(this)

        // The switch has its own handler rather than going through onClick, so it never reaches
        // the when branches there.
        binding.swAntiTheft.setOnClickListener {
            onAntiTheftToggle(it)
        }
    }

    /**
     * Clears the progress indicator and the no-SMS message, then unlocks the list.
     */
    override fun hideLoadingState() {
        binding.progress.visibility = View.GONE
        binding.txtNoSMSErrMsg.visibility = View.GONE
        setSettingsEnabled(true)
    }

    /**
     * The dialog stays open on timeout and its buttons reappear so the user can retry or cancel.
     * This is ignored if the dialog is no longer showing.
     */
    override fun onTestTimeout() {
        if (testDialog?.isShowing == true) {
            analyticsEventLogger.logEvent(NotificationsEvent.TestResult("Test Timeout"))
            val view = testDialog!!.findViewById<GsmTestDialog>(R.id.gsm_test_dialog_layout)
            view?.setButtonsVisibility(true)
            presenter.onTestTimedOut()
        }
    }

    override fun onClick(view: View) {
        // Clicks from views with any other id are ignored.
        when (view.id) {
            R.id.backButton, R.id.btnTitle ->
                release()
            R.id.btnTest ->
                presenter.onButtonClicked()
        }
    }

    override fun logKeyEvent(key: String) {
        // The key is passed both as the event name and as its value, with TAG as the middle
        // argument.
        fireBaseAnalytics.trackEvent(key, TAG, key.toString())
    }

    override fun showFirstDialog() {
        // Dismissing the shared alertDialog first means only one of the two mailing-address
        // dialogs is open at a time.
        alertDialog?.dismiss()
        val context = this.activity
        if (context != null) {
            alertDialog = showOptionDialogDefault(
                context,
                config = DialogConfig(
                    title = StringResolver.resolve(context, R.string.notification_mailing_address_title),
                    message = StringResolver.resolve(context, R.string.notification_mailing_address_body),
                    positiveButton = StringResolver.resolve(context, R.string.common_ok),
                ),
                onPositiveAction = {
                    alertDialog?.dismiss()
                },
            )
        }
    }

    override fun showSecondDialog() {
        // Same flow as showFirstDialog, using the second set of title and body strings.
        alertDialog?.dismiss()
        val context = this.activity
        if (context != null) {
            alertDialog = showOptionDialogDefault(
                context,
                config = DialogConfig(
                    title = StringResolver.resolve(context, R.string.notification_mailing_address_title_2),
                    message = StringResolver.resolve(context, R.string.notification_mailing_address_body_2),
                    positiveButton = StringResolver.resolve(context, R.string.common_ok),
                ),
                onPositiveAction = {
                    alertDialog?.dismiss()
                },
            )
        }
    }

    // Logs the analytics event for a changed theft-event or mower-message setting.
    private fun settingSelected(settingItem: Int?, position: Int) {
        // Only position 1 counts as On; any other value, 0 for instance, logs "Off".
        val toggleState = if (position == 1) "On" else "Off"

        // Ids 1 and 4, or null, fall through without logging anything.
        when (settingItem) {
            2 -> {
                analyticsEventLogger.logEvent(
                    NotificationsEvent.TheftEventMessagesChanged(toggleState),
                )
            }
            3 -> {
                analyticsEventLogger.logEvent(
                    NotificationsEvent.MowerMessagesChanged(toggleState),
                )
            }
        }
    }

    /**
     * Creates all four items. Options are added at index 0 (On) and index 1 (Off), and only the
     * theft and mower items are returned for the list. If the activity is null, the previously
     * created items are reused.
     */
    private fun buildSettingsList(): ArrayList<SettingItem> {
        val context = this.activity
        if (context != null) {
            mobileConnectivitySetting =
                SettingItem(StringResolver.resolve(context, R.string.notification_mobile_connectivity))
            mobileConnectivitySetting.description = ""
            // This id matches the hard-coded 1 that onAntiTheftToggle sends to the presenter.
            mobileConnectivitySetting.id = 1

            // Anti-Theft Event Messages
            theftEventMessages =
                SettingItem(StringResolver.resolve(context, R.string.notification_theft_event_title))
            theftEventMessages.description =
                StringResolver.resolve(context, ProductThemeResolver.resolveBrandResource(R.string.notification_theft_message_body))
            theftEventMessages.id = 2
            theftEventMessages.options.add(0, StringResolver.resolve(context, R.string.common_on))
            theftEventMessages.options.add(1, StringResolver.resolve(context, R.string.common_off))

            // Mower Messages
            mowerMessage =
                SettingItem(StringResolver.resolve(context, R.string.common_mower_messages))
            mowerMessage.description =
                StringResolver.resolve(context, ProductThemeResolver.resolveBrandResource(R.string.notification_mower_messages))
            mowerMessage.id = 3
            mowerMessage.options.add(0, StringResolver.resolve(context, R.string.common_on))
            mowerMessage.options.add(1, StringResolver.resolve(context, R.string.common_off))

            // Commercial Messages
            commercialMessage =
                SettingItem(StringResolver.resolve(context, R.string.notification_commercial_messages))
            // No description is set for this item, unlike the theft and mower items.
            commercialMessage.id = 4
            commercialMessage.options.add(0, StringResolver.resolve(context, R.string.common_on))
            commercialMessage.options.add(1, StringResolver.resolve(context, R.string.common_off))
        }

        // A fresh list is made on each call and kept in the field as well as returned.
        notificationsSettingsList = arrayListOf()
        notificationsSettingsList!!.apply {
            add(theftEventMessages)
            add(mowerMessage)
        }

        return notificationsSettingsList!!
    }

    override fun setSettingsEnabled(isEnabled: Boolean) {
        logEvent("enableSettingsChanged    $isEnabled")
        settingsEnabled = isEnabled
        // The test button follows presenter.canTest() rather than isEnabled, so it can stay
        // enabled while the list is locked.
        binding.btnTest.isEnabled = presenter.canTest()
        // Locked settings are drawn at half opacity; unlocked settings are fully opaque.
        binding.rvNotificationSettingsList.alpha = if (isEnabled) 1f else 0.5f
        (binding.rvNotificationSettingsList.adapter as NotificationsSettingsAdapter).clickable = isEnabled

        if (!isEnabled) {
            binding.rvNotificationSettingsList.apply {
                // Removing first means repeated calls with false leave a single registration of
                // touchBlocker.
                removeOnItemTouchListener(touchBlocker)
                addOnItemTouchListener(touchBlocker)
            }
        } else {
            // Removing a listener that was never added does nothing, so unlocking twice is
            // harmless.
            binding.rvNotificationSettingsList.removeOnItemTouchListener(touchBlocker)
        }
    }

    private fun onAntiTheftToggle(view: View?) {
        // The switch is read before it is flipped by hand. A switch that was on becomes unchecked
        // and sends 0, and a switch that was off becomes checked and sends 1.
        val isStateOn = binding.swAntiTheft.isOn()

        val selection: Int
        if (isStateOn) {
            selection = 0
            binding.swAntiTheft.setChecked(false)
            binding.swAntiTheft.contentDescription =
                activity?.let { StringResolver.resolve(it, R.string.notification_mobile_disabled) }
        } else {
            selection = 1
            binding.swAntiTheft.setChecked(true)
            binding.swAntiTheft.contentDescription =
                activity?.let { StringResolver.resolve(it, R.string.notification_mobile_enabled) }
        }

        // Id 1 is the mobile-connectivity item's id, so the presenter handles the switch through
        // the same path as list selections.
        presenter.onSettingSelected(1, selection)
    }
}
