package app.ui.firmwareupdate;

import com.selrotro.selrotro.features.base.BasePresenter2;

/**
 * Firmware update screen contract: only showing and hiding progress.
 */
public interface FirmwareUpdateView extends BasePresenter2 {

    void showFirmwareProgress();

    void hideFirmwareProgress();
}
