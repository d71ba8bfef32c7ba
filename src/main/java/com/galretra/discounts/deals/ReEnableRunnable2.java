/*
 * Enables the report link of the row held by a ReportClickListener again; that listener posts it
 * three seconds after disabling the link.
 */
package com.galretra.discounts.deals;

class ReEnableRunnable2 implements Runnable{
    final ReportClickListener listener;
    ReEnableRunnable2(ReportClickListener listen){
        listener = listen;
    }
    @Override
    public void run() {
        listener.holder.reportView.setEnabled(true);
    }
}
