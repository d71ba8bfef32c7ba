/*
 * Runs the app under Robolectric as the device and system around it would, while holding no app
 * logic. It keeps its own back stack of activity controllers. Each step idles the main looper,
 * sleeps briefly so the app's background threads move on, handles what the app asked the system
 * for in follow, and ticks the device's parts. Public actions work on the top dialog or else the
 * activity, then call settle, which repeats steps and prints the screen when it changes. The app's
 * own intents are started onto the stack; all others are recorded in external, and one with a
 * request code leaves the app paused until answer resumes it.
 */
package com.galretra.discounts.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android host for the app under Robolectric: starts an activity, answers the system's own screens
 * (the permission prompt; the account chooser and pickers with what the user gives), follows the app's
 * startActivity calls, and prints each screen it reaches. It holds no app logic.
 */
public class AppDriver {
    /**
     * Controllers of the app's live activities, bottom first; the last is on screen. Entries leave
     * only when follow sees their activity finishing or when finishAll runs.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app handed to the system (browser, store, share, pickers), newest last. */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Set by follow for an external intent with a request code and cleared by answer or finishAll;
     * while set, the activity on top stays paused and stopped.
     */
    private ShadowActivity.IntentForResult pendingRequest;
    private final boolean print;
    /**
     * The last printed screen, so show prints only changes; toasts counts the toasts already
     * printed.
     */
    private String lastScreen = "";
    private int toasts;

    /**
     * Field initializers have already registered the media store provider; the constructor then
     * brings Wi-Fi up and installs the image content handler once per JVM.
     */
    public AppDriver(boolean print) {
        this.print = print;
        network(true);
        androidUrlContent();
    }

    /** The device's network: Wi-Fi connected, or nothing connected. */
    public AppDriver network(boolean up) {
        // Each listed network gets a type name matching its type, written by reflection, and is
        // connected only when it is Wi-Fi and up is true; that Wi-Fi entry becomes the active
        // network. With up false every entry is disconnected and the active network is cleared, so
        // the app sees no connection at all.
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
        // With no intent an ACTION_MAIN intent is used; an intent without a component is aimed at
        // SplashPermissionsActivity but keeps its action and data.
        Intent start = intent != null ? intent : new Intent(Intent.ACTION_MAIN);
        if (start.getComponent() == null)
            start.setClassName(RuntimeEnvironment.getApplication(), SplashPermissionsActivity.class.getName());
        startActivity(start);
        return settle(1500);
    }

    public Activity current() {
        // Null on an empty stack; callers that call methods on the result need an activity on the
        // stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper while the app's background threads work, for ms of real time and at least ms of the clock. */
    public AppDriver settle(long ms) {
        // Both deadlines must pass. Each step moves the looper clock 100 ms but takes at least 15
        // ms of real time, so settle(800) runs about 53 steps in 800 ms of real time and moves the
        // clock about 5.3 s, enough for delayed work queued during that time to run.
        long end = System.currentTimeMillis() + ms;
        long clockEnd = android.os.SystemClock.uptimeMillis() + ms;
        // A do-while, so even settle(0) takes one step and prints the screen.
        do {
            step();
        } while (System.currentTimeMillis() < end || android.os.SystemClock.uptimeMillis() < clockEnd);
        show();
        return this;
    }

    /** Settles until the condition holds, for at most ms; returns whether it held. */
    public boolean waitUntil(BooleanSupplier condition, long ms) {
        // Checks the condition after every step; on success it settles 200 ms more so the change's
        // follow-up work runs. On timeout it prints the screen and returns false without throwing,
        // so callers must assert the result.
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
        // Subclasses count, because the check is isInstance on the activity on top.
        return waitUntil(() -> type.isInstance(current()), ms);
    }

    private void step() {
        // Moves the looper clock 100 ms and runs the tasks that fall due; the short sleep then
        // gives real time to threads that the looper does not drive.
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
        // Services go first, so a service started alongside an activity runs even when the stack
        // is empty.
        services();
        Activity top = current();
        if (top == null)
            return;
        // A plain startActivity also shows up here, with request code -1, which is why requestCode
        // >= 0 marks a real request.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        // A finishing activity is popped, destroyed and its result handed to the new top. The one
        // below comes back only when nothing new was started; otherwise the new activity is pushed
        // over it.
        if (top.isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            deliverResult(top);
            if (!stack.isEmpty() && next == null)
                stack.get(stack.size() - 1).restart().resume();
        }
        if (next == null)
            return;
        Intent intent = next.intent;
        // The permission prompt is answered at once: the app is granted every requested permission
        // and its callback receives all of them as granted; nothing goes into external.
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
        // The app's own activity goes on the stack; its request is kept only when it has a request
        // code, so deliverResult can return its result when it finishes.
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            startActivity(intent, next.requestCode >= 0 ? next : null);
            return;
        }
        // Every other intent, a chooser or browser link included, is recorded for the test to
        // inspect.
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
        startActivity(intent, null);
    }

