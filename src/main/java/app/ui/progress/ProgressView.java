package app.ui.progress;

import com.selrotro.selrotro.features.base.BasePresenter2;

/**
 * Each call switches the screen to one stage of a progress flow.
 */
public interface ProgressView extends BasePresenter2 {
    void showStart();

    void showWait();

    void showStop();

    void showDone();

    void showError();
}
