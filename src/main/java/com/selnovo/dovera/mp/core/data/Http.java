/*
 * Holds the HTTP header names and the platform code as string constants. The private constructor
 * keeps the class from being instantiated.
 */
package com.selnovo.dovera.mp.core.data;

public final class Http {
	
	/**
	 * This is a single-letter platform code; this class does not attach it to any header itself.
	 */
	public static final String PLATFORM = "A";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_DEVICE_NAME = "deviceName";
	public static final String HEADER_DEVICE_UID = "deviceUID";
	public static final String HEADER_CLIENT_VERSION = "clientVersion";
	public static final String HEADER_CLIENT_PLATFORM = "clientPlatform";
	public static final String HEADER_PLATFORM_VERSION = "platformVersion";
	public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

	private Http() {
	}
}
