/*
 * Click handler that closes the given dialog and does nothing else; RewardFragment attaches it to
 * the wait button of its retry dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final RewardFragment fragment;
  final Dialog dialog;

  DismissClickListener(final RewardFragment fragment, final Dialog dialog) {
  
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    
    this.dialog.dismiss();
  }
}
