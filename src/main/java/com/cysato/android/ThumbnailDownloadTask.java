/*
 * Background job that downloads a message's thumbnail. It reuses the stored thumbfile path, or
 * creates an image file and saves that path first, then downloads the thumb URL into it. On HTTP
 * 200 it stamps thumbavailable with the current time in milliseconds; on 404 it sets
 * thumbunavailable. Then it saves the message and queues it to the host. Unlike the full file
 * download, it reports no progress and leaves the message group unchanged.
 */
package com.cysato.android;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

class ThumbnailDownloadTask implements Runnable {
  final RemoteConnection connection;
  Message2 message;
  ThumbnailDownloadTask(RemoteConnection c, Message2 m) {
    connection = c;
    message = m;
  }
  public void run() {
    if(connection.store.isOpen()) {
      try {
        File f = null;
        if(message.attributes.has("thumbfile"))
          f = new File(message.attributes.getString("thumbfile"));
        else {
          // The path is saved before downloading, so a retry for the same message writes into the
          // same file.
          f = connection.imageFile((Uri) null);
          message.setAttribute("thumbfile", f.getAbsolutePath());
          if(!connection.store.isOpen())
            return;
          else
            connection.store.saveMessage(message);
        }
        // thumbsize must be present although its value is never used; if it or thumb is missing,
        // nothing is fetched.
        Long size = message.attributes.has("thumbsize") ? message.attributes
            .getLong("thumbsize") : null;
        String url = message.attributes.has("thumb") ? message.attributes
            .getString("thumb") : null;
        if(url != null && f != null && size != null) {
          FileOutputStream fos = new FileOutputStream(f);
          int res = connection.httpClient.download(url, fos);
          // Any status other than 200 or 404 leaves the message unsaved and unqueued.
          if(res == 200) {
            message.setAttribute("thumbavailable",
                String.valueOf(System.currentTimeMillis()));
            if(connection.store.isOpen()) {
              connection.store.saveMessage(message);
              // download - queue message to UI
              if(connection.host != null)
                connection.host.queueMessage(message);
            }
          } else if(res == 404) {
            message.setAttribute("thumbunavailable", "true");
            if(connection.store.isOpen()) {
              connection.store.saveMessage(message);
              // download - queue message to UI
              if(connection.host != null)
                connection.host.queueMessage(message);
            }
          }
        }
      } catch(IOException ioe) {
        // Failures are only logged; a path already saved in thumbfile is reused on the next run.
        Log.v("CysatoRemoteConnection",
            "Exception downloading thumb [" + ioe.getMessage()
                + "]", ioe);
      } catch(JSONException je) {
        Log.v("CysatoRemoteConnection",
            "Exception downloading thumb [" + je.getMessage()
                + "]", je);
      }
    }
  }
}
