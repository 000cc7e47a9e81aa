package com.dezelectric.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.wyvern.connection.ConnectionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Stand-in for the DMX interface library (not served by any registry). It drives no USB,
 * accessory or CDC hardware: it sends each 512-byte DMX frame as one UDP datagram to the
 * host:port entered in its dialog, and keeps that target in a private file of the app.
 */
public class DezethLibrary {
	private static final String TAG = "DezethLibrary";

	private final Context context;
	private final InterfaceConfig config;
	private ConnectionCallback callback;
	private DatagramSocket socket;
	private String targetText;
	private InetSocketAddress target;
	private byte[] lastSent;

	private DezethLibrary(Context context, InterfaceConfig config){
		this.context = context;
		this.config = config;
	}

	/** interfaces is the mask of the interface kinds to use; this stand-in has UDP alone. */
	public static DezethLibrary load(Context context, int interfaces, String fileName, InterfaceConfig config){
		DezethLibrary lib = new DezethLibrary(context, config);
		try(BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)))){
			String line = in.readLine();
			if(line != null) lib.setTarget(line);
		} catch(IOException e){
			// Nothing saved yet
		}
		return lib;
	}

	public void save(String fileName){
		try(OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)){
			if(targetText != null) out.write(targetText.getBytes("UTF-8"));
		} catch(IOException e){
			Log.e(TAG, "cannot save " + fileName, e);
		}
	}

	public void start(){
		try{
			socket = new DatagramSocket();
		} catch(IOException e){
			Log.e(TAG, "cannot open the UDP socket", e);
		}
	}

	public void close(){
		if(socket != null) socket.close();
	}

	public void sendDMX(byte[] frame){
		if(!isUdpConnected()) return;
		if(!config.continuousDmx && Arrays.equals(frame, lastSent)) return;
		try{
			socket.send(new DatagramPacket(frame, frame.length, target));
			lastSent = frame.clone();
		} catch(IOException e){
			Log.w(TAG, "frame not sent", e);
		}
	}

	/** Takes "host:port"; false, and the target as it was, when the port or host is not valid. */
	private boolean setTarget(String text){
		text = text.trim();
		int colon = text.lastIndexOf(':');
		try{
			InetSocketAddress address = new InetSocketAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
			if(address.isUnresolved()) return false;
			target = address;
			targetText = text;
			lastSent = null;
			return true;
		} catch(IllegalArgumentException | IndexOutOfBoundsException e){
			return false;
		}
	}

	public boolean isUdpConnected(){
		return target != null && socket != null && !socket.isClosed();
	}

	public boolean isUsbConnected(){
		return false;
	}

	public boolean isAccessoryConnected(){
		return false;
	}

	public boolean isCdcConnected(){
		return false;
	}

	public void showDialog(final Context c){
		final EditText field = new EditText(c);
		field.setId(android.R.id.edit);
		field.setHint("host:port");
		if(targetText != null) field.setText(targetText);
		new AlertDialog.Builder(c)
		.setTitle("UDP")
		.setView(field)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				if(!setTarget(field.getText().toString()))
					Toast.makeText(c, "Enter host:port", Toast.LENGTH_SHORT).show();
				else if(callback != null)
					callback.connectionChanged();
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	public void setCallback(ConnectionCallback callback){
		this.callback = callback;
	}

	public void onNewIntent(Intent intent){
		Log.d(TAG, "new intent " + intent);
	}
}
