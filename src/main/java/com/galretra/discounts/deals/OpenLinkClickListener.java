/*
 * Opens the first GoalItem's siteUrl in an ACTION_VIEW intent when the gift dialog's image is
 * tapped, then closes that dialog.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;

import java.util.ArrayList;

class OpenLinkClickListener implements View.OnClickListener {

    final MessageDialog dialog;

    final GiftPagerAdapter adapter;

    final ArrayList items;

    OpenLinkClickListener(GiftPagerAdapter giftPagerAdapter, ArrayList arrayList, MessageDialog messageDialog) {
        this.adapter = giftPagerAdapter;
        this.items = arrayList;
        this.dialog = messageDialog;
    }

    public void onClick(View view) {
        // Any failure, such as an empty list or no activity that can handle the URL, is only
        // logged. The dialog then stays open because dismiss comes after startActivity.
        try {
            String str = ((GoalItem) this.items.get(0)).siteUrl;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            this.adapter.fragment.context.startActivity(intent);
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
