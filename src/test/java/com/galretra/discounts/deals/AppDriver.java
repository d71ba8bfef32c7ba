package com.galretra.discounts.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android host for the app under Robolectric: starts an activity, answers the system's own screens
 * (the permission prompt; the account chooser and pickers with what the user gives), follows the app's
 * startActivity calls, and prints each screen it reaches. It holds no app logic.
 */
public class AppDriver {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app handed to the system (browser, store, share, pickers), newest last. */
    public final List<Intent> external = new ArrayList<>();
    private ShadowActivity.IntentForResult pendingRequest;
    private final boolean print;
    private String lastScreen = "";
    private int toasts;

    public AppDriver(boolean print) {
        this.print = print;
        network(true);
        androidUrlContent();
    }

    /** The device's network: Wi-Fi connected, or nothing connected. */
    public AppDriver network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(up && wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            if (up && wifi)
                shadowOf(cm).setActiveNetworkInfo(info);
        }
        if (!up)
            shadowOf(cm).setActiveNetworkInfo(null);
        return this;
    }

    /** Starts the launcher activity (or the given intent's) and follows the app until it settles. */
    public AppDriver launch(Intent intent) {
        Intent start = intent != null ? intent : new Intent(Intent.ACTION_MAIN);
        if (start.getComponent() == null)
            start.setClassName(RuntimeEnvironment.getApplication(), SplashPermissionsActivity.class.getName());
        startActivity(start);
        return settle(1500);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, with the clock, while the app's background threads work, for about ms. */
    public AppDriver settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        show();
        return this;
    }

    /** Settles until the condition holds, for at most ms; returns whether it held. */
    public boolean waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                settle(200);
                return true;
            }
        }
        show();
        return false;
    }

    public boolean waitFor(Class<? extends Activity> type, long ms) {
        return waitUntil(() -> type.isInstance(current()), ms);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        follow();
        device();
    }

    /** The host's part: whatever the app asked the system for since the last step. */
    private void follow() {
        Activity top = current();
        if (top == null)
            return;
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (top.isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty() && next == null)
                stack.get(stack.size() - 1).restart().resume();
        }
        if (next == null)
            return;
        Intent intent = next.intent;
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the user grants what the app asks for
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            if (print)
                System.out.println("   (permissions granted)");
            return;
        }
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            startActivity(intent);
            return;
        }
        external.add(intent);
        if (next.requestCode >= 0) {
            // a system screen (chooser, picker) covers the app until it answers
            pendingRequest = next;
            stack.get(stack.size() - 1).pause().stop();
        }
        if (print)
            System.out.println("   -> to the system: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
    }

    private void startActivity(Intent intent) {
        if (!stack.isEmpty() && !current().isFinishing())
            stack.get(stack.size() - 1).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the last request that the app sent to the system for a result (chooser, picker). */
    public AppDriver answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = pendingRequest;
        pendingRequest = null;
        stack.get(stack.size() - 1).restart();
        shadowOf(current()).receiveResult(request.intent, resultCode, data);
        stack.get(stack.size() - 1).resume();
        return settle(500);
    }

    /** The system account chooser's answer: the account the user picked. */
    public AppDriver pickAccount(String email) {
        Intent data = new Intent();
        data.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, email);
        data.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        return answer(Activity.RESULT_OK, data);
    }

    /** The user leaves the app (to the browser or store the app opened) and comes back to it. */
    public AppDriver leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop();
        settle(300);
        stack.get(stack.size() - 1).restart().resume();
        return settle(800);
    }

    /** The task ends: every activity of the app is closed (its prefs and the servers stay). */
    public AppDriver finishAll() {
        while (!stack.isEmpty())
            stack.remove(stack.size() - 1).pause().stop().destroy();
        pendingRequest = null;
        return this;
    }

    public boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                return dialogs.get(i);
        return null;
    }

    /** The view with this id name: in the top dialog if it has one, else in the current activity. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = dialog();
        View v = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (v == null && current() != null)
            v = current().getWindow().getDecorView().findViewById(id);
        if (v == null)
            throw new IllegalStateException("no view " + idName + " on " + current());
        return v;
    }

    public AppDriver tap(String idName) {
        View v = view(idName);
        if (!v.performClick() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), v.getId());
        }
        return settle(800);
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return this;
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle(800);
    }

    /** The texts a user sees now: the top dialog's, else the activity's, in order. */
    public String texts() {
        Dialog dialog = dialog();
        View root = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView()
                : current() == null ? null : current().getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        if (root != null)
            collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
                t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0)
                sb.append(t.toString().replace('\n', ' ').trim()).append(" | ");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Prints the screen when it changed: activity, visible fragments, dialog, texts, new toasts. */
    private void show() {
        if (!print || current() == null)
            return;
        StringBuilder sb = new StringBuilder("== ").append(current().getClass().getSimpleName());
        List<Fragment> fragments = current() instanceof FragmentActivity
                ? ((FragmentActivity) current()).getSupportFragmentManager().getFragments() : null;
        if (fragments != null)
            for (Fragment f : fragments)
                if (f != null && f.isVisible())
                    sb.append(" / ").append(f.getClass().getSimpleName());
        if (dialog() != null)
            sb.append(" [dialog]");
        sb.append("\n   ").append(texts());
        String screen = sb.toString();
        if (!screen.equals(lastScreen))
            System.out.println(screen);
        lastScreen = screen;
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- the main screen, deep links and push jobs

    private int notified;
    private final java.util.Map<View, String> pages = new java.util.WeakHashMap<>();
    private static boolean androidUrlContent;

    /** As on Android, URL.getContent() of a picture is its byte stream (the JVM would make an AWT image of it). */
    private static synchronized void androidUrlContent() {
        if (androidUrlContent)
            return;
        androidUrlContent = true;
        java.net.URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new java.net.ContentHandler() {
            @Override
            public Object getContent(java.net.URLConnection c) throws java.io.IOException {
                return c.getInputStream();
            }
        });
    }

    /**
     * The device: the windows of a closed activity go; each frame lets scrolling views (the drawer sliding in or out)
     * move on, as drawing does, and web views finish loading the page they were given; its GPS gives a fix soon after
     * an app asks for updates; posted notifications are shown.
     */
    private void device() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity))
                c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c instanceof Activity && ((Activity) c).isDestroyed())
                d.dismiss();
        }
        if (current() != null)
            frame(current().getWindow().getDecorView());
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        if (!shadowOf(lm).getLocationUpdateListeners(android.location.LocationManager.GPS_PROVIDER).isEmpty()) {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.97);
            fix.setLongitude(77.59);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            if (print)
                System.out.println("   (GPS fix) " + fix.getLatitude() + "," + fix.getLongitude());
        }
        List<android.app.Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        for (int i = notified; print && i < posted.size(); i++) {
            android.app.Notification n = posted.get(i);
            android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
            boolean own = n.bigContentView != null
                    && res.getResourcePackageName(n.bigContentView.getLayoutId()).equals(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("   (notification) " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                    + (own ? " [layout " + res.getResourceEntryName(n.bigContentView.getLayoutId()) + ", with its picture]" : ""));
        }
        notified = posted.size();
    }

    private void frame(View v) {
        v.computeScroll();
        org.robolectric.shadows.ShadowWebView web = v instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) v) : null;
        if (web != null && web.getLastLoadedUrl() != null && !web.getLastLoadedUrl().equals(pages.get(v))) {
            pages.put(v, web.getLastLoadedUrl());
            web.performSuccessfulPageLoadClientCallbacks();
            if (web.getWebChromeClient() != null)
                web.getWebChromeClient().onProgressChanged((android.webkit.WebView) v, 100);
            if (print)
                System.out.println("   (web page) " + pages.get(v));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                frame(((ViewGroup) v).getChildAt(i));
    }

    private static android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The user taps the notification with this id: the system fires its content intent, into the app's task or out. */
    public AppDriver tapNotification(int id) {
        android.app.Notification n = shadowOf(notificationManager()).getNotification(id);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0)
            notificationManager().cancel(id);
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
            startActivity(intent);
        else
            external.add(intent);
        if (print)
            System.out.println("   (notification tapped) " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        return settle(1500);
    }

    /** The user picks an item of the open popup menu, else of the activity's options menu (home: the drawer button). */
    public AppDriver menu(String idName) {
        Context ctx = RuntimeEnvironment.getApplication();
        int id = idName.equals("home") ? android.R.id.home : ctx.getResources().getIdentifier(idName, "id", ctx.getPackageName());
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            android.view.MenuItem item = popup.getMenu().findItem(id);
            popup.dismiss();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        } else if (!shadowOf(current()).clickMenuItem(id))
            throw new IllegalStateException("no menu item " + idName + " on " + current());
        return settle(1000);
    }
}
