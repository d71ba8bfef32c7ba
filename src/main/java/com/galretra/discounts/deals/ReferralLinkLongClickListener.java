/*
 * On a long press, copies the referral link shown in the fragment to the clipboard with the label
 * "Referral Link" and confirms with a short toast; returning true marks the long press as
 * consumed.
 */
package com.galretra.discounts.deals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class ReferralLinkLongClickListener implements View.OnLongClickListener {
    final ReferralFragment fragment;

    ReferralLinkLongClickListener(ReferralFragment referralFragment) {
        this.fragment = referralFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        ((ClipboardManager) this.fragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Referral Link", this.fragment.referralUrlText.getText().toString()));
        Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.referral_copied), Toast.LENGTH_SHORT).show();
        return true;
    }
}
