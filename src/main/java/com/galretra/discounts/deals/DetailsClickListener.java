/*
 * Opens the per-day retention dialog for a tapped in-progress row. It passes the row's
 * "retention_data" JSONArray to InProgressRetentionAdapter.showRetentionDialog, which shows
 * nothing when that value is null.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;

class DetailsClickListener implements OnClickListener {

  final InProgressRetentionAdapter adapter;
  final LinkedHashMap item;

  DetailsClickListener(final InProgressRetentionAdapter a,
      final LinkedHashMap map) {
    adapter = a;
    item = map;
  }

  @Override
  public void onClick(final View v) {
    adapter.showRetentionDialog((JSONArray) item.get("retention_data"));
  }
}
