/*
 * Left-hand drawer menu. onViewCreated finds the five navigation rows, the profile area, the
 * logout icon and the coupon entry. A tap on a row goes through onClick, which clears every row
 * selection, marks the tapped row and passes its id to onRowSelected. That method either swaps the
 * content fragment through MainFragmentActivity.showFragment or opens the wallet flow. The host
 * must call setUpDrawer before toggleDrawer can act; until then toggleDrawer does nothing and
 * isDrawerOpen returns false.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.FontHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

// menu on left hand side
public class MenuFragment extends CleanupFragment implements View.OnClickListener {
	DisplayImageOptions imageOptions;
	TextView emailView, nameView;

	ActionBarDrawerToggle drawerToggle;
	View.OnClickListener logoutListener;
	View.OnClickListener userDetailsListener;
	EditText couponField;
	MojoPrefs prefs;

	private DrawerLayout drawerLayout;
	private View drawerView;
	ImageView profileImage;
	private TextView taskView;
	private TextView payoutView;
	private TextView historyView;
	private TextView supportView;
	private TextView aboutView;

	public MenuFragment() {
		super();

		// The listeners are built in the constructor, so they already exist when onViewCreated
		// attaches them.
		logoutListener = new MenuActionClickListener(this);

		userDetailsListener = new MenuNavClickListener(this);
	}

	/**
	 * Requires onViewCreated to have run, because the five row fields are assigned there.
	 */
	void clearSelection() {
		if (getActivity() != null) {
			taskView.setSelected(false);
			payoutView.setSelected(false);
			historyView.setSelected(false);
			supportView.setSelected(false);
			aboutView.setSelected(false);
		}
	}

	@Override
	public void onCleanup() {
		// Any exception is caught and dropped so cleanup never throws. One example is calling
		// dismissProgressDialog on a null activity after detach.
		try {
			((MainFragmentActivity) getActivity()).dismissProgressDialog();
		} catch (Exception e) {}
	}

	/**
	 * Only the five row ids are handled; any other id falls through the switch and nothing
	 * happens.
	 */
	public void onRowSelected(int id) {
		if (getActivity() != null) {
			switch (id) {
			case R.id.row_task:
				HomeFragment hf = new HomeFragment();
				// startPage is set before the fragment is handed to the activity, so it is in
				// place when the fragment is shown.
				hf.startPage = 0;
				((MainFragmentActivity) getActivity()).showFragment(hf, true);
				break;
			case R.id.row_payout:
				// Payout opens a dialog instead of replacing the content, so the drawer is toggled
				// first; if it is open, this closes it.
				toggleDrawer();
				MainFragmentActivity mfa = (MainFragmentActivity) getActivity();
				// The wallet controller is created once, the first time it is needed, and then
				// reused on the activity.
				if (mfa.walletHandler == null) {
					mfa.walletHandler = new WalletDialogController();
				}
				// With enough balance the recharge dialog opens; otherwise the wallet is shown.
				boolean enoughBal = mfa.hasEnoughBalance();

				if (enoughBal) {
					mfa.walletHandler.showRecharge(mfa, null);
				} else {
					mfa.walletHandler.showWallet(mfa);
				}
				break;
			case R.id.row_history:
				((MainFragmentActivity) getActivity()).showFragment(
						new HistoryFragment(), true);
				break;
			case R.id.row_support:
				((MainFragmentActivity) getActivity()).showFragment(
						new HelpFragment(), true);
				break;
			case R.id.row_about:
				((MainFragmentActivity) getActivity()).showFragment(
						new AboutFragment(), true);
				break;
			}
		}
	}

	public void setUpDrawer(int id, DrawerLayout drawer) {
		if (getActivity() != null) {
			// The drawer view is looked up in the activity's hierarchy, not in this fragment's own
			// view.
			drawerView = getActivity().findViewById(id);
			this.drawerLayout = drawer;

			drawer.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);

			drawerToggle = new MenuDrawerToggle(this, getActivity(),
					drawerLayout, R.string.app_name, R.string.app_name);

			// View.post queues DrawerSyncRunnable on the drawer's message queue, so it runs after
			// this setup method returns.
			drawerLayout.post(new DrawerSyncRunnable(this));

			// setDrawerListener holds a single listener, so calling setUpDrawer again replaces the
			// earlier toggle.
			drawerLayout.setDrawerListener(drawerToggle);
		}
	}

	public void toggleDrawer() {
		if (drawerLayout != null && drawerView != null) {
			if (isDrawerOpen()) {
				drawerLayout.closeDrawer(drawerView);
			} else {
				drawerLayout.openDrawer(drawerView);
			}
		}
	}

	public boolean isDrawerOpen() {
		// The null check lets this return false before setUpDrawer has run.
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	@Override
	public void onClick(View v) {
		this.clearSelection();
		v.setSelected(true);
		this.onRowSelected(v.getId());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle data) {
		// prefs is created here, after the activity is attached, because MojoPrefs needs the
		// activity.
		View layout = inflater.inflate(R.layout.list, null);
		prefs = new MojoPrefs(getActivity());
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		profileImage = (ImageView) view.findViewById(R.id.ivProfile);

		// The profile_pic drawable is shown while loading and for an empty URI. Images are cached
		// in memory and on disk, EXIF orientation is honoured, and each image fades in over 300
		// ms.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_pic)
				.showImageForEmptyUri(R.drawable.profile_pic).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();

		TextView copyright = (TextView) view.findViewById(R.id.copyright);
		copyright.setOnClickListener(new CopyrightClickListener(this));

		taskView = (TextView) view.findViewById(R.id.row_task);
		payoutView = (TextView) view.findViewById(R.id.row_payout);
		historyView = (TextView) view.findViewById(R.id.row_history);
		supportView = (TextView) view.findViewById(R.id.row_support);
		aboutView = (TextView) view.findViewById(R.id.row_about);

		emailView = (TextView) view.findViewById(R.id.emailId);
		nameView = (TextView) view.findViewById(R.id.nameTV);
		RelativeLayout userDetailsRL = (RelativeLayout) view
				.findViewById(R.id.userDetailsRL);
		userDetailsRL.setOnClickListener(userDetailsListener);
		ImageView logout = (ImageView) view.findViewById(R.id.logoutIV);
		logout.setOnClickListener(logoutListener);

		// The task row starts selected; the first tap on any row clears it through clearSelection.
		taskView.setSelected(true);
		taskView.setOnClickListener(this);
		payoutView.setOnClickListener(this);
		historyView.setOnClickListener(this);
		supportView.setOnClickListener(this);
		aboutView.setOnClickListener(this);

		FontHelper.applyTitilliumButtonFont(taskView, getActivity());
		FontHelper.applyTitilliumButtonFont(payoutView, getActivity());
		FontHelper.applyTitilliumButtonFont(historyView, getActivity());
		FontHelper.applyTitilliumButtonFont(supportView, getActivity());
		FontHelper.applyTitilliumButtonFont(aboutView, getActivity());

		couponField = (EditText) view.findViewById(R.id.couponET);
		TextView couponTV = (TextView) view.findViewById(R.id.couponEnter);

		FontHelper.applyTitilliumButtonFont(couponTV, getActivity());
		FontHelper.applyTitilliumButtonFont(couponField, getActivity());
		FontHelper.applyTitilliumFont(copyright, getActivity());

		couponTV.setOnClickListener(new CouponSearchClickListener(this));
	}
}
