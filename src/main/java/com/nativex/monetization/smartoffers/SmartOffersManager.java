/*
 * Checks which offered apps are installed on the device and sends the results through
 * RequestManager. submitOffers stores the offer list in a static field and posts a runnable to a
 * dedicated background thread. That runnable passes the list to checkInstalledApps and then clears
 * it. The thread, handler and runnable are created once, when getInstance first builds the
 * singleton, so getInstance must run before submitOffers.
 */
package com.nativex.monetization.smartoffers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.nativex.monetization.requests.RequestManager;
import com.nativex.monetization.utils.ContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartOffersManager {

    /**
     * The thread, handler and runnable are static but are assigned in the private constructor, so
     * they are null until getInstance has been called once.
     */
    private static SmartOffersManager instance;
    private static Handler handler;
    private static HandlerThread thread;

    private static SmartOffersRunnable updateTask;
    /**
     * Shared between submitOffers, which sets it, and SmartOffersRunnable, which reads it on the
     * handler thread and then sets it to null.
     */
    static List<SmartOffer> offers;


    /**
     * Starts a HandlerThread and binds a Handler to its looper, so posted work runs off the
     * caller's thread.
     */
    private SmartOffersManager() {
        thread = new HandlerThread("SmartOffers-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        updateTask = new SmartOffersRunnable();
    }

    /**
     * The instance is created lazily on first call, and later calls return the same object.
     */
    public static SmartOffersManager getInstance() {
        if(instance == null) {
            instance = new SmartOffersManager();
        }
        return instance;
    }

    /**
     * Does nothing when ContextProvider has no context. Any exception during the scan or the send
     * is printed and swallowed, so no partial result is sent after a failure.
     */
    final static void checkInstalledApps(List<SmartOffer> offers) {
        Context context = ContextProvider.getContext();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo;
            Map<String, PackageInfo> pInfosMap = new HashMap<String, PackageInfo>();
            List<AppInstallInfo> installs = new ArrayList<AppInstallInfo> ();
            try
            {

                // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their
                // data, so those count as found too.
                List<PackageInfo> pinfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES|PackageManager.GET_UNINSTALLED_PACKAGES);
                // Indexes packages by name so each offer lookup is a map hit instead of a scan. A
                // later duplicate name replaces the earlier entry.
                for(PackageInfo info: pinfos) {
                    if(info.packageName != null) {
                        pInfosMap.put(info.packageName, info);
                    }
                }

                // Only offers whose package is known to the device are reported
                for(SmartOffer offer: offers) {
                    AppInstallInfo install = new AppInstallInfo();
                    install.setId(offer.getId());
                    // An offer matches when its value equals a package name exactly. An offer
                    // whose value is not found adds nothing to installs.
                    if(pInfosMap.containsKey(offer.getValue())) {
                        pInfo = pInfosMap.get(offer.getValue());
                        if(pInfo != null) {
                            install.setInstalled(true);
                            // firstInstallTime is in milliseconds since the epoch and is sent as
                            // its decimal string.
                            install.setFirstUtc(Long.toString(pInfo.firstInstallTime));
                        } else {
                            install.setInstalled(false);
                        }
                        installs.add(install);
                    }
                }


                // The request is skipped when no offer matched, so an empty list is never sent.
                if(installs != null && installs.size() > 0) {
                    RequestManager.getInstance().sendAppInstallResults(installs);
                }


            }
            catch (Exception e)
            {
                // The exception only goes to the stack trace. The caller of the runnable sees
                // nothing, and the offers are still cleared afterwards.
                e.printStackTrace();
            }

        }
    }


    /**
     * Null or empty lists are ignored. Otherwise the list replaces any pending one and a check is
     * queued on the background thread. Two quick calls can both post, and the first run then sees
     * the latest list.
     */
    public final void submitOffers(List<SmartOffer> newOffers) {
        if(newOffers != null && newOffers.size() > 0) {
            this.offers = newOffers;
            this.handler.post(updateTask);
        }
    }

    /**
     * Delegates to RequestManager and does not wait for or touch the background thread.
     */
    public final void flushReports() {
        RequestManager.getInstance().flushReports();
    }
}
