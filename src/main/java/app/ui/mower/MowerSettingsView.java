package app.ui.mower;

import com.selrotro.selrotro.data.model.robotmodel.Product;
import com.selrotro.selrotro.features.base.BasePresenter2;

import java.util.List;

import app.ui.connectionicons.Zone;

/**
 * The view contract a mower settings presenter drives; every member is a one-way push to the
 * screen.
 */
public interface MowerSettingsView extends BasePresenter2 {
    void showEmpty();

    void showProgress();

    void hideProgress();

    /**
     * mowers is a raw List, so the compiler checks no element type.
     */
    void showList(List mowers, Product config, int index, int total, boolean reverse);

    void showProduct(Product config, Zone zone, int index, int total, boolean reverse);

    void showMowerDetails(Zone zone, boolean popEnabled, Product config, int index, int total);

    void showMower(Zone zone);

    void onBack();

    void setEnabled(boolean enabled);

    void setMode(int mowerMode, int paddleDelay, int paddleStep);

    void setRange(int paddleMin, int paddleMax);

    void setPosition(int minPosition, int maxPosition);

    void setSpeed(int speedPercent);

    void setFlags(boolean digitalCompass, boolean detectSystem, boolean dropDetection);

    /**
     * casterEnabled is a boxed Integer and may be null, so check it before unboxing.
     */
    void showOptions(boolean hideOptionalFeatures, boolean dynamicShrink, boolean mainShellUsb, Zone wideShell, Integer casterEnabled);
}
