/*
 * Holds three fixed int constants named for colors; the private constructor blocks any instance.
 */
package app.ui.colors;

public final class ColorResources {
    public static final int colorPrimary = 2131100566;

    public static final int colorAccent = 2131100567;

    public static final int colorSurface = 2131100568;

    private ColorResources() {}
}
