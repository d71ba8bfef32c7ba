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
 * delivers a push broadcast), offline / online (the device's network)).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(8089);
        HelpDeskServer helpDesk = HelpDeskServer.start(8090);
        try {
            AppDriver app = new AppDriver(true);
            launch(app);
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=[a-z]+(:|,|$))")) {
                System.out.println("-- " + step);
                run(app, step);
                pickIfAsked(app);
            }
            app.settle(1000);
        } finally {
            backend.stop();
            helpDesk.stop();
        }
    }

    private static void launch(AppDriver app) {
        String url = System.getProperty("url");
        Intent intent = null;
        if (url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        }
        app.launch(intent);
        // the splash fetches the config, then opens the login screen (with the system chooser) or the main screen
        app.waitUntil(() -> app.hasPendingRequest() || app.current() instanceof MainFragmentActivity, 10000);
        pickIfAsked(app);
    }

    private static void pickIfAsked(AppDriver app) {
        String email = System.getProperty("email");
        if (email != null && app.hasPendingRequest()
                && app.external.get(app.external.size() - 1).getComponent() != null
                && app.external.get(app.external.size() - 1).getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity")) {
            System.out.println("-- (the system chooser) pick " + email);
            app.pickAccount(email);
        }
    }

    private static void run(AppDriver app, String step) {
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
        case "tap":
            app.tap(arg);
            break;
        case "type":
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
            Intent push = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UPDATE_STATUS");
            push.putExtra("com.parse.Data", arg);
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            app.settle(2000);
            break;
        case "offline":
        case "online":
            app.network(kv[0].equals("online"));
            break;
        // enter:ID (the Enter key in a field), taptext:TEXT (a view the app built without an id), longtap:ID,
        // row:ID=N (item N, from 0, of a list or grid, or the N-th view ID), scroll:ID=N (until item N shows),
        // picture (the camera or gallery the app opened answers with a picture), answer:OK or answer:CANCELED (the
        // system screen the app opened ends so), shareapp:PACKAGE=LABEL (an app that takes text shares is installed),
        // account:EMAIL (the device has this Google account), web:URL (the page shown goes to URL, as a site's
        // redirect does), ok:TEXT (typed into the dialog on top, then its OK)
        case "account":
            app.addGoogleAccount(arg);
            break;
        case "scroll":
            app.scrollTo(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            break;
        case "web":
            app.webRedirect(arg);
            break;
        case "ok":
            app.dialogOk(arg);
            break;
        case "taptext":
            app.tapText(arg);
            break;
        case "enter":
            app.key(arg, android.view.KeyEvent.KEYCODE_ENTER);
            break;
        case "longtap":
            app.longTap(arg);
            break;
        case "row":
            app.tapRow(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            break;
        case "picture":
            app.answerPicture();
            break;
        case "answer":
            app.answer(arg.equals("OK") ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED, null);
            break;
        case "shareapp":
            app.installShareApp(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            break;
        default:
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
