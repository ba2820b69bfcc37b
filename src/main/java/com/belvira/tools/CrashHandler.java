/*
 * Process-wide uncaught exception handler, kept as a lazily created singleton. init must run once
 * with a Context. It stores the application context, remembers the handler installed before it,
 * and installs this one. On a crash the stack trace goes to the error log and to a timestamped
 * file. The remembered handler then receives the exception, so the usual crash handling still
 * follows.
 */
package com.belvira.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获未处理的异常：把异常写入日志文件（应用的外部文件目录下 crash/），再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		// If no handler was installed before init, nothing else runs after the file is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String info = writer.toString();
		Log.e("CrashHandler", info);
		try {
			File dir = context.getExternalFilesDir("crash");
			// getExternalFilesDir returns null when external storage is unavailable, and the log
			// then goes under internal files.
			if (dir == null) {
				dir = new File(context.getFilesDir(), "crash");
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name has one-second resolution, so two crashes in the same second use the same
			// file name.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(info.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			// A failure while writing the file is swallowed, so the remembered handler is still
			// called.
			e.printStackTrace();
		}
	}
}
