/*
 * When run, shows the sharing_failed string in a DialogHelper message dialog over the fragment's
 * activity, with its boolean flag set to true.
 */
package com.galretra.discounts.deals;

import com.galretra.discounts.deals.utils.DialogHelper;

class SharingFailedRunnable implements Runnable {
    final ShareFragment fragment;
    SharingFailedRunnable(ShareFragment fragment){
        this.fragment = fragment;
    }
    public void run() {
    		DialogHelper.showMessageDialog(fragment.getActivity(),fragment.getString(R.string.sharing_failed), true);
    }
}
