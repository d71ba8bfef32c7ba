/*
 * Checks operator availability once per run. The constructor requires an app id and a listener,
 * and builds a user-agent string from the device build properties for its UrlClient. run sends a
 * GET to the app's status path under ServerSetting.base and parses the JSON reply. It reports true
 * only when operatoravailable is present and true. A null response or any exception goes to
 * onError instead.
 */
package com.cysato.android;

import android.os.Build;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OperatorStatusChecker implements Runnable {
  private String appId;
  private UrlClient requester;
  private OperatorStatusListener listener;
  private boolean running;
  
  public OperatorStatusChecker(String appId, OperatorStatusListener listener) {
    if(appId == null)
      throw new RuntimeException("appId must not be null");
    if(listener == null)
      throw new RuntimeException("listener must not be null");
    this.appId = appId;
    this.listener = listener;
    StringBuilder us = new StringBuilder(1024);
    us.append("Android Cysato 1.0; ").append("OS Version: ")
    .append(System.getProperty("os.version")).append("(")
    .append(android.os.Build.VERSION.INCREMENTAL)
    .append(");").append("OS API Level: ")
    .append(android.os.Build.VERSION.SDK_INT)
    .append(";Device: ")
    .append(android.os.Build.DEVICE)
    .append("; Model: ")
    .append(android.os.Build.MODEL)
    .append(" (")
    .append(android.os.Build.PRODUCT)
    .append(")");
    requester = new UrlClient(us.toString());
    running = false;
  }
  /**
   * Fetches the operator status once and reports it to the listener.
   */
  public void run() {
    // running makes a call that arrives while an earlier run is still in progress return at once
    // without reporting.
    if(!running) {
      running = true;
      try {
        String res = requester.get(ServerSetting.base + String.format("/apps/%s/status", this.appId));
        if(res != null) {
          // A reply that is not a JSON object makes the cast throw, which the catch turns into
          // onError.
          JSONObject jo = (JSONObject) new JSONTokener(res).nextValue();
          // A missing key or a false value gives offline; for example, {"operatoravailable":true}
          // yields onOperatorStatus(true).
          if(jo.has("operatoravailable") && jo.getBoolean("operatoravailable"))
            listener.onOperatorStatus(true);
          else
            listener.onOperatorStatus(false);
        } else {
          listener.onError("invalid response", null);
        }
      } catch(Exception e) {
        listener.onError("exception retrieving operator status", e);
      }
      // Reset after both success and error, because every Exception is caught above.
      running = false;
    }
  }
}
