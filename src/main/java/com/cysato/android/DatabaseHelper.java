/*
 * Creates and migrates the SQLite database "cysato", which holds a message table and a property
 * table. On first open, onCreate builds both tables and their indexes. On a version change,
 * onUpgrade reads every existing row into memory through MessageStore, drops and recreates the
 * tables, then writes the rows back. Opening with a lower version leaves the database untouched.
 */
package com.cysato.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

/**
 * Extension of the underlying SQLiteOpenHelper, to manage database creation and upgrades.
 *
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private Context context     = null;
    private String appId        = null;

    DatabaseHelper(Context c, String aid) {
        // Schema version 7, so opening a database stored under another version triggers onUpgrade
        // or onDowngrade.
        super(c, "cysato", null, 7);
        context = c;
        appId = aid;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table msgs (_id INTEGER PRIMARY KEY AUTOINCREMENT,_type TEXT,_subtype TEXT,_context TEXT,_rid TEXT,_sender TEXT,_from TEXT,_body TEXT,_attributes TEXT,_created NUMERIC NOT NULL,_queued NUMERIC,_to TEXT,_displayed NUMERIC,_app TEXT,_session TEXT,_user TEXT)");
        db.execSQL("create table props (_id INTEGER PRIMARY KEY AUTOINCREMENT,_name TEXT,_value TEXT,_created NUMERIC NOT NULL,_modified NUMERIC)");
        db.execSQL("CREATE INDEX msgs__created ON msgs(_created)");
        db.execSQL("CREATE INDEX msgs__sender ON msgs(_sender)");
        db.execSQL("CREATE INDEX msgs__type__sender ON msgs(_type,_sender)");
        db.execSQL("CREATE INDEX msgs__type__to ON msgs(_type,_to)");
        db.execSQL("CREATE INDEX props__name ON props(_name)");
        db.execSQL("CREATE INDEX msgs__queued__created ON msgs(_queued,_created)");
        db.execSQL("CREATE INDEX msgs__context__created ON msgs(_context,_created)");
        db.execSQL("CREATE INDEX msgs__sender__displayed ON msgs(_sender,_displayed)");
        db.execSQL("CREATE INDEX msgs__type__to__sender ON msgs(_type,_to,_sender)");
        db.execSQL("CREATE INDEX msgs__type__to__sender__rid ON msgs(_type,_to,_sender,_rid)");
        db.execSQL("CREATE INDEX msgs__session ON msgs(_session)");
        db.execSQL("CREATE INDEX msgs__session__created ON msgs(_session,_created)");
    }

    /**
     * The empty body replaces the default behaviour of throwing on a downgrade, so the existing
     * tables stay as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LinkedList<Message2> myOldMessages = null;
        // The do/while after moveToFirst relies on this count check, which guarantees at least one
        // row.
        if(MessageStore.countMessages(db) > 0) {
            myOldMessages = new LinkedList<Message2>();
            Cursor c = MessageStore.queryMessages(db,null);
            c.moveToFirst();
            do {
                // For rows stored before version 4, a missing display time is filled with the
                // current time.
                myOldMessages.add(MessageStore.readMessage(c, oldVersion < 4));
            } while(c.moveToNext());
            c.close();
        }
        LinkedList<AudioMetadata> myOldAudio = null;
        int nos = MessageStore.countProperties(db);
        if(nos > 0) {
            myOldAudio = new LinkedList<AudioMetadata>();
            Cursor c = MessageStore.queryProperties(db, null);
            c.moveToFirst();
            do {
                myOldAudio.add(MessageStore.readProperty(c));
            } while(c.moveToNext());
            c.close();
        }
        db.execSQL("DROP TABLE IF EXISTS msgs");
        db.execSQL("DROP TABLE IF EXISTS props");
        // Rebuilding through onCreate brings the schema and every index to the current version in
        // one step.
        onCreate(db);
        if(myOldMessages != null) {
            for(Message2 myOldMessage : myOldMessages) {
                // Clearing the row id makes saveMessage insert a new row rather than update one,
                // since the old ids belonged to the dropped table.
                myOldMessage.expiry = null;
                // Messages from before version 5 get the app id given to the constructor in their
                // app column.
                if(oldVersion < 5) myOldMessage.name = appId;
                MessageStore.saveMessage(db,myOldMessage);
            }
        }
        if(myOldAudio != null) {
            for(AudioMetadata myOldAudio0 : myOldAudio) {
                MessageStore.writeProperty(db, myOldAudio0);
            }
        }
    }
}
