/*
 * Declares a network screen's operations on top of BaseLoadingView: address, signal values,
 * security, timeout, retries, channel and connection states. getStatus is the only member that
 * returns a value.
 */
package app.ui.network;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface NetworkView extends BaseLoadingView {
    void showAddress(String ipv6Address);

    void setSignal(int statusCode, int rssiStatus, int rssiLevel);

    int getStatus();

    void setSecure(boolean secure);

    void setTimeout(int timeoutMs);

    void setRetries(int retries);

    void setChannel(int channel);

    void showConnected();

    void showConnecting();

    void showName(String mqttState);

    void showCode(int statusCode, String authState);
}
