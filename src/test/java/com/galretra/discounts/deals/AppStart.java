/*
 * Drives the app end to end from -D properties. start() brings up the backend and help desk
 * servers, and launch() opens the help desk search screen, a deep link through SplashScreen, or
 * the launcher activity. Each comma-separated step then goes to run(), which hands unknown verbs
 * to moreSteps() and then shareSteps(). Before every step the screen texts are appended to the
 * shared seen buffer, and after it any pending account chooser is answered. Both servers are
 * stopped in the finally block, even if a step throws.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import backend.BackendServer;
import helpdesk.HelpDeskServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): runs the stand-in servers and the app from its launcher activity under Robolectric,
 * which is the app's host here, and prints each screen. Options, as -D properties:
 * url (a deep link), email (the account picked in the system chooser), steps (what the user does, comma separated:
 * tap:ID, type:ID=TEXT, back, return (leave the app and come back), wait:MS, relaunch, push:JSON (the system
 * delivers a push broadcast), offline / online (the device's network), post:PATH?FORM (that request reaches the
 * server in the user's session, as another part of the app sends it), install:PKG=DAYS (the user installed that app
 * DAYS ago), gps:LAT/LNG (the device's GPS has that fix), nth:ID=N (the N-th shown view ID, from 0: a button in a
 * list row), menu:ID (an item of the toolbar's or the open popup's menu; menu:home opens the drawer; a number: an item built in code),
 * notification:ID (the user taps that notification), release:VERSION or release:VERSION=force (the server publishes
 * a newer app), press:TEXT or press:ID@TEXT (the view showing TEXT, or the view ID in the row showing it), use:PKG=MS
 * (the user opens that installed app for MS ms and comes back), swipe or swipe:N (the pager on screen, N pages on;
 * -1 back)).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Static so that run() can publish releases through it and launch() can be reused on relaunch.
     */
    private static BackendServer backend;

    @Test
    public void start() throws Exception {
        // Port 8089 must match the token URL the account step passes, which points at
        // localhost:8089.
        backend = BackendServer.start(8089);
        HelpDeskServer helpDesk = HelpDeskServer.start(8090);
        try {
            AppDriver app = new AppDriver(true).pictureApps();
            launch(app);
            String steps = System.getProperty("steps", "");
            // Splits only at commas followed by a lowercase word and then ':', ',' or the end, so
            // commas inside an argument stay. In push:{"a":1,"b":2},back the comma before "b" is
            // followed by a quote and stays, while the one before back splits.
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=[a-z]+(:|,|$))")) {
                System.out.println("-- " + step);
                // Recorded before the step runs, so a later copy: can match what any earlier
                // screen showed, including the one this step acts on.
                seen.append(app.texts()).append('\n');
                run(app, step);
                // A step can make the app ask for an account again, so the chooser is checked
                // after each one.
                pickIfAsked(app);
            }
            // Lets work still queued by the last step finish before the servers stop.
            app.settle(1000);
        } finally {
            backend.stop();
            helpDesk.stop();
        }
    }

    private static void launch(AppDriver app) {
        String query = System.getProperty("helpdesk");
        // The helpdesk property wins over url, and this path skips the wait and the chooser.
        if (query != null) {
            // the help desk SDK's example: a host app opens its search with its app id and a query
            Intent search = new Intent();
            search.setClassName(RuntimeEnvironment.getApplication(), com.cysato.android.CysatoHelpDeskSearchActivity.class.getName());
            search.putExtra("com.cysato.android.KEY_APPID", RuntimeEnvironment.getApplication().getString(R.string.cysato_appid));
            search.putExtra("com.cysato.android.KEY_DEFAULT_QUERY", query);
            search.putExtra("com.cysato.android.KEY_CHECK_FOR_OPERATOR", true);
            app.launch(search);
            return;
        }
        String url = System.getProperty("url");
        // Without a url, or with an empty one, the intent stays null and is passed to launch as
        // is.
        Intent intent = null;
        if (url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The deep link is sent explicitly to SplashScreen instead of being resolved by intent
            // filters.
            intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        }
        app.launch(intent);
        // the splash fetches the config, then opens the login screen (with the system chooser) or the main screen
        app.waitUntil(() -> app.hasPendingRequest() || app.current() instanceof MainFragmentActivity, 10000);
        pickIfAsked(app);
    }

    private static void pickIfAsked(AppDriver app) {
        String email = System.getProperty("email");
        // Only the most recent external intent is checked, and only when an email was given.
        if (email != null && app.hasPendingRequest()
                && app.external.get(app.external.size() - 1).getComponent() != null
                && app.external.get(app.external.size() - 1).getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity")) {
            System.out.println("-- (the system chooser) pick " + email);
            app.pickAccount(email);
        }
    }

    private static void run(AppDriver app, String step) {
        // The limit of 2 keeps any later colons inside the argument. A step with no colon gets "",
        // so wait alone fails in parseLong.
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
        case "tap":
            app.tap(arg);
            break;
        case "type":
            // The text is everything after the first '=', so type:q=a=b types a=b into q. Without
            // '=', substring(0, -1) throws.
            app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            break;
        case "back":
            app.back();
            break;
        case "return":
            app.leaveAndReturn();
            break;
        case "wait":
            app.settle(Long.parseLong(arg));
            break;
        case "relaunch":
            app.finishAll();
            launch(app);
            break;
        case "push":
            // The action is the package name plus .UPDATE_STATUS, with the JSON under the
            // com.parse.Data extra. The 2000 ms settle gives the receiver time to react.
            Intent push = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UPDATE_STATUS");
            push.putExtra("com.parse.Data", arg);
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            app.settle(2000);
            break;
        case "offline":
        case "online":
            app.network(kv[0].equals("online"));
            break;
        case "post":
            try {
                app.post(path(arg), form(arg));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            break;
        case "install":
            app.install(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            break;
        case "gps":
            // The fix is split on '/', for example gps:52.5/13.4 gives latitude 52.5 and longitude
            // 13.4.
            app.locate(Double.parseDouble(arg.split("/")[0]), Double.parseDouble(arg.split("/")[1]));
            break;
        case "nth":
            app.tapNth(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            break;
        case "press":
            // Without '@', indexOf returns -1, so the id is "" and the text starts at 0 and is the
            // whole arg. press:btn@Buy gives id btn and text Buy.
            app.press(arg.contains("@") ? arg.substring(0, arg.indexOf('@')) : "", arg.substring(arg.indexOf('@') + 1));
            break;
        case "use":
            app.use(arg.substring(0, arg.indexOf('=')), Long.parseLong(arg.substring(arg.indexOf('=') + 1)));
            break;
        case "swipe":
            // A bare swipe moves one page on.
            app.swipe(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            break;
        case "menu":
            app.menu(arg);
            break;
        case "notification":
            app.tapNotification(Integer.parseInt(arg));
            break;
        case "release":
            // release:12=force gives version 12 with force true. release:12 splits to just "12",
            // and force is false.
            backend.release(Integer.parseInt(arg.split("=")[0]), arg.endsWith("=force"));
            break;
        default:
            // Only a verb that neither helper knows ends the run with an exception.
            if (!moreSteps(app, kv[0], arg))
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** PATH of a PATH?FORM argument. */
    private static String path(String arg) {
        // Appending "?" keeps indexOf from returning -1. "/a?x=1" gives "/a", and "/a" stays "/a".
        return arg.substring(0, (arg + "?").indexOf('?'));
    }

    /** FORM of a PATH?FORM argument, "" without one. */
    private static String form(String arg) {
        // For "/a?x=1" the start is 2+1=3, giving "x=1". For "/a" it is min(2, 3)=2, giving "".
        return arg.substring(Math.min(arg.length(), (arg + "?").indexOf('?') + 1));
    }

    /** What the screens showed before each step, for copy:. */
    private static final StringBuilder seen = new StringBuilder();

    /**
     * select:ID=POS (a spinner item), tapon:TEXT (the view showing TEXT), enter:TEXT (typed into the dialog's field, then OK), contact:NUMBER (the
     * contacts app answers the pick with this number), account:EMAIL (the device has this Google account, its
     * token issued by the stand-in backend), copy:ID=REGEX (types into ID what the screens showed, the regex's first
     * group at its last match, e.g. a code the server sent).
     */
    private static boolean moreSteps(AppDriver app, String step, String arg) {
        // Without '=', value is the whole argument.
        String value = arg.substring(arg.indexOf('=') + 1);
        switch (step) {
        case "select":
            app.select(arg.substring(0, arg.indexOf('=')), Integer.parseInt(value));
            return true;
        case "tapon":
            app.tapText(arg);
            return true;
        case "enter":
            app.enterInDialog(arg);
            return true;
        case "copy":
            // The regex must have a capturing group, since group(1) is read at each match.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(value).matcher(seen);
            String last = null;
            while (m.find())
                last = m.group(1);
            // If nothing matched, last is still null and null is typed.
            app.type(arg.substring(0, arg.indexOf('=')), last);
            return true;
        case "contact":
            app.pickContact(arg);
            return true;
        case "account":
            try {
                // The token is fetched from the local backend on port 8089, which start() opened.
                app.googleAccount(arg, "http://localhost:8089/oauth2/token", "oauth2:https://www.googleapis.com/auth/userinfo.profile");
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        default:
            return shareSteps(app, step, arg);
        }
    }

    /**
     * enterkey:ID (the Enter key in field ID), longtap:ID, item:ID=N (item N, from 0, of list or grid ID),
     * scroll:ID=N (until item N of list ID shows), picture (the camera or gallery the app opened answers with a
     * picture), answer:OK or answer:CANCELED (the system screen the app opened ends so), shareapp:PACKAGE=LABEL (an
     * app that takes text shares is installed), web:URL (the web page shown goes on to URL, as its site would),
     * referrer:TEXT (the store's install referrer broadcast), operator:PATH?FORM (the help desk's operator posts FORM
     * to /operator/PATH; $userId is the signed-in user's id). item:=N taps item N of the list in the top dialog.
     */
    private static boolean shareSteps(AppDriver app, String step, String arg) {
        // Math.max turns a missing '=' into an empty name instead of an exception. item:=N also
        // yields the empty name, which selects the list in the top dialog.
        String name = arg.substring(0, Math.max(0, arg.indexOf('='))), value = arg.substring(arg.indexOf('=') + 1);
        switch (step) {
        case "enterkey":
            app.key(arg, android.view.KeyEvent.KEYCODE_ENTER);
            return true;
        case "longtap":
            app.longTap(arg);
            return true;
        case "item":
            app.tapItem(name, Integer.parseInt(value));
            return true;
        case "scroll":
            app.scrollTo(name, Integer.parseInt(value));
            return true;
        case "picture":
            app.answerPicture();
            return true;
        case "answer":
            // Any argument other than exactly OK ends the screen as canceled.
            app.answer(arg.equals("OK") ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED, null);
            return true;
        case "shareapp":
            app.installShareApp(name, value);
            return true;
        case "web":
            app.webRedirect(arg);
            return true;
        case "referrer":
            app.referrer(arg);
            return true;
        case "operator":
            try {
                app.operator(path(arg), form(arg));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        default:
            // False lets run() report the step as unknown.
            return false;
        }
    }
}
