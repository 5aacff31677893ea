/*
 * Logs crashes for the whole process. init installs the single instance as the default
 * uncaught-exception handler and remembers the previous one. On a crash the handler writes the
 * thread name and stack trace to a timestamped file under files/crash, then passes the exception
 * on to the previous handler.
 */
package com.example.xinfengis.utils.tool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常：把堆栈写到 files/crash/ 下的日志文件，再交给系统原来的处理器。
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {

	private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandlerUtil() {
	}

	public static CrashHandlerUtil getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept because the instance lives as long as the process;
		// keeping an Activity would hold it in memory.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A repeated init leaves the stored handler alone. Otherwise defaultHandler would point to
		// this and the handler would call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing is logged and swallowed, so the chained handler still runs.
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e("CrashHandlerUtil", "crash log not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
