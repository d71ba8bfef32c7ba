/*
 * Button handler for the info dialog that PostRequestQuietTask shows. A tap only dismisses that
 * dialog and changes no fragment or session state.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

    final Dialog dialog;

    final PostRequestQuietTask task;

    DismissClickListener2(PostRequestQuietTask postRequestQuietTask, Dialog dialog) {
        this.task = postRequestQuietTask;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
