/*
 * Single consumer of the connection's outbox, which runs while restarting is true. Each entry is
 * an Object array whose first element is a command string. SEND writes text to the socket and,
 * when a Message2 is attached, tells the host and fires its delivery status. Other commands change
 * the delivery or message listener lists or fire message callbacks, so these happen in queue order
 * on this thread. deliveryFailed is true while the loop runs; when the loop ends it is reset and
 * the outbox is emptied.
 */
package com.cysato.android;

import android.util.Log;

import com.cysato.android.websocket.WebSocketException;

class MessageQueueWorker implements Runnable {
  final RemoteConnection connection;
  MessageQueueWorker(RemoteConnection c) {
    connection = c;
  }
  public void run() {
    // socket writer loop: drains the outbox while the connection runs
    connection.deliveryFailed = true;
    // The loop stops once restarting turns false; when the outbox is empty, it polls again every
    // 100 ms.
    while(connection.restarting) {
      Object[] arg = connection.outbox.poll();
      if(arg == null) {
        try {
          Thread.sleep(100);
        } catch(InterruptedException e) { /* ignore */}
      } else {
        try {
          // The == operator compares references, so only the same interned literals match; an
          // equal string built at runtime falls through every branch and is dropped.
          if("CLOSE" == arg[0])
            connection.socket.close();
          else if("WAIT" == arg[0])
            try {
              // WAIT blocks the writer for 500 ms, which delays every later entry.
              Thread.sleep(500);
            } catch(InterruptedException e) { /* ignore */}
          else if("SEND" == arg[0]) {
            connection.socket.send(String.valueOf(arg[1]));
            // A third element of type Message2 marks a tracked send: the host is told, and if
            // eventId is set, the success status fires.
            if(arg.length == 3 && Message2.class.isInstance(arg[2])) {
              Message2 msg = (Message2) arg[2];
              connection.host.sendMessage(msg);
              if(msg.eventId != null)
                connection.fireStatus(msg.eventId);
            }
          } else if("ADD_DELIVERY_LISTENER" == arg[0])
            connection.statusListeners.add((DeliveryListener) arg[1]);
          else if("REMOVE_DELIVERY_LISTENER" == arg[0])
            connection.statusListeners.remove((DeliveryListener) arg[1]);
          else if("DELIVERY_FAILED" == arg[0])
            connection.fireStatusError(String.valueOf(arg[1]));
          else if("ADD_MESSAGE_LISTENER" == arg[0])
            connection.messageListeners
                .add((MessageListener) arg[1]);
          else if("REMOVE_MESSAGE_LISTENER" == arg[0])
            connection.messageListeners.remove((MessageListener) arg[1]);
          else if("QUEUE_MESSAGE" == arg[0]) {
                        /* Standard notification. */
            connection.fireMessage((Message2) arg[1]);
          } else if("QUEUE_JSON_MESSAGE" == arg[0]) {
            /* JSON object notification. */
            connection.fireMessageObject((Message2) arg[1], arg[2]);
          } else if("QUEUE_BINARY_MESSAGE" == arg[0]) {
            /* Binary data notification. */
            connection.fireMessageBytes((Message2) arg[1],
                (byte[]) arg[2]);
          }
        } catch(WebSocketException e) {
          Log.v("com.cysato.android.RemoteConnection",
              "Exception sending message ["
                  + e.getMessage() + "]", e);
          // Only socket operations throw here; for a tracked SEND with an eventId, the failure is
          // reported through fireStatusError as well as logged.
          if("SEND" == arg[0] && arg.length == 3 && Message2.class.isInstance(arg[2])
              && ((Message2) arg[2]).eventId != null)
            connection.fireStatusError(((Message2) arg[2]).eventId);
        }
      }
    }
    // Entries still queued when the loop ends are discarded, not sent.
    connection.outbox.clear();
    connection.deliveryFailed = false;
  }
}
