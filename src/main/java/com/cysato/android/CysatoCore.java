/*
 * Runs a support chat screen as an Android list activity on top of a RemoteConnection. onCreate
 * reads intent extras, builds the window in code or from a supplied layout resource, and either
 * creates a connection or takes over the one handed on through onRetainNonConfigurationInstance,
 * together with the media player and recorder. A cursor loader feeds stored messages to the list,
 * while text, camera or gallery pictures and recorded voice clips go out through the connection.
 * Deferred work is posted to uiHandler under numeric codes. Transfer progress lives in two maps
 * that share their keys and are refreshed by pruneEntries.
 */
package com.cysato.android;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cysato.android.images.AttachmentImage;
import com.cysato.android.images.AudioImage;
import com.cysato.android.images.ConnectingImage;
import com.cysato.android.images.OfflineDrawable;
import com.cysato.android.images.OnlineDrawable;
import com.cysato.android.images.RecordImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CysatoCore extends ListActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {    
    /**
     * Both fields are static, so they outlive any one activity. deviceModel is filled once by the
     * static initializer below. pushToken is only read in onCreate, as the token sent when the
     * intent carries none.
     */
    private static String deviceModel = null, pushToken = null;

    static {
        // Builds the device name once per process. When the model string already begins with the
        // manufacturer string, only the capitalized model is kept; otherwise the capitalized
        // manufacturer and a space are put in front. The check is case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if(model.startsWith(manufacturer))
            deviceModel = capitalize(model);
        else
            deviceModel = capitalize(manufacturer) + " " + model;
    }

    // all of the interactive UI components
    ListView messageList;
    EditText inputField;
    Button sendButton;
    ImageButton attachButton;
    TextView messagingView;
    private TextView titleView;
    ImageView statusIcon;
    private RelativeLayout inputBar;
    private RelativeLayout titleBar;
    private RelativeLayout rootLayout;
    View separatorView;
    /**
     * Set by onCreateDialog when dialog 4 is first built. stopAllPlayback acts on it only while it
     * is non-null, and onDestroy clears it.
     */
    AudioRecordDialog recordDialog;
    /**
     * Shared by every audio row, so only one clip plays at a time. On a configuration change it is
     * passed to the next instance instead of being released.
     */
    MediaPlayer player;
    private MediaRecorder recorder;
    SimpleCursorAdapter cursorAdapter;
    /**
     * One listener serves every playback; setPlaybackTarget repoints it at the newest button
     * instead of making another.
     */
    PlaybackCompletionListener playbackListener;

    private ArrayAdapter<String> attachmentAdapter;
    private ArrayAdapter<ListItem> pictureAdapter, voiceAdapter;
    private ArrayList<ListItem> pictureItems, voiceItems;
    /**
     * Connection callbacks arrive through this object. onCreate reattaches it to a retained
     * connection so events reach the new activity.
     */
    private RemoteConnectionApi sessionListener = new CoreListener(this);
    private float density;
    /**
     * In code-built layouts these are the fixed values 100 to 107 set in buildLayout. With a
     * custom window layout, onCreate replaces them with the ids of the cysato_* resources, where 0
     * means the view is absent.
     */
    private int windowLayoutId, sendButtonId, titleBarId, inputId, messagingId, inputBarId, statusIconId, getContentId, separatorId;
    /**
     * initThemeValues fills six slots: title background, title foreground, primary text color,
     * secondary text color, foreground color and title text appearance. Slots 0 and 1 stay null
     * when the theme's title background attribute is not a style reference.
     */
    private TypedValue themeValues[];
    private BroadcastReceiver reconnectReceiver;
    /**
     * resultSent makes queueMessage call setResult only once. hasActionBar is fixed in onCreate
     * before the window is built.
     */
    private boolean resultSent, hasActionBar;
    /**
     * Single-thread pool, so poll tasks run one after another and never overlap.
     */
    private ExecutorService pollExecutor;
    private Drawable attachIcon, recordIcon;
    Drawable audioIcon;
    private String permission;
    /**
     * Both objects are created by the field initializers, before onCreate runs; the same pollTask
     * instance is queued for every poll.
     */
    private TextWatcher inputWatcher = new TypeaheadTextWatcher(this);
    private Runnable pollTask = new CursorLoadTask(this);
    String audioPath,appId;
    /**
     * pendingEntries and pendingTimes hold the same keys: one maps to the transfer, the other to
     * the byte count last seen for it, which pruneEntries compares to detect progress.
     */
    HashMap<String, ProgressSource> pendingEntries;
    HashMap<String, Long> pendingTimes;
    BitmapLruCache<Long, Bitmap> bitmapCache;
    RemoteConnection chatSession;
    /**
     * Every numbered message posted in this class goes to this handler.
     */
    Handler uiHandler = new CoreMessageHandler(this);
    Drawable onlineIcon, offlineIcon, connectingIcon;
    ExecutorService executor;
    JSONObject userInfo;
    int messageLayoutId;
    /**
     * retaining is set when this instance hands its connection and media over to the next one, and
     * it tells onDestroy to leave the media alive.
     */
    boolean showTimestamps,hideTimestamps,stopped,paused,retaining,connecting,disableAnimations;
    /**
     * Wall-clock start of the running recording, or -1 when nothing is recording. stopAllPlayback
     * and onDestroy test for the -1 sentinel.
     */
    long recordStartTime;
    // cursor column indexes, -1 until looked up
    int idColumn,typeColumn,bodyColumn,createdColumn,subtypeColumn,senderColumn,ridColumn,fromColumn,toColumn,contextColumn,attributesColumn;
    String peerId,peerPermission,title,titleAway,userLabel,presentNotice,awayNotice,connectErrorText,authErrorText,peerErrorText,unavailableText,disabledText,connectingText,connectedText,availableFormat,unavailableFormat;
    ColorStateList buttonTextColors;
    /**
     * Row view ids used by buildMessageRow. They default to 108 to 114, which do not clash with
     * the window ids 100 to 107, or they come from the cysato_* ids of a custom row layout.
     */
    int contentId,timestampId,thumbId,progressId,goId,thumbTimestampId,detailId;
    boolean typeahead;
    /**
     * 48dp converted to pixels in initThemeValues; at density 2.0 this is 96.
     */
    int minTouchSize;
    int accentColor = Color.parseColor("#009966");
    int mutedColor = Color.parseColor("#A0A0A0");
    int warnColor = Color.parseColor("#CCCC00");
    int panelColor = Color.parseColor("#F2F2F2");
    /**
     * -1 is the int value of Color.WHITE, and the -65536 below is that of Color.RED.
     */
    int whiteColor = -1;
    int textColor = Color.parseColor("#282828");
    int errorColor = -65536;

    /**
     * Takes an Object[] holding {key, ProgressSource} and records the current byte count as the
     * baseline, overwriting any entry with the same key. Any pending message 23 is replaced with
     * one 10ms away, so a burst of additions leaves only one. Message 23 is the same code
     * pruneEntries reposts while transfers remain.
     */
    void addPendingUpload(Object data) {
        Object[] values = (Object[]) data;
        String key = values[0].toString();
        ProgressSource source = (ProgressSource) values[1];
        pendingEntries.put(key, source);
        pendingTimes.put(key, source.getBytesTransferred());
        uiHandler.removeMessages(23);
        uiHandler.sendEmptyMessageDelayed(23, 10L);
        if(cursorAdapter != null)
            cursorAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a download the way addPendingUpload handles an upload, in the same two maps and with
     * the same rescheduling of message 23.
     */
    void addPendingDownload(Object data) {
        Object[] values = (Object[]) data;
        String key = values[0].toString();
        ProgressSource source = (ProgressSource) values[1];
        pendingEntries.put(key, source);
        pendingTimes.put(key, source.getBytesTransferred());
        uiHandler.removeMessages(23);
        uiHandler.sendEmptyMessageDelayed(23, 10L);
        if(cursorAdapter != null)
            cursorAdapter.notifyDataSetChanged();
    }

    // formats a duration as [hh:]mm:ss[.SSS]
    static String formatDuration(long millis, boolean showMillis) {
        // Trace for 3723456 ms with millis shown: 1 hour gives "01:", the remaining 123456 ms give
        // minutes "02" and seconds "03", and 456 gives ".456", so the result is "01:02:03.456".
        // Negative input gets a leading minus and is formatted by its magnitude, so -1500 without
        // millis gives "-00:01".
        StringBuilder builder = new StringBuilder(12);
        if(millis < 0L) {
            builder.append('-');
            millis = Math.abs(millis);
        }
        long hours = millis / 3600000L;
        // Hours appear only when nonzero and are padded to two digits but never cut: "0"+5 gives
        // "05", "0"+12 gives "012", trimmed to "12", and 100 hours gives "0100", trimmed to "100".
        if(hours > 0L) {
            String part = "0" + hours;
            builder.append(part.length() > 2 ? part.substring(1) : part);
            builder.append(":");
        }
        // Minutes and seconds get a leading zero and keep their last two characters, so 7 becomes
        // "07" and 42 stays "42". Their range of 0 to 59 makes two digits enough.
        String minutes = "0" + millis % 3600000L / 60000L;
        builder.append(minutes.substring(minutes.length() - 2));
        builder.append(":");
        String seconds = "0" + millis % 60000L / 1000L;
        builder.append(seconds.substring(seconds.length() - 2));
        if(showMillis) {
            builder.append(".");
            // Two zeros of padding, then the last three characters: 5 ms becomes "005" and 45
            // becomes "045".
            String fraction = "00" + millis % 1000L;
            builder.append(fraction.substring(fraction.length() - 3));
        }
        return builder.toString();
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is. Null or empty input
     * yields an empty string, so the static initializer never builds a name from null.
     */
    private static String capitalize(String text) {
        if(text != null && text.length() != 0) {
            char first = text.charAt(0);
            if(!Character.isUpperCase(first))
                text = Character.toUpperCase(first) + text.substring(1);
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Returns the name built once in the static initializer; it does not depend on any activity
     * instance.
     */
    public static String getDeviceName() {
        return deviceModel;
    }

    void showImage(String url) {
        // load an image from local disk
        if(url != null) {
            try {
                JSONObject obj = (JSONObject)(new JSONTokener(url).nextValue());
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                if(obj.has("contenturi")) {
                    intent.setDataAndType(Uri.parse(obj.getString("contenturi")), "image/*");
                    startActivity(intent);
                    return;
                } else if(obj.has("file")) {
                    intent.setDataAndType(Uri.parse("file://"+obj.getString("file").replace(" ", "%20")), "image/*");
                    startActivity(intent);
                    return;
                }
            } catch(Exception e) { Log.v("CysatoCore", "Exception displaying bitmap ["+e.getMessage()+"]", e); }
        }
        Toast.makeText(this, "The image could not be loaded.", Toast.LENGTH_SHORT).show();    	
    }
    
    /**
     * Decodes the built-in icons first, then replaces any icon whose drawable resource id was
     * passed as an intent extra. KEY_DISCONNECTED_DRAWABLE replaces connectingIcon. This must run
     * before the layout is built, since the title bar uses attachIcon, and before the status icon
     * is set in onCreate and onResume.
     */
    void loadDrawables() {
        onlineIcon = OnlineDrawable.create();
        offlineIcon = OfflineDrawable.create();
        connectingIcon = new BitmapDrawable(BitmapFactory.decodeByteArray(ConnectingImage.bytes, 0, ConnectingImage.bytes.length));
        attachIcon = new BitmapDrawable(BitmapFactory.decodeByteArray(AttachmentImage.bytes, 0, AttachmentImage.bytes.length));
        audioIcon = new BitmapDrawable(BitmapFactory.decodeByteArray(AudioImage.bytes, 0, AudioImage.bytes.length));
        recordIcon = new BitmapDrawable(BitmapFactory.decodeByteArray(RecordImage.bytes, 0, RecordImage.bytes.length));
        // now check to see if anything has been overriden
        final Intent intent = getIntent();
        if(intent.hasExtra("com.cysato.android.KEY_ATTACHMENT_DRAWABLE"))
            attachIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_ATTACHMENT_DRAWABLE", 0));
        if(intent.hasExtra("com.cysato.android.KEY_OFFLINE_DRAWABLE"))
            offlineIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_OFFLINE_DRAWABLE", 0));
        if(intent.hasExtra("com.cysato.android.KEY_ONLINE_DRAWABLE"))
            onlineIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_ONLINE_DRAWABLE", 0));
        if(intent.hasExtra("com.cysato.android.KEY_AUDIO_DRAWABLE"))
            audioIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_AUDIO_DRAWABLE", 0));
        if(intent.hasExtra("com.cysato.android.KEY_RECORD_DRAWABLE"))
            recordIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_RECORD_DRAWABLE", 0));
        if(intent.hasExtra("com.cysato.android.KEY_DISCONNECTED_DRAWABLE"))
            connectingIcon = getResources().getDrawable(intent.getIntExtra("com.cysato.android.KEY_DISCONNECTED_DRAWABLE", 0));
    }

    // read the theme attributes used to style the title bar
    private void initThemeValues() {
        // density is cached for dpToPx, which buildInputBar uses, so this must run before the
        // layout is built.
        final Resources res = getResources();
        density = res.getDisplayMetrics().density;
        minTouchSize = (int)(48f*density);
        themeValues = new TypedValue[6];
        TypedValue v = new TypedValue();
        // check the colors
        getTheme().resolveAttribute(android.R.attr.windowTitleBackgroundStyle, v, true);
        // Only a style reference can be queried for its attributes; otherwise slots 0 and 1 are
        // left unset.
        if(v.type == TypedValue.TYPE_REFERENCE) {
            // important: we reference a TypedArray here, so it MUST be released later
            TypedArray a = obtainStyledAttributes(v.resourceId, new int[] { android.R.attr.background, android.R.attr.colorForeground });
            themeValues[0] = new TypedValue();
            a.getValue(0, themeValues[0]);
            // A title style without its own background falls back to the theme's background
            // attribute.
            if(themeValues[0].resourceId == 0) {
                getTheme().resolveAttribute(android.R.attr.background, themeValues[0], true);
            }
            themeValues[1] = new TypedValue();
            a.getValue(1, themeValues[1]);
            a.recycle();
        }
        themeValues[2] = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textColorPrimary, themeValues[2], true);
        themeValues[3] = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textColorSecondary, themeValues[3], true);
        themeValues[4] = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.colorForeground, themeValues[4], true);
        themeValues[5] = new TypedValue();
        // get the titleTextstyle
        TypedArray a = obtainStyledAttributes(null, new int[] { android.R.attr.titleTextStyle }, android.R.attr.actionBarStyle, 0);
        a.getValue(0, themeValues[5]);
        if((themeValues[5].resourceId == 0)||(themeValues[5].type == TypedValue.TYPE_NULL)) {
            a.recycle();
            a = obtainStyledAttributes(null, new int[] { android.R.attr.textAppearance }, android.R.attr.windowTitleStyle, 0);
            a.getValue(0, themeValues[5]);
        }
        a.recycle();

        // compile the default button color value
        int colors[] = new int[3];
        // ColorStateList picks the first state set that matches, so the pressed entry must come
        // before the plain enabled one. The empty set matches anything and must be last. Pressed
        // gives white; every other state gives textColor.
        colors[2] = textColor;
        colors[1] = textColor;
        colors[0] = Color.WHITE;
        int states[][] = new int[3][];
        states[0] = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_enabled };
        states[2] = new int[] {  };
        buttonTextColors = new ColorStateList(states, colors);
    }
    /**
     * Builds the default window in code and assigns the fixed view ids that the RelativeLayout
     * rules refer to. The input bar is pinned to the bottom and the list fills the space between
     * title bar and input bar. messagingView sits at the top, over the list, and starts hidden.
     */
    private RelativeLayout buildLayout() {
        sendButtonId = 100;inputBarId = 101;inputId = 107;messagingId = 102;statusIconId = 103;titleBarId = 104;getContentId = 105;separatorId = 106;
        RelativeLayout.LayoutParams params;
        RelativeLayout layout = new RelativeLayout(this);
        inputBar = new RelativeLayout(this); inputBar.setId(inputBarId);
        inputBar.setBackgroundResource(android.R.drawable.bottom_bar);inputBar.setPadding(0,0,0,0);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.addView(inputBar, params);
        // Send starts disabled; onResume enables it once the connection is up.
        sendButton = new Button(this); sendButton.setText("Send");sendButton.setId(sendButtonId);sendButton.setEnabled(false);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(5,5,5,5);
        inputBar.addView(sendButton, params);
        inputField = new EditText(this); inputField.setId(inputId);
        // The line limit is chosen once, from the orientation when the layout is built: 5 lines in
        // portrait, 2 otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            inputField.setMaxLines(5);
        else
        inputField.setMaxLines(2);
        inputField.setHint("Type message");
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, as in the other rules written with -1.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.setMargins(5,5,0,5);
        params.addRule(RelativeLayout.LEFT_OF, sendButtonId);
        inputBar.addView(inputField, params);
        inputField.addTextChangedListener(inputWatcher);
        // if we are not using an action bar, add in the title bar etc
        if(!hasActionBar)
            buildInputBar(layout);
    	// The list must carry android.R.id.list for ListActivity to find it. Transcript mode 2 is
    	// ALWAYS_SCROLL, so new rows keep the list scrolled to the bottom.
    	messageList = new ListView(this);messageList.setId(android.R.id.list);messageList.setBackgroundColor(Color.WHITE);messageList.setCacheColorHint(Color.WHITE);messageList.setDivider(new ColorDrawable(Color.WHITE));messageList.setDividerHeight(0);messageList.setTranscriptMode(2);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, titleBarId);params.addRule(RelativeLayout.ABOVE, inputBarId);params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // When no title bar was built because an action bar exists, alignWithParent lets the BELOW
        // rule fall back to the parent's top edge.
        params.alignWithParent=true;
        layout.addView(messageList, params);
        messagingView = new TextView(this); messagingView.setId(messagingId);messagingView.setVisibility(View.GONE);messagingView.setTextSize(20.0f); messagingView.setBackgroundColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, titleBarId);params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0,0,0,0);
        layout.addView(messagingView,params);
        return layout;
    }
    /**
     * Builds one message row in code from the row ids set in onCreate, so it must not run before
     * those ids are assigned. One RelativeLayout holds both a text part (content above timestamp)
     * and a media part (thumbnail, progress bar, thumbnail timestamp, View button and detail
     * text).
     */
    protected View buildMessageRow() {
        RelativeLayout.LayoutParams params;
        RelativeLayout layout = new RelativeLayout(this);
        // general stuff
        TextView contentView = new TextView(this); contentView.setId(contentId);contentView.setTextColor(textColor);contentView.setTextSize(18.0f);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0,0,0,3);
        layout.setPadding(5,0,5,0);
        layout.addView(contentView,params);
        contentView.setSingleLine(false);
        TextView timestampView = new TextView(this); timestampView.setId(timestampId);timestampView.setTextColor(textColor);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);params.addRule(RelativeLayout.BELOW, contentId);
        layout.addView(timestampView,params);
        // thumbnail stuff
        ImageView thumbView = new ImageView(this);thumbView.setId(thumbId);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0,0,0,5);
        layout.addView(thumbView,params);
        // The progress bar starts hidden and determinate, so once shown it displays a fraction
        // rather than a spinner.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal); progressBar.setId(progressId);progressBar.setVisibility(View.GONE);progressBar.setIndeterminate(false);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, thumbId);params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(10,5,10,0);
        layout.addView(progressBar,params);
        TextView thumbTimestampView = new TextView(this); thumbTimestampView.setId(thumbTimestampId); thumbTimestampView.setTextColor(textColor);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);params.addRule(RelativeLayout.BELOW, thumbId);
        layout.addView(thumbTimestampView, params);
        // thumb details. that is, the buttons AND what we put in...
        Button goButton = new Button(this); goButton.setId(goId); goButton.setText("View");
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, thumbId); params.setMargins(0,0,0,5);
        layout.addView(goButton, params);
        TextView detailView = new TextView(this); detailView.setId(detailId); detailView.setTextColor(textColor);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.RIGHT_OF, goId);
        layout.addView(detailView, params);
        return layout;
    }
    /**
     * Only loader 1 is handled. swapCursor returns the old cursor unclosed and leaves closing it
     * to the loader, unlike changeCursor in displayCursor, which closes it. Message 38 follows 1ms
     * later.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        switch(loader.getId()) {
        case 1:
            cursorAdapter.swapCursor(cursor);
            uiHandler.sendEmptyMessageDelayed(38, 1L);
            break;
        default:
            break;
        }
    }
    /**
     * Creates the adapter on the first call and changes its cursor on later ones, then scrolls to
     * the last row. previousCount is 0 on the first call or when the list was empty, and only then
     * does the list take focus. Message 41 is posted 100ms later either way.
     */
    void displayCursor(Cursor cursor) {
        int previousCount = 0;
        if(cursorAdapter == null) {
            cursorAdapter = new MessageAdapter(this, this, 0, cursor, new String[0], new int[0]);
            setListAdapter(cursorAdapter);
        } else {
            previousCount = cursorAdapter.getCount();
            cursorAdapter.changeCursor(cursor);
        }
        if(cursorAdapter.getCount() > 0)
            messageList.setSelection(cursorAdapter.getCount() - 1);
        uiHandler.sendEmptyMessageDelayed(41, 100L);
        if(previousCount == 0)
            messageList.requestFocus();
    }
    /**
     * getMemoryClass gives the app's heap limit in megabytes, and the cache gets a sixteenth of it
     * in bytes: a class of 64 gives 1024*1024*64/16 = 4194304.
     */
    void initCache() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        final int cacheSize = 1024 * 1024 * memClass / 16;
        bitmapCache = new BitmapCache(this, cacheSize);
    }
    /**
     * Compares each transfer's byte count with the last value seen. If any count moved, the list
     * is redrawn and nothing is removed on this pass; finished entries are dropped only on a pass
     * where nothing moved. Example: an entry seen at 500 of 1000 bytes that reaches 1000 is
     * redrawn first and removed one pass later, so its final state is drawn before it leaves the
     * maps.
     */
    final void pruneEntries() {
        // iterate through the list, removing completed transfers
        Iterator<String> keys = pendingEntries.keySet().iterator(); Long oldBytes, newBytes; String key; ProgressSource source;
        // Keys to drop are collected during the loop and removed after it, since removing from the
        // map while its key iterator is live would throw ConcurrentModificationException.
        boolean changedEntries = false; LinkedList<String> removeEntries = new LinkedList<String>();
        while(keys.hasNext()) {
            key = keys.next();
            oldBytes = pendingTimes.get(key);
            source = pendingEntries.get(key);
            newBytes = source.getBytesTransferred();
            if(oldBytes.longValue() != newBytes.longValue()) {
                pendingTimes.put(key, newBytes);
                changedEntries = true;
            }
            if(source.getTotalBytes() == source.getBytesTransferred())
                removeEntries.add(key);
        }
        // With no adapter yet, a change causes no redraw, so finished entries are dropped on the
        // same pass.
        if((changedEntries)&&(cursorAdapter != null)) {
            // something was different, so let's redraw
            cursorAdapter.notifyDataSetChanged();
        } else if(removeEntries.size() > 0) {
            // nothing changed, so drop the finished entries
            while(!removeEntries.isEmpty()) {
                key = removeEntries.removeFirst();
                pendingEntries.remove(key);
                pendingTimes.remove(key);
            }
        }
        // Reposts itself every 250ms while any transfer remains and stops once the maps are empty.
        if(pendingEntries.size() > 0)
            uiHandler.sendEmptyMessageDelayed(23, 250);
    }
    /**
     * Pressed and enabled shows the accent orange; every other state shows white. As with
     * ColorStateList, the first matching state wins, so the empty set must stay last.
     */
    final StateListDrawable createButtonBackground() {
        StateListDrawable b = new StateListDrawable();
        b.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#E77A26")));
        b.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(Color.WHITE));
        b.addState(new int[] { }, new ColorDrawable(Color.WHITE));
        return b;
    }
    /**
     * Rounds to nearest by adding 0.5 before truncating: 45dp at density 1.5 is 67.5, giving 68.
     * initThemeValues must already have set density.
     */
    int dpToPx(int p) { return (int)((p * density) + 0.5f); }
    /**
     * Offers attachments only when writing external storage is not denied. "Picture" needs the
     * camera feature, "Voice Message" needs RECORD_AUDIO granted, and an extra can turn off either
     * one. "Picture" is added first, which showAttachmentDialog relies on. With neither, the
     * attach button is hidden and attachmentAdapter stays null, which onCreateOptionsMenu checks
     * for.
     */
    void setupPickers() {
        final PackageManager pm = getPackageManager();
        if(PackageManager.PERMISSION_DENIED != pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())) {
            ArrayList<String> items = new ArrayList<String>(5);
            final boolean disableSendPicture = getIntent().getBooleanExtra("com.cysato.android.KEY_DISABLE_SEND_PICTURE", false);
            final boolean disableSendAudio = getIntent().getBooleanExtra("com.cysato.android.KEY_DISABLE_SEND_AUDIO", false);
            if((!disableSendPicture)&&(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)))
                items.add("Picture");
            if((!disableSendAudio)&&(PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName())))
                items.add("Voice Message");
            if(items.size() == 0) {
                if(attachButton != null)
                    attachButton.setVisibility(View.GONE);
            } else {
                attachmentAdapter = new PopupTextAdapter(this, this, android.R.layout.simple_list_item_1, items);
                // Both source lists are built whenever any attachment type is offered, even if
                // only one type is.
                buildPickerList();
                buildVoiceList();
            }
        }
    }
    /**
     * Lists every activity that answers a camera capture, with request code 1 and an output file
     * needed. It also lists every activity that answers an image GET_CONTENT, with request code 2
     * and no output file. onActivityResult dispatches on these codes. All camera items share one
     * Intent object, and all gallery items share another.
     */
    void buildPickerList() {
    	final PackageManager pm = getPackageManager();

        pictureItems = new ArrayList<ListItem>(3);
    	// start by checking to see if we can use the
    	// device camera
        Intent imageCapture;
        // Capture apps are only looked up when the device reports a camera.
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
    		imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		List<ResolveInfo> resolvedIntent = pm.queryIntentActivities(imageCapture, PackageManager.MATCH_DEFAULT_ONLY);
    		if(resolvedIntent.size() > 0) {
    			int count = resolvedIntent.size();
    			ResolveInfo info;
    			for(int i=0;i<count;i++) {
    				info = resolvedIntent.get(i);
    				pictureItems.add(new ListItem(this,
    						info.loadIcon(pm), 
    						info.loadLabel(pm).toString(), 
    						info, 
    						imageCapture, 
    						true, 1));
    			}
    		}
    	}
    	//checking to see if we have a gallery app installed
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT); getContent.setType("image/*");
        List<ResolveInfo> resolvedIntent = pm.queryIntentActivities(getContent, PackageManager.MATCH_DEFAULT_ONLY);
        if(resolvedIntent.size() > 0) {
        	int count = resolvedIntent.size();
			ResolveInfo info;
			for(int i=0;i<count;i++) {
				info = resolvedIntent.get(i);
				pictureItems.add(new ListItem(this,
						info.loadIcon(pm), 
						info.loadLabel(pm).toString(), 
						info, 
						getContent, 
						false, 2));
			}
        }
		pictureAdapter = new ItemAdapter(this, this, android.R.layout.activity_list_item, pictureItems);
    }
    /**
     * cloneFilter builds a new Intent from the shared template without its extras, so the
     * EXTRA_OUTPUT added here never lands on the template other items share. For camera items the
     * connection creates a fresh file and stores its path, where onActivityResult reads it back;
     * the retained connection keeps it across recreation. If the file cannot be made, the
     * IOException is swallowed and nothing is launched.
     */
    void launchPickerItem(int position) {
    	ListItem item = pictureAdapter.getItem(position);
    	ResolveInfo info = item.info;
    	Intent intent = item.intent.cloneFilter();
    	try {
	    	if(item.needsOutput) {
	    		File out = chatSession.imageFile(null);
	    		chatSession.setCaptureFile(out.getAbsolutePath());
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
	    	}
	    	startActivityForResult(intent, item.requestCode);
    	} catch(java.io.IOException ioe) { }
    }
    /**
     * The record entry has no intent and opens the recording dialog, id 4. Other entries launch
     * the way launchPickerItem does, capture file included.
     */
    void launchVoiceItem(int position) {
        ListItem item = voiceAdapter.getItem(position);
        if(item.intent == null)
            showDialog(4);
        else {
            ResolveInfo info = item.info;
            Intent intent = item.intent.cloneFilter();
            try {
                if(item.needsOutput) {
                    File out = chatSession.imageFile(null);
                    chatSession.setCaptureFile(out.getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                }
                startActivityForResult(intent, item.requestCode);
            } catch(java.io.IOException ioe) { }
        }
    }
    /**
     * Holds a single entry, the in-app recorder, with a null intent and request code 0; the null
     * intent is what sends launchVoiceItem to dialog 4.
     */
    void buildVoiceList() {
        voiceItems = new ArrayList<ListItem>(2);
        // add the 'record audio' action
        voiceItems.add(new ListItem(this, recordIcon, "Record Message", null, null, true, 0));
        voiceAdapter = new IconTextAdapter(this, this, android.R.layout.activity_list_item, voiceItems);
    }
    /**
     * Builds the top title bar: status icon at the left, attach button at the right, a 1dp
     * separator left of that button, and the title between icon and separator. It is used only
     * without an action bar. It reads themeValues slots 0, 1, 4 and 5, so initThemeValues must run
     * first.
     */
    void buildInputBar(RelativeLayout layout) {
        RelativeLayout.LayoutParams params;
        titleBar = new RelativeLayout(this); titleBar.setId(titleBarId);
        titleBar.setBackgroundResource(themeValues[0].resourceId);titleBar.setPadding(0,0,0,0);
        final int actionSize = dpToPx(45);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,actionSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.setMargins(0,0,0,0);
        layout.addView(titleBar, params);
        statusIcon = new ImageView(this);statusIcon.setId(statusIconId);
        // The status icon is 24 by 24 raw pixels, not scaled by density.
        params = new RelativeLayout.LayoutParams(24,24);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.setMargins(5,0,5,0);
        titleBar.addView(statusIcon, params);
        attachButton = new ImageButton(this); attachButton.setId(getContentId);
        params = new RelativeLayout.LayoutParams(actionSize,actionSize);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0,0,0,0);
        titleBar.addView(attachButton, params);
        attachButton.setOnClickListener(this);
        attachButton.setImageDrawable(attachIcon);
        attachButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The attach button starts hidden and disabled. onResume shows and enables it once
        // connected with storage permission, unless the screen is receive-only.
        attachButton.setEnabled(false);
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#E77A26")));
        // The unpressed background is the theme's title background, or transparent when the theme
        // has none.
        if(themeValues[0].resourceId == 0) 
            s.addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
        else
            s.addState(new int[] { }, getResources().getDrawable(themeValues[0].resourceId));
        attachButton.setBackgroundDrawable(s);
        attachButton.setPadding(0,0,0,0);
        attachButton.setVisibility(View.GONE);
        // separator
        separatorView = new View(this); separatorView.setId(separatorId); 
        // The separator color comes from the title style's foreground, then the theme's
        // foreground, then transparent.
        if(themeValues[1].resourceId != 0)
            separatorView.setBackgroundColor(getResources().getColor(themeValues[1].resourceId));
        else if(themeValues[4].resourceId != 0) 
            separatorView.setBackgroundColor(getResources().getColor(themeValues[4].resourceId));
        else
            separatorView.setBackgroundColor(Color.TRANSPARENT);
        params = new RelativeLayout.LayoutParams(dpToPx(1), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params.addRule(RelativeLayout.LEFT_OF, getContentId);
        params.setMargins(0,0,0,0);
        titleBar.addView(separatorView, params);
        separatorView.setVisibility(View.GONE);
        titleView = new TextView(this, null); titleView.setId(android.R.id.title);
        // The text appearance is applied only when slot 5 holds a style reference rather than a
        // plain value.
        if((themeValues[5].resourceId != 0)&&(themeValues[5].type == TypedValue.TYPE_REFERENCE)) 
            titleView.setTextAppearance(this, themeValues[5].resourceId);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.RIGHT_OF, statusIconId);params.addRule(RelativeLayout.LEFT_OF, separatorId);
        params.setMargins(5,5,5,0);
        titleBar.addView(titleView, params);
    }
    /**
     * The first queued message sets the activity result to 1, so a caller that started this
     * activity for a result gets 1 once anything was queued; later calls skip setResult. The
     * message is then handed to uiHandler as message 33, one millisecond out.
     */
    void queueMessage(Message2 msg) {
		if(!resultSent) { 
			resultSent = true; 
			setResult(1); 
		}
    	Message m = Message.obtain(); m.what = 33; m.obj = msg;
    	uiHandler.sendMessageDelayed(m, 1);
    }
    /**
     * Asks the connection to resend the given message number; while disconnected the request is
     * dropped, not queued.
     */
    void relayNumber(Long number) {
        if((chatSession != null)&&(chatSession.isConnected()))
            chatSession.resendMessage(number);
    }
    /**
     * Points the single completion listener at a new button. The previous button is reset to
     * "Play" only if its tag still equals the stored tag. A button whose tag has changed now
     * stands for another entry and keeps its label.
     */
    void setPlaybackTarget(Long id, Integer tag, Button button) {
        if(playbackListener == null) {
            playbackListener = new PlaybackCompletionListener(this, id, tag, button);
            player.setOnCompletionListener(playbackListener);
        } else {
            // reset the button of the previous playback if it still shows it
            if((playbackListener.playButton != null)&&(playbackListener.playTag != null)&&(playbackListener.playTag.equals(playbackListener.playButton.getTag())))
                playbackListener.playButton.setText("Play");
            playbackListener.playButton = button;
            playbackListener.playPosition = id;
            playbackListener.playTag = tag;
        }
        button.setText("Stop");
    }
    /**
     * MediaPlayer's state machine needs reset, setDataSource and prepare in this order. prepare
     * blocks until the player is ready, and failures reach the caller as IOException. With start
     * false the clip is left prepared but not playing.
     */
    void playAudioFile(String path, boolean start) throws IOException {
        player.reset();
        player.setDataSource(path);
        player.prepare();
        if(start)
            player.start();
    }
    protected boolean onMessageClicked(View view, Message2 message) {
        return false;
    }
    void showAttachmentDialog(int which) {
        // which is the position in the attachment list: the "Picture" entry opens the picture
        // source dialog, the voice entry opens the voice dialog. Any other value does nothing.
        if(which == 0 && "Picture".equals(attachmentAdapter.getItem(0)))
            showDialog(2);
        else if(which == 0 || which == 1)
            showDialog(3);
    }
    protected void onMessageSent(Message2 message) {}
    /**
     * Asks the connection for the thumbnail of the given message number; nothing happens while
     * disconnected.
     */
    void notifyNumber(Long number) {
        if((chatSession != null)&&(chatSession.isConnected()))
            chatSession.fetchThumbnail(number);
    }
    /**
     * As in showImage, the argument is JSON object text, and only its "file" key is used. Returns
     * true only when playback started. Any parse or player failure is logged, the toast is shown
     * and false is returned.
     */
    boolean playAudio(String url) {
        if(url != null) {
            try {
                JSONObject obj = (JSONObject)(new JSONTokener(url).nextValue());
                if(obj.has("file")) {
                    playAudioFile(obj.getString("file"), true);
                    return true;
                }
            } catch(Exception e) { Log.v("CysatoCore", "Exception playing audio ["+e.getMessage()+"]", e); }
        }
        Toast.makeText(this, "The audio message could not be loaded.", Toast.LENGTH_SHORT).show();
        return false;
    }
    /**
     * Pixel height needed to show the notice text: line count times line height, plus vertical
     * padding, plus 20. Two lines of 30px with no padding give 80. messagingView must exist, which
     * a custom window layout without cysato_messaging does not provide.
     */
    int getMessagingHeight() {
        return messagingView.getLineCount() * messagingView.getLineHeight() + messagingView.getPaddingBottom() + messagingView.getPaddingTop() + 20;
    }
    protected void onMessageReceived(Message2 message) {}
    /**
     * Types other than "audio" and "image" show nothing.
     */
    void showUnavailableNotice(String type) {
        if("audio".equals(type))
            Toast.makeText(this, "The selected audio message is no longer available.", Toast.LENGTH_SHORT).show();
        else if("image".equals(type))
            Toast.makeText(this, "The selected image is no longer available.", Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows a long toast now and posts message 9, carrying the name, five seconds later.
     */
    void showOpening(String name) {
        Toast.makeText(this, "Opening " + name + "...", Toast.LENGTH_LONG).show();
        Message m = Message.obtain(); m.what = 9; m.obj = name;
        uiHandler.sendMessageDelayed(m, 5000L);
    }
    protected void onOperatorAvailable(String name) {}
    protected void onOperatorUnavailable(String name) {}
    protected void onStatusChanged(String status) {}
    // operator came online (message 6) / went offline (message 7)
    protected void onAvailable() {}
    protected void onConfigure() {}
    /**
     * The recorder is created once and kept. It is configured only while audioPath is null, so
     * repeated calls return the same path without reconfiguring. reset first returns it to its
     * initial state, and the setters must run in this order before prepare. If the connection
     * cannot supply a file, audioPath stays null and null is returned. A failed prepare is only
     * printed, and the path is still returned.
     */
    String prepareRecorder() {
        if(recorder == null)
            recorder = new MediaRecorder();
        if(audioPath == null) {
            try {
                recorder.reset();
                audioPath = chatSession.audioFile(null).getAbsolutePath();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                recorder.setOutputFile(audioPath);
                try {
                    recorder.prepare();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } catch(Exception e) { Log.v("CysatoCore", "Exception obtaining audio file ["+e.getMessage()+"]", e); }
        }
        return audioPath;
    }
    /**
     * Updates whichever title exists: the text view in the custom title bar, the action bar title,
     * or both.
     */
    void setTitleText(String text) {
        if(titleView != null)
            titleView.setText(text);
        if(hasActionBar) {
            setTitle(text);
            ActionBarCompat.setActionBarTitle(this, text);
        }
    }
    /**
     * Resets recordStartTime to the not-recording sentinel and cancels messages 29 and 30, which
     * startRecording posts. recorder.stop throws if no recording is running, and onDestroy catches
     * that.
     */
    boolean stopRecording() {
        recorder.stop();
        recordStartTime = -1L;
        uiHandler.removeMessages(29);
        uiHandler.removeMessages(30);
        return true;
    }
    /**
     * Posts message 29 five minutes (300000 ms) after the start and message 30 after half a
     * second; stopRecording cancels both.
     */
    void startRecording() {
        recorder.start();
        recordStartTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessageDelayed(29, 300000L);
        uiHandler.sendEmptyMessageDelayed(30, 500L);
    }
    /**
     * Stops a running recording through the dialog when the dialog exists, otherwise directly on
     * the recorder with errors ignored. Stops any playing audio and clears the listener's target,
     * so a later completion touches no stale button.
     */
    void stopAllPlayback() {
        if(recordStartTime != -1) {
            recordStartTime = -1;
            if(recordDialog != null) {
                recordDialog.onRecordingStopped();
            } else if(recorder != null) {
                try { recorder.stop(); } catch(Exception e) { }
            }
        }
        if((player != null)&&(player.isPlaying())) {
            player.stop();
            if(playbackListener != null) {
                playbackListener.playButton = null;
                playbackListener.playPosition = null;
                playbackListener.playTag = null;
            }
            if(recordDialog != null)
                recordDialog.resetPlayButton();
        }
    }
    protected void onConnected() {}
    protected void onDisconnected() {}
    protected void onConnectionFailed() {}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Request code 1 is a camera capture. The image was written to the file chosen in
		// launchPickerItem, whose path the connection still holds; the image is sent and the
		// stored path cleared so it is not reused. Request code 2 is a gallery pick, sent by its
		// content Uri. Results other than RESULT_OK send nothing.
		switch(requestCode) {
		case 1:
			if(resultCode == RESULT_OK) {
				String output = chatSession.getCaptureFile();
				if(output != null) {
					final File cameraFile = new File(output);
					chatSession.sendImage(Uri.fromFile(cameraFile), cameraFile, null);
					chatSession.clearCaptureFile();
				}
			}
			break;
		case 2:
			if(resultCode == RESULT_OK) {
				chatSession.sendImage(data.getData(), null, null);
			}
			break;
		default:
			break;
    	}
    }
    @Override
    public void onClick(View button) {
        // Text is trimmed; whitespace-only input is neither sent nor cleared.
        if(button == sendButton) {
            String text = inputField.getText().toString().trim();
            if(text.length() > 0) {
                chatSession.sendText(text);
                inputField.setText("");
            }
        } else if(button == attachButton)
            showDialog(1);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // the action bar is only available on newer platforms
        try {
            // Activity has getActionBar only from API level 11, so a successful lookup marks a
            // platform with an action bar.
            Activity.class.getMethod("getActionBar");
            hasActionBar = true;
        } catch(Exception e) { }
        // requestWindowFeature must be called before the content view is set.
        if(!hasActionBar)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(hasActionBar)
            ActionBarCompat.enableHomeButton(this);
        Intent intent = getIntent();
        // Without an app id the activity closes at once, and onDestroy then finds no connection
        // and returns early.
        if(!intent.hasExtra("com.cysato.android.KEY_APPID")) {
            finish();
            return;
        }
        appId = intent.getStringExtra("com.cysato.android.KEY_APPID");
        stopped = false;
        paused = false;
        // -1 means the layout is built in code. Any other value is a layout resource whose views
        // are found by the cysato_* names below.
        windowLayoutId = intent.hasExtra("com.cysato.android.KEY_WINDOW_LAYOUT") ? intent.getIntExtra("com.cysato.android.KEY_WINDOW_LAYOUT", -1) : -1;
        messageLayoutId = intent.hasExtra("com.cysato.android.KEY_MESSAGE_LAYOUT") ? intent.getIntExtra("com.cysato.android.KEY_MESSAGE_LAYOUT", -1) : -1;
        hideTimestamps = false;
        showTimestamps = false;
        // "ALWAYS" sets showTimestamps, "NEVER" sets hideTimestamps, and any other value leaves
        // both false.
        if(intent.hasExtra("com.cysato.android.KEY_SHOW_TIMESTAMPS")) {
            showTimestamps = "ALWAYS".equals(intent.getStringExtra("com.cysato.android.KEY_SHOW_TIMESTAMPS"));
            hideTimestamps = "NEVER".equals(intent.getStringExtra("com.cysato.android.KEY_SHOW_TIMESTAMPS"));
        }
        // Theme values and drawables must be loaded before the layout is built, since the title
        // bar uses themeValues, density and attachIcon.
        initThemeValues();
        loadDrawables();
        // The layout is inflated with no parent, so the root's own layout parameters from the
        // resource are not applied. The cast requires the custom root to be a RelativeLayout.
        rootLayout = windowLayoutId == -1 ? buildLayout() : (RelativeLayout)((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(windowLayoutId, null);
        setContentView(rootLayout);
        Resources resources = null;
        if(windowLayoutId != -1) {
            // look up the views of the custom window layout
            resources = getResources();
            // getIdentifier returns 0 for a missing name. The send button, input field, list and
            // input bar are used without a check, so a custom layout must contain them; the other
            // views may be absent and are then left null.
            sendButtonId = resources.getIdentifier("cysato_send", "id", getPackageName());
            inputBarId = resources.getIdentifier("cysato_input_bar", "id", getPackageName());
            inputId = resources.getIdentifier("cysato_input", "id", getPackageName());
            messagingId = resources.getIdentifier("cysato_messaging", "id", getPackageName());
            statusIconId = resources.getIdentifier("cysato_statusicon", "id", getPackageName());
            titleBarId = resources.getIdentifier("cysato_titlebar", "id", getPackageName());
            getContentId = resources.getIdentifier("cysato_getcontent", "id", getPackageName());
            separatorId = resources.getIdentifier("cysato_separator", "id", getPackageName());
            sendButton = (Button) findViewById(sendButtonId);
            inputField = (EditText) findViewById(inputId);
            inputField.addTextChangedListener(inputWatcher);
            messageList = (ListView) findViewById(android.R.id.list);
            inputBar = (RelativeLayout) findViewById(inputBarId);
            titleView = (TextView) findViewById(android.R.id.title);
            if(messagingId != 0)
                messagingView = (TextView) findViewById(messagingId);
            else
                messagingView = null;
            // With an action bar, the status icon and attach button are not taken from the custom
            // layout and stay null.
            if(!hasActionBar) {
                if(statusIconId != 0)
                    statusIcon = (ImageView) findViewById(statusIconId);
                else
                    statusIcon = null;
                if(getContentId != 0)
                    attachButton = (ImageButton) findViewById(getContentId);
                else
                    attachButton = null;
                if(attachButton != null) {
                    attachButton.setEnabled(false);
                    attachButton.setOnClickListener(this);
                }
            }
            if(separatorId != 0)
                separatorView = findViewById(separatorId);
            else
                separatorView = null;
            if(separatorView != null)
                separatorView.setVisibility(View.GONE);
        }
        // Row ids come from the cysato_* resources of the custom row layout, or are the fixed 108
        // to 114 used by buildMessageRow.
        if(messageLayoutId != -1) {
            if(resources == null)
                resources = getResources();
            contentId = resources.getIdentifier("cysato_content", "id", getPackageName());
            timestampId = resources.getIdentifier("cysato_timestamp", "id", getPackageName());
            thumbId = resources.getIdentifier("cysato_thumb", "id", getPackageName());
            progressId = resources.getIdentifier("cysato_progress", "id", getPackageName());
            goId = resources.getIdentifier("cysato_go", "id", getPackageName());
            thumbTimestampId = resources.getIdentifier("cysato_thumb_timestamp", "id", getPackageName());
            detailId = resources.getIdentifier("cysato_detail", "id", getPackageName());
        } else {
            contentId = 108;
            timestampId = 109;
            thumbId = 110;
            progressId = 111;
            goId = 112;
            thumbTimestampId = 113;
            detailId = 114;
        }
        // Restores the draft saved by onSaveInstanceState, which stores only non-empty text.
        if(savedInstanceState != null && savedInstanceState.containsKey("input")) {
            inputField.setText(savedInstanceState.getString("input"));
            inputField.requestFocus();
        }
        userLabel = "Me";
        title = "Support";
        titleAway = null;
        if(intent.hasExtra("com.cysato.android.KEY_TITLE"))
            title = intent.getStringExtra("com.cysato.android.KEY_TITLE");
        // Receive-only mode hides the whole input bar.
        if(intent.hasExtra("com.cysato.android.KEY_RECEIVE_ONLY"))
            inputBar.setVisibility(View.GONE);
        permission = null;
        peerId = null;
        peerPermission = null;
        if(intent.hasExtra("com.cysato.android.KEY_PERMISSION"))
            permission = intent.getStringExtra("com.cysato.android.KEY_PERMISSION");
        // A peer conversation requires a user name and excludes receive-only mode; otherwise
        // finish is called. The peer permission defaults to an empty string.
        if(intent.hasExtra("com.cysato.android.KEY_PEER")) {
            peerId = intent.getStringExtra("com.cysato.android.KEY_PEER");
            if(!intent.hasExtra("com.cysato.android.KEY_NAME"))
                finish();
            if(intent.hasExtra("com.cysato.android.KEY_RECEIVE_ONLY"))
                finish();
            if(intent.hasExtra("com.cysato.android.KEY_PEER_PERMISSION"))
                peerPermission = intent.getStringExtra("com.cysato.android.KEY_PEER_PERMISSION");
            else
                peerPermission = "";
        }
        // These are built-in texts. applySettings may later replace the away and greeting notices
        // with values from the connection's defaults.
        awayNotice = "We're not here right now, but let us know how we can help and we'll get back to you as soon as possible!";
        if(intent.hasExtra("com.cysato.android.KEY_NOTICE_AWAY"))
            awayNotice = intent.getStringExtra("com.cysato.android.KEY_NOTICE_AWAY");
        presentNotice = "Talk to us: we're here to help!";
        if(intent.hasExtra("com.cysato.android.KEY_NOTICE_PRESENT"))
            presentNotice = intent.getStringExtra("com.cysato.android.KEY_NOTICE_PRESENT");
        connectErrorText = "An error occured connecting to the chat server: please verify that your network connection is up.";
        authErrorText = "An error occured authenticating the chat connection: please verify that your network connection is up.";
        unavailableText = "Live chat service is currently unavailable: please try again later.";
        disabledText = "Live chat service is disabled: please contact the developer directly.";
        connectingText = "Connecting...";
        peerErrorText = "An error occured connecting to that user: please try again later.";
        connectedText = "You're connected!";
        availableFormat = "%s is available.";
        unavailableFormat = "%s is no longer available.";
        typeahead = false;
        // The status icon shows the connecting image until onResume finds the connection up.
        if(statusIcon != null)
            statusIcon.setImageDrawable(connectingIcon);
        // KEY_HIDE_AVAILABILITY makes the icon INVISIBLE, which keeps its space in the layout.
        if(intent.hasExtra("com.cysato.android.KEY_HIDE_AVAILABILITY") && statusIcon != null)
            statusIcon.setVisibility(View.INVISIBLE);
        // pick up the connection and media state kept across a configuration change
        AudioSession retained = (AudioSession) getLastNonConfigurationInstance();
        playbackListener = null;
        // A retained session supplies the live connection, player, recorder, recording path and
        // start time. If audio was playing, a new completion listener is attached with the
        // playPosition saved in durationLimit and no button, since the old buttons belonged to the
        // destroyed views.
        if(retained != null) {
            chatSession = retained.connection;
            player = retained.player;
            recorder = retained.recorder;
            audioPath = retained.filePath;
            recordStartTime = retained.startTime;
            if(retained.durationLimit != null) {
                playbackListener = new PlaybackCompletionListener(this, retained.durationLimit, null, null);
                player.setOnCompletionListener(playbackListener);
            }
        } else {
            player = new MediaPlayer();
            recorder = null;
            recordStartTime = -1L;
        }
        // A fresh connection gets the optional group. A retained one is pointed at this instance's
        // listener, so callbacks stop going to the old activity.
        if(chatSession == null) {
            chatSession = new RemoteConnection(sessionListener);
            if(intent.hasExtra("com.cysato.android.KEY_GROUP"))
                chatSession.setGroup(intent.getStringExtra("com.cysato.android.KEY_GROUP"));
        } else {
            chatSession.reattachHost(sessionListener);
        }
        retaining = false;
        connecting = false;
        disableAnimations = false;
        recordDialog = null;
        // User details for the connection, under "com.cysato.*" keys. A push token in the intent
        // takes precedence over the static pushToken. A JSONException from put is ignored and
        // skips the puts after it.
        userInfo = new JSONObject();
        try {
            if(intent.hasExtra("com.cysato.android.KEY_NAME"))
                userInfo.put("com.cysato.name", intent.getStringExtra("com.cysato.android.KEY_NAME"));
            if(intent.hasExtra("com.cysato.android.KEY_CONTEXT"))
                userInfo.put("com.cysato.context", intent.getStringExtra("com.cysato.android.KEY_CONTEXT"));
            if(intent.hasExtra("com.cysato.android.KEY_DEVICEID"))
                userInfo.put("com.cysato.deviceid", intent.getStringExtra("com.cysato.android.KEY_DEVICEID"));
            if(intent.hasExtra("com.cysato.android.KEY_LOCATION"))
                userInfo.put("com.cysato.location", intent.getStringExtra("com.cysato.android.KEY_LOCATION"));
            if(intent.hasExtra("com.cysato.android.KEY_EMAIL"))
                userInfo.put("com.cysato.email", intent.getStringExtra("com.cysato.android.KEY_EMAIL"));
            if(intent.hasExtra("com.cysato.android.KEY_PHONE"))
                userInfo.put("com.cysato.phone", intent.getStringExtra("com.cysato.android.KEY_PHONE"));
            if(intent.hasExtra("com.cysato.android.KEY_LATITUDE"))
                userInfo.put("com.cysato.latitude", intent.getDoubleExtra("com.cysato.android.KEY_LATITUDE", 0.0));
            if(intent.hasExtra("com.cysato.android.KEY_LONGITUDE"))
                userInfo.put("com.cysato.longitude", intent.getDoubleExtra("com.cysato.android.KEY_LONGITUDE", 0.0));
            if(intent.hasExtra("com.cysato.android.KEY_PUSH_TOKEN"))
                userInfo.put("com.cysato.token", intent.getStringExtra("com.cysato.android.KEY_PUSH_TOKEN"));
            else if(pushToken != null)
                userInfo.put("com.cysato.token", pushToken);
            if(intent.hasExtra("com.cysato.android.KEY_CUSTOM_DATA"))
                userInfo.put("com.cysato.custom", intent.getStringExtra("com.cysato.android.KEY_CUSTOM_DATA"));
            if(intent.hasExtra("com.cysato.android.KEY_HOSTENV"))
                userInfo.put("com.cysato.hostenv", intent.getStringExtra("com.cysato.android.KEY_HOSTENV"));
        } catch(Exception e) { }
        sendButton.setOnClickListener(this);
        // Two separate single-thread pools: executor for general work, and pollExecutor only for
        // pollTask.
        executor = Executors.newFixedThreadPool(1);
        pollExecutor = Executors.newFixedThreadPool(1);
        contextColumn = -1;
        toColumn = -1;
        fromColumn = -1;
        senderColumn = -1;
        ridColumn = -1;
        createdColumn = -1;
        bodyColumn = -1;
        typeColumn = -1;
        idColumn = -1;
        attributesColumn = -1;
        pendingEntries = new HashMap<String, ProgressSource>(5);
        pendingTimes = new HashMap<String, Long>(5);
        initCache();
        setupPickers();
        resultSent = false;
        // Listens for the reconnect broadcast for the activity's lifetime; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("CysatoRemoteConnection.RECONNECT_NOTIFICATION");
        reconnectReceiver = new CoreReceiver(this);
        registerReceiver(reconnectReceiver, filter);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        ListView view;
        // Managed dialogs are built once per id and then reused by showDialog, so the adapters
        // must exist before the first show. Id 1 picks the attachment type, 2 the picture source
        // and 3 the voice source. Id 4 is the recorder, kept in recordDialog so playback and
        // teardown code can reach it. Unknown ids return null.
        switch(id) {
        case 1:
            dialog = new Dialog(this);
            dialog.setTitle("Send a:");
            dialog.setCancelable(true);
            view = new ListView(this);
            view.setBackgroundColor(Color.WHITE);
            view.setCacheColorHint(Color.WHITE);
            view.setAdapter(attachmentAdapter);
            view.setOnItemClickListener(new FirstOptionClickListener(this, dialog));
            dialog.setContentView(view);
            break;
        case 2:
            dialog = new Dialog(this);
            dialog.setTitle("Select a picture from:");
            dialog.setCancelable(true);
            view = new ListView(this);
            view.setBackgroundColor(Color.WHITE);
            view.setCacheColorHint(Color.WHITE);
            view.setAdapter(pictureAdapter);
            view.setOnItemClickListener(new ThirdOptionClickListener(this, dialog));
            dialog.setContentView(view);
            break;
        case 3:
            dialog = new Dialog(this);
            dialog.setTitle("Send a voice message:");
            dialog.setCancelable(true);
            view = new ListView(this);
            view.setBackgroundColor(Color.WHITE);
            view.setCacheColorHint(Color.WHITE);
            view.setAdapter(voiceAdapter);
            view.setOnItemClickListener(new SecondOptionClickListener(this, dialog));
            dialog.setContentView(view);
            break;
        case 4:
            recordDialog = new AudioRecordDialog(this, this);
            dialog = recordDialog;
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no peer, a loader for all messages is used; with a peer, a filtered loader is used.
        return peerId == null ? new AllCursorLoader(this, this, null, null, null, null, null) : new FilteredCursorLoader(this, this, null, null, null, null, null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intent intent = getIntent();
        boolean result;
        // Without an action bar, attachments go through the attach button and no menu item is
        // added. With one, item 2 is added only when attachment types exist, labelled with
        // KEY_ATTACHMENT_LABEL or "Send".
        if(!hasActionBar) {
            result = super.onCreateOptionsMenu(menu);
        } else {
            super.onCreateOptionsMenu(menu);
            if(attachmentAdapter != null && attachmentAdapter.getCount() != 0) {
                MenuItem item = menu.add(0, 2, 0, intent.hasExtra("com.cysato.android.KEY_ATTACHMENT_LABEL") ? String.valueOf(intent.getStringExtra("com.cysato.android.KEY_ATTACHMENT_LABEL")) : "Send");
                item.setIcon(attachIcon);
                ActionBarCompat.showActionItemWithProvider(this, item, attachmentAdapter);
            }
            result = true;
        }
        return result;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate returned early without an app id, so nothing was set up
        if(chatSession == null)
            return;
        // The connection, executor, receiver and pending message 3 are handled on every destroy;
        // only the player and recorder depend on retaining.
        if(!chatSession.isClosed() && chatSession.isConnected())
            chatSession.disconnectNow();
        chatSession.shutdown();
        executor.shutdown();
        unregisterReceiver(reconnectReceiver);
        uiHandler.removeMessages(3);
        connecting = false;
        // The completion listener is detached and its button dropped, so the player keeps no
        // reference to this instance's views.
        player.setOnCompletionListener(null);
        if(playbackListener != null)
            playbackListener.playButton = null;
        if(!retaining) {
            // not handed over to a new instance, so release the media resources
            if(player.isPlaying())
                player.stop();
            player.release();
            player = null;
            // A recording in progress is abandoned: the dialog is removed, the recorder stopped
            // with errors ignored, and then released.
            if(recordStartTime != -1L) {
                removeDialog(4);
                recordDialog = null;
                try {
                    stopRecording();
                } catch(Exception e) { }
                recorder.release();
                recorder = null;
            }
        }
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Loader 1 is being reset, so the adapter lets go of its cursor without closing it; the
        // loader owns that cursor.
        switch(loader.getId()) {
        case 1:
            cursorAdapter.swapCursor(null);
            break;
        default:
            break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Item ids from 4 upward map to attachment positions: 4 is position 0 and 5 is position 1.
        if(hasActionBar && ActionBarCompat.isHomeItem(item.getItemId()))
            finish();
        else if(item.getItemId() >= 4)
            showAttachmentDialog(item.getItemId() - 4);
        else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Message 5 fires one second after pausing unless onResume cancels it first, so a brief
        // pause never delivers it.
        uiHandler.sendEmptyMessageDelayed(5, 1000L);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cancels the delayed messages from onStop (28) and onPause (5) when the activity returns
        // before they fire.
        uiHandler.removeMessages(28);
        uiHandler.removeMessages(5);
        // When not connected, message 3 is posted at once and connecting is set. When connected,
        // the screen switches to its online state, and the attach controls are shown if there is
        // storage permission and the screen is not receive-only.
        if(!chatSession.isConnected()) {
            Toast.makeText(this, "Connecting...", Toast.LENGTH_LONG).show();
            uiHandler.sendEmptyMessageDelayed(3, 1L);
            connecting = true;
        } else {
            if(statusIcon != null)
                statusIcon.setImageDrawable(onlineIcon);
            chatSession.start2();
            sendButton.setEnabled(true);
            if(chatSession.hasStoragePermission() && !getIntent().hasExtra("com.cysato.android.KEY_RECEIVE_ONLY")) {
                if(attachButton != null)
                    attachButton.setVisibility(View.VISIBLE);
                if(separatorView != null)
                    separatorView.setVisibility(View.VISIBLE);
                if(attachButton != null)
                    attachButton.setEnabled(true);
            }
            if(getIntent().hasExtra("com.cysato.android.KEY_INPUT_FOCUS"))
                inputField.requestFocus();
            uiHandler.removeMessages(3);
            connecting = false;
        }
        // A poll is queued on every resume, connected or not.
        pollExecutor.execute(pollTask);
    }
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the connection, player, recorder, recording path and start time to the next
        // instance. durationLimit is set only while audio is playing, to the current playPosition,
        // and onCreate uses it to reattach a completion listener. retaining tells onDestroy not to
        // release the media objects.
        chatSession.destroy();
        AudioSession state = new AudioSession();
        state.connection = chatSession;
        state.player = player;
        state.durationLimit = null;
        if(state.player.isPlaying() && playbackListener != null)
            state.durationLimit = playbackListener.playPosition;
        state.recorder = recorder;
        state.filePath = audioPath;
        state.startTime = recordStartTime;
        retaining = true;
        return state;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty drafts are not stored, so onCreate finds no "input" key.
        String input = inputField.getText().toString();
        if(!"".equals(input))
            outState.putString("input", input);
    }
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Message 28 fires two seconds after stopping unless onResume cancels it.
        uiHandler.sendEmptyMessageDelayed(28, 2000L);
        stopped = true;
    }
    protected void onSessionClosed() {}
    /**
     * Applies the connection's configuration. The typeahead and animation flags are true whenever
     * their keys exist, whatever their values. labels is an array of [name, value] pairs; for
     * example, ["title", "Help"] sets title. Unknown names are ignored, and a malformed entry
     * stops the loop at that point.
     */
    void applySettings() {
        JSONObject settings = chatSession.getDefaults();
        JSONArray labels = chatSession.getSettings();
        typeahead = settings.has("typeahead");
        disableAnimations = settings.has("disable_animations");
        try {
            if(settings.has("messages")) {
                if(settings.getJSONObject("messages").has("away"))
                    awayNotice = settings.getJSONObject("messages").getString("away");
                if(settings.getJSONObject("messages").has("greeting"))
                    presentNotice = settings.getJSONObject("messages").getString("greeting");
            }
            for(int i = 0; i < labels.length(); i++) {
                JSONArray entry = labels.getJSONArray(i);
                String name = entry.getString(0);
                if("title".equals(name))
                    title = entry.getString(1);
                else if("title_away".equals(name))
                    titleAway = entry.getString(1);
                else if("placeholder".equals(name))
                    inputField.setHint(entry.getString(1));
                else if("userlabel".equals(name))
                    userLabel = entry.getString(1);
                else if("send_button_label".equals(name))
                    sendButton.setText(entry.getString(1));
            }
        } catch(Exception e) { }
        // remember the user details for this app
        SharedPreferences prefs = getSharedPreferences("cysato", 0);
        try {
            // Writes the user details to the private "cysato" preferences only when a device id is
            // present and the stored app or the stored user id differs. The same app and the same
            // id again write nothing. commit writes synchronously.
            if(userInfo.has("com.cysato.deviceid") && (!prefs.getString("app", "").equals(appId) || !userInfo.getString("com.cysato.deviceid").equals(prefs.getString("userid", null)))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("app", appId);
                editor.putString("userid", userInfo.getString("com.cysato.deviceid"));
                if(userInfo.has("com.cysato.name"))
                    editor.putString("name", userInfo.getString("com.cysato.name"));
                if(userInfo.has("com.cysato.email"))
                    editor.putString("email", userInfo.getString("com.cysato.email"));
                if(userInfo.has("com.cysato.phone"))
                    editor.putString("phone", userInfo.getString("com.cysato.phone"));
                editor.commit();
            }
        } catch(Exception e) { }
    }
    void ensureConnected() {
        // Starts the connection only when it is neither connecting nor connected, so repeated
        // calls do not begin a second attempt.
        if(!chatSession.isConnecting() && !chatSession.isConnected())
            chatSession.start2();
    }
    void schedulePoll() {
        // Each call queues another pollTask on the single poll thread, so polls run one at a time
        // in the order they were submitted.
        pollExecutor.execute(pollTask);
    }
}
