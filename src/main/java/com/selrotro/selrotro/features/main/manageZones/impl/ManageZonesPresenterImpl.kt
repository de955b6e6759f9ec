/*
 * Presenter that edits the robot's list of zone slots held in the shared app state, sends each
 * change to the robot through a ZoneStore and saves the list under a per-owner key. attach must
 * run first: it binds the view, subscribes to EventResponse events on the main thread and sets the
 * owner key that every save writes under. Most edits change one slot in place and save at once. A
 * point handled by onPointProcessed is instead requested from the store and committed when a
 * successful 1056 response reaches handleRobotEvent. Subzones use slots 1 up to size minus two,
 * separate zones the slots after index 4, and a slot whose id equals selectedZoneId counts as
 * free.
 */
package com.selrotro.selrotro.features.main.manageZones.impl

import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.extensions.percentToFraction
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.mower.MowerSettingsView
import app.ui.mower.ZoneInteractor
import app.ui.mower.ZoneManagePresenter
import io.reactivex.disposables.Disposable
import app.ui.connectionicons.Zone
import app.ui.connectionicons.Zone.ZoneType
import zonestore.ZoneStore
import javax.inject.Inject

class ManageZonesPresenterImpl @Inject constructor(private val interactor: ZoneInteractor, private val dataManager: DataManager) : ZoneManagePresenter {
    /**
     * Never reassigned in this class, so it stays 0; a slot whose zone id equals it is treated as
     * free by assignZonePoint and findSelectedZoneId, and resetCurrentZone writes it back to clear
     * a slot.
     */
    private var selectedZoneId: Int = 0
    private var view: MowerSettingsView? = null
    /**
     * Must be set through setZoneType before setManualDefault, addCurrentZone or
     * findSelectedZoneId read it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var zoneType: ZoneType
    /**
     * Zone waiting for the store's answer after onPointProcessed; handleRobotEvent commits it and
     * then sets it back to null.
     */
    private var pendingPoint: Zone? = null
    /**
     * Read in handleRobotEvent: false merges defaults and the replaced slot's values into the
     * pending point before committing, true commits it as it is.
     */
    private var pendingPointUpdated: Boolean = false
    /**
     * Set by onPointProcessed so the next successful 1056 response commits the pending point
     * instead of redrawing the list.
     */
    private var isUpdatingExistingPoint: Boolean = false
    /**
     * Key for the saved slot lists, set in attach from the connection id or the serial number;
     * saveZone throws while it is null.
     */
    private var zoneOwnerKey: String? = null
    private var subscription: Disposable? = null
    private val zoneStore: ZoneStore = ZoneStore(dataManager)
    // last subzone slot; separate zones start after it
    private val _mdZoneUsers: Int = 4
    // number of separate zone slots at the end of the zone list
    private val _cbZoneUsers: Int = 2
    /**
     * Defaults for a new zone that has no id yet; only the skip default is changed, by
     * setManualDefault.
     */
    private var zoneDefaultSkip: Boolean = false
    private var zoneDefaultLocked: Boolean = false
    private var zoneDefaultMerged: Boolean = false
    /**
     * Zone id chosen by selectZoneId and given to zones built by addCurrentZone or filled by
     * applyDefaults.
     */
    private var zoneIndex: Int = -1
    /**
     * First free slot of the current type as found by setZoneType, or UNDEFINED when none is free.
     */
    private var activeZone: OperatingZone = OperatingZone.UNDEFINED
    /**
     * Slot index being edited, or -1; set by findSelectedZoneId and onPointProcessed and read by
     * commitZone and handleRobotEvent.
     */
    private var selectedIndex: Int = -1

    /**
     * Counts separate-zone slots, index 5 to the end, whose id is null or differs from
     * selectedZoneId, and is true when that count equals _cbZoneUsers. Example with seven slots:
     * indices 5 and 6 are checked, and if both hold id 2 the count is 2 and the result is true, so
     * no separate slot is free.
     */
    private fun noAll(): Boolean {
        var cbZonesFree = 0
        for (i in _mdZoneUsers + 1 until dataManager.appState.robot.rsRcStartingPoints.zones.size) {
            if (dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId() == null || dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId() != selectedZoneId) cbZonesFree++
        }
        return cbZonesFree == _cbZoneUsers
    }

