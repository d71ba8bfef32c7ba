/*
 * Callback passed to the Aarki call in TaskFragment.openTask for items with position id 11; it
 * keeps the owning fragment.
 */
package com.galretra.discounts.deals;

import com.aarki.d;

class AarkiCallback implements d {

    private final TaskFragment owner;

    AarkiCallback(TaskFragment owner){
        this.owner = owner;
    }

    @Override
    public void a(com.aarki.g status) {
        if (status == com.aarki.g.OK) {
        } else if (status != com.aarki.g.AppNotRegistered) {
        }
    }

}
