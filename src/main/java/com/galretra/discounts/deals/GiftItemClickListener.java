/*
 * Opens the payout options dialog for one gift row. It passes the GoalItem list stored under the
 * map's "value" key and the whole map for its image URL.
 */
package com.galretra.discounts.deals;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class GiftItemClickListener implements View.OnClickListener {

    final GiftPagerAdapter adapter;

    final LinkedHashMap gift;

    GiftItemClickListener(GiftPagerAdapter giftPagerAdapter, LinkedHashMap linkedHashMap) {
        this.adapter = giftPagerAdapter;
        this.gift = linkedHashMap;
    }

    public void onClick(View view) {
        this.adapter.showGiftDialog((ArrayList) this.gift.get("value"), this.gift);
    }
}
