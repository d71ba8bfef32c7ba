/*
 * Shows the referral screen: a share message, referral counts and the user's referral link, plus a
 * grid of apps that can share plain text. onViewCreated binds the views and starts
 * ShareTargetsLoadTask to fill shareTargets. onResume shows the stored details when the static
 * referralsLoaded flag is true and starts ReferralTask otherwise; onCreateView resets that flag,
 * so each new view fetches once. The link is made by putting the user's referral code in place of
 * "<ReferralCode>" in the stored share URL, the same way the share listener and loader build it.
 */
package com.galretra.discounts.deals;

import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToolbarController;

public class ReferralFragment extends CleanupFragment {
    /**
     * Static, so all instances share it; it is set false only in onCreateView, and while it is
     * true onResume reuses the stored values instead of fetching.
     */
    static boolean referralsLoaded;
    MojoPrefs session;
    AppListAdapter shareAdapter;
    ArrayList<ResolveInfo> shareTargets;
    private TextView shareMessageText;
    private TextView friendsReferredText;
    private TextView earnedReferralText;
    private TextView inactiveFriendsText;
    TextView referralUrlText;

    private void loadShareTargets() {
        new ShareTargetsLoadTask(this).execute(new Void[0]);
    }

    /**
     * Reads every value from the session; four are parsed as HTML, and the link swaps the code in,
     * so "x/<ReferralCode>" with code "AB1" becomes "x/AB1".
     */
    final void showReferralDetails() {
        this.shareMessageText.setText(Html.fromHtml(this.session.getShareText()));
        this.friendsReferredText.setText(Html.fromHtml(this.session.getFriendReferred()));
        this.earnedReferralText.setText(Html.fromHtml(this.session.getEarnedReferrals()));
        this.inactiveFriendsText.setText(Html.fromHtml(this.session.getInactiveFriend()));
        this.referralUrlText.setText(this.session.getShareUrl().replace("<ReferralCode>", this.session.getReferralCode()));
    }

    @Override
    public void onCleanup() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.referral_frag, null);
        this.session = new MojoPrefs(getActivity());
        // The reset makes the next onResume start ReferralTask for this view.
        referralsLoaded = false;
        ToolbarController.create((MainFragmentActivity) getActivity(), view);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.parentLL);
        int actionBarHeight = ((MainFragmentActivity) getActivity()).getActionBarHeight();
        // From API 19 on the bottom padding is the action bar height plus 43% of it, e.g. 56 px
        // gives 56 + 24 = 80 px with 24.08 cut to 24; below 19 it is 0.
        linearLayout.setPadding(0, 0, 0, Build.VERSION.SDK_INT < 19 ? 0 : actionBarHeight + (int) (actionBarHeight * 0.43));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (referralsLoaded) {
            // Safe only because onViewCreated, which binds the text views, runs before onResume.
            showReferralDetails();
        } else {
            new ReferralTask(this).execute(new Void[0]);
        }
        ((MainFragmentActivity) getActivity()).hideMainViews(true);
        getActivity().setTitle(getString(R.string.referrals));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The list is created before the adapter so the adapter and ShareTargetsLoadTask share one
        // instance, and the loader appends to it.
        this.shareTargets = new ArrayList<>();
        this.shareAdapter = new AppListAdapter(this, this.shareTargets);
        this.shareMessageText = (TextView) view.findViewById(R.id.share_message);
        this.friendsReferredText = (TextView) view.findViewById(R.id.friendsReferred);
        this.earnedReferralText = (TextView) view.findViewById(R.id.earnedReferral);
        this.inactiveFriendsText = (TextView) view.findViewById(R.id.inactiveFriends);
        this.referralUrlText = (TextView) view.findViewById(R.id.referralUrlTV);
        GridView gridView = (GridView) view.findViewById(R.id.shareGrid);
        gridView.setAdapter(this.shareAdapter);
        gridView.setOnItemClickListener(new ShareTargetClickListener(this));
        this.referralUrlText.setOnLongClickListener(new ReferralLinkLongClickListener(this));
        loadShareTargets();
    }
}
