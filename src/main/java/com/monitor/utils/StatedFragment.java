package com.monitor.utils;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment whose state is kept in its arguments bundle: saved when the view goes or the
 * activity saves its state, and handed back to onRestoreState when the activity is created again.
 */
public abstract class StatedFragment extends Fragment {

	private static final String SAVED_STATE = "internalSavedViewState";

	private Bundle savedState;

	public StatedFragment() {
		super();
	}

	public StatedFragment(Bundle args) {
		super();
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreStateFromArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveStateToArguments();
	}

	private void saveStateToArguments() {
		if (getView() != null) {
			savedState = saveState();
		}
		if (savedState != null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				arguments.putBundle(SAVED_STATE, savedState);
			}
		}
	}

	private boolean restoreStateFromArguments() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return false;
		}
		savedState = arguments.getBundle(SAVED_STATE);
		if (savedState == null) {
			return false;
		}
		onRestoreState(savedState);
		return true;
	}

	private Bundle saveState() {
		Bundle state = new Bundle();
		onSaveState(state);
		return state;
	}

	/** Subclasses read back what they put in onSaveState. */
	protected void onRestoreState(Bundle savedInstanceState) {
	}

	/** Subclasses put the values they need back later. */
	protected void onSaveState(Bundle outState) {
	}
}
