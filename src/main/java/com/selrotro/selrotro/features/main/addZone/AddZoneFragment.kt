/*
 * Screen for setting up to two starting points, zones SUB_1 and SUB_2, each with a distance field,
 * an enable checkbox, a delete icon and a button that opens a measuring dialog. The presenter
 * drives it: onViewCreated attaches the view and asks for a refresh and a zone load, and the
 * presenter renders each zone back through setActive, setEnabled, setMargins, setBounds and
 * setSize. Every clickable child reports to one onClick, which maps view ids to zones through
 * zoneFromView. The measuring dialog keeps shared state in startingPointDialog, a 20-second timer
 * subscription and the isSelectingZone flag. setSize switches that dialog into zone selection, and
 * the flag then keeps the timer from closing it.
 */
package com.selrotro.selrotro.features.main.addZone

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.data.constant.AppConstants.RangeTables
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.clearView
import com.selrotro.selrotro.extensions.dpToPx
import com.selrotro.selrotro.extensions.fadeView
import com.selrotro.selrotro.extensions.formatResourceName
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.hideView
import com.selrotro.selrotro.extensions.metersToFeet
import com.selrotro.selrotro.extensions.resolveResourceId
import com.selrotro.selrotro.extensions.showAreaPickerDialog
import com.selrotro.selrotro.extensions.showNumberPickerDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.showView
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomNumberPicker
import com.selrotro.selrotro.widgets.StartingPointView
import app.ui.display.AddZoneContract
import app.databinding.FragmentAddZoneBinding
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.StartingPointData
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import reactive.TimerObservable
import app.ui.theme.ProductThemeResolver

/**
 * Implements the display interface so the presenter can push state into it, and
 * View.OnClickListener so a single onClick serves every clickable child.
 */
class AddZoneFragment : BaseFragment(), AddZoneContract.DisplayView, View.OnClickListener {
    /**
     * Must be injected before onViewCreated, because attachView and the refresh and load calls run
     * there.
     */
    @Inject lateinit var presenter: AddZoneContract
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAddZoneBinding

