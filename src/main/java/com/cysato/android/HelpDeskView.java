/*
 * Shows a help desk article inside a RelativeLayout that holds a full-size WebView and a large
 * centered spinner. During construction, setup builds a device user-agent string for a UrlClient,
 * reads the app label and version code, and creates the child views. loadArticle and
 * loadArticleByUrl check and trim their identifiers, store them in appId and articleId, start an
 * ArticleLoader on a new thread and show the spinner. readCachedArticle depends on those stored
 * fields to find the cached index.json, so a load call must come first. showArticle renders the
 * given HTML directly.
 */
package com.cysato.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Displays a help desk article in a web view.
 */
public class HelpDeskView extends RelativeLayout {

    /**
     * Filled in setup from the PackageManager; appVersion stays null when the package lookup
     * throws NameNotFoundException.
     */
    String appLabel = null;
    String appVersion = null;
    UrlClient userAgent;
    String appId;

    private ExecutorService executor;
    ErrorListener errorListener;
    LoadListener loadListener;

    WebView webView;
    ProgressBar progressBar;

    private String pendingUrl;
    private boolean loading;
    /**
     * Set in trimmed form by the load methods and read by readCachedArticle to build the cache
     * path.
     */
    String articleId;
    String deviceId;
    String userId;
    /**
     * Built during field initialization, which runs before the constructor body calls setup.
     */
    Handler handler = new ArticleLoadHandler(this);

    public HelpDeskView(Context context) {
        super(context);
        setup(null);
    }

    private void applyAttributes(AttributeSet attrs) {
    }

