/*
 * Debug logging that does nothing unless the public bDebug flag is on. println echoes a tag and
 * message to standard output and appends them to a log file named for the current day.
 * catchLogError dumps AndroidRuntime error lines from logcat and keeps them only if they mention
 * an exception and this app's package. It writes them through the same file path and then clears
 * logcat. All I/O errors are swallowed.
 */
package com.vellerel.qiushi.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DebugManager {

	/**
	 * 日志对外开关，true为开，false为关
	 */
	public static boolean bDebug = false;
	/**
	 * 日志文件存储路径
	 */
	private static final String LOG_FILE_PATH = "log/";
	/**
	 * Gives one log file per calendar day, because the yyyyMMdd name changes at midnight.
	 */
	private static final SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	private final static SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

	public static void println(String tag, String word) {
		if (bDebug) {
			StringBuilder  sb = new StringBuilder();
			sb.append(tag).append(" ").append(word);
			System.out.println(sb.toString());
			writeDebug(sb.toString(), false);
		}
	}

	/**
	 * Synchronized so the shared SimpleDateFormat fields, which are not thread-safe, and the file
	 * append are used by one thread at a time. showTime adds a millisecond timestamp, but both
	 * callers here pass false.
	 */
	private static synchronized void writeDebug(String word, boolean showTime) {
		OutputStream os = null;
		long t1 = System.currentTimeMillis();
		try {
			// LOG_FILE_PATH is relative, so it resolves against java.io.tmpdir, which an app's
			// process points at its own cache folder.
			File dir = new File(System.getProperty("java.io.tmpdir"), LOG_FILE_PATH);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			StringBuilder sbPath = new StringBuilder();
			sbPath.append(dir.getAbsolutePath()).append(File.separator).append(mSdf.format(t1)).append(".txt");
			File file = new File(sbPath.toString());
			// The file opens in append mode so the day's earlier lines are kept, and text is
			// encoded as GBK.
			os = new FileOutputStream(file, true);
			StringBuilder sb = new StringBuilder();
			if (showTime) sb.append(mSdfLog.format(t1)).append(" ");
			sb.append(word).append("\n");
			os.write(sb.toString().getBytes("GBK"));
		} catch (Exception e) {
		} finally {
			try {
				if (null != os) os.close();
			} catch (IOException e) {
			}
		}
	}

	public static void catchLogError(Context context) {
		if (bDebug) {
			String error = "";
			try {
				String packageName = context.getPackageName();
				String log = "";
				boolean ifOurs = false;
				boolean ifException = false;
				ArrayList<String> commandLine = new ArrayList<String>();
				commandLine.add("logcat");
				commandLine.add("-d");
				commandLine.add("-v");
				commandLine.add("time");
				commandLine.add("-s");
				commandLine.add("AndroidRuntime:E");
				Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
					// Lines with this text are left out of the saved log but still count toward
					// the exception and package checks.
					if (line.indexOf("thread attach failed") >= 0) {
					} else {
						log += line + '\n';
					}
					if (!ifException && line.toLowerCase().indexOf("exception") >= 0) {
						ifException = true;
					}
					if (!ifOurs && line.indexOf(packageName) >= 0) {
						ifOurs = true;
					}
				}
				bufferedReader.close();
				process.destroy();
				// If either check fails, error stays empty and only a bare newline gets written
				// below.
				if (log.length() > 0 && ifException && ifOurs) {
					error = log;
				}
				// Clearing the buffer keeps the next call from picking up the same crash lines
				// again.
				Runtime.getRuntime().exec("logcat -c").waitFor();
			} catch (Exception e) {
			}
			writeDebug(error, false);
		}
	}
}
