/*
 * Exercises the help desk's search and article screens from end to end, polling with the harness's
 * await because results load in the background. The first test opens the search activity with a
 * default query, types a new query, taps a result and checks the article intent it starts. It then
 * opens the article viewer by id, reads back the page it loaded, and runs OperatorStatusChecker
 * once to check the operator's status. The second test builds a search view with a page size of
 * one and drives its scroll callback so that it loads the next page of the same query. Both tests
 * read the list through titles.
 */
package com.cysato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpDeskTest extends ChatHarness {
  /**
   * Casts each adapter item to Suggestion and collects its value in adapter order, so a wait can
   * compare the whole list at once; an empty adapter gives an empty list, which never equals an
   * expected list, so the wait keeps polling.
   */
  static List<String> titles(ListView results) {
    List<String> titles = new ArrayList<>();
    ListAdapter a = results.getAdapter();
    for(int i = 0; i < a.getCount(); i++)
      titles.add(((Suggestion) a.getItem(i)).value);
    return titles;
  }

  @Test
  public void searchesOpensArticlesAndChecksTheOperator() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent open = new Intent(app, CysatoHelpDeskSearchActivity.class)
        .putExtra("com.cysato.android.KEY_APPID", APP)
        .putExtra("com.cysato.android.KEY_DEFAULT_QUERY", "mojos");
    CysatoHelpDeskSearchActivity search = Robolectric.buildActivity(CysatoHelpDeskSearchActivity.class, open).setup().get();
    // The search view is the first child of the first child of the activity's content frame; a
    // change to that nesting turns these casts into a ClassCastException.
    CysatoSearchView view = (CysatoSearchView) ((ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    ListView results = (ListView) view.findViewById(android.R.id.list);
    // The comparison is exact and ordered, so a missing, extra or reordered title keeps the wait
    // polling.
    await("default query results", () -> titles(results).equals(List.of("How do I earn mojos?", "Missing mojos for an offer", "Gift card payout")));

    // Setting the text replaces the default query; the wait passes only once the list holds just
    // the new query's single result, so stale default results keep it waiting.
    view.getInputField().setText("recharge");
    await("typed query results", () -> titles(results).equals(List.of("When is my recharge paid out?")));

    // a tapped result opens the article view with the article's body
    results.performItemClick(null, 0, 0);
    // The tapped row's intent is taken from the application's record of started activities; the
    // body travels in EXTRA_STREAM and the page base in the "baseurl" extra.
    Intent article = shadowOf(app).getNextStartedActivity();
    assertEquals(CysatoHelpDeskArticleViewActivity.class.getName(), article.getComponent().getClassName());
    assertTrue(article.getStringExtra(Intent.EXTRA_STREAM).contains("within 48 hours"));
    assertEquals("relative links resolve against the help desk", BASE + "/", article.getStringExtra("baseurl"));

    // the article view loads an article by id from the help desk
    Intent byId = new Intent(app, CysatoHelpDeskArticleViewActivity.class)
        .putExtra("com.cysato.android.KEY_APPID", APP)
        .putExtra("com.cysato.android.KEY_ARTICLEID", "3c2b1a0f9e8d47c6b5a4f3e2d1c0b9a8");
    CysatoHelpDeskArticleViewActivity viewer = Robolectric.buildActivity(CysatoHelpDeskArticleViewActivity.class, byId).setup().get();
    // The viewer's title changes to the article's title once the article has arrived, so the title
    // serves as the load signal before the web view is read.
    await("article loaded", () -> "Gift card payout".equals(String.valueOf(viewer.getTitle())));
    // 101 is an id the viewer gives its web view in code rather than in a layout.
    WebView page = (WebView) viewer.findViewById(101);
    assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("sent by e-mail"));

    // the operator's availability, as OperatorStatusChecker reports it
    final Boolean[] available = new Boolean[1];
    // The one-slot array lets the anonymous listener write the result; it stays null unless
    // onOperatorStatus is called, and the assertion reads it as soon as run() returns, with no
    // wait.
    new OperatorStatusChecker(APP, new OperatorStatusListener() {
      public void onOperatorStatus(boolean online) { available[0] = online; }
      public void onError(String message, Exception e) { }
    }).run();
    assertEquals(Boolean.TRUE, available[0]);
  }

  @Test
  public void nextPageFollowsTheShownQuery() throws Exception {
    // Built straight on the application context, with no activity around it.
    CysatoSearchView view = new CysatoSearchView(RuntimeEnvironment.getApplication());
    view.setAppId(APP);
    // With a limit of 1 each page holds one result, so "offer" first shows a single title and only
    // the scroll can bring in the second.
    view.setLimit(1);
    ListView results = (ListView) view.findViewById(android.R.id.list);
    view.getInputField().setText("offer");
    await("first page", () -> titles(results).equals(List.of("How do I earn mojos?")));
    // Arguments: first visible 0, visible count 1, total 1, so the last loaded item is on screen,
    // as when the list is scrolled to its end; the wait then expects the next page of "offer"
    // appended after the first.
    view.onScroll(results, 0, 1, 1);
    await("next page of the same query", () -> titles(results).equals(List.of("How do I earn mojos?", "Missing mojos for an offer")));
  }
}
