/*
 * Action button of RewardFragment's retry dialog. With report set, it opens the report dialog with
 * the stored params; otherwise it resends the claim for the stored offer and campaign through a
 * new ClaimRequestTask. In both cases the dialog is then dismissed.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.LinkedHashMap;

class RetryClickListener implements View.OnClickListener {

  final RewardFragment fragment;
  final boolean report;
  /**
   * Read only on the report path, where it is passed to showReportDialog.
   */
  final LinkedHashMap params;
  final String offerId;
  final String campId;
  final Dialog dialog;

  RetryClickListener(final RewardFragment fragment,
                     final boolean report,
                     final LinkedHashMap params,
                     final String offerId,
                     final String campId,
                     final Dialog dialog
                    ) {
  
    this.fragment = fragment;

    this.report = report;
    this.params = params;
    this.offerId = offerId;
    this.campId = campId;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    
    if (report == true) {

      DialogHelper.showReportDialog(fragment.getActivity(), params, false);
    } else {

      (new ClaimRequestTask(this.fragment, this.offerId, this.campId)).execute(new Void[0]);
    }

    dialog.dismiss();
  }
}
