/*
 * Contract for the host object that the connection classes call back. The tasks shown use upload
 * and download to hand over ProgressSource streams, queueMessage to show saved messages, and
 * sendMessage after a socket send. notifyDelivered receives broadcast results, and getToken
 * supplies the token for reconnect downloads. Other methods cover connection control, headers,
 * parameters, metadata, identity and lifecycle hooks.
 */
package com.cysato.android;

import android.content.Context;

import org.json.JSONObject;

public interface RemoteConnectionApi {

  public void connect();

  public void notifyError(int i, String message, boolean retryable);

  public void queueMessage(Message2 m2);

  public void reportException(Exception e);

  public void send(String text);

  public void upload(String campaign, ProgressSource in);

  public void setHeader(String key, String value);

  public void notifyStatus(boolean typing, String state);

  public void disconnect();

  public void notifyDisconnect(int code, String message, boolean remote);

  public void notifyDelivered(String action);

  /**
   * FileDownloadTask passes the message campaign as the first argument.
   */
  public void download(String string, ProgressSource in);

  public void putMetadata(String key, String value);

  public void sendMessage(Message2 msg);

  public void startPolling();

  public void addParameter(String key, String value);

  public String getSessionId();

  public String getDeviceId();

  public Context getContext();

  public String getToken();

  public String getAppId();

  public String getUserName();

  public JSONObject getUserInfo();

  public void pause();

  public void resume();

  public void startReceiving();

  public void stopReceiving();

  public void onForeground();

  public void onBackground();

}
