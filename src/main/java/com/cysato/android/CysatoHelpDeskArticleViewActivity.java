/*
 * Hosts a HelpDeskView and fills it from the launching intent in one of three ways: raw HTML with
 * a base URL, an app ID plus article ID, or an app ID plus article URL. Anything else finishes the
 * activity. It takes the loaded article's title as its own and adds an optional chat menu item.
 * That item can stay hidden until a background OperatorStatusChecker reports back, and
 * operatorChecked and operatorAvailable keep the result across menu rebuilds. openChat either
 * starts the caller's intent or starts CysatoCore with the app ID and a context string.
 */
package com.cysato.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Provides a single screen help desk experience with chat launching.
 * <p>
 * The following properties are required to be part of the intent. There are 3 possible sets:
 * <ul>
 * <li><code>android.intent.extra.STREAM</code> - HTML to display in the web view.</li>
 * <li><code>baseurl</code> - Base URL to use for links.</li>
 * </ul>
 * or
 * <ul>
 * <li><code>com.cysato.android.KEY_APPID</code> - The application key</li>
 * <li><code>com.cysato.android.KEY_ARTICLEID</code> - The article identifier</li>
 * </ul>
 * or
 * <ul>
 * <li><code>com.cysato.android.KEY_APPID</code> - The application key</li>
 * <li><code>com.cysato.android.KEY_ARTICLEURL</code> - The article URL</li>
 * </ul>
 * <p>
 * The following properties are optional
 * <ul>
 * <li><code>com.cysato.android.KEY_TITLE</code> - Title for the activity</li>
 * <li><code>com.cysato.android.KEY_CHECK_FOR_OPERATOR</code> - If set, checks for
 * operator availability before displaying the chat menu item.</li>
 * <li><code>android.intent.extra.INTENT</code> - An Intent to launch instead of the chat
 * when the user selects the chat menu item.</li>
 * <li><code>com.cysato.android.KEY_DISABLE_CHAT</code> - If set, disables the chat menu
 * item.</li>
 * <li><code>com.cysato.android.KEY_CHAT_LABEL</code> - If set, defines the label for the
 * chat menu item, otherwise it uses "Chat" as the label.</li>
 * <li><code>com.cysato.android.KEY_CHAT_ICON</code> - If set, defines the icon for the
 * chat menu item, otherwise it uses the default icon.</li>
 * <li><code>com.cysato.android.KEY_ARTICLEURL</code> - URL of the knowledge base article,
 * passed to the chat as its context.</li>
 * <li><code>android.intent.extra.UID</code> - ID for the current user within the app, passed
 * to the chat as its context when no article URL is set.</li>
 * </ul>
 * </p>
 *
 * @see LoadListener
 * @see ErrorListener
 */
public class CysatoHelpDeskArticleViewActivity extends Activity implements ErrorListener, LoadListener {

    private HelpDeskView articleView;
    /**
     * Set only when the menu is built with chat enabled and null otherwise; onOperatorStatus
     * checks it before posting a refresh.
     */
    private MenuItem chatMenuItem;
    /**
     * True when Activity has a getActionBar method, found by reflection in onCreate; it gates
     * every ActionBarCompat call.
     */
    private boolean hasActionBar;
    /**
     * operatorAvailable starts true, so the item shows unless a check says otherwise. Once
     * operatorChecked is true, onCreateOptionsMenu stops starting new checks.
     */
    private boolean operatorChecked, operatorAvailable;

    /**
     * Starts a new thread for each call. The checker receives an ArticleViewListener wrapping this
     * activity, and until operatorChecked is set every menu rebuild calls this again.
     */
    private void checkOperator() {
        OperatorStatusChecker operatorChecker = new OperatorStatusChecker(getIntent().getStringExtra("com.cysato.android.KEY_APPID"), new ArticleViewListener(this));
        new Thread(operatorChecker).start();
    }

    /**
     * Load failures are ignored here. The handler has already hidden the spinner, so the page is
     * simply left as it was.
     */
    @Override
    public void onError() {
    }

    @Override
    public void onArticleLoaded(String title, boolean fromCache) {
        // Replaces any KEY_TITLE set in onCreate with the article's title, whether it came from
        // the server or the cache.
        setTitle(title);
    }

    /**
     * Stores the flags and posts an ArticleViewMenuRefresher via runOnUiThread instead of touching
     * the menu directly, so the checker's thread can call this. If the menu is not built yet,
     * nothing is posted and onCreateOptionsMenu applies the stored values later.
     */
    void onOperatorStatus(boolean available) {
        operatorChecked = true;
        operatorAvailable = available;
        if (chatMenuItem != null) {
            runOnUiThread(new ArticleViewMenuRefresher(this));
        }
    }

