/*
 * TaskFragment.openTask posts this five seconds after it shows the progress dialog and disables
 * the task list. When it runs, it undoes both, unless the opened item has position id 13.
 */
package com.galretra.discounts.deals;

import com.galretra.discounts.deals.utils.ListItem;

import java.util.ArrayList;

class EnableListRunnable implements Runnable {

    private final TaskFragment owner;
    private final ArrayList items;
    private final int position;

    EnableListRunnable(TaskFragment owner, ArrayList items, int position){
        this.owner = owner;
        this.items = items;
        this.position = position;
    }

    @Override
    public void run() {
        // A detached fragment has no activity on which to dismiss the dialog, so nothing is done.
        if (owner.getActivity() != null) {
            int posId = ((ListItem) items.get(position)).getPosition();
            // Id 13 is the case where openTask hides all views and shows a web fragment, so the
            // list stays disabled.
            if (posId != 13) {
                ((MainFragmentActivity) owner.getActivity())
                        .dismissProgressDialog();
                owner.taskList.setEnabled(true);
            }
        }
    }

}
