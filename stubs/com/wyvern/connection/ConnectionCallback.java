package com.wyvern.connection;

/**
 * Stand-in for the interface library's connection callback (not served by any registry): the
 * library calls it whenever the connection state changes.
 */
public interface ConnectionCallback {
	void connectionChanged();
}
