/*
 * Finds the current process's name by trying three sources in order and caching the first
 * non-empty answer in a static field. The Application API is tried first, then the process's /proc
 * cmdline file, then the ActivityManager list of running processes matched by pid.
 * isCurrentProcess and isMainProcess compare that name, ignoring case, with a given name or with
 * the package name.
 */
package app.runtime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Description: 获取进程工具类
 */
public final class ProcessNameResolver {

	private static String cachedProcessName;

	/**
	 * A set cache is returned at once. When all three sources give null or empty, the result is
	 * the still-empty cache, so later calls try again.
	 */
	public static String getProcessName(final Context context) {
		if(!TextUtils.isEmpty(cachedProcessName)) {
			return cachedProcessName;
		}
		String processName = getProcessNameFromApplication();
		if(!TextUtils.isEmpty(processName)) {
			cachedProcessName = processName;
			return processName;
		}
		processName = getProcessNameFromProcFile();
		if(!TextUtils.isEmpty(processName)) {
			cachedProcessName = processName;
			return processName;
		}
		processName = getProcessNameFromActivityManager(context);
		if(!TextUtils.isEmpty(processName)) {
			cachedProcessName = processName;
			return processName;
		}
		return cachedProcessName;
	}

	private static String getProcessNameFromApplication() {
		String processName = null;
		// Application.getProcessName exists only from API 28 (P), so earlier versions get null
		// here and move on to the next source.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		}
		return processName;
	}

	private static String getProcessNameFromActivityManager(final Context context) {
		if(context == null) {
			return null;
		}
		final int pid = Process.myPid();
		final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am == null) {
			return null;
		}
		final List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
		if(pids == null) {
			return null;
		}
		for(ActivityManager.RunningAppProcessInfo info : pids) {
			if((info != null) && (info.pid == pid)) {
				return info.processName;
			}
		}
		return null;
	}

	private static String getProcessNameFromProcFile() {
		final String procPath = "/proc/" + Process.myPid() + "/cmdline";
		final byte[] buffer = new byte[1024];
		FileInputStream fr = null;
		int len = 0;
		try {
			fr = new FileInputStream(procPath);
			len = fr.read(buffer);
		} catch (Exception ignore) {
		} finally {
			if(fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(len > 0) {
			// Only the first 1024 bytes are read. trim drops any trailing NUL padding, because it
			// removes characters up to U+0020 from both ends.
			return new String(buffer, 0, len).trim();
		}
		return null;
	}

	public static boolean isCurrentProcess(Context context, String name) {
		final String processName = getProcessName(context);
		return name != null && name.equalsIgnoreCase(processName);
	}

	public static boolean isMainProcess(final Context context) {
		// Throws if context is null, since getPackageName is called on it directly.
		return isCurrentProcess(context, context.getPackageName());
	}
}
