/*
 * Shows one gift offer as a pager page, with a description and an image taken from offerData.
 * offerData and optionsHolder must be set before the view is created. Tapping the image opens a
 * payout options dialog built from the reused settings layout: the banner opens the offer's site,
 * and the two rows start the two payout paths through ClaimOptionClickListener and
 * GoalPurchaseClickListener. Both the page and the dialog load the image with optionsHolder's
 * display options.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GiftOfferFragment extends Fragment {
    private String title;
    private TextView descriptionView;
    ImageView offerImageView;
    /**
     * Read under two keys: "value", a list of GoalItem whose first entry supplies the HTML text,
     * and "imgUrl", an optional image address.
     */
    LinkedHashMap<String, Object> offerData;
    /**
     * Supplies the image display options, and holds the payment step and pending payout that
     * ClaimOptionClickListener sets.
     */
    WalletDialogController optionsHolder;

    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from a container are applied.
        View view = inflater.inflate(R.layout.gift_pager_row, null);

        offerImageView = (ImageView) view.findViewById(R.id.offerIV);
        descriptionView = (TextView) view.findViewById(R.id.descTV);

        offerImageView.setOnClickListener(new GiftImageClickListener(this));

        // values.get(0) throws on an empty list, so every offer needs at least one item.
        ArrayList values = (ArrayList) this.offerData.get("value");
        descriptionView.setText(Html.fromHtml(((com.galretra.discounts.deals.utils.GoalItem) values.get(0)).decData));

        String offerUrl = (String) offerData.get("imgUrl");
        // A null or blank URL skips loading, and the image view keeps what the layout gave it.
        if (offerUrl != null && offerUrl.trim().length() > 0) {
            ImageLoader.getInstance().displayImage(offerUrl, offerImageView, optionsHolder.imageOptions, new GiftImageLoadListener(this));
        }

        return view;
    }

    /**
     * Builds and shows the payout dialog for the given items. It reuses the settings layout, hides
     * its three account rows, and relabels two other rows as the payout choices.
     */
    final void showOfferDialog(ArrayList<com.galretra.discounts.deals.utils.GoalItem> offers) {
        com.galretra.discounts.deals.d.MessageDialog dialog = new com.galretra.discounts.deals.d.MessageDialog(getActivity(), -2.0F, R.color.white, false);
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.settings_dialog, null);
        LinearLayout contentFrame = (LinearLayout) dialog.findViewById(R.id.content_frame);
        contentFrame.addView(dialogLayout);
        dialog.setTitle(getString(R.string.setting));

        ((TextView) dialog.findViewById(R.id.tvChangePassword)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tvChangeName)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tvSecurePayout)).setVisibility(View.GONE);

        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(getString(R.string.payout_options));

        TextView offerTitle = (TextView) dialog.findViewById(R.id.textTitle);
        ImageView offerBannerView = (ImageView) dialog.findViewById(R.id.dialogIV);
        TextView paypalCardInfo = (TextView) dialog.findViewById(R.id.tvUpdateAge);
        TextView giftcardsInfo = (TextView) dialog.findViewById(R.id.tvUpdateReferer);

        final TableRow loadingLayout = (TableRow) dialog.findViewById(R.id.tr);
        loadingLayout.setVisibility(View.VISIBLE);

        // One MojoPrefs instance is shared by both payout listeners.
        final com.galretra.discounts.deals.utils.MojoPrefs helper = new com.galretra.discounts.deals.utils.MojoPrefs(getActivity());
        paypalCardInfo.setText(getString(R.string.get_this_free));
        giftcardsInfo.setText(getString(R.string.fifty_off));

        offerBannerView.setOnClickListener(new OfferLinkClickListener(this, offers, dialog));

        String offerUrl = (String) offerData.get("imgUrl");
        if (offerUrl != null && offerUrl.trim().length() > 0) {
            ImageLoader.getInstance().displayImage(offerUrl, offerBannerView, optionsHolder.imageOptions, new DialogImageLoadListener(this, offerBannerView));
        }

        // The dialog title shows the first item's decData as HTML, the same text as the page
        // description.
        offerTitle.setText(Html.fromHtml(((com.galretra.discounts.deals.utils.GoalItem) offers.get(0)).decData));

        paypalCardInfo.setOnClickListener(new ClaimOptionClickListener(this, offers, paypalCardInfo, helper, dialog));
        giftcardsInfo.setOnClickListener(new GoalPurchaseClickListener(this, offers, paypalCardInfo, helper, dialog));

        dialog.show();
    }
}
