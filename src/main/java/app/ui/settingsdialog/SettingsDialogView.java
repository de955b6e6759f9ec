/*
 * Declares the settings screen's callbacks: toggles for notifications, sound, light, rain,
 * auto-start and Wi-Fi, dialog show and hide, error and message display, and a result callback.
 * The nested DefaultImpls helper fills in omitted arguments of updateUserOnSettingResult. A caller
 * passes a bit mask, and the helper puts null in place of each flagged argument before forwarding
 * the call to the view.
 */
package app.ui.settingsdialog;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface SettingsDialogView extends BaseLoadingView {

    /**
     * All arguments are positional, nine booleans and then zoom, so every caller must keep this
     * exact order.
     */
    void applySettings(
            boolean showDialog,
            boolean moveCursor,
            boolean loadMap,
            boolean zoomIn,
            boolean isShowing,
            boolean disableUI,
            boolean isProgramMode,
            boolean canExecute,
            boolean isFullScreen,
            int zoom
    );

    void setNotifications(boolean enable);

    void showSettingsDialog();

    void setSettingsMode(byte stepIndex, boolean showDialog, boolean updateUI);

    void hideSettingsDialog();

    void resetSettings();

    void setSettingsSound(boolean enable);

    void refreshSettings();

    void saveSettings();

    void setSettingsLight(boolean enable);

    void setSettingsTimeout(boolean showTimeout, int isProgramMode);

    void setSettingsRain(boolean isShowingLoading);

    void setSettingsRange(int minWidth, int minHeight);

    void showSettingsError();

    void setSettingsLabel(boolean visible, String message);

    void setSettingsAutoStart(boolean isShowing);

    void updateUserOnSettingResult(
            boolean success,
            Boolean isLoading,
            Boolean isLoadingSecond,
            Boolean showDialog,
            Boolean showDialogSecond,
            Boolean showDialogThird,
            String errorMessage
    );

    void setSettingsEnabled(boolean needMap);

    void showSettingsMessage(String msg);

    void showNotificationsUnavailable();

    void showSignalTypeInfo();

    void showRkSignalInfo();

    void setWifiModuleOn(boolean on);

    void setWifiConnected(boolean connected);

    /**
     * Static helper for callers that leave out arguments; the target view is passed explicitly as
     * the first parameter.
     */
    abstract class DefaultImpls {
        // Each set bit in mask replaces the matching argument with its default value (null).
        public static void updateUserOnSettingResult(
                SettingsDialogView view,
                boolean success,
                Boolean isLoading,
                Boolean isLoadingSecond,
                Boolean showDialog,
                Boolean showDialogSecond,
                Boolean showDialogThird,
                String errorMessage,
                int mask,
                Object defaultMarker) {
            // A non-null marker signals a super call with default arguments, which this helper
            // rejects by throwing instead of forwarding.
            if (defaultMarker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: updateUserOnSettingResult");
            }
            // Bit 0x01 is never tested, so success is always forwarded as given. For example, mask
            // 0x12 nulls isLoading (0x02) and showDialogSecond (0x10) and passes the other
            // arguments through unchanged.
            view.updateUserOnSettingResult(success,
                    (mask & 2) != 0 ? null : isLoading,
                    (mask & 4) != 0 ? null : isLoadingSecond,
                    (mask & 8) != 0 ? null : showDialog,
                    (mask & 0x10) != 0 ? null : showDialogSecond,
                    (mask & 0x20) != 0 ? null : showDialogThird,
                    (mask & 0x40) == 0 ? errorMessage : null);
        }
    }
}
