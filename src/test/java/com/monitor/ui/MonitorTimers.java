package com.monitor.ui;

import java.util.TimerTask;

/** The timer tasks a preview has scheduled (java.util.Timer runs in real time; a test runs a task as the timer would). */
public final class MonitorTimers {

	private MonitorTimers() {
	}

	/** The one-shot 60-second preview limit of the Hikvision path, or null. */
	public static TimerTask limit(PreviewFragment fragment) {
		return fragment.limtask;
	}

	/** The 10-minute play-right refresh of the Hikvision path, or null. */
	public static TimerTask refresh(PreviewFragment fragment) {
		return fragment.task;
	}
}
