/*
 * SQLiteOpenHelper that creates the local order table named by SQLiteDB.TABLE_ORDER and rebuilds
 * it when the schema version rises.
 */
package com.elvator.gamecenter.payment.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地订单表，字段与SQLiteDB读写的一致
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" clause makes a repeated onCreate harmless, for example the call at
        // the end of onUpgrade.
        db.execSQL("create table if not exists " + SQLiteDB.TABLE_ORDER + " (id integer primary key autoincrement,"
                + " pay_type integer, pay_channel text, plat_order_id text, product_id text, price_amount_micros integer,"
                + " purchase_token text, quantity integer, receipt text, price text, currency_code text, role_id text,"
                + " server_id text, payload text, store text, transaction_id text, subscription_id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored order row, so no data carries across a version
        // bump.
        db.execSQL("drop table if exists " + SQLiteDB.TABLE_ORDER);
        onCreate(db);
    }
}
