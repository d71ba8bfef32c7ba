/*
 * Loads the whole stored message history off the main thread. loadInBackground ignores the query
 * arguments passed to the CursorLoader and instead asks the core's chat session for every message.
 */
package com.cysato.android;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

/**
 * CursorLoader to load the complete chat history.
 *
 */
class AllCursorLoader extends CursorLoader {

    final CysatoCore core;

    AllCursorLoader(CysatoCore hc,Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        core = hc;
    }

    @Override
    public Cursor loadInBackground() {
        return core.chatSession.queryAll();
    }
}
