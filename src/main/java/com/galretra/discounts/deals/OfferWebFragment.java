/*
 * Shows an offer page in a WebView and, in finish-on-load mode, guards it with a timeout.
 * onCreateView loads either the given url or the stored offer URL and installs OfferWebViewClient
 * and OfferProgressClient. For finish-on-load it also starts PollTask with polling on and paused.
 * When the page reaches full progress, armPollTimeout schedules ResetFlagRunnable, which unpauses
 * the poll after 9 seconds. PollTask then stops the load and backs out of the screen.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToolbarController;

public class OfferWebFragment extends CleanupFragment {
	public String url;
	public boolean useSavedUrl, skipLoad;
	public boolean hasHistory;
	WebView webView;
	public boolean finishOnLoad;
	boolean polling, pollPaused;
	PollTask pollTask;
	MojoPrefs prefs;
	private Handler handler;
	private Runnable resetRunnable;
	private String title;

	/**
	 * Called repeatedly from progress callbacks. Each call cancels the previous reset and
	 * schedules a new one, so the 9 second countdown restarts from the latest call.
	 */
	final void armPollTimeout() {
		if (handler == null) {
			handler = new Handler();
		}
		try {
			handler.removeCallbacks(resetRunnable);
		} catch (Exception e) {
		}
		resetRunnable = new ResetFlagRunnable(this);
		handler.postDelayed(resetRunnable, 9000);
	}

	/**
	 * pollPaused starts true, so PollTask waits until the timeout clears it; at most one PollTask
	 * is created per fragment instance.
	 */
	private void startPolling() {
		polling = true;
		pollPaused = true;
		if (pollTask == null) {
			pollTask = new PollTask(this);
			pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onCleanup() {
		try {
			if (webView != null) {
				webView.stopLoading();
			}
			((MainFragmentActivity) getActivity()).dismissProgressDialog();
		} catch (Exception e) {
		}
	}

	public void setTitle2(String title2) {
		this.title = title2;
	}

	/**
	 * Returns true when it consumed the back press, and finish-on-load pages never navigate back
	 * here. With hasHistory the whole history unwinds in one step, for example from index 3 to
	 * index 0.
	 */
	public boolean goBackInHistory() {

		((MainFragmentActivity) getActivity()).dismissProgressDialog();

		if (webView.canGoBack() && !finishOnLoad) {
			if (hasHistory) {
				WebBackForwardList webBackForwardList = webView
						.copyBackForwardList();
				int currentIndex = webBackForwardList.getCurrentIndex();
				// Stepping back by the current index returns to the first page in the history.
				webView.goBackOrForward(-currentIndex);
			} else {
				webView.goBack();
			}
			return true;
		}

		return false;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefs = new MojoPrefs(getActivity());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_webview, null);

		webView = (WebView) view.findViewById(R.id.webview);

		// useSavedUrl means the caller set url; otherwise the stored offer URL is loaded, unless
		// skipLoad is set.
		if (useSavedUrl) {
			webView.loadUrl(url);

			if (finishOnLoad) {
				((MainFragmentActivity) getActivity()).hideActionBar();
				((MainFragmentActivity) getActivity()).hideMainViews(true);
				startPolling();
			} else {
				((MainFragmentActivity) getActivity()).hideMainViews(true);
			}
		} else {
			if (!skipLoad) {
				webView.loadUrl(prefs.getOfferUrl());

				((MainFragmentActivity) getActivity()).hideAllViews();

			}
		}

		webView.setWebViewClient(new OfferWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		OfferProgressClient client = new OfferProgressClient(this);
		webView.setWebChromeClient(client);

		((MainFragmentActivity) getActivity()).showProgressDialog();

		ToolbarController controller = ToolbarController
				.create((MainFragmentActivity) getActivity(),view);
		controller.hideWalletAndSubMenu();
		controller.showBackHideMenu();
		if (title != null) {
			getActivity().setTitle(title);
		}
		return view;
	}

	@Override
	public void onPause() {

		super.onPause();
		// The static flags are cleared on pause and set on resume, so they follow whether this
		// fragment is in the foreground. Clearing polling here ends the PollTask loop.
		MainFragmentActivity.useBackStackFlow = false;
		MainFragmentActivity.isPolicyFragmentActive = false;
		polling = false;
	}

	@Override
	public void onResume() {

		super.onResume();
		MainFragmentActivity.useBackStackFlow = true;
		MainFragmentActivity.isPolicyFragmentActive = true;
	}
}
