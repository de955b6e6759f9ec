/*
 * Declares a status display's pending, online and offline states, its text and code, and a refresh
 * call, on top of BaseLoadingView.
 */
package app.ui.status;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface StatusView extends BaseLoadingView {
    void showPending();

    void showOnline();

    void showOffline();

    void setStatusText(String status);

    /**
     * Takes a byte, so codes outside -128 to 127 cannot be passed.
     */
    void setStatusCode(byte statusCode);

    void onRefresh();
}
