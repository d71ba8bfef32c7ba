/*
 * Supplies one tile per ResolveInfo, each a vertical LinearLayout built in code with the
 * activity's icon above its label. The ReferralFragment provides the resources, the Activity
 * context for new views, and the PackageManager that loads icons and labels. The holder stored as
 * each tile's tag lets a recycled tile be rebound without rebuilding its views.
 */
package com.galretra.discounts.deals;

import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class AppListAdapter extends BaseAdapter {

  /**
   * Hosting fragment; it must be attached to an Activity whenever getView runs, because new views
   * and the PackageManager come from getActivity().
   */
  final ReferralFragment fragment;
  /**
   * Holds the caller's list itself, so later changes to that list change what the tiles show.
   */
  private ArrayList<ResolveInfo> apps;

  /**
   * The raw ArrayList is assigned without a check, so each element must be a ResolveInfo or getApp
   * fails with a ClassCastException.
   */
  public AppListAdapter(final ReferralFragment f,
      final ArrayList appsList) {
    super();
    fragment = f;
    this.apps = appsList;
  }

  public ResolveInfo getApp(final int position) {
    return apps.get(position);
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(final int position) {
    return getApp(position);
  }

  @Override
  public long getItemId(final int position) {
    return 0;
  }

  @SuppressWarnings("deprecation")
  @Override
  public View getView(final int position, final View view,
      final ViewGroup parent) {
    View returnedView;
    AppViewHolder holder;
    final ResolveInfo appInfo = getApp(position);

    // A null view means no recycled tile is available, so the layout and its holder are built once
    // here; otherwise the holder stored in the tag is reused.
    if (view == null) {
      holder = new AppViewHolder(this);
      // The dimension resource is truncated to whole pixels and used as equal padding on all four
      // sides.
      final int padding = (int) fragment.getResources().getDimension(
          R.dimen.abc_action_bar_subtitle_bottom_margin_material);
      final LinearLayout layout = new LinearLayout(fragment.getActivity());
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setGravity(Gravity.CENTER);
      layout.setPadding(padding, padding, padding, padding);
      returnedView = layout;
      holder.icon = new ImageView(fragment.getActivity());
      holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
      holder.icon.setAdjustViewBounds(true);
      holder.label = new TextView(fragment.getActivity());
      holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      holder.label.setTextColor(Color.BLACK);
      holder.label.setGravity(Gravity.CENTER);
      layout.addView(holder.icon, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      layout.addView(holder.label, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      // Storing the holder as the tag is what lets the else branch find the icon and label of a
      // recycled tile.
      returnedView.setTag(holder);
    }
    else {
      returnedView = view;
      holder = (AppViewHolder) returnedView.getTag();
    }
    // Icon and label are reloaded on every bind, so a recycled tile always shows the app at its
    // new position.
    holder.icon.setImageDrawable(appInfo.activityInfo
        .loadIcon(fragment.getActivity().getPackageManager()));
    holder.label.setText(appInfo.activityInfo.loadLabel(fragment.getActivity()
        .getPackageManager()));
    return returnedView;
  }
}