    /**
     * Opens a chat, or the intent supplied in <code>android.intent.extra.INTENT</code>.
     */
    void openChat() {
        // Reads the original launch intent, so the extras present at start decide where the chat
        // goes.
        Intent openChat = getIntent();
        if (openChat.hasExtra(Intent.EXTRA_INTENT)) {
            // A caller-supplied intent takes priority over the built-in chat and is started
            // unchanged.
            Intent openIntent = (Intent) openChat.getParcelableExtra(Intent.EXTRA_INTENT);
            startActivity(openIntent);
        } else {
            Intent i = new Intent(this, CysatoCore.class);
            i.putExtra("com.cysato.android.KEY_APPID", openChat.getStringExtra("com.cysato.android.KEY_APPID"));
            // Context precedence is article URL first, then EXTRA_UID. For example, an intent with
            // both sends the URL; with neither, CysatoCore gets only the app ID.
            if (openChat.hasExtra("com.cysato.android.KEY_ARTICLEURL")) {
                i.putExtra("com.cysato.android.KEY_CONTEXT", openChat.getStringExtra("com.cysato.android.KEY_ARTICLEURL"));
            } else if (openChat.hasExtra(Intent.EXTRA_UID)) {
                i.putExtra("com.cysato.android.KEY_CONTEXT", openChat.getStringExtra(Intent.EXTRA_UID));
            }
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        articleView = new HelpDeskView(this);
        setContentView(articleView);
        articleView.setErrorListener(this);
        articleView.setLoadListener(this);
        hasActionBar = false;
        operatorChecked = false;
        operatorAvailable = true;
        Intent beginIntent = getIntent();
        // The branches are tested in this order, so an intent carrying both HTML and app/article
        // IDs shows the HTML and never fetches.
        if (beginIntent.hasExtra(Intent.EXTRA_STREAM) && beginIntent.hasExtra("baseurl")) {
            articleView.showArticle(beginIntent.getStringExtra("baseurl"), beginIntent.getStringExtra(Intent.EXTRA_STREAM));
        } else if (beginIntent.hasExtra("com.cysato.android.KEY_APPID") &&
                beginIntent.hasExtra("com.cysato.android.KEY_ARTICLEID")) {
            articleView.loadArticle(beginIntent.getStringExtra("com.cysato.android.KEY_APPID"), beginIntent.getStringExtra("com.cysato.android.KEY_ARTICLEID"));
        } else if (beginIntent.hasExtra("com.cysato.android.KEY_APPID") &&
                beginIntent.hasExtra("com.cysato.android.KEY_ARTICLEURL")) {
            articleView.loadArticleByUrl(beginIntent.getStringExtra("com.cysato.android.KEY_APPID"), beginIntent.getStringExtra("com.cysato.android.KEY_ARTICLEURL"));
        } else {
            // finish() does not return from onCreate, so the title and action bar setup below
            // still run before the activity closes.
            finish();
        }
        if (beginIntent.hasExtra("com.cysato.android.KEY_TITLE")) {
            setTitle(beginIntent.getStringExtra("com.cysato.android.KEY_TITLE"));
        }
        // see if we have an action bar
        try {
            // If the method is absent, getMethod throws NoSuchMethodException; the empty catch
            // then leaves hasActionBar false.
            Activity.class.getMethod("getActionBar");
            hasActionBar = true;
        } catch (Exception e) {
        }
        if (hasActionBar) {
            ActionBarCompat.enableHomeButton(CysatoHelpDeskArticleViewActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intent beginIntent = getIntent();
        boolean returnValue;

        // With chat disabled, the superclass result decides whether a menu shows. Otherwise true
        // is always returned so the chat item appears.
        if (beginIntent.hasExtra("com.cysato.android.KEY_DISABLE_CHAT")) {
            returnValue = super.onCreateOptionsMenu(menu);
        } else {
            super.onCreateOptionsMenu(menu);
            // create a chat button
            chatMenuItem = menu.add(0, 2, 0, beginIntent.hasExtra("com.cysato.android.KEY_CHAT_LABEL") ? String.valueOf(beginIntent.getStringExtra("com.cysato.android.KEY_CHAT_LABEL")) : "Chat");
            if (beginIntent.hasExtra("com.cysato.android.KEY_CHAT_ICON")) {
                // The extra is read as an int and passed to setIcon as a resource id.
                chatMenuItem.setIcon(beginIntent.getIntExtra("com.cysato.android.KEY_CHAT_ICON", 0));
            } else {
                chatMenuItem.setIcon(com.cysato.android.icons.ChatIcons.getChatIcon());
            }
            if (hasActionBar) {
                ActionBarCompat.showActionItem(CysatoHelpDeskArticleViewActivity.this, chatMenuItem);
            }
            // On the first build the item is hidden and a check starts. On later builds after a
            // result arrives, the item is visible only when operatorAvailable is true.
            if (beginIntent.hasExtra("com.cysato.android.KEY_CHECK_FOR_OPERATOR")) {
                if (!operatorChecked) {
                    chatMenuItem.setVisible(false);
                    checkOperator();
                } else {
                    chatMenuItem.setVisible(operatorAvailable);
                }
            }
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            // 2 is the id given to the chat item in onCreateOptionsMenu.
            case 2:
                openChat();
                break;
            default:
                // Up/home finishes this activity instead of going to a parent.
                if (hasActionBar && ActionBarCompat.isHomeItem(item.getItemId())) {
                    finish();
                } else {
                    returnValue = super.onOptionsItemSelected(item);
                }
        }
        return returnValue;
    }
}
