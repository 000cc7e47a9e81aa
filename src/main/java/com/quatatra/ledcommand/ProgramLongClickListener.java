/*
 * On a long press, opens the bound program in the activity's editor, marks this as an edit of an
 * existing program by clearing firstEdit, and consumes the event by returning true.
 */
package com.quatatra.ledcommand;

import android.view.View;

class ProgramLongClickListener implements View.OnLongClickListener{

	final MainActivity.ProgramFragment fragment;
	
	ProgramLongClickListener(MainActivity.ProgramFragment programFragment, MainActivity activity, cProgram program) {
		this.fragment = programFragment;
		this.activity = activity;
		this.program = program;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.editProgram(program);
		activity.firstEdit = false;
		return true;
	}
	
	private final MainActivity activity;
	private final cProgram program;
}
