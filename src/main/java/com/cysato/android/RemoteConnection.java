/*
 * Maintains one chat session between the host app and a server. run() posts device and user data
 * over HTTP to get an auth token and gateway, then opens a WebSocket whose text frames
 * handleServerMessage parses and dispatches. Outgoing frames are not written to the socket here:
 * they are appended to the outbox as command arrays. Messages that cannot go out yet are saved in
 * the MessageStore and replayed when the next connected status arrives. Host callbacks that come
 * up while no host is attached are parked in pendingEvents and replayed in order by drainEvents
 * once reattachHost supplies a host. Connection attempts, uploads and downloads share one
 * single-thread executor, so they run one at a time in submission order.
 */
package com.cysato.android;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements Runnable so start2 can submit the instance itself to the executor; each submission of
 * run() makes at most one connection attempt.
 */
public class RemoteConnection implements Runnable {
    // manage a socket connection to the chat server
    private static boolean initialized = false;
    /**
     * Static, so every instance shares it: the last ten request ids seen in queue, msg and url
     * frames, checked by rememberRequestId to skip repeats.
     */
    private static Vector<String> recentRequestIds = new Vector<String>(10);

    Context context;
    RemoteConnectionApi host;
    private BroadcastReceiver receiver;
    /**
     * deviceId is the per-install id persisted in the store and sent to the server.
     * deviceIdForMessages is the key written into each Message2; it comes from the host user info
     * device id entry when present, otherwise it equals deviceId.
     */
    private String deviceId, deviceIdForMessages;
    /**
     * Filled from the connect response in run() and cleared by sendInit after one use.
     */
    private String authToken;
    String appName;
    /**
     * instanceId is a fresh random UUID per object, and every Message2 built here gets
     * instanceId/sessionId as its second argument. sessionId starts empty and is set from the
     * connected status frame.
     */
    private String appId, instanceId, sessionId;
    private JSONObject customData;
    /**
     * Once true, run() and connectIfNeeded make no more connection attempts. It is set by the boot
     * and disabled status frames and by a disabled error in the connect reply.
     */
    boolean booted;

    /**
     * Set by the idle status frame; reattachHost re-arms the idle timer while it is true.
     */
    boolean idle;
    boolean reloading, connecting, connected;
    boolean closed, deliveryFailed;
    private boolean wasConnected;
    /**
     * operatorOnline follows the last operatoronline or operatoroffline status. peerSent lets the
     * peer frame go out only once per object, even across reconnects.
     */
    private boolean operatorOnline, peerSent;
    /**
     * Null until the first connect reply that carries auth; run() then resets it to an empty array
     * on each such reply.
     */
    private JSONArray settings;
    private JSONObject defaults;
    /**
     * Added as the group parameter of the next connect request when non-null.
     */
    private String group;

    ConnectionHandler timerHandler;
    /**
     * start2 queues this ahead of run() when the current socket still reports connected.
     */
    Runnable connectTask = new ConnectionCloser(this);
    /**
     * Milliseconds for timer message 1; set to 30000 by the idle status and reused by
     * reattachHost.
     */
    long idleDelay;
    com.cysato.android.websocket.WebSocket socket;
    /**
     * Attached as event listener to each socket that run() creates.
     */
    private com.cysato.android.websocket.WebSocketEventHandler connectCallback = new ConnectionEventListener(this);
    UrlClient httpClient;
    /**
     * Starts as the derived default from the constructor and is replaced by a gateway entry in the
     * connect reply; stays null if neither parses.
     */
    private URI gatewayUri;
    private boolean storagePermitted;

    /**
     * restart() starts this on a new thread.
     */
    private Runnable loopRunnable = new MessageQueueWorker(this);
    /**
     * Handed to each PendingCountChecker created by startDownload.
     */
    private PendingCountListener pendingListener = new PendingFlushListener(this);

    /**
     * Each entry is an array whose first element names the command: SEND, WAIT, CLOSE,
     * DELIVERY_FAILED, QUEUE_MESSAGE, QUEUE_JSON_MESSAGE or QUEUE_BINARY_MESSAGE.
     * ConcurrentLinkedQueue allows appends from any thread without locking.
     */
    ConcurrentLinkedQueue<Object[]> outbox;
    ArrayList<MessageListener> messageListeners;
    ArrayList<DeliveryListener> statusListeners;
    /**
     * Single thread, so run(), connectTask, uploads and downloads execute one after another;
     * shutdown() stops it and start2 replaces it.
     */
    private ExecutorService executor;
    /**
     * destroy closes and nulls it; reattachHost opens a new one for the new host.
     */
    MessageStore store;
    /**
     * Set only by restart(); while true, sendMessage routes delivery failures through the outbox
     * instead of calling fireStatusError directly.
     */
    boolean restarting;
    /**
     * Produces file names in the yyyyMMdd-HHmmss pattern for imageFile and audioFile.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Host callbacks deferred while host is null. The QueueEntry kind selects the call in
     * drainEvents: 1 setHeader, 2 queueMessage, 3 resume, 4 startReceiving, 5 queueMessage plus
     * notifyDelivered, 6 notifyError, 7 notifyDisconnect, 8 reportException, 9 sendRaw.
     */
    private Vector<QueueEntry> pendingEvents;

    /**
     * Rejects a null host or context, then opens the store before loadDeviceId because the device
     * id is read from, or first saved to, that store. The receiver and timer handler are set up
     * last, both from the host context.
     */
    public RemoteConnection(RemoteConnectionApi host) {
        super();
        if (host == null) {
            throw new NullPointerException("Host can not be null");
        }
        if (host.getContext() == null) {
            throw new NullPointerException("Context can not be null");
        }
        // The static flag keeps this keep-alive check to once for the class rather than once per
        // instance.
        if (!initialized) {
            // disable HTTP Keep-Alive if SDK < 8
            initialized = true;
            if (Integer.parseInt(android.os.Build.VERSION.SDK) < 8) {
                System.setProperty("http.keepAlive", "false");
            }
        }
        // checkPermission on the app's own package reports whether the manifest grants external
        // storage write; the result is only read back by hasStoragePermission.
        PackageManager pm = host.getContext().getPackageManager();
        // check what storage permissions we have
        int storagePermission = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, host.getContext().getPackageName());
        if (PackageManager.PERMISSION_DENIED == storagePermission) {
            // no permission
            this.storagePermitted = false;
        } else {
            this.storagePermitted = true;
        }
        this.host = host;
        this.authToken = null;
        this.booted = false;
        this.idle = false;
        this.reloading = false;
        this.connecting = false;
        this.closed = false;
        this.operatorOnline = false;
        this.peerSent = false;
        this.appName = pm.getApplicationLabel(host.getContext().getApplicationInfo()).toString();
        // The host token doubles as the app id passed to every Message2 built here.
        this.appId = host.getToken();
        this.instanceId = UUID.randomUUID().toString();
        this.sessionId = "";
        this.customData = null;
        this.wasConnected = false;
        this.statusListeners = new ArrayList<DeliveryListener>(3);
        this.messageListeners = new ArrayList<MessageListener>(3);
        this.restarting = false;
        this.defaults = new JSONObject();
        this.group = null;
        // open the store
        this.store = new MessageStore(host.getContext(), host.getToken());
        this.store.open();

        // load the device id
        loadDeviceId();
        // get the final device id
        JSONObject userData = host.getUserInfo();
        // If the entry exists but getString throws, deviceIdForMessages stays null; run()
        // recomputes it on every connection attempt anyway.
        if (userData != null && userData.has("com.cysato.deviceid")) {
            try {
                deviceIdForMessages = userData.getString("com.cysato.deviceid");
            } catch (Exception ex) {
            }
        } else {
            deviceIdForMessages = deviceId;
        }

        this.pendingEvents = new Vector<QueueEntry>(5);

