/*
 * A search-as-you-type view: a text field with a small spinner sits above a result list, queries
 * go to the server's search endpoint on one worker thread, and result pages are shown in the list.
 * Typed text arrives through SearchTextWatcher, which checks an LRU cache of pages keyed by query
 * text. On a miss a SearchTask does the network call and posts a message back to SearchHandler on
 * the UI thread. Sequence numbers stop an older reply from replacing a newer one: sequenceId rises
 * per accepted query, and displayedSequence records what is on screen. Scrolling to the end loads
 * further chunks by offset. When a cached offline index page exists, a hidden WebView can run the
 * query locally after a network failure.
 */
package com.cysato.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CysatoSearchView extends RelativeLayout implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final int ID_RESULTS = android.R.id.list;
    /**
     * These fixed ids let setup find the children built in setupLayout. They also anchor layout
     * rules: the list goes below the input bar, and the spinner aligns with the input's right
     * edge.
     */
    private static final int ID_INPUTBAR = 102;
    private static final int ID_HIPMOBINPUT = 101;
    private static final int ID_HIPMOBPROGRESS = 103;

    /**
     * Sets the appId for this search view. Must be set before use.
     * @param appId The Cysato Application ID
     * @return true if valid, false otherwise.
     */
    public boolean setAppId(String appId) {
        // Blank or whitespace-only ids are rejected without changing any state.
        if (appId == null || "".equals(appId.trim())) return false;
        this.appId = appId;
        // deviceId becomes non-null here, so the device id lookup and the offline setup run only
        // on the first accepted call; later calls change appId alone.
        if (this.deviceId == null) {
            final MessageStore ms = new MessageStore(getContext(),appId);
            try {
                ms.open();
                // The id is kept in the per-app MessageStore, so the same id is reused across
                // launches; a random UUID is created and saved only when none is stored.
                this.deviceId = ms.getProperty("com.cysato.android.KEY_DEVICEID");
                if (this.deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    ms.saveProperty("com.cysato.android.KEY_DEVICEID",deviceId);
                }
            } finally {
                // Closing in finally releases the store even when reading or saving throws.
                ms.close();
            }
            // Offline search starts only if a cached index page exists under the cache dir, at
            // Cysato/appId/offlineindex.html.
            if (webView == null) {
                // try and initialise from file
                final File wvRoot = new File(getContext().getCacheDir(), "Cysato");
                if (wvRoot.exists()) {
                    this.offlineDir = new File(wvRoot,appId);
                    if (this.offlineDir.exists()) {
                        File indexFile = new File(this.offlineDir,"offlineindex.html");
                        if (indexFile.exists()) {
                            setupOffline(indexFile);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Set the User ID for this view.
     * @param userId the user Id.
     */
    public void setUser(String userId) {this.userId = userId;}

    /**
     * Set the limit for thie view.
     * @param limit the maximum number of search results to return per page.
     */
    public void setLimit(int limit) {this.limit = limit;}

    /**
     * Get the limit for this view.
     * @return the maximum number of search results to return per page.
     */
    public int getLimit() { return this.limit; }

    /**
     * Sets the default query for this view.
     * @param query the default query text.
     */
    public void setDefaultQuery(String query) {
        // Only the first call starts a search, because applyDefaultQuery sets defaultQueryDone.
        // Later calls just store the text, which SearchTextWatcher still uses to look up cached
        // results when the field is cleared.
        this.defaultQuery = query;
        applyDefaultQuery();
    }

    public boolean setSearchContext(String sc) {
        this.searchContext = sc;
        // Trimming means a whitespace-only context becomes empty, and SearchTask then sends no
        // context parameter; the method always returns true.
        if (this.searchContext != null) this.searchContext = this.searchContext.trim();
        return true;
    }

    public void setSelectionListener(SelectionListener sl) {this.selectionListener = sl;}

    /**
     * Returns null in edit mode, because setup looks up the children only outside it.
     */
    public RelativeLayout getInputBar() { return inputBar; }

    public EditText getInputField() { return inputField; }

    // layout
    protected void setupLayout() {
        RelativeLayout tll = new RelativeLayout(getContext());
        tll.setId(ID_INPUTBAR); // for positioning
        tll.setBackgroundResource(android.R.drawable.bottom_bar);
        tll.setPadding(0,0,0,0);

        android.widget.RelativeLayout.LayoutParams llp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // help desk view
        this.addView(tll,llp);

        // help desk input
        EditText et = new EditText(getContext());
        et.setId(ID_HIPMOBINPUT);
        et.setMaxLines(1);
        et.setHint(hint);
        android.widget.RelativeLayout.LayoutParams etlp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        etlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        etlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        etlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        etlp.setMargins(5,5,5,5);
        tll.addView(et,etlp);

        // progress bar
        this.progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleSmall);
        this.progressBar.setId(ID_HIPMOBPROGRESS);
        this.progressBar.setVisibility(View.GONE);
        android.widget.RelativeLayout.LayoutParams pblp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pblp.addRule(RelativeLayout.ALIGN_RIGHT,ID_HIPMOBINPUT);
        pblp.addRule(RelativeLayout.CENTER_VERTICAL);
        pblp.setMargins(0,0,10,0);
        tll.addView(this.progressBar,pblp);

        // list view
        ListView lv = new ListView(getContext());
        lv.setId(ID_RESULTS);
        lv.setBackgroundColor(Color.WHITE);
        lv.setCacheColorHint(Color.WHITE);
        android.widget.RelativeLayout.LayoutParams lvlp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lvlp.addRule(RelativeLayout.BELOW,ID_INPUTBAR);
        lvlp.setMargins(5,0,5,0);
        // alignWithParent makes the BELOW rule use the parent edge as anchor when the input bar is
        // missing or GONE.
        lvlp.alignWithParent = true;
        this.addView(lv,lvlp);
    }
    // key properties
    private boolean offlineMode;
    /**
     * Cleared by SearchTask after each server reply returns; when it is set, onItemClick prefers
     * article content cached on disk.
     */
    boolean offline;
    String appId; // the Cysato application ID
    String userId;
    String deviceId;
    UrlClient httpClient;
    String appName = null;
    String appVersion = null;
    int limit; // the maximum number of results to fetch per page
    private RelativeLayout inputBar;
    private EditText inputField; // the override for the text field
    private String hint;
    private SuggestionAdapter adapter;
    private ListView resultList;
    ProgressBar progressBar;
    private ExecutorService executor;
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * Result pages keyed by query text; SearchResultCache weighs each page by its result count.
     */
    BitmapLruCache<String,SearchPage> cache;
    /**
     * New tasks are inserted at index 0, and sendNextQuery runs only that first task and drops the
     * rest.
     */
    ArrayList<SearchTask> pendingQueries;
    /**
     * True from sendNextQuery until SearchHandler finds pendingQueries empty after a reply; while
     * true, newly typed queries wait instead of starting at once.
     */
    boolean searching;
    /**
     * Input shorter than this does not start a search.
     */
    int minLength;
    String defaultQuery;
    private boolean defaultQueryDone;
    /**
     * Random per view instance and sent with every search, next to the task's sequence number.
     */
    String seriesId;
    int sequenceId;
    /**
     * Sequence of the page now on screen. A reply is shown only if its sequence is greater, so
     * late replies to older queries are cached but not displayed.
     */
    int displayedSequence;
    /**
     * Queries typed while a search was running; they go once, as a JSON list, with the next
     * request and are then cleared.
     */
    ArrayList<String> queuedQueries;
    private WebView webView;
    /**
     * Set when the offline WebView has finished loading; SearchTask falls back to offline search
     * only when this is true.
     */
    boolean pageReady;
    String searchContext;
    private SelectionListener selectionListener = null;
    private File offlineDir;
    /**
     * Created during construction, so it is bound to the constructing thread's looper; worker
     * tasks post their results through it.
     */
    Handler handler = new SearchHandler(this);

    public CysatoSearchView(Context context) {
        super(context);
        setup(null);
    }

    private void readHint(AttributeSet attrs) {
        // Default hint, replaced only when the hint attribute holds a string value.
        this.hint = "How can we help?";
        if (attrs != null) {
            // read the hint attribute
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.hint});
            TypedValue tv = new TypedValue();
            a.getValue(0,tv);
            // The array is recycled once the value has been read into tv.
            a.recycle();
            if (tv.type == TypedValue.TYPE_STRING) this.hint = tv.string.toString();
        }
    }

    private void setup(AttributeSet attrs) {
        // With sequenceId starting at 1 above a displayedSequence of 0, the first reply always
        // qualifies for display.
        this.limit = 20;
        this.searchContext = "";
        this.selectionListener = null;
        this.sequenceId = 1;
        this.displayedSequence = 0;
        this.pendingQueries = new ArrayList<SearchTask>(8);
        this.searching = false;
        this.minLength = 3;
        this.defaultQueryDone = false;
        this.defaultQuery = null;
        this.queuedQueries = new ArrayList<String>(10);
        this.seriesId = UUID.randomUUID().toString();
        this.deviceId = null;
        this.userId = null;
        // The user-agent text is built from OS and device build fields and handed to UrlClient,
        // which uses it for every request from this view.
        final StringBuilder sb = new StringBuilder(1024);
        sb.append("Android Cysato 1.1; ");
        sb.append("OS Version: ").append(System.getProperty("os.version")).append("(").append(android.os.Build.VERSION.INCREMENTAL).append(");");
        sb.append("OS API Level: ").append(android.os.Build.VERSION.SDK_INT);
        sb.append(";Device: ").append(android.os.Build.DEVICE);
        sb.append("; Model: ").append(android.os.Build.MODEL).append(" (").append(android.os.Build.PRODUCT).append(")");
        this.httpClient = new UrlClient(sb.toString());
        this.appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()).toString();
        try {
            // The version code as a string; it is left null when the package can't be found, and
            // SearchTask then omits the version header.
            this.appVersion = String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionCode);
        } catch(PackageManager.NameNotFoundException nnfe) {
            this.appVersion = null;
        }
        // read the hint.
        readHint(attrs);
        // set up the layout.
        setupLayout();
        // In a layout editor preview only the views are built; the listeners, executor, adapter
        // and cache stay null.
        if (!isInEditMode()) {
            inputField = (EditText)this.findViewById(ID_HIPMOBINPUT);
            if (inputField != null) inputField.addTextChangedListener(textWatcher);
            progressBar = (ProgressBar)findViewById(ID_HIPMOBPROGRESS);
            resultList = (ListView)this.findViewById(ID_RESULTS);
            resultList.setOnScrollListener(this);
            inputBar = (RelativeLayout)this.findViewById(ID_INPUTBAR);
            // A single worker thread, so searches run one at a time in submission order.
            executor = Executors.newFixedThreadPool(1);
            adapter = new SuggestionAdapter(this,getContext(), android.R.layout.two_line_list_item);
            resultList.setAdapter(adapter);
            resultList.setOnItemClickListener(this);
            // The budget of 1048576 is counted by SearchResultCache.sizeOf, meaning the summed
            // result counts of stored pages rather than bytes.
            cache = new SearchResultCache(this,1048576);
            this.offlineMode = false;
            this.pageReady = false;
        }
    }

    /**
     * Subclasses return true to take over row binding through bindItemView, and the adapter then
     * skips its own text binding.
     */
    protected boolean isCustomResultView() {return false;}

    protected void bindItemView(View v, Suggestion s) {

    }

    /**
     * Row view for the default binding: the platform two-line item with both texts ellipsized at
     * the end.
     */
    protected View getResultLayout() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(android.R.layout.two_line_list_item, null);
        TextView t1 = (TextView) v.findViewById(android.R.id.text1);
        t1.setEllipsize(TextUtils.TruncateAt.END);
        // The largest size, in lines of text, that the view can be.
        t1.setMaxLines(1);
        TextView t2 = (TextView) v.findViewById(android.R.id.text2);
        t2.setEllipsize(TextUtils.TruncateAt.END);
        // The largest size, in lines of text, that the view can be.
        t2.setMaxLines(2);
        return v;
    }

    // completion support
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A SelectionListener that returns true consumes the tap. Otherwise the article activity
        // opens with the title, id, body and base url as extras.
        final Suggestion s = adapter.getSuggestion(position);
        if (selectionListener == null || !selectionListener.onArticleSelected(s.id, s.value, s.url, s.body)) {
            // handle here.
            final Intent articleViewIntent = new Intent(getContext(), CysatoHelpDeskArticleViewActivity.class);
            articleViewIntent.putExtra(Intent.EXTRA_TITLE, s.value);
            articleViewIntent.putExtra(Intent.EXTRA_UID, s.id);
            articleViewIntent.putExtra(Intent.EXTRA_STREAM, s.body);
            articleViewIntent.putExtra("baseurl", s.baseUrl);
            // When the offline flag is set, the body and base url are replaced from
            // offlineDir/<id>/index.json if it parses; any failure keeps the suggestion's own
            // values.
            if (offline) {
                // use the offline article data if it is available
                File adir = new File(this.offlineDir,s.id);
                if (adir.exists()) {
                    File idx = new File(adir,"index.json");
                    if (idx.exists()) {
                        try {
                            JSONObject json = (JSONObject)new JSONTokener(ArticleCacheUpdater.readFile(idx)).nextValue();
                            JSONObject j1 = json.getJSONObject("data");
                            articleViewIntent.putExtra(Intent.EXTRA_STREAM, j1.getString("content"));
                            articleViewIntent.putExtra("baseurl", j1.getString("baseurl"));
                        } catch(Exception ex) {}
                    }
                }
            }
            articleViewIntent.putExtra("com.cysato.android.KEY_APPID", appId);
            getContext().startActivity(articleViewIntent);
        }
    }

    /**
     * Replaces the whole adapter page and records its sequence, which SearchHandler compares with
     * later replies.
     */
    void showPage(int reqSequence, SearchPage page) {
        this.adapter.results = page;
        this.displayedSequence = reqSequence;
        this.adapter.notifyDataSetChanged();
    }

    void runSequenceSearch(int id, String query) {
        // Calls sequenceSearch in the offline page with the sequence as a string and the query
        // JSON-quoted, so quotes in the query stay inside the string literal.
        webView.loadUrl("javascript:sequenceSearch(\""+String.valueOf(id)+"\", " + JSONObject.quote(query) + ");");
    }

    /**
     * An offset above 0 marks a follow-up chunk: the parsed suggestions become m.obj with what 3
     * so they are appended. Otherwise, including the unset offset -1, a new SearchPage goes in
     * m.obj and what stays as the caller set it.
     */
    void parseResponse(int offset, String query, String response, Message m) throws JSONException {
        Object o = new JSONTokener(response).nextValue();
        JSONObject json = (JSONObject)o;
        JSONArray array = json.getJSONArray("suggestions");
        if (offset > 0) {
            // just append results.
            Suggestion[] suggestions = new Suggestion[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                JSONObject fields = data.getJSONObject("data");
                Suggestion hs = new Suggestion(this);
                suggestions[i] = hs;
                // now its time for the real data.
                hs.id = fields.getString("id");
                hs.value = data.getString("value");
                hs.url = fields.getString("url");
                hs.body = fields.getString("body");
                hs.baseUrl = fields.getString("baseurl");
                hs.plain = fields.getString("plain");
                hs.titleText = Html.fromHtml(hs.value);
                hs.bodyText = Html.fromHtml(hs.body);
            }
            m.obj = suggestions;
            m.what = 3;
        } else {
            int found = json.getInt("count");
            int offset2 = json.getInt("start");
            // this has replaced results
            Suggestion[] suggestions = new Suggestion[found];
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    JSONObject fields = data.getJSONObject("data");
                    Suggestion hs = suggestions[i] = new Suggestion(this);
                    // now its time for the real data.
                    hs.id = fields.getString("id");
                    hs.value = data.getString("value");
                    hs.url = fields.getString("url");
                    hs.body = fields.getString("body");
                    hs.baseUrl = fields.getString("baseurl");
                    hs.plain = fields.getString("plain");
                    hs.titleText = Html.fromHtml(hs.value);
                    hs.bodyText = Html.fromHtml(hs.body);
                }
            }
            m.obj = new SearchPage(this,found,offset2,suggestions,query,array.length());
        }
    }

    /**
     * Copies a follow-up chunk into the slots after loaded, stopping when the page array is full,
     * so surplus items are dropped. For example, with loaded 40, 45 slots and 10 arriving, 5 are
     * copied and loaded becomes 45.
     */
    void appendResults(Suggestion[] suggestions) {
        // handle
        int k = 0;
        for(int k0 = 0; k0 < suggestions.length; k++,k0++) {
            if (k + adapter.results.loaded == adapter.results.suggestions.length) break;
            adapter.results.suggestions[k + adapter.results.loaded] = suggestions[k0];
        }
        adapter.results.loaded += k;
        adapter.notifyDataSetChanged();
    }

    void sendNextQuery() {
        // pendingQueries must hold at least one task here. Only the most recently added one runs,
        // so rapid typing collapses to the latest query.
        SearchTask st = pendingQueries.remove(0);
        // clear the queue.
        pendingQueries.clear();
        searching = true;
        if (queuedQueries.size() > 0) {
            // Queries typed during the previous search are sent as the skipped list, minus the one
            // now being sent.
            st.setSkipped(toJsonExcluding(queuedQueries,st.getQuery()));
            queuedQueries.clear();
        }
        executor.execute(st);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Every entry equal to q is dropped, duplicates included; ["ab","abc","abc"] with q "abc"
     * gives ["ab"].
     */
    private static String toJsonExcluding(ArrayList<String> list, String q) {
        int len = list.size();
        JSONArray arr = new JSONArray();
        for(int i = 0; i < len; i++) {
            String s = list.get(i);
            if (!s.equals(q)) arr.put(s);
        }
        return arr.toString();
    }

    private void applyDefaultQuery() {
        if (defaultQueryDone) return; // only once
        defaultQueryDone = true;
        if (defaultQuery != null) {
            // The current sequenceId is used without incrementing it, and defaultQuery makes the
            // task send the default-query header. If a search is already running, SearchHandler
            // starts this task when that reply arrives.
            final SearchTask st = new SearchTask(this,defaultQuery,sequenceId);
            st.defaultQuery = true;
            st.offset = 0;
            st.limit = limit;
            this.pendingQueries.add(0,st);
            if (!searching) sendNextQuery();
        }
    }

    // OnScrollListener
    public void onScrollStateChanged(AbsListView absListView, int scrollState) { }
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the last row is visible, no search is running and the page has loaded fewer than
        // its count, the next chunk is requested from offset loaded, at most 10 at a time. For
        // example, count 45 and loaded 20 give offset 20 and limit 10; loaded 40 gives limit 5.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // loaded to the end.
            // ok, let's look for more stuff
            if (adapter != null && adapter.results != null && !searching) {
                // ok, if we're not searching
                if (adapter.results.loaded < adapter.results.count) {
                    // no errors.
                    SearchTask st = new SearchTask(this,adapter.results.query,sequenceId);
                    st.offset = adapter.results.loaded;
                    st.limit = adapter.results.count - adapter.results.loaded;
                    if (st.limit > 10) st.limit = 10; // at most 10 at a time
                    pendingQueries.add(0,st);
                    sendNextQuery();
                }
            }
        }
    }

    /**
     * Adds a zero-size WebView at the top left so the page runs unseen, exposes JavascriptBridge
     * to its script as "handler", and loads the index file by its file URI. pageReady becomes true
     * only when OfflineWebViewClient reports that the page has finished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void setupOffline(File indexHtml) {
        this.offlineMode = true;
        this.webView = new WebView(getContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new OfflineWebViewClient(this));
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(0,0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.addView(webView, lp);
        JavascriptBridge jb = new JavascriptBridge(this);
        this.webView.addJavascriptInterface(jb,"handler");
        this.webView.loadUrl(indexHtml.toURI().toString());
    }

    void onPageReady() {
        this.pageReady = true;
    }

}
