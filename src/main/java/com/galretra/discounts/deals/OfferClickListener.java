/*
 * Handles the install button on an offer's detail screen. When offer.extra holds non-blank text,
 * that text is shown in an info dialog whose OK button starts the install and whose Cancel button
 * closes it; otherwise the install starts at once.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

class OfferClickListener implements View.OnClickListener {

  final OfferDetailFragment fragment;

  OfferClickListener(final OfferDetailFragment offerdetailFragment) {
  
    this.fragment = offerdetailFragment;
  }
  
  @Override
  public void onClick(View view) {

    if (this.fragment.offer.extra != null && !this.fragment.offer.extra.trim().equals("")) {

      // The helper's list is read by position: index 0 is the dialog and indices 1 and 2 are its
      // two buttons.
      ArrayList<Object> dialogObjList = DialogHelper.showInfoDialogWithButtons(this.fragment.getActivity(), this.fragment.offer.extra);
      Dialog dialog = (Dialog)dialogObjList.get(0);
      Button okButton = (Button)dialogObjList.get(1);
      Button cancelButton = (Button)dialogObjList.get(2);

      // 0 is View.VISIBLE, so the cancel button is made visible here.
      cancelButton.setVisibility(0);
      okButton.setText(R.string.ok);
      cancelButton.setText(R.string.cancel);

      okButton.setOnClickListener(new DialogOkListener(this, dialog));
      cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
    } else {
    
      this.fragment.startInstall();
    }
  }
}