    private void setup(AttributeSet attrs) {
        // Resets load state and listeners so that a freshly built view starts with no callbacks.
        pendingUrl = "";
        loading = false;
        loadListener = null;
        errorListener = null;
        StringBuilder userAgentString = new StringBuilder(1024);
        userAgentString.append("Android Cysato 1.1; ");
        // The result looks like "Android Cysato 1.1; OS Version: <kernel>(<incremental>);OS API
        // Level: <n>;Device: <device>; Model: <model> (<product>)".
        userAgentString.append("OS Version: ").append(System.getProperty("os.version")).append("(");
        userAgentString.append(Build.VERSION.INCREMENTAL).append(");"); // OS Version
        userAgentString.append("OS API Level: ").append(Build.VERSION.SDK_INT);
        userAgentString.append(";Device: ").append(Build.DEVICE); // Device
        userAgentString.append("; Model: ").append(Build.MODEL); // Model
        userAgentString.append(" (").append(Build.PRODUCT).append(")");
        userAgent = new UrlClient(userAgentString.toString());
        deviceId = null;
        userId = null;
        PackageManager pM = getContext().getPackageManager();
        appLabel = pM.getApplicationLabel(getContext().getApplicationInfo()).toString();
        try {
            // Stores the integer versionCode as a decimal string, so 42 becomes "42".
            appVersion = String.valueOf(pM.getPackageInfo(getContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException nne) {
            appVersion = null;
        }
        applyAttributes(attrs);
        // createViews assigns ids 101 and 102, and the findViewById calls below depend on those
        // same ids. In edit mode the views still exist, but the executor is not created.
        createViews();
        if (!this.isInEditMode()) {
            webView = (WebView) findViewById(101);
            progressBar = (ProgressBar) findViewById(102);
            executor = Executors.newFixedThreadPool(1);
        }
    }

    protected void createViews() {
        webView = new WebView(getContext());
        webView.setId(101);
        webView.setBackgroundColor(Color.WHITE);
        // FILL_PARENT together with all four parent-align rules stretches the web view over the
        // layout, minus 5-pixel left and right margins.
        LayoutParams wvParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        wvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wvParams.setMargins(5, 0, 5, 0);
        addView(webView, wvParams);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
        progressBar.setId(102);
        // Hidden and taking no layout space until a load call makes it visible.
        progressBar.setVisibility(View.GONE);
        LayoutParams pParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, pParams);
    }

    /**
     * Provides basic checking for whether a string is numeric
     */
    boolean isNumeric(String s) {
        // Null or empty input returns false. "123" gives true, while "12a" and "-5" give false
        // because '-' is not a digit.
        if (s != null) {
            int len = s.length();
            if (len > 0) {
                char c;
                int i = 0;
                while (i < len) {
                    c = s.charAt(i++);
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the article with the provided parameters. If the app ID or article ID is missing, this returns
     * <code>false</code>. If the load fails, it does not throw an exception.
     *
     * @param appId The application identifier.
     * @param articleId    The article identifier you are trying to open.
     * @return <code>true</code> if the load begins successfully; <code>false</code> otherwise.
     */
    public boolean loadArticle(String appId, String articleId) {
        // Rejects whitespace-only identifiers as well as null ones.
        if (appId == null || "".equals(appId.trim())) {
            return false;
        }
        if (articleId == null || "".equals(articleId.trim())) {
            return false;
        }
        this.appId = appId.trim();
        this.articleId = articleId.trim();
        // kick off the thread
        new Thread(new ArticleLoader(this, this.appId, articleId, null)).start();
        // The spinner is switched to indeterminate and shown after the loader thread has started.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        return true;
    }

    public boolean loadArticleByUrl(String appId, String articleUrl) {
        if (appId == null || "".equals(appId.trim())) {
            return false;
        }
        if (articleUrl == null || "".equals(articleUrl.trim())) {
            return false;
        }
        String tmpArticleId = null;
        try {
            // find our path segments
            List<String> pathSegments = Uri.parse(articleUrl).getPathSegments();
            // For "/entries/123-how-to", the segments are [entries, 123-how-to], and splitting on
            // "-" gives the id "123".
            if (pathSegments.size() >= 2 && "entries".equals(pathSegments.get(0))) {
                String[] parts = pathSegments.get(1).split("-");
                // When the leading part is not all digits, tmpArticleId stays null and the method
                // returns false.
                if (isNumeric(parts[0])) {
                    tmpArticleId = String.valueOf(parts[0]);
                }
            } else if (pathSegments.size() >= 4 && "customer".equals(pathSegments.get(0)) && "portal".equals(pathSegments.get(1)) && "articles".equals(pathSegments.get(2))) {
                // customer/portal/articles/<id>-<slug>
                String[] parts = pathSegments.get(3).split("-");
                // For "/customer/portal/articles/45-reset", the fourth segment splits to the id
                // "45".
                if (isNumeric(parts[0])) {
                    tmpArticleId = String.valueOf(parts[0]);
                }
            } else if (pathSegments.size() >= 3) {
                // Any other path with three or more segments uses the second segment as is, with
                // no numeric check, so "/a/b/c" gives "b".
                tmpArticleId = pathSegments.get(1);
            }
        } catch (Exception e) {
        }
        // A parse exception is swallowed above, which leaves tmpArticleId null, so the method
        // reports failure instead of throwing.
        if (tmpArticleId != null) {
            this.appId = appId.trim();
            this.articleId = tmpArticleId.trim();
            new Thread(new ArticleLoader(this, this.appId, tmpArticleId, null)).start();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }
        // nope, nothing here
        return false;
    }

    /**
     * Reads a cached article, and returns a tuple of the article title, article url, base url and article content string.
     */
    Object[] readCachedArticle() {
        // we need to figure out if there is a file cached for that article
        File root = new File(getContext().getCacheDir(), "Cysato");
        // The path checked is cacheDir/Cysato/<appId>/<articleId>/index.json, and a missing level
        // at any step returns null.
        if (!root.exists()) {
            return null;
        }
        root = new File(root, this.appId);
        if (!root.exists()) {
            return null;
        }
        File articleRoot = new File(root, this.articleId);
        if (!articleRoot.exists()) {
            return null;
        }
        // is there an index file?
        File f = new File(articleRoot, "index.json");
        if (!f.exists()) {
            return null;
        }
        try {
            String data = ArticleCacheUpdater.readFile(f);
            if (data != null) {
                // Expects a top-level object with a "data" object holding title, url, baseurl and
                // content strings. A missing key or a wrong type throws, the exception is caught,
                // and the method returns null.
                JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
                obj = obj.getJSONObject("data");
                // Array order is title, url, baseurl, content, and callers index into it by that
                // position.
                return new Object[]{obj.getString("title"), obj.getString("url"), obj.getString("baseurl"), obj.getString("content")};
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Displays an article directly.
     *
     * @param baseUrl   Base URL for relative links.
     * @param articleHtml The HTML for the article.
     */
    public void showArticle(String baseUrl, String articleHtml) {
        // baseUrl resolves relative links and resources in the HTML, and the null history URL
        // leaves back navigation with no entry for this content.
        webView.loadDataWithBaseURL(baseUrl, articleHtml, "text/html", "utf-8", null);
    }

    /**
     * Sets the error listener
     */
    public void setErrorListener(ErrorListener listener) {
        // Replaces any earlier listener, and passing null removes it.
        errorListener = listener;
    }

    /**
     * Sets the load listener
     */
    public void setLoadListener(LoadListener listener) {
        // Replaces any earlier listener, and passing null removes it.
        loadListener = listener;
    }

}
