/*
 * Declares a toggle screen's operations on top of BaseLoadingView; the second argument of
 * setToggles is a boxed Boolean, so it may be null.
 */
package antitheft.contract;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface ToggleView extends BaseLoadingView {
    void setChecked(boolean checked);

    void setToggles(boolean toggle1, Boolean toggle2);

    void setPair(boolean pair1, boolean pair2);

    void resetToggles();

    void setCode(int currentCode, byte totalCodes);

    void onToggle();
}