    /**
     * Holds the measuring dialog built in showAnimationDialog. It is separate from alertDialog,
     * which holds the area, distance and delete dialogs, so the two are dismissed independently.
     */
    private var startingPointDialog: AlertDialog? = null
    /**
     * Subscription to the 20-second auto-close timer. It is disposed whenever the measuring dialog
     * closes through selection, cancel or dismissStartingPointDialog.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Stays true until setSize swaps the measuring animation into the dialog. It is set back to
     * true whenever setSize reports any other state, so the next measuring phase swaps the
     * animation again.
     */
    private var measuringAnimationPending = true
    /**
     * True while the measuring dialog is in its zone-selection stage; the timer callback reads it
     * and leaves the dialog open while it is set.
     */
    private var isSelectingZone = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without a parent container, and its root becomes the fragment's
        // view.
        binding = FragmentAddZoneBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached first because the refresh and load calls report their results back
        // through the view interface.
        presenter.attachView(this)
        setupToolbar(true)
        presenter.refreshTelemetryView()
        presenter.loadZonesAndNavigate()
        setupViews()
        binding.etAddPoint.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each cleanup step is wrapped on its own, so an exception while dismissing the dialog
        // cannot stop presenter.onDestroyView from running; both exceptions are swallowed.
        runCatching { dismissStartingPointDialog() }
        runCatching { presenter.onDestroyView() }
    }

    override fun setupViews() {
        // Backgrounds and texts are applied only while an activity is attached. The listeners
        // below are wired either way.
        activity?.let { act ->
            binding.vwContainerArea.background = act.getDrawableCompat(R.drawable.border_button_field)
            binding.fragmentZonePoint1Container.background = act.getDrawableCompat(R.drawable.border_button_field)
            binding.fragmentZonePoint2Container.background = act.getDrawableCompat(R.drawable.border_button_field)
            binding.imgStartingPoint.background = act.getDrawableCompat(R.drawable.rt_starting_point_circle)
            binding.imgStartingPoint2.background = act.getDrawableCompat(R.drawable.rt_starting_point_circle)
            binding.quasaTecPoint1.text = StringResolver.resourceLookup.resolve(act, R.string.rt_set_starting_point)
            binding.quasaTecPoint2.text = StringResolver.resourceLookup.resolve(act, R.string.rt_set_starting_point)
            binding.etAddPoint.text = StringResolver.resourceLookup.resolve(act, R.string.rt_add_starting_point)
            if (presenter.isLawnTractor()) {
                binding.etLearnMore.visibility = View.VISIBLE
                // Constraints are changed at runtime by cloning the current set, editing it and
                // applying it back. Here tvAddTheme is anchored 10dp below the learn-more link
                // that was just made visible.
                val cloned = ConstraintSet()
                cloned.clone(binding.container)
                cloned.connect(R.id.tvAddTheme, ConstraintSet.TOP, R.id.etLearnMore, ConstraintSet.BOTTOM, 10.dpToPx)
                cloned.applyTo(binding.container)
            }
        }

        // Each of these listeners routes to onClick, which tells the controls apart by view id.
        binding.etLearnMore.setOnClickListener(this)
        binding.quasaTecPoint1.setOnClickListener(this)
        binding.quasaTecPoint2.setOnClickListener(this)
        binding.checkbox1.setOnClickListener(this)
        binding.checkbox2.setOnClickListener(this)
        binding.imgIcon1.setOnClickListener(this)
        binding.imgIcon1.contentDescription =
            activity?.let { StringResolver.resourceLookup.resolve(it, R.string.rt_delete_point_1) }
        binding.imgIcon2.setOnClickListener(this)
        binding.imgIcon2.contentDescription =
            activity?.let { StringResolver.resourceLookup.resolve(it, R.string.rt_delete_point_2) }
        binding.imgStartingPoint.setOnClickListener(this)
        binding.imgStartingPoint2.setOnClickListener(this)

        presenter.getLengthUnit()

        // Starts with no zone selection in progress.
        isSelectingZone = false
    }

    /**
     * Maps each per-zone control to its zone; for example, checkbox2 gives SUB_2. Any other id,
     * such as etAddPoint, gives UNDEFINED.
     */
    private fun zoneFromView(v: View): OperatingZone = when (v.id) {
        R.id.imgStartingPoint, R.id.imgIcon1, R.id.checkbox1, R.id.quasaTecPoint1 -> OperatingZone.SUB_1
        R.id.imgStartingPoint2, R.id.imgIcon2, R.id.checkbox2, R.id.quasaTecPoint2 -> OperatingZone.SUB_2
        else -> OperatingZone.UNDEFINED
    }

    private fun showRobotModelDialog(robotModelId: Int, currentAreaId: Int?, measurementUnitSetting: Int) {
        // Any area dialog already open is closed first, so at most one is held in alertDialog.
        alertDialog?.dismiss()
        activity?.let { activity ->
            val r = StringResolver.resourceLookup
            alertDialog = activity.showAreaPickerDialog(
                robotModelId = robotModelId,
                currentAreaId = currentAreaId,
                unit = measurementUnitSetting,
                config = DialogConfig(
                    title = r.resolve(activity, R.string.rt_select_lawn_size),
                    message = r.resolve(activity, R.string.rt_lawn_info),
                    positiveButton = r.resolve(activity, R.string.rt_dialog_save),
                    negativeButton = r.resolve(activity, R.string.rt_dialog_cancel)
                ),
                onSelected = { newAreaId ->
                    presenter.setLawnAreaId(newAreaId)
                    presenter.saveZones()
                    alertDialog?.dismiss()
                },
                onCancel = { alertDialog?.dismiss() }
            )
        }
    }

    /**
     * Puts the same length-unit label on both distance fields. The unit arrives as a string
     * resource id and is compared against R.string.rt_lbl_imperial_unit, so feet are shown only
     * for that id and meters for any other value.
     */
    override fun showBrightness(measurementUnitSetting: Int) {
        activity?.let { act ->
            val label = if (measurementUnitSetting == R.string.rt_lbl_imperial_unit) {
                StringResolver.resourceLookup.resolve(act, R.string.rt_lbl_feet)
            } else {
                StringResolver.resourceLookup.resolve(act, R.string.rt_lbl_meters)
            }
            binding.tvLenghtMetric1.text = label
            binding.tvLenghtMetric2.text = label
        }
    }

    override fun dismissStartingPointDialog() {
        // The flag is always cleared, but the dismiss and the timer disposal happen only while the
        // dialog is showing.
        isSelectingZone = false
        if (startingPointDialog != null) {
            if (startingPointDialog!!.isShowing) {
                startingPointDialog!!.dismiss()
                timeoutDisposable?.dispose()
            }
        }
    }

    override fun displaySettingResultSnackbar(result: Boolean) {
        // Success shows a snackbar; failure shows a short toast instead.
        if (result) {
            activity?.showShortSnackbarDefault(R.string.rt_starting_points_saved, true)
        } else {
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun setSize(systemMode: Int, automaticOperation: Int) {
        // A set-starting-point button is fully shown only when systemMode is 2 and its zone
        // container is enabled; otherwise it is faded to half alpha. For example, systemMode 3
        // fades both buttons.
        if (systemMode == 2 && binding.fragmentZonePoint1Container.isEnabled) {
            binding.quasaTecPoint1.showView()
        } else {
            binding.quasaTecPoint1.fadeView(0.5f)
        }
        if (systemMode == 2 && binding.fragmentZonePoint2Container.isEnabled) {
            binding.quasaTecPoint2.showView()
        } else {
            binding.quasaTecPoint2.fadeView(0.5f)
        }
        if (systemMode == 3 && automaticOperation == 2) {
            // Measuring has started: keep the open dialog and let the user pick the zone in it.
            if (startingPointDialog != null) {
                if (startingPointDialog!!.isShowing) {
                    if (startingPointDialog!!.isShowing) {
                        isSelectingZone = true
                        val view = startingPointDialog?.findViewById<StartingPointView>(R.id.startingPointView)
                        // The animation is swapped in only once per measuring phase. Later updates
                        // in the same state only register the save action again, so the animation
                        // does not restart on every status update.
                        if (measuringAnimationPending) {
                            measuringAnimationPending = false
                            val animationView = createAnimationView("rt_ic_measuring_animation")
                            view?.setCustomView(animationView)
                        }
                        // A null zone is ignored and the dialog stays open. Otherwise selection
                        // ends, the presenter records the zone, and the timer is cancelled before
                        // the dialog closes.
                        view?.setupSaveAction { zone ->
                            if (zone != null) {
                                isSelectingZone = false
                                presenter.selectZone(zone)
                                timeoutDisposable?.dispose()
                                startingPointDialog?.dismiss()
                            }
                        }
                    }
                }
            }
        } else {
            measuringAnimationPending = true
        }
    }

    /**
     * Controls zone 2 only. The add button is hidden only once both containers are visible, and
     * hiding zone 2 always brings the add button back.
     */
    override fun setEnabled(visibility: Boolean) {
        if (visibility) {
            binding.fragmentZonePoint2Container.visibility = View.VISIBLE
            if (binding.fragmentZonePoint1Container.visibility == View.VISIBLE) {
                binding.etAddPoint.visibility = View.GONE
            }
        } else {
            binding.fragmentZonePoint2Container.visibility = View.GONE
            binding.etAddPoint.visibility = View.VISIBLE
        }
    }

    /**
     * Toggles zone 1 only and leaves the add button untouched.
     */
    override fun setActive(visibility: Boolean) {
        if (visibility) {
            binding.fragmentZonePoint1Container.visibility = View.VISIBLE
        } else {
            binding.fragmentZonePoint1Container.visibility = View.GONE
        }
    }

    /**
     * Renders zone 1. A robotDistance of -1 means the point is unset: the checkbox is unchecked
     * but enabled, the container is faded to 0.6 and the starting-point circle is removed. The
     * distance text always comes from sharedDistance divided by 100, so 250 becomes 2.5 and shows
     * as "3" in metric, while 149 shows as "1".
     */
    override fun setMargins(systemMode: Int, robotDistance: Int, sharedDistance: Int, unit: Int) {
        binding.checkbox1.isChecked = robotDistance != -1
        val value = sharedDistance / 100.0
        // In imperial the value passes through metersToFeet before rounding; otherwise it is
        // rounded as it is.
        val text = if (unit == R.string.rt_lbl_imperial_unit)
            value.metersToFeet().roundToInt().toString()
        else
            value.roundToInt().toString()
        binding.tvDistance1.text = text

        if (robotDistance == -1) {
            binding.imgStartingPoint.setBackgroundResource(0)
            binding.fragmentZonePoint1Container.fadeView(0.6f)
            binding.checkbox1.isEnabled = true
        } else {
            binding.checkbox1.isEnabled = false
            binding.fragmentZonePoint1Container.showView()
            // For a set point, the measuring button stays faded unless systemMode is 2, which
            // matches the rule in setSize.
            if (systemMode != 2) binding.quasaTecPoint1.fadeView(0.5f)
            binding.imgStartingPoint.background = activity?.getDrawableCompat(R.drawable.rt_starting_point_circle)
        }
    }

    /**
     * Same rules as setMargins, applied to zone 2's checkbox, distance field, container and
     * starting-point circle.
     */
    override fun setBounds(systemMode: Int, robotDistance: Int, sharedDistance: Int, unit: Int) {
        binding.checkbox2.isChecked = robotDistance != -1
        val value = sharedDistance / 100.0
        val text = if (unit == R.string.rt_lbl_imperial_unit)
            value.metersToFeet().roundToInt().toString()
        else
            value.roundToInt().toString()
        binding.tvDistance2.text = text

        if (robotDistance == -1) {
            binding.imgStartingPoint2.setBackgroundResource(0)
            binding.fragmentZonePoint2Container.fadeView(0.6f)
            binding.checkbox2.isEnabled = true
        } else {
            binding.checkbox2.isEnabled = false
            binding.fragmentZonePoint2Container.showView()
            if (systemMode != 2) binding.quasaTecPoint2.fadeView(0.5f)
            binding.imgStartingPoint2.background = activity?.getDrawableCompat(R.drawable.rt_starting_point_circle)
        }
    }

    override fun onReset() {
        (activity as? MainActivity)?.navigateBack()
    }

    /**
     * Returns a blank LottieAnimationView when no activity is attached or the name resolves to 0.
     * Otherwise it returns an endlessly looping animation that fills the width.
     */
    private fun createAnimationView(json: String): LottieAnimationView {
        var animationView = LottieAnimationView(activity)

        activity?.let { context ->
            val resId = json.resolveResourceId(context)
            if (resId != 0) {
                animationView = LottieAnimationView(context).apply {
                    setAnimation(resId)
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }

        return animationView
    }

    /**
     * Shows the lawn area range for rtLawnAreaId, for example "100<label> - 200<label>" for a
     * range from 100 to 200. The imperial branch looks up the range table with R.id.mWideRangeRB
     * as its second argument, and the metric branch passes the unit itself. With no matching id,
     * area is null and the template prints "null" in both places.
     */
    override fun setOrientation(rtLawnAreaId: Int) {
        val unit = presenter.getLengthUnit()
        val areaStr = if (unit == R.string.rt_lbl_imperial_unit) {
            val sqftLabel = getString(R.string.units_square_feet)
            val ranges = RangeTables.getRangeTable(presenter.getRobotModelId(), R.id.mWideRangeRB)
            val area = ranges.firstOrNull { it.id == rtLawnAreaId }
            "${area?.from}$sqftLabel - ${area?.to}$sqftLabel"
        } else {
            val sqmLabel = getString(R.string.units_square_meters)
            val ranges = RangeTables.getRangeTable(presenter.getRobotModelId(), unit)
            val area = ranges.firstOrNull { it.id == rtLawnAreaId }
            "${area?.from}$sqmLabel - ${area?.to}$sqmLabel"
        }
        binding.tvLawnAreaDialog.text = areaStr
    }

    /**
     * An animation name that does not resolve to a resource opens no dialog. Otherwise a looping
     * animation is built and handed to showAnimationDialog.
     */
    override fun showMessage(statusStringDrawable: String, v: View) {
        activity?.let { act ->
            val resId = statusStringDrawable.resolveResourceId(act)
            if (resId != 0) {
                val animationView = LottieAnimationView(act).apply {
                    setAnimation(resId)
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                showAnimationDialog(animationView, v)
            }
        }
    }

    /**
     * The zone comes from the view that was clicked. The dialog's bottom button, labelled cancel,
     * goes through showTheme, which selects that zone and closes the dialog. The presenter is told
     * the active zone right after the dialog opens.
     */
    override fun showAnimationDialog(animationView: LottieAnimationView, v: View) {
        activity?.let { act ->
            val zoneId = zoneFromView(v)
            val r = StringResolver.resourceLookup
            startingPointDialog = act.showNumberPickerDialog(
                data = StartingPointData(
                    title = "",
                    subtitle = r.resolve(act, ProductThemeResolver.resolveBrandResource(R.string.rt_starting_point_alert_label)),
                    message = r.resolve(act, R.string.rt_message_unplug_charger),
                    bottomLabel = r.resolve(act, R.string.rt_dialog_cancel),
                    error = false,
                    selectedZone = zoneId
                ),
                custView = animationView,
                onBottomClick = { showTheme(zoneId) },
                onClose = { }
            )

            presenter.setActiveZone(zoneId)

            // Close the dialog after 20 seconds unless measuring has started.
            timeoutDisposable?.dispose()
            // The previous timer is disposed first, so only the latest dialog's timeout can fire.
            // When it fires, it checks the flag that setSize sets during zone selection.
            timeoutDisposable = TimerObservable.timer(20, TimeUnit.SECONDS)
                .subscribe {
                    if (!isSelectingZone) {
                        startingPointDialog?.dismiss()
                    }
                }
        }
    }

    /**
     * Marks the distance as changed before selecting the zone. It then clears the selection flag,
     * cancels the timer and closes the measuring dialog if it is showing.
     */
    override fun showTheme(zoneId: OperatingZone) {
        isSelectingZone = false
        presenter.markDistanceChanged()
        presenter.selectZone(zoneId)
        timeoutDisposable?.dispose()
        startingPointDialog?.let { dlg ->
            if (dlg.isShowing) dlg.dismiss()
        }
    }

    override fun onClick(v: View) {
        // Clicks are ignored entirely while no activity is attached.
        activity?.let { act ->
            when (v.id) {
                R.id.etAddPoint -> {
                    when {
                        // If zone 1 is already visible the button adds zone 2; otherwise it adds
                        // zone 1. Either branch activates and enables the zone through the
                        // presenter before showing its container, and only the zone 1 branch logs
                        // the analytics event.
                        binding.fragmentZonePoint1Container.visibility == View.VISIBLE -> {
                            val status = OperatingZone.SUB_2
                            presenter.applyZoneActivation(true, status)
                            presenter.setZoneStateEnabled(true, status)
                            binding.fragmentZonePoint2Container.hideView()
                            binding.etAddPoint.visibility = View.GONE
                        }
                        else -> {
                            val status = OperatingZone.SUB_1
                            presenter.applyZoneActivation(true,   status)
                            presenter.setZoneStateEnabled(true, status)
                            binding.fragmentZonePoint1Container.hideView()
                            // The add button disappears only when both zones are on screen.
                            if (binding.fragmentZonePoint2Container.visibility == View.VISIBLE) binding.etAddPoint.visibility = View.GONE
                            fireBaseAnalytics.trackEvent("starting_points_add_clicked", TAG, "")
                        }
                    }
                }

                R.id.checkbox1, R.id.checkbox2 -> {
                    val zoneId = zoneFromView(v)
                    // The zone is cleared from the schedule before its activation is updated. By
                    // the time this listener runs, the checkbox has already toggled, so isChecked
                    // is the new state.
                    presenter.clearZoneFromSchedule(zoneId)
                    when (zoneId) {
                        OperatingZone.SUB_1 -> presenter.applyZoneActivation(binding.checkbox1.isChecked, zoneId)
                        OperatingZone.SUB_2 -> presenter.applyZoneActivation(binding.checkbox2.isChecked, zoneId)
                        else -> {}
                    }
                }

                R.id.etLearnMore -> showRobotModelDialog(
                    presenter.getRobotModelId(),
                    presenter.getLawnAreaId(),
                    presenter.getLengthUnit()
                )

                R.id.quasaTecPoint1, R.id.quasaTecPoint2 -> {
                    // Measuring needs a signal strength above 30; at exactly 30, the low-signal
                    // dialog opens instead. The local act here shadows the activity parameter of
                    // the enclosing lambda.
                    if (robotInfo.signalStrength > 30) {
                        val act = formatResourceName("ic_warming_animation_black", presenter.getLanguage())
                        presenter.startAnimation(act, v)
                    }

                    else showLowSignalDialog()
                }

                R.id.imgStartingPoint, R.id.imgStartingPoint2 -> {
                    // The zone picks which distance field is edited; for UNDEFINED, current stays
                    // null and nothing is prefilled.
                    val zoneId = zoneFromView(v)
                    var current: TextView? = null
                    when (zoneId) {
                        OperatingZone.SUB_1 -> current = binding.tvDistance1
                        OperatingZone.SUB_2 -> current = binding.tvDistance2
                        else -> {}
                    }
                    val r = StringResolver.resourceLookup
                    val data = StartingPointData(
                        title = "",
                        subtitle = r.resolve(act, R.string.rt_length_dialog_subtitle),
                        message = r.resolve(act, R.string.rt_start_distance_warning),
                        bottomLabel = r.resolve(act, R.string.rt_dialog_cancel),
                        selectedZone = zoneId
                    )

                    val picker = CustomNumberPicker(act).apply {
                        // The picker uses meters unless the presenter's unit label equals the
                        // imperial label text, and it starts from the field's current text.
                        setIsUsingMeters(presenter.getUnitLabel() != r.resolve(act, R.string.rt_lbl_imperial_unit))
                        setup()
                        current?.text?.let { setPickerNumber(it.toString()) }
                    }

                    alertDialog = act.showNumberPickerDialog(
                        data = data,
                        custView = picker,
                        onBottomClick = {
                            alertDialog?.dismiss()
                        },
                        onClose = {
                            alertDialog?.dismiss()
                            current?.text = picker.pickerNumber
                            presenter.setDistanceFromText(current?.text.toString(), zoneId, R.string.rt_lbl_imperial_unit)
                        }
                    )
                }

                R.id.imgIcon1, R.id.imgIcon2 -> {
                    // Confirmation dialog for deleting a point. Cancel only closes it. Confirm
                    // resets the zone in the presenter, clears that zone's container and shows the
                    // add button again.
                    val zoneId = zoneFromView(v)
                    val r = StringResolver.resourceLookup
                    alertDialog = act.showNumberPickerDialog(
                        data = StartingPointData(
                            title = "",
                            subtitle = r.resolve(act, R.string.rt_delete_starting_point_map),
                            message = r.resolve(act, R.string.rt_hide_point_warning_confirmation),
                            bottomLabel = r.resolve(act, R.string.rt_dialog_cancel),
                            selectedZone = zoneId
                        ),
                        custView = null,
                        onBottomClick = {
                            alertDialog?.dismiss()
                        },
                        onClose = {
                            alertDialog?.dismiss()
                            presenter.resetZone(zoneId)
                            when (zoneId) {
                                OperatingZone.SUB_1 -> binding.fragmentZonePoint1Container.clearView()
                                OperatingZone.SUB_2 -> binding.fragmentZonePoint2Container.clearView()
                                else -> {}
                            }
                            binding.etAddPoint.visibility = View.VISIBLE
                        }
                    )
                }
            }
        }
    }

    companion object
}
