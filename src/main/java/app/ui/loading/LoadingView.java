package app.ui.loading;

import com.selrotro.selrotro.features.base.BasePresenter2;

/**
 * Contract for a screen that shows placeholders until its data arrives.
 */
public interface LoadingView extends BasePresenter2 {
    void showSpinner();

    void hideSpinner();

    void showSkeleton();

    void onLoaded();
}
