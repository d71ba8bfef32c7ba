/*
 * Hosts the main screen: a navigation drawer, a toolbar with tabs, three floating action buttons
 * and a frame where content fragments are swapped in. onCreate checks connectivity, builds the
 * views, sets up the toolbar and drawer, picks the first fragment, and starts a session task and
 * the button setup. Other screens drive the layout through the public methods and through public
 * static flags (navigationState, useBackStackFlow, isTermsFragmentActive, isPolicyFragmentActive).
 * onBackPressed reads those flags to decide whether back steps through a web page's history, pops
 * the back stack, logs out or asks to exit. The sponsor and galtafen initialisers are guarded, so
 * repeat calls keep the first intent or client.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.galretra.discounts.deals.a.AdErrorListener;
import com.galretra.discounts.deals.utils.MojoPreferences;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.DateFormatter;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.LocationResolver;
import com.galretra.discounts.deals.utils.ScreenFactory;
import com.galretra.discounts.deals.utils.ToolbarController;

/**
 * The static fields live on the class, so they outlast any one activity object and are read by
 * other screens without a reference to it.
 */
public class MainFragmentActivity extends AppCompatActivity {
	private CoordinatorLayout coordinatorLayout;
	private Toolbar toolbar;
	private AppBarLayout appBarLayout;
	private RelativeLayout referLayout;
	/**
	 * Navigation drawer fragment.
	 */
	public MenuFragment navigationDrawerFragment;

	FloatingActionButton primaryFab;
	FloatingActionButton secondaryFab;
	FloatingActionButton tertiaryFab;
	Animation startAnimPrimary;
	Animation startAnimSecondary;
	Animation closeAnimPrimary;
	Animation closeAnimSecondary;
	Animation rotateAnim;

	/**
	 * One listener is shared by all three floating action buttons; it is attached in initFabs.
	 */
	View.OnClickListener fabClickListener = new MenuClickListener(this);

	View.OnClickListener menuClickListener = new HomeTabClickListener(this);
	/**
	 * Attached to the referTV text view at the end of onCreate.
	 */
	View.OnClickListener referClickListener = new FragmentOpenClickListener(this);
	/**
	 * Set true in onPause and false in onResume.
	 */
	public static boolean isPaused = false;
	public boolean isFirstTime;
	/**
	 * Assigned in onCreate, so it points at the most recently created activity.
	 */
	protected static MainFragmentActivity instance;

	/**
	 * Always null; initGaltaFen passes it to the client's a(String) call.
	 */
	private static final String defaultPlacement = null;
	/**
	 * Built once by initSponsorPay; null means that method has not run yet, and
	 * launchPendingIntent does nothing in that case.
	 */
	Intent pendingIntent = null;
	private MojoPreferences sponsorConfig;

	/**
	 * Created in onCreate; onStart and onResume read it, so they rely on onCreate having run first
	 * in the lifecycle.
	 */
	MojoPrefs preferences;
	String userIdentifier = null;
	private AdErrorListener galtaFenListener;

	/**
	 * Created lazily by the wallet menu item; onActivityResult forwards wallet request codes to it
	 * inside a try.
	 */
	public WalletDialogController walletHandler;
	/**
	 * A non-null value marks galtafen setup as done; onDestroy releases it.
	 */
	public com.galtafen.sdk.c_2 galtaFenClient;
	/**
	 * onDestroy calls stopUpdates on this inside a try that swallows any exception.
	 */
	LocationResolver cleanupHelper;
	/**
	 * When true, onCreate opens HomeFragment even if the screen factory offers another screen.
	 */
	public static boolean showHomeFragment = false;
	/**
	 * onCreateOptionsMenu inflates menu_main only while this is true; onCreate and
	 * refreshOptionsMenu set it.
	 */
	public static boolean showMainMenu;
	public static boolean isSearchVisible;
	public static boolean useBackStackFlow;
	public static boolean isPolicyFragmentActive;
	public static boolean isTermsFragmentActive;

