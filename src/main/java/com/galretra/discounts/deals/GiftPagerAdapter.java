/*
 * Feeds a RecyclerView one row per gift, where each gift is a map holding a GoalItem list under
 * "value" and an optional image URL under "imgUrl". Binding shows the first item's HTML
 * description and loads the image, and tapping the image opens showGiftDialog. That dialog offers
 * the first and second GoalItem as separate payout choices. The constructor stores the image
 * options on the fragment, and both binding and the dialog read them from there.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class GiftPagerAdapter extends RecyclerView.Adapter {

    final WalletDialogController fragment;
    private ArrayList<LinkedHashMap<String, Object>> gifts;

    public GiftPagerAdapter(WalletDialogController walletDialogController, ArrayList arrayList) {
        this.fragment = walletDialogController;
        // Images are cached in memory and on disk, honour EXIF orientation, and fade in over 300
        // ms. Building this replaces any options the fragment held before.
        walletDialogController.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
        this.gifts = arrayList;
    }

    /**
     * Precondition: arrayList has at least one item, or get(0) below throws. The second choice
     * stays inert unless a second item exists.
     */
    void showGiftDialog(ArrayList<GoalItem> arrayList, LinkedHashMap<String, Object> linkedHashMap) {
        MessageDialog messageDialog = new MessageDialog(this.fragment.context, -2.0f, R.color.white, false);
        // The settings layout is reused as the dialog body. Its three settings rows are hidden and
        // the table row is shown, leaving only the two offer choices.
        View inflate = ((Activity) this.fragment.context).getLayoutInflater().inflate(R.layout.settings_dialog, null);
        ((LinearLayout) messageDialog.findViewById(R.id.content_frame)).addView(inflate);
        ((TextView) messageDialog.findViewById(R.id.tvChangePassword)).setVisibility(View.GONE);
        ((TextView) messageDialog.findViewById(R.id.tvChangeName)).setVisibility(View.GONE);
        ((TextView) messageDialog.findViewById(R.id.tvSecurePayout)).setVisibility(View.GONE);
        messageDialog.setTitle(this.fragment.context.getString(R.string.payout_options));
        TextView textView = (TextView) messageDialog.findViewById(R.id.textTitle);
        ImageView imageView = (ImageView) messageDialog.findViewById(R.id.dialogIV);
        TextView textView3 = (TextView) messageDialog.findViewById(R.id.tvUpdateAge);
        TextView textView4 = (TextView) messageDialog.findViewById(R.id.tvUpdateReferer);
        ((TableRow) messageDialog.findViewById(R.id.tr)).setVisibility(View.VISIBLE);
        // Preferences are created once here and shared by both deal listeners.
        MojoPrefs mojoPrefs = new MojoPrefs(this.fragment.context);
        textView3.setText(this.fragment.context.getString(R.string.get_this_free));
        textView4.setText(this.fragment.context.getString(R.string.fifty_off));
        // Tapping the image opens the first item's siteUrl.
        imageView.setOnClickListener(new OpenLinkClickListener(this, arrayList, messageDialog));
        String str = (String) linkedHashMap.get("imgUrl");
        // A null or whitespace-only URL skips loading, leaving the image view unchanged.
        if (str != null && str.trim().length() > 0) {
            ImageLoader.getInstance().displayImage(str, imageView, this.fragment.imageOptions);
        }
        // The dialog text is the first item's HTML, the same text the row shows.
        textView.setText(Html.fromHtml(arrayList.get(0).decData));
        // Each option gets its own listener so it can disable only its own button.
        textView3.setOnClickListener(new FirstDealClickListener(this, arrayList, textView3, mojoPrefs, messageDialog));
        textView4.setOnClickListener(new SecondDealClickListener(this, arrayList, textView4, mojoPrefs, messageDialog));
        messageDialog.show();
    }

    public OfferViewHolder2 createGiftHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent but not attached, so the RecyclerView handles the layout params
        // and attachment.
        return new OfferViewHolder2(((Activity) this.fragment.context).getLayoutInflater().inflate(R.layout.gift_pager_row, viewGroup, false));
    }

    public void bindGiftHolder(OfferViewHolder2 holder, int i) {
        // Casts assume "value" holds a non-empty list of GoalItem. A row with an empty list throws
        // here during binding.
        LinkedHashMap linkedHashMap = (LinkedHashMap) this.gifts.get(i);
        holder.offerImage.setOnClickListener(new GiftItemClickListener(this, linkedHashMap));
        // Rows without a usable URL keep whatever image the recycled holder last showed.
        holder.descriptionText.setText(Html.fromHtml(((GoalItem) ((ArrayList) linkedHashMap.get("value")).get(0)).decData));
        String str = (String) linkedHashMap.get("imgUrl");
        if (str != null && str.trim().length() > 0) {
            ImageLoader.getInstance().displayImage(str, holder.offerImage, this.fragment.imageOptions);
        }
    }

    public int getItemCount() {
        return this.gifts.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGiftHolder((OfferViewHolder2) viewHolder, i);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGiftHolder(viewGroup, i);
    }
}
