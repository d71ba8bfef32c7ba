/*
 * Lists deals from MojoPrefs.features through DealAdapter and runs sharing through Facebook, the
 * Google Play services plus client and a Twitter login button. Facebook session changes arrive via
 * UiLifecycleHelper and SessionStatusCallback in onSessionStateChange, which runs or drops the
 * action held in pendingAction; that field survives recreation through the saved-state bundle.
 * Completed shares, whether from activity results or Graph callbacks, start ShareTask. signInState
 * and signInRequested are shared by onActivityResult, a(Bundle), a(ConnectionResult) and
 * resolveSignInError to steer Google sign-in retries.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.d;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.Placeholder;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ShareFragment extends CleanupFragment implements com.google.android.gms.common.api.aa<d>,
		com.google.android.gms.common.api.r, com.google.android.gms.common.api.t {
	private final String pendingActionKey = "com.facebook.samples.hellofacebook:PendingAction";
	TwitterLoginButton twitterButton;
	/**
	 * A Facebook action put off until publish permission exists; handlePendingAction runs and
	 * clears it, and onSessionStateChange clears it on a cancel or authorization failure.
	 */
	private ShareType pendingAction = ShareType.NONE;
	UiLifecycleHelper uiHelper;
	private Session.StatusCallback sessionCallback;
	private FacebookDialog.Callback dialogCallback = new FacebookDialogCallback(this);
	TextView emptyView;
	/**
	 * These four are static, so all instances share them; this class only reads them, except that
	 * shareOnGooglePlus gives shareTitle a default when it is null.
	 */
	static String shareTitle;
	static String imageUrl;
	static String pictureUrl;
	static String caption;
	DealAdapter adapter;
	boolean shareEnabled;
	boolean signInRequested = false;
	/**
	 * Becomes 2 just before the resolution intent starts, 1 after an OK 5533 result or a failed
	 * intent send, and 0 on a cancelled 5533 result or in a(Bundle).
	 */
	int signInState;
	private PendingIntent signInIntent;
	int errorCode;
	String shareMessage;
	public static int requestCode;
	GraphUser currentUser;
	private List<GraphUser> friends;
	private GraphPlace place;
	private boolean canShareDialog;
	private boolean canPhotoShare;
	MojoPrefs userPrefs;
	Bitmap attachmentBitmap;
	public static String pendingShareText;
	public static Intent shareIntent = null;
	private ListView listView;
	private Placeholder loadingIndicator;
	com.google.android.gms.common.api.p googleApiClient;

	/**
	 * After the switch, every result, whatever its code, is also passed to the Twitter button and
	 * to uiHelper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Both codes count as share completions: OK starts ShareTask, and anything else shows the
		// sharing_failed toast.
		case 141: case 12345:
			if(resultCode == Activity.RESULT_OK)
				new ShareTask(ShareFragment.this).execute();
			else
				Toast.makeText(getActivity(), getString(R.string.sharing_failed), Toast.LENGTH_LONG).show();
			break;
		// 5533 is the code used by resolveSignInError and by the Play services error dialog from
		// createDialog.
		case 5533: 
			if (resultCode == Activity.RESULT_OK) {
				signInState = 1;
				if (signInRequested) {
					signInRequested = false;
					new Thread(new UpdateRunnable(ShareFragment.this)).start();
				}
			} else {
				signInState = 0;
			}
			// When e() is false, signInRequested is set before b(), so that a(Bundle) later starts
			// RegisterTask.
			if(!googleApiClient.e()){
				signInRequested = true;
				googleApiClient.b();
			}
			break;
		// 5534 is the code shareOnGooglePlus starts its share intent with.
		case 5534: 
			if (resultCode == Activity.RESULT_OK)
				new ShareTask(ShareFragment.this).execute();
			else
				Toast.makeText(getActivity(), getString(R.string.msg_not_posted), Toast.LENGTH_LONG).show();
			break;
		}
		if (twitterButton != null)
			twitterButton.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sessionCallback = new SessionStatusCallback(ShareFragment.this);
		uiHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
		uiHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(pendingActionKey);
			pendingAction = ShareType.valueOf(name);
		}
		// These flags decide, in postStatusUpdate and postPhoto, between the native share dialog
		// and a direct Graph request.
		canShareDialog = FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		canPhotoShare = FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.PHOTOS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout mainView = new RelativeLayout(getActivity());
		mainView.setBackgroundColor(getResources().getColor(R.color.light_grey));

		listView = new ListView(getActivity());
		userPrefs = new MojoPrefs(getActivity());
		listView.setCacheColorHint(0);
		adapter = new DealAdapter(this, getActivity(), MojoPrefs.features);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
		listView.setCacheColorHint(0);
		listView.setDivider(getActivity().getResources().getDrawable( android.R.color.transparent));
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.abc_action_bar_icon_vertical_padding_material));
		listView.setSelector(android.R.color.transparent);
		int padding = (int) getResources().getDimension(R.dimen.abc_action_bar_icon_vertical_padding_material);
		listView.setPadding(padding, padding, padding, 0);

		loadingIndicator = new Placeholder();
		mainView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		mainView.addView(listView, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));

		emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.app_text_color));
		emptyView.setVisibility(View.GONE);
		mainView.addView(emptyView);

		if (savedInstanceState != null)
			signInState = savedInstanceState.getInt("sign_in_progress", 0);
		// Built here, so it already exists when onStart calls b() on it.
		googleApiClient = buildGoogleApiClient();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null)
			uiHelper.onDestroy();
	}

	/**
	 * Also closes the host's progress dialog; the cast requires the host to be a
	 * MainFragmentActivity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (uiHelper != null)
			uiHelper.onPause();
		((MainFragmentActivity)getActivity()).dismissProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity)getActivity()).hideMainViews(false);
		getActivity().setTitle(getString(R.string.earn_mojo));
		// A non-empty pendingShareText starts PostLoginTask; otherwise the host's popFragment is
		// called when the back stack holds at least one entry.
		if(pendingShareText!=null && !pendingShareText.equals(""))
			new PostLoginTask(ShareFragment.this).execute();
		else {
			MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
			int backStackCount = mainActivity.getSupportFragmentManager().getBackStackEntryCount();
			if(backStackCount>=1)mainActivity.popFragment();
		}
		uiHelper.onResume();
		AppEventsLogger.activateApp(getActivity());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		outState.putString(pendingActionKey, pendingAction.name());
	}

	@Override
	public void onStart() {
		super.onStart();
		googleApiClient.b();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (googleApiClient.d()) {
			googleApiClient.c();
		}
	}

	/**
	 * Uses fixed sample text and link, not caption or the other static share fields.
	 */
	private FacebookDialog.ShareDialogBuilder buildShareDialog() {
		return new FacebookDialog.ShareDialogBuilder(getActivity())
		.setName("Hello Facebook")
		.setDescription("The 'Hello Facebook' sample application showcases simple Facebook integration")
		.setLink("http://developers.facebook.com/android");
	}

	/**
	 * Uses the native share dialog when it is available. Otherwise, with a known currentUser and
	 * publish permission, it sends a Graph status update carrying caption, place and friends.
	 * Failing both, it saves POST_STATUS_UPDATE for handlePendingAction.
	 */
	private void postStatusUpdate() {
		if (canShareDialog) {
			FacebookDialog shareDialog = buildShareDialog().build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else if (currentUser != null && hasPublishPermission()) {
			String message = caption;
			Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), message, place, friends, new PostGraphCallback(ShareFragment.this,message));
			request.executeAsync();
		} else {
			pendingAction = ShareType.POST_STATUS_UPDATE;
		}
	}

	private FacebookDialog.PhotoShareDialogBuilder buildPhotoShareDialog(Bitmap... bitmaps) {
		return new FacebookDialog.PhotoShareDialogBuilder(getActivity())
		.addPhotos(Arrays.asList(bitmaps));
	}

	/**
	 * Makes the same three-way choice for one bitmap, but without a currentUser check; the upload
	 * path sends caption as the "name" parameter.
	 */
	void postPhoto(Bitmap bitmap) {
		if (canPhotoShare) {
			FacebookDialog shareDialog = buildPhotoShareDialog(bitmap).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else if (hasPublishPermission()) {
			Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), bitmap, new PhotoPostCallback(ShareFragment.this));
			Bundle params = request.getParameters();
			params.putString("name", caption);
			request.setParameters(params);
			request.executeAsync();
		} else {
			pendingAction = ShareType.POST_PHOTO;
		}
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}

	/**
	 * With an action pending, a cancel or authorization exception shows a dialog and drops the
	 * action; otherwise OPENED_TOKEN_UPDATED runs it. The adapter is refreshed in every case.
	 */
	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (pendingAction != ShareType.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.cancelled))
			.setMessage(getString(R.string.permission_not_granted))
			.setPositiveButton(getString(R.string.ok), null)
			.show();
			pendingAction = ShareType.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Success shows a toast and starts ShareTask; an error shows the Facebook error message in a
	 * dialog.
	 */
	void onPostCompleted(String postId, GraphObject graphObject, FacebookRequestError error) {
		if (error == null) {
			Toast.makeText(getActivity(), getString(R.string.msg_posted_successfully), Toast.LENGTH_LONG).show();
			new ShareTask(ShareFragment.this).execute();
		} else {
			DialogHelper.showMessageDialog(getActivity(), error.getErrorMessage(), true);
		}
	}

	/**
	 * Registers this fragment twice, cast once to r and once to t, both of which it implements;
	 * the chain ends in b(), whose result is the client.
	 */
	private com.google.android.gms.common.api.p buildGoogleApiClient() {
		return new com.google.android.gms.common.api.q(getActivity())
		.a((com.google.android.gms.common.api.r) this)
		.a((com.google.android.gms.common.api.t) this)
		.a(com.google.android.gms.plus.e.c, com.google.android.gms.plus.g.a().a()).b();
	}

	/**
	 * Takes name and gender from the person object when one is returned, otherwise keeps "" and 0.
	 * If sign-in was requested, it clears the flag and passes RegisterTask the name first and the
	 * gender as a string fifth, with empty strings elsewhere. signInState ends at 0 either way.
	 */
	@Override
	public void a(Bundle connectionHint) {
		Log.i("MojoApp", "onConnected");
		String personName = "";
		int gender = 0;
		if (com.google.android.gms.plus.e.g.a(googleApiClient) != null) {
			com.google.android.gms.plus.a.a.a_2 person = com.google.android.gms.plus.e.g.a(googleApiClient);
			personName = person.f();
			gender =  person.e();
		}
		com.google.android.gms.plus.e.g.a(googleApiClient, null).a(this);
		if (signInRequested) {
			signInRequested = false;
			new RegisterTask(ShareFragment.this).execute(personName,"","","",gender+"","");
		}
		signInState = 0;
	}

	@Override
	public void a(int cause) {
		googleApiClient.b();
	}

	@Override
	public void onCleanup() {
		a();
	}

	/**
	 * Sets the shared navigationState straight to 0, whatever tasks raised it, then closes the
	 * host's progress dialog; any failure there, such as with no activity attached, is swallowed.
	 */
	@Override
	public void a() {
		MainFragmentActivity.navigationState=0;
		try{
			((MainFragmentActivity)getActivity()).dismissProgressDialog();
		}catch (Exception e) {

		}
	}

	/**
	 * Unless a resolution is already running (state 2), it stores the resolution and error code.
	 * It resolves at once only in state 1; in state 0 they wait for a later resolveSignInError.
	 */
	@Override
	public void a(ConnectionResult result) {
		Log.i("MojoApp", "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

		if (signInState != 2) {
			signInIntent = result.getResolution();
			errorCode = result.getErrorCode();
			if (signInState == 1) {
				resolveSignInError();
			}
		}
	}

	/**
	 * This class only passes id 0. A recoverable error gets the Play services dialog, which
	 * reports back with 5533; otherwise an alert appears whose close button uses
	 * GooglePlayErrorListener.
	 */
	private Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode))
				dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 5533, new GooglePlayCancelListener(ShareFragment.this));
			else
				dialog = new AlertDialog.Builder(getActivity()).setMessage("Google Play services is not available.  This application will close.")
				.setPositiveButton(getString(R.string.close), new GooglePlayErrorListener(ShareFragment.this)).create();
			break;
		default:
			dialog = new Dialog(getActivity());
		}
		return dialog;
	}

	/**
	 * State becomes 2 before the intent starts, so failures reported meanwhile are ignored. If the
	 * send throws, the state drops back to 1 and b() is called again. With no stored resolution,
	 * the createDialog(0) error dialog is shown instead.
	 */
	final void resolveSignInError() {
		if (signInIntent != null) {
			try {
				signInState = 2;
				getActivity().startIntentSenderForResult(signInIntent.getIntentSender(), 5533, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				Log.i("MojoApp", "Sign in intent could not be sent: " + e.getLocalizedMessage());
				signInState = 1;
				googleApiClient.b();
			}
		} else {
			createDialog(0).show();
		}
	}

	@Override
	public void a(d result) {
		if (result.b().f() == 0) {
			result.c().c();
		} else {
			Log.e("MojoApp", "Error requesting visible circles: " + result.b());
		}
	}

	/**
	 * Downloads imageUrl into attachment.jpeg on external storage, then starts a share intent with
	 * 5534. Download errors are only logged, and the share still goes ahead.
	 */
	public void shareOnGooglePlus() {
		File file = null;
		Uri bmUri = null;
		try {
			File extStorageDirectory = Environment.getExternalStorageDirectory();
			file = new File(extStorageDirectory, "attachment.jpeg");
			// Deleting and recreating the file clears any earlier download; loadAttachment uses
			// the same name, so the two methods overwrite each other's file.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutput = new FileOutputStream(file);
			URL url = new URL(imageUrl.trim());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET"); 
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			bmUri = Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (shareTitle == null) {
				shareTitle = "Mojo : TheApp";
			}
			getActivity().getContentResolver();
			// file is set before the download starts, so a download that failed before writing
			// leaves an empty file and picks the text-only share; a non-empty file shares the
			// image at bmUri.
			if(file!=null && file.length()>0){
				try{
					com.google.android.gms.plus.k builder = new com.google.android.gms.plus.k(getActivity());
					builder.a((CharSequence) shareTitle);
					builder.b(bmUri);
					builder.a("image/jpg");
					startActivityForResult(builder.a(), 5534);
				}catch (Exception e) {
					e.printStackTrace();
					// fall back to sharing the image link as text
					com.google.android.gms.plus.k builder = new com.google.android.gms.plus.k(getActivity());
					builder.a((CharSequence) shareTitle);
					builder.c(Uri.parse(imageUrl));
					builder.a("text/plain");
					startActivityForResult(builder.a(), 5534);
				}
			}else{
				com.google.android.gms.plus.k builder = new com.google.android.gms.plus.k(getActivity());
				builder.a("text/plain");
				builder.a((CharSequence) shareTitle);
				startActivityForResult(builder.a(), 5534);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Posting to the list view runs SharingFailedRunnable on the UI thread.
			listView.post(new SharingFailedRunnable(ShareFragment.this));
		}
	}

	/**
	 * Downloads pictureUrl into the same file and decodes it into attachmentBitmap, which is
	 * cleared first so it stays null after any failure. ReloadRunnable is posted whether or not
	 * this worked.
	 */
	final void loadAttachment(){
		attachmentBitmap = null;
		try {
			File extStorageDirectory = Environment.getExternalStorageDirectory();
			File file = new File(extStorageDirectory, "attachment.jpeg");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutput = new FileOutputStream(file);
			URL url = new URL(pictureUrl.trim());
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET"); 
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			attachmentBitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.post(new ReloadRunnable(ShareFragment.this));
	}

	/**
	 * Opens a feed dialog on the active Facebook session with caption, a fixed link and
	 * pictureUrl; PublishCallback gets the outcome.
	 */
	final void showFeedDialog(){
		Bundle params = new Bundle();
		params.putString("caption", caption);
		params.putString("link", "http://www.deals.example/");
		params.putString("picture", pictureUrl);
		WebDialog.FeedDialogBuilder dialogBuilder = new WebDialog.FeedDialogBuilder(getActivity(),Session.getActiveSession(),params);
		WebDialog dialog = dialogBuilder.setOnCompleteListener(new PublishCallback(ShareFragment.this)).build();
		dialog.show();
	}

	/**
	 * pendingAction is cleared before acting because postStatusUpdate may store POST_STATUS_UPDATE
	 * again if it still cannot post, and clearing afterwards would erase that. POST_PHOTO runs
	 * ShareRefreshRunnable on a new thread.
	 */
	private void handlePendingAction() {
		ShareType previouslyPendingAction = pendingAction;
		pendingAction = ShareType.NONE;
		switch (previouslyPendingAction) {
		case POST_PHOTO:
			new Thread(new ShareRefreshRunnable(ShareFragment.this)).start();
			break;
		case POST_STATUS_UPDATE:
			// With no break, this case falls into default, which only breaks.
			postStatusUpdate();
		default:
			break;
		}
	}
}
