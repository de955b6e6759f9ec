package app.ui.connectionicons;

/**
 * Each constant carries a fixed int that getIconRes returns unchanged.
 */
public enum ConnectionIcon {
    noWifi(2131231209),

    staellite(2131231331);

    private final int iconRes;

    ConnectionIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
