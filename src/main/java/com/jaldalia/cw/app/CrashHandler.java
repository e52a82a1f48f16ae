/*
 * A single instance installs itself as the default uncaught-exception handler in init and
 * remembers the previous handler. On a crash it writes the stack trace to a new timestamped file
 * under the disk cache's error folder and logs any failure of that write. It then passes the
 * exception on to the previous handler, so the normal crash handling still runs.
 */
package com.jaldalia.cw.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常堆栈写入 <缓存目录>/error/androidErrorLog<时间戳>.log
 * （MainActivity 下次启动时上传），再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Exception e) {
			Log.e(TAG, "写错误日志失败", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// 与 MainActivity 上传时读取的目录一致
		File dir = new File(MyApp.getDiskCachePath() + File.separator + "error");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp makes each crash a separate file.
		File file = new File(dir, "androidErrorLog" + System.currentTimeMillis() + ".log");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(writer.toString().getBytes("utf-8"));
		fos.close();
	}
}
