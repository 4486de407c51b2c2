/*
 * Declares two fixed integer identifiers as compile-time constants for lookup elsewhere.
 */
package app.resources3;

public final class ResourceIds
{
   public static final int iconWidth = 0x7f0700de;
   public static final int iconHeight = 0x7f0700e2;
}
