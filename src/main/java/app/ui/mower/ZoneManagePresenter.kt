/*
 * Lists the calls the manage-zones screen makes on its presenter. They attach and detach, request
 * the zone list, and open a zone's options, new or existing. They also change one zone's manual
 * flag, active state, speed, id or cut-out. Several calls take a list index beside the Zone.
 */
package app.ui.mower

import app.ui.connectionicons.Zone

/** What the manage-zones screen of the other robot family asks of its presenter. */
interface ZoneManagePresenter {
    fun attach(view: MowerSettingsView)
    fun detach()
    fun requestZones()
    /**
     * index defaults to null, so callers with no list position can leave it out.
     */
    fun openZoneOptions(isNew: Boolean, zone: Zone?, index: Int? = null)
    fun showProduct(zone: Zone)
    fun setManualFlag(enabled: Boolean, zone: Zone)
    fun setSpecial(number: Int, enabled: Boolean, point: Zone?)
    fun setCurrentZone(index: Int, value: Int)
    fun setZoneActive(index: Int, active: Boolean, point: Zone)
    fun setZoneSpeed(index: Int, value: Int, offset: Boolean)
    fun onPointProcessed(zone: Zone?, index: Int?, updated: Boolean)
    fun resetCurrentZone(position: Int, zone: Zone)
    fun setManualDefault(enabled: Boolean)
    fun selectZoneId(id: Int, zone: Zone?)
    fun setZoneId(index: Int, currentZone: Zone)
    fun changeCutOut(start: Int?, end: Int, merged: Boolean, currentZone: Zone?)
    fun addCurrentZone(value: Int, offset: Boolean)
    fun onZoneSelected(index: Int)
    fun setZoneType(sub: Boolean)
    fun showMower(zone: Zone?)
}
