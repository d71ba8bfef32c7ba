package com.galtafen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

// Stand-in for GaltaFen's client: initializes, then shows the offer wall in a dialog, a WebView set up by the
// first commit's WebViewConfigurer on the URL its SdkUtils builds; a command from the wall closes it.
public class c_2 {
    private final Activity activity;
    private final String appId;
    private final String userId;
    private final j listener;
    private boolean initialized;
    private boolean debug;

    public c_2(Activity activity, String appId, String secretKey, String userId, String userIdentifier, j listener) {
        this.activity = activity;
        this.appId = appId;
        this.userId = userId;
        this.listener = listener;
    }

    /** setDebug */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /** setPlacement */
    public void a(String placement) {
    }

    /** init */
    public void a() {
        initialized = true;
        listener.a();
    }

    /** isInitialized */
    public boolean c() {
        return initialized;
    }

    /** close */
    public void b() {
        initialized = false;
        listener.b();
    }

    /** showOffers */
    public void d() {
        final Dialog wall = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        WebViewConfigurer.configure(webView, null, null, new CommandListener() {
            @Override
            public void onCommand(String command) {
                wall.dismiss();
            }
        }, debug, false);
        wall.setContentView(webView);
        webView.loadUrl(SdkUtils.buildAdUrl(activity, appId, userId, null, null, null, new AdOptions()));
        wall.show();
    }
}