    /**
     * Counts subzone slots from 1 up to size minus _cbZoneUsers whose id is null or differs from
     * selectedZoneId, and compares the count with the smaller of _mdZoneUsers and the lawn's area
     * count. Example: seven slots and three areas check indices 1 to 4 and give true when exactly
     * three of them are not free.
     */
    private fun noSubs(): Boolean {
        var mdZoneFree = 0
        val cbIndex = dataManager.appState.robot.rsRcStartingPoints.zones.size - _cbZoneUsers
        for (i in 1 until cbIndex) {
            if (dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId() == null || dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId() != selectedZoneId) mdZoneFree++
        }
        return mdZoneFree == Math.min(_mdZoneUsers, dataManager.appState.robot.lawn.areaCount)
    }

    /**
     * Writes the zone into the slot at selectedIndex, sends it under its operating zone, saves and
     * redraws that row; selectedIndex must be a valid index and the zone must carry an operating
     * zone, or the call throws.
     */
    private fun commitZone(zone: Zone) {
        dataManager.appState.robot.rsRcStartingPoints.zones[selectedIndex].copyFrom(zone)
        zoneStore.sendZone(zone.getOperatingZone()!!.toInt(), zone)
        saveZone()
        view?.onSpeedChanged(selectedIndex)
    }

    /**
     * Only a zone with no id is touched; after the later calls it ends with merged false, locked
     * false and active true.
     */
    private fun applyDefaults(zone: Zone) {
        if (zone.getZoneId() == null) {
            zone.setZoneId(zoneIndex)
            zone.setType(zoneType)
            zone.setSkip(zoneDefaultSkip)
            zone.setLocked(zoneDefaultLocked)
            zone.setMerged(zoneDefaultMerged)
            zone.setMerged(false)
            zone.setLocked(false)
            zone.setActive(true)
        }
    }

    override fun openZoneOptions(isNew: Boolean, zone: Zone?, index: Int?) {
        view?.showZoneOptions(noSubs(), noAll(), isNew, zone, index)
    }

    /**
     * Unregisters from the event bus and disposes the subscription made in attach, so no more
     * responses reach handleRobotEvent; later view calls do nothing because the view is null.
     */
    override fun detach() {
        EventBus.unregister(this, EventResponse::class.java)
        subscription?.dispose()
        view = null
    }

    /**
     * The zone's operating zone number indexes lawn.areas for the cutting height, so it must be
     * set and be a valid area index.
     */
    override fun showProduct(zone: Zone) {
        view?.showProduct(dataManager.appState.robot.robotConfig, zone, dataManager.appState.robot.lawn.areas[zone.getOperatingZone()!!.toInt()].cuttingHeight, dataManager.appState.settings.units, true)
    }

    /**
     * Pushes the slot-fullness results and whether any area has a zero cutting height to the view;
     * called after each change that can alter them.
     */
    private fun setFlags() {
        view?.setFlags(noSubs(), noAll(), hasNoRaw)
    }

    /**
     * Finds the slot by equality with indexOf; a zone not in the list gives -1 and the list access
     * throws. Enabling manual mode clears skip, so true stores skip false.
     */
    override fun setManualFlag(enabled: Boolean, zone: Zone) {
        val index = dataManager.appState.robot.rsRcStartingPoints.zones.indexOf(zone)
        dataManager.appState.robot.rsRcStartingPoints.zones[index].setSkip(!enabled)
        zoneStore.sendSkip(zone)
        saveZone()
        view?.onSpeedChanged(index)
    }

    /**
     * Locks or unlocks the matching slot and stores number as its lock level before sending and
     * saving; the same indexOf rule as setManualFlag applies.
     */
    override fun setSpecial(number: Int, enabled: Boolean, point: Zone?) {
        val index = dataManager.appState.robot.rsRcStartingPoints.zones.indexOf(point)
        dataManager.appState.robot.rsRcStartingPoints.zones[index].setLocked(enabled)
        dataManager.appState.robot.rsRcStartingPoints.zones[index].setLockLevel(number)
        zoneStore.sendLock(dataManager.appState.robot.rsRcStartingPoints.zones[index])
        saveZone()
        view?.onSpeedChanged(index)
    }

