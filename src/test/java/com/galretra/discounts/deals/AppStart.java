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
 * delivers a push broadcast), offline / online (the device's network), menu:ID (an item of the toolbar's or the open
 * popup's menu; menu:home opens the drawer), notification:ID (the user taps that notification), release:VERSION or
 * release:VERSION=force (the server publishes a newer app)).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static BackendServer backend;

    @Test
    public void start() throws Exception {
        backend = BackendServer.start(8089);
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
        case "menu":
            app.menu(arg);
            break;
        case "notification":
            app.tapNotification(Integer.parseInt(arg));
            break;
        case "release":
            backend.release(Integer.parseInt(arg.split("=")[0]), arg.endsWith("=force"));
            break;
        default:
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
