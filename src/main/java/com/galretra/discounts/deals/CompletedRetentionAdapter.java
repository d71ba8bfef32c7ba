/*
 * Binds finished retention records of RetentionHistoryFragment into rows inflated from
 * custom_retention_completed, one row per map of strings. getView reuses the CompletedViewHolder
 * kept as the row's tag. It fills in the app name and install date, colours the reward banner
 * green or red depending on whether "status" equals "complete", and loads the icon through the
 * shared ImageLoader with the fragment's display options.
 */
package com.galretra.discounts.deals;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class CompletedRetentionAdapter extends BaseAdapter {

  /**
   * This is the same list object as the fragment's completedItems, so refilling that list changes
   * what these rows show.
   */
  ArrayList<LinkedHashMap<String, String>> items;
  final RetentionHistoryFragment fragment;

  public CompletedRetentionAdapter(final RetentionHistoryFragment f,
      final ArrayList list) {
    super();
    fragment = f;
    items = list;
  }

  public LinkedHashMap<String, String> getRow(final int position) {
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
    View returnedView;
    CompletedViewHolder holder;
    final LinkedHashMap<String, String> map = getRow(position);
    // With no recycled row, the layout is inflated and its views are looked up once; otherwise the
    // holder stored in the tag supplies them.
    if (null == view) {
      returnedView = fragment.getActivity().getLayoutInflater()
          .inflate(R.layout.custom_retention_completed, null);
      holder = new CompletedViewHolder(this);
      holder.icon = (ImageView) returnedView.findViewById(R.id.appIconIV);
      holder.name = (TextView) returnedView.findViewById(R.id.appNameTV);
      holder.installedDate = (TextView) returnedView
          .findViewById(R.id.installedDateTV);
      holder.reward = (TextView) returnedView.findViewById(R.id.rewardTV);
      returnedView.setTag(holder);
    }
    else {
      returnedView = view;
      holder = (CompletedViewHolder) returnedView.getTag();
    }
    holder.name.setText(map.get("appName"));
    final String reward = map.get("reward");
    final String day = map.get("day");
    holder.installedDate.setText("Install Date: " + map.get("createDate"));
    // "status" must be present. Any value other than "complete", for example "failed", takes the
    // red branch.
    if (map.get("status").equals("complete")) {
      holder.reward.setBackgroundResource(R.color.green);
      // The text is built as HTML so that day and reward appear bold and enlarged. For example,
      // day "7" and reward "50" give the first string, a bold 7, the second string, a bold 50, and
      // then the mojos string with a full stop.
      holder.reward.setText(Html.fromHtml(fragment
          .getString(R.string.retention_completed_one)
          + " <b><big>" + day + "</big></b> "
          + fragment.getString(R.string.retention_completed_two)
          + " <b><big>" + reward + "</big></b> "
          + fragment.getString(R.string.mojos) + "."));
    }
    else {
      holder.reward.setText(Html.fromHtml(fragment
          .getString(R.string.retention_failed_one) + " <b><big>" + day
          + "</big></b> " + fragment.getString(R.string.retention_failed_two)
          + " <b><big>" + reward + "</big></b> "
          + fragment.getString(R.string.mojos) + "."));
      holder.reward.setBackgroundResource(R.color.red);
    }
    // The image is requested only for a non-blank URL; in any other case the icon view is left as
    // it was.
    if (null != holder.icon && null != map.get("imageUrl")
        && map.get("imageUrl").trim().length() > 0) {
      ImageLoader.getInstance().displayImage(map.get("imageUrl"), holder.icon,
          fragment.imageOptions);
    }
    return returnedView;
  }
}
