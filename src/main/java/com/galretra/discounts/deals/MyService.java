/*
 * A started service. Each start command builds MojoPrefs, initializes it, records selection status
 * "start" and turns tracking on. It then launches InstallCheckTask on the thread-pool executor.
 * The helper checks query ActivityManager and PackageManager, and isAppInForeground depends on
 * prefs, so it needs a start command to have run first. START_NOT_STICKY means the system does not
 * recreate the service after killing it. onDestroy cancels whichever tasks exist.
 */
package com.galretra.discounts.deals;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.List;

import org.apache.http.NameValuePair;

public class MyService extends Service {

	long lastCheckTime = 0;
	long lastRunTime = 0;
	MojoPrefs prefs;
	InstallCheckTask foregroundTask;
	RunWaitTask processTask;

	String lastPackage = new String();
	String lastProcess = new String();

	/**
	 * A static field, so it holds one value shared across the whole process.
	 */
	public static Intent serviceIntent;

	List<NameValuePair> pendingParams;

	/**
	 * Returns true when the top task belongs to any package other than the selected one. It
	 * returns false when no task info comes back. getRunningTasks(1) returns at most one entry.
	 */
	final boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> services = activityManager
				.getRunningTasks(1);
		return !services.isEmpty()
				&& !services.get(0).topActivity.getPackageName().equals(
						prefs.getSelPackageName());
	}

	/**
	 * Only NameNotFoundException marks the package as missing; a successful lookup leaves
	 * installed as true.
	 */
	final boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Returns true only when a process with exactly this name runs at IMPORTANCE_FOREGROUND; a
	 * null name gives false.
	 */
	boolean isProcessRunning(String processName) {
		if (processName != null) {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = manager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo process : procList) {
				if (processName.equals(process.processName)) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		foregroundTask.cancel(true);
		// processTask may still be null here, hence the check.
		if (processTask != null) {
			processTask.cancel(true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = new MojoPrefs(this);
		prefs.initPrefs(this);
		prefs.setSelStatus("start");
		prefs.setTracking(true);

		foregroundTask = new InstallCheckTask(this);
		// The thread-pool executor lets this task run in parallel with other AsyncTasks instead of
		// queueing on the default serial executor.
		foregroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return START_NOT_STICKY;
	}
}
