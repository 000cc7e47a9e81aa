package com.quatatra.ledcommand;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A stored set of lamp values, one per unit channel in the units' order, shown as a button of the
 * program grid. It is kept as the file <id><extension> in the programs folder, values on one line.
 */
public class cProgram {
	final myToggleButton button;
	final int[] values;
	private final MainActivity activity;
	private final int id;
	private boolean running = false;

	cProgram(MainActivity activity, int id){
		this.activity = activity;
		this.id = id;
		int count = 0;
		for(cUnit unit : MainActivity.units) count += unit.getChannelCount();
		values = new int[count];
		// Idle programs show the half state
		button = MainActivity.newToggle(activity, "Program " + (id + 1));
	}

	public int getId(){
		return id;
	}

	public boolean isRunning(){
		return running;
	}

	public void start(){
		int k = 0;
		for(cUnit unit : MainActivity.units)
			for(int j = 0; j < unit.getChannelCount(); j++) unit.getChannel(j).value = values[k++];
		activity.showUnits();
		running = true;
	}

	public void stop(){
		running = false;
	}

	/**
	 * Gives the lamp back to the sliders. Channels that no slider drives go dark.
	 */
	public void reset(){
		for(cUnit unit : MainActivity.units)
			for(int j = 0; j < unit.getChannelCount(); j++) unit.getChannel(j).value = 0;
		for(int pos = 0; pos < MainActivity.sliderValues.length; pos++)
			activity.sliderValueChanged(pos, MainActivity.sliderValues[pos]);
	}

	void save(){
		File file = new File(myApplication.CERRGB_DIRECTORY, id + myApplication.CERRGB_EXTENSION);
		StringBuilder line = new StringBuilder();
		for(int v : values) line.append(v).append(' ');
		try(FileWriter out = new FileWriter(file)){
			out.write(line.toString().trim());
		} catch(IOException e){
			Log.e("cProgram", "cannot save " + file, e);
		}
	}

	/**
	 * False when the file does not hold a value for every channel.
	 */
	boolean read(File file){
		try(BufferedReader in = new BufferedReader(new FileReader(file))){
			String[] parts = in.readLine().trim().split(" ");
			for(int k = 0; k < values.length; k++) values[k] = Integer.parseInt(parts[k]);
			return true;
		} catch(IOException | RuntimeException e){
			return false;
		}
	}
}
