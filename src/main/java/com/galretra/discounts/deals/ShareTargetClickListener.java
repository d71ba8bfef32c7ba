/*
 * Opens the app tapped in the share grid with a plain-text SEND intent that carries the referral
 * message and link. The tapped position indexes fragment.shareTargets, the list
 * ShareTargetsLoadTask fills and the grid adapter shows, so both must keep the same order.
 */
package com.galretra.discounts.deals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    final ReferralFragment fragment;

    ShareTargetClickListener(ReferralFragment referralFragment) {
        this.fragment = referralFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.fragment.shareTargets != null) {
            try {
                ActivityInfo activityInfo = ((ResolveInfo) this.fragment.shareTargets.get(position)).activityInfo;
                // Targeting one package and activity opens the tapped app directly, with no
                // chooser.
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(270532608);
                intent.setComponent(componentName);
                intent.setType("text/plain");
                // The text is the referral message, a space, then the share URL with the user's
                // code in place of "<ReferralCode>".
                intent.putExtra("android.intent.extra.TEXT", this.fragment.getString(R.string.referal_msg) + " " + this.fragment.session.getShareUrl().replace("<ReferralCode>", this.fragment.session.getReferralCode()));
                this.fragment.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
