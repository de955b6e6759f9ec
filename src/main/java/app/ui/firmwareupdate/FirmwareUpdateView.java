/*
 * Screen callbacks that show and hide a firmware progress indicator, on top of BaseLoadingView.
 */
package app.ui.firmwareupdate;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface FirmwareUpdateView extends BaseLoadingView {

    void showFirmwareProgress();

    void hideFirmwareProgress();
}
