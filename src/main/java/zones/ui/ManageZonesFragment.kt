/*
 * Shows the mower's zones in a list and passes every user action to the injected
 * ZoneManagePresenter, which answers through the MowerSettingsView methods here to show the list,
 * the dialogs and the loading state. On view creation the presenter is attached, a loading dialog
 * is shown and zones are requested; onResume requests them again, so on first show zones are
 * requested twice. Alert dialogs share the alertDialog property and each one dismisses the
 * previous one before it opens. The picker dialog is kept in zoneDialog, and its results come back
 * through the PickerListener methods. onDestroyView drops the adapter, so the next view builds a
 * new one.
 */
package zones.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.fadeTo
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.show
import com.selrotro.selrotro.extensions.showConfirmDialog
import com.selrotro.selrotro.extensions.showModeSelectionDialog
import com.selrotro.selrotro.extensions.showNearWireDialog
import com.selrotro.selrotro.extensions.showProductDialog
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.extensions.showSmartMowDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomRangeBar
import com.selrotro.selrotro.widgets.CustomSwitchManageZones.ManageZonesListener
import app.databinding.NearWireBinding
import app.databinding.ZoneListBinding
import javax.inject.Inject
import kotlin.math.ceil
import app.ui.mower.MowerSettingsView
import app.ui.mower.ZoneManagePresenter
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.Zone
import app.ui.connectionicons.Zone.ZoneType
import app.dialogs.picker.PickerDialogFragment
import ui.zones.ZoneListAdapter

/**
 * Acts as the presenter's view and also as the listener for the picker dialog, the zone switches
 * and the near-wire range bar.
 */
class ManageZonesFragment : BaseFragment(), MowerSettingsView, PickerDialogFragment.PickerListener, ManageZonesListener, CustomRangeBar.OnRangeChangeListener {

    /**
     * Must be injected before onViewCreated, because attach and requestZones are called there.
     */
    @Inject
    lateinit var presenter: ZoneManagePresenter