    override fun setCurrentZone(index: Int, value: Int) {
        view?.setRange(index, value, dataManager.appState.settings.units)
    }

    /**
     * Turning a slot on also enables the schedule, while turning it off leaves the schedule as it
     * is. Here the list is saved before the slot is sent.
     */
    override fun setZoneActive(index: Int, active: Boolean, point: Zone) {
        if (active) {
            dataManager.appState.robot.schedule.setEnabled(true)
        }
        dataManager.appState.robot.rsRcStartingPoints.zones[index].setActive(active)
        saveZone()
        zoneStore.sendZone(point.getOperatingZone()!!.toInt(), dataManager.appState.robot.rsRcStartingPoints.zones[index])
        setFlags()
        view?.dismissDialog()
    }

    /**
     * Without offset the value is scaled by 100 and truncated, so 3 is stored as a distance of
     * 300; with offset it first goes through percentToFraction.
     */
    override fun setZoneSpeed(index: Int, value: Int, offset: Boolean) {
        val theta = (if (offset) percentToFraction(value) else value.toDouble())
        val distance = (theta * 100).toInt()
        dataManager.appState.robot.rsRcStartingPoints.zones[index].setDistance(distance)
        zoneStore.sendDistance(dataManager.appState.robot.rsRcStartingPoints.zones[index])
        saveZone()
        view?.onSpeedChanged(index)
    }

    /**
     * Prepares the pending point and asks the store for its zone; the commit happens later in
     * handleRobotEvent. With a zone given, its values are copied into the pending point and index
     * becomes selectedIndex, so index must not be null. Without a zone, the pending point must
     * already carry an operating zone or the call throws.
     */
    override fun onPointProcessed(zone: Zone?, index: Int?, updated: Boolean) {
        if (pendingPoint == null) pendingPoint = Zone()
        val operatingZone: Int = if (zone == null) pendingPoint?.getOperatingZone()?.toInt()!! else zone.getOperatingZone()?.toInt()!!
        val zoneByte = operatingZone.toByte()
        if (zone != null) {
            pendingPoint?.copyFrom(zone)
            selectedIndex = index!!
        }
        pendingPointUpdated = updated
        isUpdatingExistingPoint = true
        zoneStore.requestZone(0, zoneByte)
    }

    override fun requestZones() {
        zoneStore.requestZones()
    }

    /**
     * Writing selectedZoneId back as the id makes this slot free again for assignZonePoint and the
     * fullness flags; skip, lock and merge are cleared, lock level set to 0 and the merge range
     * set to 3 through 12.
     */
    override fun resetCurrentZone(position: Int, zone: Zone) {
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setZoneId(selectedZoneId)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setSkip(false)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setLocked(false)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setMerged(false)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setLockLevel(0)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setMergeStart(3)
        dataManager.appState.robot.rsRcStartingPoints.zones[position].setMergeEnd(12)
        zoneStore.sendZone(zone.getOperatingZone()!!.toInt(), dataManager.appState.robot.rsRcStartingPoints.zones[position])
        setFlags()
        saveZone()
        view?.notifyDataChanged()
    }

    /**
     * Stores the skip default as the inverse of enabled, then continues by zone type: subzones
     * show the mower details, separate zones open the zone selection with index -1.
     */
    override fun setManualDefault(enabled: Boolean) {
        zoneDefaultSkip = !enabled
        if (zoneType == ZoneType.SUBZONE) view?.showMowerDetails(null, false, dataManager.appState.robot.robotConfig, dataManager.appState.robot.telemetry.state, dataManager.appState.settings.units)
        else onZoneSelected(-1)
    }

    /**
     * The id becomes zoneIndex, and setManualDefault(true) resets the skip default to false.
     */
    override fun selectZoneId(id: Int, zone: Zone?) {
        zoneIndex = id
        setManualDefault(true)
    }

    /**
     * Changes the id of the slot equal to currentZone; the same indexOf rule as setManualFlag
     * applies.
     */
    override fun setZoneId(index: Int, currentZone: Zone) {
        val i = dataManager.appState.robot.rsRcStartingPoints.zones.indexOf(currentZone)
        dataManager.appState.robot.rsRcStartingPoints.zones[i].setZoneId(index)
        zoneStore.sendZoneId(dataManager.appState.robot.rsRcStartingPoints.zones[i])
        saveZone()
        view?.onSpeedChanged(i)
    }

