package com.cysato.android;

import android.database.Cursor;
import android.os.Message;

/**
 * Background task to load the data cursor for the user, in a background thread.
 *
 */
class CursorLoadTask implements Runnable {

    final CysatoCore core;

    CursorLoadTask(CysatoCore hc) {
        core = hc;
    }

    @Override
    public void run() {
        // A null peerId loads the whole history; otherwise only this peer's thread. The cursor is
        // handed to the UI thread as what 39.
        Cursor c = core.peerId == null ? core.chatSession.queryAll() : core.chatSession.queryMessages(core.peerId);
        Message m = Message.obtain();
        m.what = 39;
        m.obj = c;
        core.uiHandler.sendMessageDelayed(m, 1);
    }
}
