/*
 * Reports uncaught exceptions to a bug-report URL before passing them on. register starts a
 * HandlerInstaller thread, which installs an ExceptionHandler that wraps whichever default handler
 * was set before. On a crash, uncaughtException turns the stack trace into text and posts it,
 * together with app and device fields from AppConfig as form pairs, through HttpHelper on a
 * separate thread. It waits for that thread, then calls the wrapped handler.
 */
package com.mx.lorrivex;

import android.content.Context;
import android.text.format.DateFormat;

import com.mx.garralia.AppConfig;
import com.mx.garralia.net.HttpHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上报错误日志的handler
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * The default handler found at install time, called after the report is sent.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	public static String LOGTAG = "ExceptionHandler";

	public ExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
		defaultExceptionHandler = exceptionHandler;
	}

	/**
	 * Installation runs on a new thread, so the handler may not be set yet when register returns.
	 */
	public static void register(Context ctx) {
		HandlerInstaller installer = new HandlerInstaller();
		installer.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// printStackTrace into a StringWriter captures the whole trace, causes included, as one
		// string.
		final StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);

		// The report is posted on a thread of its own, as the main thread may not use the network,
		// and waited for before the previous handler runs, since that handler may end the process.
		Thread sender = new Thread() {
			@Override
			public void run() {
				sendReport(sw.toString());
			}
		};
		sender.start();
		try {
			sender.join();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the previous handler runs without waiting for the report
			// to finish.
			e.printStackTrace();
		}

		// Call the original exception handler
		defaultExceptionHandler.uncaughtException(thread, ex);

	}

	private void sendReport(String stack_trace) {
		String url = AppConfig.bugReportUrl;

		// Exceptions from posting are printed and swallowed, so sendReport returns normally and
		// the join in uncaughtException completes.
		try {
			HttpHelper.post(url, reportData(stack_trace));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every field is read from AppConfig statics when the crash occurs.
	 */
	private List<NameValuePair> reportData(String stack_trace) {
		return formatReportData(AppConfig.packageName, AppConfig.revision,
				AppConfig.osRelease, AppConfig.deviceModel, AppConfig.language,
				AppConfig.country, stack_trace, AppConfig.versionCode);
	}

	private List<NameValuePair> formatReportData(String package_name,
			int package_revision, String androidversion, String phonemodel,
			String language, String country, String stack_trace, int pVersion) {
		// The OS field holds this constant in every report.
		String OSNAME = "1";

		// Timestamp in the device's local time, sent as AT_TIME.
		CharSequence askAtTime = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				System.currentTimeMillis());

		// Integers become strings by concatenation with "", e.g. revision 512 is sent as "512".
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("OS", OSNAME));
		pairs.add(new BasicNameValuePair("AT_TIME", askAtTime + ""));
		pairs.add(new BasicNameValuePair("PACKAGE_NAME", package_name));
		pairs.add(new BasicNameValuePair("PACKAGE_REVISION", ""
				+ package_revision));
		pairs.add(new BasicNameValuePair("PHONE_MODEL", phonemodel));
		pairs.add(new BasicNameValuePair("ANDROID_VERSION", androidversion));
		pairs.add(new BasicNameValuePair("LANGUAGE", language));
		pairs.add(new BasicNameValuePair("COUNTRY", country));
		pairs.add(new BasicNameValuePair("STACK_TRACE", stack_trace));
		pairs.add(new BasicNameValuePair("PACKAGE_VERSION", "" + pVersion));

		return pairs;
	}
}
