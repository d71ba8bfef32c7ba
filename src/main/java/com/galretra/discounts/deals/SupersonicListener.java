/*
 * Listener handed to the Supersonic API call in TaskFragment.openTask for items with position id
 * 15.
 */
package com.galretra.discounts.deals;

class SupersonicListener implements com.supersonicads.sdk.c.b_2 {

    private final TaskFragment owner;

    SupersonicListener(TaskFragment fragment){
        owner = fragment;
    }

    @Override
    public void a(String testingStatus) {

    }

    @Override
    public void b(String error) {

    }

}
