/*
 * Declares a connection screen's operations on top of BaseLoadingView: the three connection
 * states, the host, and flags for compression, keep-alive, security and auto-connect. The retry
 * policy pairs an enabled flag with a byte limit.
 */
package app.ui.connection;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface ConnectionView extends BaseLoadingView {
    void showConnected();

    void showDisconnected();

    void showReconnecting();

    void onConnect();

    void setHost(String host);

    void setCompression(boolean enabled);

    void setKeepAlive(boolean enabled);

    void setSecure(boolean secure);

    void setAutoConnect(boolean enabled);

    void setRetryPolicy(boolean isEnabled, byte limit);

    void setSecurityLevel(byte securityLevel);
}