	/**
	 * Replaced in every onCreate, so getMainHelper returns the handler bound to the newest
	 * activity.
	 */
	static UpdateCheckHandler mainHelper;

	String appTitle;

	public static boolean hasPendingCheck;
	public static boolean needsRefresh;

	/**
	 * flag to check whether tabs are loaded ot not.
	 */
	public boolean isReady;
	// tabs
	public TabLayout tabLayout;

	/**
	 * onBackPressed only acts when this is 0; any other value makes back do nothing unless the
	 * drawer is open.
	 */
	public static int navigationState = 0;

	/**
	 * Created on first use by showProgressDialog and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	List<NameValuePair> requestParams;

	public static UpdateCheckHandler getMainHelper() {
		return mainHelper;
	}


	/*
	* Fab animations, margins and click listeners are set up here
	**/
	private void initFabs() {
		// Create animation objects
		startAnimPrimary = AnimationUtils.loadAnimation(this, R.anim.start_anim);
		startAnimSecondary = AnimationUtils
				.loadAnimation(this, R.anim.start_anim);
		closeAnimPrimary = AnimationUtils.loadAnimation(this,
				R.anim.close_anim);
		closeAnimSecondary = AnimationUtils.loadAnimation(this,
				R.anim.close_anim);
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// One listener handles the start, close and rotate animations alike.
		MenuAnimationListener menuAnimListener = new MenuAnimationListener(
				this);
		startAnimPrimary.setAnimationListener(menuAnimListener);
		startAnimSecondary.setAnimationListener(menuAnimListener);
		closeAnimPrimary.setAnimationListener(menuAnimListener);
		closeAnimSecondary.setAnimationListener(menuAnimListener);
		rotateAnim.setAnimationListener(menuAnimListener);

		// initialise components
		primaryFab = (FloatingActionButton) findViewById(R.id.fab);
		secondaryFab = (FloatingActionButton) findViewById(R.id.fab1);
		tertiaryFab = (FloatingActionButton) findViewById(R.id.fab2);


		// On Lollipop and later the primary button gets the material horizontal button padding on
		// all sides and the secondary only on top; the params are changed in place, so they apply
		// at the next layout pass.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			// getDimension already returns pixels.
			int fabs_margin = (int) getResources().getDimension(R.dimen.abc_button_padding_horizontal_material);
			ViewGroup.MarginLayoutParams pfabLayoutParams = (ViewGroup.MarginLayoutParams) primaryFab.getLayoutParams();
			pfabLayoutParams.setMargins(fabs_margin, fabs_margin, fabs_margin, fabs_margin);
			ViewGroup.MarginLayoutParams sfabLayoutParams = (ViewGroup.MarginLayoutParams) secondaryFab.getLayoutParams();
			sfabLayoutParams.setMargins(0, fabs_margin, 0, 0);
		}
		else
		{
			ViewGroup.MarginLayoutParams pfabLayoutParams = (ViewGroup.MarginLayoutParams) primaryFab.getLayoutParams();
			ViewGroup.MarginLayoutParams sfabLayoutParams = (ViewGroup.MarginLayoutParams) secondaryFab.getLayoutParams();

			// Before Lollipop both buttons are pulled up 20 pixels by a negative top margin, and
			// the params are set again so the views request a new layout.
			pfabLayoutParams.setMargins(0, -20, 0, 0);
			sfabLayoutParams.setMargins(0, -20, 0, 0);

			primaryFab.setLayoutParams(pfabLayoutParams);
			secondaryFab.setLayoutParams(sfabLayoutParams);
		}

		primaryFab.setOnClickListener(fabClickListener);
		secondaryFab.setOnClickListener(fabClickListener);
		tertiaryFab.setOnClickListener(fabClickListener);

	}