    lateinit var binding: ZoneListBinding
    /**
     * Stays null until the first non-empty list arrives, so notifyDataChanged, onSpeedChanged and
     * setFlags do nothing before then.
     */
    private var adapter: ZoneListAdapter? = null
    /**
     * Holds the last picker created by showZoneDialog; setPosition and onDestroyView act on it.
     */
    private var zoneDialog: PickerDialogFragment? = null
    /**
     * Only the second element is read, and onToggleChanged returns early while it is null.
     */
    private var nearWireViews: Pair<*, NearWireBinding?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container; the lateinit binding must not be used before this runs.
        binding = ZoneListBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching before requestZones lets the presenter's callbacks reach this view; the
        // loading dialog stays until the presenter calls setEnabled(false).
        presenter.attach(this)
        showLoadingDialog(true)
        presenter.requestZones()
    }

    override fun onPickerDismissed(zone: Zone?, position: Int?, isCanceled: Boolean) = presenter.onPointProcessed(zone, position, isCanceled)

    /**
     * The unit setting is a string resource id, so it is compared with R.string.feet to get
     * the imperial flag.
     */
    override fun setRange(pos: Int, newStartingPoint: Int, measurementUnitSettingInt: Int) =
        presenter.setZoneSpeed(pos, newStartingPoint, measurementUnitSettingInt == R.string.feet)

    /**
     * Derives the imperial flag from the unit resource id in the same way as setRange.
     */
    override fun showZoneSelection(newStartingPoint: Int, measurementUnitSettingInt: Int) = presenter.addCurrentZone(newStartingPoint, measurementUnitSettingInt == R.string.feet)

    override fun setPosition(systemMode: Int, automaticOperation: Int) {
        zoneDialog?.updateSystemMode(systemMode)
        // The system mode is always forwarded to an open picker, but the starting point is set up
        // only for this exact mode pair; nothing happens when no picker exists.
        if (systemMode == 3 && automaticOperation == 2) {
            zoneDialog?.setupStartingPoint()
        }
    }

    override fun onToggleChanged(view: View, isChecked: Boolean) {
        val nearWireView = nearWireViews?.second ?: return

        // When checked both bars are shown; when unchecked the outer bar fades to 0.5 and the
        // range bar is shown, then faded to 0.9.
        if (isChecked) {
            nearWireView.nearWireClRangeBar.show()
            nearWireView.nearWireRangeBar.show()
        } else {
            nearWireView.nearWireClRangeBar.fadeTo(0.5f)
            nearWireView.nearWireRangeBar.show()
            nearWireView.nearWireRangeBar.fadeTo(0.9f)
        }
    }

    override fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }

    override fun setEnabled(showProgress: Boolean) = showLoadingDialog(showProgress)

    override fun onResume() {
        super.onResume()
        presenter.requestZones()
    }

    /**
     * Passes a null position, so confirming the picker goes through presenter.onZoneSelected and
     * not setCurrentZone.
     */
    override fun showMowerDetails(zone: Zone?, isInEditMode: Boolean, product: Product, systemMode: Int, measurementUnitSetting: Int) = showZoneDialog(null, zone, product, systemMode, measurementUnitSetting)

    private fun showZoneDialog(pos: Int?, zone: Zone?, product: Product, systemMode: Int, measurementUnitSetting: Int) {
        zone?.run {
            // A given zone must have a non-null level, because the !! throws otherwise; a negative
            // level is raised to 0 before the picker sees it.
            if (this.level!! <= 0) {
                this.level = 0
            }
        }
        alertDialog?.dismiss()

        activity?.let {
            // The picker is created only while an activity is attached; the unit id is resolved to
            // text and the current battery level is read from the app component at creation.
            zoneDialog = PickerDialogFragment.create(this, zone, parentFragmentManager, product, pos, systemMode, StringResolver.lookup.text(it, measurementUnitSetting), this, com.selrotro.selrotro.features.App.appComponent().dataManager().batteryLevel())
        }
    }

    override fun showErrorMessage() {
        activity?.let {
            it.showShortSnackbarDefault(R.string.error_default, true)
        }
    }

    override fun onSpeedChanged(position: Int) {
        // Posting defers the item refresh until the list handles its queued work, rather than
        // running it inside the caller.
        binding.zoneList.post {
            adapter?.notifyItemChanged(position)
        }
    }

    override fun showList(zones: MutableList<Zone>, product: Product, systemMode: Int, measurementUnitSetting: Int, supportNearWire: Boolean) {
        // An empty list only hides the view. The adapter is built once per view, and once it
        // exists later lists are submitted to it.
        if (zones.isEmpty()) {
            binding.zoneList.isVisible = false
        } else if (adapter == null) {
            binding.zoneList.isVisible = true
            // The layout manager is set only when the adapter is first built.
            binding.zoneList.layoutManager = LinearLayoutManager(context)

            val adapterContext = requireContext()
            // The callbacks capture the product, systemMode and unit setting of the first
            // non-empty list, and later showList calls do not replace them.
            adapter = ZoneListAdapter(product, adapterContext, measurementUnitSetting, supportNearWire, object : ZoneListAdapter.Callbacks {

                override fun onZoneAction(position: Int, zone: Zone) {

                    // Opens the islands dialog in edit mode, so its result goes to setManualFlag
                    // for this zone.
                    showIslandsDialog(zone, true)
                }

                override fun onItemClick(position: Int, zone: Zone) {

                    showZoneMenu(position, zone)
                }

                override fun onPrimaryAction() {
                    alertDialog?.dismiss()

                    // Opens the zone-type options in add mode with no existing zone.
                    presenter.openZoneOptions(false, null)
                    logEvent(firebaseAnalytics, "manage_zones_add_zone_clicked", tag, "")
                }

                override fun onSwitchChanged(status: Boolean, position: Int, zone: Zone) {
                    presenter.setZoneActive(position, status, zone)
                }

                override fun onDetailsClick(zone: Zone) {
                    presenter.showProduct(zone)
                }

                override fun onLevelClick(position: Int, zone: Zone, unitSetting: Int) {

                    // Passing the position makes the picker's confirmation go to
                    // presenter.setCurrentZone for that row.
                    showZoneDialog(position, zone, product, systemMode, unitSetting)
                }

                override fun onZoneSelected(position: Int, zone: Zone?) {
                    showSeparatedZoneDialog(zone)
                }

                override fun onZoneSettings(position: Int, zone: Zone?) {
                    presenter.showMower(zone)
                }
            })

            // Zones are submitted before the adapter is attached, so the first layout already has
            // the data.
            adapter?.submitZones(zones)

            binding.zoneList.adapter = adapter
        } else {
            binding.zoneList.isVisible = true
            adapter?.submitZones(zones)
        }
    }

    fun showZoneMenu(position: Int, point: Zone) {

        activity?.let {

            // Subzones get the near-wire title and every other type gets the zone title.
            val title = if (point.type == ZoneType.SUBZONE) R.string.near_wire_settings else R.string.zone_settings
            alertDialog = showConfirmDialog(it, DialogConfig(
                "",
                message = StringResolver.lookup.text(it, title),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), {

                alertDialog?.dismiss()
                // Only the positive button resets the zone; both buttons close the dialog.
                presenter.resetCurrentZone(position, point)

            }, {
                alertDialog?.dismiss()
            })
        }
    }

    fun showIslandsDialog(zone: Zone?, isInEditMode: Boolean) {

        alertDialog?.dismiss()

        activity?.let {
            // Both add flags are false because this dialog only picks the islands mode.
            alertDialog = showModeSelectionDialog(it, false, false, "islands", DialogConfig(
                "",
                message = StringResolver.lookup.text(it, R.string.islands),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), { state ->
                if (isInEditMode) {
                    // In edit mode the zone must be non-null; otherwise the default is set and the
                    // dialog stays open.
                    presenter.setManualFlag(state, zone!!)
                    alertDialog?.dismiss()
                } else {
                    presenter.setManualDefault(state)
                }
            }, {
                alertDialog?.dismiss()
            })
        }
    }

    override fun setFlags(isSubZonesListFull: Boolean, isSeparatedZonesFull: Boolean, isMaxNotAllowed: Boolean) {
        // The footer is hidden when both lists are full or the maximum is not allowed; for
        // example, full subzones with room for separated zones and no maximum flag leave it
        // visible.
        adapter?.setFooterVisibility(if ((isSubZonesListFull && isSeparatedZonesFull) || isMaxNotAllowed) View.GONE else View.VISIBLE)
    }

    fun showSeparatedZoneDialog(data: Zone?) {

        alertDialog?.dismiss()

        activity?.let {
            alertDialog = showSmartMowDialog(it, data, DialogConfig(
                "",
                message = StringResolver.lookup.text(it, R.string.location),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), { pos, isCanceled ->

                presenter.setSpecial(pos, isCanceled, data)
                // The presenter gets the result before the dialog closes, including when it was
                // cancelled.
                alertDialog?.dismiss()

            }, {
                alertDialog?.dismiss()
            })
        }
    }

    override fun showZoneOptions(canAddSubZones: Boolean, canAddSeparatedZones: Boolean, isInEditMode: Boolean, point: Zone?, pos: Int?) {

        activity?.let {
            // The two flags decide which zone types can be picked; a pick calls setZoneType and
            // leaves the dialog open, and only the negative button dismisses it here.
            alertDialog = showModeSelectionDialog(it, canAddSubZones, canAddSeparatedZones, "type", DialogConfig(
                "",
                message = StringResolver.lookup.text(it, R.string.select_zone),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), { isNearWire ->
                presenter.setZoneType(isNearWire)
            }, {
                alertDialog?.dismiss()
            })
        }
    }

    override fun showMower(point: Zone?) {

        alertDialog?.dismiss()

        activity?.let {
            alertDialog = showNearWireDialog(it, point, DialogConfig(
                "",
                message = StringResolver.lookup.text(it, R.string.add_subzone),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), { pos, isCanceled ->

                presenter.changeCutOut(null, pos-1, isCanceled, point)
                // The dialog's position is shifted down by one before it reaches the presenter;
                // for example, 1 becomes 0.
                alertDialog?.dismiss()

            }, {
                alertDialog?.dismiss()
            })
        }
    }

    override fun showProduct(product: Product, point: Zone?, zoneMaximalAreaIndex: Int, measurementUnitSetting: Int, isInEditMode: Boolean) {

        alertDialog?.dismiss()

        activity?.let {
            alertDialog = showProductDialog(it, product, point, zoneMaximalAreaIndex, measurementUnitSetting, DialogConfig(
                "",
                message = StringResolver.lookup.text(it, R.string.zone_area),
                positiveButton = StringResolver.lookup.text(it, R.string.done),
                negativeButton = StringResolver.lookup.text(it, R.string.cancel)
            ), { data ->

                if (isInEditMode) {
                    // In edit mode the zone must be non-null; otherwise selectZoneId takes a
                    // possibly null zone and the dialog stays open.
                    presenter.setZoneId(data, point!!)
                    alertDialog?.dismiss()
                } else {
                    presenter.selectZoneId(data, point)
                }
            }, {
                alertDialog?.dismiss()
            })
        }
    }

    override fun onPickerConfirmed(newStartingPoint: Int, position: Int?, zone: Zone?) {
        // A row position means an existing zone is being changed; without one, the value goes to
        // onZoneSelected for a new zone.
        position?.let {
            presenter.setCurrentZone(it, newStartingPoint)
        } ?: kotlin.run {
            presenter.onZoneSelected(newStartingPoint)
        }
    }

    override fun close() {
        (activity as? MainActivity)?.returnToDashboard()
    }

    override fun onPickerAlternate(toInt: Int, position: Int?, point: Zone?) {

    }

    override fun dismissDialog() {
        alertDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // zoneDialog is not cleared here, so it still refers to the old picker until
        // showZoneDialog replaces it.
        zoneDialog?.dismissDialog()
        // Unless the activity's teardown has already removed it.
        zoneDialog?.takeIf { it.isAdded }?.dismiss()
        // Dropping the adapter makes the next showList build one for the new binding.
        adapter = null
    }

    // Maps each range percentage to a label value clamped to 3..12.
    override fun onRangeChanged(binding: NearWireBinding, startPoint: Int, stopPoint: Int) {
        listOf(Pair(binding.minValueText, startPoint), Pair(binding.maxValueText, stopPoint)).forEach {
            // Integer division runs before ceil, so ceil changes nothing; for example, 37 gives 3
            // + 2 = 5 and shows "5", 100 gives 12, and 0 gives 2, which is clamped to "3".
            val position = ceil((it.second / 10 + 2).toDouble()).toInt()
            it.first.text = when {
                position > 12 -> "12"
                position < 3 -> "3"
                else -> position.toString()
            }
        }
    }
}
