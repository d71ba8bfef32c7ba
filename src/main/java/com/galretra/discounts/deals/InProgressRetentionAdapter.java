/*
 * Binds retention campaigns still in progress into rows inflated from custom_retention_inprogress.
 * Each row is a map of mostly String values plus a JSONArray under "retention_data". getView
 * reuses the DealViewHolder kept as the row's tag. It fills in the name, install date and goal
 * text, shows either a claim control or a reward label depending on "isClaim", and attaches new
 * claim and details listeners bound to that row's map. showRetentionDialog is reached through
 * DetailsClickListener; it has RetentionHistoryFragment.addRetentionRow build one row per day
 * entry and shows them in a MessageDialog.
 */
package com.galretra.discounts.deals;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class InProgressRetentionAdapter extends BaseAdapter {

  final RetentionHistoryFragment fragment;
  /**
   * This is the same list object as the fragment's inProgressItems, so refilling that list changes
   * what these rows show.
   */
  ArrayList<LinkedHashMap<String, Object>> items;

  public InProgressRetentionAdapter(final RetentionHistoryFragment f,
      final ArrayList list) {
    super();
    fragment = f;
    items = list;
  }

  /**
   * Show the retention dialog.
   * 
   * @param retentionData
   *          the json array of retention information
   */
  void showRetentionDialog(final JSONArray retentionData) {
    // A null array shows no dialog at all.
    if (retentionData != null) {
      final LinearLayout dialogLayout = (LinearLayout) fragment.getActivity()
          .getLayoutInflater().inflate(R.layout.retention_dialog, null);
      // Each entry needs "day", "reward" and "status". An entry missing any of them is left out,
      // and the remaining entries are still added.
      for (int i = 0; i < retentionData.length(); i++) {
        try {
          final JSONObject object = retentionData.getJSONObject(i);
          fragment.addRetentionRow(object.getString("day"),
              object.getString("reward"),
              object.getString("status").equals("complete"), dialogLayout);
        }
        catch (final Exception e) {
        }
      }
      final MessageDialog messageDialog = new MessageDialog(
          fragment.getActivity(), -2.0F, R.color.white,
          false);
      final LinearLayout parent = (LinearLayout) messageDialog
          .findViewById(R.id.content_frame);
      // The inflated rows go into the dialog's content_frame container, looked up after the dialog
      // is constructed.
      parent.addView(dialogLayout);
      messageDialog.hideTitle();
      // Cancelable, so the back key closes the dialog.
      messageDialog.setCancelable(true);
      messageDialog.show();
    }
  }

  public LinkedHashMap<String, Object> getRow(final int position) {
    return items.get(position);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(final int position) {
    return getRow(position);
  }

  @Override
  public long getItemId(final int position) {
    return 0;
  }

  @Override
  public View getView(final int position, final View view,
      final ViewGroup parent) {
    final LinkedHashMap<String, Object> map = getRow(position);
    View returnedView;
    DealViewHolder holder;
    if (null == view) {
      returnedView = fragment.getActivity().getLayoutInflater()
          .inflate(R.layout.custom_retention_inprogress, null);
      // Each holder field is filled from the view id found for it, whatever the field is called.
      // For example, price holds installedDateTV, discount holds rewardTV, expiry holds goalTV,
      // address holds claimTV and container holds parentLL.
      holder = new DealViewHolder(this);
      holder.image = (ImageView) returnedView.findViewById(R.id.appIconIV);
      holder.title = (TextView) returnedView.findViewById(R.id.appNameTV);
      holder.price = (TextView) returnedView
          .findViewById(R.id.installedDateTV);
      holder.discount = (TextView) returnedView.findViewById(R.id.rewardTV);
      holder.expiry = (TextView) returnedView.findViewById(R.id.goalTV);
      holder.address = (TextView) returnedView.findViewById(R.id.claimTV);
      holder.container = (LinearLayout) returnedView
          .findViewById(R.id.parentLL);
      returnedView.setTag(holder);
    }
    else {
      returnedView = view;
      holder = (DealViewHolder) returnedView.getTag();
    }
    holder.title.setText((String) map.get("appName"));
    final String totalMojo = (String) map.get("totalMojo");
    final String maxDay = (String) map.get("maxDay");
    final String leftDay = (String) map.get("leftDay");
    // "isClaim" must be present. A trimmed value of "1" shows the claim control with the total and
    // hides the reward label; any other value does the reverse. Both visibilities are set in each
    // branch because a recycled row may arrive in the other state.
    if (((String) map.get("isClaim")).trim().equals("1")) {
      holder.address.setText(Html.fromHtml(fragment.getString(R.string.claim)
          + "<br><b><big>" + totalMojo + "</b></big> "
          + fragment.getString(R.string.mojos)));
      holder.address.setVisibility(View.VISIBLE);
      holder.discount.setVisibility(View.GONE);
    }
    else {
      holder.address.setVisibility(View.GONE);
      holder.discount.setVisibility(View.VISIBLE);
    }
    // Goal text as HTML. For example, maxDay "7" and leftDay "3" give the first info string, a
    // bold 7, the second info string, a bold 3, and then the days string.
    holder.expiry.setText(Html.fromHtml(fragment
        .getString(R.string.retention_info_one)
        + " <b><big>"
        + maxDay
        + "</big></b> "
        + fragment.getString(R.string.retention_info_two)
        + " <b><big>"
        + leftDay
        + "</big></b> "
        + fragment.getString(R.string.days) + "."));
    // The reward label shows the bold, enlarged total followed by the fixed word Mojo.
    holder.discount.setText(Html.fromHtml("<b><big>" + totalMojo
        + "</big></b> Mojo"));
    holder.price.setText(fragment.getString(R.string.install_date) + ": "
        + (String) map.get("createDate"));
    if (holder.image != null) {
      final String imageUrl = (String) map.get("imageUrl");
      // The image is loaded only for a non-blank URL; a blank or missing URL leaves the icon view
      // untouched.
      if (null != imageUrl && imageUrl.trim().length() > 0) {
        ImageLoader.getInstance().displayImage(
            (String) map.get("imageUrl"), holder.image,
            fragment.imageOptions);
      }
    }
    // Both listeners are replaced on every bind, so taps on a recycled row act on the map for its
    // current position, not the one the row was built for.
    holder.address.setOnClickListener(new ClaimClickListener(this, map));
    holder.container.setOnClickListener(new DetailsClickListener(this, map));
    return returnedView;
  }
}
