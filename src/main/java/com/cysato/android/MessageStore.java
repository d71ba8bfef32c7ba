package com.cysato.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers take the database explicitly so DatabaseHelper can use them during an upgrade
 * before any instance is open. Instance methods need open() first, since db stays null until then.
 */
public class MessageStore {

    private DatabaseHelper helper          = null;
    private SQLiteDatabase db              = null;
    private Context        context         = null;
    private String         senderId        = null;

    /**
     * Count the number of messages in the database.
     *
     * @param db : the database in question
     * @return the number of messages in the database
     */
    public static int countMessages(SQLiteDatabase db) {
        int count = 0;
        // COUNT always yields exactly one row, so on an empty table moveToFirst succeeds and count
        // reads 0.
        Cursor c = db.rawQuery("SELECT COUNT(a._id) FROM msgs a",null);
        if(c != null) {
            if(c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * Writes an AudioMetadata to the db.
     * After this command, the id in aem will reflect the row id in the database.
     *
     * @param db : the database to write to
     * @param aem : the AudioMetadata to write
     * @return the row id of the record
     */
    public static long writeProperty(SQLiteDatabase db, AudioMetadata aem) {
        ContentValues vals = new ContentValues();
        putString(aem.name, "_name", vals);
        putString(aem.value, "_value", vals);
        // _created is NOT NULL in the schema, so a missing creation time falls back to now rather
        // than writing null.
        if(aem.created == null) vals.put("_created",System.currentTimeMillis());
        else putLong(Long.valueOf(aem.created.toMillis(true)), "_created", vals);
        if(aem.modified != null) putLong(Long.valueOf(aem.modified.toMillis(true)), "_modified", vals);
        // A null id means a new row: insert and keep the row id on aem, so a second call updates
        // instead of duplicating. If the insert fails, id becomes -1 and -1 is returned.
        if(aem.id == null) aem.id = db.insert("props", null, vals);
        else db.update("props", vals, "_id= ?", new String[]{ aem.id.toString() });
        return aem.id.longValue();
    }

    /**
     * Write a Message2 to the db.
     * After this command, the expiry field in msg will reflect the row id in the database.
     *
     * @param db : the database to write to
     * @param msg : the Message2 to write
     * @return the row id of the record
     */
    public static long saveMessage(SQLiteDatabase db, Message2 msg) {
        ContentValues vals = new ContentValues();
        putString(msg.label, "_type", vals);
        putString(msg.source, "_subtype", vals);
        putString(msg.group, "_context", vals);
        putString(msg.campaign, "_rid", vals);
        putString(msg.medium, "_sender", vals);
        putString(msg.action, "_from", vals);
        putString(msg.title, "_body", vals);
        putString(msg.type, "_to", vals);
        // _app, _session and _user get "" instead of null, because _app is matched with "=" in
        // queries and NULL never equals anything.
        putStringOrDefault(msg.name, "_app", vals, "");
        putStringOrDefault(msg.category, "_session", vals, "");
        putStringOrDefault(msg.key, "_user", vals, "");
        // _created is NOT NULL, so a message without startTime is stamped with the current time in
        // milliseconds.
        if(msg.startTime == null) vals.put("_created",System.currentTimeMillis());
        else putLong(msg.startTime, "_created", vals);
        if(msg.endTime != null) putLong(msg.endTime, "_modified", vals);
        // _attributes always holds JSON object text, "{}" when absent, so readMessage can parse it
        // back into a JSONObject.
        if(msg.attributes != null) putString(msg.attributes.toString(), "_attributes", vals);
        else putString("{}", "_attributes", vals);
        putInteger(msg.priority, "_queued", vals);
        putLong(msg.duration, "_displayed", vals);
        // The row id is kept in msg.expiry. Null means insert; otherwise the existing row with
        // that id is updated.
        if(msg.expiry == null) msg.expiry = db.insert("msgs", null, vals);
        else db.update("msgs",vals, "_id= ?", new String[]{ msg.expiry.toString() });
        return msg.expiry.longValue();
    }

    /**
     * Write a property to the db.
     *
     * @param db : the database to write to
     * @param name : the key name of the property
     * @param val : the value to write
     * @return the row id just inserted or -1 if the row could not be inserted
     */
    public static long insertProperty(SQLiteDatabase db, String name, String val) {
        ContentValues vals = new ContentValues();
        putString(name, "_name", vals);
        putString(val, "_value", vals);
        vals.put("_created", System.currentTimeMillis());
        return db.insert("props", null, vals);
    }

    /**
     * Create a cursor referencing all of the messages in the database.
     *
     * @param db : the SQLiteDatabase containing the messages
     * @param orderBy : how to sort the messages
     * @return a cursor that returns the messages.
     */
    public static Cursor queryMessages(SQLiteDatabase db, String orderBy) {
        // orderBy is concatenated into the SQL text, not bound, so it must be a valid ORDER BY
        // clause. Null sorts oldest first.
        return db.rawQuery("SELECT a.* FROM msgs a ORDER BY "+(orderBy==null?"_created ASC":orderBy),null);
    }

    /**
     * Create a cursor referencing the messages of the conversation history.
     *
     * @param db : the SQLiteDatabase containing the messages
     * @param appId : not used by the query
     * @param userId : the id matched against both the sender and the application
     * @param orderBy : how to sort the messages
     * @return a cursor that returns the messages in the conversation history.
     */
    public static Cursor queryConversation(SQLiteDatabase db, String appId, String userId, String orderBy) {
        // appId is never bound. userId fills both placeholders, so it is compared with _sender and
        // with _app. Rows with no _to and _rid '_' are also included.
        return db.rawQuery("SELECT a.* FROM msgs a WHERE a._type = 'msg' AND (a._sender = ? OR (a._to IS NULL AND a._rid = '_')) AND a._app = ? ORDER BY "+(orderBy==null?"_created ASC":orderBy),new String[]{userId, userId});
    }

    /**
     * Count the number of properties in the database.
     *
     * @param db : the database in question
     * @return the number of properties in the database
     */
    public static int countProperties(SQLiteDatabase db) {
        int count = 0;
        Cursor c = db.rawQuery("SELECT COUNT(a._id) FROM props a",null);
        if(c != null) {
            if(c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * Create a cursor referencing all of the properties in the database.
     *
     * @param db : the SQLiteDatabase containing the properties
     * @param orderBy : how to sort the properties
     * @return a cursor that returns the properties.
     */
    public static Cursor queryProperties(SQLiteDatabase db, String orderBy) {
        return db.rawQuery("SELECT a.* FROM props a ORDER BY "+(orderBy==null?"_created ASC":orderBy),null);
    }

    /**
     * Create a cursor referencing all messages which are queued for delivery.
     *
     * @param db : the SQLiteDatabase containing the messages
     * @return a cursor that returns the queued messages.
     */
    public static Cursor queryQueued(SQLiteDatabase db) {
        // _queued is stored as an integer flag and compared here as its string form, matching
        // Message2.FLAG_ON.
        return db.rawQuery("SELECT a.* FROM msgs a WHERE a._queued = ? ORDER BY a._created ASC",new String[] { Message2.FLAG_ON.toString() });
    }

    /**
     * Create a cursor referencing all messages which are waiting to be sent.
     *
     * @param db : the SQLiteDatabase containing the messages
     * @return a cursor that returns the pending messages.
     */
    public static Cursor queryPending(SQLiteDatabase db) {
        // Pending messages are those whose _context column holds "pending", oldest first.
        return db.rawQuery("SELECT a.* FROM msgs a WHERE a._context = ? ORDER BY a._created ASC",new String[] { "pending" });
    }

    /**
     * Create a cursor referencing all messages sent to or by a peer within an application.
     *
     * @param db : the SQLiteDatabase containing the messages
     * @param peerId : the peer id, matched against the recipient and the sender
     * @param chatSessionId : the id matched against the application
     * @param orderBy : how to sort the messages
     * @return a cursor that returns the messages in a conversation.
     */
    public static Cursor queryIncoming(SQLiteDatabase db, String peerId, String chatSessionId, String orderBy) {
        // Matches messages where the peer is either recipient or sender, limited to one _app
        // value.
        return db.rawQuery("SELECT a.* FROM msgs a WHERE a._type = 'msg' AND (a._to = ? OR a._sender = ?) AND a._app = ?  ORDER BY "+(orderBy==null?"_created ASC":orderBy),new String[] { peerId, peerId, chatSessionId });
    }

    /**
     * Extract the AudioMetadata from a Cursor at the current position.
     *
     * @param aem : the Cursor pointing to the current record
     * @return an AudioMetadata filled out with information from the cursor
     */
    public static AudioMetadata readProperty(Cursor aem) {
        AudioMetadata m = new AudioMetadata();
        m.id = readLong(aem, "_id");
        m.name = readString(aem, "_name");
        m.value = readString(aem, "_value");
        m.created = new Time();
        // _created is NOT NULL in props, but if the column were absent readLong would return null
        // and set would fail on unboxing.
        m.created.set(readLong(aem, "_created"));
        Long x = readLong(aem, "_modified");
        if(x != null) {
            m.modified = new Time();
            m.modified.set(x);
        }
        return m;
    }

    /**
     * Extract the Message2 from a Cursor at the current position.
     *
     * @param c : the Cursor pointing to the current record
     * @return the Message2 corresponding to the current position
     */
    public static Message2 readMessage(Cursor c) {
        return readMessage(c, false);
    }

    /**
     * Extract the Message2 from a Cursor at the current position.
     *
     * @param c : the Cursor pointing to the current record
     * @param lazyvalidation : if set, a missing display time is filled with the current time
     * @return the Message2 corresponding to the current position
     */
    public static Message2 readMessage(Cursor c, boolean lazyvalidation) {
        Message2 msg = new Message2(null);
        msg.expiry = readLong(c, "_id");
        msg.label = readString(c, "_type");
        // A missing _subtype defaults to "url" for url messages and "text" otherwise.
        msg.source = readString(c, "_subtype", "url".equals(msg.label) ? "url" : "text");
        msg.group = readString(c, "_context");
        msg.campaign = readString(c, "_rid");
        msg.medium = readString(c, "_sender");
        msg.action = readString(c, "_from");
        msg.title = readString(c, "_body");
        msg.startTime = readLong(c, "_created");
        msg.name = readString(c, "_app");
        msg.category = readString(c, "_session");
        msg.key = readString(c, "_user");
        Long l = readLong(c, "_modified");
        if(l != null) msg.endTime = l;
        String ss = readString(c, "_attributes");
        // Unparseable or non-object attribute text leaves attributes null instead of failing the
        // read. A null column also lands here.
        try {
            msg.attributes = (JSONObject)(new JSONTokener(ss).nextValue());
        } catch(Exception e) {}
        msg.priority = readInteger(c, "_queued");
        msg.type = readString(c, "_to");
        msg.duration = readLong(c, "_displayed");
        // With lazyvalidation, a message with no display time is treated as displayed now.
        // onUpgrade enables this for databases older than version 4.
        if(lazyvalidation && msg.duration == null) msg.duration = Long.valueOf(System.currentTimeMillis());
        return msg;
    }

    /**
     * Extract a long value from a Cursor at the current position.  This long must be recorded in the field named by
     * key.  If key doesn't match one of the columns in the Cursor, or the value is null, then this method returns null.
     *
     * @param c : the Cursor structure to use to extract the long
     * @param key : the name of the field to extract
     * @return the value extracted from the field, typed as a Long, or null if the field can't be found or is null
     */
    public static Long readLong(Cursor c, String key) {
        Long l = null;
        int k = c.getColumnIndex(key);
        // A missing column (-1) and an SQL NULL both give null, so callers can tell absent values
        // from 0.
        if(k != -1 && !c.isNull(k)) l = Long.valueOf(c.getLong(k));
        return l;
    }

    /**
     * Extract a String value from a Cursor at the current position.  This string must be recorded in the field named by
     * key.  If key doesn't match one of the columns in the Cursor or the value is null, then this method returns the
     * defaultvalue parameter.
     *
     * @param c : the Cursor structure to use to extract the String
     * @param key : the name of the field to extract
     * @param defaultvalue : the value returned if the value doesn't exist
     * @return the value extracted from the field, typed as a String, or defaultvalue if the field can't be found or is
     *          null
     */
    public static String readString(Cursor c, String key, String defaultvalue) {
        String ss = null;
        int k = c.getColumnIndex(key);
        if(k != -1 && !c.isNull(k)) ss = c.getString(k);
        return (ss == null) ? defaultvalue : ss;
    }

    /**
     * Extract a String value from a Cursor at the current position.  This string must be recorded in the field named by
     * key.  If key doesn't match one of the columns in the Cursor, or the value is null, this method returns null.
     *
     * @param c : the Cursor structure to use to extract the String
     * @param key : the name of the field to extract
     * @return the value extracted from the field, typed as a String, or null if the field can't be found or is null
     */
    public static String readString(Cursor c, String key) {
        return readString(c, key, null);
    }

    /**
     * Extract an Integer value from a Cursor at the current position.  This Integer must be recorded in the field
     * named by key.  If key doesn't match one of the columns in the Cursor, or the value is null, then this method
     * returns null.
     *
     * @param c : the Cursor structure to use to extract the Integer
     * @param key : the name of the field to extract
     * @return the value extracted from the field, typed as a Integer or null if the field can't be found or is null
     */
    public static Integer readInteger(Cursor c, String key) {
        Integer l = null;
        int k = c.getColumnIndex(key);
        if(k != -1 && !c.isNull(k)) l = Integer.valueOf(c.getInt(k));
        return l;
    }

    /**
     * Write an Integer value to a specific field of a ContentValues structure.  If val is not null, this method
     * puts the value of val in a field named by key into the vals structure.  If val is null, it puts a null in
     * the field named by key.
     *
     * @param val : a possibly null Integer to be recorded in the ContentValues structure at key
     * @param key : the name of the field to use
     * @param vals : the ContentValues structure to fill out
     */
    public static void putInteger(Integer val, String key, ContentValues vals) {
        if(val != null) vals.put(key,val);
        else vals.putNull(key);
    }

    /**
     * Write a Long value to a specific field of a ContentValues structure.  If val is not null, this method
     * puts the long value of val in a field named by key into the vals structure.  If val is null, it puts a null in
     * the field named by key.
     *
     * @param val : a possibly null Long to be recorded in the ContentValues structure at key
     * @param key : the name of the field to use
     * @param vals : the ContentValues structure to fill out
     */
    public static void putLong(Long val, String key, ContentValues vals) {
        if(val != null) vals.put(key,val);
        else vals.putNull(key);
    }

    /**
     * Write a String value to a specific field of a ContentValues structure.  If val is not null, this method
     * puts the String value of val in a field named by key into the vals structure.  If val is null, it puts a null in
     * the field named by key.
     *
     * @param val : a possibly null String to be recorded in the ContentValues structure at key
     * @param key : the name of the field to use
     * @param vals : the ContentValues structure to fill out
     */
    public static void putString(String val, String key, ContentValues vals) {
        if(val != null) vals.put(key,val);
        else vals.putNull(key);
    }

    /**
     * Write a String value to a specific field of a ContentValues structure.  If val is not null, this method
     * puts the String value of val in a field named by key into the vals structure.  If val is null, it puts
     * defaultvalue in the field named by key.
     *
     * @param val : a possibly null String to be recorded in the ContentValues structure at key
     * @param key : the name of the field to use
     * @param vals : the ContentValues structure to fill out
     * @param defaultvalue: the value to use if val == null
     */
    public static void putStringOrDefault(String val, String key, ContentValues vals, String defaultvalue) {
        // Unlike putString, this never writes SQL NULL unless defaultvalue itself is null.
        if(val != null) vals.put(key,val);
        else vals.put(key,defaultvalue);
    }

    /**
     * aid is the database name suffix passed to DatabaseHelper and the _app value used to filter
     * queries.
     */
    public MessageStore(Context c,String aid) {
        context = c;
        senderId = aid;
    }

    public Cursor queryInbox(String orderBy) {
        // The device id passed here is ignored by queryConversation; filtering uses senderId only.
        return queryConversation(db,getProperty("com.cysato.android.KEY_DEVICEID"),senderId,orderBy);
    }

    public long saveMessage(Message2 msg) {
        return saveMessage(db,msg);
    }

    public Message2 findMessage(Long id) {
        // id must not be null, or toString throws. Returns null when no row matches.
        Cursor c = db.rawQuery("SELECT a.* FROM msgs a WHERE a._id= ?",new String[]{id.toString()});
        Message2 msg = null;
        if(c != null) {
            if(c.moveToFirst()) {
                msg = readMessage(c);
            }
            c.close();
        }
        return msg;
    }

    public Cursor queryThread(String peerId, String orderBy) {
        return queryIncoming(db,peerId, senderId, orderBy);
    }

    /**
     * Must be called before any instance query. getWritableDatabase may create or upgrade the
     * schema here.
     */
    public void open() {
        helper = new DatabaseHelper(context,senderId);
        db = helper.getWritableDatabase();
    }

    public long saveProperty(String key,String val) {
        return insertProperty(db,key,val);
    }

    public String getProperty(String key) {
        // _name is not unique; if several rows share a key, the first row the query returns wins.
        Cursor notebook = db.rawQuery("SELECT a.* FROM props a WHERE a._name= ?",new String[]{key});
        String result = null;
        if(notebook != null) {
            if(notebook.moveToFirst()) {
                result = readString(notebook, "_value");
            }
            notebook.close();
        }
        return result;
    }

    public void close() {
        helper.close();
    }

    public Cursor getQueued() {
        return queryQueued(db);
    }

    /**
     * Removes every row with this name and reports whether at least one was deleted.
     */
    public boolean removeProperty(String key) {
        return db.delete("props","_name= ?",new String[]{key}) > 0;
    }

    public Cursor getPending() {
        return queryPending(db);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public Message2 findMessageByRid(String rid) {
        // _rid is not unique; only the first matching row is returned, or null if none.
        Cursor c = db.rawQuery("SELECT a.* FROM msgs a WHERE a._rid= ?",new String[]{rid});
        Message2 msg = null;
        if(c != null) {
            if(c.moveToFirst()) {
                msg = readMessage(c);
            }
            c.close();
        }
        return msg;
    }
}
