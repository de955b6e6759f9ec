/*
 * Each subclass fixes a "manageZones_" event name and passes one string value, or the empty
 * default when it gives none. The value is one of three things: a state, a screen, or a zone id
 * turned into text.
 */
package events

import analytics.ZoneSource

/** The manage-zones screen's analytics events; [zone] is the operating zone's id. */
sealed class ManageZonesEvent(val name: String, val value: String = "") {
    /**
     * AddNewZone is one shared instance and carries the empty default value.
     */
    object AddNewZone : ManageZonesEvent("manageZones_AddNewZone")
    class OpenManageZones(screen: String) : ManageZonesEvent("manageZones_OpenManageZones", screen)
    class ZoneOptionChanged(state: String, zone: Number) : ManageZonesEvent("manageZones_ZoneOptionChanged", state)
    /**
     * The zone becomes text through its toString, so the Number's type shows in the value: Int 3
     * gives "3", while Double 3.0 gives "3.0".
     */
    class ZoneAreaChanged(zone: Number) : ManageZonesEvent("manageZones_ZoneAreaChanged", "$zone")
    class ZoneDeleteOpened(zone: Number) : ManageZonesEvent("manageZones_ZoneDeleteOpened", "$zone")
    class ZoneDeleteConfirmed(zone: Number) : ManageZonesEvent("manageZones_ZoneDeleteConfirmed", "$zone")
    class ZoneToggleTapped(zone: Number) : ManageZonesEvent("manageZones_ZoneToggleTapped", "$zone")
    class ZoneEnabledChanged(state: String, zone: Number) : ManageZonesEvent("manageZones_ZoneEnabledChanged", state)
    class ZoneMoved(zone: Number) : ManageZonesEvent("manageZones_ZoneMoved", "$zone")
    class ZoneMainToggled(state: String) : ManageZonesEvent("manageZones_ZoneMainToggled", state)
    class ZoneEditOpened(zone: Number) : ManageZonesEvent("manageZones_ZoneEditOpened", "$zone")
    class ZoneStartingPointChanged(zone: Number) : ManageZonesEvent("manageZones_ZoneStartingPointChanged", "$zone")
    /**
     * The value is the source's name property.
     */
    class ZoneChanged(source: ZoneSource, zone: Number) : ManageZonesEvent("manageZones_ZoneChanged", source.name)
}
