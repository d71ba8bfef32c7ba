package com.cysato.android;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import org.json.JSONObject;

/**
 * RemoteConnectionApi that interposes to trigger handler requests.
 *
 */
class CoreListener implements RemoteConnectionApi {

    /**
     * Every callback is passed to core.uiHandler as a message code so the work runs on the
     * handler's thread; the 1 ms delay only defers it.
     */
    final CysatoCore core;

    CoreListener(CysatoCore hc) {
        core = hc;
    }

    /**
     * Called when a connection has been established to the server.
     */
    @Override public void connect() {
        core.uiHandler.sendEmptyMessageDelayed(4, 1);
    }

    /**
     * Called when the connection to the server is closed.
     *
     * @param code : the code explaining why the connection was closed
     * @param reason : a string explaining why the connection was closed
     * @param event : the event flag passed along with the notification
     */
    @Override public void notifyDisconnect(int code,String reason,boolean event) {
        core.uiHandler.sendEmptyMessageDelayed(10, 1);
    }

    /**
     * Handle a message received from the server.
     *
     * @param msg : the Message2 just received from the server
     */
    @Override public void queueMessage(Message2 msg) {
        core.uiHandler.sendEmptyMessageDelayed(4, 1);
        // The UI update is posted first, but queueMessage runs right away on the calling thread.
        core.queueMessage(msg);
    }

    /**
     * Handle the response to a message sent to the server.
     *
     * @param msg : the Message2 that was sent to the server
     */
    @Override public void sendMessage(Message2 msg) {
        core.uiHandler.sendEmptyMessageDelayed(4, 1);
        Message ms = Message.obtain();
        ms.what = 34;
        ms.obj = msg;
        // The sent message travels in obj so the handler can update the stored copy.
        core.uiHandler.sendMessageDelayed(ms, 1);
    }

    /**
     * Called when a message was delivered to the remote device.
     *
     * @param rid : the message id just delivered
     */
    @Override public void notifyDelivered(String rid) {
        Message m = Message.obtain();
        m.what = 8;
        m.obj = rid;
        core.uiHandler.sendMessageDelayed(m, 1);
    }

    /**
     * Called when an error was reported.
     *
     * @param httperror : the error code
     * @param body : the body of the error response
     * @param cancel : the cancel flag passed along with the error
     */
    @Override public void notifyError(int httperror, String body, boolean cancel) {
        core.uiHandler.sendEmptyMessageDelayed(2, 1);
    }

    /**
     * Report an exception to the UI handler.
     *
     * @param t : the Exception to report, or null
     */
    @Override public void reportException(Exception t) {
        // A real exception is posted as what 10, the same code as a disconnect; null is posted as
        // what 31.
        if(t != null) {
            Message m = Message.obtain();
            m.what = 10;
            m.obj = t;
            core.uiHandler.sendMessageDelayed(m, 1);
        } else {
            core.uiHandler.sendEmptyMessageDelayed(31, 1);
        }
    }

    /**
     * Tell CysatoCore that the remote connection socket is open.
     */
    @Override public void startReceiving() {
        core.uiHandler.sendEmptyMessageDelayed(7, 1);
        // The away title is shown when set, otherwise the normal title; views change on the UI thread.
        core.uiHandler.postDelayed(new Runnable() { public void run() { core.setTitleText(core.titleAway != null ? core.titleAway : core.title); } }, 1);
    }

    /**
     * Tell CysatoCore that the remote connection socket is closed.
     */
    @Override public void stopReceiving() {
        core.uiHandler.sendEmptyMessageDelayed(20, 1);
    }

    /**
     * Enqueue the message for sending.
     *
     * @param msg : the message to send
     */
    @Override public void send(String msg) {
        Message ms = Message.obtain();
        ms.what = 32;
        ms.obj = msg;
        core.uiHandler.sendMessageDelayed(ms, 1);
    }

