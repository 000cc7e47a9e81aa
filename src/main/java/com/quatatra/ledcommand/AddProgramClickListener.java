/*
 * Appends a new program to the activity's list on a tap, refreshes the list and opens that program
 * in the editor.
 */
package com.quatatra.ledcommand;

import android.view.View;

class AddProgramClickListener implements View.OnClickListener{

	AddProgramClickListener(MainActivity.ProgramFragment programFragment, MainActivity activity) {
		this.fragment = programFragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// New program gets the id following the last one in the list
		int id = activity.programs.size() == 0 ? 0 : activity.programs.get(activity.programs.size() - 1).getId() + 1;
		activity.programs.add(new cProgram(activity, id));
		activity.programAdapter.notifyDataSetChanged();
		activity.editProgram(activity.programs.get(activity.programs.size() - 1));
		// Marks this as a first edit of a program that may not be saved yet;
		// ProgramLongClickListener sets firstEdit to false instead.
		activity.firstEdit = true;
		activity.okToSaveNewProgram = false;
	}
	final MainActivity.ProgramFragment fragment;
	private final MainActivity activity;
}
