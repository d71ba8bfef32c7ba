/*
 * Lists the user's offers in a RecyclerView. onCreateView builds the list, an adapter over the
 * items list, the MojoPrefs holder that supplies URLs and tokens, and the image options.
 * loadOffers starts LoadOffersTask; that task and SubmitRetentionTask write back into items,
 * status, message, loading and adapter. showRetryDialog builds an error dialog whose buttons
 * either retry a claim or open a report, or just close.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RewardFragment extends com.galretra.discounts.deals.utils.CleanupFragment {

  public OfferListAdapter adapter;
  /**
   * Shared with the adapter; LoadOffersTask rebinds a new adapter to this same list when it is
   * empty.
   */
  public ArrayList<LinkedHashMap<String, Object>> items;
  public String message;
  /**
   * Server status string read by the tasks: "1" is success and "2" is an expired session.
   */
  public String status;
  RecyclerView recyclerView;
  boolean loading;
  com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
  /**
   * A MojoPrefs instance, not a dialog; the tasks read the user id, tokens and URLs from it.
   */
  com.galretra.discounts.deals.utils.MojoPrefs loadingDialog;
  com.galretra.discounts.deals.utils.OfferModel imageLoader;

  /**
   * Does nothing when the fragment is detached or when the helper returns null.
   */
  final void showRetryDialog(String error, String offerId, String campId, boolean report, LinkedHashMap<String, String> params) {

    if (this.getActivity() != null) {
    
      ArrayList<Object> dialogObjList = DialogHelper.showInfoDialogWithButtons(this.getActivity(), error);

      if (dialogObjList == null) {
      
        return;
      }

      Dialog dialog = (Dialog)dialogObjList.get(0);
      // The button at index 2 serves as the action button and the one at index 1 as the wait
      // button, the reverse of the roles OfferClickListener gives them.
      Button okButton = (Button)dialogObjList.get(2);

      okButton.setText(this.getString(R.string.cancel_retry));
      okButton.setVisibility(0);
      // setEms(7) is applied to both buttons so they get the same width.
      okButton.setEms(7);

      if (report) {
      
        // With report set, the action button reads as a report action instead of cancel-and-retry.
        okButton.setText(R.string.report);
      }

      Button cancelButton = (Button)dialogObjList.get(1);
      cancelButton.setText(this.getString(R.string.will_wait));
      cancelButton.setEms(7);

      okButton.setOnClickListener(new RetryClickListener(this, report, params, offerId, campId, dialog));
      cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
    }
  }

  @Override
  public void onCleanup() {
  }

  public void loadOffers() {

    // A load starts when loading is true or the list is empty, and loading is cleared first. For
    // example, with 5 items and loading false, nothing happens.
    if ((this.loading) || (this.items.size() < 1)) {
    
      this.loading = false;
      new LoadOffersTask(this).execute(new Void[0]);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  
    this.recyclerView = new RecyclerView(getActivity());
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    this.recyclerView.setLayoutManager(llm);

    Resources res = getResources();

    this.recyclerView.setBackgroundColor(Color.WHITE);
    this.recyclerView.setPadding((int)res.getDimension(R.dimen.abc_button_inset_vertical_material), (int)res.getDimension(R.dimen.abc_button_inset_vertical_material), 0, 0);
    this.recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    // The list and the prefs holder are created here, so loadOffers and the tasks need
    // onCreateView to have run first.
    this.items = new ArrayList<LinkedHashMap<String, Object>>();
    this.adapter = new OfferListAdapter(this, this.items);
    this.recyclerView.setAdapter(this.adapter);
    this.loadingDialog = new com.galretra.discounts.deals.utils.MojoPrefs(getActivity());
    // The logo shows while an image loads and for an empty URI; images are cached in memory and on
    // disk, EXIF orientation is applied, and images fade in over 300 ms.
    this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mojologo_header).showImageForEmptyUri(R.drawable.mojologo_header).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
    return this.recyclerView;
  }
}
