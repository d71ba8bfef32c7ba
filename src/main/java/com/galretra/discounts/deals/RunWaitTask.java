/*
 * Runs the second stage of tracking, started by InstallCheckTask. In the background it waits for
 * the selected app to run, then for the required time to pass. It then sets the status in the
 * service's prefs to complete or fail. On the main thread it posts that status with StatusPostTask
 * and clears the tracking flag.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.util.Log;

class RunWaitTask extends AsyncTask {
	
	final MyService service;
	
	RunWaitTask(MyService s){
		this.service= s;
	}
	
	@Override
	protected void onPreExecute() {
	      super.onPreExecute();
	    }
	
	protected Void trackRun(final Void... arg) {
		// A category of 0 or less skips all waiting. The task is marked complete unless it was
		// cancelled or the status is already fail.
		if(service.prefs.getSelPackageCat()>0){
			Log.e("LOGGER", "Amber Waiting for Run start "+ service.prefs.getSelStatus());
			//wait for run
			while(!service.isProcessRunning(service.prefs.getSelPackageName()) && !isCancelled()){
				
			}
			Log.e("LOGGER", "Amber Waiting for Run end "+ service.prefs.getSelStatus());
			// The moment the app is seen running starts the required period. getSelPackageTime is
			// compared in milliseconds against the elapsed time, e.g. 60000 completes once 60 s
			// have passed.
			service.lastCheckTime = System.currentTimeMillis();
			//wait for close
				if(service.prefs.getSelPackageTime()>=0 && !isCancelled()){
					boolean closeRun = false;
					long endTime = service.prefs.getSelPackageTime();
					
					while(closeRun == false && !isCancelled()){
						if(endTime<=(System.currentTimeMillis()-service.lastCheckTime)){
							closeRun = true;
							service.prefs.setSelStatus("complete");
						}
						
						if(closeRun == false){
						// If service.isAppInForeground() returns true before the period ends, the
						// task fails. On any pass the time check runs first, so reaching the time
						// wins.
						if(service.isAppInForeground()){
							service.prefs.setSelStatus("fail");
							closeRun = true;
						}
						}
					}
					
				}
		}else{
			if(!isCancelled()){
				if(!"fail".equals(service.prefs.getSelStatus())){
				service.prefs.setSelStatus("complete");
				}
			}
		}
		
		Log.e("LOGGER", "Finished");
		return null;
	}

	protected void finishRun(Void v) {
		super.onPostExecute(v);
		//send to server
		Log.e("LOGGER", "IM POST EXEC  " + service.prefs.getSelStatus() +isCancelled() );
		// After cancel(), AsyncTask calls onCancelled instead of this method, and onCancelled also
		// clears the tracking flag.
		if(!isCancelled()){
		new StatusPostTask(service).execute(new Void[0]);
		}
	    service.prefs.setTracking(false);
		Log.e("LOGGER", "Finished onPostExecute" + isCancelled());
	}

	@Override
	protected Object doInBackground(Object[] params) {
	    return this.trackRun((Void[])params);
	  }

	  @Override
	  protected void onPostExecute(Object result) {
	    this.finishRun((Void)result);
	  }

	  @Override
	  protected void onCancelled() {
	    service.prefs.setTracking(false);
	  }
}
