/*
 * Builds the whole console layout in code and keeps the lamp state in static fields, so the state
 * survives a recreate of the activity. sliderColors gives each slider a colour code, sliderValues
 * holds the slider positions, and units holds the lamps whose channel values feed the preview. A
 * slider change goes through sliderValueChanged. That method writes the value into the channel of
 * that colour in every unit and, while editing, into the edited program's values; showUnits then
 * repaints the preview from the first unit. editProgram hands the sliders over to a program, and
 * onBackPressed hands them back after saving or dropping it. A self-reposting Handler task blinks
 * the listed toggle buttons until onDestroy removes it.
 */
package com.quatatra.ledcommand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ledcommand.config.CerrgbConfig;
import com.wyvern.android.views.ClickerButton;
import com.wyvern.connection.ConnectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The lamp console, built in code: slider pages, the Master slider, then the preview, the
 * connection state, the output buttons and the program grid.
 */
public class MainActivity extends FragmentActivity implements ConnectionCallback {
	private static final int MATCH = LinearLayout.LayoutParams.MATCH_PARENT;
	/** Share of a slider background above and below its track */
	private static final float BACK_MARGIN = 0.05f;

	/**
	 * Set at the start of onCreate. getXOnScreen and every height-based layout size read it, so
	 * none of them work before an activity has been created.
	 */
	static DisplayMetrics dm;
	/** Colour code of each slider: 0 none, 1 red, 2 green, 3 blue, 4 amber, 5 white, 6 uv */
	static int[] sliderColors;
	/**
	 * Slider positions, indexed like sliderColors. showSliders, the slider fragments and
	 * cProgram.reset read them back.
	 */
	static int[] sliderValues;
	/**
	 * Lamps in DMX order. Every cProgram sizes its values from the total channel count of these
	 * units, so the list must be filled before any program is built.
	 */
	static ArrayList<cUnit> units;

	ViewPager sliderPager;
	SliderPagerAdapter sliderAdapter;
	/**
	 * Programs in grid order. programAdapter reads this list directly, so any change to it needs
	 * notifyDataSetChanged.
	 */
	final List<cProgram> programs = new ArrayList<cProgram>();
	/**
	 * The program being edited. editProgram also stops it when myApplication.running is set.
	 */
	cProgram program;
	/**
	 * onBackPressed drops a program only when firstEdit is set and okToSaveNewProgram is still
	 * false. Any slider change while editing sets okToSaveNewProgram.
	 */
	boolean firstEdit, okToSaveNewProgram;
	/** From editProgram until Back the sliders write into program */
	private boolean editing = false;
	private ColorView colorView;
	private TextView connectionText;
	private myApplication app;

	/**
	 * Each listed button is flipped on every 500 ms tick. removeBlinkButton always leaves the
	 * button off, whatever state the blink had reached.
	 */
	private final ArrayList<myToggleButton> blinkButtons = new ArrayList<myToggleButton>();
	private final Handler blinkHandler = new Handler();
	/**
	 * Reposts itself, so it runs from onCreate until onDestroy removes it. Without that removal it
	 * would keep flipping buttons after the activity is gone.
	 */
	private final Runnable blinkTask = new Runnable() {
		@Override public void run() {
			for(myToggleButton b : blinkButtons) b.setOn(!b.isOn());
			blinkHandler.postDelayed(this, 500);
		}
	};

