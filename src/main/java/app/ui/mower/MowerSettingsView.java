/*
 * Declares a mower settings screen's operations on top of BaseLoadingView. Zones and a Product
 * config are shown as a list, a single product, or mower details; the list, product and details
 * calls also take an index and a total. Further calls set ranges, positions, speed, feature flags
 * and zone options.
 */
package app.ui.mower;

import com.selrotro.selrotro.data.model.robotmodel.Product;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.List;

import app.ui.connectionicons.Zone;

public interface MowerSettingsView extends BaseLoadingView {
    void notifyDataChanged();

    void showErrorMessage();

    void dismissDialog();

    /**
     * The zones, one per slot.
     */
    void showList(List<Zone> mowers, Product config, int index, int total, boolean reverse);

    /**
     * Takes the same index, total and reverse values as showList, but for one zone.
     */
    void showProduct(Product config, Zone zone, int index, int total, boolean reverse);

    void showMowerDetails(Zone zone, boolean popEnabled, Product config, int index, int total);

    void showMower(Zone zone);

    void close();

    void setEnabled(boolean enabled);

    /**
     * Three ints are passed together; their units are not fixed by this interface.
     */
    void setRange(int mowerMode, int paddleDelay, int paddleStep);

    void showZoneSelection(int paddleMin, int paddleMax);

    void setPosition(int minPosition, int maxPosition);

    void onSpeedChanged(int speedPercent);

    void setFlags(boolean digitalCompass, boolean detectSystem, boolean dropDetection);

    /**
     * casterEnabled is a boxed Integer, so unlike the primitive arguments it can be null.
     */
    void showZoneOptions(boolean hideOptionalFeatures, boolean dynamicShrink, boolean mainShellUsb, Zone wideShell, Integer casterEnabled);
}
