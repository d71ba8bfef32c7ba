/*
 * Handles a tap on an offer or share row. Each tap first sends a click-tracking request, then
 * takes one route chosen by view type and tracking state. Share rows (type 18) open the share
 * screen. A tap on another offer while one is tracked is refused with a toast. Type 1 opens an
 * offer detail screen. Every other tap records a new click id and selection in preferences, posts
 * device info on a background thread, and opens the offer link in an in-app web view, an external
 * viewer or the store page.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.OfferModel;
import com.galretra.discounts.deals.utils.SocialItem;

class OfferClickListener2 implements View.OnClickListener {
	final OfferModel deal;
    final SocialItem task;
    final OffersAdapter adapter;
    final int viewType;
    final int position;

    OfferClickListener2(OffersAdapter adapter, OfferModel deal, int position,
            int viewType, SocialItem task) {
        super();
        this.adapter = adapter;
        this.deal = deal;
        this.position = position;
        this.viewType = viewType;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Stays empty when deal is null, which is the case for the share rows that the adapter
        // builds.
        String packageName = "";
        if (deal != null) {
            packageName = deal.title;
        }
        // Tracked with the title of the group row at this position; position is the group position
        // the adapter passed in.
        new ClickTrackTask(this.adapter).execute(adapter.deals.get(this.position).title);
        // Type 18 rows carry a SocialItem instead of a deal. socialId 1 to 4 picks the share
        // target passed to ShareFragment through static fields, and any other id leaves the
        // previous pendingShareText in place.
        if (this.viewType == 18) {
            switch (task.socialId) {
                case 1:
                    ShareFragment.pendingShareText = "facebook";
                    break;
                case 2:
                    ShareFragment.pendingShareText = "twitter";
                    break;
                case 3:
                    ShareFragment.pendingShareText = "gplus";
                    break;
                case 4:
                    ShareFragment.pendingShareText = "share";
                    break;
            }
            ShareFragment.requestCode = task.socialId;
            ((MainFragmentActivity) this.adapter.context).showFragment(new ShareFragment(), true);
            return;
        } else if (this.adapter.prefs.isTracking() && !TextUtils.equals(packageName, this.adapter.prefs.getSelPackageName())) {
            Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.complete_current_task), Toast.LENGTH_LONG).show();
            return;
        } else if (this.viewType == 1) {
            OfferDetailFragment detailFragment = new OfferDetailFragment();
            detailFragment.offer = this.deal;
            ((MainFragmentActivity) this.adapter.context).showFragment(detailFragment, true);
            return;
        } else {
            // The click id joins user id, campaign id, current millis and a resource string with
            // dashes, in the form userId-campId-millis-suffix.
            String clickId = this.adapter.prefs.getUserId() + "-" + this.deal.thumbUrl + "-" + System.currentTimeMillis() + "-" + this.adapter.context.getString(R.string.mojo_clone_number);
            this.adapter.prefs.setSelTrackingUrl(clickId);
            // The selection fields are overwritten only when nothing is tracked. When the same
            // package is already tracked, the earlier selection is kept but the click id is still
            // replaced.
            if (!this.adapter.prefs.isTracking()) {
                this.adapter.prefs.setSelPackageName(this.deal.title);
                this.adapter.prefs.setSelPackageCat(this.deal.rating);
                this.adapter.prefs.setSelPackageTime(this.deal.views);
                this.adapter.prefs.setSelCampId(this.deal.thumbUrl);
                this.adapter.prefs.setSelCampReward(this.deal.type);
            }
            // Must come after the preference writes above, because DeviceInfoPoster reads the
            // campaign id and click id from preferences.
            new Thread(new com.galretra.discounts.deals.DeviceInfoPoster(this)).start();
            if (this.deal.link.length() > 0) {
                try {
                    // Both the {click_id} and [click_id] placeholders are replaced; for example,
                    // ?sub={click_id} becomes ?sub= followed by the stored click id.
                    String link = this.deal.link.replace("{click_id}", this.adapter.prefs.getSelTrackingUrl()).replace("[click_id]", this.adapter.prefs.getSelTrackingUrl());
                    Uri uri = Uri.parse(link);
                    // Links containing ://gee open in OfferWebFragment with finishOnLoad set,
                    // which starts its poll-and-timeout flow; other links go to an external
                    // ACTION_VIEW handler.
                    if (link.contains("://gee")) {
                        OfferWebFragment webFragment = new OfferWebFragment();
                        webFragment.useSavedUrl = true;
                        webFragment.finishOnLoad = true;
                        webFragment.url = link;
                        ((MainFragmentActivity) this.adapter.context).showFragment(webFragment, true);
                        return;
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        this.adapter.context.startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    // Any failure while parsing or launching, such as no app handling the link,
                    // ends in a server_error toast.
                    Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // An empty link falls back to the store page for the selected package name in
                // preferences, which may be an earlier selection if tracking was already active;
                // launch failures here are ignored.
                Uri uri = Uri.parse("market://details?id=" + this.adapter.prefs.getSelPackageName());
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    ((Activity) this.adapter.context).startActivity(intent);
                } catch (Exception e) {

                }
                return;
            }
        }
    }

}
