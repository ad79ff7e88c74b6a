/*
 * Stores payment orders in one SQLite table and turns them back into COrderRequest objects.
 * getInstance builds a single shared object on its first call, which opens a writable database
 * through DBHelper, and returns that same object to every later caller. saveData inserts one row
 * per order, queryFOrder rebuilds a request from the first row it finds, and deleteData removes
 * rows by plat_order_id. All three work through the one open database handle.
 */
package com.elvator.gamecenter.payment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.bean.COrderRequest;

public class SQLiteDB {

    /**
     * 数据库名
     */
    public static final String DB_NAME = "su_sqlite";

    /**
     * 订单表名
     */
    public static final String TABLE_ORDER = "order_table";

    /**
     * 数据库版本
     */
    public static final int VERSION = 2;

    private static SQLiteDB sqliteDB;

    /**
     * 数据库对象
     */
    private SQLiteDatabase db;

    private DBHelper dbHelper;


    /**
     * 将构造方法私有化
     */
    private SQLiteDB(Context context) {
        dbHelper = new DBHelper(context, DB_NAME, null, VERSION);
        // The handle is opened once here and kept for the object's lifetime, since no method here
        // closes it. A failure to create or open the file therefore surfaces from the first
        // getInstance call.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 获取SQLiteDB的实例。
     */
    public synchronized static SQLiteDB getInstance(Context context) {
		// Only the first caller's context is used, and later contexts are ignored once the
		// instance exists. The method is synchronized so that two threads cannot both see null and
		// open two databases.
		if (sqliteDB == null) {
			sqliteDB = new SQLiteDB(context);
		}
		return sqliteDB;
    }

    /**
     * 删除数据
     */
    public int deleteData(String plat_order_id) {
        // Returns the number of rows removed, or 0 when no row has this plat_order_id. Every
        // matching row is deleted, so an order saved twice loses both rows.
        return db.delete(TABLE_ORDER, "plat_order_id=?", new String[]{plat_order_id});
    }

    /**
     * 从数据库读取数据。
     */
    public COrderRequest queryFOrder(int limit) {
        // Created up front so that an empty table yields a blank request with default field values
        // rather than null; callers must tell the two cases apart by its fields.
        COrderRequest orderRequest = new COrderRequest();
        // The limit is bound as text. A limit of 0 returns no row, and with any larger limit only
        // the first row is read below.
        Cursor cursor = db.rawQuery("select * from " + TABLE_ORDER + " limit ?", new String[]{limit + ""});

        if (cursor.moveToFirst()) {
            // cp_order_id here and sys_order_id further down are both filled from the same
            // plat_order_id column.
            orderRequest.setCp_order_id(cursor.getString(cursor.getColumnIndex("plat_order_id")));
            orderRequest.setPay_type(cursor.getInt(cursor.getColumnIndex("pay_type")));
            orderRequest.setCurrency_code(cursor.getString(cursor.getColumnIndex(("currency_code"))));
            orderRequest.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
            orderRequest.setProduct_id(cursor.getString(cursor.getColumnIndex("product_id")));
            orderRequest.setReceipt(cursor.getString(cursor.getColumnIndex("receipt")));
            orderRequest.setPurchase_token(cursor.getString(cursor.getColumnIndex("purchase_token")));
            orderRequest.setRole_id(cursor.getString(cursor.getColumnIndex("role_id")));
            orderRequest.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
            orderRequest.setSys_order_id(cursor.getString(cursor.getColumnIndex("plat_order_id")));
            orderRequest.setPay_channel(cursor.getString(cursor.getColumnIndex("pay_channel")));
            orderRequest.setPrice_amount_micros(cursor.getLong(cursor.getColumnIndex("price_amount_micros")));
            orderRequest.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
            orderRequest.setStore(cursor.getString(cursor.getColumnIndex("store")));
            orderRequest.setTransaction_id(cursor.getString(cursor.getColumnIndex("transaction_id")));
            orderRequest.setSubscription_id(cursor.getString(cursor.getColumnIndex("subscription_id")));
            orderRequest.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        }
        cursor.close();
        return orderRequest;
    }

    /**
     * 将数据存储到数据库。
     */
    public void saveData(int pay_type, String pay_channel, String subscription_id, String plat_order_id, String product_id, long price_amount_micros, String purchase_token, int quantity, String receipt, String price, String currency_code, String payload, String store, String transaction_id) {
        // Any exception is logged and swallowed, so the caller gets no signal that the order was
        // not stored.
        try {
            ContentValues values = new ContentValues();
            values.put("pay_type", pay_type);
            values.put("pay_channel", pay_channel);
            values.put("plat_order_id", plat_order_id);
            values.put("product_id", product_id);
            values.put("price_amount_micros", price_amount_micros);
            values.put("purchase_token", purchase_token);
            values.put("quantity", quantity);
            values.put("receipt", receipt);
            values.put("price", price);
            values.put("currency_code", currency_code);
            // role_id and server_id are not parameters; they are read from the payment manager at
            // save time, so they must already be set there.
            values.put("role_id", PayMentManager.getInstance().role_id);
            values.put("server_id", PayMentManager.getInstance().server_id);
            values.put("payload", payload);
            values.put("store", store);
            values.put("transaction_id", transaction_id);
            values.put("subscription_id", subscription_id);
            // insert returns the new row id, or -1 when SQLite rejects the row, and that value is
            // only logged.
            long cate_id = db.insert("order_table", null, values);
            Logger.d(cate_id + "");
        } catch (Exception e) {
            Logger.d("保存订单数据出现异常！！");
            e.printStackTrace();
        }
    }

}
