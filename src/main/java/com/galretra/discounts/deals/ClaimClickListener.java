/*
 * Handles a tap on the claim control of an in-progress retention row. It builds a JSON array
 * pairing each retention id with the app's install date, submits the array through
 * CampaignSubmitTask with the row's campaign id, and then launches the app. The row map from
 * InProgressRetentionAdapter must hold "retention_data" as a JSONArray and "packageName" and
 * "campId" as Strings.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.DateFormatter;

class ClaimClickListener implements OnClickListener {

  final InProgressRetentionAdapter adapter;
  final LinkedHashMap item;

  ClaimClickListener(final InProgressRetentionAdapter a,
      final LinkedHashMap map) {
    adapter = a;
    item = map;
  }

  @Override
  public void onClick(final View v) {
    final JSONArray retentionData = (JSONArray) item.get("retention_data");
    final JSONArray retentionIds = new JSONArray();
    // The install date is looked up once in yyyy-MM-dd form and shared by every entry.
    final String lastInstall = DateFormatter.getInstallDate(
        (String) item.get("packageName"),
        "yyyy-MM-dd", adapter.fragment.getActivity());
    // An entry that cannot be read or has no "id" is skipped, so the submitted array can be
    // shorter than retentionData.
    for (int i = 0; i < retentionData.length(); i++) {
      try {
        final JSONObject object = new JSONObject();
        object.put("lastInstall", lastInstall);
        final JSONObject retentionObject = retentionData.getJSONObject(i);
        object.put("id", retentionObject.getString("id"));
        retentionIds.put(object);
      }
      catch (final Exception e) {
      }
    }
    new CampaignSubmitTask(adapter.fragment, retentionIds, (String) item.get("campId")).execute(new Void[0]);
    // The launch is attempted right after the submit task starts, whatever that task's outcome,
    // and any failure here is ignored.
    try {
      final PackageManager packageManager = adapter.fragment.getActivity()
          .getPackageManager();
      final Intent intent = packageManager
          .getLaunchIntentForPackage((String) item.get("packageName"));
      adapter.fragment.startActivity(intent);
    }
    catch (final Exception e) {
    }
  }
}
