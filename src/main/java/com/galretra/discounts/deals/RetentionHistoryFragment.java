/*
 * Shows the user's retention history in two tabs, in-progress and completed, each a ListView whose
 * adapter shares a list owned by this fragment. onCreateView builds the lists, adapters and image
 * options and starts on the in-progress tab. Tab taps and onResume start DealsLoadTask or
 * UserVerifyTask when a tab's loaded flag is false or its list is empty. addRetentionRow builds
 * one day row for the dialog that InProgressRetentionAdapter shows.
 */
package com.galretra.discounts.deals;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;

public class RetentionHistoryFragment extends CleanupFragment
    implements
      OnClickListener {

  /**
   * The same object is held by CompletedRetentionAdapter. Changing its contents updates the rows;
   * assigning a new list here would leave the adapter on the old one.
   */
  public ArrayList<LinkedHashMap<String, String>> completedItems;
  /**
   * The same object is held by InProgressRetentionAdapter, under the same rule as completedItems.
   */
  public ArrayList<LinkedHashMap<String, Object>> inProgressItems;
  /**
   * searchText and sortText are reset to empty on each onCreateView; filterText and statusText are
   * never set here.
   */
  public String searchText, sortText, filterText, statusText;
  /**
   * When true, the next onResume clears it and loads the completed tab instead of checking the
   * in-progress one.
   */
  public boolean needsReload;
  private TextView completedTab, inProgressTab;
  ListView inProgressList;
  private ListView completedList;
  private LinearLayout inProgressLayout, completedLayout;
  CompletedRetentionAdapter completedAdapter;
  InProgressRetentionAdapter inProgressAdapter;
  MojoPrefs session;
  ApiResponseParser helper;
  DisplayImageOptions imageOptions;
  /**
   * A tab's load is started when its flag is false or its list is empty. So a load that returned
   * no rows starts again each time that tab is shown.
   */
  boolean completedLoaded;
  boolean inProgressLoaded;

  /**
   * Add a row to dialog.
   * 
   * @param day
   *          number of day
   * @param reward
   *          the reward points
   * @param success
   *          if the day is fulfilled
   * @param dialogLayout
   *          the linear layout to be filled
   */
  final void addRetentionRow(final String day, final String reward,
      final boolean success, final LinearLayout dialogLayout) {
    final LinearLayout rowLayout = new LinearLayout(getActivity());
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    // The weights split the row 70 to 30 between day text and reward text. Both widths are 0, so
    // the weights alone set the widths.
    rowLayout.setWeightSum(100);
    if (success) {
      rowLayout.setBackgroundResource(R.color.green);
    }
    else {
      // A fulfilled day gets the green background; any other day gets the gray drawable.
      rowLayout.setBackgroundResource(R.drawable.gray_white_bg);
    }
    // A text-size dimension is reused as padding, truncated to whole pixels.
    final int padding = (int) getResources()
        .getDimension(R.dimen.abc_text_size_medium_material);
    rowLayout.setPadding(padding, padding, padding, padding);
    final TextView dayView = new TextView(getActivity());
    dayView.setText(getString(R.string.try_app_for) + " " + day + " "
        + getString(R.string.days));
    dayView.setTextColor(Color.BLACK);
    dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    final TextView rewardView = new TextView(getActivity());
    // Reward and the mojos string are joined with no separator, so "50" is followed directly by
    // the mojos text.
    rewardView.setText(reward + getString(R.string.mojos));
    rewardView.setTextColor(Color.BLACK);
    rewardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    final LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(0,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    dayParams.weight = 70;
    final LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(
        0, LinearLayout.LayoutParams.WRAP_CONTENT);
    rewardParams.weight = 30;
    rowLayout.addView(dayView, dayParams);
    rowLayout.addView(rewardView, rewardParams);
    // A full-width separator 2 pixels high is added under every row.
    final View lineView = new View(getActivity());
    lineView.setBackgroundResource(R.color.gray_b);
    dialogLayout.addView(rowLayout, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    dialogLayout.addView(lineView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 2));
  }

  /**
   * Switch to the completed tab and load it if needed.
   */
  private void showCompletedTab() {
    // The disabled tab marks the one being shown, and onResume reads that state to decide which
    // load to start.
    inProgressTab.setEnabled(true);
    completedTab.setEnabled(false);
    completedLayout.setVisibility(View.VISIBLE);
    inProgressLayout.setVisibility(View.GONE);
    // This branch also runs from onResume when needsReload is set.
    if (completedLoaded == false || completedItems.size() < 1) {
      new UserVerifyTask(this).execute(new Void[0]);
    }
  }

  @Override
  public void onCleanup() {
    if (getActivity() != null) {
      ((MainFragmentActivity) getActivity()).dismissProgressDialog();
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.tabCompleted :
        showCompletedTab();
        break;
      case R.id.tabInProgress :
        // Mirrors showCompletedTab for the in-progress side, with DealsLoadTask as its loader.
        inProgressTab.setEnabled(false);
        completedTab.setEnabled(true);
        completedLayout.setVisibility(View.GONE);
        inProgressLayout.setVisibility(View.VISIBLE);
        if (inProgressLoaded == false || inProgressItems.size() < 1) {
          new DealsLoadTask(this).execute(new Void[0]);
        }
        break;
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.retention_history, null);
    session = new MojoPrefs(getActivity());
    helper = new ApiResponseParser();
    searchText = "";
    sortText = "";
    completedTab = (TextView) view.findViewById(R.id.tabCompleted);
    inProgressTab = (TextView) view.findViewById(R.id.tabInProgress);
    inProgressList = (ListView) view.findViewById(R.id.inProgressLV);
    completedList = (ListView) view.findViewById(R.id.completedLV);
    inProgressLayout = (LinearLayout) view.findViewById(R.id.inProgressLL);
    completedLayout = (LinearLayout) view.findViewById(R.id.completedLL);
    // Disabling the in-progress tab marks it as the starting tab.
    inProgressTab.setEnabled(false);
    completedTab.setOnClickListener(this);
    inProgressTab.setOnClickListener(this);
    inProgressItems = new ArrayList<LinkedHashMap<String, Object>>();
    completedItems = new ArrayList<LinkedHashMap<String, String>>();
    // Both adapters get the list objects created just above, which links every later change to
    // those lists to the rows.
    completedAdapter = new CompletedRetentionAdapter(this, completedItems);
    inProgressAdapter = new InProgressRetentionAdapter(this, inProgressItems);
    inProgressList.setAdapter(inProgressAdapter);
    completedList.setAdapter(completedAdapter);
    // Images show the logo while loading and for empty URIs, are cached in memory and on disk,
    // respect EXIF orientation, and fade in over 300 ms.
    imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.mojologo_header)
        .showImageForEmptyUri(R.drawable.mojologo_header).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300)).build();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MainFragmentActivity) getActivity()).showActionBar();
    ((MainFragmentActivity) this.getActivity())
        .setTitle(getString(R.string.retention_history));
    // A requested reload takes priority and switches to the completed tab, whichever tab was shown
    // before.
    if (this.needsReload) {
      this.needsReload = false;
      showCompletedTab();
    }
    else if (inProgressLoaded == false || inProgressItems.size() < 1) {
      // The in-progress tab is loaded only while it is the one shown, so resuming on the completed
      // tab does not fetch in-progress data.
      if (!inProgressTab.isEnabled()) {
        new DealsLoadTask(this).execute(new Void[0]);
      }
    }
  }
}
