package com.galretra.discounts.deals;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
    }

    /** The host's part: whatever the app asked the system for since the last step. */
    private void follow() {
        Activity top = current();
        if (top == null)
            return;
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (top.isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            deliverResult(top);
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
            startActivity(intent, next.requestCode >= 0 ? next : null);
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
        startActivity(intent, null);
    }

    /** request: the app started it for a result, which goes back to the caller when it finishes. */
    private void startActivity(Intent intent, ShadowActivity.IntentForResult request) {
        if (!stack.isEmpty() && !current().isFinishing())
            stack.get(stack.size() - 1).pause().stop();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (request != null) {
                requests.put(controller.get(), request);
                shadowOf(controller.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
            }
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

    // ---- the profile, referral and share jobs

    /** The app's own activities that it started for a result, and the request. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

    /** An activity of the app that was started for a result has finished: its result goes to the one below it. */
    private void deliverResult(Activity finished) {
        ShadowActivity.IntentForResult request = requests.remove(finished);
        if (request != null && !stack.isEmpty())
            shadowOf(current()).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The web page shown (in the top dialog, else on the screen) goes to url, as a site's redirect does. */
    public AppDriver webRedirect(String url) {
        WebView web = null;
        for (View root : new View[] {dialog() != null ? dialog().getWindow().getDecorView() : null, current().getWindow().getDecorView()})
            if (web == null && root != null)
                web = find(root, WebView.class);
        if (print)
            System.out.println("   (the page " + shadowOf(web).getLastLoadedUrl() + " goes to " + url + ")");
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url))
            web.loadUrl(url);
        return settle(800);
    }

    /** The first view of this type in the tree, depth first. */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        T found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), type);
        return found;
    }

    /** The user types text into the top dialog's first field and presses its OK button. */
    public AppDriver dialogOk(String text) {
        AlertDialog dialog = (AlertDialog) dialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        if (field != null)
            field.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return settle(800);
    }

    /** The user scrolls the list with this id name until its item n (from 0) shows. */
    public AppDriver scrollTo(String idName, int n) {
        View v = view(idName);
        if (v instanceof RecyclerView)
            ((RecyclerView) v).scrollToPosition(n);
        else
            ((AdapterView<?>) v).setSelection(n);
        return settle(500);
    }

    /** The device has this Google account: the system chooser lists it, Google's sign-in finds it. */
    public AppDriver addGoogleAccount(String email) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        return this;
    }

    /** The user presses a key (e.g. KeyEvent.KEYCODE_ENTER) in the view with this id name. */
    public AppDriver key(String idName, int keyCode) {
        View v = view(idName);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return settle(800);
    }

    public AppDriver longTap(String idName) {
        view(idName).performLongClick();
        return settle(500);
    }

    /** Item n (from 0) of the list or grid with this id name, or else the n-th view with this id name (a button in row n). */
    public AppDriver tapRow(String idName, int n) {
        View v = view(idName);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            return settle(800);
        }
        List<View> found = new ArrayList<>();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        collectById(root, v.getId(), found);
        found.get(n).performClick();
        return settle(800);
    }

    /** A tap on the visible text (for views that the app builds in code, without an id name, or rows of a list). */
    public AppDriver tapText(String text) {
        ArrayList<View> found = new ArrayList<>();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || !((TextView) v).getText().toString().equals(text));
        if (found.isEmpty())
            throw new IllegalStateException("no view shows " + text);
        // the touch goes to the innermost clickable view under it
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
        return settle(800);
    }

    private static void collectById(View v, int id, List<View> found) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE)
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectById(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The device's media store: files scanned in (as the framework does with a camera's file output) and their rows. */
    static class MediaStoreProvider extends ContentProvider {
        final List<String> files = new ArrayList<>();

        Uri add(String path) {
            files.add(path);
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
        }

        String path(Uri uri) {
            return "file".equals(uri.getScheme()) ? uri.getPath() : files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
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

    private final MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

    /**
     * The camera or the gallery that the app opened answers with a small picture the host makes: the camera writes it
     * where the app asked, the gallery gives the media store's row of a picture in the device's storage.
     */
    public AppDriver answerPicture() {
        Intent request = external.get(external.size() - 1);
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction());
        File file = camera ? new File(media.path((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
                : new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked.jpg");
        Bitmap picture = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return answer(Activity.RESULT_OK, camera ? null : new Intent().setData(media.add(file.getPath())));
    }

    /** Installs an app whose activity takes text shares (ACTION_SEND, text/plain). */
    public AppDriver installShareApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".ShareActivity";
        activity.applicationInfo = info.applicationInfo;
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
            pm.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }
}
