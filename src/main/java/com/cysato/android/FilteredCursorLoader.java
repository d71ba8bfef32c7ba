/*
 * Loads only the current peer's messages off the main thread. loadInBackground ignores the
 * CursorLoader query arguments and asks the chat session for the messages of core.peerId, read at
 * load time.
 */
package com.cysato.android;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

/**
 * CursorLoader to load the chat history for the current peer.
 *
 */
class FilteredCursorLoader extends CursorLoader {

    final CysatoCore core;

    FilteredCursorLoader(CysatoCore hc, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        core = hc;
    }

    @Override
    public Cursor loadInBackground() {
        return core.chatSession.queryMessages(core.peerId);
    }
}