    /**
     * A null start keeps the slot's current merge start, while end and merged are always written.
     */
    override fun changeCutOut(start: Int?, end: Int, merged: Boolean, currentZone: Zone?) {
        val i = dataManager.appState.robot.rsRcStartingPoints.zones.indexOf(currentZone)
        dataManager.appState.robot.rsRcStartingPoints.zones[i].setMerged(merged)
        if (start != null) {
            dataManager.appState.robot.rsRcStartingPoints.zones[i].setMergeStart(start)
        }
        dataManager.appState.robot.rsRcStartingPoints.zones[i].setMergeEnd(end)
        zoneStore.sendMerge(dataManager.appState.robot.rsRcStartingPoints.zones[i])
        saveZone()
        view?.onSpeedChanged(i)
    }

    /**
     * Builds a zone of the current type and id with the distance scaled as in setZoneSpeed, and
     * hands it to assignZonePoint to fill the first free slot.
     */
    override fun addCurrentZone(value: Int, offset: Boolean) {
        val theta = (if (offset) percentToFraction(value) else value.toDouble())
        val per = ((theta * 100)).toInt()
        val zd = Zone()
        zd.setZoneId(zoneIndex)
        zd.setType(zoneType)
        zd.setLocked(false)
        zd.setMerged(false)
        zd.setSkip(false)
        zd.setDistance(per)
        assignZonePoint(zd)
    }

    override fun onZoneSelected(index: Int) {
        view?.showZoneSelection(index, dataManager.appState.settings.units)
    }

    /**
     * Tells the store the outstanding request is done; handleRobotEvent calls it on successful
     * 1056 and 1048 responses.
     */
    fun clearPendingRequest() {
        zoneStore.finishRequest()
    }

    /**
     * Besides setting the type, this finds the first free slot, which also sets selectedIndex and
     * activeZone. The operating zone number then indexes lawn.areas for the cutting height shown.
     */
    override fun setZoneType(sub: Boolean) {
        zoneType = if (sub) ZoneType.SUBZONE else ZoneType.SEPERATEDZONE
        activeZone = findSelectedZoneId()
        // No free slot of the type: nothing to set up.
        if (activeZone == OperatingZone.UNDEFINED) return
        val product = dataManager.appState.robot.lawn.areas[activeZone.toInt()].cuttingHeight
        view?.showProduct(dataManager.appState.robot.robotConfig, null, product, dataManager.appState.settings.units, false)
    }

    override fun showMower(zone: Zone?) {
        if (dataManager.appState.robot.robotConfig.type.toInt() == 4) view?.showMower(zone)
    }

    /**
     * Called on a successful 1010 response to pass the robot's state and substate to the view.
     */
    fun showTelemetry() {
        val state = dataManager.appState.robot.telemetry.state
        val subState = dataManager.appState.robot.telemetry.subState
        view?.setPosition(state, subState)
    }

    // true when any lawn area has a cutting height of 0
    private val hasNoRaw: Boolean
        get() {
            return dataManager.appState.robot.lawn.areas.find { k -> k.cuttingHeight == 0 } != null
        }

    private fun saveZone() {
        // Throws if startingPointsMap or zoneOwnerKey is null. The current list is stored under the
        // owner key that attach reads it back by, then everything is persisted.
        dataManager.appState.startingPointsMap!![zoneOwnerKey!!] = dataManager.appState.robot.rsRcStartingPoints
        dataManager.appState.save()
    }