	/**
	 * Each grid cell is the program's own toggle button rather than an inflated view, and the item
	 * ids are the program ids.
	 */
	final BaseAdapter programAdapter = new BaseAdapter() {
		@Override public int getCount() {
			return programs.size();
		}
		@Override public Object getItem(int position) {
			return programs.get(position);
		}
		@Override public long getItemId(int position) {
			return programs.get(position).getId();
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			cProgram p = programs.get(position);
			// The listeners are attached again on every getView call, using the fragment now in
			// the frame, so they follow a recreated ProgramFragment.
			ProgramFragment f = (ProgramFragment) getSupportFragmentManager().findFragmentById(R.id.program_frame);
			p.button.setOnClickListener(new ProgramClickListener(f, p, MainActivity.this));
			p.button.setOnLongClickListener(new ProgramLongClickListener(f, MainActivity.this, p));
			// Cell height is a tenth of the screen height, e.g. 160 px on a 1600 px tall screen.
			p.button.setLayoutParams(new AbsListView.LayoutParams(MATCH, dm.heightPixels / 10));
			return p.button;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because the layout params and knob sizes below read dm.
		dm = getResources().getDisplayMetrics();
		app = (myApplication) getApplication();
		CerrgbConfig cfg = CerrgbConfig.getConfig();
		// A fresh start begins dark with the configured colours; a recreate keeps the sliders
		if(savedInstanceState == null || units == null){
			// The configuration stores dialog indices, and these are translated into colour codes.
			// sliderValues starts at all zeros, so a fresh start is dark.
			sliderColors = new int[cfg.defSliderColors.length];
			for(int i = 0; i < sliderColors.length; i++)
				sliderColors[i] = cfg.translateDialogIndexToColor(cfg.defSliderColors[i]);
			sliderValues = new int[sliderColors.length];
			units = new ArrayList<cUnit>();
			// One lamp at base address 0, with a sixth (uv) channel only when the configuration
			// has uv.
			units.add(new cUnit(0, cfg.hasUv() ? 6 : 5));
		}

		LinearLayout root = new LinearLayout(this);
		sliderPager = new ViewPager(this);
		sliderPager.setId(R.id.slider_pager);
		sliderAdapter = new SliderPagerAdapter(getSupportFragmentManager());
		sliderPager.setAdapter(sliderAdapter);
		// Weights 5, 1 and 3 split the width between the slider pages, the Master column and the
		// panel.
		root.addView(sliderPager, new LinearLayout.LayoutParams(0, MATCH, 5));

		LinearLayout masterColumn = column(this);
		masterColumn.addView(label(this, "Master"));
		// Same knob sizes as the colour sliders: 140 and 70 px of a 2365 px wide screen, scaled.
		// The start value maps the percentage onto 0..255, e.g. 0.5 rounds to 128.
		NewSlider master = new NewSlider(this, cfg.getBackPlay1(), BACK_MARGIN, BACK_MARGIN, SliderFragment.knobRes[5],
				getXOnScreen(140, 2365), getXOnScreen(70, 2365), Math.round(app.masterPercent * 255));
		master.setOnValueChangedListener(new NewSlider.OnValueChangedListener() {
			@Override public void onValueChanged(NewSlider v, int newValue) {
				// Stored as a fraction, e.g. a value of 127 gives about 0.498.
				app.masterPercent = newValue / 255f;
			}
		});
		masterColumn.addView(master, new LinearLayout.LayoutParams(MATCH, 0, 1));
		root.addView(masterColumn, new LinearLayout.LayoutParams(0, MATCH, 1));

		LinearLayout panel = column(this);
		colorView = new ColorView(this, cfg.hasUv());
		// The preview takes a sixth of the screen height.
		panel.addView(colorView, new LinearLayout.LayoutParams(MATCH, dm.heightPixels / 6));
		connectionText = label(this, "");
		panel.addView(connectionText);
		LinearLayout row = new LinearLayout(this);
		myButton udp = newButton(this, "UDP");
		udp.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				app.showUdpDialog(MainActivity.this);
			}
		});
		row.addView(udp, new LinearLayout.LayoutParams(0, MATCH, 1));
		final myToggleButton blackOut = newToggle(this, "Blackout");
		// showOnOff is applied at creation and after each flip, so this toggle never shows its
		// half state.
		showOnOff(blackOut, app.blackOut);
		blackOut.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				app.blackOut = !app.blackOut;
				showOnOff(blackOut, app.blackOut);
			}
		});
		row.addView(blackOut, new LinearLayout.LayoutParams(0, MATCH, 1));
		if(cfg.hasHelp()){
			myButton help = newButton(this, "Help");
			help.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, HelpActivity.class));
				}
			});
			row.addView(help, new LinearLayout.LayoutParams(0, MATCH, 1));
		}
		panel.addView(row, new LinearLayout.LayoutParams(MATCH, dm.heightPixels / 10));
		FrameLayout programFrame = new FrameLayout(this);
		// The id lets ProgramFragment be added into this frame and lets programAdapter find it
		// there.
		programFrame.setId(R.id.program_frame);
		panel.addView(programFrame, new LinearLayout.LayoutParams(MATCH, 0, 1));
		root.addView(panel, new LinearLayout.LayoutParams(0, MATCH, 3));
		setContentView(root);
		// A recreate brings the program fragment back by itself
		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.program_frame, new ProgramFragment()).commit();

		// Programs load after units is set above, because cProgram sizes its values from units.
		loadPrograms();
		showUnits();
		app.initConnection();
		app.setUdpCallback(this);
		app.startConnection();
		// Called once directly, so the label shows the current state even before any change is
		// reported.
		connectionChanged();
		// Starts the blink cycle that onDestroy stops.
		blinkHandler.postDelayed(blinkTask, 500);
	}

	@Override
	protected void onDestroy() {
		// Removes the self-reposting blink task before the connection is torn down.
		blinkHandler.removeCallbacks(blinkTask);
		app.destroyConnection();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		app.onNewIntent(intent);
	}

	@Override
	public void connectionChanged() {
		// Checked in this order, so the first transport that is connected wins, e.g. USB is shown
		// even when UDP is also up.
		connectionText.setText(app.isUsbConnected() ? "USB" : app.isUdpConnected() ? "UDP"
				: app.isAccessoryConnected() ? "Accessory" : app.isCdcConnected() ? "CDC" : "not connected");
	}

	/**
	 * Ends editing: a new program that was never changed is dropped, any other is saved.
	 */
	@Override
	public void onBackPressed() {
		// Outside editing, Back keeps its normal behaviour and finishes the activity.
		if(!editing){
			super.onBackPressed();
			return;
		}
		editing = false;
		if(firstEdit && !okToSaveNewProgram){
			// The untouched new program leaves the grid and never gets a file.
			programs.remove(program);
			programAdapter.notifyDataSetChanged();
		} else program.save();
		// editing is now false, so the sliders get their play backgrounds again.
		showSliders();
	}

	/** x px of a screen width px wide, scaled to this screen's width */
	static int getXOnScreen(int x, int width){
		// Multiplies before dividing to keep precision, e.g. 140 on a 1280 px wide screen gives
		// 140 * 1280 / 2365 = 75.
		return x * dm.widthPixels / width;
	}

	/**
	 * The slider's colour drives channel (colour - 1) of every unit; colour 0 drives nothing.
	 */
	void sliderValueChanged(int pos, int value){
		int color = sliderColors[pos];
		// offset is where each unit's channels start in program.values. With two 6-channel units,
		// colour 2 writes values[1] and values[7].
		int offset = 0;
		if(color != 0)
			for(cUnit unit : units){
				unit.getChannel(color - 1).value = value;
				if(editing) program.values[offset + color - 1] = value;
				offset += unit.getChannelCount();
			}
		// Any slider change while editing marks the program as changed, even one on a colour-0
		// slider.
		if(editing) okToSaveNewProgram = true;
		// The preview is repainted even when no channel changed.
		showUnits();
	}

	/** The preview shows the first unit's channels, in ColorView's order */
	void showUnits(){
		cUnit unit = units.get(0);
		int[] values = new int[unit.getChannelCount()];
		for(int j = 0; j < values.length; j++) values[j] = unit.getChannel(j).value;
		colorView.setColorArray(values);
	}

	void editProgram(cProgram p){
		// The sliders take over the lamp while editing, so a running or selected program stops
		for(cProgram q : programs)
			if(q.isRunning() || myApplication.running && q == program){
				myApplication.running = false;
				q.stop();
				// reset goes through sliderValueChanged while editing is still false, so it
				// neither writes into p nor marks it as changed. That is why program and editing
				// are set only after this loop.
				q.reset();
				removeBlinkButton(q.button);
			}
		program = p;
		editing = true;
		// Each coloured slider takes the first unit's value for its colour, e.g. values 10 20 30
		// 40 50 60 put 40 on an amber (code 4) slider. Colour-0 sliders keep their value. The lamp
		// keeps its reset state until a slider moves, because showSliders calls no listener.
		for(int pos = 0; pos < sliderValues.length; pos++)
			if(sliderColors[pos] != 0) sliderValues[pos] = p.values[sliderColors[pos] - 1];
		showSliders();
	}

	/** Puts sliderValues and the play or edit backgrounds on the live sliders, calling no listener */
	private void showSliders(){
		for(int pos = 0; pos < sliderValues.length; pos++){
			// Slider pos sits on page pos / 5 in slot pos % 5. A page the pager has not created
			// yet gives null and is skipped; it reads sliderValues and sliderBack when it is
			// created.
			SliderFragment f = sliderAdapter.getActiveFragment(sliderPager, pos / 5);
			NewSlider s = f == null ? null : f.sliders[pos % 5];
			if(s == null) continue;
			s.setBackBitmap(sliderBack(pos % 5), BACK_MARGIN, BACK_MARGIN);
			s.setValue(sliderValues[pos], false, false);
			((TextView) s.getTag()).setText(String.format("%03d", sliderValues[pos]));
		}
	}

	/** A page's first slot has its own background */
	private int sliderBack(int slot){
		CerrgbConfig cfg = CerrgbConfig.getConfig();
		if(editing) return slot == 0 ? cfg.getBackEdit1() : cfg.getBackEdit4();
		return slot == 0 ? cfg.getBackPlay1() : cfg.getBackPlay4();
	}

	/** A listed button flips its on state every 500 ms */
	void addBlinkbutton(myToggleButton b){
		// No duplicates are added, because a button listed twice would flip twice per tick and
		// never appear to blink.
		if(!blinkButtons.contains(b)) blinkButtons.add(b);
	}

	void removeBlinkButton(myToggleButton b){
		blinkButtons.remove(b);
		b.setOn(false);
	}

	/**
	 * Reads the saved programs back in ascending id order, which AddProgramClickListener's new
	 * ids rely on. A file that cannot be read is skipped.
	 */
	private void loadPrograms(){
		// listFiles gives null when the folder is missing or cannot be listed, and then no
		// programs are loaded.
		File[] files = new File(myApplication.CERRGB_DIRECTORY).listFiles();
		if(files == null) return;
		// Sorted by numeric id, so 2 comes before 10, whereas name order would put "10" first.
		TreeMap<Integer, File> byId = new TreeMap<Integer, File>();
		for(File f : files)
			if(myApplication.checkExtension(f)) try{
				String name = f.getName();
				// The id is the file name with the extension cut off, e.g. "10" plus the extension
				// gives 10.
				byId.put(Integer.parseInt(name.substring(0, name.length() - myApplication.CERRGB_EXTENSION.length())), f);
			} catch(NumberFormatException e){
				// Not named by an id
			}
		for(Map.Entry<Integer, File> e : byId.entrySet()){
			cProgram p = new cProgram(this, e.getKey());
			// A program whose file fails to read is dropped and does not appear in the grid.
			if(p.read(e.getValue())) programs.add(p);
		}
	}

	/** A toggle starting in the half state */
	static myToggleButton newToggle(Context c, String text){
		return new myToggleButton(c, R.drawable.toggle_on, R.drawable.toggle_off, R.drawable.toggle_half,
				R.drawable.toggle_on_pressed, R.drawable.toggle_off_pressed, R.drawable.toggle_half_pressed, text);
	}

	/** On/off toggles never show the half state */
	static void showOnOff(myToggleButton b, boolean on){
		b.setHalf(false);
		b.setOn(on);
		b.setOff(!on);
	}

	static myButton newButton(Context c, String text){
		return new myButton(c, text, R.drawable.button, R.drawable.button_pressed);
	}

	static LinearLayout column(Context c){
		LinearLayout l = new LinearLayout(c);
		l.setOrientation(LinearLayout.VERTICAL);
		return l;
	}

	static TextView label(Context c, String text){
		TextView t = new TextView(c);
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	static class SliderPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Kept so that getActiveFragment can look up pages by tag.
		 */
		private final FragmentManager fm;

		SliderPagerAdapter(FragmentManager fm){
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int page) {
			SliderFragment f = new SliderFragment();
			Bundle args = new Bundle();
			// The page number travels in the arguments, so a restored fragment still knows its
			// page.
			args.putInt(SliderFragment.PAGE, page);
			f.setArguments(args);
			return f;
		}

		/** Five sliders a page */
		@Override
		public int getCount() {
			// Rounds up, e.g. 6 sliders give (6 + 4) / 5 = 2 pages, 5 give 1, and 0 give none.
			return (sliderColors.length + 4) / 5;
		}

		/** FragmentPagerAdapter tags a page's fragment with the pager's id and the page */
		SliderFragment getActiveFragment(ViewPager pager, int page){
			// Gives null for a page that is not currently held by the fragment manager.
			return (SliderFragment) fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
		}
	}

	public static class SliderFragment extends Fragment {
		static final String PAGE = "page";
		/** Knob of each colour code */
		static int[] knobRes = {R.drawable.knob_none, R.drawable.knob_red, R.drawable.knob_green,
				R.drawable.knob_blue, R.drawable.knob_amber, R.drawable.knob_white, R.drawable.knob_uv};
		/** Slots past the last slider stay null */
		final NewSlider[] sliders = new NewSlider[5];

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			MainActivity a = (MainActivity) getActivity();
			// Slider positions on this page run from page * 5 to at most page * 5 + 4.
			int page = getArguments().getInt(PAGE);
			LinearLayout l = new LinearLayout(a);
			// A short last page keeps the sliders' width
			l.setWeightSum(sliders.length);
			for(int i = 0; i < sliders.length && page * 5 + i < sliderColors.length; i++){
				int pos = page * 5 + i;
				LinearLayout column = column(a);
				TextView label = label(a, String.format("%03d", sliderValues[pos]));
				ClickerButton plus = new ClickerButton(a);
				plus.setText("+");
				// The background depends on the slot within the page, and the knob on the slider's
				// colour code.
				NewSlider s = new NewSlider(a, a.sliderBack(i), BACK_MARGIN, BACK_MARGIN, knobRes[sliderColors[pos]],
						getXOnScreen(140, 2365), getXOnScreen(70, 2365), sliderValues[pos]);
				ClickerButton minus = new ClickerButton(a);
				minus.setText("-");
				// The listeners find the position and the label on the slider
				s.setContentDescription(String.valueOf(pos));
				// The label is stored as the tag; showSliders and the tests reach the label
				// through it.
				s.setTag(label);
				s.setOnValueChangedListener(new SliderValueListener(this));
				plus.setOnClickListener(new PlusClickListener(this, s, plus));
				minus.setOnClickListener(new MinusClickListener(this, s, minus));
				// NewSlider takes all its touches, so the long press goes on the label
				label.setOnLongClickListener(new SliderLongClickListener(this, pos, s));
				column.addView(label);
				column.addView(plus);
				column.addView(s, new LinearLayout.LayoutParams(MATCH, 0, 1));
				column.addView(minus);
				l.addView(column, new LinearLayout.LayoutParams(0, MATCH, 1));
				sliders[i] = s;
			}
			return l;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// r7 fails to save an off-screen page whose bundle is empty
			outState.putInt(PAGE, getArguments().getInt(PAGE));
		}
	}

	public static class ProgramFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			MainActivity a = (MainActivity) getActivity();
			LinearLayout l = column(a);
			GridView grid = new GridView(a);
			// Three programs per row. The adapter is the activity's, so a cell is the program's
			// own button.
			grid.setNumColumns(3);
			grid.setAdapter(a.programAdapter);
			l.addView(grid, new LinearLayout.LayoutParams(MATCH, 0, 1));
			LinearLayout row = new LinearLayout(a);
			myButton add = newButton(a, "Add");
			add.setOnClickListener(new AddProgramClickListener(this, a));
			row.addView(add, new LinearLayout.LayoutParams(0, MATCH, 1));
			myButton buy = newButton(a, "Buy");
			buy.setOnClickListener(new BuyClickListener(this, a));
			row.addView(buy, new LinearLayout.LayoutParams(0, MATCH, 1));
			final myToggleButton freeze = newToggle(a, "Freeze");
			// Freeze mirrors the static frozen flag, so a recreated fragment shows the current
			// state.
			showOnOff(freeze, myApplication.frozen);
			freeze.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					myApplication.frozen = !myApplication.frozen;
					showOnOff(freeze, myApplication.frozen);
				}
			});
			row.addView(freeze, new LinearLayout.LayoutParams(0, MATCH, 1));
			// The row is a tenth of the screen height, the same as the grid cells.
			l.addView(row, new LinearLayout.LayoutParams(MATCH, dm.heightPixels / 10));
			return l;
		}
	}
}
