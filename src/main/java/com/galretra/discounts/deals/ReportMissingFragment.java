/*
 * Presents a form for reporting missing Mojo: app name, amount, date and two toggles.
 * ReportSubmitTask reads the form straight from this fragment's fields. onCreateView inflates the
 * view and creates the MojoPrefs session, onViewCreated wires the controls, and onClick routes the
 * cancel, date and report actions by view id. onCleanup dismisses the host's progress dialog and
 * ignores any failure, such as a detached fragment.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

public class ReportMissingFragment extends CleanupFragment
    implements
      OnClickListener {

  /**
   * Package-visible so that ReportSubmitTask can read these views and clear them after a
   * successful report.
   */
  TextView nameView, mojoView, dateView;
  MojoPrefs session;
  /**
   * Set only when the date picker opens, to today's year, month and day.
   */
  private int month, day, year;
  ToggleButton deviceDownloaded, mojoDownloaded;

  @Override
  public void onCleanup() {
    try {
      ((MainFragmentActivity) this.getActivity()).dismissProgressDialog();
    }
    catch (final Exception e) {
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.cancelTV :
        getActivity().onBackPressed();
        break;
      case R.id.dateTV :
        // The picker opens at today's date. Calendar months count from zero, so January is passed
        // as 0.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DialogHelper.showDatePicker(getActivity(), dateView, day, month, year);
        break;
      case R.id.reportTV :
        final String errorMessage = getString(R.string.enter_valid_data);
        // All three texts must be non-empty; the toggles are not checked. A lone space counts as
        // text, so it passes this test.
        if (nameView.getText().length() > 0 && mojoView.getText().length() > 0
            && dateView.getText().length() > 0) {
          new ReportSubmitTask(this).execute();
        }
        else {
          // The error text is loaded before the check but shown only when a field is empty.
          DialogHelper.showMessageDialog(getActivity(), errorMessage, false);
        }
        break;
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.report_frag, null);
    // The session is created here, before any submit can run, because the task reads the user id,
    // tokens and URLs from it.
    session = new MojoPrefs(getActivity());
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MainFragmentActivity) getActivity()).showActionBar();
    ((MainFragmentActivity) getActivity()).setTitle("Missing Mojo");
  }

  @Override
  public void onViewCreated(final View view,
      final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameView = (TextView) view.findViewById(R.id.nameTV);
    mojoView = (TextView) view.findViewById(R.id.mojoTV);
    dateView = (TextView) view.findViewById(R.id.dateTV);
    // The date, report and cancel controls all use this fragment as their listener, and onClick
    // tells them apart by id.
    dateView.setOnClickListener(this);
    ((TextView) view.findViewById(R.id.reportTV)).setOnClickListener(this);
    ((TextView) view.findViewById(R.id.cancelTV)).setOnClickListener(this);
    deviceDownloaded = (ToggleButton) view
        .findViewById(R.id.deviceDownloadedTB);
    mojoDownloaded = (ToggleButton) view.findViewById(R.id.mojoDownloadTB);
  }
}
