/*
 * Shows the robot's zones as a list and turns each user action on a row into a dialog whose result
 * goes to the injected presenter. The presenter is attached once the view exists and detached on
 * teardown. In between, it drives the screen through the ZoneSettingsView callbacks:
 * showZoneProduct builds the list and adapter, and later callbacks refresh rows, open dialogs or
 * toggle the add button. Row actions first record their row in selectedPosition. That value
 * decides whether showZoneLoading redraws one row or all of them, and whether a confirmed starting
 * point updates a zone or creates one. One alert dialog and one starting-point picker are tracked
 * at a time, and several of the openers close the previous one first.
 */
package features.managezones

import analytics.AnalyticsEventLogger
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.cyveto.RobotPairingView
import com.airbnb.lottie.LottieAnimationView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.RobotReport.QuasaTec
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.animateClick
import com.selrotro.selrotro.extensions.disableWithAlpha
import com.selrotro.selrotro.extensions.enableView
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.setConnectionState
import com.selrotro.selrotro.extensions.showConfirmDialog
import com.selrotro.selrotro.extensions.showDefaultDialog
import com.selrotro.selrotro.extensions.showPickerDialog
import com.selrotro.selrotro.extensions.showProductDialog
import com.selrotro.selrotro.extensions.showSelectionDialog
import com.selrotro.selrotro.extensions.showShortSnackbar
import com.selrotro.selrotro.extensions.showSmartMowDialog
import com.selrotro.selrotro.extensions.toRawResId
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomRangeBar
import com.selrotro.selrotro.widgets.CustomSwitchManageZones
import app.databinding.ManageZonesBinding
import app.databinding.NearWireBinding
import events.ManageZonesEvent
import javax.inject.Inject
import kotlin.math.ceil
import app.ui.theme.Logger
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.Zone
import app.dialogs.picker.PickerDialogFragment
import ui.zones.adapter.ZoneListAdapter
import app.ui.zonesettings.ManageZonesPresenter
import app.ui.zonesettings.ZoneSettingsView

/**
 * Registers itself as the listener for the zone list adapter, the starting-point picker, the
 * near-wire switch and the range bar. Each user action in those widgets therefore lands in one of
 * the overrides below, and most of them pass it on to the presenter.
 */
