/*
 * Holds the settings for two product variants, built once as two static instances that differ in
 * resources, storage folder, file extension, colour list and DMX interface settings. getConfig
 * always hands out the variant-1 instance, so that is the one the rest of the app sees. The
 * constructor fills every field by switching on the variant constant. The colour-dialog methods
 * switch on the same stored constant, so both instances keep working even though only one is used.
 */
package com.quatatra.ledcommand.config;

import android.content.res.Resources;
import android.os.Environment;

import com.dezelectric.library.InterfaceConfig;
import com.quatatra.ledcommand.R;

public class CerrgbConfig {

    private static final int    DEZELECTRIC_const = 0,
    							EUROLITE_const = 1;
	/**
	 * Both instances are built when the class loads, so both constructors run, including the
	 * variant-1 call that changes the shared InterfaceConfig constant.
	 */
	private static final CerrgbConfig DEZELECTRIC = new CerrgbConfig(DEZELECTRIC_const),
	                            EUROLITE = new CerrgbConfig(EUROLITE_const);
	
	/**
	 * Holds the variant constant (0 or 1) that every switch below tests; the constructor is
	 * private and only called with these two values.
	 */
	private int chosen;
	
	/**
	 * The array is final but its contents stay writable through this public field.
	 */
	public final int[] defSliderColors;
	private int aboutBgRes;
	private String aboutWebPage;
	private String aboutEmail;
	private String externalDirectory;
	private boolean hasUV;
	private int backPlay1, backPlay4, backEdit1, backEdit4;
	private String aboutName;
	private boolean hasHelp;
	private String extension;
	private InterfaceConfig ifconfig;
	
	public static CerrgbConfig getConfig(){
    		return EUROLITE;
	}
	
	private CerrgbConfig(int chosen){
		this.chosen = chosen;
		switch(chosen){
		case DEZELECTRIC_const:
			defSliderColors = new int[5];
			defSliderColors[0] = 1;
			defSliderColors[1] = 2;
			defSliderColors[2] = 3;
			defSliderColors[3] = 4;
			defSliderColors[4] = 5;
			aboutBgRes = R.drawable.about_dezelectric;
			aboutWebPage = "http://www.vendor-one.example";
			aboutEmail = "info@vendor-one.example";
			// Resolved once at class load from the external storage root; myApplication creates
			// this folder in onCreate.
			externalDirectory = Environment.getExternalStorageDirectory() + "/CerRGB";
			hasUV = false;
			backPlay1 = R.drawable.bgn_rgbwa1_play;
			backPlay4 = R.drawable.bgn_rgbwa4_play;
			backEdit1 = R.drawable.bgn_rgbwa1_edit;
			backEdit4 = R.drawable.bgn_rgbwa4_edit;
			aboutName = "CEREBELLUM RGBAW  TABLET";
			hasHelp = true;
			extension = ".cerrgb";
			ifconfig = InterfaceConfig.DEZELECTRIC;
			break;
		case EUROLITE_const:
			defSliderColors = new int[6];
			defSliderColors[0] = 1;
			defSliderColors[1] = 2;
			defSliderColors[2] = 3;
			// Entries 4 and 5 appear in the reverse order from variant 0, the same pair the
			// translate methods swap.
			defSliderColors[3] = 5;
			defSliderColors[4] = 4;
			defSliderColors[5] = 6;
			aboutBgRes = R.drawable.about_eurolite;
			aboutWebPage = "http://www.vendor-two.example/";
			aboutEmail = "";
			externalDirectory = Environment.getExternalStorageDirectory() + "/LedCommand";
			hasUV = true;
			backPlay1 = R.drawable.bgn_rgbwa1_play_eurolite;
			backPlay4 = R.drawable.bgn_rgbwa4_play_eurolite;
			backEdit1 = R.drawable.bgn_rgbwa1_edit_eurolite;
			backEdit4 = R.drawable.bgn_rgbwa4_edit_eurolite;
			aboutName = "Led Command";
			hasHelp = false;
			extension = ".ledcommand";
			ifconfig = InterfaceConfig.EUROLITE;
			// Changes the library-level InterfaceConfig constant itself, not a copy held by this
			// instance.
			ifconfig.setContinuousDmx(true);
			break;
		default:
			throw new RuntimeException("invalid chosen for cerrgb config");
		}
	}
	
	/**
	 * Builds a new array on each call, with black at index 0. Variant 0 gives 6 names; variant 1
	 * gives 7, with white before amber and uv added last.
	 */
	public String[] getDialogColorNames(Resources res){
		switch(chosen){
		case DEZELECTRIC_const:
			return new String[]{res.getString(R.string.black), res.getString(R.string.red), res.getString(R.string.green), res.getString(R.string.blue), res.getString(R.string.amber), res.getString(R.string.white)};
		case EUROLITE_const:
			return new String[]{res.getString(R.string.black), res.getString(R.string.red), res.getString(R.string.green), res.getString(R.string.blue), res.getString(R.string.white), res.getString(R.string.amber), res.getString(R.string.uv)};
		default:
			throw new RuntimeException("invalid chosen for cerrgb config");
		}
	}
	
	/**
	 * For variant 1, dialog positions 4 and 5 are swapped and all others pass through, so 4 gives
	 * 5, 5 gives 4 and 6 gives 6. Variant 0 is the identity.
	 */
	public int translateDialogColorToIndex(int color){
		switch(chosen){
		case DEZELECTRIC_const:
			return color;
		case EUROLITE_const:
			if (color==4) return 5;
			if (color==5) return 4;
			return color;
		default:
		throw new RuntimeException("invalid chosen for cerrgb config");
		}
	}
	
	/**
	 * Uses the same swap as translateDialogColorToIndex. A swap undoes itself, so each method
	 * reverses the other.
	 */
	public int translateDialogIndexToColor(int index){
		switch(chosen){
		case DEZELECTRIC_const:
			return index;
		case EUROLITE_const:
			if (index==4) return 5;
			if (index==5) return 4;
			return index;
		default:
		throw new RuntimeException("invalid chosen for cerrgb config");
		}
	}
	
	public int getAboutBackground(){
		return aboutBgRes;
	}
	
	public String getAboutWebPage(){
		return aboutWebPage;
	}
	
	public String getAboutEmail(){
		return aboutEmail;
	}
	
	public boolean hasUv(){
		return hasUV;
	}
	
	public String getExternalDirectory(){
		return externalDirectory;
	}
	
	public int getBackPlay1(){
		return backPlay1;
	}
	public int getBackPlay4(){
		return backPlay4;
	}
	public int getBackEdit1(){
		return backEdit1;
	}
	public int getBackEdit4(){
		return backEdit4;
	}
	
	public String getAboutName(){
        return aboutName;
    }
	
	public boolean hasHelp(){
        return hasHelp;
    }

    public InterfaceConfig getInterfaceConfig(){
        return ifconfig;
    }

    public String getExtension(){return extension;}
}
