/*
 * Caches the icon and the three text views of one completed-retention row, so getView finds them
 * without repeated lookups.
 */
package com.galretra.discounts.deals;

import android.widget.ImageView;
import android.widget.TextView;

class CompletedViewHolder {

  final CompletedRetentionAdapter adapter;
  ImageView icon;
  TextView installedDate, name, reward;

  CompletedViewHolder(final CompletedRetentionAdapter a) {
    adapter = a;
  }
}
