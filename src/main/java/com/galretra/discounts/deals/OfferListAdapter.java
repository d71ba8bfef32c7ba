/*
 * Binds a RewardFragment's list of in-progress offers. Each offer map becomes a card with the app
 * name, install date and icon, plus an option panel filled with dynamic_ongoing_row rows. An offer
 * with historyType "0" gets one Verify row wired to VerifyClickListener. Any other offer gets a
 * checked install row followed by one row per retention_data entry, showing Verify, a filled
 * check, Pending or Failed. The panel is emptied before it is filled again, because a recycled
 * holder still has the previous offer's rows.
 */
package com.galretra.discounts.deals;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferListAdapter extends RecyclerView.Adapter {
    /**
     * Each map must hold the keys read below, such as appName, createDate, historyType, reward and
     * totalMojo, and a JSONArray under retention_data when historyType is not "0".
     */
    ArrayList<LinkedHashMap<String, Object>> offers;
    final RewardFragment parentFragment;

    public OfferListAdapter(RewardFragment fragment, ArrayList offerList) {
        parentFragment = fragment;
        offers = offerList;
    }

    /**
     * Install row for an offer that is not yet verified. The amount shows the reward, and the dark
     * blue button starts VerifyClickListener.
     */
    private void bindVerifyRow(LinkedHashMap<String, Object> offerMap, View row, OfferRowViewHolder holder) {
        // toString on a missing reward throws; bindHolder catches and logs it, and the row is
        // never added.
        TextView verifyButton = (TextView) row.findViewById(R.id.verifyBtn);
        ((TextView) row.findViewById(R.id.amountInfoTV)).setText(
                Html.fromHtml("<big> " + offerMap.get("reward").toString() + " </big><small>Install</small>")
        );

        verifyButton.setBackgroundColor(parentFragment.getResources().getColor(R.color.dark_blue));
        verifyButton.setText("Verify");
        verifyButton.setTextColor(Color.WHITE);
        verifyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        verifyButton.setOnClickListener(new VerifyClickListener(this, verifyButton, offerMap));

        holder.optionPanel.addView(row);
    }

    /**
     * With null, draws the base install row with an empty check and totalMojo. With a retention
     * entry, draws a row from its day, reward, status and isClaim.
     */
    private void bindRetentionRow(LinkedHashMap<String, Object> offerMap, View row, OfferRowViewHolder holder, JSONObject retentionOffer) throws JSONException {
        TextView installLabel = (TextView) row.findViewById(R.id.verifyBtn);
        TextView amountLabel = (TextView) row.findViewById(R.id.amountInfoTV);

        if (retentionOffer == null) {
            installLabel.setBackgroundColor(Color.TRANSPARENT);
            installLabel.setText("");
            installLabel.setTextColor(Color.TRANSPARENT);
            installLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_facebook_button_check, 0);
            amountLabel.setText(Html.fromHtml("<big> " + offerMap.get("totalMojo").toString() + " </big><small>Install</small>"));
            holder.optionPanel.addView(row);
        } else {
            // getString throws JSONException if a key is missing, which stops the rest of this
            // offer's rows.
            String dayVal = retentionOffer.getString("day");
            String amount = retentionOffer.getString("reward");
            String status = retentionOffer.getString("status");
            amountLabel.setText(Html.fromHtml("<big> " + amount + " </big><small>keep " + dayVal + " days</small>"));

            // isClaim "1" comes before status, so a claimable entry shows Verify whatever its
            // status is. Otherwise "complete" shows the filled check, "start" shows Pending, and
            // any other status shows Failed.
            if (retentionOffer.getString("isClaim").equals("1")) {
                installLabel.setBackgroundColor(parentFragment.getResources().getColor(R.color.dark_blue));
                installLabel.setText("Verify");
                installLabel.setTextColor(Color.WHITE);
                installLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                installLabel.setOnClickListener(new ClaimVerifyClickListener(this, installLabel, offerMap, retentionOffer));
            } else if (status.equals("complete")) {
                installLabel.setBackgroundColor(Color.TRANSPARENT);
                installLabel.setText("");
                installLabel.setTextColor(Color.TRANSPARENT);
                installLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_facebook_button_check_on, 0);
            } else {
                if (status.equals("start")) {
                    installLabel.setBackgroundColor(Color.TRANSPARENT);
                    installLabel.setText(Html.fromHtml("<small>Pending</small>"));
                    installLabel.setTextColor(parentFragment.getResources().getColor(R.color.dark_blue));
                    installLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    installLabel.setBackgroundColor(Color.TRANSPARENT);
                    installLabel.setText(Html.fromHtml("<small>Failed</small>"));
                    installLabel.setTextColor(parentFragment.getResources().getColor(R.color.red));
                    installLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            holder.optionPanel.addView(row);
        }
    }

    /**
     * Rows are inflated with attachToRoot false and added by the bind methods themselves.
     */
    private void bindOfferRows(LinkedHashMap<String, Object> offerMap, OfferRowViewHolder holder) throws JSONException {
        View row = this.parentFragment.getActivity().getLayoutInflater().inflate(R.layout.dynamic_ongoing_row, holder.optionPanel, false);

        // equals is called on the stored value, so a missing historyType throws; bindHolder
        // catches and logs it.
        if (offerMap.get("historyType").equals("0")) {
            this.bindVerifyRow(offerMap, row, holder);
        } else {
            View retentionRow = this.parentFragment.getActivity().getLayoutInflater().inflate(R.layout.dynamic_ongoing_row, holder.optionPanel, false);
            this.bindRetentionRow(offerMap, retentionRow, holder, null);

            // Example: two retention entries give three rows, the base check row first and then
            // one per entry in array order.
            JSONArray retentions = (JSONArray) (offerMap.get("retention_data"));
            for (int i = 0; i < retentions.length(); i++) {
                JSONObject retentionOffer = retentions.getJSONObject(i);
                retentionRow = this.parentFragment.getActivity().getLayoutInflater().inflate(R.layout.dynamic_ongoing_row, holder.optionPanel, false);
                this.bindRetentionRow(offerMap, retentionRow, holder, retentionOffer);
            }
        }
    }

    /**
     * viewType is not used; every card uses custom_inprogress_row.
     */
    public OfferRowViewHolder createHolder(ViewGroup viewGroup, int i) {
        View row = parentFragment.getActivity().getLayoutInflater().inflate(R.layout.custom_inprogress_row, viewGroup, false);
        OfferRowViewHolder returnHolder = new OfferRowViewHolder(row);
        return returnHolder;
    }

    public LinkedHashMap<String, Object> getOffer(int i){
        return offers.get(i);
    }

    /**
     * getOffer throws for a bad index instead of returning null, so the null check only skips null
     * entries in the list.
     */
    public void bindHolder(OfferRowViewHolder holder, int i) {
        LinkedHashMap m = null;

        m = getOffer(i);

        if (m != null) {
            holder.nameView.setText(m.get("appName").toString().trim());
            // The date text is the localized label followed directly by createDate, with no
            // separator added.
            holder.dateView.setText(parentFragment.getString(R.string.installed_on) + m.get("createDate"));

            // The icon loads only when the layout has the view and imageUrl is not blank;
            // otherwise a recycled holder keeps its previous icon.
            if (holder.iconView != null && m.get("imageUrl") != null &&
                    m.get("imageUrl").toString().trim().length() > 0) {
                ImageLoader.getInstance().displayImage(m.get("imageUrl").toString(), holder.iconView, parentFragment.imageOptions);
            }

            // remove all options
            holder.optionPanel.removeAllViews();

            // A failure while adding option rows is only logged, so one bad offer leaves its card
            // partly filled without breaking the list.
            try {
                this.bindOfferRows(m, holder);
            } catch (Exception e) {
                com.galretra.discounts.deals.utils.Logger.log(e.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only OfferRowViewHolder instances.
        bindHolder((OfferRowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
