/*
 * Background job that uploads one message's file. It uses the stored file path, or copies the
 * content at the stored URI into a file. The file is wrapped in a counting stream that the host
 * can watch, and sent through httpClient.put with the message id and extra params. When put
 * reports success, image messages keep a delivered copy and audio messages an audio copy.
 */
package com.cysato.android;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

class FileUploadTask implements Runnable {
  final RemoteConnection connection;
  final Message2 message;
  final String messageId;
  final HashMap params;
  FileUploadTask(RemoteConnection c, Message2 m, String mId, HashMap h) {
    connection = c;
    message = m;
    messageId = mId;
    params = h;
  }
  public void run() {
    if(connection.store.isOpen()) {
      try {
        File f = null;
        // A file path takes priority over a uri; with neither attribute, or if copyToFile returns
        // null, f stays null and nothing is uploaded.
        if(message.attributes.has("file"))
          f = new File(message.attributes.getString("file"));
        else if(message.attributes.has("uri"))
          f = connection.copyToFile(Uri.parse((message.attributes
              .getString("uri"))));
        if(f != null) {
          CountingInputStream is = new CountingInputStream(connection,
              new FileInputStream(f), f.length());
          if(connection.host != null)
            connection.host.upload(message.campaign, is);
          // f.length() serves as both the progress total and the length passed to put; sources
          // other than image and audio keep no copy.
          if(connection.httpClient.put(messageId, params, is, f.length()))
            // upload succeeded: keep a copy according to the message type
            if("image".equals(message.source)) {
              connection.saveDeliveredCopy(message, messageId, f);
            } else
              if("audio".equals(message.source)) {
                connection.saveAudioCopy(message, messageId, f);
              }
        }
      } catch(IOException ioe) {
        // Failures are only logged, and no copy is saved for a failed upload.
        Log.v("CysatoRemoteConnection", "Exception uploading file ["
            + ioe.getMessage() + "]", ioe);
      } catch(JSONException je) {
        Log.v("CysatoRemoteConnection", "Exception copying file ["
            + je.getMessage() + "]", je);
      }
    }
  }
}
