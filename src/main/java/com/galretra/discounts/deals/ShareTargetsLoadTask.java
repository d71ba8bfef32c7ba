/*
 * Asks the package manager in the background which activities accept a plain-text SEND intent,
 * then on the UI thread appends them to fragment.shareTargets and notifies the grid adapter.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;

class ShareTargetsLoadTask extends AsyncTask {
    final ReferralFragment fragment;

    ShareTargetsLoadTask(ReferralFragment referralFragment) {
        super();
        this.fragment = referralFragment;
    }

    protected ArrayList<ResolveInfo> queryShareTargets(Void... args) {
        ArrayList<ResolveInfo> shareTargets = null;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", this.fragment.session.getShareUrl().replace("<ReferralCode>", this.fragment.session.getReferralCode()));
            // If the returned list is not an ArrayList the cast throws, and like any other failure
            // this yields null.
            return (ArrayList) this.fragment.getActivity().getPackageManager().queryIntentActivities(intent, 65536);
        } catch (Exception e) {
            return shareTargets;
        }
    }

    protected void handleShareTargets(ArrayList<ResolveInfo> shareTargets) {
        super.onPostExecute(shareTargets);
        // A null result leaves the grid unchanged; results are appended, not swapped in, so
        // earlier entries stay.
        if (shareTargets != null) {
            this.fragment.shareTargets.addAll(shareTargets);
            this.fragment.shareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return queryShareTargets((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleShareTargets((ArrayList) result);
    }
}
