/*
 * Three int constants; as compile-time constants, Java inlines them into any code that uses them.
 */
package app.ids;

public final class ResIds {
    public static final int firstId = 2131296894;
    public static final int secondId = 2131297584;
    public static final int thirdId = 2131297770;
}
