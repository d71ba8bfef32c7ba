/*
 * Keeps the icon and label views of one AppListAdapter tile so they can be rebound.
 */
package com.galretra.discounts.deals;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {

  final AppListAdapter adapter;
  ImageView icon;
  TextView label;

  AppViewHolder(final AppListAdapter a) {
    adapter = a;
  }
}
