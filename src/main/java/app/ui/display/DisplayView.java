/*
 * Declares a display settings screen's operations on top of BaseLoadingView: theme by operating
 * zone, active and enabled flags, orientation, size, margins, bounds, brightness and messages. The
 * nested helper supplies a default argument for the snackbar call and then forwards it to the
 * given instance.
 */
package app.ui.display;

import android.view.View;

import com.selrotro.selrotro.data.constant.AppConstants;
import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface DisplayView extends BaseLoadingView {
    void showTheme(AppConstants.OperatingZone zone);

    void setActive(boolean active);

    void setEnabled(boolean enabled);

    void setOrientation(int degrees);

    void onReset();

    void setSize(int width, int height);

    void setMargins(int top, int bottom, int left, int right);

    void setBounds(int top, int bottom, int left, int right);

    void displaySettingResultSnackbar(boolean visible);

    void showMessage(String message, View viewToShow);

    void showBrightness(int brightness);

    /**
     * Applies the default argument of displaySettingResultSnackbar.
     */
    abstract class DisplayViewDefaults {
        /**
         * mask bit 1 marks the visible argument as omitted, so it becomes true; a non-null thiz is
         * rejected before any forwarding.
         */
        public static void showSnackbarDefaults(DisplayView instance, boolean visible, int mask, Object thiz) {
            if (thiz != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displaySettingResultSnackbar");
            // Example: mask 1 with visible false forwards true; mask 0 forwards the caller's value
            // unchanged.
            if ((mask & 1) != 0) visible = true;

            instance.displaySettingResultSnackbar(visible);
        }
    }
}
