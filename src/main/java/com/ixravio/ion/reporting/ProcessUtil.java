package com.ixravio.ion.reporting;

import android.app.ActivityManager;
import android.content.Context;

import com.ixravio.ion.log.Logger;

import java.util.List;

/**
 * Helpers for looking up the name of the current process.
 */
public final class ProcessUtil {

	/**
	 * Returns this process's name, or the package name when the ActivityManager or the process
	 * list is unavailable, or when no running process has this pid.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = null;
		if (am != null) {
			procInfos = am.getRunningAppProcesses();
		}

		// Default result; on Android the main process is named after the package, so only a
		// matching entry below changes it.
		String processName = context.getPackageName();

		if (procInfos != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
				if (pid == proc.pid) {
					processName = proc.processName;
					break;
				}
			}
		}

		Logger.info("ProcessUtil", "getProcessName found " + processName);
		return processName;
	}

	/**
	 * @return true if the name of the current process contains ':', i.e. it is a sub-process of the App.
	 */
	public static boolean isSubProcess(Context context) {
		// Names of processes declared with a leading ':' look like "package:name", so the main
		// process gives false.
		String procName = getProcessName(context);
		return procName != null && procName.contains(":");
	}
}
