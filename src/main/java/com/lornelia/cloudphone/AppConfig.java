/*
 * Holds one compile-time constant switch, which is set to true here.
 */
package com.lornelia.cloudphone;

public final class AppConfig {
	
	public static final boolean enabled = true;

}
