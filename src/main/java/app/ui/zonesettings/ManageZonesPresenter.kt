/*
 * Declares the RK manage-zones screen's presenter. It reads the zone list and robot configuration,
 * starts the sub-zone, value and separate-learn setups, and edits a zone's distance, turn value,
 * id, active and disabled state and near-wire range.
 */
package app.ui.zonesettings

import app.ui.connectionicons.Zone
import com.selrotro.selrotro.data.model.robotmodel.Product

/** What the RK manage-zones screen asks of its presenter. */
interface ManageZonesPresenter {
    fun attachView(v: ZoneSettingsView)
    fun detachView()
    fun getZones(): List<Zone>
    fun getTelemetryFirst(): Int
    fun getRobotConfig(): Product
    fun isSetupBlocked(): Boolean
    fun startSubZoneSetup()
    fun startValueSetup(value: Int)
    fun startSeparateLearn()
    fun createZone(z: Int)
    fun editZone(zone: Zone)
    fun deleteZone(zone: Zone)
    fun showFooter(parent: Zone)
    fun onPickerDismissed(zone: Zone?, selectedIndex: Int?, skipLearn: Boolean)
    fun setZoneDistance(zone: Zone, distance: Int)
    fun setZoneTurnValue(value: Int, enabled: Boolean, zone: Zone?)
    fun setZoneId(id: Int, zone: Zone)
    fun setZoneActive(active: Boolean, zone: Zone)
    /**
     * min may be null but max is always given, the same shape as changeCutOut's start and end in
     * the other family's presenter.
     */
    fun setZoneNearWireValue(min: Int?, max: Int, enabled: Boolean, zone: Zone?)
    fun setZoneDisabled(disabled: Boolean, zone: Zone)
}
