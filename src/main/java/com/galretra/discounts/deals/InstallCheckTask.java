/*
 * Waits in the background until the selected package is installed, then hands off to RunWaitTask.
 * doInBackground repeatedly asks MyService.isPackageInstalled about the package name held in the
 * service's prefs. onPostExecute then creates a RunWaitTask, stores it in the service's
 * processTask field and runs it on the thread pool executor, so it does not queue behind other
 * serial AsyncTasks.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.util.Log;

class InstallCheckTask
extends AsyncTask {
    
    final MyService service;

    
     InstallCheckTask(MyService service) {
        this.service = service;
    }

    protected Void waitForInstall(Void ... params) {
        System.out.println("Amber Checking Install start " + this.service.prefs.getSelStatus());
        Log.e("LOGGER", "Amber Checking Install start " + this.service.prefs.getSelStatus());
        // The loop exits only when the package reports as installed or cancel() has been called on
        // this task.
        while (!this.service.isPackageInstalled(this.service.prefs.getSelPackageName()) && !this.isCancelled()) {
        }
        System.out.println("Amber Checking Install Ends " + this.service.prefs.getSelStatus());
        Log.e("LOGGER", "Amber Checking Install Ends " + this.service.prefs.getSelStatus());
        return null;
    }

    protected void startRunTask(Void result) {
        super.onPostExecute(result);
        this.service.processTask = new RunWaitTask(this.service);
        this.service.processTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.waitForInstall((Void[])params);
    }

    /**
     * After cancel(), AsyncTask calls onCancelled instead of this method, so a cancelled check
     * never starts a RunWaitTask.
     */
    @Override
    protected void onPostExecute(Object result) {
        this.startRunTask((Void)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("LOGGER", "IM STARTING!!!!!!!!!!");
    }
}
