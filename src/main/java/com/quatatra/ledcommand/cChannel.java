package com.quatatra.ledcommand;

/**
 * One DMX channel of a unit. A mastered channel is scaled by the Master slider when sent.
 */
public class cChannel {
	public int value = 0;
	public boolean mastered;

	cChannel(boolean mastered){
		this.mastered = mastered;
	}
}
