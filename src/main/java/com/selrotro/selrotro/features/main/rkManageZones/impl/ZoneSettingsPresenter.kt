/*
 * Presents and edits a robot's zone slots, which are held in the session's zone list. It fills
 * free slots, changes slot fields and turns each change into ZoneController commands. A slot
 * counts as free while its id equals targetId; indexes 1 to subZoneCount hold subzones, later
 * indexes hold separated zones, and indexes 1 to 6 map to OperatingZone constants. attachView must
 * run first, since it sets the slot counts, subscribes to EventBus responses and starts a
 * one-second refresh timer; detachView undoes all three. A picker choice waits in pendingZone and
 * awaitingLearn until a 1056 response arrives, and handleZonesRetrieved then applies or discards
 * it.
 */
package com.selrotro.selrotro.features.main.rkManageZones.impl

import analytics.AnalyticsEventLogger
import analytics.ZoneSource
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.toFraction
import data.DataManager
import events.DeviceEvent
import events.EventBus
import events.EventResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import features.managezones.ManageZonesFragment
import zonecontrol.ZoneController
import events.ManageZonesEvent
import app.ui.connectionicons.Zone
import app.ui.zonesettings.ManageZonesPresenter
import zonesettings.ZoneSettingsInteractor
import app.ui.zonesettings.ZoneSettingsView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZoneSettingsPresenter @Inject constructor(private val interactor: ZoneSettingsInteractor, private val dataManager: DataManager, private val analyticsEventLogger: AnalyticsEventLogger):ManageZonesPresenter {

    /**
     * Null while detached; every view call goes through ?., so calls made after detachView do
     * nothing on screen.
     */
    private var view: ZoneSettingsView? = null
    private var disposable: Disposable?= null
    /**
     * Set to 4 by initialState; slots 1 to subZoneCount are the subzone range, and separated zones
     * are searched from subZoneCount + 1.
     */
    private var subZoneCount = 0
    /**
     * Set to 1 by initialState; subzone searches stop this many entries before the end of the zone
     * list.
     */
    private var trailingCount = 0
    /**
     * Id that marks a slot as free: searches look for it, and deleteZone and startSeparateLearn
     * write it back. It starts at 0 and nothing here changes it.
     */
    private var targetId = 0
    /**
     * Set by onPickerDismissed when a slot index is selected and cleared by the next
     * handleZonesRetrieved, which then applies or discards pendingZone.
     */
    private var awaitingLearn = false
    /**
     * True until the first zones response that arrives with no learn pending; that response shows
     * the product and flags once.
     */
    private var initialLoad = true
    /**
     * Slot index chosen by computeZoneType or the picker, -1 when none; handleZonesRetrieved reads
     * the slot at this index and then resets it to -1.
     */
    private var selectedIndex = -1
    private var selectedZoneType = AppConstants.OperatingZone.UNDEFINED
    /**
     * One-second refresh subscription, replaced by setupAutoRefresh and disposed in detachView.
     */
    private var timerDisposable: Disposable? = null
    private var lastIndex = -1
    /**
     * Picker result waiting for the zones response; created empty on the first dismissal and
     * nulled after each learn.
     */
    private var pendingZone: Zone? = null
    /**
     * When set, the next zones response drops pendingZone instead of applying it.
     */
    private var skipNextLearn = false
    /**
     * Id given to new zones by createZone and initZoneDefaults; set by startValueSetup.
     */
    private var pendingValue = -1
    /**
     * Set to true by startZoneSetup and used as the enabled value when initZoneDefaults fills a
     * zone that has no id.
     */
    private var enabledDefault: Boolean = false
    private var turnSettingDefault: Boolean? = false
    private var nearWireDefault: Boolean? = false
    /**
     * Must be set by beginZoneSetup before startValueSetup, createZone or initZoneDefaults reads
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var zoneType: Zone.ZoneType

    private val zoneController = ZoneController(dataManager)
    /**
     * Last systemMode and automaticOperation values sent to the view by pushTelemetry, -1 until
     * the first 1010 response.
     */
    private var telemetryX = -1
    private var telemetryY = -1

    /**
     * Picks the first free slot of the requested kind through computeZoneType, then asks the view
     * for an empty form (no zone, not editing) for the lawn zone of that slot's OperatingZone.
     * Example: adding a subzone when slot 1 is taken and slot 2 holds targetId gives selectedIndex
     * 2 and SUB_2.
     */
    fun beginZoneSetup(isSubZone: Boolean) {
        zoneType = if (isSubZone) Zone.ZoneType.SUBZONE else Zone.ZoneType.SEPERATEDZONE
        selectedZoneType = computeZoneType()
        // No free slot: nothing to set up.
        if (selectedIndex == -1) return
        // The lawn zone list is indexed by the OperatingZone's toInt value, not by the slot index.
        val row = dataManager.session.robot.lawn.getLawnZones()[selectedZoneType.toInt()]
        this.view?.updateZone(dataManager.session.robot.robotConfig, null, row.lawnZoneType, dataManager.session.settings.units, false)
    }

    /**
     * Stores the value as the id of the zone about to be created, then continues setup;
     * beginZoneSetup must have set zoneType first.
     */
    override fun startValueSetup(value: Int) {
        this.pendingValue = value
        startZoneSetup()
    }

    /**
     * Subzones open the details form with no zone. Separated zones are created at once through
     * createZone(-1); commitZone copies no distance into separated slots, so that -1 is never
     * written into the slot.
     */
    private fun startZoneSetup() {
        enabledDefault = true
        if (zoneType == Zone.ZoneType.SUBZONE) {
            this.view?.showZoneDetails(null, false, getRobotConfig(), getTelemetryFirst(), dataManager.session.settings.units)
        } else {
            createZone(-1)
        }
    }

    /**
     * Order matters: initialState sets subZoneCount and trailingCount before any event or timer
     * reaches the code that searches slots, and the controller cache is cleared before the timer's
     * first tick, which fires at once.
     */
    override fun attachView(v: ZoneSettingsView) {
        view = v
        initialState()
        subscribeForUpdates()
        clearZoneCache()
        setupAutoRefresh()
    }

    /**
     * Unregisters both event types before dropping the view, then stops the timer; a later
     * attachView subscribes again.
     */
    override fun detachView() {
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        disposable?.dispose()
        timerDisposable?.dispose()
        view = null
    }

    /**
     * EventResponse handling runs on the main thread and only prints errors, so a handler that
     * throws ends that subscription. Each DeviceEvent refreshes the product options and the
     * permission flags.
     */
    private fun subscribeForUpdates() {
        EventBus.observe(this, EventResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleEvent(it) }, { it.printStackTrace() })
        EventBus.subscribe(this, DeviceEvent::class.java){

            view?.showZoneProduct( dataManager.session.robot.robotConfig, dataManager.session.settings.units,
                    dataManager.session.robot.robotConfig.doesSupportNearWire(),
                    dataManager.session.robot.robotConfig.doesSupportTurnSetting())
            setZoneFlags()
        }
    }

    /**
     * Sets the layout to four subzone slots and one trailing entry and clears any learn left over
     * from an earlier attach.
     */
    private fun initialState() {
        subZoneCount = 4
        trailingCount = 1
        lastIndex = -1
        awaitingLearn = false
    }

    override fun getZones(): List<Zone> = dataManager.session.robot.rsRcStartingPoints.getZones()

    override fun getTelemetryFirst(): Int = dataManager.session.robot.telemetry.systemMode

    fun reloadZones() {
        zoneController.loadZones()
    }

    override fun getRobotConfig(): Product = dataManager.session.robot.robotConfig

    override fun startSubZoneSetup() {
        beginZoneSetup(true)
    }

    /**
     * Marks slot 5 free by writing targetId as its id, sends SEPARATE_A with that id and distance
     * 0, then refreshes the add button state; the zone list needs at least six entries.
     */
    override fun startSeparateLearn() {
        dataManager.session.robot.rsRcStartingPoints.getZones()[5].id = targetId
        zoneController.apply(AppConstants.OperatingZone.SEPARATE_A.toInt(), targetId, 0)
        showSetupResult()
    }

    /**
     * Shows the loading dialog, which stays up until the next zones response reaches
     * handleZonesRetrieved. A non-null zone is copied into pendingZone and its index is taken;
     * with a null zone the index argument is ignored and the earlier selection stands. A learn is
     * awaited only when some slot index is selected.
     */
    override fun onPickerDismissed(zone: Zone?, selectedIndex: Int?, skipLearn: Boolean) {
        this.view?.showLoadingDialog(true)
        if (this.pendingZone == null) {
            this.pendingZone = Zone()
        }
        val isNull = zone == null
        if (isNull) {
            this.pendingZone?.operatingZone?.toInt()
        } else {
            zone?.operatingZone?.toInt()
        }
        if (zone != null) {
            pendingZone?.copyFrom(zone)
            if (selectedIndex != null) {
                this.selectedIndex = selectedIndex
            }
        }
        this.skipNextLearn = skipLearn
        this.awaitingLearn = this.selectedIndex != -1
    }

    override fun showFooter(parent: Zone) {
        view?.showZoneFooter(parent)
    }

    /**
     * Opens the form in edit mode, looking up the lawn zone by the zone's OperatingZone number;
     * zones without one are ignored.
     */
    override fun editZone(zone: Zone) {
        val opZone = zone.operatingZone
        if (opZone != null) {
            val row = dataManager.session.robot.lawn.getLawnZones()[opZone.toInt()]
            this.view?.updateZone(dataManager.session.robot.robotConfig, zone, row.lawnZoneType, dataManager.session.settings.units, true)
        }
    }

    /**
     * Stores the distance scaled by 100: in units other than feet, 3 becomes 300 and -1 becomes
     * -100, while in feet the value goes through toFraction first. The new zone takes pendingValue
     * as its id and starts with every flag off.
     */
    override fun createZone(z: Int) {
        // units value R.string.feet needs the distance converted with toFraction
        val f = when (dataManager.session.settings.units == R.string.feet) {
            true -> toFraction(z)
            false -> z.toDouble()
        }

        val dist = (f * 100).toInt()

        val zone = Zone().apply {
            id = pendingValue
            type = zoneType
            turnSetting = false
            nearWire = false
            enabled = false
            distance = dist
        }
        commitZone(zone)
    }

    override fun isSetupBlocked(): Boolean {
        return dataManager.account.permissions.isSetupBlocked
    }

    fun clearZoneCache() {
        zoneController.clearCache()
    }

    /**
     * Fills the first free slot of the zone's kind with the zone's fields and marks it dirty;
     * other types, or no free slot, give -1. Subzones search indexes 1 to size - trailingCount - 1
     * (1 to 5 for seven entries) and need a non-null distance; separated zones search from
     * subZoneCount + 1 to the end and keep the slot's distance.
     */
    fun commitZone(zone: Zone) {
        val index = when (zone.type) {
            Zone.ZoneType.SUBZONE -> {
                val count = dataManager.session.robot.rsRcStartingPoints.getZones().size - trailingCount
                var found = -1
                for (idx in 1 until count) {
                    val t = dataManager.session.robot.rsRcStartingPoints.getZones()[idx]
                    if (t.id == targetId) {
                        t.id = zone.id
                        t.type = zone.type
                        t.enabled = zone.enabled
                        t.nearWire = zone.nearWire
                        t.turnSetting = zone.turnSetting
                        dataManager.session.robot.rsRcStartingPoints.getZones()[idx].dirty = true
                        t.distance = zone.distance!!
                        found = idx
                        break
                    }
                }
                found
            }
            Zone.ZoneType.SEPERATEDZONE -> {
                val start = subZoneCount + 1
                val end = dataManager.session.robot.rsRcStartingPoints.getZones().size
                var found = -1
                for (idx in start until end) {
                    val r = dataManager.session.robot.rsRcStartingPoints.getZones()[idx]
                    if (r.id == targetId) {
                        r.id = zone.id
                        r.type = zone.type
                        r.enabled = zone.enabled
                        r.nearWire = zone.nearWire
                        dataManager.session.robot.rsRcStartingPoints.getZones()[idx].dirty = true
                        r.turnSetting = zone.turnSetting
                        found = idx
                        break
                    }
                }
                found
            }
            else -> -1
        }
        // No free slot: nothing was filled.
        if (index == -1) {
            this.view?.clearZoneSelection()
            showSetupResult()
            return
        }
        // The ranges are copied from the slot into the zone object, so the command below carries
        // the slot's stored ranges.
        zone.rangeA = dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeA
        zone.rangeB = dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeB
        zone.rangeC = dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeC
        // With persist set, OperatingZone numbers 0 and 3 to 6 get an apply, a sendZone and an
        // analytics event. Slots 5 and 6 pass no flag, so for those numbers nothing is sent, and
        // only a number of 1 yields a command.
        when (index) {
            1 -> sendZoneCommand(AppConstants.OperatingZone.SUB_1.toInt(), zone, persist = true)
            2 -> sendZoneCommand(AppConstants.OperatingZone.SUB_2.toInt(), zone, persist = true)
            3 -> sendZoneCommand(AppConstants.OperatingZone.SUB_3.toInt(), zone, persist = true)
            4 -> sendZoneCommand(AppConstants.OperatingZone.SUB_4.toInt(), zone, persist = true)
            5 -> sendZoneCommand(AppConstants.OperatingZone.SEPARATE_A.toInt(), zone)

            6 -> sendZoneCommand(AppConstants.OperatingZone.SEPARATE_B.toInt(), zone)
            else -> {}
        }
        this.view?.clearZoneSelection()
        showSetupResult()

        if (index != -1) {
            // The header shows the updated slot, not the zone object passed in.
            this.view?.showZoneHeader(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
        }
    }

    /**
     * Frees the zone's slot by setting its id to targetId, switching every flag off and restoring
     * the fixed range values. It then sends the slot with deleteFlag, so numbers 0 and 3 to 6
     * apply the freed id with distance 0. Zones without an OperatingZone, or not found by indexOf,
     * are left alone.
     */
    override fun deleteZone(zone: Zone) {
        val opZone = zone.operatingZone
        if (opZone != null) {
            val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
            if (index >= 0) {
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].id = targetId
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].enabled = false
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].turnSetting = false
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].nearWire = false
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeA = 0
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeB = 2
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeC = 12
                sendZoneCommand(opZone.toInt(), dataManager.session.robot.rsRcStartingPoints.getZones()[index], deleteFlag = true)
                showSetupResult()
            }
        }
    }

    /**
     * Scales by 100 as createZone does, except that the feet result gets 1 added; in other units 2
     * becomes 200. The slot is then persisted and the view shows loading, and a zone that is not
     * found changes nothing.
     */
    override fun setZoneDistance(zone: Zone, distance: Int) {
        // units value R.string.feet needs the distance converted with toFraction
        val scaled = when (dataManager.session.settings.units == R.string.feet) {
            true -> (toFraction(distance) * 100).toInt() + 1
            false -> (distance.toDouble() * 100).toInt()
        }
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].distance = scaled
            persistZone(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
            this.view?.showZoneLoading()
        }
    }

    /**
     * Stores the turn flag in turnSetting and its value in rangeA, then persists the slot; a null
     * zone or one not in the list changes nothing.
     */
    override fun setZoneTurnValue(value: Int, enabled: Boolean, zone: Zone?) {
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].turnSetting = enabled
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeA = value
            persistZone(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
            this.view?.showZoneLoading()
        }
    }

    /**
     * The loading indicator is shown even when the zone is not found.
     */
    override fun setZoneId(id: Int, zone: Zone) {
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].id = id
            persistZone(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
        }
        this.view?.showZoneLoading()
    }

    /**
     * The active state goes into the slot's dirty field, not into enabled: number 1 sends it as 1
     * or 0, while numbers 0 and 3 to 6 queue the slot. The zone must have an OperatingZone, or !!
     * throws, and saveZone runs even when the zone is not found.
     */
    override fun setZoneActive(active: Boolean, zone: Zone) {
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].dirty = active
            val opZone = zone.operatingZone!!
            sendZoneCommand(opZone.toInt(), dataManager.session.robot.rsRcStartingPoints.getZones()[index], enableFlag = true)
        }
        this.view?.saveZone()
    }

    /**
     * Maps the near-wire flag, minimum and maximum to nearWire, rangeB and rangeC; a null minimum
     * keeps the stored rangeB.
     */
    override fun setZoneNearWireValue(min: Int?, max: Int, enabled: Boolean, zone: Zone?) {
        logDebug(this, "setZoneNearWireValue: min = " + min + ", max = " + max + ", enabled = " + enabled)
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].nearWire = enabled
            if (min != null) {
                dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeB = min
            }
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].rangeC = max
            persistZone(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
        }
        this.view?.showZoneLoading()
    }

    /**
     * Stores the inverse of disabled in enabled and persists the slot; loading is shown either
     * way.
     */
    override fun setZoneDisabled(disabled: Boolean, zone: Zone) {
        val index = dataManager.session.robot.rsRcStartingPoints.getZones().indexOf(zone)
        if (index >= 0) {
            dataManager.session.robot.rsRcStartingPoints.getZones()[index].enabled = !disabled
            persistZone(dataManager.session.robot.rsRcStartingPoints.getZones()[index])
        }
        this.view?.showZoneLoading()
    }

    // ---------------------------------------------------------------------------------
    // Telemetry / timer
    // ---------------------------------------------------------------------------------

    private fun setupAutoRefresh() {
        // Disposing first keeps repeated attachView calls from stacking timers.
        timerDisposable?.dispose()
        // Fires at once and then every 1000 ms, and refreshes the controller only while the view
        // reports a selected zone.
        timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    if (view?.isZoneSelected() == true) zoneController.refresh()
                }, { it.printStackTrace() })
    }

    // ---------------------------------------------------------------------------------
    // State helpers
    // ---------------------------------------------------------------------------------

    private fun computeZoneType(): AppConstants.OperatingZone {
        // Each miss writes -1 and the first hit breaks, so after a loop selectedIndex is the first
        // free index in the range, or -1. If the range is empty, or zoneType is another type, the
        // previous value stays. Example: free subzone slots 3 and 4 give 3 and SUB_3.
        when (zoneType) {
            Zone.ZoneType.SUBZONE -> {
                val limit = dataManager.session.robot.rsRcStartingPoints.getZones().size - trailingCount
                for (i in 1 until limit) {
                    selectedIndex = if (dataManager.session.robot.rsRcStartingPoints.getZones()[i].id == targetId) { i } else { -1 }
                    if (selectedIndex != -1) break
                }
            }
            Zone.ZoneType.SEPERATEDZONE -> {
                val start = subZoneCount + 1
                val end = dataManager.session.robot.rsRcStartingPoints.getZones().size
                for (j in start until end) {
                    selectedIndex = if (dataManager.session.robot.rsRcStartingPoints.getZones()[j].id == targetId) { j } else { -1 }
                    if (selectedIndex != -1) break
                }
            }
            else -> {}
        }
        return when (selectedIndex) {
            1 -> AppConstants.OperatingZone.SUB_1
            2 -> AppConstants.OperatingZone.SUB_2
            3 -> AppConstants.OperatingZone.SUB_3
            4 -> AppConstants.OperatingZone.SUB_4
            5 -> AppConstants.OperatingZone.SEPARATE_A
            6 -> AppConstants.OperatingZone.SEPARATE_B
            else -> AppConstants.OperatingZone.UNDEFINED
        }
    }

    /**
     * Counts the slots 1 to subZoneCount whose id is null or differs from targetId, which are the
     * taken ones, and reports true while at least one holds targetId. Example: ids 7, targetId, 5,
     * 9 give 3 < 4, so true. The list needs at least subZoneCount + 1 entries.
     */
    private fun hasAvailableSlot(): Boolean {
        val limit = subZoneCount + 1
        var free = 0
        for (idx in 1 until limit) {
            val t = dataManager.session.robot.rsRcStartingPoints.getZones()[idx].id
            if (t == null || t != targetId) free++
        }
        val `val` = free < subZoneCount
        return `val`
    }

    /**
     * True as soon as any lawn zone has type 0; an empty lawn list gives false.
     */
    private fun hasZeroLawnZone(): Boolean {
        for (it in dataManager.session.robot.lawn.getLawnZones()) {
            if (it.lawnZoneType == 0) return true
        }
        return false
    }

    /**
     * Needs a non-null operatingZone; sends it with persist, then shows its header and the loading
     * state.
     */
    private fun applyLearnedZone(zone: Zone) {
        val ordinal = zone.operatingZone!!
        sendZoneCommand(ordinal.toInt(), zone, persist = true)
        this.view?.showZoneHeader(zone)

        this.view?.showZoneLoading()
    }

    // ---------------------------------------------------------------------------------
    // Events
    // ---------------------------------------------------------------------------------

    private fun handleEvent(response: EventResponse) {
        // The first matching branch wins. Codes 2009 and 2030 act whether or not the response
        // succeeded; a failed 2005 is a zone the robot keeps.
        when {
            response.groupId() == 2005 && response.isSuccess() -> sendZoneIds()
            response.groupId() == 1056 && response.isSuccess() -> handleZonesRetrieved()
            response.groupId() == 2008 && response.isSuccess() -> handleReset()
            response.groupId() == 1010 && response.isSuccess() -> pushTelemetry()
            response.groupId() == 1057 && response.isSuccess() -> showSetupResult()
            // Only a ManageZonesFragment view receives the release call here and the quasaTec
            // update below; other views ignore 2028 and 2029.
            response.groupId() == 2028 && response.isSuccess() -> (view as? ManageZonesFragment)?.releaseResources()
            // The robot keeps a zone that is a barrier or a path.
            response.groupId() == 2005 -> view?.deleteZone()
            response.groupId() == 2009 -> reloadZones()
            response.groupId() == 2029 && response.isSuccess() ->{

                (view as? ManageZonesFragment)?.onQuasaTecChanged(dataManager.session.robot.quasaTec)
            }
            response.groupId() == 2030 ->
                handleShunt()
        }
    }

    /**
     * Negative shunt values leave the zone list as it is.
     */
    private fun handleShunt() {
        val shunt = dataManager.session.robot.rkShunt
        if (shunt.value >= 0) {
            view?.refreshZones()
        }
    }

    /**
     * Passes the near-wire feature flag and the zone setup permission to the view.
     */
    private fun setZoneFlags() {
        val nearWire = dataManager.session.features.isNearWireEnabled
        val setupAllowed = dataManager.account.permissions.isZoneSetupAllowed
        this.view?.setZoneFlags(nearWire, setupAllowed)
    }

    /**
     * Keeps mode and automatic operation for later and forwards them with the current near-wire
     * and turn states and whether each is supported.
     */
    private fun pushTelemetry() {
        telemetryX = dataManager.session.robot.telemetry.systemMode
        telemetryY = dataManager.session.robot.telemetry.automaticOperation
        val nearWire = dataManager.session.robot.telemetry.isNearWire
        val pivot = dataManager.session.robot.telemetry.isTurnSetting
        val nwOn = dataManager.session.robot.telemetry.supportsNearWire()
        val pivOn = dataManager.session.robot.telemetry.supportsTurnSetting()
        this.view?.setZoneOptions(telemetryX, telemetryY, nearWire, pivot, nwOn, pivOn)
    }

    /**
     * Runs on each 1056 response, after the controller reloads its zones. A pending learn is
     * applied only when the selected slot's distance is at least 100, which is 1.0 in the ×100
     * scale that createZone and setZoneDistance store; a null, negative or smaller value resets
     * the form. Example: 250 applies and 40 resets. The loading dialog from onPickerDismissed is
     * hidden in every case.
     */
    private fun handleZonesRetrieved() {
        logDebug(this, "QuasaTec onZonesSettingsRetrieved")
        zoneController.loadZones()
        if (awaitingLearn) {
            awaitingLearn = false
            if (skipNextLearn) {
                skipNextLearn = false
                pendingZone = null
                selectedIndex = -1
            } else {
                val row = dataManager.session.robot.rsRcStartingPoints.getZones()[selectedIndex]
                val distance = row.distance
                when {
                    (distance ?: -1) < 0 -> view?.resetZone()
                    row.distance in 0..99 -> view?.resetZone()
                    else -> {

                        val z = pendingZone
                        if (z != null) {
                            // Fills defaults only when the picker zone has no id; the distance and
                            // ranges then come from the slot the robot reported.
                            initZoneDefaults(z)

                            val source = dataManager.session.robot.rsRcStartingPoints.getZones()[selectedIndex]
                            z.distance = source.distance
                            z.rangeA = source.rangeA
                            z.rangeB = source.rangeB
                            z.rangeC = source.rangeC
                            applyLearnedZone(z)
                        }
                    }
                }
                // Both are cleared whatever the distance, so the next picker starts fresh.
                pendingZone = null
                selectedIndex = -1
            }
            view?.saveZone()
        } else if (initialLoad) {
            initialLoad = false

            view?.showZoneProduct(
                    dataManager.session.robot.robotConfig,
                    dataManager.session.settings.units,
                    dataManager.session.robot.robotConfig.doesSupportNearWire(),
                    dataManager.session.robot.robotConfig.doesSupportTurnSetting()
            )
            setZoneFlags()
        }
        view?.showLoadingDialog(false)
    }

    private fun showSetupResult() {
        // Adding stays open only while a subzone slot is free, no lawn zone has type 0 and setup
        // is not blocked; otherwise the add button is dimmed.
        if (hasAvailableSlot() && !hasZeroLawnZone() && !isSetupBlocked()) {
            this.view?.hideZoneFooter()
        } else {
            this.view?.hideZoneDetails()
        }
    }

    /**
     * Saves the view state and clears the controller cache after a 2008 response.
     */
    private fun handleReset() {
        this.view?.saveZone()
        clearZoneCache()
    }

    /**
     * Collects the OperatingZone numbers of zones that have a positive id, skipping zones with no
     * OperatingZone or no id and number 2. Example: numbers 0, 1, 2, 3 with ids 3, 0, 5, 7 give
     * [0, 3].
     */
    private fun sendZoneIds() {
        val ids = ArrayList<Int>()
        for (z in dataManager.session.robot.rsRcStartingPoints.getZones()) {
            val opZone = z.operatingZone ?: continue
            val noId = z.id == null
            val nonPositive = !noId && z.id!! <= 0
            if (noId || nonPositive || opZone.toInt() == 2) continue
            ids.add(opZone.toInt())
        }
        zoneController.sendIds(ids)
    }

    // ---------------------------------------------------------------------------------
    // Commands
    // ---------------------------------------------------------------------------------

    private fun initZoneDefaults(z: Zone) {
        // Acts only on a zone that has no id. Such a zone takes pendingValue, zoneType and
        // enabledDefault, ends with near-wire and turn off, and is marked dirty.
        if (z.id == null) {
            z.id = pendingValue
            z.type = zoneType
            z.enabled = enabledDefault
            z.turnSetting = turnSettingDefault
            z.nearWire = nearWireDefault
            z.nearWire = false
            z.turnSetting = false
            z.dirty = true
        }
    }

    /**
     * persist wins over deleteFlag, which wins over enableFlag, and with none set numbers 0 and 3
     * to 6 send nothing. Number 1 ignores every flag and sends the dirty field as 1 or 0 with
     * distance 0; any other number sends nothing.
     */
    private fun sendZoneCommand(selectedIdx: Int, zone: Zone, enableFlag: Boolean = false,
                                persist: Boolean = false, deleteFlag: Boolean = false) {
        when (selectedIdx) {
            // zone 0 and zones 3 to 6 take id and distance commands
            0, in 3..6 -> {
                if (persist) {
                    // A missing id defaults to 1 and a missing distance to 0; analytics logs a
                    // manual change with the zone's OperatingZone id, or 0.
                    val id = zone.id ?: 1
                    val dist = zone.distance ?: 0
                    zoneController.apply(selectedIdx, id, dist)
                    zoneController.sendZone(selectedIdx, zone)
                    val idx = zone.operatingZone
                    analyticsEventLogger.logEvent(ManageZonesEvent.ZoneChanged(ZoneSource.MANUALLY, idx?.id ?: 0))
                } else if (deleteFlag) {
                    // deleteFlag needs a non-null id; deleteZone always sets one before calling.
                    val id = zone.id!!
                    zoneController.apply(selectedIdx, id, 0)
                } else if (enableFlag) {
                    zoneController.queue(selectedIdx, zone, true)
                }
            }
            // zone 1 sends its flag as 0 or 1
            1 -> {
                val a = if (zone.dirty) 1 else 0
                zoneController.apply(selectedIdx, a, 0)
            }
        }
    }

    /**
     * Null zones and zones without an OperatingZone are skipped. If the robot has any supported
     * features, the slot is sent as is. Otherwise zone 0 is sent, zone 3 is applied with 0 and 0,
     * and if slot 1 has a positive id, zone 3 is applied again with slot 1's id and distance and
     * then sent. Any other number applies the slot's id and distance, each defaulting to 1, and
     * then sends the slot.
     */
    private fun persistZone(z: Zone?) {
        if (z == null) return
        val opZone = z.operatingZone ?: return

        if (dataManager.session.robot.supportedFeatures.count > 0) {
            zoneController.sendZone(opZone.toInt(), z)
        } else {
            if (opZone.toInt() == 0) {
                zoneController.sendZone(opZone.toInt(), z)
                zoneController.apply(3, 0, 0)
                val delta = dataManager.session.robot.rsRcStartingPoints.getZones()[1]
                if ((delta.id ?: -1) > 0) {
                    zoneController.apply(3, delta.id ?: 1, delta.distance ?: 1)
                    zoneController.sendZone(3, delta)
                }
            } else {
                zoneController.apply(opZone.toInt(), z.id ?: 1, z.distance ?: 1)
                zoneController.sendZone(opZone.toInt(), z)
            }
        }
    }
}