/*
* Setup action bar/ toolbar
* */
	private void setupActionBar() {
		// Needs the toolbar already installed by setSupportActionBar and tabLayout already found;
		// onCreate calls this only after both.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.list);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// ActivityInitTask runs 4000 ms later on the tab layout's message queue, after onCreate
		// has finished.
		tabLayout.postDelayed(new ActivityInitTask(this), 4000);

	}


	/*	To show a dialog telling that a new version of the app is available.
	 */

	final void showNewVersionDialog() {
		// The helper returns a list holding the dialog at index 0 and the confirm button at index
		// 1.
		ArrayList<Object> dialogParams = DialogHelper.showInfoDialogWithButtons(
				this, getString(R.string.app_newversion_avail));
		Dialog newVersionDialog = (Dialog) dialogParams.get(0);
		Button confirmBtn = (Button) dialogParams.get(1);
		confirmBtn.setText(getString(R.string.ok));
		// Not cancelable, so back cannot close it; only the confirm button's store-link listener
		// acts. onResume shows this when a forced update is pending.
		newVersionDialog.setCancelable(false);
		confirmBtn.setOnClickListener(new StoreLinkClickListener(this,
				newVersionDialog));
	}

	/**
	 * check whether internet is available or not.
	 */
	private boolean isNetworkAvailable() {
		int wifiStatus = 0,mobileStatus = 0;
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks =mConnectivity.getAllNetworkInfo();
		// Type names are matched ignoring case: WIFI sets the wifi flag, while MOBILE or Cellular
		// set the mobile flag. Other types are ignored, so a device connected only through another
		// network type still counts as offline.
		for (NetworkInfo i:networks)
		{
			if(i.getTypeName().equalsIgnoreCase("WIFI"))
				if(i.isConnected())
					wifiStatus = 1;
			if (i.getTypeName().equalsIgnoreCase("MOBILE"))
				if(i.isConnected())
					mobileStatus = 1;
			if(i.getTypeName().equalsIgnoreCase("Cellular"))
				if(i.isConnected())
					mobileStatus = 1;
		}
		if(wifiStatus == 0 && mobileStatus==0)
		{
			return false;
		}
		else return true;

	}

	private void showOverlay()
	{
		// titleBar is a static view that may still be null; it stands in for the hidden action
		// bar, and showActionBar hides it again.
		if(ToolbarController.titleBar!=null)
		ToolbarController.titleBar.setVisibility(View.VISIBLE);
	}

	private Fragment currentFragment;

	private HomeFragment homeFragment;


	/**
	 * Generic Method to load the fragments. Both branches currently add the
	 * fragment to the backstack.
	 * @param addToBackStack
	 *            boolean to indicate whether this fragment needs to be added to
	 *            backstack or not.
	 */

	public void showFragment(Fragment fragment, boolean addToBackStack) {

		// Recorded before the transaction so currentFragment names the requested screen even while
		// the commit is still pending.
		currentFragment = fragment;

		// getVisibleFragment returns null when only the drawer or nothing is visible yet (a deep
		// link's screen opening another one while the activity first resumes).
		if(getVisibleFragment() instanceof HomeFragment)
		{
			// Leaving the home screen first resets the app bar and content offsets, so the next
			// fragment does not start half scrolled.
			resetScrollOffsets();
		}

		// The tag and the back stack entry name are both the class name; onBackPressed looks the
		// fragment up by tag using the top entry's name, so the two must stay equal.
		if (addToBackStack) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
		}
		else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName())
					.commit();

		}
		// Closes the drawer if a drawer item opened this screen, and hides the soft keyboard left
		// over from a form.
		if(navigationDrawerFragment.isDrawerOpen())
			navigationDrawerFragment.toggleDrawer();

		DateFormatter.hideKeyboard(this);
	}

	/*
* To hide the tabs, refer layout and fabs, optionally with the action bar hidden
* Used to display offers or offer details
* */

	public void hideMainViews(boolean hideToolBar)
	{
		// Tabs, the refer bar, the other-offers text and all three buttons are always hidden; the
		// action bar is swapped for the title bar only when hideToolBar is true.
		tabLayout.setVisibility(View.GONE);
		referLayout.setVisibility(View.GONE);
		if(hideToolBar) {
			showOverlay();
			hideActionBar();
		}
		(findViewById(R.id.otherOffersTV)).setVisibility(View.GONE);
		primaryFab.setVisibility(View.GONE);
		secondaryFab.setVisibility(View.GONE);
		tertiaryFab.setVisibility(View.GONE);
	}

	/*
* checks whether the amount left in the wallet is above 10
**/

	public boolean hasEnoughBalance()
	{
		boolean isPesoAvail = false;
		// The balance is split on spaces and the last token is parsed. For example, "PHP 12.50"
		// gives 12.5, which is above 10, so the result is true. "PHP 10" gives false, because the
		// test is strictly greater. An empty or unparsable token leaves value at 0, which also
		// gives false.
		String totalBal = preferences.getUserBalance();

		String [] amount = totalBal.split(" ");
		String lastAmount = amount[amount.length-1];

		float value = 0;

		try {
			value = Float.parseFloat(lastAmount);
		}catch (Exception e) {}

		if(value>10)
			isPesoAvail = true;
		else
			isPesoAvail = false;

		return isPesoAvail;
	}

	/*
		Handle the toolbar menu when clicked: drawer, wallet, about, privacy policy and terms.
	 */
	public boolean handleMenuItem(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The home arrow, which setupActionBar shows as the list icon, opens or closes the
			// drawer.
			case android.R.id.home:
				navigationDrawerFragment.toggleDrawer();
				break;

			case R.id.action_wallet:
				if(walletHandler==null)
				{
					walletHandler = new WalletDialogController();
				}


				// A balance above 10 opens the recharge flow; otherwise the wallet view opens.
				if(hasEnoughBalance())
					walletHandler.showRecharge(this,null);
				else
				walletHandler.showWallet(MainFragmentActivity.this);

				break;

			case R.id.action_about:
				Fragment f = new AboutFragment();
				showFragment(f, true);
				break;


			case R.id.action_privacy_policy:
				try {
					// The web fragment is told to load the stored policy address. Any exception
					// while building or showing it is swallowed, so the tap then does nothing.
					OfferWebFragment fragment = new OfferWebFragment();
					fragment.useSavedUrl = true;
					fragment.url = preferences.getPpUrl();
					showFragment(fragment,true);
					fragment.setTitle2("Privacy Policy");
				}catch (Exception ar)
				{

				}
				break;

			case R.id.action_tnc:
				try {
					OfferWebFragment fragment = new OfferWebFragment();
					fragment.useSavedUrl = true;
					fragment.url = preferences.getTcUrl();
					showFragment(fragment,true);
					fragment.setTitle2("T&C");

				}catch (Exception ar)
				{

				}
				break;

			// Returning false makes onOptionsItemSelected hand the item to the superclass.
			default:
				return false;

		}
		return true;

	}


	/**
	 * method for sponsor pay init; the offer wall intent is kept for later use.
	 */
	public void initSponsorPay() {
		// The null check makes this run once. The user id sent is the stored user id joined by "-"
		// to the mojo_clone_number string.
		if (pendingIntent == null) {
			com.sponsorpay.a_2.a(sponsorConfig.getSponsorAppId(),
					preferences.getUserId() + "-"
							+ getString(R.string.mojo_clone_number),
							sponsorConfig.getSponsorSecurityToken(), this);
			pendingIntent =com.sponsorpay.publisher.a_2
					.a(this, true);
		}
	}

	/**
	 * method for galtafen init, done only once.
	 */
	public void initGaltaFen() {

		// Builds the client once, with the same composite user id, then makes its three setup
		// calls in that order.
		if (galtaFenClient == null) {
			galtaFenListener = new AdErrorListener(this);
			galtaFenClient = new com.galtafen.sdk.c_2(this, sponsorConfig.getGaltaFenAppId(), sponsorConfig.getGaltaFenSecretKey(),
					preferences.getUserId() + "-"
							+ getString(R.string.mojo_clone_number),
					userIdentifier, galtaFenListener);
			galtaFenClient.a(false);

			galtaFenClient.a(defaultPlacement);
			galtaFenClient.a();
		}

	}

	/**
	 * method for aarki init.
	 */
	public void initAarki() {

		// No guard here, so each call starts this setup again.
		com.aarki.a_2.a(getApplicationContext(),
				sponsorConfig.getAarkiSecretKey(), preferences.getUserId()
						+ "-" + getString(R.string.mojo_clone_number),
						new OfferStatusListener(this));

	}

	/**
	 * method to launch the pending intent
	 */
	public void launchPendingIntent() {

		// The result comes back to onActivityResult with request code 11111.
		if (pendingIntent != null)
			startActivityForResult(pendingIntent, 11111);// INTENT_REQUEST_CODE
	}

	/**
	 * dismisses the progress dialog and pops the top back stack entry.
	 */
	public void popFragment() {
		// The dialog is closed before popping, so a screen that showed it does not leave it up
		// after leaving.
		dismissProgressDialog();
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * returns the visible fragment other than the navigation drawer.
	 */
	public Fragment getVisibleFragment() {
		// Walks the manager's list in order, skipping null slots and the drawer fragment, and
		// returns the first visible fragment; it returns null when none qualifies.
		List<Fragment> fragmentList = (getSupportFragmentManager().getFragments());
		for (Fragment fragment : fragmentList) {

			if (fragment != null && fragment.isVisible()) {
				if (fragment.equals(navigationDrawerFragment))
					;
				else
					return fragment;
			}
		}
		return null;

	}

	public void hideActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * Also hides the substitute title bar that showOverlay made visible.
	 */
	public void showActionBar() {
		getSupportActionBar().show();
		if(ToolbarController.titleBar!=null)
		ToolbarController.titleBar.setVisibility(View.GONE);

	}

	public void refreshOptionsMenu() {
		// Invalidating the menu makes onCreateOptionsMenu run again, and with the flag set it
		// inflates menu_main.
		showMainMenu = true;
		invalidateOptionsMenu();
	}

	public void showMainViews()
	{
		// Only the primary button is shown again; the other two stay as the menu animations left
		// them. The toolbar is set to scroll away and come back on any reverse scroll.
		tabLayout.setVisibility(View.VISIBLE);
		referLayout.setVisibility(View.VISIBLE);
		primaryFab.setVisibility(View.VISIBLE);

		AppBarLayout.LayoutParams params =
				(AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
				AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
	}


	public void hideAllViews() {
		tabLayout.setVisibility(View.GONE);
		referLayout.setVisibility(View.GONE);
		hideActionBar();
		(findViewById(R.id.otherOffersTV)).setVisibility(View.GONE);
		primaryFab.setVisibility(View.GONE);
		secondaryFab.setVisibility(View.GONE);
		tertiaryFab.setVisibility(View.GONE);
	}


	public void resetScrollOffsets()
	{

		// The content frame's behavior offset is set to the app bar's full scroll range, so
		// content sits below a fully expanded bar. The app bar's own offset is reset to 0 to
		// expand it. Either behavior may be absent and is then skipped.
		FrameLayout fragment = (FrameLayout) findViewById(R.id.frame);
		final CoordinatorLayout.LayoutParams fragLayoutParams = (CoordinatorLayout.LayoutParams) fragment.getLayoutParams();
		AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) fragLayoutParams.getBehavior();
		if (behavior != null) {
			behavior.setTopAndBottomOffset(appBarLayout.getTotalScrollRange());
		}
		CoordinatorLayout.LayoutParams abl = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		AppBarLayout.Behavior skipBehavior = (AppBarLayout.Behavior) abl.getBehavior();
		if (skipBehavior != null) {
			skipBehavior.setTopAndBottomOffset(0);


		}
	}

	public int getActionBarHeight()
	{
		// Starts from the material default height and uses the toolbar's measured height when a
		// toolbar exists; that height is 0 before the first layout.
		int height = (int)getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
		if(toolbar!=null)
		{
			height = toolbar.getHeight();
		}
		return height;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		Boolean checkSuper = true;
		// For these codes the result goes to the visible fragment, tried first as a ShareFragment
		// and then as a HomeFragment; success stops the superclass call. If the visible fragment
		// is null, the cast passes, the call throws, the outer catch logs it and checkSuper stays
		// true.
		if (requestCode == 5533 || requestCode == 5534
				|| requestCode == 64206 || requestCode == 140
				||requestCode==141)
		{
			try {
				try {
					ShareFragment fragment = (ShareFragment) (getVisibleFragment());
					fragment.onActivityResult(requestCode, resultCode, intent);
					checkSuper = false;

				} catch (ClassCastException ct) {
					HomeFragment homeFragment = (HomeFragment) (getVisibleFragment());
					homeFragment.onActivityResult(requestCode, resultCode,
							intent);
					checkSuper = false;
				}
			} catch (Exception a) {
				a.printStackTrace();
			}
		}

		// Wallet results go to walletHandler, but checkSuper is not cleared, so the superclass
		// also receives them.
		if ((requestCode == 1000) || (requestCode == 1001)
				|| (requestCode == 1002) || (requestCode == 1003)) {

			try {

				walletHandler.onActivityResult(requestCode,resultCode,intent);
			} catch (Exception a) {
				a.printStackTrace();

			}
		}

		if(checkSuper)
			super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first and is only closed.
		if(navigationDrawerFragment.isDrawerOpen())
			navigationDrawerFragment.toggleDrawer();
		else {
			FragmentManager fm = getSupportFragmentManager();


			if(navigationState==0) {

				// In this flow the top back stack entry's name is used as a tag to find the open
				// web fragment; when neither the terms flag nor the policy flag is set, back does
				// nothing.
				if (useBackStackFlow) {
					fm.getFragments();
					String backStackName = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();

					if (isTermsFragmentActive) {

						WebFragment frag = (WebFragment) fm.findFragmentByTag(backStackName);

						// The web view first steps back in its own history. Only when it cannot go
						// back is the fragment popped, or, with an empty stack, the Login
						// preferences are cleared and the login screen replaces this activity.
						boolean canGoBack = frag.goBack();
						if (!canGoBack) {

							if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
								popFragment();
							} else {
								getSharedPreferences(
										"Login",
										MODE_PRIVATE).edit().clear().commit();
								Intent intent = new Intent(
										MainFragmentActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();

							}
						}
					} else if (isPolicyFragmentActive) {
						OfferWebFragment frag = (OfferWebFragment) fm.findFragmentByTag(backStackName);

						boolean canGoBack = frag.goBackInHistory();
						if (!canGoBack) {

							if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
								popFragment();
							} else {
								getSharedPreferences(
										"Login",
										MODE_PRIVATE).edit().clear().commit();
								Intent intent = new Intent(
										MainFragmentActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();

							}
						}
					}

				} else {
					// Outside the web flow, back pops one screen. On the root screen it asks for
					// confirmation, and the helper's third list item serves as the No button.
					if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
						popFragment();
					} else {
						ArrayList<Object> dialogParams = DialogHelper.showInfoDialogWithButtons(
								this, getString(R.string.exit_msg)+" "+getString(R.string.app_name)+"?");
						Dialog exitAppDialog = (Dialog) dialogParams.get(0);
						Button yesBtn = (Button) dialogParams.get(1);
						Button NoBtn = (Button) dialogParams.get(2);


						NoBtn.setText(getString(R.string.no));
						yesBtn.setText(getString(R.string.yes));
						NoBtn.setVisibility(View.VISIBLE);

						View.OnClickListener exitListener = new ExitAppClickListener(this, exitAppDialog);
						yesBtn.setOnClickListener(exitListener);
						NoBtn.setOnClickListener(new DismissDialogClickListener(this, exitAppDialog));

					}
				}
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so code that reaches the activity through the static field during setup finds
		// it.
		instance = this;

		preferences = new MojoPrefs(this);
		// if internet is not available user will be notified .
		if (!isNetworkAvailable()) {
			try {
				DialogHelper.showNoInternetDialog(this);
			} catch (Exception ae) {
				ae.printStackTrace();
			}
		}

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.framelay);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		tabLayout =  (TabLayout) findViewById(R.id.tabs);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		referLayout = (RelativeLayout) findViewById(R.id.referRL);

		showMainMenu = true;

		mainHelper = new UpdateCheckHandler(MainFragmentActivity.this);

		Bundle bundle = getIntent().getExtras();

		// isFirstTime stays false unless the launching intent carries that key.
		if (bundle != null && bundle.containsKey("isFirstTime"))
			isFirstTime = bundle.getBoolean("isFirstTime");

		// drawer instance is obtained .
		navigationDrawerFragment = (MenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		// actionBar is setup.
		setupActionBar();

		// drawer is setup .
		navigationDrawerFragment.setUpDrawer(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		homeFragment = new HomeFragment();

		ScreenFactory screenFactory = ScreenFactory.getInstance();
		CleanupFragment cleanupFragment = screenFactory.createScreen(this);
		// A fragment stored under "mContent" is restored first. Otherwise the home screen is used
		// when forced, then the factory's screen with its type reset to 0, and the home screen as
		// the last fallback.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (currentFragment == null) {
			if(showHomeFragment)
				currentFragment = homeFragment;
			else if (cleanupFragment != null) {
				screenFactory.setScreenType(0);
				currentFragment = cleanupFragment;
			} else {
				currentFragment = homeFragment;
			}
		}

		// The first screen is added without a back stack entry, so back on it reaches the exit
		// dialog.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame, currentFragment,
						currentFragment.getClass().getName()).commit();


		sponsorConfig = new MojoPreferences(this);
		preferences = new MojoPrefs(this);

		// Runs after both preference objects exist.
		SessionCheckTask initTask = new SessionCheckTask(this);
		initTask.execute();


		((TextView) findViewById(R.id.referTV))
		.setOnClickListener(referClickListener);

		// Set before initFabs, since the tabs are already in place by this point.
		isReady = true;

		initFabs();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (showMainMenu) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
			return true;
		} else
			return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		// The client is released only when its c() check returns true.
		if (galtaFenClient != null && galtaFenClient.c()) {
			galtaFenClient.b();
		}

		try {
			cleanupHelper.stopUpdates();
		}catch (Exception a){}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Items that handleMenuItem does not recognise fall through to the superclass.
		boolean handled = handleMenuItem(item);
		if (!handled) {

			return super.onOptionsItemSelected(item);
		}

		return handled;

	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// The progress dialog is closed so it is not left showing over a paused activity.
		dismissProgressDialog();

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;

		// If the package lookup fails, the version stays 0, so any positive server version counts
		// as newer. The blocking dialog appears only when the version is older and the server
		// forces the update.
		int currentApiVersion = 0;

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			currentApiVersion = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (currentApiVersion < preferences
				.getServerVersion()) {
			if (preferences.isForceUpdate())
				showNewVersionDialog();
		}

		refreshOptionsMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the logged-in user differs from the one saved last, the new id is saved and the
		// stored notification is cleared, so one user's notice is not shown to another.
		if (!preferences.getUserId().equals(
				preferences.getSavedUserId())) {
			preferences.setSavedUserId(preferences
					.getUserId());
			preferences.setNotification("");
		}
	}


	public void showProgressDialog()
	{
		if(progressDialog==null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.please_wait)+"...");
			progressDialog.setIndeterminate(true);
			progressDialog.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.custom_progress));
		}

		// The isShowing check keeps repeated calls from showing the same dialog twice.
		if(!progressDialog.isShowing())
			progressDialog.show();

	}

	public void dismissProgressDialog()
	{
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

/*
* set the title of the toolbar
* */

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title is also copied into ToolbarController's title text, but only when both the
		// title and that view are non-null.
		if(title !=null)
		{
			if(ToolbarController.titleText !=null)
				ToolbarController.titleText.setText(title);
		}
	}
}
