package com.dezelectric.library;

/**
 * Stand-in for the DMX interface library's per-brand settings (not served by any registry).
 */
public class InterfaceConfig {
	public static final InterfaceConfig DEZELECTRIC = new InterfaceConfig(),
			EUROLITE = new InterfaceConfig();

	/** Off: a frame is sent only when it differs from the last one sent. On: every frame is sent. */
	boolean continuousDmx = false;

	public void setContinuousDmx(boolean continuousDmx){
		this.continuousDmx = continuousDmx;
	}
}
