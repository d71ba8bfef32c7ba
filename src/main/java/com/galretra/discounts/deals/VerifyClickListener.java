/*
 * Handles the Verify button on an offer's install row. It copies the offer's fields into a new
 * OfferModel on the fragment, checks whether the package is installed, and builds a small map of
 * offer details. When postBack is "1", it shows the retry dialog at once with a wait message.
 * Otherwise it starts an InstallVerifyTask to ask the server. The button stays disabled for three
 * seconds so repeat taps are ignored.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

class VerifyClickListener implements View.OnClickListener {
    final OfferListAdapter adapter;
    final TextView verifyButton;
    final LinkedHashMap offerMap;

    VerifyClickListener(OfferListAdapter adapter, TextView verifyButton, LinkedHashMap offerMap) {
        this.adapter = adapter;
        this.verifyButton = verifyButton;
        this.offerMap = offerMap;
    }

    @Override
    public void onClick(View v) {
        verifyButton.setEnabled(false);
        // VerifyButtonReenableRunnable enables the button again after 3000 ms.
        verifyButton.postDelayed(new VerifyButtonReenableRunnable(this), 3000);

        // Replaces the fragment's imageLoader on every tap; ClaimRequestTask later opens
        // OfferDetailFragment with this model. Keys go into fields with different names, for
        // example campaignKey into thumbUrl, packageName into title and totalReward into imageUrl.
        adapter.parentFragment.imageLoader = new com.galretra.discounts.deals.utils.OfferModel();
        adapter.parentFragment.imageLoader.thumbUrl = offerMap.get("campaignKey").toString();
        adapter.parentFragment.imageLoader.subtitle = offerMap.get("appName").toString();
        // parseInt throws NumberFormatException for a non-numeric category, reward or
        // timeOpenedApp, and nothing here catches it.
        adapter.parentFragment.imageLoader.rating = Integer.parseInt(offerMap.get("category").toString());

        adapter.parentFragment.imageLoader.link = offerMap.get("clientTrackingUrl").toString();
        adapter.parentFragment.imageLoader.type = Integer.parseInt(offerMap.get("reward").toString());
        adapter.parentFragment.imageLoader.code = offerMap.get("imageUrl").toString();
        adapter.parentFragment.imageLoader.title = offerMap.get("packageName").toString();
        adapter.parentFragment.imageLoader.imageUrl = offerMap.get("totalReward").toString();
        adapter.parentFragment.imageLoader.views = Integer.parseInt(offerMap.get("timeOpenedApp").toString());

        boolean installed = com.galretra.discounts.deals.utils.DateFormatter.isAppInstalled(offerMap.get("packageName").toString(),adapter.parentFragment.getActivity());

        // Passed to the retry dialog or to InstallVerifyTask. missing_time is fixed at midnight,
        // and both date keys hold createDate.
        LinkedHashMap m = new LinkedHashMap();
        m.put("id", offerMap.get("campaignKey").toString());
        m.put("app_name", offerMap.get("appName").toString());
        m.put("mojo", offerMap.get("totalReward").toString());
        m.put("missing_date", offerMap.get("createDate").toString());
        m.put("missing_time", "00:00:00");
        m.put("date", offerMap.get("createDate").toString());

        // equals is called on the stored value, so a missing postBack key throws here.
        if (offerMap.get("postBack").equals("1")) {
            // The hint about cancel and retry is added only when the app is not installed.
            String completMsg = (installed) ?
                    "You have completed the offer and system is verifying it.We need to wait for maximum 72 hours."
                    :
                    "You have completed the offer and system is verifying it.We need to wait for maximum 72 hours. By Clicking cancel you can go and retry the app.";
            adapter.parentFragment.showRetryDialog(completMsg, offerMap.get("campaignKey").toString(),
                    offerMap.get("deviceTracId").toString(), installed, m);
        } else {
            (new InstallVerifyTask(adapter.parentFragment, m, offerMap.get("campaignKey").toString(), offerMap.get("deviceTracId").toString(),
                    offerMap.get("packageName").toString(), installed)).execute();
        }
    }
}