    /** request: the app started it for a result, which goes back to the caller when it finishes. */
    private void startActivity(Intent intent, ShadowActivity.IntentForResult request) {
        // A finishing top is left alone, for follow to pop and destroy on its next step.
        if (!stack.isEmpty() && !current().isFinishing())
            stack.get(stack.size() - 1).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (request != null) {
                // Recorded before setup, and the calling package set to the app's own, so an
                // activity that reads its caller or finishes early during its own start-up still
                // finds the request.
                requests.put(controller.get(), request);
                shadowOf(controller.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
            }
            // setup runs the whole start-up up to a resumed, visible activity.
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the last request that the app sent to the system for a result (chooser, picker). */
    public AppDriver answer(int resultCode, Intent data) {
        // Needs a pending request, as follow sets one. The top is restarted, receives the result
        // keyed by the original intent and only then resumes, the order in which Android calls
        // onActivityResult before onResume.
        ShadowActivity.IntentForResult request = pendingRequest;
        pendingRequest = null;
        stack.get(stack.size() - 1).restart();
        shadowOf(current()).receiveResult(request.intent, resultCode, data);
        stack.get(stack.size() - 1).resume();
        return settle(500);
    }

    /** The system account chooser's answer: the account the user picked. */
    public AppDriver pickAccount(String email) {
        // Shaped as the system's account chooser answers: the account's name and type under
        // AccountManager's keys.
        Intent data = new Intent();
        data.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, email);
        data.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        return answer(Activity.RESULT_OK, data);
    }

    /** The user leaves the app (to the browser or store the app opened) and comes back to it. */
    public AppDriver leaveAndReturn() {
        // The 300 ms while stopped lets work queued on stop run before the activity restarts.
        stack.get(stack.size() - 1).pause().stop();
        settle(300);
        stack.get(stack.size() - 1).restart().resume();
        return settle(800);
    }

    /** The task ends: every activity of the app is closed (its prefs and the servers stay). */
    public AppDriver finishAll() {
        // Destroys from the top down without delivering any results.
        while (!stack.isEmpty())
            stack.remove(stack.size() - 1).pause().stop().destroy();
        // A pending system screen goes with the task, so a later answer would have nothing to
        // answer.
        pendingRequest = null;
        return this;
    }

    public boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    /** The dialog on top; the windows that a closed activity left open are gone, as the system removes them. */
    public Dialog dialog() {
        // Walks the shown dialogs newest first, so the first one still showing is the one on top.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            Context owner = d.getContext();
            // Unwraps ContextWrapper layers until an Activity is reached; a dialog with no
            // activity in its chain is never dismissed here.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            // A dialog whose activity is destroyed is dismissed here and skipped, so a later
            // dialog() call no longer finds it.
            if (owner instanceof Activity && ((Activity) owner).isDestroyed() && d.isShowing())
                d.dismiss();
            if (d.isShowing())
                return d;
        }
        return null;
    }

