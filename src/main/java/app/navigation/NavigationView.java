/*
 * Declares the contract a navigation screen implements on top of BaseLoadingView. The
 * ViewDefaults.navigateToNextScreen helper throws if superHandler is non-null. Otherwise, when
 * mask bit 1 is set, it replaces isAnimationEnabled with false and then calls the view's own
 * navigateToNextScreen.
 */
package app.navigation;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface NavigationView extends BaseLoadingView {

    /** Helper that fills in the default argument selected by the bit mask. */
    abstract class ViewDefaults {

        /**
         * For example, mask 1 with isAnimationEnabled true calls navigateToNextScreen(false),
         * while mask 0 passes true through unchanged.
         */
        public static void navigateToNextScreen(NavigationView navigationView, boolean isAnimationEnabled, int defaultsMask, Object superHandler) {
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToNextScreen");
            }
            if ((defaultsMask & 1) != 0) {
                isAnimationEnabled = false;
            }
            navigationView.navigateToNextScreen(isAnimationEnabled);
        }
    }

    void navigateToNextScreen(boolean isAnimationEnabled);

    void showIntro();

    void setBackPressEnabled(boolean enabled);

    void routeToNextScreen();

    void showTermsFragment(String updateToken);

    void openMultiRobotMain();

    void restartActivity();
}
