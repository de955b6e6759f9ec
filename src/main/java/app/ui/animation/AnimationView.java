/*
 * Declares an animated overlay's controls: starting and stopping, looping and reversing, target
 * views, refresh, and a start call that takes values and a center x.
 */
package app.ui.animation;

import android.view.View;

/**
 * The only contract here that does not extend BaseLoadingView.
 */
public interface AnimationView {
    void startMowNow(int maxValue, int alertCode, int value, int centerX);

    void setTargets(View defaultValue, View sourceRef, View pendingView);

    void onMenuItemSelected(int timeMs);

    void startAnimation();

    void hideOverlay();

    void stopAnimation();

    void setLooping(boolean loop);

    void setReversed(boolean enabled);

    void onRefresh();
}
