package com.quatatra.ledcommand;

import android.view.View;

class ProgramClickListener implements View.OnClickListener{

	ProgramClickListener(MainActivity.ProgramFragment programFragment, cProgram program, MainActivity activity) {
		this.fragment = programFragment;
		this.program = program;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Tapping the selected program stops it; tapping another stops the selected one and starts
		// this one. While frozen the selected program blinks without running.
		if(myApplication.running && (program.isRunning() || myApplication.frozen && program == activity.program)){
			myApplication.running = false;
			program.stop();
			program.reset();
			activity.removeBlinkButton(program.button);
		} else if(myApplication.running && !program.isRunning()){
			// Stop whichever other program is running or selected before starting this one
			for(cProgram p : activity.programs){
				if(p != null && (p.isRunning() || p == activity.program)){
					p.stop();
					p.reset();
					activity.removeBlinkButton(p.button);
				}
			}
			activity.program = program;
			// While frozen the program is selected and its button blinks, but it does not start.
			if(!myApplication.frozen) program.start();
			activity.addBlinkbutton(program.button);
			myApplication.running = true;
		} else{
			// Nothing is running, so no other program needs stopping.
			if(!myApplication.frozen) program.start();
			activity.program = program;
    		activity.addBlinkbutton(program.button);
    		myApplication.running = true;
		}	
	}
	final MainActivity.ProgramFragment fragment;
	private final cProgram program;
	private final MainActivity activity;
}
