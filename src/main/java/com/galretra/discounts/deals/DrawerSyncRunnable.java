/*
 * Calls syncState on the fragment's drawer toggle when run, so the toggle icon matches whether the
 * drawer is open or closed.
 */
package com.galretra.discounts.deals;

class DrawerSyncRunnable implements Runnable {

    final MenuFragment fragment;

    DrawerSyncRunnable(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
