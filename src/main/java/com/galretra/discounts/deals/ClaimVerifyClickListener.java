/*
 * Handles the Verify button on a retention row that can be claimed. It disables the button for
 * three seconds and sends SubmitRetentionTask the offer's campaign id and a one-entry array
 * holding the app's install date and the retention entry's id. It then launches the offer's app.
 * If building or starting the task throws, the error is logged and the app is not launched.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ClaimVerifyClickListener implements View.OnClickListener {
    final OfferListAdapter adapter;
    final TextView verifyButton;
    final LinkedHashMap offerMap;
    final JSONObject retentionJson;

    ClaimVerifyClickListener(OfferListAdapter offerListAdapter, TextView verifyButton, LinkedHashMap offerMap, JSONObject retentionJson) {
        adapter = offerListAdapter;
        this.verifyButton = verifyButton;
        this.offerMap = offerMap;
        this.retentionJson = retentionJson;
    }

    @Override
    public void onClick(View v) {
        try{
            verifyButton.setEnabled(false);
            verifyButton.postDelayed(new ClaimButtonReenableRunnable(this), 3000);

            JSONArray retVal = new JSONArray();
            // Install date of the offer's package as yyyy-MM-dd. If it is null, JSONObject.put
            // removes the lastInstall key rather than storing it.
            String installedDate = com.galretra.discounts.deals.utils.DateFormatter.getInstallDate((String)offerMap.get("packageName"), "yyyy-MM-dd",adapter.parentFragment.getActivity());

            // A failure here is ignored, so the task can receive an empty array, for example when
            // the retention entry has no id.
            try {
                JSONObject retJson = new JSONObject();
                retJson.put("lastInstall", installedDate);
                retJson.put("id", retentionJson.getString("id"));

                retVal.put(retJson);
            } catch (Exception e){}

            (new SubmitRetentionTask(adapter.parentFragment, retVal, (String)offerMap.get("campId"))).execute();
        }catch (Exception e){
            com.galretra.discounts.deals.utils.Logger.log(e.getMessage());
            return;
        }

        // Any exception while resolving or starting the launch intent is swallowed, so the tap
        // then only submits the retention check.
        try{
            Intent intentAppchecker = adapter.parentFragment.getActivity().getPackageManager().getLaunchIntentForPackage((String) offerMap.get("packageName"));
            adapter.parentFragment.startActivity(intentAppchecker);
        } catch (Exception e) {}
    }
}