class ManageZonesFragment :
    BaseFragment(),
    ZoneSettingsView,
    View.OnClickListener,
    ZoneListAdapter.OnZoneActionListener,
    PickerDialogFragment.PickerListener,
    CustomSwitchManageZones.ManageZonesListener,
    CustomRangeBar.OnRangeChangeListener {
    // region Dependency Injection

    @Inject
    lateinit var presenter: ManageZonesPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    // endregion

    // region UI State

    lateinit var binding: ManageZonesBinding
    /**
     * Null until showZoneProduct builds the list, so the adapter calls made by setZoneFlags,
     * showZoneLoading, showZoneHeader and saveZone do nothing before then.
     */
    private var adapter: ZoneListAdapter? = null
    /**
     * The starting-point picker. Only one is kept, and showZoneDialog dismisses the previous one
     * before creating a replacement. setZoneOptions and isZoneSelected read its showing state.
     */
    private var zoneDialog: PickerDialogFragment? = null
    /**
     * Set by showZoneFooter to the near-wire dialog and its view binding. onToggleChanged and
     * attachRangeBarListeners reach the switch and range bars through the second element.
     * clearDialogState does not reset it, so it keeps pointing at the last near-wire dialog.
     */
    private var dialogBindingPair: Pair<AlertDialog?, NearWireBinding>? = null
    /**
     * Counts consecutive idle or charging reports while the picker is open. Any other mode resets
     * it, and so does a report that arrives while no picker is showing.
     */
    private var idleCounter = 0
    /**
     * Stops the measuring animation from being set up again on every report while the robot stays
     * in the learn-entry-point state.
     */
    private var measuringAnimationShown = false

    /**
     * Represents the state of zone selection.
     * When -1, no zone is selected, and zone operations like starting point should be applied globally.
     * When a specific index is set (e.g., 0 for the first zone), selected zone like starting point will only apply to that specific zone.
     */
    private var selectedPosition: Int = -1
    /**
     * Rows shown in the list, built in showZoneProduct. The fragment inserts and removes entries
     * here and then asks the adapter to re-sort.
     */
    private var zones: MutableList<Zone> = mutableListOf()
    /**
     * Number of levels on the near-wire range bar. Both the picker dialog and the percent-to-level
     * conversion in onRangeChanged use it.
     */
    private val rangeStepCount = 12
    /**
     * Number of idle or charging reports needed in a row before the open picker is closed.
     */
    private val idleThreshold = 3

    // endregion

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is created here and read by every view callback, so presenter callbacks must
        // not arrive before this runs.
        binding = ManageZonesBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setBottomNavVisible(true)
        // The presenter is attached only after super and the bottom navigation setup, once the
        // binding exists for its callbacks to write into.
        presenter.attachView(this)
    }

    /**
     * Called when the view is destroyed.
     * Clean up any resources by detaching the view from the presenter.
     */
    override fun onDestroyView() {
        // The picker is dismissed and the presenter detached before the base class tears the view
        // down. The activity's teardown may have removed the picker already.
        zoneDialog?.takeIf { it.isAdded }?.dismiss()
        presenter.detachView()
        super.onDestroyView()
    }

    // endregion

    // region View Configuration

    override fun setZoneFlags(
        isConnected: Boolean,
        isBleCommunication: Boolean,
    ) {
        // Safe call: before showZoneProduct there is no adapter, so only the button visibilities
        // change.
        adapter?.isConnectedToRobot = isConnected
        updatePairBleVisibility(isConnected, isBleCommunication)
        updateBackActionVisibility(isConnected, isBleCommunication)
    }

    /**
     * Shows the zone product information and its configurable settings.
     *
     * This method performs several tasks:
     * 1. Filters out zones with group id 0 and separated zones from the presenter's zone list
     * 2. Appends the second-to-last zone of that list
     * 3. Initializes and configures the RecyclerView
     * 4. Sets up click listeners for user interactions
     *
     * @param product The robot product configuration containing display settings
     * @param measurementUnitSetting The measurement unit setting
     * @param supportNearWire Whether robot supports near wire configurations
     * @param supportTurnSetting Whether robot supports turn angle configurations
     */
    override fun showZoneProduct(
        product: Product,
        measurementUnitSetting: Int,
        supportNearWire: Boolean,
        supportTurnSetting: Boolean,
    ) {
        // The add button is made visible before the list is built. hideZoneDetails and
        // hideZoneFooter later toggle whether it is enabled.
        binding.btnAddNewZone.visibility = View.VISIBLE

        val zoneList = presenter.getZones()
        val filteredZones =
            zoneList
                .filterNot {
                    it.groupId == 0 || it.type == Zone.ZoneType.SEPERATEDZONE
                }
                .toMutableList()
                .apply {
                    // Requires at least two zones from the presenter, otherwise the index is out
                    // of range. The appended entry comes from the unfiltered list, so it is added
                    // whatever its group id or type. With five zones, the zone at index 3 is
                    // appended.
                    add(zoneList[zoneList.size - 2])
                }

        // Replaces the list reference, so later inserts and removes act on this new list, the one
        // handed to the adapter below.
        zones = filteredZones

        binding.zonesRecycler.apply {
            layoutManager = LinearLayoutManager(this@ManageZonesFragment.context)
            // A new adapter is built on every call, carrying the setup-blocked flag as read at
            // this moment. Inside apply, the name adapter means the RecyclerView property, so the
            // also block stores the instance in the fragment field explicitly.
            adapter =
                ZoneListAdapter(
                    zones,
                    requireContext(),
                    this@ManageZonesFragment,
                    product,
                    measurementUnitSetting,
                    supportNearWire,
                    supportTurnSetting,
                    presenter.isSetupBlocked(),
                ).also { this@ManageZonesFragment.adapter = it }
        }

        // Only the add button is routed through onClick; the other three buttons use lambdas.
        binding.btnAddNewZone.setOnClickListener(this)
        binding.btnPairBle.setOnClickListener {
            onManageZonesClick(it)
        }
        binding.backActionIcon.setOnClickListener {
            onBackIconClick(it)
        }
        binding.backActionTitle.setOnClickListener {
            onBackTitleClick(it)
        }
    }

    private fun onBackIconClick(view: View) {
        // Requires the host to be a MainActivity; this cast throws otherwise, unlike
        // getMainActivity, which returns null.
        val mainActivity = activity as MainActivity

        mainActivity.onBackPressed()
    }

    private fun onBackTitleClick(view: View) {
        // Same back action as the icon, under the same host requirement.
        val mainActivity = activity as MainActivity

        mainActivity.onBackPressed()
    }

    /**
     * Handles the click event for the BLE pairing button.
     *
     * Performs the following actions:
     * 1. Plays the click feedback on the pressed view
     * 2. Opens BLE pairing and logs the event
     *
     * @param view The view that was clicked
     */
    private fun onManageZonesClick(view: View) {
        view.animateClick()
        openManageZones()
    }

    /**
     * Updates back navigation element visibility based on connection and BLE status.
     *
     * Ensures both back action elements (icon and title) maintain consistent visibility
     * states according to the current device connection conditions.
     *
     * @param isConnectedToRobot True if connected to a robot
     * @param isBle True if using BLE connection
     */
    private fun updateBackActionVisibility(
        isConnectedToRobot: Boolean,
        isBle: Boolean,
    ) {
        val viewsToUpdate =
            setOf(
                binding.backActionIcon,
                binding.backActionTitle,
            )

        viewsToUpdate.forEach { view ->
            updateViewVisibility(view, isConnectedToRobot, isBle)
        }
    }

    /**
     * Controls visibility of the BLE pairing button based on connection states.
     *
     * @param isConnectedToRobot True if connected to a robot
     * @param isBle True if treating connected robot as BLE connection
     */
    private fun updatePairBleVisibility(
        isConnectedToRobot: Boolean,
        isBle: Boolean,
    ) {
        val viewOnUpdate = binding.btnPairBle

        updateViewVisibility(viewOnUpdate, isConnectedToRobot, isBle)
    }

    /**
     * Controls view visibility based on connection status.
     *
     * When BLE is true, hides the view regardless of connection status.
     * When BLE is false, shows the view and animates its alpha based on connection status.
     *
     * @param view The view to update
     * @param isConnectedToRobot True if connected to a robot
     * @param isBle True if treating connected robot as BLE connection
     */
    private fun updateViewVisibility(
        view: View,
        isConnectedToRobot: Boolean,
        isBle: Boolean,
    ) {
        // Example: connected over BLE, the pair button, back icon and title are all gone. Without
        // BLE they are all visible, and setConnectionState receives the connection flag with 0.5f.
        if (isBle) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE

            view.setConnectionState(isConnectedToRobot, 0.5f)
        }
    }

    override fun refreshZones() {
        // Delegates the reload to the host activity. Nothing happens when the host is not a
        // MainActivity or the fragment is detached.
        getMainActivity()?.refreshZoneList()
    }

    override fun showZoneLoading() {
        // When a row was being edited, only that row is redrawn and the selection is cleared.
        // Otherwise the whole list is redrawn. Example: after a toggle on row 2, only row 2
        // refreshes and selectedPosition returns to -1.
        if (selectedPosition != -1) {
            adapter?.notifyItemChanged(selectedPosition)
            selectedPosition = -1
        } else adapter?.notifyDataSetChanged()
    }

    override fun hideZoneDetails() {
        // Dims the add button to half alpha; hideZoneFooter enables it again.
        binding.btnAddNewZone.disableWithAlpha(0.5f)
    }

    override fun showZoneHeader(zone: Zone) {
        // Inserts before the last two rows so those stay at the end. With five rows, the new zone
        // goes to index 3. Needs at least two rows. sortZones then reorders the adapter.
        zones.add(zones.size - 2, zone)
        adapter?.sortZones()
        val textTitle = getString(R.string.send_data_add_sub_zone)
        firebaseAnalytics.logEvent(
            "manageZones_AddSubZoneClicked",
            TAG,
            textTitle,
        )
    }

    override fun showZoneFooter(zone: Zone?) {
        // Zone id 0 is logged when the zone or its operating zone is null.
        analyticsEventLogger.log(
            ManageZonesEvent.ZoneDeleteOpened(zone?.operatingZone?.id ?: 0)
        )
        // Only one alert dialog is tracked, so any open one is closed first.
        alertDialog?.dismiss()

        activity?.let { activity ->
            val stringResource = StringResolver
            val message = stringResource.resolve(activity, R.string.rk_dl_zone_picker_message)
            val confirmButtonText = stringResource.resolve(activity, R.string.rk_dl_confirm)
            val cancelButtonText = stringResource.resolve(activity, R.string.rk_str_cancel)

            dialogBindingPair =
                (
                    activity.showPickerDialog(
                        zone,
                        DialogConfig("", message, confirmButtonText, cancelButtonText),
                        { minValue, maxValue, isChecked ->
                            analyticsEventLogger.log(
                                ManageZonesEvent.ZoneOptionChanged(
                                    if (isChecked) "On" else "Off",
                                    zone?.operatingZone?.id ?: 0,
                                )
                            )
                            // Confirm passes the chosen range and switch state to the presenter,
                            // then closes the dialog.
                            presenter.setZoneNearWireValue(
                                minValue,
                                maxValue,
                                isChecked,
                                zone,
                            )

                            clearDialogState()
                        },
                        {
                            // Cancel drops the row selection so the next showZoneLoading redraws
                            // the whole list.
                            selectedPosition = -1

                            clearDialogState()
                        },
                        rangeStepCount,
                    )
                )
            alertDialog = dialogBindingPair?.first
            // Runs only after the pair is stored, because attachRangeBarListeners reads the
            // binding from dialogBindingPair. The dialog half has already become the tracked
            // alertDialog.
            attachRangeBarListeners()
        }
    }

    override fun hideZoneFooter() {
        binding.btnAddNewZone.enableView()
    }

    override fun showZoneDetails(
        zone: Zone?,
        isInEditMode: Boolean,
        product: Product,
        systemMode: Int,
        measurementUnitSetting: Int,
    ) {
        showZoneDialog(zone, product, systemMode, measurementUnitSetting)
    }

    override fun saveZone() {
        // Full redraw after a save. selectedPosition is left as it was.
        adapter?.notifyDataSetChanged()
    }

    override fun resetZone() {
        activity?.let { activity ->
            val stringResource = StringResolver
            // Informational dialog built from a message and a single action label; its callback
            // only closes it.
            alertDialog =
                activity.showDefaultDialog(
                    DialogConfig(
                        null,
                        stringResource.resolve(activity, R.string.rk_dl_reset_action_message),
                        stringResource.resolve(activity, R.string.rk_dl_reset_action),
                    ),
                    {
                        clearDialogState()
                    },
                )
        }
    }

    override fun updateZone(
        product: Product,
        zone: Zone?,
        zoneMaximalAreaIndex: Int,
        measurementUnitSetting: Int,
        counter: Boolean,
    ) {
        // Any open alert dialog is closed before the area dialog replaces it.
        alertDialog?.dismiss()

        activity?.let { activity ->
            val stringResource = StringResolver
            val message = stringResource.resolve(activity, R.string.rk_dl_zone_custom_info)
            val confirmButtonText = stringResource.resolve(activity, R.string.rk_dl_confirm)
            val cancelButtonText = stringResource.resolve(activity, R.string.rk_str_cancel)

            alertDialog =
                activity.showProductDialog(
                    product,
                    zone,
                    zoneMaximalAreaIndex,
                    measurementUnitSetting,
                    DialogConfig("", message, confirmButtonText, cancelButtonText),
                    {
                        analyticsEventLogger.log(
                            ManageZonesEvent.ZoneAreaChanged(
                                zone?.operatingZone?.id ?: 0
                            )
                        )
                        // With counter true, the chosen area goes to the given zone and the dialog
                        // closes; this needs a non-null zone, since the !! throws otherwise. With
                        // counter false, the value starts a setup in the presenter and the dialog
                        // stays open.
                        if (counter) {
                            presenter.setZoneId(it, zone!!)
                            clearDialogState()
                        } else {
                            presenter.startValueSetup(it)
                        }
                    },
                    {
                        // Cancel clears the row selection before closing.
                        selectedPosition = -1

                        clearDialogState()
                    },
                )
        }
    }

    override fun deleteZone() {
        // Only a short snackbar with an error message is shown; no zone is removed here.
        activity?.let { activity ->
            activity.showShortSnackbar(
                R.string.cant_delete_barrirers_or_paths_error_msg,
                true,
            )
        }
    }

    override fun clearZoneSelection() {
        clearDialogState()
    }

    /**
     * A starting-point picker is open: the presenter then refreshes the robot's state every second.
     */
    override fun isZoneSelected(): Boolean = zoneDialog?.isDialogShowing() == true

    override fun setZoneOptions(
        systemMode: Int,
        automaticOperation: Int,
        inReturnToBase: Boolean,
        inLearnEntryPoint: Boolean,
        inEdge: Boolean,
        inScan: Boolean,
    ) {
        // All checks run only while the picker is showing. Otherwise both pieces of state are
        // reset in the final branch.
        if (zoneDialog?.isDialogShowing() == true) {
            // Idle (1) / charging (2) debounce check
            if (systemMode == 1 || systemMode == 2) {
                // Example with idleThreshold 3: modes 1, 2, 1 in a row dismiss the picker on the
                // third report and restart the count. Modes 1, 3, 1 never reach 3, because mode 3
                // resets the count.
                idleCounter++

                println(
                    "LepDeb: idleCounter = $idleCounter, systemMode = ${systemModeName(systemMode)}, " +
                        "automaticOperation = ${automaticOperationName(automaticOperation)}",
                )

                if (idleCounter >= idleThreshold) {
                    idleCounter = 0
                    zoneDialog?.dismissDialog()
                }
            } else {
                idleCounter = 0
            }

            // Automatic operation (3) in learn entry point (4) → show measuring animation
            if ((systemMode == 3) && (automaticOperation == 4)) {
                // The animation is set once per stay in mode 3 with operation 4, and only after
                // edge or scan is reported. Leaving that state clears the flag, so it can be shown
                // again later.
                if (!measuringAnimationShown && (inEdge || inScan)) {
                    measuringAnimationShown = true

                    // The name is looked up as a raw resource in createStatusAnimation; an
                    // unresolved name still yields a view, just without an animation.
                    val lottie = createStatusAnimation("rk_ic_measuring_action")

                    zoneDialog?.let { dialog ->
                        dialog.setAnimationView(lottie)
                        // The animation view is set on the picker before it is asked to set up the
                        // starting point.
                        dialog.setupStartingPoint()
                    }
                }
            } else {
                measuringAnimationShown = false
            }
        } else {
            idleCounter = 0
            measuringAnimationShown = false
        }
    }

    fun onQuasaTecChanged(quasaTec: QuasaTec) {
    }

    // endregion

    // region Event Handlers

    override fun onZoneSelected(zone: Zone) {
        activity?.let { activity ->
            val stringResource = StringResolver
            // Subzones get their own confirmation message; every other type gets the custom-zone
            // message.
            val message =
                if (zone.type === Zone.ZoneType.SUBZONE) {
                    R.string.rk_dl_confirm_delete_subzone_message
                } else {
                    R.string.rk_dl_confirm_delete_custom_zone_message
                }
            val zoneTitle = stringResource.resolve(activity, message)
            val confirmButtonText = stringResource.resolve(activity, R.string.rk_dl_confirm)
            val cancelButtonText = stringResource.resolve(activity, R.string.rk_str_cancel)
            alertDialog =
                activity.showConfirmDialog(
                    DialogConfig("", zoneTitle, confirmButtonText, cancelButtonText),
                    {
                        // The dialog is closed before acting, so the steps below run with no alert
                        // dialog open.
                        clearDialogState()

                        analyticsEventLogger.log(
                            ManageZonesEvent.ZoneDeleteConfirmed(
                                zone.operatingZone?.id ?: 0
                            )
                        )
                        // A separated zone is not removed from the list here. Instead, the footer
                        // is hidden and the presenter starts a separate learn.
                        if (zone.type === Zone.ZoneType.SEPERATEDZONE) {
                            binding.zoneFooter.visibility = View.GONE
                            presenter.startSeparateLearn()

                            val textTitle = getString(R.string.send_data_delete_separated_zone)
                            firebaseAnalytics.logEvent(
                                "manageZones_DeleteSeparateZoneClicked",
                                TAG,
                                textTitle,
                            )
                        } else {
                            // Other zones are removed locally and re-sorted, and only then deleted
                            // through the presenter.
                            zones.remove(zone)
                            adapter?.sortZones()
                            presenter.deleteZone(zone)

                            // In this branch, only subzones produce a Firebase event; other types
                            // log nothing.
                            when (zone.type) {
                                Zone.ZoneType.SUBZONE -> {
                                    val textTitle =
                                        getString(R.string.send_data_delete_sub_zone)
                                    firebaseAnalytics.logEvent(
                                        "manageZones_DeleteSubZoneClicked",
                                        TAG,
                                        textTitle,
                                    )
                                }

                                Zone.ZoneType.SEPERATEDZONE -> {
                                    val textTitle =
                                        getString(R.string.send_data_delete_separated_zone)
                                    firebaseAnalytics.logEvent(
                                        "manageZones_DeleteSeparateZoneClicked",
                                        TAG,
                                        textTitle,
                                    )
                                }

                                else -> {
                                }
                            }
                        }
                    },
                    {
                        clearDialogState()
                    },
                )
        }
    }

    override fun onZoneToggled(
        adapterPosition: Int,
        zone: Zone,
    ) {
        // The row is remembered so that showZoneLoading redraws just this row after the change.
        selectedPosition = adapterPosition
        analyticsEventLogger.log(
            ManageZonesEvent.ZoneToggleTapped(zone.operatingZone?.id ?: 0)
        )
        alertDialog?.dismiss()

        activity?.let { activity ->
            val stringResource = StringResolver
            val message = stringResource.resolve(activity, R.string.rk_dl_confirm_skip_zones)
            val confirmButtonText = stringResource.resolve(activity, R.string.rk_dl_confirm)
            val cancelButtonText = stringResource.resolve(activity, R.string.rk_str_cancel)

            // The dialog starts checked only when enabled is exactly true; null counts as off.
            alertDialog =
                activity.showSelectionDialog(
                    zone.enabled == true,
                    DialogConfig("", message, confirmButtonText, cancelButtonText),
                    {
                        analyticsEventLogger.log(
                            ManageZonesEvent.ZoneEnabledChanged(
                                if (it) "On" else "Off",
                                zone.operatingZone?.id ?: 0,
                            )
                        )
                        // The dialog's boolean is passed to setZoneDisabled unchanged.
                        presenter.setZoneDisabled(it, zone)
                        clearDialogState()
                    },
                    {
                        selectedPosition = -1

                        clearDialogState()
                    },
                )
        }
    }

    override fun onZoneEdited(
        adapterPosition: Int,
        zone: Zone,
    ) {
        selectedPosition = adapterPosition
        // The row is remembered first; what to show next is left to the presenter.
        presenter.editZone(zone)
    }

    override fun onZoneMoved(
        adapterPosition: Int,
        zone: Zone,
    ) {
        selectedPosition = adapterPosition
        presenter.showFooter(zone)

        analyticsEventLogger.log(
            ManageZonesEvent.ZoneMoved(zone.operatingZone?.id ?: 0)
        )
    }

    override fun onZoneEnabledChanged(
        isChecked: Boolean,
        zone: Zone,
    ) {
        // The state goes to the presenter first, and the branches below only log. Main zones and
        // subzones produce Firebase events, separated zones go to the analytics logger, and other
        // types log nothing.
        presenter.setZoneActive(isChecked, zone)
        when (zone.type) {
            Zone.ZoneType.SUBZONE -> {
                if (isChecked) {
                    val textTitle = getString(R.string.send_data_turn_on_schedule_sub_zone)
                    firebaseAnalytics.logEvent(
                        "manageZones_TurnOnSubZoneClicked",
                        TAG,
                        textTitle,
                    )
                } else {
                    val textTitle = getString(R.string.send_data_turn_off_schedule_sub_zone)
                    firebaseAnalytics.logEvent(
                        "manageZones_TurnOffSubZoneClicked",
                        TAG,
                        textTitle,
                    )
                }
            }

            Zone.ZoneType.MAIN -> {
                if (isChecked) {
                    val textTitle = getString(R.string.send_data_turn_on_schedule_main_zone)
                    firebaseAnalytics.logEvent(
                        "manageZones_TurnOnMainZoneClicked",
                        TAG,
                        textTitle,
                    )
                } else {
                    val textTitle = getString(R.string.send_data_turn_off_schedule_main_zone)
                    firebaseAnalytics.logEvent(
                        "manageZones_TurnOffMainZoneClicked",
                        TAG,
                        textTitle,
                    )
                }
            }

            Zone.ZoneType.SEPERATEDZONE -> {
                analyticsEventLogger.log(
                    ManageZonesEvent.ZoneMainToggled(
                        if (isChecked) "On" else "Off"
                    )
                )
            }

            else -> {
            }
        }
    }

    override fun onZoneRemoved(
        adapterPosition: Int,
        zone: Zone,
        measurementUnitSetting: Int,
    ) {
        selectedPosition = adapterPosition
        // Opens the picker with the robot configuration and, in the system-mode slot, the first
        // telemetry value from the presenter.
        showZoneDialog(
            zone,
            presenter.getRobotConfig(),
            presenter.getTelemetryFirst(),
            measurementUnitSetting,
        )
        analyticsEventLogger.log(
            ManageZonesEvent.ZoneEditOpened(zone.operatingZone?.id ?: 0)
        )
    }

    override fun onZoneDuplicated(
        adapterPosition: Int,
        zone: Zone,
    ) {
        selectedPosition = adapterPosition
        showZoneOptionsDialog(zone)
    }

    override fun onPickerConfirmed(
        newStartingPoint: Int,
        position: Int?,
        zone: Zone?,
    ) {
        // Global Apply: If no zone is selected (indicated by -1 position),
        // apply starting point changes to all zones at once
        if (selectedPosition != -1) {
            // With a row selected, that zone's distance is updated, but only when the picker
            // passed a zone. With no selection (-1), the value creates a zone through the
            // presenter instead.
            analyticsEventLogger.log(
                ManageZonesEvent.ZoneStartingPointChanged(zone?.operatingZone?.id ?: 0)
            )
            zone?.let {
                presenter.setZoneDistance(it, newStartingPoint)
            }
        } else {
            presenter.createZone(newStartingPoint)
        }
    }

    override fun onPickerAlternate(
        toInt: Int,
        position: Int?,
        point: Zone?,
    ) {
        // The alternate action only clears the row selection.
        selectedPosition = -1
    }

    override fun onPickerDismissed(
        zone: Zone?,
        position: Int?,
        isCanceled: Boolean,
    ) {
        presenter.onPickerDismissed(zone, position, isCanceled)
    }

    override fun onToggleChanged(
        view: View,
        isChecked: Boolean,
    ) {
        // Nothing happens unless a near-wire dialog has been opened through showZoneFooter.
        dialogBindingPair?.let { dialogBindingPair ->
            val binding = dialogBindingPair.second
            // On: both range bars are fully enabled. Off: the outer range bar is dimmed to 0.5,
            // and the inner one is enabled and then dimmed to 0.9.
            if (isChecked) {
                binding.nearWireClRangeBar.enableView()
                binding.nearWireRangeBar.enableView()
            } else {
                binding.nearWireClRangeBar.disableWithAlpha(0.5f)
                binding.nearWireRangeBar.enableView()
                binding.nearWireRangeBar.disableWithAlpha(0.9f)
            }
        }
    }

    override fun onRangeChanged(
        binding: NearWireBinding,
        minPointPercent: Int,
        maxPointPercent: Int,
    ) {
        Logger.debug("")
        // Maps a percent to a level from 1 to rangeStepCount. Each level covers 100/12 percent,
        // rounded up. Examples: 10% gives 1.2 and so level 2, 30% gives 3.6 and so 4, and 0% gives
        // 0, clamped to 1. Any result above 12 is shown as 12.
        val percentToLevel = { percent: Int ->
            (ceil(percent.toDouble() / (100.0 / rangeStepCount))).toInt().let { level ->
                when {
                    level > rangeStepCount -> "$rangeStepCount"
                    level < 1 -> "1"
                    else -> level.toString()
                }
            }
        }
        // Both labels are rewritten on every move, minimum first.
        listOf(
            binding.minValueText to minPointPercent,
            binding.maxValueText to maxPointPercent,
        ).forEach { (textView, percent) ->
            textView.text = percentToLevel(percent)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The picker is dismissed before sub-zone setup starts, so no starting-point picker
            // stays open over the new flow.
            R.id.btn_add_new_zone -> {
                zoneDialog?.dismiss()
                analyticsEventLogger.log(ManageZonesEvent.AddNewZone)
                presenter.startSubZoneSetup()
            }
        }
    }

    // endregion

    // region Dialog Management

    /**
     * Displays a dialog for adding or editing a zone
     */
    private fun showZoneDialog(
        zone: Zone?,
        robotType: Product,
        systemMode: Int,
        measurementUnitSetting: Int,
    ) {
        // A zone with a null index throws here. Zero or negative indexes are set to 0 before the
        // picker sees them.
        if (zone != null && zone.index!! <= 0) {
            zone.index = 0
        }
        // Any earlier picker is closed before a new one is created, keeping zoneDialog to a single
        // instance.
        zoneDialog?.dismiss()
        activity?.let { activity ->
            parentFragmentManager.let { manager ->
                zoneDialog =
                    PickerDialogFragment.create(
                        this,
                        zone,
                        manager,
                        robotType,
                        null,
                        systemMode,
                        StringResolver.resolve(activity, measurementUnitSetting),
                        this,
                        com.selrotro.selrotro.features.App.appComponent().dataManager().batteryLevel(),
                    )
            }
        }
    }

    private fun clearDialogState() {
        // Only the tracked alert dialog is closed. selectedPosition, dialogBindingPair and the
        // picker are left untouched, so callers that need the selection cleared set it themselves.
        alertDialog?.dismiss()
    }

    // endregion

    // region Utility Methods

    private fun getMainActivity(): MainActivity? = activity as? MainActivity

    private fun openManageZones() {
        // The pairing view is shown only when the host is a MainActivity, but the event is logged
        // either way.
        getMainActivity()?.let { mainActivity ->
            RobotPairingView.show(mainActivity)
        }
        analyticsEventLogger.log(ManageZonesEvent.OpenManageZones("Manage_Zones"))
    }

    /**
     * Attaches the listeners for range bar changes to the current dialog instance.
     * This is used to handle user interaction with the range bar components.
     */
    private fun attachRangeBarListeners() {
        // The fragment receives both the switch toggles, in onToggleChanged, and the range moves,
        // in onRangeChanged. This must run after dialogBindingPair is set.
        dialogBindingPair?.let { (_, binding) ->
            binding.nearWireSwitch.setOnCheckedListener(this)
            binding.nearWireRangeBar.setOnMoveListener(this)
        }
    }

    /**
     * Shows the zone options dialog for the given zone.
     */
    private fun showZoneOptionsDialog(zoneToDuplicate: Zone) {
        // Any open alert dialog is closed before the options dialog replaces it.
        alertDialog?.dismiss()
        activity?.let { activity ->
            val stringResource = StringResolver
            val message = stringResource.resolve(activity, R.string.rk_dl_add_message)
            val confirmButtonText = stringResource.resolve(activity, R.string.rk_dl_confirm)
            val cancelButtonText = stringResource.resolve(activity, R.string.rk_str_cancel)

            alertDialog =
                activity.showSmartMowDialog(
                    zoneToDuplicate,
                    DialogConfig(
                        "",
                        message,
                        confirmButtonText,
                        cancelButtonText,
                    ),
                    { duplicateStartingPoint, duplicateAreaIndex ->
                        presenter.setZoneTurnValue(
                            duplicateStartingPoint,
                            duplicateAreaIndex,
                            zoneToDuplicate,
                        )
                        // Confirm closes the dialog directly, so the row selection set in
                        // onZoneDuplicated is kept.
                        alertDialog?.dismiss()
                    },
                    {
                        selectedPosition = -1

                        clearDialogState()
                    },
                )
        }
    }

    /**
     * Labels used only by the debug print in setZoneOptions; unknown codes print as Unspecified.
     */
    private fun systemModeName(mode: Int) =
        when (mode) {
            1 -> "IDLE"
            2 -> "CHARGING"
            3 -> "AUTOMATIC_OPERATION"
            4 -> "REMOTE_CONTROL"
            5 -> "BIT"
            else -> "Unspecified"
        }

    /**
     * Same for the automatic-operation code, with 0 meaning not in automatic operation.
     */
    private fun automaticOperationName(operation: Int) =
        when (operation) {
            0 -> "NotInAutomaticOperation"
            1 -> "InScan"
            2 -> "InEdge"
            3 -> "InReturnToBase"
            4 -> "InLearnEntryPoint"
            else -> "Unspecified"
        }

    private fun createStatusAnimation(statusStringDrawable: String): LottieAnimationView {
        // Fallback view with no animation. It is returned when the name resolves to resource id 0
        // or no activity is attached.
        var instance = LottieAnimationView(activity)

        activity?.let { activity ->
            val resourceId: Int = statusStringDrawable.toRawResId(activity)

            if (resourceId != 0) {
                instance =
                    LottieAnimationView(activity).apply {
                        setAnimation(resourceId)
                        // Loops until the view is discarded, and starts playing before it is
                        // attached anywhere.
                        setRepeatCount(ValueAnimator.INFINITE)
                        playAnimation()
                        layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            )
                    }
            }
        }

        return instance
    }

    fun releaseResources() {}

    // endregion
}