    /** The id of this id name, or the number itself (an id given in code). */
    private static int id(String idName) {
        // All digits gives the number itself, so "101" means id 101; any other name is looked up
        // as an id in the app's package, where an unknown name gives 0.
        return idName.matches("\\d+") ? Integer.parseInt(idName) : RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The view with this id name (or number, for views built in code): in the top dialog if it has one, else in the current activity. */
    public View view(String idName) {
        // The top dialog is searched first and the activity only when the dialog lacks the view;
        // if neither has it, the exception names both the id and the activity.
        int id = id(idName);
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
        // performClick returns false when the view has no click listener; a row inside an
        // AdapterView then gets an item click at its own position.
        if (!v.performClick() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), v.getId());
        }
        return settle(800);
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        // No settle here: posted work from the change runs at the next action's settle.
        return this;
    }

    /** Back: a showing cancelable dialog takes it, else the activity. */
    public AppDriver back() {
        Dialog dialog = dialog();
        // A dialog that is not cancelable lets back go to the activity even while it shows.
        if (dialog != null && shadowOf(dialog).isCancelable())
            dialog.onBackPressed();
        else
            current().onBackPressed();
        return settle(800);
    }

    /** The texts a user sees now: the top dialog's, else the activity's, in order. */
    public String texts() {
        // The top dialog's texts replace the activity's, never added to them.
        Dialog dialog = dialog();
        View root = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView()
                : current() == null ? null : current().getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        if (root != null)
            collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // INVISIBLE and GONE both skip the whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field shows its hint in brackets; for example, a title "Sign in" and an
            // empty field hinted "Email" give "Sign in | [Email] | ".
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
                t = "[" + ((EditText) v).getHint() + "]";
            // Line breaks become spaces and ends are trimmed, so each text fits on one line of the
            // printout.
            if (t.length() > 0)
                sb.append(t.toString().replace('\n', ' ').trim()).append(" | ");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Prints the screen when it changed: activity, visible fragments, dialog, texts, new toasts. */
    private void show() {
        // Only the activity's visible fragments are listed, so a fragment kept in the back stack
        // does not show.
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
        // Compares counts, so when several toasts arrive during one settle, only the latest text
        // is printed.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- the history and help jobs

    private final java.util.Map<String, String> replied = new java.util.HashMap<>();

    /**
     * A form POST to the app's base URL + path in the signed-in user's session (userId, token, auth_token), as another
     * part of the app would send it; a value "$name" stands for that field of an earlier reply. Returns the reply.
     */
    public String post(String path, String form) throws java.io.IOException {
        // The form gets the signed-in session's fields from MojoPrefs first. A pair "k=$name"
        // takes the value stored under name from an earlier reply: after a reply {"id":"7"},
        // "offer=$id&x=1" sends "offer=7&x=1". Values are not URL-encoded, and an unknown name
        // sends the text "null".
        com.galretra.discounts.deals.utils.MojoPrefs prefs = new com.galretra.discounts.deals.utils.MojoPrefs(RuntimeEnvironment.getApplication());
        StringBuilder body = new StringBuilder("userId=" + prefs.getUserId() + "&token=" + prefs.getAccessToken() + "&auth_token=" + prefs.getAuthToken());
        for (String kv : form.split("&"))
            body.append('&').append(kv.contains("=$") ? kv.substring(0, kv.indexOf('=') + 1) + replied.get(kv.substring(kv.indexOf('$') + 1)) : kv);
        String reply = formPost(prefs.getBaseUrl() + path, body.toString());
        // The reply must be a JSON object; each of its primitive fields is remembered, and a later
        // reply overwrites an earlier one with the same key.
        com.google.gson.JsonParser.parseString(reply).getAsJsonObject().entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive())
                replied.put(e.getKey(), e.getValue().getAsString());
        });
        if (print)
            System.out.println("   (server) " + path + " -> " + reply);
        return reply;
    }

    private static String formPost(String url, String form) throws java.io.IOException {
        // With output enabled the request is a POST; an error status makes getInputStream throw
        // IOException.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The help desk's operator: a form POST to its stand-in's /operator/PATH; $userId stands for the signed-in user's id. */
    public AppDriver operator(String path, String form) throws java.io.IOException {
        // Every "$userId" in the form becomes the signed-in user's id. The reply is only printed,
        // and the settle gives the app time to receive what the operator sent.
        String reply = formPost("http://localhost:8090/operator/" + path,
                form.replace("$userId", new com.galretra.discounts.deals.utils.MojoPrefs(RuntimeEnvironment.getApplication()).getUserId()));
        if (print)
            System.out.println("   (help desk) /operator/" + path + " -> " + reply);
        return settle(1000);
    }

    /** The store's broadcast after an install from a link: the referrer it carried ("$name": that field of a post's reply). */
    public AppDriver referrer(String referrer) {
        // A "$name" referrer is looked up in the stored reply fields; the broadcast reaches the
        // app's receivers for the store's install-referrer action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", referrer.startsWith("$") ? replied.get(referrer.substring(1)) : referrer));
        return settle(500);
    }

    /** The user installed an app (e.g. an offer's) days ago. */
    public AppDriver install(String pkg, int daysAgo) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        // The long constant keeps the product in long arithmetic; daysAgo 3 gives 259,200,000 ms
        // before now for both install and update time.
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis() - daysAgo * 86400000L;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        running(pkg);
        foreground(RuntimeEnvironment.getApplication().getPackageName());
        return this;
    }

    /** A link to the app (from a web page or a notification) opens it through SplashScreen, up to its next screen. */
    public AppDriver open(String url) {
        // The url becomes the data of an ACTION_VIEW intent aimed at SplashScreen.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        launch(intent.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName()));
        // Waits up to 10 s for the main screen or a system request such as the account chooser;
        // reaching neither is not an error.
        waitUntil(() -> current() instanceof MainFragmentActivity || hasPendingRequest(), 10000);
        return settle(200);
    }

    /** The device's GPS has a fix here. */
    public AppDriver locate(double lat, double lng) {
        // Only the last known location changes; listeners are not notified, and device() sends its
        // own fix to any GPS listener.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        return this;
    }

    // ---- the wallet job

    /** The user picks the item at position in a spinner (by its id name). */
    public AppDriver select(String idName, int position) {
        ((android.widget.Spinner) view(idName)).setSelection(position);
        // Selecting an item does not go through a touch, so the selection listener's work runs
        // during this settle.
        return settle(800);
    }

    /** Types text into the top dialog's first field and presses its positive button (the sign-in stand-ins' dialog). */
    public AppDriver enterInDialog(String text) {
        // The top dialog must be an AlertDialog; its first EditText in tree order gets the text,
        // then the positive button is clicked.
        android.app.AlertDialog dialog = (android.app.AlertDialog) dialog();
        List<View> fields = new ArrayList<>();
        collectFields(dialog.getWindow().getDecorView(), fields);
        ((EditText) fields.get(0)).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return settle(800);
    }

    private static void collectFields(View v, List<View> fields) {
        if (v instanceof EditText)
            fields.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectFields(((ViewGroup) v).getChildAt(i), fields);
    }

    /** The device's contacts app answers the app's pick request with a phone entry holding this number. */
    public AppDriver pickContact(String number) {
        // The provider is registered again on each call, but the number list is static, so ids
        // keep counting across calls in the same JVM: the first pick is data/1, the second data/2.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(
                android.provider.ContactsContract.AUTHORITY, new ContactsStore());
        // Needs a pending request from the app's pick, which answer takes.
        ContactsStore.numbers.add(number);
        android.net.Uri uri = android.net.Uri.withAppendedPath(android.provider.ContactsContract.Data.CONTENT_URI, String.valueOf(ContactsStore.numbers.size()));
        return answer(Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The device's contacts (the host's part): phone entries by id, content://com.android.contacts/data/ID. */
    static class ContactsStore extends android.content.ContentProvider {
        static final List<String> numbers = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row, with the number only in the Phone.NUMBER column and null in every other
            // requested one; the id in the Uri is a 1-based index into the list.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            String number = numbers.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = projection[i].equals(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER) ? number : null;
            cursor.addRow(row);
            return cursor;
        }

        /**
         * The other operations are never used: inserts, updates and deletes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The Google account on the device (the host's part): signed in as email, with an auth token for scope that
     * the stand-in's token endpoint issued (tokenUrl, e.g. http://localhost:8089/oauth2/token).
     */
    public AppDriver googleAccount(String email, String tokenUrl, String scope) throws java.io.IOException {
        // POSTs the email to tokenUrl and reads access_token from the JSON reply; a reply without
        // it becomes an IOException.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(tokenUrl).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + java.net.URLEncoder.encode(email, "UTF-8")).getBytes("UTF-8"));
        String token;
        try (java.io.InputStream in = c.getInputStream()) {
            token = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("access_token");
        } catch (org.json.JSONException e) {
            throw new java.io.IOException(e);
        }
        // The account is added and its token cached for scope, so a token lookup for that account
        // and scope finds it without a prompt.
        android.accounts.Account account = new android.accounts.Account(email, "com.google");
        android.accounts.AccountManager am = android.accounts.AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(am).addAccount(account);
        am.setAuthToken(account, scope, token);
        return this;
    }

    /** Taps the view showing this text (the nearest one up from it that handles taps), e.g. a card without an id. */
    public AppDriver tapText(String text) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // findViewsWithText matches loosely, so the loop keeps only shown TextViews whose text
        // equals text exactly, and the last such view in tree order wins.
        root.findViewsWithText((ArrayList<View>) (List<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = null;
        for (View f : found)
            if (f.isShown() && ((TextView) f).getText().toString().equals(text))
                v = f;
        if (v == null)
            throw new IllegalStateException("no view shows " + text);
        // Climbs to the nearest ancestor with a click listener; with none, the root is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        return settle(800);
    }

    /** Taps the n-th (from 0) shown view with this id name, e.g. a button in row n of a list. */
    public AppDriver tapNth(String idName, int n) {
        // The id comes from view(idName), so the name must resolve to a view in the top dialog or
        // the activity.
        int id = view(idName).getId();
        List<View> found = new ArrayList<>();
        collectShown(dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView(), id, found);
        // n counts from 0 in depth-first order among visible views; an n past the last one throws
        // IndexOutOfBoundsException.
        found.get(n).performClick();
        return settle(800);
    }

    /**
     * Skips invisible subtrees, so rows hidden by scrolling or collapsing are not counted.
     */
    private static void collectShown(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v.getId() == id)
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectShown(((ViewGroup) v).getChildAt(i), id, found);
    }

    // ---- the offers jobs

    /** Services the app started or stopped, run by the host when the manifest declares them. */
    private final List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void services() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Every running controller of the stopped service's class is destroyed.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; )
            for (int k = services.size() - 1; k >= 0; k--)
                if (services.get(k).get().getClass().getName().equals(i.getComponent().getClassName()))
                    services.remove(k).destroy();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // A service the manifest does not declare does not resolve and is skipped, as the
            // system would refuse it.
            if (app.getPackageManager().resolveService(i, 0) == null)
                continue;
            try {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(i.getComponent().getClassName());
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = null;
                for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> s : services)
                    if (s.get().getClass() == type)
                        service = s;
                // An existing instance of the class is reused, so a repeated start reaches
                // onStartCommand of the same service, as on Android.
                if (service == null)
                    services.add(service = Robolectric.buildService(type, i).create());
                // The start id is the number of services now running.
                service.withIntent(i).startCommand(0, services.size());
                if (print)
                    System.out.println("   (service started) " + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's process ends: the system destroys the services it still runs. */
    public AppDriver stopServices() {
        // Destroys the newest first, until none is left.
        while (!services.isEmpty())
            services.remove(services.size() - 1).destroy();
        return this;
    }

    /** The user opens an installed app and uses it for ms (its process and task on top), then comes back to this app. */
    public AppDriver use(String pkg, long ms) {
        // The other package's process comes to the foreground and its task to the top for ms, then
        // this app's do; the activity restarts only after 300 ms back in the foreground.
        stack.get(stack.size() - 1).pause().stop();
        foreground(pkg);
        settle(ms);
        foreground(RuntimeEnvironment.getApplication().getPackageName());
        settle(300);
        stack.get(stack.size() - 1).restart().resume();
        return settle(800);
    }

    /**
     * Insertion order keeps the process list stable; pids count from 2 in that order, so this app
     * is 2 and the first other app 3.
     */
    private final Map<String, android.app.ActivityManager.RunningAppProcessInfo> processes = new LinkedHashMap<>();
    /**
     * One shared task object, so foreground changes what the app reads without setting the list
     * again.
     */
    private final android.app.ActivityManager.RunningTaskInfo topTask = new android.app.ActivityManager.RunningTaskInfo();

    /** The app's process is listed by the system, with this app's own (the list is set before the app reads it). */
    private void running(String pkg) {
        // Returns early when both are already listed.
        String self = RuntimeEnvironment.getApplication().getPackageName();
        if (processes.containsKey(self) && processes.containsKey(pkg))
            return;
        // This app is added first on the first call, then the other package.
        for (String name : new String[] {self, pkg})
            if (!processes.containsKey(name))
                processes.put(name, new android.app.ActivityManager.RunningAppProcessInfo(name, processes.size() + 2, new String[] {name}));
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>(processes.values()));
        shadowOf(am).setTasks(Arrays.asList(topTask));
    }

    /** The app on top: its process in the foreground, its task first; changed in place, as the app may be reading them. */
    private void foreground(String pkg) {
        // Only pkg is marked foreground; every other listed process is marked cached.
        running(pkg);
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes.values())
            process.importance = process.processName.equals(pkg) ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The top activity's component is pkg plus ".Main", which is the name installApp gives its
        // activities.
        topTask.topActivity = new android.content.ComponentName(pkg, pkg + ".Main");
    }

    /** Taps the view showing text (see tapText), or with an id name the view of that id in the row showing text; scrolls to it. */
    public AppDriver press(String idName, String text) {
        // The dialog, if one shows, is the only tree searched; text must equal a TextView's
        // trimmed text.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        View v = find(root, text);
        // off the screen: the user scrolls the lists up, then down to it
        for (int i = 0; v == null && i < 30 && scroll(root, i == 0); i++) {
            // The first try scrolls the lists to the top and later tries scroll down by half a
            // height, up to 30 tries, stopping early when nothing scrolls.
            settle(100);
            v = find(root, text);
        }
        if (v == null)
            throw new IllegalStateException("no view shows " + text);
        // With no id name the tap goes to tapText, which searches again with its own matching.
        if (idName.isEmpty())
            return tapText(text);
        // Unlike id(), a number is not accepted here.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        View target = null;
        // Searches each ancestor's subtree in turn, from the text's view upwards, so the nearest
        // enclosing row that holds the id wins.
        for (View p = v; target == null && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            target = p.findViewById(id);
        if (target == null)
            throw new IllegalStateException("nothing to tap at " + text);
        target.performClick();
        return settle(800);
    }

    /**
     * Only the first visible RecyclerView in depth-first order scrolls. Scrolling to the top
     * always counts as done; scrolling down counts only while it can move, by half its height and
     * at least 1 px.
     */
    private static boolean scroll(View v, boolean toTop) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        // Returning false when nothing can scroll ends press's loop.
        if (v instanceof android.support.v7.widget.RecyclerView && (toTop || v.canScrollVertically(1))) {
            if (toTop)
                ((android.support.v7.widget.RecyclerView) v).scrollToPosition(0);
            else
                v.scrollBy(0, Math.max(v.getHeight() / 2, 1));
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (scroll(((ViewGroup) v).getChildAt(i), toTop))
                    return true;
        return false;
    }

    /**
     * Depth-first, returns the first match and skips invisible subtrees.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** The user swipes the pager on screen by pages (1 to the next page, -1 back). */
    public AppDriver swipe(int pages) {
        // Searches the activity only, never a dialog.
        android.support.v4.view.ViewPager pager = pager(current().getWindow().getDecorView());
        if (pager == null)
            throw new IllegalStateException("no pager on " + current());
        // Smooth scrolling moves through computeScroll, which frame() calls on each step;
        // ViewPager clamps an item past either end to the first or last page.
        pager.setCurrentItem(pager.getCurrentItem() + pages, true);
        return settle(1500);
    }

    private static android.support.v4.view.ViewPager pager(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof android.support.v4.view.ViewPager)
            return (android.support.v4.view.ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null)
                    return p;
            }
        return null;
    }

    // ---- the profile, referral and share jobs

    /** The app's own activities that it started for a result, and the request. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

    /** An activity of the app that was started for a result has finished: its result goes to the one below it. */
    private void deliverResult(Activity finished) {
        // Only activities started through follow with a request code are in the map; the receiver
        // is whatever is on top after the pop.
        ShadowActivity.IntentForResult request = requests.remove(finished);
        if (request != null && !stack.isEmpty())
            shadowOf(current()).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The web page shown (in the top dialog, else on the screen) goes to url, as a site's redirect does. */
    public AppDriver webRedirect(String url) {
        WebView web = null;
        // The dialog is searched first, then the activity; find by type does not check visibility,
        // so a hidden WebView can be chosen.
        for (View root : new View[] {dialog() != null ? dialog().getWindow().getDecorView() : null, current().getWindow().getDecorView()})
            if (web == null && root != null)
                web = find(root, WebView.class);
        if (print)
            System.out.println("   (the page " + shadowOf(web).getLastLoadedUrl() + " goes to " + url + ")");
        // The page's client decides first; only when it does not take the URL does the view load
        // it, and frame() then reports the page as loaded.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url))
            web.loadUrl(url);
        return settle(800);
    }

    /** The first view of this type in the tree, depth first. */
    private static <T extends View> T find(View v, Class<T> type) {
        // The root itself counts; the search is depth-first and the first match wins.
        if (type.isInstance(v))
            return type.cast(v);
        T found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), type);
        return found;
    }

    /** The user scrolls the list with this id name until its item n (from 0) shows. */
    public AppDriver scrollTo(String idName, int n) {
        // A RecyclerView scrolls to the position; any other view must be an AdapterView, which
        // gets the position selected.
        View v = view(idName);
        if (v instanceof RecyclerView)
            ((RecyclerView) v).scrollToPosition(n);
        else
            ((AdapterView<?>) v).setSelection(n);
        return settle(500);
    }

    /** The user presses a key (e.g. KeyEvent.KEYCODE_ENTER) in the view with this id name. */
    public AppDriver key(String idName, int keyCode) {
        View v = view(idName);
        // Down then up goes to the view itself, as from a hardware keyboard.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return settle(800);
    }

    public AppDriver longTap(String idName) {
        view(idName).performLongClick();
        return settle(500);
    }

    /** The user taps item n (from 0) of the list or grid with this id name; with none, of the list in the top dialog. */
    public AppDriver tapItem(String idName, int n) {
        // With an empty id name, the first AdapterView in the top dialog is used, so a dialog must
        // be showing.
        AdapterView<?> list = idName.isEmpty() ? find(dialog().getWindow().getDecorView(), AdapterView.class) : (AdapterView<?>) view(idName);
        // n is an adapter position, and the view is found among the children by subtracting the
        // first visible position; an item off the screen gives a null view.
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        return settle(800);
    }

    /** The device's media store: files scanned in (as the framework does with a camera's file output) and their rows. */
    static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths in the order they were added; a row's id is its 1-based place in this list.
         */
        final List<String> files = new ArrayList<>();

        Uri add(String path) {
            // Each added path gets a new row, even when the same path was added before.
            files.add(path);
            // Opening the returned Uri reads the file at the time it is opened, so a file written
            // later still serves its bytes; a missing file gives a null stream.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
            // the row's bytes, as the media store serves them
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(path);
                } catch (java.io.FileNotFoundException e) {
                    return null;
                }
            });
            return uri;
        }

        String path(Uri uri) {
            // A file Uri maps straight to its path; any other Uri is read as a row id.
            return "file".equals(uri.getScheme()) ? uri.getPath() : files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        /**
         * Every method scans arg in as a new file and returns its row's Uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever the requested columns, there is one row with only the DATA column.
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {path(uri)});
            return row;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Registered for the media store's authority as soon as a driver is built.
     */
    private final MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

    /**
     * The camera or the gallery that the app opened answers with a small picture the host makes: the camera writes it
     * where the app asked, the gallery gives the media store's row of a picture in the device's storage.
     */
    public AppDriver answerPicture() {
        // Answers the newest external intent, which must be the camera or gallery request.
        Intent request = external.get(external.size() - 1);
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction());
        // The camera writes where EXTRA_OUTPUT points, either a file Uri or a media row; the
        // gallery's picture goes into the app's external files directory.
        File file = camera ? new File(media.path((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
                : new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked.jpg");
        // A 480 by 360 picture in one colour, saved as JPEG at quality 90.
        Bitmap picture = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The camera answers with no data, as cameras do when given EXTRA_OUTPUT; the gallery
        // answers with the scanned file's media row.
        return answer(Activity.RESULT_OK, camera ? null : new Intent().setData(media.add(file.getPath())));
    }

    /** Installs an app whose activity takes text shares (ACTION_SEND, text/plain). */
    public AppDriver installShareApp(String packageName, String label) {
        return installApp(packageName, label, Intent.ACTION_SEND, "text/plain");
    }

    /** The device's camera and a gallery app that answers an image pick (see answerPicture). */
    public AppDriver pictureApps() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installApp("org.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        return installApp("org.example.gallery", "Gallery", Intent.ACTION_GET_CONTENT, "image/*");
    }

    /** Installs an app with one activity, labelled label, that takes the intents of action (and of dataType, if given). */
    private AppDriver installApp(String packageName, String label, String action, String dataType) {
        // One exported activity named package plus ".Main", labelled label at both package and
        // activity level, so it resolves for action and shows in a chooser.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = info.applicationInfo;
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would match none of them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType throws a checked exception for a malformed type, which is rethrown
        // unchecked.
        try {
            if (dataType != null)
                filter.addDataType(dataType);
            pm.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    // ---- the main screen, deep links and push jobs

    private final Map<Integer, android.app.Notification> notified = new HashMap<>();
    /**
     * Weak keys let the views of closed screens go. snackbars marks views already printed, and
     * pages keeps the last URL reported for each WebView.
     */
    private final Map<View, Boolean> snackbars = new java.util.WeakHashMap<>();
    private final java.util.Map<View, String> pages = new java.util.WeakHashMap<>();
    /**
     * The JVM allows setting a content handler factory only once, and a second call throws, so
     * this static flag guards it across drivers.
     */
    private static boolean androidUrlContent;

    /** As on Android, URL.getContent() of a picture is its byte stream (the JVM would make an AWT image of it). */
    private static synchronized void androidUrlContent() {
        // Synchronized with the flag, so two drivers built at once still set the factory only
        // once.
        if (androidUrlContent)
            return;
        androidUrlContent = true;
        // Non-image types get null, which leaves the JVM's own handlers in place; image types get
        // the raw stream.
        java.net.URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new java.net.ContentHandler() {
            @Override
            public Object getContent(java.net.URLConnection c) throws java.io.IOException {
                return c.getInputStream();
            }
        });
    }

    /**
     * The device: the windows of a closed activity go (see dialog()); each frame lets scrolling views (the drawer sliding in or out)
     * move on, as drawing does, and web views (on the screen or in the dialog on top) finish loading the page they were
     * given; its GPS gives a fix soon after an app asks for updates; snackbars and posted notifications are shown.
     */
    private void device() {
        // dialog() runs first, so dialogs left by destroyed activities are dismissed before any
        // frame is drawn.
        Dialog dialog = dialog();
        if (current() != null)
            frame(current().getWindow().getDecorView());
        if (dialog != null && dialog.getWindow() != null)
            frame(dialog.getWindow().getDecorView());
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Runs on every step while a GPS listener is registered, so the app gets a fresh fix at
        // the same fixed coordinates every 100 ms of looper time.
        if (!shadowOf(lm).getLocationUpdateListeners(android.location.LocationManager.GPS_PROVIDER).isEmpty()) {
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.97);
            fix.setLongitude(77.59);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            if (print)
                System.out.println("   (GPS fix) " + fix.getLatitude() + "," + fix.getLongitude());
        }
        // Sorting by id keeps the printout in a stable order.
        android.service.notification.StatusBarNotification[] posted = notificationManager().getActiveNotifications();
        Arrays.sort(posted, java.util.Comparator.comparingInt(android.service.notification.StatusBarNotification::getId));
        for (android.service.notification.StatusBarNotification post : posted) {
            android.app.Notification n = post.getNotification();
            // put runs even when nothing is printed; the same Notification object as last time
            // means it was already shown, while a new object under the same id counts as a new
            // post.
            if (notified.put(post.getId(), n) == n || !print)
                continue;
            android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
            // A big view whose layout belongs to the app's package is printed with its layout
            // name.
            boolean own = n.bigContentView != null
                    && res.getResourcePackageName(n.bigContentView.getLayoutId()).equals(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("   (notification " + post.getId() + ") " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                    + (own ? " [layout " + res.getResourceEntryName(n.bigContentView.getLayoutId()) + ", with its picture]" : ""));
        }
    }

    private void frame(View v) {
        // computeScroll moves any running scroller one frame, which is how the drawer and a
        // smooth-scrolling pager reach their end.
        v.computeScroll();
        // Each snackbar text view is printed once, keyed by the view itself.
        if (print && v instanceof TextView && v.getId() == android.support.design.R.id.snackbar_text && snackbars.put(v, true) == null)
            System.out.println("   (snackbar) " + ((TextView) v).getText());
        org.robolectric.shadows.ShadowWebView web = v instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) v) : null;
        // Success callbacks and 100% progress are reported once for each new URL of a WebView, so
        // a reload of the same URL is not reported again.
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
        // The notification's PendingIntent is read back as its saved intent, which the driver
        // fires itself.
        android.app.Notification n = shadowOf(notificationManager()).getNotification(id);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // An auto-cancel notification is removed before the intent fires, as the system does when
        // one is tapped.
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0)
            notificationManager().cancel(id);
        // Only the app's own component goes on the stack, with no request; anything else is
        // recorded in external.
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
            startActivity(intent);
        else
            external.add(intent);
        if (print)
            System.out.println("   (notification tapped) " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        return settle(1500);
    }

    /** The user picks an item of the open popup menu, else of the activity's options menu and its submenus (home: the drawer button; a number: an item built in code). */
    public AppDriver menu(String idName) {
        // "home" maps to android.R.id.home, and other names go through id(), so a number names an
        // item built in code.
        int id = idName.equals("home") ? android.R.id.home : id(idName);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // A showing popup takes precedence: it is dismissed before its listener receives the item,
        // the order a tap on a popup gives; otherwise the options menu is used, and an item it
        // cannot click throws.
        if (popup != null && shadowOf(popup).isShowing()) {
            android.view.MenuItem item = popup.getMenu().findItem(id);
            popup.dismiss();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        } else if (!shadowOf(current()).clickMenuItem(id))
            throw new IllegalStateException("no menu item " + idName + " on " + current());
        return settle(1000);
    }
}
