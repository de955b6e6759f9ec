/*
 * Holds three int constants that are set once in a static block. The private constructor prevents
 * instances.
 */
package app.resources;

public final class ResourceIds {
    public static final int firstResId;
    public static final int secondResId;
    public static final int thirdResId;

    static {
        firstResId = 0x7f080121;
        secondResId = 0x7f080123;
        thirdResId = 0x7f080125;
    }

    private ResourceIds() {}
}
