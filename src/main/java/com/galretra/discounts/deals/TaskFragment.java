/*
 * Screen showing the offer-wall levels in an expandable list, with tips, a reward count, invite
 * and missing-reward actions, and a floating other-offers button. onResume chooses what to load.
 * It runs SpecialCampTask when MainFragmentActivity.showHomeFragment is set and OfferFetchTask
 * when MojoPrefs.levels is null or empty. Otherwise it only calls taskList.a(0) and may show the
 * button. Both tasks share requestParams and write their responses into fields here. openTask
 * disables the list, reports the item title through TaskSubmitTask and starts the matching
 * provider SDK or web page by the item's position id.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.levelupstudio.recyclerview.ExpandableRecyclerView;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.ListItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.MojoPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class TaskFragment extends CleanupFragment implements View.OnClickListener,
        com.nativex.monetization.g.h, com.nativex.monetization.g.j {
    public ExpandableRecyclerView taskList;
    private TextView inviteView;
    private TableRow missingMojoRow;
    private TextView mojoCountView;
    private int listState;
    MojoPrefs session;
    /**
     * Static, yet OfferFetchTask reaches it as owner.tipsView. Each onCreateView reassigns it, so
     * it refers to the most recently created fragment's view.
     */
    public static TextView tipsView;
    private ImageView tipsImage;
    private ImageView missingMojoImage;
    /**
     * Written by OfferFetchTask on its worker thread and read again in its onPostExecute.
     */
    String serverResponse = new String();
    /**
     * Rebuilt by whichever fetch task ran onPreExecute last; each task replaces the list rather
     * than adding to it.
     */
    List<NameValuePair> requestParams;
    OffersAdapter adapter;
    /**
     * Position id of a level to open after the next offer load, with -1 meaning none.
     * OfferFetchTask resets it after its search, and onResume empties MojoPrefs.levels while it is
     * above 0.
     */
    public static int pendingIndex = -1;
    public TextView otherOffersView;
    LinearLayoutManager layoutManager;
    String specialCampResponse = new String();
    /**
     * Set by TaskScrollListener on every scroll from countItems().
     */
    int scrollTarget;

    com.supersonicads.sdk.c.b_2 supersonicListener = new SupersonicListener(this);

    public TaskFragment() {
    }

    // Shows or hides the other-offers button as the task list scrolls
    private void attachScrollListener() {

        this.taskList.setOnScrollListener(new TaskScrollListener(this));

    }

    /**
     * Total row count: the number of levels, plus adapter.a for the last clicked position when one
     * exists. For example, 8 levels plus 3 from adapter.a gives 11. onClick scrolls to this index
     * and TaskScrollListener compares against it.
     */
    final int countItems() {
        int count = MojoPrefs.levels.size();
        if (adapter.lastClickedPosition >= 0) {
            count += adapter.a(adapter.lastClickedPosition);
        }
        return count;
    }

    @Override
    public void onCleanup() {
        // Resets the shared navigation counter and stops image loading. Exceptions, such as a
        // missing activity, are swallowed.
        MainFragmentActivity.navigationState = 0;
        try {
            ((MainFragmentActivity) getActivity())
                    .dismissProgressDialog();
            ImageLoader.getInstance().stop();
        } catch (Exception e) {
        }

    }

    /**
     * NativeX ad events. A fetched ad is shown on Main_Menu_Screen with this fragment as listener.
     * The no-ad and error cases only toast, and only while the fragment is attached.
     */
    @Override
    public void a(final com.nativex.monetization.f.a_2 adEventType,
                  final com.nativex.monetization.i.a_2 mraidJSONMap,
                  final String message) {
        switch (adEventType) {
            // An ad was fetched: show it.
            case FETCHED:
                com.nativex.monetization.b_2.a(getActivity(),
                        com.nativex.monetization.f.e.Main_Menu_Screen, this);
                break;
            // No ad was fetched.
            case NO_AD:

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No ad to show.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case ERROR:
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Requires an attached fragment, because it casts getActivity() at once. It shows the progress
     * dialog and disables the list, then schedules EnableListRunnable to restore both after 5
     * seconds and reports the item title through TaskSubmitTask. It then switches on the item's
     * position id, not its list index. Ids 13, 21 and 6 show an OfferWebFragment, and the other
     * listed ids start a provider. An id with no case gets only the dialog and the disabled list.
     */
    public void openTask(final ArrayList<ListItem> items,
                         final int position) {

        ((MainFragmentActivity) getActivity()).showProgressDialog();
        taskList.setEnabled(false);
        taskList.postDelayed(new EnableListRunnable(this, items, position), 5000);
        // The title becomes the type parameter of the TaskSubmitTask request.
        new TaskSubmitTask(this).execute(items.get(position).title);
        MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();

        MojoPreferences preferences = new MojoPreferences(getActivity());
        switch (items.get(position).getPosition()) {

            case 4:

                mainActivity.initSponsorPay();
                mainActivity.launchPendingIntent();
                break;

            case 19:
                new WoobiOffersListener(getActivity());
                com.woobi.u.a(getActivity(), null);
                // The user key is the user id, a dash and the clone-number string, so 42 and 3
                // give "42-3". The other providers and web URLs below use the same form.
                com.woobi.u.a(getActivity(), preferences.getWoobiAppId(),
                        session.getUserId() + "-"
                                + getActivity().getString(R.string.mojo_clone_number));

                break;

            case 14:
                new com.solrozo.superrewards.e(
                        getActivity().getResources(),
                        getActivity().getPackageName()).a(mainActivity,
                        preferences.getSuperRewardsAppId(),
                        session.getUserId() + "-"
                                + getActivity()
                                .getString(R.string.mojo_clone_number));
                break;

            case 11:
                mainActivity.initAarki();
                com.aarki.a_2.a(getActivity(),
                        preferences.getAarkiPlacementId(), new AarkiCallback(this));

                break;

            case 20:
                com.nativex.monetization.b_2.a(getActivity()
                                .getApplicationContext(), preferences.getNativexAppId(),
                        session.getUserId() + "-"
                                + getActivity().getString(R.string.mojo_clone_number),
                        this);
                break;

            case 7:
                try {

                    mainActivity.initGaltaFen();
                    mainActivity.galtaFenClient.d();
                } catch (Exception e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error: Cannot start",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case 13:
                OfferWebFragment TCwebFragment = new OfferWebFragment();
                // The adworks base URL with the user key appended. useSavedUrl is set, and all
                // activity views are hidden before the fragment is shown.
                TCwebFragment.url = session.getAdworksUrl() + session.getUserId()
                        + "-"
                        + getActivity().getString(R.string.mojo_clone_number);
                TCwebFragment.useSavedUrl = true;
                mainActivity.hideAllViews();
                mainActivity.showFragment(TCwebFragment, true);
                break;

            case 21:
                OfferWebFragment WIWebFragment = new OfferWebFragment();
                WIWebFragment.url = session.getAdscendMediaUrl() + session.getUserId()
                        + "-"
                        + getActivity().getString(R.string.mojo_clone_number);
                WIWebFragment.useSavedUrl = true;

                // Same setup as id 13 but with the AdscendMedia URL and hasHistory also set.
                WIWebFragment.hasHistory = true;
                mainActivity.hideAllViews();
                mainActivity.showFragment(WIWebFragment, true);

                break;

            case 6:

                // No URL is set for this case, and only the action bar is hidden rather than all
                // views.
                OfferWebFragment webFragment = new OfferWebFragment();

                mainActivity.hideActionBar();
                mainActivity.showFragment(webFragment, true);

                break;

            case 17:
                ly.persona.sdk.c_2.a(getActivity().getApplicationContext(), preferences.getPersonalHash(),
                        session.getUserId() + "-"
                                + getActivity()
                                .getString(R.string.mojo_clone_number));

                ly.persona.sdk.c_2.h();

                break;

            case 15:
                com.supersonicads.sdk.b_2 supersonicApi = com.supersonicads.sdk.a_2
                        .a(getActivity());

                // Passed empty; results arrive through supersonicListener.
                HashMap<String, String> serverParams = new HashMap<String, String>();
                supersonicApi.a(preferences.getSupersonicAppId(),
                        session.getUserId() + "-"
                                + getActivity()
                                .getString(R.string.mojo_clone_number), serverParams,
                        supersonicListener);
                break;

        }

    }

    /**
     * Second NativeX callback, acting only while attached. When the first flag is true it shows
     * the ad on Main_Menu_Screen; otherwise it toasts a server-busy message.
     */
    @Override
    public void a(final boolean capped, boolean flightThrottled,
                  final String canonicalZone) {

        if (getActivity() != null) {
            if (capped) {

                com.nativex.monetization.b_2.b(getActivity(),
                        com.nativex.monetization.f.e.Main_Menu_Screen, TaskFragment.this);

            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Server busy, Please try again later.",
                            Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    /**
     * Fades the button out over 500 ms. HideAnimationListener sets it to GONE when the fade ends.
     * TaskScrollListener can call this on each scroll step, and each call starts a new fade.
     */
    public void hideOtherOffers() {

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                getActivity(), android.R.anim.fade_out);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation
                .setAnimationListener(new HideAnimationListener(this));
        otherOffersView.startAnimation(fadeOutAnimation);
    }

    public void showOtherOffers() {
        otherOffersView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.otherOffersTV:

                // Scrolls to index countItems(), for example 11 with 8 levels and 3 extra rows.
                int moveTo = countItems();
                taskList.smoothScrollToPosition(moveTo);

                break;

            case R.id.missingMojoTR:

                MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
                mainActivity.showFragment(new ReportMissingFragment(), true);

                break;

            case R.id.inviteTV:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String msg = session.getShareUrl();
                // String.replace swaps every <ReferralCode> placeholder in the share URL for the
                // user's referral code.
                msg = msg.replace("<ReferralCode>",
                        session.getReferralCode());

                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        msg);
                startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.refer_friends)));

                break;
        }

    }

    /**
     * Builds the session and an adapter over the shared MojoPrefs.levels and categoryItems lists,
     * then wires the click listeners. otherOffersView is looked up in the activity, not in this
     * layout, so the activity must already contain it. It starts hidden through the fade-out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.task_frag, null);

        session = new MojoPrefs(getActivity());

        taskList = (ExpandableRecyclerView) v.findViewById(R.id.list1);
        layoutManager = new LinearLayoutManager(getActivity());
        taskList.setLayoutManager(layoutManager);

        tipsView = (TextView) v.findViewById(R.id.tipsTV);

        adapter = new OffersAdapter(this,MojoPrefs.levels,MojoPrefs.categoryItems);
        taskList.setExpandableAdapter(adapter);
        inviteView = (TextView) v.findViewById(R.id.inviteTV);
        missingMojoRow = (TableRow) v.findViewById(R.id.missingMojoTR);
        tipsImage = (ImageView) v.findViewById(R.id.tipsIV);
        missingMojoImage = (ImageView) v.findViewById(R.id.missingMojoIV);
        mojoCountView = (TextView) v.findViewById(R.id.userMojoTV);
        otherOffersView = (TextView) getActivity().findViewById(
                R.id.otherOffersTV);
        hideOtherOffers();

        otherOffersView.setOnClickListener(this);

        listState = -1;
        TextView walkThroughTV = (TextView) v.findViewById(R.id.appWalkThroughTV);
        walkThroughTV.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        missingMojoRow.setOnClickListener(this);
        mojoCountView.setText(session.getRewards() + " "
                + getString(R.string.mojos));

        attachScrollListener();
        // On API 21 and later this turns on nested scrolling and sets an 8-pixel bottom margin on
        // the list's RelativeLayout params.
        if(Build.VERSION.SDK_INT>=21) {
            taskList.setNestedScrollingEnabled(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)taskList.getLayoutParams();
            layoutParams.setMargins(0,0,0,8);
        }

        return v;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            ImageLoader.getInstance().stop();
        } catch (Exception e) {
        }

    }

    /**
     * Dismisses any progress dialog on pause. Errors such as a missing activity are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            ((MainFragmentActivity) getActivity())
                    .dismissProgressDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        tipsView.setText(session.getTips());

        // A pending index above 0 empties the shared levels list. The size check below then starts
        // a fresh OfferFetchTask, unless the special-campaign flag takes priority.
        if (pendingIndex > 0) {
            MojoPrefs.levels.removeAll(MojoPrefs.levels);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (MainFragmentActivity.showHomeFragment) {
            // Cleared before the task starts, so each setting of the flag triggers one campaign
            // fetch.
            MainFragmentActivity.showHomeFragment = false;
            new SpecialCampTask(this).execute();
        } else if (MojoPrefs.levels == null) {
            new OfferFetchTask(this).execute();
        } else if (MojoPrefs.levels != null
                && MojoPrefs.levels.size() == 0) {
            new OfferFetchTask(this).execute();

        } else {

            // Levels are already loaded, so no request is made. The button is shown only when the
            // home pager is on its first page.
            taskList.a(0);

            if (HomeFragment.pager != null
                    && HomeFragment.pager.getCurrentItem() == 0) {
                otherOffersView.setVisibility(View.VISIBLE);
            }

        }

    }

}
