/*
 * Background job that downloads one message's attached file. It reuses the stored "file" path, or
 * creates an image file and saves the new path in the message first. It then streams the URL into
 * a counting stream that the host can watch for progress. On HTTP 200 the message is marked
 * delivered, copied to the gallery and queued to the host; on 404 it is marked delivered but
 * unavailable and queued. The store's open state is checked again before each save, and nothing is
 * saved once the store has closed.
 */
package com.cysato.android;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

class FileDownloadTask implements Runnable {
  final RemoteConnection connection;
  Message2 message;
  FileDownloadTask(RemoteConnection c, Message2 m) {
    connection = c;
    message = m;
  }
  public void run() {
    // When the store is closed, the task does nothing.
    if(connection.store.isOpen()) {
      try {
        File f = null;
        if(message.attributes.has("file"))
          f = new File(message.attributes.getString("file"));
        else {
          // The new path is saved before the download, so a later run for the same message reuses
          // this file through the "file" attribute.
          f = connection.imageFile((Uri) null);
          message.setAttribute("file", f.getAbsolutePath());
          if(!connection.store.isOpen())
            return;
          else
            connection.store.saveMessage(message);
        }
        // Both size and url are optional; if either is missing, no download runs and the message
        // group is left unchanged.
        Long size = message.attributes.has("size") ? message.attributes
            .getLong("size") : null;
        String url = message.attributes.has("url") ? message.attributes
            .getString("url") : null;
        if(url != null && f != null && size != null) {
          // The size only sets the progress total that the host sees through getTotalBytes.
          CountingOutputStream fos = new CountingOutputStream(connection,
              new FileOutputStream(f), (long) size);
          if(connection.host != null)
            connection.host.download(message.campaign,
                (ProgressSource) fos);
          int res;
          // Image messages use downloadWithFormat, which also receives the message attributes;
          // every other source uses plain download.
          if("image".equals(message.source))
            res = connection.httpClient.downloadWithFormat(url,
                fos, message.attributes);
          else
            res = connection.httpClient.download(url,
                fos);
          // Only statuses 200 and 404 change the message; any other status leaves it unsaved and
          // unqueued.
          if(res == 200) {
            message.group = "delivered";
            if(connection.store.isOpen()) {
              // save a copy to the gallery
              Uri u = connection.saveToGallery(message,
                  "Received by " + connection.appName
                      + " using Cysato");
              // When saveToGallery returns null, no contenturi attribute is stored, but the
              // message is still saved and queued.
              if(u != null)
                message.setAttribute("contenturi", u.toString());
              connection.store.saveMessage(message);
              // download - queue message to UI
              if(connection.host != null)
                connection.host.queueMessage(message);
            }
          } else if(res == 404) {
            // file not available on server
            message.group = "delivered";
            // The unavailable flag lets the message be treated as finished, even though no file
            // content was received.
            message.setAttribute("unavailable", "true");
            if(connection.store.isOpen()) {
              connection.store.saveMessage(message);
              // download - queue message to UI
              if(connection.host != null)
                connection.host.queueMessage(message);
            }
          }
        }
      } catch(IOException ioe) {
        // IO and JSON failures are only logged; the message keeps whatever state was saved before
        // the failure.
        Log.v("CysatoRemoteConnection",
            "Exception downloading image [" + ioe.getMessage()
                + "]", ioe);
      } catch(JSONException je) {
        Log.v("CysatoRemoteConnection",
            "Exception downloading image [" + je.getMessage()
                + "]", je);
      }
    }
  }
}