    /**
     * Set a header field.
     *
     * @param key : the header name
     * @param value : the value to set for the key
     */
    @Override public void setHeader(String key, String value) {
        Message msg = Message.obtain();
        msg.what = 1;
        // Key and value travel as a two-element array: index 0 is the key, index 1 the value.
        msg.obj = new String[]{key, value};
        core.uiHandler.sendMessageDelayed(msg, 1);
    }

    @Override public void upload(String file, ProgressSource ps) {
        Message msg = Message.obtain();
        msg.what=21;
        // obj holds the file name at index 0 and the progress source at index 1.
        msg.obj=new Object[]{file,ps};
        core.uiHandler.sendMessageDelayed(msg,1);
    }

    @Override public void download(String file, ProgressSource ps) {
        Message msg = Message.obtain();
        msg.what=22;
        msg.obj=new Object[]{file,ps};
        core.uiHandler.sendMessageDelayed(msg,1);
    }

    /**
     * Set a metadata value.
     *
     * @param key : the metadata key name
     * @param value : the value to set for the key
     */
    @Override public void putMetadata(String key, String value) {
        Message msg = Message.obtain();
        msg.what = 18;
        msg.obj = new String[]{key, value};
        core.uiHandler.sendMessageDelayed(msg, 1);
    }

    /**
     * Add a name/value parameter.
     *
     * @param key : the parameter name
     * @param value : the value to set for the key
     */
    @Override public void addParameter(String key, String value) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = new String[]{key, value};
        core.uiHandler.sendMessageDelayed(msg, 1);

    }

    /**
     * Returns the permission key of the chat session.
     *
     * @return the current chat session key
     */
    @Override public String getSessionId() {
        return core.peerPermission;
    }

    /**
     * Returns the device id of the Cysato user.
     *
     * @return the cysato user id
     */
    @Override public String getDeviceId() {
        return core.peerId;
    }

    /**
     * Returns the android application context for this activity/service.
     *
     * @return the android application context
     */
    @Override public Context getContext() {
        return core.getApplicationContext();
    }

    /**
     * Returns the token associated with this application.
     *
     * @return the cysato application token
     */
    @Override public String getToken() {
        return core.appId;
    }

    /**
     * Return the OS name
     *
     * @return "android"
     */
    @Override public String getAppId() { return "android"; }

    /**
     * Return the OS version
     *
     * @return the Android SDK version
     */
    @Override public String getUserName() { return String.valueOf(Build.VERSION.SDK_INT); }

    /**
     * Return the user info.
     *
     * @return a JSONObject that represents the user info
     */
    @Override public JSONObject getUserInfo() { return core.userInfo; }

    /**
     * Handle notification that the activity has paused.
     */
    @Override public void pause() {
        core.uiHandler.sendEmptyMessageDelayed(17, 1);
    }

    /**
     * Handle notification that the activity has received focus.
     */
    @Override public void resume() {
        core.uiHandler.sendEmptyMessageDelayed(6,1);
        core.uiHandler.postDelayed(new Runnable() { public void run() { core.setTitleText(core.title); } }, 1);
    }

    @Override public void disconnect() {
        core.uiHandler.sendEmptyMessageDelayed(25,1);
    }

    @Override public void startPolling() {
        core.uiHandler.sendEmptyMessageDelayed(35,1);
    }

    /**
     * Trigger display of a status message to the user.
     *
     * @param connected : the connection state
     * @param title : the message to display to the user
     */
    @Override public void notifyStatus(boolean connected, String title) {
        Message msg = Message.obtain();
        msg.what=42;
        // connected is boxed to Boolean at index 0, the title is at index 1.
        msg.obj=new Object[]{connected,title};
        core.uiHandler.sendMessageDelayed(msg, 1);
    }

    /**
     * Handle notification that the process just went to the foreground
     */
    @Override
    public void onForeground()
    {
        core.uiHandler.sendEmptyMessageDelayed(15,1);
    }

    /**
     * Handle notification that the process just went to the background
     */
    @Override
    public void onBackground()
    {
        core.uiHandler.sendEmptyMessageDelayed(16,1);
    }
}
