/*
 * Holds one integer resource identifier constant and has no other members.
 */
package resourceids;

public final class ResourceIds {
    public static final int resourceId = 2131297767;
}
