/*
 * Builds the About screen. It inflates the layout, hides the wallet and sub-menu in the shared
 * toolbar, styles the rate and share rows, and wires each row to a listener that receives this
 * fragment. Each time the fragment resumes, it starts a VersionInfoTask, asks the host to hide its
 * main views and sets the title. The host must be a MainFragmentActivity, because getActivity() is
 * cast to that type in both lifecycle methods.
 */
package com.galretra.discounts.deals;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.FontHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToolbarController;

public class AboutFragment extends CleanupFragment {

	/**
	 * Assigned in onCreateView and null before it runs.
	 */
	View rootView;

	TextView aboutText;
	LinearLayout rateButton, shareButton;

	MojoPrefs prefs;

	public AboutFragment() {

	}

	@Override
	public void onCleanup() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prefs = new MojoPrefs(this.getActivity());
		// With a null parent, the layout_* attributes on the XML root are not applied.
		rootView = inflater.inflate(R.layout.about_us, null);

		// setup top header
		ToolbarController tbc = ToolbarController.create(
				(MainFragmentActivity) getActivity(), rootView);
		tbc.hideWalletAndSubMenu();

		aboutText = (TextView) rootView.findViewById(R.id.tvAbout);

		rateButton = (LinearLayout) rootView.findViewById(R.id.about_rate);
		shareButton = (LinearLayout) rootView.findViewById(R.id.about_share);

		TextView rateText = (TextView) rootView.findViewById(R.id.tvRate);
		TextView shareText = (TextView) rootView.findViewById(R.id.tvShare);

		FontHelper.applyBebasButtonFont(rateText, getActivity());
		FontHelper.applyBebasButtonFont(shareText, getActivity());

		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.parentLL);

		// Bottom padding is zero before KitKat; otherwise it is the bar height plus 43 percent of
		// it. For example, a height of 56 gives 56 + (int) 24.08 = 80.
		int actionBarHeight = ((MainFragmentActivity) getActivity())
				.getActionBarHeight();

		// add extra height to make sure all header elements are not overlapped
		ll.setPadding(
				0,
				0,
				0,
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0
						: actionBarHeight + (int) (actionBarHeight * .43)));

		// Both listeners get this fragment rather than a context, so they can reach its fields.
		rateButton.setOnClickListener(new StoreLinkClickListener2(this));
		shareButton.setOnClickListener(new ShareClickListener(this));

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh task is built on every resume because an AsyncTask instance can execute only
		// once.
		VersionInfoTask versionInfo = new VersionInfoTask(this);
		versionInfo.execute(new Void[0]);

		((MainFragmentActivity) getActivity()).hideMainViews(true);
		getActivity().setTitle("About Us");
	}
}
