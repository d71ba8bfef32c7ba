/*
 * Web view client that wraps an optional caller-supplied client and adds a progress bar, error
 * feedback and link routing. Page start shows the bar. Page finish hides it and makes the view
 * visible again, undoing the hiding done before an external launch. Each clicked link is decoded
 * and then handled in one of four ways: it becomes a command for the listener, loads in the view,
 * is handled by the wrapped client, or opens as an external activity.
 */
package com.galtafen.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;

class OfferWebViewClient extends WebViewClient
{
    /**
     * Package-visible so that CommandRunnable can read it, together with listener, when it runs.
     */
    final boolean debug;
    final CommandListener listener;
    private final WebViewClient wrappedClient;
    private final ProgressBar progressBar;
    private final boolean showProgress;

	/**
	 * 
	 * @param wrapped Wrapped client. Can be NULL.
	 */
	public OfferWebViewClient(WebViewClient wrapped, ProgressBar pb,
			CommandListener commandListener, boolean debug,
			boolean showProgress)
	{
		wrappedClient = wrapped;
		progressBar = pb;
		listener = commandListener;
		this.debug = debug;
		this.showProgress = showProgress;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}

		// Undoes the INVISIBLE state set just before an external launch, once any page finishes
		// loading.
		view.setVisibility(View.VISIBLE);

		if (wrappedClient != null)
		{
			wrappedClient.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (debug)
		{
			Log.v("GaltaFen", "Loading: " + url);
		}

		if (showProgress && progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.bringToFront();
		}

		if (wrappedClient != null)
		{
			wrappedClient.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		// Errors are logged whether or not debug is set, and the toast appears only when no
		// wrapped client takes over the reporting.
		Log.e("GaltaFen", "Web Error: " + description);

		if (wrappedClient != null)
		{
			wrappedClient.onReceivedError(view, errorCode, description,
					failingUrl);
		}
		else
		{
			Toast.makeText(view.getContext(), "Web Error: " + description,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		final String rawUrl = url;
		try
		{
			// The URL is decoded before matching, so patterns see the decoded form while external
			// pages launch with the original; on failure the original is kept.
			url = URLDecoder.decode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}

		Matcher offerwallCmdMatcher = Config.commandPattern.get().matcher(url);

		// Command URL interception
		if (offerwallCmdMatcher.matches())
		{
			// A matched command link is consumed by returning true even with no listener, so the
			// web view never navigates to it.
			if (listener != null)
			{
				// group(1) must exist in Config.commandPattern, otherwise Matcher.group throws.
				final String command = offerwallCmdMatcher.group(1);
				// Posting delays the callback until after this method returns, and it then runs on
				// the view's thread.
				view.post(new CommandRunnable(this, command));
			}

			return true;
		}

		// Internal links skip the wrapped client entirely. The wrapped client is asked, with the
		// decoded URL, only about links that are neither commands nor internal.
		if (Config.internalUrlPattern.get().matcher(url).matches())
		{
			if (debug)
			{
				Log.v("GaltaFen", "Switching To: " + url);
			}
			// Returning false lets the web view load the page itself.
			return false;
		}
		// Give priority to wrapped client
		else if (wrappedClient != null
				&& wrappedClient.shouldOverrideUrlLoading(view, url))
		{
			return true;
		}
		// Launch external pages
		else
		{
			// Open Play Store links in the market app
			url = rawUrl.replaceFirst("https?://play\\.google\\.com/store/apps/",
					"market://");

			if (debug)
			{
				Log.v("GaltaFen", "Launching: " + url);
			}

			// Stays hidden until onPageFinished, or the catch block below, shows it again.
			view.setVisibility(View.INVISIBLE);

			try
			{
				// The raw URL is used, so its percent-encoding survives into the intent.
				// setComponent(null) leaves the choice of activity to the system.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				view.getContext().startActivity(intent);
			}
			catch (Exception e)
			{
				// Any launch failure, such as no activity handling the scheme, makes the view
				// visible again.
				e.printStackTrace();
				view.setVisibility(View.VISIBLE);

				// check if we haven't reported this error yet
				if (!ErrorReporter.instance
						.alreadyReported(ErrorCodes.API_ERROR_OPEN_OFFER))
				{
                    // Shown only when ErrorReporter reports API_ERROR_OPEN_OFFER as not yet
                    // reported. The method returns true either way, so the web view never loads
                    // the link.
                    SdkUtils
							.showAlert(
									view.getContext(),
									"Error",
									"Couldn't open the particular offer you chose. Please try another one.");
				}
			}
			return true;
		}
	}
}
