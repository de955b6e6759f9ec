/*
 * Declares a loading screen's spinner, skeleton and loaded calls on top of BaseLoadingView.
 */
package app.ui.loading;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface LoadingView extends BaseLoadingView {
    void showSpinner();

    void hideSpinner();

    void showSkeleton();

    void onLoaded();
}
