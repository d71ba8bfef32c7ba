/*
 * Click handler for the OK button of an offer's info dialog: it starts the install through the
 * parent listener's fragment, then dismisses the dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DialogOkListener implements View.OnClickListener {

  final OfferClickListener parent;
  final Dialog dialog;

  DialogOkListener(final OfferClickListener offerClickListener, final Dialog dialog) {

    this.parent = offerClickListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    
    this.parent.fragment.startInstall();
    this.dialog.dismiss();
  }
}
