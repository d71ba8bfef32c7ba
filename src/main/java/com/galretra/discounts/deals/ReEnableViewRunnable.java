/*
 * Enables a view again after MenuClickListener disabled it on tap; the listener posts this one
 * second later, and a null view is skipped.
 */
package com.galretra.discounts.deals;

import android.view.View;

class ReEnableViewRunnable implements Runnable{

    final MenuClickListener listener;
    final View view;
    ReEnableViewRunnable(MenuClickListener listen, View v){
        listener = listen;
        view = v;
    }
    @Override
    public void run() {
        if(view!= null)
            view.setEnabled(true);
    }
}
