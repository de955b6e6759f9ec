/*
 * Declares five argument-free progress states on top of BaseLoadingView.
 */
package app.ui.progress;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface ProgressView extends BaseLoadingView {
    void showStart();

    void showWait();

    void showStop();

    void showDone();

    void showError();
}
