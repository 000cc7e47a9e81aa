/*
 * Application-wide state for the DMX controller: storage constants taken from the active
 * CerrgbConfig, the blackout and master-level settings, and the lifetime of the DezethLibrary
 * connection. initConnection must run before the other connection methods, because the methods
 * that are not isXxxConnected dereference lib without checking it. startConnection starts the
 * library and schedules a task that sends a fresh getBuffer frame every MESSAGE_FREQ milliseconds.
 * destroyConnection stops that task, then saves, closes and drops the library.
 */
package com.quatatra.ledcommand;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.dezelectric.library.DezethLibrary;
import com.quatatra.ledcommand.config.CerrgbConfig;
import com.wyvern.connection.ConnectionCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class myApplication extends Application {
	public static final int CHANNEL_COUNT = 512;
	private static int MESSAGE_FREQ = 40;
	public static final int ACCESS_FULL=1, ACCESS_LIMITED=2;

	public static final int REMEMBER_DONT = 0, REMEMBER_USB = 1, REMEMBER_UDP = 2;

	/**
	 * Reading this at class load also triggers CerrgbConfig's static setup.
	 */
	public static final String CERRGB_DIRECTORY = CerrgbConfig.getConfig().getExternalDirectory();
	public static final String CERRGB_EXTENSION = CerrgbConfig.getConfig().getExtension();

	public static boolean frozen = false;
	public static boolean running = false;

	public static final DecimalFormat mFormat = new DecimalFormat("0.##");

	/**
	 * Lower-cases the name with an English locale so "SHOW.LEDCOMMAND" matches ".ledcommand"
	 * whatever the device language is.
	 */
	public static boolean checkExtension(File file){
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        if (name.endsWith(CERRGB_EXTENSION))
            return true;
        return false;
    }

	/* variables */
	public boolean blackOut = false;
	public float masterPercent = 1f;

	private final Handler dmxHandler = new Handler();

	private DezethLibrary lib;
	/**
	 * Reposts itself after every send, so frames go out about every 40 ms (25 per second) until
	 * removeCallbacks stops it. It runs on the looper of the thread that created dmxHandler.
	 */
	private final Runnable dmxWriteTask = new Runnable() {
		@Override public void run() {
			lib.sendDMX(getBuffer());
			dmxHandler.postAtTime(this, MESSAGE_FREQ + SystemClock.uptimeMillis());

		}
	};

	private static final String DEZETH_LIB_FILENAME = "dezeth_lib_save";


	@Override public void onCreate(){
		super.onCreate();
		File dir = new File(CERRGB_DIRECTORY);
		// Creates only the last folder level, and its result is ignored, so a folder that already
		// exists is fine.
		dir.mkdir();
	}

	/**
	 * Builds a fresh 512-byte frame on every tick. Slots not covered by any unit stay 0, channels
	 * beyond the last slot are left out, and with blackOut on or no units the whole frame is zeros.
	 */
	public byte[] getBuffer(){
		byte[] message = new byte[CHANNEL_COUNT];

		if(MainActivity.units != null)
			if(!blackOut)
				for(cUnit unit : MainActivity.units){
					// Stops at the unit's channel count or at the end of the frame. A unit based
					// at 510 with 4 channels writes only slots 510 and 511. If units overlap, the
					// later unit overwrites earlier slots.
					for(int j=0; j<unit.getChannelCount() && unit.getBaseAddress()+j<CHANNEL_COUNT; j++){
						cChannel ch = unit.getChannel(j);
						if(ch!=null){
							int channelIndex = unit.getBaseAddress()+j;
							float chvalf = ch.value;
							if(ch.mastered)chvalf*=masterPercent;
							// The scaled value is cast to a byte. Value 200 at a master of 0.5
							// gives 100, and 255 is stored as the bit pattern 0xFF.
							message[channelIndex] = (byte)chvalf;
						}
					}
				}
		return message;

	}

	// dezeth library methods
	public void initConnection(){
		lib = DezethLibrary.load(
				getApplicationContext(),
				15,
				DEZETH_LIB_FILENAME,
				CerrgbConfig.getConfig().getInterfaceConfig());
	}

	public void startConnection(){
		lib.start();

		// The first frame goes out MESSAGE_FREQ ms after start, not at once.
		dmxHandler.postAtTime(dmxWriteTask, MESSAGE_FREQ + SystemClock.uptimeMillis());
	}

	public boolean isUsbConnected(){
		return lib != null && lib.isUsbConnected();
	}

	public boolean isUdpConnected(){
		return lib!=null && lib.isUdpConnected();
	}

	public boolean isAccessoryConnected(){
		return lib!=null && lib.isAccessoryConnected();
	}

	public boolean isCdcConnected(){
		return lib!=null && lib.isCdcConnected();
	}

	public void destroyConnection(){
		// Removing the task first keeps it from calling sendDMX on a closed library, or on lib
		// after it is set to null.
		dmxHandler.removeCallbacks(dmxWriteTask);
		lib.save(DEZETH_LIB_FILENAME);
		lib.close();
		lib = null;
	}

	public void showUdpDialog(Context c){
		lib.showDialog(c);
	}

	public void setUdpCallback(ConnectionCallback cb){
		lib.setCallback(cb);
	}

	public void onNewIntent(Intent i){
		Log.d("MainActivity.onNewIntent()", "newintent " + i);
		lib.onNewIntent(i);
	}
}
