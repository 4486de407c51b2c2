package app.ids2;

/**
 * Holds one compile-time int constant, which is inlined into code that reads it.
 */
public final class ResourceIds {
	// Android resource identifier
	public static final int resourceId = 2131820746;
}
