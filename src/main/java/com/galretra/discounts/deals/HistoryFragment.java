/*
 * Shows the user's history as two tabs, earnings and payouts, each a ListView with its own adapter
 * over a static MojoPrefs list. The disabled tab marks the one on screen. showEarnings and
 * showPayouts swap which list is visible and start CompletedHistoryTask or PayoutHistoryTask when
 * the static list is empty, or for earnings when forceEarningsReload is set. The tasks read the
 * session and the adapters from this fragment and notify the adapters when data arrives. onResume
 * opens the payout tab once if loadPayoutsOnResume is set and the earnings tab otherwise.
 */
package com.galretra.discounts.deals;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToolbarController;

public class HistoryFragment extends CleanupFragment implements View.OnClickListener {

    private TextView tabEarning, tabPayout;
    private ListView payoutList, earningList;
    /**
     * Created in onCreateView; the tasks read URLs, user id and tokens from it, so it must exist
     * before either task runs.
     */
    MojoPrefs session;
    /**
     * One-shot flag: onResume clears it as it opens the payout tab.
     */
    public boolean loadPayoutsOnResume;
    private DisplayImageOptions displayOptions;
    CompletedHistoryAdapter earningAdapter;
    PayoutHistoryAdapter payoutAdapter;
    /**
     * Body of the latest payout response; PayoutHistoryTask writes it on its background thread and
     * later parses it from here.
     */
    String payoutResponse = new String();
    /**
     * Static, so it holds across fragment instances; showEarnings clears it when it starts the
     * reload.
     */
    public static boolean forceEarningsReload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, null);
        session = new MojoPrefs(getActivity());
        ToolbarController t = ToolbarController.create((MainFragmentActivity)getActivity(), view);
        t.showBackHideMenu();
        t.hideWalletAndSubMenu();

        bindViews(view);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mojologo_header)
                .showImageForEmptyUri(R.drawable.mojologo_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        LinearLayout pll = (LinearLayout) view.findViewById(R.id.parentLL);
        int actionbar =((MainFragmentActivity)getActivity()).getActionBarHeight();
        // extra bottom padding only on API 19 and above
        int actionHeight = Build.VERSION.SDK_INT < 19 ? 0 : actionbar + (int) (actionbar *0.43);
        // Example: an action bar height of 100 gives 100 + 43 = 143 pixels of bottom padding on
        // API 19 and above, and 0 below that.
        pll.setPadding(0, 0, 0, actionHeight);
        return view;
    }

 @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity)getActivity()).hideMainViews(true);
        getActivity().setTitle(getString(R.string.history));
        if(loadPayoutsOnResume) {
            loadPayoutsOnResume = false;
            showPayouts();
        }else{
            //set initial tab as campaign history
            showEarnings();
        }
 }
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.menuIV:
                ((MainFragmentActivity)getActivity()).navigationDrawerFragment.toggleDrawer();
                break;
           case R.id.tabEarning:
                showEarnings();
                break;
            case R.id.tabPayout:
                showPayouts();
                break;
        }
    }


    /**
     * Starts with the earnings tab disabled and the payout list hidden, which matches the earnings
     * tab being the one shown.
     */
    private void bindViews(View view){
        tabEarning = (TextView)view.findViewById(R.id.tabEarning);
        tabPayout = (TextView)view.findViewById(R.id.tabPayout);
        payoutList = (ListView)view.findViewById(R.id.payoutLV);
        earningList= (ListView)view.findViewById(R.id.earningCompletedLV);
        payoutList.setVisibility(View.GONE);
        tabEarning.setEnabled(false);
        tabEarning.setOnClickListener(this);
        tabPayout.setOnClickListener(this);
        // The adapters wrap the current static lists, which the tasks refill in place.
        payoutAdapter = new PayoutHistoryAdapter(this, getActivity(), MojoPrefs.selectedApps);
        payoutList.setAdapter(payoutAdapter);
        earningAdapter = new CompletedHistoryAdapter(this, getActivity(), MojoPrefs.appList);
        earningList.setAdapter(earningAdapter);
    }

    private void showPayouts(){
        tabEarning.setEnabled(true);
        tabPayout.setEnabled(false);
        earningList.setVisibility(View.GONE);
        payoutList.setVisibility(View.VISIBLE);
        // tabPayout was disabled just above, so the second test is true here and a request starts
        // only when MojoPrefs.selectedApps is empty; a filled list is shown without one.
        if(MojoPrefs.selectedApps.size()<1 && !tabPayout.isEnabled())
            new PayoutHistoryTask(this).execute();
    }

    private void showEarnings(){
        tabEarning.setEnabled(false);
        tabPayout.setEnabled(true);
        earningList.setVisibility(View.VISIBLE);
        payoutList.setVisibility(View.GONE);
        // Example: a non-empty appList with the flag false shows the cached rows with no request;
        // setting the flag forces a single reload and is reset at once.
        if(forceEarningsReload || MojoPrefs.appList.size()< 1) {
            forceEarningsReload = false;
            new CompletedHistoryTask(this).execute();
        }
    }

    @Override
    public void onCleanup(){
        // Closes a progress dialog that a running task may have left open; any exception, such as
        // a detached activity, is ignored.
        try{((MainFragmentActivity)getActivity()).dismissProgressDialog();}catch(Exception e){}
    }

}
