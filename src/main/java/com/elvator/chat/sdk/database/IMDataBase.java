/*
 * A single SQLite helper over two tables: message rows keyed by message_id, and conversation rows
 * keyed by chat_id. saveMessage writes a whole message and, when the message has a chat id,
 * ensures a conversation row. The update methods change chosen columns of one row by id. The
 * queries read rows back into Message objects through read. All callers share one instance,
 * created from the application context on the first getInstance.
 */
package com.elvator.chat.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvator.chat.sdk.bean.Conversation;
import com.elvator.chat.sdk.entity.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The local message store: the messages of each chat with their send state and seq, and the
 * conversations they belong to (a customer chat is one-to-one, "oto").
 */
public class IMDataBase extends SQLiteOpenHelper {
    /**
     * Process-wide singleton; getInstance is synchronized so two first calls cannot create two
     * helpers.
     */
    private static IMDataBase instance;

    public static synchronized IMDataBase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the helper from holding the caller's activity.
            instance = new IMDataBase(context.getApplicationContext());
        }
        return instance;
    }

    private IMDataBase(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "star_chat_im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // message_id is the primary key, so saving the same id again conflicts, and saveMessage's
        // conflict mode decides the outcome.
        db.execSQL("CREATE TABLE message (message_id TEXT PRIMARY KEY, chat_id TEXT, seq INTEGER, content TEXT,"
                + " sender TEXT, receive TEXT, msg_type INTEGER, content_type INTEGER, msg_status INTEGER,"
                + " read_num INTEGER, send_time INTEGER, reply_seq INTEGER)");
        db.execSQL("CREATE TABLE conversation (chat_id TEXT PRIMARY KEY, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the message; replace: an existing row of that id is overwritten, else kept. */
    public void saveMessage(Message m, boolean replace) {
        if (m == null || m.getMessage_id() == null) return;
        ContentValues v = new ContentValues();
        v.put("message_id", m.getMessage_id());
        v.put("chat_id", m.getChatId());
        v.put("seq", m.getSeq());
        v.put("content", m.getContent());
        v.put("sender", m.getSender());
        v.put("receive", m.getReceive());
        v.put("msg_type", m.getMsg_type());
        v.put("content_type", m.getContentType());
        v.put("msg_status", m.getMsg_status());
        v.put("read_num", m.getRead_num());
        v.put("send_time", m.getSendTime());
        v.put("reply_seq", m.getReply_seq());
        SQLiteDatabase db = getWritableDatabase();
        // On a message_id conflict, REPLACE deletes the old row and inserts the new one, so every
        // column comes from m. IGNORE leaves the stored row untouched and drops m.
        db.insertWithOnConflict("message", null, v, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        if (m.getChatId() != null) {
            ContentValues c = new ContentValues();
            c.put("chat_id", m.getChatId());
            c.put("type", "oto");
            // IGNORE keeps one conversation row per chat; a chat already present is not changed,
            // so its type stays as first written.
            db.insertWithOnConflict("conversation", null, c, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private void update(String id, ContentValues v) {
        // A null id updates nothing; an id with no row updates zero rows.
        if (id != null) getWritableDatabase().update("message", v, "message_id = ?", new String[]{id});
    }

    public void updateMsgStatus(String id, int status) {
        ContentValues v = new ContentValues();
        v.put("msg_status", status);
        update(id, v);
    }

    public void updateMsgStatusAndReadNum(Message m) {
        ContentValues v = new ContentValues();
        v.put("msg_status", m.getMsg_status());
        v.put("read_num", m.getRead_num());
        update(m.getMessage_id(), v);
    }

    /** After a receipt: the server's seq, the state and, when given, the send time. */
    public void updateMessage(Message m) {
        ContentValues v = new ContentValues();
        v.put("seq", m.getSeq());
        v.put("msg_status", m.getMsg_status());
        // A send time of zero or less counts as absent, so the stored time is kept.
        if (m.getSendTime() > 0) v.put("send_time", m.getSendTime());
        update(m.getMessage_id(), v);
    }

    public void updateMessageType(Message m) {
        ContentValues v = new ContentValues();
        v.put("msg_type", m.getMsg_type());
        update(m.getMessage_id(), v);
    }

    /** A recalled message: quotes of its seq are detached (reply_seq negated). */
    public void updateReplySeq(Message m) {
        // Negating keeps the value recoverable but stops it matching the recalled seq: a reply
        // quoting seq 42 gets reply_seq -42, and a second call with seq 42 finds no row.
        getWritableDatabase().execSQL("UPDATE message SET reply_seq = -reply_seq WHERE chat_id = ? AND reply_seq = ?",
                new Object[]{m.getChatId(), m.getSeq()});
    }

    public void updateMsgSeq(String chatId, String id, long seq) {
        ContentValues v = new ContentValues();
        v.put("seq", seq);
        update(id, v);
    }

    public void updateMsgContent(String id, String content) {
        ContentValues v = new ContentValues();
        v.put("content", content);
        update(id, v);
    }

    private Message read(Cursor c) {
        Message m = new Message();
        m.setMessage_id(c.getString(c.getColumnIndexOrThrow("message_id")));
        m.setChatId(c.getString(c.getColumnIndexOrThrow("chat_id")));
        m.setSeq(c.getLong(c.getColumnIndexOrThrow("seq")));
        m.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        m.setSender(c.getString(c.getColumnIndexOrThrow("sender")));
        m.setReceive(c.getString(c.getColumnIndexOrThrow("receive")));
        m.setMsg_type(c.getInt(c.getColumnIndexOrThrow("msg_type")));
        m.setContentType(c.getInt(c.getColumnIndexOrThrow("content_type")));
        m.setMsg_status(c.getInt(c.getColumnIndexOrThrow("msg_status")));
        m.setRead_num(c.getInt(c.getColumnIndexOrThrow("read_num")));
        m.setSendTime(c.getLong(c.getColumnIndexOrThrow("send_time")));
        m.setReply_seq(c.getLong(c.getColumnIndexOrThrow("reply_seq")));
        return m;
    }

    /** The stored message, or an empty one when unknown. */
    public Message queryByMessageId(String id) {
        try (Cursor c = getReadableDatabase().query("message", null, "message_id = ?", new String[]{id}, null, null, null)) {
            // An unknown id yields a new Message instead of null, so callers cannot test for null
            // to detect absence.
            return c.moveToFirst() ? read(c) : new Message();
        }
    }

    public Conversation queryByChatId(String chatId) {
        try (Cursor c = getReadableDatabase().query("conversation", null, "chat_id = ?", new String[]{chatId}, null, null, null)) {
            // Column 1 is type, by the table's column order chat_id, type; an unknown chat returns
            // null.
            return c.moveToFirst() ? new Conversation(chatId, c.getString(1)) : null;
        }
    }

    /** The chat's message with the highest seq (a list of at most one). */
    public List<Message> getMaxSeqMessage(String chatId) {
        List<Message> list = new ArrayList<>();
        // Sorted by seq descending with limit 1, so the list holds only the highest-seq row, or is
        // empty for an unknown chat. With equal seqs, which row comes first is not defined.
        try (Cursor c = getReadableDatabase().query("message", null, "chat_id = ?", new String[]{chatId}, null, null, "seq DESC", "1")) {
            if (c.moveToFirst()) list.add(read(c));
        }
        return list;
    }
}
