/*
 * Handles uncaught exceptions. The earlier default handler is captured when the singleton is
 * built. Each exception first goes through handleException, which saves crash data and starts the
 * prompt thread, then on to that earlier handler.
 */
package com.km.kitty.util;

import com.km.kitty.views.PromptDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 处理App中未处理的异常，并弹出用户无法取消的提示对话框
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Written by ErrorDialogRunnable on its own thread; read here so a prompt already showing is
	 * not stacked with a second one.
	 */
	PromptDialog errorDialog;

	private static GlobalExceptionHandler instance;

	private GlobalExceptionHandler() {
		// Kept so the platform's own handling still runs after the prompt thread has started.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static GlobalExceptionHandler getInstance() {
		if (instance == null) {
			synchronized (GlobalExceptionHandler.class) {
				if (instance == null) {
					instance = new GlobalExceptionHandler();
				}
			}
		}
		return instance;
	}

	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Logger.d("GlobalExceptionHandler", "now  uncaughtException  now");
		e.printStackTrace();
		if (!handleException(e, false, null)) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}

	/**
	 * 自定义错误处理，并弹出错误提示对话框
	 *
	 * @return 总是返回true
	 */
	public boolean handleException(final Throwable e, boolean silent, String stackTrace) {
		if (!silent) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
		}
		DeviceInfo.getDeviceInfoString();
		// Crash data is saved and flushed before the prompt thread starts, since the earlier
		// handler runs right after this returns.
		CrashStore.save();
		CrashStore.flush();
		if (errorDialog == null || !errorDialog.isShowing()) {
			showErrorDialog();
		}

		return true;
	}

	private void showErrorDialog() {
		new Thread(new ErrorDialogRunnable(this)).start();
	}
}
