/*
 * Fragment that shows the support page in a WebView built in code and lets the host step back
 * through its page history. The host's progress dialog is shown when the view is created and
 * dismissed through onCleanup, which onPause calls. onResume and onPause set and clear two static
 * flags on MainFragmentActivity.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;

public class WebFragment extends CleanupFragment
{
    WebView webView;

    MojoPrefs helper;


    @Override
    public void onCleanup()
    {
        // Errors such as a missing activity are swallowed, so cleanup never throws.
        try
        {
            ((MainFragmentActivity) this.getActivity()).dismissProgressDialog();
        } catch (Exception e) {}
    }

    /**
     * Returns true after stepping back one page; false tells the caller no history is left to
     * consume the back press. Needs onCreateView to have run first.
     */
    public boolean goBack()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        webView = new WebView(this.getActivity());
        helper = new MojoPrefs(this.getActivity());
        webView.loadUrl(MojoPrefs.getSupportUrl());
        webView.setWebViewClient(new LoadInPlaceWebClient(this));
        final WebProgressClient chromeClient = new WebProgressClient(this);
        webView.setWebChromeClient(chromeClient);

        ((MainFragmentActivity) this.getActivity()).showProgressDialog();


        return webView;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        MainFragmentActivity.useBackStackFlow = false;
        MainFragmentActivity.isTermsFragmentActive = false;
        onCleanup();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MainFragmentActivity.useBackStackFlow = true;
        MainFragmentActivity.isTermsFragmentActive = true;
        ((MainFragmentActivity) this.getActivity()).showActionBar();
    }


}