    /**
     * Must run before any method that saves, since it sets zoneOwnerKey. Events are delivered on
     * the Android main thread, and a stream error is only printed.
     */
    override fun attach(view: MowerSettingsView) {
        this.view = view
        val observable = EventBus.observe(this, EventResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
        subscription = observable.subscribe({ handleRobotEvent(it) }, { it.printStackTrace() })

        // Creates and saves an empty map for stored starting points when none exists yet.
        if (dataManager.appState.settings.storedStartingPoints == null) {
            dataManager.appState.setStoredStartingPoints(HashMap())
            dataManager.appState.save()
        }

        // Power users key the stored lists by connection id, other users by the robot's serial
        // number.
        zoneOwnerKey = if (dataManager.appState.user.isPowerUser() == true) dataManager.appState.robot.connectionCredentials.id else dataManager.appState.robot.robotConfig.serialNumber
        val selectable = dataManager.appState.startingPointsMap
        if (selectable != null) {
            val ownerKey = zoneOwnerKey
            // A stored list for this owner replaces the robot's current slots; without one the
            // current slots stay.
            if (ownerKey != null && selectable.containsKey(ownerKey)) {
                val map = dataManager.appState.settings.storedStartingPoints
                dataManager.appState.robot.rsRcStartingPoints.zones = selectable[ownerKey]!!.zones
            }
        }
    }

    /**
     * Dispatches on the response group id, and other ids are ignored. For 1056, 1048 and 1010 only
     * successful responses act; 1057 refreshes the flags whether or not it succeeded.
     */
    private fun handleRobotEvent(result: EventResponse) {
        if (result.groupId() == 1056) {
            if (result.isSuccess()) {
                clearPendingRequest()
                if (isUpdatingExistingPoint) {
                    isUpdatingExistingPoint = false
                    // For a point not marked updated, defaults fill a missing id, and distance,
                    // lock level and merge range come from the slot being replaced, so those keep
                    // their stored values.
                    if (!pendingPointUpdated) {
                        pendingPoint?.apply {
                            applyDefaults(this)
                            setDistance(dataManager.appState.robot.rsRcStartingPoints.zones[selectedIndex].getDistance())
                            setLockLevel(dataManager.appState.robot.rsRcStartingPoints.zones[selectedIndex].getLockLevel())
                            setMergeStart(dataManager.appState.robot.rsRcStartingPoints.zones[selectedIndex].getMergeStart())
                            setMergeEnd(dataManager.appState.robot.rsRcStartingPoints.zones[selectedIndex].getMergeEnd())
                            commitZone(this)
                        }
                        pendingPoint = null
                        selectedIndex = -1
                    } else {
                        pendingPoint?.apply {
                            // An updated point is committed as it is, but only if it already has
                            // an id.
                            if (getZoneId() != null) commitZone(this)
                            pendingPointUpdated = false
                        }
                        pendingPoint = null
                        selectedIndex = -1
                    }
                    setFlags()
                    view?.notifyDataChanged()
                    view?.dismissDialog()
                } else {
                    // A successful 1056 response with no point pending disables the view and shows
                    // the full slot list with units and near-wire support.
                    view?.setEnabled(false)
                    view?.showList(dataManager.appState.robot.rsRcStartingPoints.zones, dataManager.appState.robot.robotConfig, dataManager.appState.robot.telemetry.state, dataManager.appState.settings.units, dataManager.appState.robot.robotConfig.doesSupportNearWire())
                    setFlags()
                }
            }
        } else if (result.groupId() == 1048) {
            if (result.isSuccess()) {
                view?.dismissDialog()
                clearPendingRequest()
            }
        } else if (result.groupId() == 1010) {
            if (result.isSuccess()) showTelemetry()
        } else if (result.groupId() == 1057) {
            setFlags()
        } else if (result.groupId() == 2007) {
            println("JDOE: Gotcha")
        } else if (result.groupId() == 2030) {
            if (dataManager.appState.robot.rkShunt.value >= 0) view?.close()
        }
    }

    /**
     * Fills the first free slot of the point's type, where free means the id equals
     * selectedZoneId: subzones search index 1 up to size minus _cbZoneUsers, separate zones from
     * _mdZoneUsers plus 1 to the end. The slot's active flag follows whether the schedule is
     * enabled, and the point must carry a distance. Other types, or a range with no free slot,
     * leave everything unchanged.
     */
    fun assignZonePoint(point: Zone) {
        var index: Int = -1
        when (point.getType()) {
            ZoneType.SUBZONE -> {
                val zonesCount = dataManager.appState.robot.rsRcStartingPoints.zones.size - _cbZoneUsers
                for (i in 1 until zonesCount) {
                    val zone = dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId()
                    if (zone == null || zone != selectedZoneId) continue
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setZoneId(point.getZoneId())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setType(point.getType())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setSkip(point.getSkip())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setMerged(point.getMerged())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setLocked(point.getLocked())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setActive(dataManager.appState.robot.schedule.isEnabled())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setDistance(point.getDistance()!!)
                    index = i
                    break
                }
            }

            ZoneType.SEPERATEDZONE -> {
                val zonesCount = dataManager.appState.robot.rsRcStartingPoints.zones.size
                for (i in (_mdZoneUsers + 1) until zonesCount) {
                    val zone = dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId()
                    if (zone == null || zone != selectedZoneId) continue
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setZoneId(point.getZoneId())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setType(point.getType())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setSkip(point.getSkip())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setMerged(point.getMerged())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setActive(dataManager.appState.robot.schedule.isEnabled())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setLocked(point.getLocked())
                    dataManager.appState.robot.rsRcStartingPoints.zones[i].setDistance(point.getDistance()!!)
                    index = i
                    break
                }
            }
            else -> {
            }
        }
        // No free slot: nothing was filled.
        if (index == -1) return
        // The point takes the slot's lock level and merge range so the zone sent to the robot
        // matches the stored slot.
        point.setLockLevel(dataManager.appState.robot.rsRcStartingPoints.zones[index].getLockLevel())
        point.setMergeStart(dataManager.appState.robot.rsRcStartingPoints.zones[index].getMergeStart())
        point.setMergeEnd(dataManager.appState.robot.rsRcStartingPoints.zones[index].getMergeEnd())

        // The slot index picks the operating zone: 1 to 4 map to SUB_1 to SUB_4, 5 and 6 to
        // SEPARATE_A and SEPARATE_B; a slot past 6 is filled and saved but not sent.
        when (index) {
            1 -> zoneStore.sendZone(OperatingZone.SUB_1.toInt(), point)
            2 -> zoneStore.sendZone(OperatingZone.SUB_2.toInt(), point)
            3 -> zoneStore.sendZone(OperatingZone.SUB_3.toInt(), point)
            4 -> zoneStore.sendZone(OperatingZone.SUB_4.toInt(), point)
            5 -> zoneStore.sendZone(OperatingZone.SEPARATE_A.toInt(), point)
            6 -> zoneStore.sendZone(OperatingZone.SEPARATE_B.toInt(), point)
        }

        view?.notifyDataChanged()
        saveZone()
        setFlags()
        if (index != -1) {
            // Redraws the filled row and also row 0.
            view?.onSpeedChanged(index)
            view?.onSpeedChanged(0)
        }
    }

    /**
     * Searches the slots of the current type for one whose id equals selectedZoneId and returns
     * its operating zone. Each miss resets selectedIndex to -1 and a hit stops the loop, so it
     * ends as the first free index or -1; an empty range leaves the old value. Example: subzone
     * type, seven slots, only index 3 holding id 0, gives selectedIndex 3 and SUB_3.
     */
    fun findSelectedZoneId(): OperatingZone {
        when (zoneType) {
            ZoneType.SUBZONE -> {
                for (i in 1 until dataManager.appState.robot.rsRcStartingPoints.zones.size - _cbZoneUsers) {
                    val zone = dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId()
                    if (zone != null && zone == selectedZoneId) {
                        selectedIndex = i
                        break
                    }
                    selectedIndex = -1
                }
            }
            ZoneType.SEPERATEDZONE -> {
                for (i in (_mdZoneUsers + 1) until dataManager.appState.robot.rsRcStartingPoints.zones.size) {
                    val zone = dataManager.appState.robot.rsRcStartingPoints.zones[i].getZoneId()
                    if (zone != null && zone == selectedZoneId) {
                        selectedIndex = i
                        break
                    }
                    selectedIndex = -1
                }
            }
            else -> {
            }
        }

        return when (selectedIndex) {
            1 -> OperatingZone.SUB_1
            2 -> OperatingZone.SUB_2
            3 -> OperatingZone.SUB_3
            4 -> OperatingZone.SUB_4
            5 -> OperatingZone.SEPARATE_A
            6 -> OperatingZone.SEPARATE_B
            else -> OperatingZone.UNDEFINED
        }
    }

}
