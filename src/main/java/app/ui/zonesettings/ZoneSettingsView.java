/*
 * Declares the zone editing screen's callbacks: details, header and footer display, selection,
 * loading, product display, and save, delete, reset and update actions. The detail and update
 * calls carry a Zone, a Product, the zone's index and the total count. isZoneSelected is the only
 * method here that returns a value to the caller.
 */
package app.ui.zonesettings;

import app.ui.connectionicons.Zone;

import com.selrotro.selrotro.data.model.robotmodel.Product;
import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface ZoneSettingsView extends BaseLoadingView {

    void showZoneDetails(Zone zone, boolean isNew, Product product, int zoneIndex, int totalZones);

    void hideZoneDetails();

    void clearZoneSelection();

    boolean isZoneSelected();

    void showZoneLoading();

    void setZoneFlags(boolean firstFlag, boolean secondFlag);

    void showZoneHeader(Zone zone);

    void refreshZones();

    void showZoneProduct(Product product, int zoneIndex, boolean isProduct1, boolean isProduct2);

    void setZoneOptions(int totalZones, int selectedZone, boolean isSelected, boolean hasProducts, boolean sameBladeSpeed, boolean hasChargeStation);

    void showZoneFooter(Zone zone);

    void hideZoneFooter();

    void saveZone();

    void deleteZone();

    void resetZone();

    void updateZone(Product product, Zone zone, int zoneIndex, int totalZones, boolean isProduct1);
}
