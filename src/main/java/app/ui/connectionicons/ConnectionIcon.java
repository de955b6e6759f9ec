/*
 * Ties each of two constants to a drawable resource id, which is fixed at construction and read
 * back through getIconRes.
 */
package app.ui.connectionicons;

import com.selrotro.selrotro.R;

public enum ConnectionIcon {
    noWifi(R.drawable.ic_no_wifi),

    staellite(R.drawable.ic_no_satellite);

    private final int iconRes;

    ConnectionIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
