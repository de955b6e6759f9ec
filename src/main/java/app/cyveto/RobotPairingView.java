/*
 * Declares the contract a robot pairing screen implements: pairing, scanning, device list, status
 * and navigation callbacks, on top of BaseLoadingView. The static show method opens the pairing
 * screen by passing RobotPairingFragment's class to MainActivity.showFragment. Callers that want
 * default arguments go through the ViewDefaults helpers. Each helper checks a bit mask, replaces
 * only the flagged parameters with fixed values, and then calls the matching instance method on
 * the given view.
 */
package app.cyveto;

import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.List;

import ble.BleCharacteristic;

public interface RobotPairingView extends BaseLoadingView {

    /** Opens the robot pairing screen in the main screen. */
    static void show(com.selrotro.selrotro.features.main.mainActivity.MainActivity activity) {
        activity.showFragment(cyveto.RobotPairingFragment.class, false, null);
    }

    /** Helpers that fill in the default arguments selected by the bit mask. */
    abstract class ViewDefaults {

        /**
         * Bit value 2 stands for requestCode, and when it is set requestCode becomes 100. No bit
         * fills url, so url is always passed through. For example, mask 2 with requestCode 7 calls
         * navigateToWebView(url, 100).
         */
        public static void navigateToWebView(RobotPairingView robotPairingView, String url, int requestCode, int defaultsMask, Object superHandler) {
            // The superHandler check comes before any default is applied, so any non-null value
            // throws whatever the mask holds.
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToWebView");
            }
            if ((defaultsMask & 2) != 0) {
                requestCode = 100;
            }
            robotPairingView.navigateToWebView(url, requestCode);
        }

        /**
         * Bit 1 replaces titleRes with a fixed resource id, and bit 2 replaces message with an
         * empty string. With mask 3 both are replaced, and the caller's two values are ignored.
         */
        public static void openInfoPopup(RobotPairingView robotPairingView, int titleRes, String message, int defaultsMask, Object superHandler) {
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openInfoPopup");
            }
            if ((defaultsMask & 1) != 0) {
                titleRes = 2131951617;
            }
            if ((defaultsMask & 2) != 0) {
                message = "";
            }
            robotPairingView.openInfoPopup(titleRes, message);
        }

        /**
         * The bits map to the parameters in order: 1 for maxDistance, 2 for activeZone, 4 for
         * isFirstTime and 8 for isFromDriveActivity. For example, mask 12 keeps the caller's
         * maxDistance and activeZone but forces isFirstTime to false and isFromDriveActivity to
         * true.
         */
        public static void openQuasaTec(RobotPairingView robotPairingView, int maxDistance, OperatingZone activeZone, boolean isFirstTime, boolean isFromDriveActivity, int defaultsMask, Object superHandler) {
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openQuasaTec");
            }
            if ((defaultsMask & 1) != 0) {
                maxDistance = -1;
            }
            if ((defaultsMask & 2) != 0) {
                activeZone = OperatingZone.MAIN;
            }
            if ((defaultsMask & 4) != 0) {
                isFirstTime = false;
            }
            if ((defaultsMask & 8) != 0) {
                // The defaults differ: isFromDriveActivity defaults to true, while isFirstTime
                // defaults to false.
                isFromDriveActivity = true;
            }
            robotPairingView.openQuasaTec(maxDistance, activeZone, isFirstTime, isFromDriveActivity);
        }
    }

    void showPairingStep();

    void showConnecting();

    void showPairedSuccess();

    void showUnpairing();

    void showUnpaired();

    void showRetryPairing();

    void finishPairing();

    void showNoPermission();

    void showLocationPermission();

    void showBluetoothOff();

    void showSearching();

    void showMowerOffline();

    void showBusy();

    void showSuccessAnimation();

    /**
     * invertIcon travels with the colour, so a single call sets both the colour and the icon
     * treatment.
     */
    void setStatusColor(int statusColor, boolean invertIcon);

    void hideSuccess();

    void setCancelButton(boolean enabled);

    void showCancelButton();

    void hideCancelButton();

    void showLoadingSpinner();

    void hideLoading();

    void setErrorVisible(boolean visible, int errorIcon);

    void setRetryEnabled(boolean enabled);

    void hideRetry();

    void stopPairing();

    void startPairing();

    void showAlert(int text, String tag);

    void setStepState(int step, boolean success);

    boolean isAutoConnectEnabled();

    void openInfoPopup(int titleRes, String message);

    void setConnectionButton(boolean disconnect);

    void showDeviceDetails();

    void hideDeviceList();

    void showNoDevices();

    void clearDevices();

    void refreshList();

    void clearSelection();

    void showConnectionLost();

    void showDeviceNotFound();

    boolean isScanning();

    boolean isPairing();

    /**
     * Sets both buttons in one call, so callers never leave one button updated and the other
     * stale.
     */
    void setButtonsEnabled(boolean disconnect, boolean openFollowMePlus);

    void enableScanButton();

    void disableScanButton();

    void setTitle(int titleRes);

    void showDevices(List itemList);

    void showSignalStrength(int signalStrength);

    void showBatteryLevel(int batteryLevel);

    void navigateHome();

    void showDisconnected();

    void showHelpDialog();

    /**
     * There are two ways to send: by numeric command code here, or by BLE characteristic in
     * sendCommand. Both take the same command-type byte.
     */
    void sendCommandCode(int commandCode, byte commandType);

    void sendCommand(BleCharacteristic characteristic, byte commandType);

    void navigateToWebView(String url, int requestCode);

    void openQuasaTec(int maxDistance, OperatingZone activeZone, boolean isFirstTime, boolean isFromDriveActivity);

    void onDrawerClicked();

    void stopScan();

    void startScan();

    void showDeviceName(String deviceName);

    /**
     * Returns a boxed Boolean rather than a primitive, so implementers may return null as well as
     * true or false.
     */
    Boolean isBluetoothEnabled();

    void dismissDialog();

    void resetPairing();
}
