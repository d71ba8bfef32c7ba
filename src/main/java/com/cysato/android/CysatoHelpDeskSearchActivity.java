/*
 * Wraps a CysatoSearchView in a full-screen RelativeLayout and configures it from the launching
 * intent. The app ID is required, otherwise the activity finishes; title, search context and
 * default query are optional. The chat menu item (id 2) works as in the article view activity. It
 * can stay hidden until an OperatorStatusChecker, given a SearchListener for this activity,
 * reports availability. It opens either the caller's intent or CysatoCore with only the app ID.
 */
package com.cysato.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

/**
 * Provides a help desk search experience with chat launching.
 * <p>
 * The following properties are required to be part of the intent:
 * <ul>
 * <li><code>com.cysato.android.KEY_APPID</code> - Required. Set this to your application ID.</li>
 * </ul>
 * </p>
 * The following properties are optional <ul>
 * <li><code>com.cysato.android.KEY_TITLE</code> - Optional. This is the title for this
 * activity.</li>
 * <li><code>com.cysato.android.KEY_CONTEXT</code> - Optional. Context passed to the search
 * view.</li>
 * <li><code>com.cysato.android.KEY_DEFAULT_QUERY</code> - Optional. A search query to pre-fill
 * in the search box.</li>
 * <li><code>com.cysato.android.KEY_DISABLE_CHAT</code> - Optional. If set, does not display the
 * menu item for launching the chat.</li>
 * <li><code>com.cysato.android.KEY_CHAT_LABEL</code> - If set, defines the label for the
 * chat menu item, otherwise it uses "Chat" as the label.</li>
 * <li><code>com.cysato.android.KEY_CHAT_ICON</code> - If set, defines the icon for the
 * chat menu item, otherwise it uses the default icon.</li>
 * <li><code>com.cysato.android.KEY_CHECK_FOR_OPERATOR</code> - If set, checks for
 * operator availability before displaying the chat menu item.</li>
 * <li><code>android.intent.extra.INTENT</code> - An Intent to launch instead of the chat
 * when the user selects the chat menu item.</li>
 * </ul>
 * </p>
 */
public class CysatoHelpDeskSearchActivity extends Activity {

    private CysatoSearchView searchView;
    /**
     * Null until the menu is built with chat enabled; onOperatorStatus checks it before posting a
     * refresh.
     */
    private MenuItem chatMenuItem;
    /**
     * Set in onCreate by a reflection probe for getActionBar, and only when an app ID is present.
     */
    private boolean hasActionBar;
    /**
     * operatorAvailable defaults to true; operatorChecked turns true once a result arrives and
     * stops repeated checks in onCreateOptionsMenu.
     */
    private boolean operatorChecked, operatorAvailable;

    /**
     * Each call starts a fresh thread, and every menu rebuild calls this until operatorChecked is
     * set.
     */
    private void checkOperator() {
        OperatorStatusChecker operatorChecker = new OperatorStatusChecker(getIntent().getStringExtra("com.cysato.android.KEY_APPID"), new SearchListener(this));
        new Thread(operatorChecker).start();
    }

    /**
     * Opens a chat, or the intent supplied in <code>android.intent.extra.INTENT</code>.
     */
    void openChat() {
        // No KEY_CONTEXT is forwarded here, unlike the article activity; CysatoCore receives only
        // the app ID.
        Intent openChat = getIntent();
        if (openChat.hasExtra(Intent.EXTRA_INTENT)) {
            Intent openIntent = (Intent) openChat.getParcelableExtra(Intent.EXTRA_INTENT);
            startActivity(openIntent);
        } else {
            Intent i = new Intent(this, CysatoCore.class);
            i.putExtra("com.cysato.android.KEY_APPID", openChat.getStringExtra("com.cysato.android.KEY_APPID"));
            startActivity(i);
        }
    }

    /**
     * Records the result and posts a SearchMenuRefresher via runOnUiThread rather than changing
     * the menu here. With no menu yet, onCreateOptionsMenu applies the stored flags later.
     */
    void onOperatorStatus(boolean available) {
        operatorChecked = true;
        operatorAvailable = available;
        if (chatMenuItem != null) {
            runOnUiThread(new SearchMenuRefresher(this));
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rl = new RelativeLayout(this);
        searchView = new CysatoSearchView(this);
        // All four parent alignments plus FILL_PARENT make the search view cover the whole layout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // fill the whole layout
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(searchView, rlp);
        setContentView(rl);
        hasActionBar = false;
        operatorChecked = false;
        operatorAvailable = true;
        Intent beginIntent = getIntent();
        // Without an app ID the activity finishes and skips the view setup and action bar probe,
        // so hasActionBar stays false.
        if (!beginIntent.hasExtra("com.cysato.android.KEY_APPID")) {
            finish();
        } else {

            if (beginIntent.hasExtra("com.cysato.android.KEY_TITLE")) {
                setTitle(beginIntent.getStringExtra("com.cysato.android.KEY_TITLE"));
            }
            searchView.setAppId(beginIntent.getStringExtra("com.cysato.android.KEY_APPID"));
            if (beginIntent.hasExtra("com.cysato.android.KEY_CONTEXT")) {
                searchView.setSearchContext(beginIntent.getStringExtra("com.cysato.android.KEY_CONTEXT"));
            }
            if (beginIntent.hasExtra("com.cysato.android.KEY_DEFAULT_QUERY")) {
                searchView.setDefaultQuery(beginIntent.getStringExtra("com.cysato.android.KEY_DEFAULT_QUERY"));
            }
            // see if we have an action bar
            try {
                // If the method is absent, getMethod throws and hasActionBar stays false.
                Activity.class.getMethod("getActionBar");
                hasActionBar = true;
            } catch (Exception e) {
            }
            if (hasActionBar) {
                ActionBarCompat.enableHomeButton(CysatoHelpDeskSearchActivity.this);
            }
        }
    }

    /**
     * Creates the chat menu item
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intent beginIntent = getIntent();
        boolean returnValue;

        // With chat disabled, the superclass result is returned; otherwise true, so the chat item
        // shows.
        if (beginIntent.hasExtra("com.cysato.android.KEY_DISABLE_CHAT")) {
            returnValue = super.onCreateOptionsMenu(menu);
        } else {
            super.onCreateOptionsMenu(menu);
            // create a chat button
            chatMenuItem = menu.add(0, 2, 0, beginIntent.hasExtra("com.cysato.android.KEY_CHAT_LABEL") ? String.valueOf(beginIntent.getStringExtra("com.cysato.android.KEY_CHAT_LABEL")) : "Chat");
            if (beginIntent.hasExtra("com.cysato.android.KEY_CHAT_ICON")) {
                chatMenuItem.setIcon(beginIntent.getIntExtra("com.cysato.android.KEY_CHAT_ICON", 0));
            } else {
                chatMenuItem.setIcon(com.cysato.android.icons.ChatIcons.getChatIcon());
            }
            if (hasActionBar) {
                ActionBarCompat.showActionItem(CysatoHelpDeskSearchActivity.this, chatMenuItem);
            }
            // On the first build the item is hidden and a check starts; once a result is stored,
            // visibility follows operatorAvailable.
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
            // 2 is the id of the chat item added in onCreateOptionsMenu.
            case 2:
                openChat();
                break;
            default:
                // Up/home finishes the activity; other items go to the superclass.
                if (hasActionBar && ActionBarCompat.isHomeItem(item.getItemId())) {
                    finish();
                } else {
                    returnValue = super.onOptionsItemSelected(item);
                }
        }
        return returnValue;
    }
}