        // User agent made of OS version and incremental build, API level, device, model and
        // product; fetchPendingSession rebuilds the same string.
        StringBuilder agent = new StringBuilder(1024);
        agent.append("Android Parley 1.0; ");
        agent.append("OS Version: ").append(System.getProperty("os.version")).append("(").append(Build.VERSION.INCREMENTAL).append(");");
        agent.append("OS API Level: ").append(Build.VERSION.SDK_INT);
        agent.append(";Device: ").append(Build.DEVICE);
        agent.append("; Model: ").append(Build.MODEL).append(" (").append(Build.PRODUCT).append(")");
        this.httpClient = new UrlClient(agent.toString());
        this.socket = null;

        this.connected = false;
        this.deliveryFailed = false;
        this.outbox = new ConcurrentLinkedQueue<Object[]>();
        this.executor = Executors.newSingleThreadExecutor();
        this.dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        try {
            // Default gateway: the configured server base with its leading http turned into ws (so
            // https becomes wss) plus the link path. A bad URI or a failing setting is only logged
            // and leaves gatewayUri null.
            this.gatewayUri = new URI(ServerSetting.get(host.getContext()).replaceFirst("^http", "ws") + "/link/client/2");
        } catch (URISyntaxException ex) {
            Log.v("com.cysato.android.RemoteConnection", ex.getInput() + " is not a valid WebSocket URI");
        } catch (Exception ex) {
            Log.v("com.cysato.android.RemoteConnection", "Exception connecting to server [" + ex.getMessage() + "]", ex);
        }
        // registerReceiver also stores the host context in the context field, which
        // unregisterReceiver later uses.
        registerReceiver();
        // handler for the idle and reload timers
        this.timerHandler = new ConnectionHandler(this, host.getContext());
    }

    /**
     * Static, so it needs no connection object: it posts appid and deviceid to the pending
     * endpoint and returns the parsed JSON object. It returns null when there is no response or on
     * an SSL failure; other IO and JSON errors reach the caller. A null deviceid is read from, or
     * generated and saved under, the same store key loadDeviceId uses, so both paths agree on one
     * id per install.
     */
    static JSONObject fetchPendingSession(MessageStore store, String app, String deviceid, boolean forceSilent) throws IOException, JSONException {
        StringBuilder agent = new StringBuilder(1024);
        agent.append("Android Parley 1.0; ");
        agent.append("OS Version: ").append(System.getProperty("os.version")).append("(").append(Build.VERSION.INCREMENTAL).append(");");
        agent.append("OS API Level: ").append(Build.VERSION.SDK_INT);
        agent.append(";Device: ").append(Build.DEVICE);
        agent.append("; Model: ").append(Build.MODEL).append(" (").append(Build.PRODUCT).append(")");
        UrlClient httpClient = new UrlClient(agent.toString());

        // build the request body
        StringBuilder postData = new StringBuilder(300);
        postData.append("appid=").append(URLEncoder.encode(app));
        if (deviceid == null) {
            String value = store.getProperty("com.cysato.android.KEY_DEVICEID");
            if (value == null) {
                value = UUID.randomUUID().toString();
                store.saveProperty("com.cysato.android.KEY_DEVICEID", value);
            }
            deviceid = value;
        }
        postData.append("&deviceid=").append(URLEncoder.encode(deviceid));
        try {
            String response = httpClient.post(ServerSetting.base + "/pending/2", postData.toString());
            if (response != null) {
                JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                if (result != null) {
                    return result;
                }
            }
        } catch (SSLException ex) {
            // ignore
        }
        return null;
    }

    /**
     * Adds locale, device, app, screen and time zone entries to the caller's user data object in
     * place. The only failure it absorbs is a missing package, which just leaves out the platform
     * version entry; JSON errors propagate.
     */
    private static void fillDeviceInfo(Context ctx, JSONObject userdata) throws JSONException {
        // Only the country part of the current locale is sent, such as US, not the language.
        userdata.put("com.cysato.locale", ctx.getResources().getConfiguration().locale.getCountry());

        userdata.put("com.cysato.model", android.os.Build.MODEL);
        userdata.put("com.cysato.version", Build.VERSION.SDK_INT);
        userdata.put("com.cysato.version.incremental", String.valueOf(Build.VERSION.INCREMENTAL));

        userdata.put("com.cysato.devicename", android.os.Build.DEVICE);
        userdata.put("com.cysato.product", android.os.Build.PRODUCT);

        userdata.put("com.cysato.product.platformpackage", ctx.getPackageName());
        PackageManager pm = ctx.getPackageManager();
        userdata.put("com.cysato.product.platformname", pm.getApplicationLabel(ctx.getApplicationInfo()).toString());
        try {
            String vers = String.valueOf(pm.getPackageInfo(ctx.getPackageName(), 0).versionCode);
            userdata.put("com.cysato.product.platformversion", vers);
        } catch (PackageManager.NameNotFoundException ex) {
            // ignore
        }

        userdata.put("com.cysato.deviceinfo", CysatoCore.getDeviceName());
        DisplayMetrics display = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills display from the default display; the width and height below are in
        // pixels.
        wm.getDefaultDisplay().getMetrics(display);
        userdata.put("com.cysato.product.screen.width", display.widthPixels);
        userdata.put("com.cysato.product.screen.height", display.heightPixels);
        // timezone
        userdata.put("com.cysato.timezone.offset", String.valueOf(TimeZone.getDefault().getRawOffset()));
        userdata.put("com.cysato.timezone.info", TimeZone.getDefault().getID());
    }

    /**
     * Calls each message listener in list order; an exception from one listener is swallowed so
     * the others still get the event.
     */
    void fireMessageObject(Message2 event, Object o) {
        if (!messageListeners.isEmpty()) {
            for (int i = 0; i < messageListeners.size(); i++) {
                try {
                    messageListeners.get(i).onJsonMessage(event, o);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Same delivery loop as fireMessageObject, for decoded binary payloads.
     */
    void fireMessageBytes(Message2 event, byte[] data) {
        if (!messageListeners.isEmpty()) {
            for (int i = 0; i < messageListeners.size(); i++) {
                try {
                    messageListeners.get(i).onBinaryMessage(event, data);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reads the file twice. The first pass decodes only the bounds, giving size and MIME type, and
     * the type is stored as the format attribute when msg is given. The second pass decodes a
     * subsampled bitmap, fits it into a 96 by 96 box keeping its aspect ratio, and writes it as
     * quality-80 JPEG beside the source with a .thumb suffix. IO errors are logged and leave no
     * thumbnail; both streams are closed in finally.
     */
    private void makeThumbnail(File src, Message2 msg) {
        FileInputStream ifstream = null;
        FileOutputStream ofstream = null;
        try {
            ifstream = new FileInputStream(src);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds the decoder returns no bitmap and only fills outWidth,
            // outHeight and outMimeType.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ifstream, null, opts);
            // The bounds pass consumes the stream, so it is closed and a fresh one is opened for
            // the real decode.
            ifstream.close();
            if (msg != null && opts.outMimeType != null) {
                msg.setAttribute("format", opts.outMimeType);
            }
            // resize
            int width = opts.outWidth;
            int height = opts.outHeight;
            //create scaled bitmap object
            ifstream = new FileInputStream(src);
            opts = new BitmapFactory.Options();
            // Brings the longer side near 96 before exact scaling: a 1920x1080 photo requests
            // max(20, 11) = 20. Images smaller than 96 give 0, which the decoder treats as 1.
            opts.inSampleSize = Math.max(width / 96, height / 96);
            Bitmap scaledPhoto = BitmapFactory.decodeStream(ifstream, null, opts);
            final RectF targetRect = new RectF(0,0,96,96);
            final RectF sourceRect = new RectF(0,0,scaledPhoto.getWidth(),scaledPhoto.getHeight());
            Matrix transform = new Matrix();
            // CENTER scales uniformly by the smaller of the two ratios so the result fits inside
            // the box: a decoded 120x67 bitmap gets min(96/120, 96/67) = 0.8 and becomes 96x53
            // after the int casts.
            transform.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.CENTER);
            float[] matrix = new float[9];
            transform.getValues(matrix);
            int newWidth = (int)(matrix[Matrix.MSCALE_X]*scaledPhoto.getWidth());
            int newHeight = (int)(matrix[Matrix.MSCALE_Y]*scaledPhoto.getHeight());
            scaledPhoto = Bitmap.createScaledBitmap(scaledPhoto, newWidth, newHeight, true);
            ofstream = new FileOutputStream(new File(src.getAbsolutePath() + ".thumb"));
            scaledPhoto.compress(Bitmap.CompressFormat.JPEG, 80, ofstream);
        } catch (IOException ioe) {
            Log.e("Image", ioe.getMessage(), ioe);
        } finally {
            httpClient.close(ifstream);
            httpClient.close(ofstream);
        }
    }

    /**
     * Three-element SEND entry holding the serialized frame and the Message2 it came from;
     * sendRaw's entries carry no message.
     */
    private void enqueueSend(String message, Message2 msg) {
        outbox.add(new Object[]{"SEND", message, msg});
    }

    /**
     * Copies the content behind uri into a new unused file picked by imageFile, then writes its
     * .thumb beside it. No format attribute is recorded because no message is passed. An
     * IOException during the copy reaches the caller.
     */
    File copyToFile(Uri uri) throws IOException {
        File file = imageFile(uri);
        InputStream inputStream = host.getContext().getContentResolver().openInputStream(uri);
        FileOutputStream ofstream = new FileOutputStream(file);

        byte[] buffer = new byte[8192];
        int len = 0;
        // read returns -1 at end of stream; the > 0 test ends the loop there.
        while ((len = inputStream.read(buffer)) > 0) {
            ofstream.write(buffer, 0, len);
        }
        inputStream.close();
        ofstream.close();
        makeThumbnail(file,null);
        return file;
    }

    void fireMessage(Message2 event) {
        if (!messageListeners.isEmpty()) {
            for (int i = 0; i < messageListeners.size(); i++) {
                try {
                    messageListeners.get(i).onMessage(event);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Queues a frame with no message attached; a String[] fits the Object[] queue through array
     * covariance.
     */
    private void sendRaw(String text) {
        outbox.add(new String[]{"SEND", text});
    }

    /**
     * Tells status listeners that messageId was delivered. Unlike the message fire methods, a
     * listener exception is not caught, so it ends the loop and reaches the caller.
     */
    final void fireStatus(String messageId) {
        if (!statusListeners.isEmpty()) {
            for (int i = 0; i < statusListeners.size(); i++) {
                statusListeners.get(i).onDelivered(messageId);
            }
        }
    }

    /**
     * Failure counterpart of fireStatus, called directly by sendMessage when not restarting.
     */
    final void fireStatusError(String messageId) {
        if (!statusListeners.isEmpty()) {
            for (int i = 0; i < statusListeners.size(); i++) {
                statusListeners.get(i).onDeliveryFailed(messageId);
            }
        }

    }

    /**
     * Returns true and records the id when it is new, false when it is among the ten last seen.
     * The oldest is dropped to keep ten: after r1 to r10, adding r11 removes r1, so a later repeat
     * of r1 counts as new.
     */
    private static boolean rememberRequestId(String requestId) {
        if (!recentRequestIds.contains(requestId)) {
            recentRequestIds.add(requestId);
            if (recentRequestIds.size() > 10) {
                recentRequestIds.remove(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Called from the constructor and from reattachHost, so each attached host context gets its
     * own registration for the three update actions.
     */
    private void registerReceiver() {
        context = host.getContext();
        // register to receive notifications
        IntentFilter filter = new IntentFilter();
        filter.addAction("CysatoRemoteConnection.UPDATE_NAME");
        filter.addAction("CysatoRemoteConnection.UPDATE_EMAIL");
        filter.addAction("CysatoRemoteConnection.UPDATE_CONTEXT");
        receiver = new IntentReceiver(this);
        // Only apps holding this signature permission (the host app) may send these updates.
        context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.CYSATO_UPDATE", null);
    }

    /**
     * Does nothing once receiver is null, so shutdown followed by destroy does not unregister
     * twice.
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            context = null;
            receiver = null;
        }
    }

    /**
     * Registers an already-written image with the media store by inserting a row whose DATA column
     * points at its path. Title and display name are the file name, description is the caption,
     * date taken is the message start time, and MIME type is the format attribute from
     * makeThumbnail. Returns the new content Uri, or null if reading an attribute or the insert
     * throws.
     */
    Uri saveToGallery(Message2 remoteImage, String caption) {
        OutputStream o = null;
        try {
            File image = new File(remoteImage.attributes.getString("file"));

            // create and write new contents to the content resolver
            String imageName = image.getName();

            ContentValues values = new ContentValues(10);

            values.put(MediaStore.Images.Media.TITLE, imageName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.DESCRIPTION, caption);
            values.put(MediaStore.Images.Media.DATE_TAKEN, remoteImage.startTime);
            values.put(MediaStore.Images.Media.MIME_TYPE, remoteImage.attributes.getString("format"));
            values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());

            return host.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ex) {
        } finally {
            if (o != null) {
                try {
                    o.close();
                } catch (IOException ioe) {

                }
            }
        }
        return null;
    }

    /**
     * Picks an unused file name under the package folder on external storage and two fixed
     * subfolders, creating the folders when they are absent; the file itself is not created. If a
     * plain file already holds the package name, the package name plus .dir is used instead. A
     * clash appends a counter: name.jpg, then name.1.jpg, name.2.jpg and so on.
     */
    File imageFile(Uri uri) throws IOException {
        String packageName = host.getContext().getPackageName();
        File tempdir = new File(Environment.getExternalStorageDirectory(), packageName);
        if (!tempdir.exists()) {
            tempdir.mkdir();
        } else if (!tempdir.isDirectory()) {
            tempdir = new File(Environment.getExternalStorageDirectory(), packageName + ".dir");
            tempdir.mkdir();
        }
        tempdir = new File(tempdir,"parley");
        if (!tempdir.exists()) {
            tempdir.mkdir();
        }
        tempdir = new File(tempdir, "Parley Images");
        if (!tempdir.exists()) {
            tempdir.mkdir();
        }
        File imgFile = null;
        String name = dateFormat.format(new Date());
        int count = 0;
        // check if the image already exists?
        imgFile = new File(tempdir, name+".jpg");
        while(imgFile.exists()) {
            imgFile = new File(tempdir, name+"."+(++count)+".jpg");
        }
        return imgFile;
    }

    /**
     * Picks notifyError when the link was up and notifyDisconnect when it was not, then marks it
     * down, so the second of two calls in a row reports a disconnect. Without a host the same
     * choice is queued as kind 6 or 7.
     */
    void dispatchEvent(int errCode, String msg, boolean reconnecting) {
        if (host != null) {
            if (connected) {
                host.notifyError(errCode, msg, reconnecting);
            } else {
                host.notifyDisconnect(errCode, msg, reconnecting);
            }
        } else {
            if (connected) {
                pendingEvents.add(new QueueEntry(this, 6, new Object[]{errCode, msg, reconnecting}));
            } else {
                pendingEvents.add(new QueueEntry(this, 7, new Object[]{errCode, msg, reconnecting}));
            }
        }
        connected = false;
    }

    /**
     * Maps each update action to a user data key and forwards its EXTRA_SUBJECT string; other
     * actions and intents without that extra are ignored.
     */
    void handleBroadcast(Intent intent) {
        if ("CysatoRemoteConnection.UPDATE_EMAIL".equals(intent.getAction())) {
            if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                sendUserData("com.cysato.email", intent.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        } else if ("CysatoRemoteConnection.UPDATE_NAME".equals(intent.getAction())) {
            if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                sendUserData("com.cysato.name", intent.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        } else if ("CysatoRemoteConnection.UPDATE_CONTEXT".equals(intent.getAction())) {
            if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                sendUserData("com.cysato.context", intent.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
    }

    /**
     * Builds an outgoing audio message in the pending group that records the source Uri and the
     * local copy path. sendMessage sends it or stores it, and the host is then given it for
     * display. The to field comes from host.getDeviceId when that is non-null.
     */
    public void sendAudio(Uri originalRef, File copyRef) {
        Message2 event = new Message2(appId, instanceId + "/" + sessionId);
        event.group = "pending";
        event.action = "Me";
        event.campaign = UUID.randomUUID().toString();
        event.startTime = System.currentTimeMillis();
        event.priority = Message2.FLAG_OFF;
        event.label = "msg";
        event.source = "audio";
        // The UUID is also the title, and sendMessage uses the title as the frame body.
        event.title = event.campaign;
        event.key = deviceIdForMessages;
        event.attributes = new JSONObject();
        try {
            event.attributes.put("uri", originalRef.toString());
            event.attributes.put("file", copyRef.getAbsolutePath());
        } catch (Exception ex) {
        }
        String type = host.getDeviceId();
        if (type != null) {
            event.type = type;
        }
        sendMessage(event);
        if (host != null) {
            host.queueMessage(event);
        }
    }

    /**
     * Builds an outgoing pending image message, preparing a local copy and thumbnail first, then
     * sends or stores it and hands it to the host.
     */
    void sendImage(Uri originalRef, File copyRef, File thumbRef) {
        Message2 event = new Message2(appId, instanceId + "/" + sessionId);
        event.group = "pending";
        event.action = "Me";
        event.campaign = UUID.randomUUID().toString();
        event.startTime = System.currentTimeMillis();
        event.priority = Message2.FLAG_OFF;
        event.label = "msg";
        event.source = "image";
        event.title = event.campaign;
        event.key = deviceIdForMessages;
        event.attributes = new JSONObject();
        try {
            event.attributes.put("uri", originalRef.toString());
            // No local copy yet: the content Uri is kept as contenturi and copied into the images
            // folder, which also writes the thumbnail.
            if (copyRef == null) {
                event.setAttribute("contenturi", originalRef.toString());
                copyRef = copyToFile(originalRef);
            } else {
                event.attributes.put("savetomediastore", "true");
                makeThumbnail(copyRef, event);
            }
            // The .thumb suffix matches the file makeThumbnail writes. If an earlier step threw,
            // these attributes are skipped but the message is still sent.
            event.attributes.put("file", copyRef.getAbsolutePath());
            event.attributes.put("thumbfile", copyRef.getAbsolutePath() + ".thumb");
        } catch (Exception ex) {

        }
        String type = host.getDeviceId();
        if (type != null) {
            event.type = type;
        }
        sendMessage(event);
        if (host != null) {
            host.queueMessage(event);
        }
    }

    /**
     * Restores a destroyed connection with a new host: registers a receiver, opens a store and
     * creates a timer handler for the new context. closed is cleared before the host checks, so a
     * rejected host still leaves closed false.
     */
    public void reattachHost(RemoteConnectionApi host) {
        closed = false;
        // set the host and reconnect
        if (host == null) {
            throw new NullPointerException("Host can not be null");
        }
        if (host.getContext() == null) {
            throw new NullPointerException("Context can not be null");
        }
        this.host = host;
        registerReceiver();
        // open the store
        this.store = new MessageStore(host.getContext(), host.getToken());
        this.store.open();
        // handler for the idle and reload timers
        this.timerHandler = new ConnectionHandler(this, host.getContext());
        // destroy removed timer message 1, so an idle period in progress is re-armed with the last
        // idleDelay.
        if (this.idle) {
            this.timerHandler.sendEmptyMessageDelayed(1, this.idleDelay);
        }
    }

    /**
     * Marks the original outgoing image as delivered (priority on, label queue, delivered time)
     * and saves it. It then sends a second, delivered image message whose title is messageId and
     * whose attributes are the same JSONObject as the original's. Because of that sharing, origin
     * and contenturi added below also appear on originalMessage in memory, but not in the row
     * saved above.
     */
    public void saveDeliveredCopy(Message2 originalMessage, String messageId, File savedFile) {
        long now = System.currentTimeMillis();

        // need to rewrite the original message
        try {
            originalMessage.priority = Message2.FLAG_ON;
            originalMessage.group = "delivered";
            originalMessage.label = "queue";
            originalMessage.attributes.put("delivered", now);
        } catch (Exception ex) {
        }
        store.saveMessage(originalMessage);

        Message2 event = new Message2(appId, instanceId + "/" + sessionId);
        event.group = "delivered";
        event.action = "Me";
        event.campaign = "_";
        event.startTime = now;
        event.priority = Message2.FLAG_OFF;
        event.label = "msg";
        event.source = "image";
        event.title = messageId;
        event.key = deviceIdForMessages;
        event.attributes = originalMessage.attributes;
        try {
            event.attributes.put("origin", originalMessage.campaign);
            // Only images sent from a caller-supplied file through sendImage carry this flag.
            if (event.attributes.has("savetomediastore")) {
                // write the file to the MediaStore
                Uri res = saveToGallery(event, "Sent by " + appName + " using Parley");
                if (res != null) {
                    event.setAttribute("contenturi", res.toString());
                }
            }
        } catch (Exception ex) {
        }
        String type = host.getDeviceId();
        if (type != null) {
            event.type = type;
        }
        sendMessage(event);
        if (host != null) {
            host.queueMessage(event);
        }
    }

    /**
     * Acts only on pending image or audio messages and ignores the rest. The server-supplied
     * authorization and date become request headers, and the upload task runs on the shared
     * executor behind any queued work.
     */
    public void uploadPending(Message2 msg, String url, String auth, String date) {
        try {
            if ("pending".equals(msg.group) && ("image".equals(msg.source) || "audio".equals(msg.source))) {
                // do the HTTP PUT to upload to the server
                HashMap<String,String> headers = new HashMap<String,String>(5);
                headers.put("Authorization", auth);
                headers.put("Date", date);
                headers.put("Content-Type", "application/octet-stream");
                executor.execute(new FileUploadTask(this, msg, url, headers));
            }
        } catch (Exception ex) {
            Log.v("CysatoRemoteConnection", "Exception processing file [" + ex.getMessage() + "]",ex);
            // ignore
        }
    }

    /**
     * Queues a download for a stored message unless it is already delivered or marked unavailable;
     * an unknown id does nothing.
     */
    public void resendMessage(Long messageId) {
        Message2 m = store.findMessage(messageId);
        if (m != null) {
            if (!"delivered".equals(m.group) && !m.attributes.has("unavailable")) {
                executor.execute(new FileDownloadTask(this,m));
            }
        }
    }

    /**
     * Parses one server frame and dispatches on type: ping gets a pong, queue starts an upload,
     * msg and url create incoming messages, stat changes connection state. Any exception, such as
     * a frame that is not a JSON object or a missing required field, drops the frame silently
     * through the outer catch.
     */
    void handleServerMessage(String data) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
            if (json.has("type")) {
                if ("ping".equals(json.get("type"))) {
                    try {
                        JSONObject msgObj = new JSONObject();
                        msgObj.put("type", "pong");
                        sendRaw(msgObj.toString());
                    } catch (JSONException ex) {
                        Log.v("com.cysato.android.RemoteConnection", "Exception sending message [" + ex.getMessage() + "]", ex);
                    }

                } else if ("queue".equals(json.get("type")) && json.has("auth")  && json.has("date")  && json.has("url") && json.has("use")) {
                    // A repeated request id calls host.connect instead of handling the frame
                    // again.
                    if (!rememberRequestId(json.getString("rid"))) {
                        // already seen this request id
                        host.connect();
                    } else {
                        String auth = json.getString("auth"), date = json.getString("date");
                        String url = json.getString("url"), reference = json.getString("use");
                        // now find the message with that reference
                        Message2 pending = store.findMessageByRid(reference);
                        if (pending != null) {
                            uploadPending(pending, url, auth, date);
                        }
                    }
                } else if ("msg".equals(json.get("type")) && json.has("from") && json.has("body")) {
                    if (!rememberRequestId(json.getString("rid"))) {
                        // already seen this request id
                        host.connect();
                    } else {
                        // received a message from an operator
                        Message2 msg = new Message2(appId, instanceId + "/" + sessionId);
                        msg.label = "msg";
                        boolean saveFlag = true;
                        boolean async = false;
                        if (json.has("as")) {
                            msg.source = json.getString("as");
                        } else {
                            msg.source = "text";
                        }
                        msg.title = json.getString("body");
                        msg.action = json.getString("from");
                        msg.campaign = json.getString("rid");
                        msg.medium = json.getString("sender");
                        msg.startTime = null;
                        msg.key = deviceIdForMessages;
                        if (json.has("stamp")) {
                            // parse the timestamp
                            Time time = new Time();
                            // stamp is parsed as an RFC 3339 time; when it fails to parse or is
                            // absent, the arrival time below is used.
                            if (time.parse3339(json.getString("stamp"))) {
                                msg.startTime = Long.valueOf(time.toMillis(true));
                            }
                        }
                        if (msg.startTime == null) {
                            msg.startTime = System.currentTimeMillis();
                        }
                        msg.priority = Message2.FLAG_OFF;
                        // if text, it's delivered already.
                        if ("text".equals(msg.source)) {
                            msg.group = "delivered";
                            saveFlag = false;
                        } else if ("image".equals(msg.source)) {                              // if image, it's pending until we get the image data
                            msg.group = "pending";
                            // A complete image is saved first and its attachment fetch starts at
                            // once; async keeps the host from getting it in this method.
                            if (json.has("url") && json.has("size") && json.has("thumb") && json.has("thumbsize")) {
                                msg.setAttribute("url", json.getString("url"));
                                msg.setAttribute("size", json.getLong("size"));
                                msg.setAttribute("thumb", json.getString("thumb"));
                                msg.setAttribute("thumbsize", json.getLong("thumbsize"));
                                // kick off a request to get the file
                                if (store != null) {
                                    store.saveMessage(msg);
                                }
                                fetchAttachment(msg);
                                async = true;
                            } else {
                                saveFlag = false;
                            }
                        } else if ("audio".equals(msg.source)) { // if audio, it's pending until we get the file
                            msg.group = "pending";
                            if (json.has("url") && json.has("size") && json.has("format") && json.has("duration")) {
                                msg.setAttribute("url", json.getString("url"));
                                msg.setAttribute("size", json.getLong("size"));
                                msg.setAttribute("format", json.getString("format"));
                                //normalize the duration string
                                String[] components = json.getString("duration").split(":");
                                StringBuilder normalized = new StringBuilder(10);
                                for (int i = 0; i < components.length; i++) {
                                    if (!"00".equals(components[i])) {
                                        if (normalized.length() > 0) {
                                            normalized.append(":");
                                        }
                                        int idx = components[i].indexOf(".");
                                        if (idx != -1) {
                                            normalized.append(components[i].substring(0, idx));
                                        } else {
                                            normalized.append(components[i]);
                                        }
                                    }
                                }
                                if (normalized.length() < 3) {
                                    // prefix with 00:
                                    normalized.insert(0, "00:");
                                }
                                msg.setAttribute("duration", normalized.toString());
                                saveFlag = false;
                            } else {
                                saveFlag = false;
                            }
                        } else if (!"json".equals(msg.source) && !"binary".equals(msg.source)) {
                            saveFlag = false;
                        }
                        // save it
                        if (!saveFlag && store != null) {
                            store.saveMessage(msg);
                        }
                        // do the callback
                        if (host != null) {
                            if (!async) {
                                host.queueMessage(msg);
                            }
                        } else {
                            pendingEvents.add(new QueueEntry(this, 2, new Object[]{msg}));
                        }
                        // Every accepted msg frame is also queued in the outbox: json sources with
                        // the raw body value, binary with the title Base64-decoded, and all others
                        // as a plain message entry.
                        if ("json".equals(msg.source)) {
                            Log.v("HRC","==========================================================");
                            Log.v("HRC",String.valueOf(json.get("body")));
                            Log.v("HRC","==========================================================");
                            outbox.add(new Object[]{"QUEUE_JSON_MESSAGE", msg, json.get("body")});
                        } else if ("binary".equals(msg.source)) {
                            outbox.add(new Object[]{"QUEUE_BINARY_MESSAGE", msg, com.cysato.android.websocket.Base64Codec.decode(msg.title)});
                        } else {
                            outbox.add(new Object[]{"QUEUE_MESSAGE", msg});
                        }
                    }
                } else if ("stat".equals(json.get("type")) && json.has("value")) {
                    // status message - string defining what we should do now
                    String v = json.getString("value");
                    // Marks the link up, records the session id and sends the peer frame once. It
                    // then replays stored messages before telling the host the new header. The
                    // peer frame enters the outbox before the replayed messages, so it is ahead of
                    // them in the queue.
                    if ("connected".equals(v)) {
                        this.connected = true;
                        this.connecting = false;
                        if (json.has("session")) {
                            this.sessionId = json.getString("session");
                        }
                        if (this.peerSent == false) {
                            this.peerSent = true;
                            String pid = host.getDeviceId();
                            if (pid != null) {
                                // send the peer id message if we have one
                                try {
                                    JSONObject msgObj = new JSONObject();
                                    msgObj.put("type", "peer");
                                    msgObj.put("peer", pid);
                                    String token = host.getSessionId();
                                    if (token != null) {
                                        msgObj.put("token", token);
                                    }
                                    sendRaw(msgObj.toString());
                                } catch (JSONException ex) {
                                    Log.v("com.cysato.android.RemoteConnection", "Exception sending message [" + ex.getMessage() + "]", ex);
                                }
                            }
                        }
                        // replay local messages
                        replayQueued();
                        replayOutbox();
                        if (host != null) {
                            host.setHeader(instanceId, sessionId);
                        } else {
                            pendingEvents.add(new QueueEntry(this, 1, new Object[]{instanceId, sessionId}));
                        }
                    } else if ("operatoronline".equals(v)) {
                        this.operatorOnline = true;
                        if (host != null) {
                            host.resume();
                        } else {
                            pendingEvents.add(new QueueEntry(this, 3));
                        }
                    } else if ("operatoroffline".equals(v)) {
                        this.operatorOnline = false;
                        if (host != null) {
                            host.startReceiving();
                        } else {
                            pendingEvents.add(new QueueEntry(this, 4));
                        }
                    } else if ("boot".equals(v)) {
                        booted = true;
                    } else if ("reload".equals(v)) {
                        reloading = true;
                        // start a timer to disconnect and try to reconnect
                        if (this.timerHandler != null) {
                            // Schedules timer message 2 after 10 seconds plus the server delay in
                            // milliseconds: delay 5000 gives 15000. A non-numeric delay throws
                            // into the outer catch, so no timer is set, though reloading is
                            // already true.
                            this.timerHandler.sendEmptyMessageDelayed(2, 10000 + Integer.valueOf(json.getString("delay")));
                        }
                    } else if ("done".equals(v)) {
                        // we're finished here
                        host.disconnect();
                    } else if ("idle".equals(v)) {
                        // start the idle timer
                        this.idle = true;
                        // The idle timer, host stopReceiving and socket close follow; reattachHost
                        // can re-arm the same timer from idleDelay.
                        idleDelay = 30000;
                        if (this.timerHandler != null) {
                            this.timerHandler.sendEmptyMessageDelayed(1, idleDelay);
                        }
                        if (host != null) {
                            host.stopReceiving();
                        }
                        socket.close();
                    } else if ("unavailable".equals(v)) {
                        if (host != null) {
                            host.onForeground();
                        }
                        socket.close();
                    } else if ("disabled".equals(v)) {
                        if (host != null) {
                            host.onBackground();
                        }
                        // kill any retries
                        booted = true;
                        socket.close();
                    } else if ("visible".equals(v)) {
                        // Both visible and invisible need peer and name; each forwards them to a
                        // different host method.
                        if (host != null && json.has("peer") && json.has("name")) {
                            host.putMetadata(json.getString("peer"), json.getString("name"));
                        }
                    } else if ("invisible".equals(v)) {
                        if (host != null && json.has("peer") && json.has("name")) {
                            host.addParameter(json.getString("peer"), json.getString("name"));
                        }
                    } else if ("accepted".equals(v)) {
                        if (host != null && json.has("operator")) {
                            host.send(json.getString("operator"));
                        }
                    } else if ("typing".equals(v)) {
                        // update UI
                        if (host != null && json.has("operator") && json.has("state")) {
                            host.notifyStatus(json.getBoolean("state"), json.getString("operator"));
                        }
                    }
                } else if ("url".equals(json.get("type")) && json.has("from") && json.has("body")) {
                    // Same duplicate handling and required fields as msg frames, without the as
                    // field; url messages are always delivered text.
                    if (!rememberRequestId(json.getString("rid"))) {
                        // already seen this request id
                        host.connect();
                    } else {
                        // received a message from an operator
                        Message2 msg = new Message2(appId, instanceId + "/" + sessionId);
                        msg.label = "msg";
                        msg.source = "url";
                        msg.title = json.getString("body");
                        msg.action = json.getString("from");
                        msg.campaign = json.getString("rid");
                        msg.medium = json.getString("sender");
                        msg.startTime = null;
                        msg.key = deviceIdForMessages;
                        if (json.has("stamp")) {
                            // parse the timestamp
                            Time time = new Time();
                            if (time.parse3339(json.getString("stamp"))) {
                                msg.startTime = Long.valueOf(time.toMillis(true));
                            }
                        }
                        if (msg.startTime == null) {
                            msg.startTime = System.currentTimeMillis();
                        }
                        // if url, delivered already.
                        msg.group = "delivered";
                        msg.priority = Message2.FLAG_OFF;

                        // save it
                        if (host != null) {
                            if (store != null) {
                                store.saveMessage(msg);
                            }
                            host.queueMessage(msg);
                            broadcastUrl(msg.title);
                        } else {
                            pendingEvents.add(new QueueEntry(this, 5, new Object[]{msg, msg.title}));
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * When offline the frame is parked as kind 9 and sent later by drainEvents; sendSessionData
     * drops it instead.
     */
    void sendUserData(String key, String value) {
        // send the user data update
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("type", "update");
            msgObj.put("category", "userdata");
            msgObj.put("key", key);
            msgObj.put("value", value);
            if (this.connected) {
                sendRaw(msgObj.toString());
            } else {
                pendingEvents.add(new QueueEntry(this, 9, new Object[]{msgObj.toString()}));
            }
        } catch (JSONException ex) {
            Log.v("com.cysato.android.RemoteConnection", "Exception sending message [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Does nothing unless a socket exists and the link is up. With cleanup, a shutdown frame and a
     * WAIT entry go ahead of CLOSE, and all of them land behind whatever the outbox already holds.
     */
    public void disconnect(boolean cleanup) {
        if (socket != null && this.connected) {
            if (cleanup) {
                outbox.add(new String[]{"SEND", "{\"type\":\"shutdown\"}"});
                outbox.add(new String[]{"WAIT"});
            }
            outbox.add(new String[]{"CLOSE"});
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Returns true only when the frame was queued for the socket. Connected: the message is
     * stamped with deviceId as medium, serialized and queued, then saved with priority off. Never
     * connected: it is saved with priority on for replay. Offline after having been connected, it
     * is neither sent nor stored and only its failure is reported.
     */
    boolean sendMessage(Message2 msg) {
        // by default, we are not sent.
        boolean sent = false;
        if (msg.key == null) {
            msg.key = deviceIdForMessages;
        }
        // attempt to send the message - we may fail.
        if (this.connected) {
            msg.medium = this.deviceId;
            try {
                JSONObject msgObj = new JSONObject();
                msgObj.put("type", msg.label);
                msgObj.put("body", msg.title);
                if (msg.type != null) {
                    msgObj.put("to", msg.type);
                }

                // Image and audio frames name their kind in as; while still pending, the frame
                // type becomes queue so the server can answer with an upload queue frame.
                if ("image".equals(msg.source) || "audio".equals(msg.source)) {
                    msgObj.put("as", msg.source);
                    if ("pending".equals(msg.group)) {
                        // pop to the queue
                        msgObj.put("type", "queue");
                    }
                }
                enqueueSend(msgObj.toString(), msg);
                sent = true;
            } catch (JSONException ex) {
                Log.v("com.cysato.android.RemoteConnection", "Exception sending message [" + ex.getMessage() + "]", ex);
            }
        } else {
            if (this.wasConnected) {
                if (msg.eventId != null) {
                    if (this.restarting) {
                        // While restarting, the failure is queued as a DELIVERY_FAILED entry;
                        // otherwise status listeners hear about it at once.
                        outbox.add(new Object[]{"DELIVERY_FAILED", msg.eventId});
                    } else {
                        fireStatusError(msg.eventId);
                    }
                }
                return sent;
            }
        }
        // store the message.
        if (!sent) {
            msg.priority = Message2.FLAG_ON;
        } else {
            msg.priority = Message2.FLAG_OFF;
        }
        if (this.store != null) {
            Long messageId = this.store.saveMessage(msg);
            // expiry is filled with the id returned by saveMessage only when unset, so a message
            // saved again keeps its first value.
            if (msg.expiry == null) {
                msg.expiry = messageId;
            }
        }
        return sent;
    }

    public Cursor queryMessages(String appPeer) {
        return queryMessagesOrdered(appPeer, null);
    }

    /**
     * A null sort order means oldest first by _created.
     */
    public Cursor queryMessagesOrdered(String appPeer, String sortOrder) {
        if (sortOrder == null) {
            sortOrder = "_created ASC";
        }
        return store.queryThread(appPeer, sortOrder);
    }

    /**
     * Same folder and collision rules as imageFile, with the audio subfolder and a .3gpp
     * extension.
     */
    File audioFile(Uri uri) {
        String packageName = host.getContext().getPackageName();
        File tempdir = new File(Environment.getExternalStorageDirectory(), packageName);
        if (!tempdir.exists()) {
            tempdir.mkdir();
        } else if (!tempdir.isDirectory()) {
            tempdir = new File(Environment.getExternalStorageDirectory(), packageName + ".dir");
            tempdir.mkdir();
        }
        tempdir = new File(tempdir, "parley");
        if (!tempdir.exists()) {
            tempdir.mkdir();
        }
        tempdir = new File(tempdir, "Parley Audio");
        if (!tempdir.exists()) {
            tempdir.mkdir();
        }
        File audFile = null;
        String name = dateFormat.format(new Date());
        int count = 0;
        // check if the file already exists?
        audFile = new File(tempdir, name + ".3gpp");
        while (audFile.exists()) {
            audFile = new File(tempdir, name + "." + (++count) + ".3gpp");
        }
        return audFile;
    }

    /**
     * Runs on the shared executor, so the download waits behind any connection attempt or transfer
     * already queued.
     */
    void fetchAttachment(Message2 m) {
        executor.execute(new ThumbnailDownloadTask(this, m));
    }

    /**
     * Audio counterpart of saveDeliveredCopy without the media store step: the original is
     * rewritten and saved, then a delivered audio message sharing its attributes object is sent.
     */
    public void saveAudioCopy(Message2 originalMessage, String messageId, File savedFile) {
        long now = System.currentTimeMillis();

        // need to rewrite the original message
        try {
            originalMessage.priority = Message2.FLAG_ON;
            originalMessage.group = "delivered";
            originalMessage.label = "queue";
            originalMessage.attributes.put("delivered", now);
        } catch (Exception ex) {
        }
        store.saveMessage(originalMessage);

        Message2 event = new Message2(appId, instanceId + "/" + sessionId);
        event.group = "delivered";
        event.action = "Me";
        event.campaign = "_";
        event.startTime = now;
        event.priority = Message2.FLAG_OFF;
        event.label = "msg";
        event.source = "audio";
        event.title = messageId;
        event.key = deviceIdForMessages;
        event.attributes = originalMessage.attributes;
        try {
            event.attributes.put("origin", originalMessage.campaign);
        } catch (Exception ex) {
        }
        String type = host.getDeviceId();
        if (type != null) {
            event.type = type;
        }
        sendMessage(event);
        if (host != null) {
            host.queueMessage(event);
        }
    }

    /**
     * An unknown id, or a message already marked with either thumbnail flag, does nothing.
     */
    public void fetchThumbnail(Long messageId) {
        Message2 m = store.findMessage(messageId);
        if (m != null) {
            // fetch it only if we have neither thumbavailable nor thumbunavailable
            if (!m.attributes.has("thumbavailable") && !m.attributes.has("thumbunavailable")) {
                fetchAttachment(m);
            }
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Returns null once destroy has released the store.
     */
    public Cursor querySession(String sortOrder) {
        if (sortOrder == null) {
            sortOrder = "_created ASC";
        }
        if (store == null) {
            return null;
        }
        return store.queryInbox(sortOrder);
    }

    /**
     * Recreates the executor if shutdown() stopped it. If the current socket still reports
     * connected, connectTask is queued first; the single-thread executor runs it before run(),
     * which then makes one connection attempt.
     */
    public void start2() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (socket != null) {
            if (socket.isConnected()) {
                executor.execute(connectTask);
            }
        }
        executor.execute(this);
    }

    /**
     * Sent only when connected; an offline update is dropped without queuing.
     */
    void sendSessionData(String key, String value) {
        // send the session data update
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("type", "update");
            msgObj.put("category", "sessiondata");
            msgObj.put("key", key);
            msgObj.put("value", value);
            if (this.connected) {
                sendRaw(msgObj.toString());
            }
        } catch (JSONException ex) {
            Log.v("com.cysato.android.RemoteConnection", "Exception sending indicator [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Does nothing once booted, before run() has created a socket, or while already connected; a
     * WebSocketException is only logged.
     */
    void connectIfNeeded() {
        // if we're supposed to, attempt a connection.
        if (!this.booted) {
            // if socket is not null and not connected...
            if (socket != null && !connected) {
                try {
                    socket.connect();
                } catch (com.cysato.android.websocket.WebSocketException ex) {
                    // ignore
                    Log.v("com.cysato.android.RemoteConnection", "Exception connecting [" + ex.getMessage() + "]", ex);
                }
            }
        }

    }

    /**
     * Returns false without storing anything when no host is attached. Otherwise it builds a
     * delivered text message and returns whether sendMessage queued it for the socket; false means
     * it was stored for later or only reported as failed.
     */
    public boolean sendText(String text) {
        if (host == null) {
            return false;
        }
        // send the text
        Message2 ev = new Message2(appId, instanceId + "/" + sessionId);
        ev.label = "msg";
        ev.source = "text";
        ev.group = "delivered";
        ev.title = text;
        ev.action = "Me";
        ev.campaign = "_";
        ev.startTime = System.currentTimeMillis();
        ev.priority = Message2.FLAG_OFF;
        ev.key = deviceIdForMessages;
        String type = host.getDeviceId();
        if (type != null) {
            ev.type = type;
        }
        return sendMessage(ev);
    }

    public void disconnectNow() {
        // shutdown, no cleanup
        disconnect(false);
    }

    public void setCaptureFile(String filename) {
        // Kept as a store property, so it survives restarts until clearCaptureFile.
        store.saveProperty("capturefile", filename);
    }

    /**
     * Sends the token from the last connect reply as the init frame and clears it. A later init
     * before another successful connect has a null value, which org.json drops, so the frame
     * carries no auth field.
     */
    void sendInit() {
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("type", "init");
            msgObj.put("auth", authToken);
            authToken = null;
            sendRaw(msgObj.toString());
        } catch (JSONException ex) {
            Log.v("com.cysato.android.RemoteConnection", "Exception initializing connection [" + ex.getMessage() + "]", ex);
        }
    }

    void startDownload(String url) {
        PendingCountChecker checker = new PendingCountChecker(context, url, deviceId, pendingListener);
        checker.start();
    }

    /**
     * Replays deferred host callbacks oldest first, only while a host is attached. Each entry is
     * removed before its call, so an exception from a host call loses that entry and ends the
     * drain, leaving the rest queued.
     */
    void drainEvents() {
        if (host != null) {
            if (pendingEvents.size() > 0) {
                do {
                    QueueEntry e = pendingEvents.remove(0);
                    switch (e.kind) {
                        case 6: {
                            Object[] a = e.args;
                            host.notifyError((Integer) a[0], a[1].toString(), (Boolean) a[2]);
                            break;
                        }
                        case 7: {
                            Object[] a = e.args;
                            host.notifyDisconnect((Integer) a[0], a[1].toString(), (Boolean) a[2]);
                            break;
                        }
                        case 2: {
                            Object[] a = e.args;
                            host.queueMessage((Message2) a[0]);
                            break;
                        }
                        case 3: {
                            host.resume();
                            break;
                        }
                        case 4: {
                            host.startReceiving();
                            break;
                        }
                        // Deferred url message: passed to queueMessage, with the url passed to
                        // notifyDelivered.
                        case 5: {
                            Object[] a = e.args;
                            host.queueMessage((Message2) a[0]);
                            host.notifyDelivered(a[1].toString());
                            break;
                        }
                        case 8: {
                            host.reportException((Exception) e.args[0]);
                            break;
                        }
                        // Deferred user data update, sent now that drainEvents is running.
                        case 9: {
                            sendRaw(e.args[0].toString());
                            break;
                        }
                        case 1: {
                            Object[] a = e.args;
                            host.setHeader((String) a[0], (String) a[1]);
                            break;
                        }
                        default: {
                        }
                    }
                } while (pendingEvents.size() > 0);
            }
        }
    }

    /**
     * Ordered broadcast restricted to this app's package: receivers in the app get the url in
     * priority order, and ActionResultReceiver runs last with the final result.
     */
    void broadcastUrl(String url) {
        if (host != null) {
            Intent actionIntent = new Intent();
            // set the package so that it loads directly into THIS APPLICATION
            actionIntent.setPackage(host.getContext().getPackageName());
            actionIntent.setAction("CysatoRemoteConnection.URL_NOTIFICATION");
            actionIntent.putExtra("CysatoRemoteConnection.URL", url);
            // send an intent with a result receiver.
            host.getContext().sendOrderedBroadcast(actionIntent, null, new ActionResultReceiver(this, url), null, 0, null, null);
        }
    }

    /**
     * Read only when run() builds the next connect request, so it does not change an established
     * session.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isClosed() {
        return this.closed;
    }



    /**
     * Detaches from the host but leaves the executor, socket and outbox alone, so reattachHost can
     * reuse the object. Only timer message 1 is removed; a scheduled message 2 stays on the
     * released handler. While host is null, callbacks are parked in pendingEvents.
     */
    public void destroy() {
        // we release our host object and unregister receivers.
        closed = true;
        // unregister the receiver
        unregisterReceiver();
        // release the host
        this.host = null;
        // close the db
        if (this.store != null) {
            this.store.close();
            this.store = null;
        }
        // and close the timer
        if (this.timerHandler != null) {
            this.timerHandler.removeMessages(1);
            this.timerHandler = null;
        }
    }

    /**
     * Requires an open store: reads the per-install id, generating and saving a random UUID the
     * first time.
     */
    void loadDeviceId() {
        // load at startup
        String value = store.getProperty("com.cysato.android.KEY_DEVICEID");
        if (value == null) {
            value = UUID.randomUUID().toString();
            store.saveProperty("com.cysato.android.KEY_DEVICEID", value);
        }
        deviceId = value;
    }

    /**
     * ExecutorService.shutdown refuses new tasks but lets queued ones finish. The store is closed
     * but not nulled, and start2 builds a new executor.
     */
    public void shutdown() {
        unregisterReceiver();
        executor.shutdown();
        if (store != null) {
            store.close();
        }
    }

    public Cursor queryAll() {
        return querySession(null);
    }

    /**
     * Resends every message in the store's queued set; sendMessage saves each again with its new
     * priority.
     */
    void replayQueued() {
        if (store.isOpen()) {
            Cursor cursor = store.getQueued();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message2 msg = MessageStore.readMessage(cursor);
                        sendMessage(msg);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
    }

    /**
     * Resends pending messages whose medium equals this install's deviceId, which sendMessage
     * stamps on each message sent while connected; others are skipped. Deferred host events are
     * drained afterwards.
     */
    void replayOutbox() {
        if (store.isOpen()) {
            Cursor cursor = store.getPending();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message2 msg = MessageStore.readMessage(cursor);
                        if (deviceId.equals(msg.medium)) {
                            sendMessage(msg);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            drainEvents();
        }
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getCaptureFile() {
        return store.getProperty("capturefile");
    }

    public void clearCaptureFile() {
        store.removeProperty("capturefile");
    }

    public boolean hasStoragePermission() {
        return this.storagePermitted;
    }

    @Override
    public void run() {
        // runnable that does the actual work of establishing a connection
        if (!this.connected || this.reloading) {
            if (!this.booted) {
                if (this.reloading) {
                    // Dropping the socket makes the code below create a new one against the
                    // current gateway.
                    this.reloading = false;
                    this.socket = null;
                }
                this.connected = false;
                this.connecting = true;
                String data = null;
                try {
                    // wait a moment if no host is attached
                    if (host == null) {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                    if (host != null) {
                        // establish the connection
                        StringBuilder postData = new StringBuilder(300);
                        postData.append("appid=").append(URLEncoder.encode(host.getToken()));
                        postData.append("&deviceid=").append(URLEncoder.encode(this.deviceId));
                        postData.append("&platform=").append(URLEncoder.encode(host.getAppId()));
                        postData.append("&version=").append(URLEncoder.encode(host.getUserName()));
                        JSONObject userdata = host.getUserInfo();
                        if (userdata == null) {
                            userdata = new JSONObject();
                        }
                        if (this.customData != null) {
                            userdata.put("com.cysato.custom", this.customData.toString());
                        }
                        fillDeviceInfo(host.getContext(), userdata);
                        // set the device id for messages
                        if (userdata != null && userdata.has("com.cysato.deviceid")) {
                            deviceIdForMessages = userdata.getString("com.cysato.deviceid");
                        } else {
                            deviceIdForMessages = deviceId;
                        }
                        // String.valueOf serializes the user data object as JSON text before it is
                        // URL-encoded.
                        postData.append("&userdata=").append(URLEncoder.encode(String.valueOf(userdata)));
                        if (group != null) {
                            postData.append("&group=").append(URLEncoder.encode(group));
                        }

                        data = httpClient.post(ServerSetting.get(host.getContext()) + "/connect/client/2", postData.toString());
                        if (data != null) {
                            // now try to connect
                            JSONObject responseData = (JSONObject) new JSONTokener(data).nextValue();
                            // A reply with auth yields the token, an optional gateway and the
                            // defaults. A reply with err selects a host callback instead, and a
                            // reply with neither does nothing.
                            if (responseData.has("auth")) {
                                authToken = responseData.getString("auth");
                                if (responseData.has("gateway")) {
                                    try {
                                        this.gatewayUri = new URI(responseData.getString("gateway"));
                                    } catch (URISyntaxException ex) {
                                        Log.v("com.cysato.android.RemoteConnection", ex.getInput() + " is not a valid WebSocket URI");
                                    }
                                }
                                settings = new JSONArray(); // empty array
                                if (responseData.has("defaults")) {
                                    defaults = responseData.getJSONObject("defaults");
                                    if (defaults.has("settings")) {
                                        // settings is filled only when defaults holds a settings
                                        // string that parses as a JSON array.
                                        settings = (JSONArray) new JSONTokener(defaults.getString("settings")).nextValue();
                                    }
                                } else {
                                    defaults = new JSONObject();
                                }
                                host.startPolling();
                                // An existing socket is reused, so a new gateway takes effect only
                                // after a reload clears it or on the first attempt.
                                if (socket == null) {
                                    // create the socket
                                    socket = new com.cysato.android.websocket.WebSocket(this.gatewayUri);
                                    // attach to callback
                                    socket.setEventListener(this.connectCallback);
                                }
                                // do the connection
                                connectIfNeeded();
                            } else if (responseData.has("err")) {
                                if ("disabled".equals(responseData.getString("err"))) {
                                    host.onBackground();
                                    // don't resubmit
                                    this.booted = true; // retries need to be killed here
                                } else if ("connectionerror".equals(responseData.getString("err"))) {
                                    // server reports an error
                                    host.pause();
                                } else {
                                    host.onForeground();
                                }
                            }
                        } else {
                            // no response from the server
                            host.reportException(null);
                        }
                    }
                } catch (Exception ex) {
                    Log.v("com.cysato.android.RemoteConnection", "Exception opening chat session:" + ex.getMessage() + "[" + ex.getCause() + "]", ex);

                    // Failures go to the host, or are queued as kind 8 without one, and then each
                    // nested cause is logged down the chain.
                    if (host != null) {
                        host.reportException(ex);
                    } else {
                        pendingEvents.add(new QueueEntry(this, 8, new Object[]{ex}));
                    }
                    // log the chain of causes
                    Throwable tmpEx = ex.getCause();
                    while (tmpEx != null) {
                        Log.v("com.cysato.android.RemoteConnection", "Exception opening chat session:" + tmpEx.getMessage(), tmpEx);
                        if (tmpEx.getCause() == null) {
                            break;
                        }
                        tmpEx = tmpEx.getCause();
                    }
                }
            } else {
                // Reached when booted blocks reconnection.
                host.onBackground();
            }
        } else {
            drainEvents();
        }
    }

    /**
     * Sets restarting, discards every entry still in the outbox, and starts the queue worker on a
     * new thread. From then on sendMessage reports delivery failures through the outbox; this
     * method only sets the flag.
     */
    void restart() {
        this.restarting = true;
        // flush the outbox
        this.outbox.clear();
        // resubmit the worker
        new Thread(loopRunnable).start();
    }

    public JSONObject getDefaults() {
        // Starts as an empty object and is replaced on each connect reply, empty again when the
        // reply has no defaults.
        return this.defaults;
    }

    public JSONArray getSettings() {
        // Null until a connect reply carrying auth has arrived.
        return this.settings;
    }

}
