package com.quatatra.ledcommand;

/**
 * A lamp: its channels fill consecutive DMX slots starting at its base address.
 */
public class cUnit {
	private final int baseAddress;
	private final cChannel[] channels;

	cUnit(int baseAddress, int channelCount){
		this.baseAddress = baseAddress;
		channels = new cChannel[channelCount];
		// Colour channels follow the Master slider
		for(int j = 0; j < channelCount; j++) channels[j] = new cChannel(true);
	}

	public int getBaseAddress(){
		return baseAddress;
	}

	public int getChannelCount(){
		return channels.length;
	}

	public cChannel getChannel(int i){
		return channels[i];
	}
}
