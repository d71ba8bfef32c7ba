/*
 * Click handler that only dismisses the dialog it was given, so choosing Cancel closes the offer
 * prompt without starting the install.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

  final OfferClickListener parent;
  final Dialog dialog;

  DialogCancelListener(final OfferClickListener offerClickListener, final Dialog dialog) {

    this.parent = offerClickListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    
    this.dialog.dismiss();
  }
}
