/*
 * Keeps the signed-in user's profile in the local SQLite user table and reads it back. Every
 * method makes its own DbHelper, opens a readable or writable database for one query,
 * delete-and-insert or update, and closes the database (and cursor) in finally. saveUser empties
 * the table before inserting, so the table holds only the row it writes. loadUser, updateUser and
 * updateExamResult then find that row by account. The head Bitmap is stored as PNG bytes in the
 * head column and decoded back on load.
 */
package six.dream.store.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import six.dream.database.DbHelper;
import six.dream.model.User;
import six.dream.store.UserDao;

/**
 * SQLite（本地数据库）读取用户信息实现
 */
public class SqliteUserDao implements UserDao {
    /**
     * 上下文引用
     **/
    private Context context;

    /**
     * The context is kept only to build a DbHelper inside each method; no database is opened here.
     */
    public SqliteUserDao(Context context) {
        this.context = context;
    }

    @Override
    public User loadUser(String account) {
        // A new helper for each call; the database it opens is closed in finally, so no handle
        // outlives the method.
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = null;
        User user = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // All columns are selected with account bound as a parameter; when no row matches, the
            // loop never runs and null is returned.
            cursor = db.query("user", null, "account=?",
                    new String[]{account}, null, null, null);
            // If several rows matched, each one replaces user, so the last row read is the one
            // returned.
            while (cursor.moveToNext()) {
                user = new User();
                // Columns are looked up by name, so their order in the table does not matter. A
                // column missing from the table makes the read throw, and the catch prints it and
                // returns whatever was filled so far.
                user.setId(cursor.getInt(cursor.getColumnIndex("id")));
                user.setVipStartTime(cursor.getString(cursor
                        .getColumnIndex("vipStartTime")));
                user.setVipEndTime(cursor.getString(cursor
                        .getColumnIndex("vipEndTime")));
                user.setUserName(cursor.getString(cursor
                        .getColumnIndex("userName")));
                user.setAccount(cursor.getString(cursor
                        .getColumnIndex("account")));
                user.setCredit(cursor.getInt(cursor.getColumnIndex("credit")));
                user.setFeeUrl(cursor.getString(cursor.getColumnIndex("feeUrl")));
                user.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                user.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                user.setImageHost(cursor.getString(cursor
                        .getColumnIndex("imageHost")));
                user.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                user.setMessage(cursor.getString(cursor
                        .getColumnIndex("message")));
                user.setToken(cursor.getString(cursor.getColumnIndex("token")));
                user.setFeeTip(cursor.getString(cursor.getColumnIndex("feeTip")));
                user.setAnswerRight(cursor.getInt(cursor
                        .getColumnIndex("answerRight")));
                user.setAnswerWrong(cursor.getInt(cursor
                        .getColumnIndex("answerWrong")));
                user.setExamScore(cursor.getInt(cursor
                        .getColumnIndex("examScore")));
                user.setCurrentcredit(cursor.getInt(cursor
                        .getColumnIndex("currentcredit")));
                user.setUpgrade(cursor.getInt(cursor.getColumnIndex("upgrade")));
                user.setExamTitle(cursor.getString(cursor
                        .getColumnIndex("examTitle")));
                // The blob holds the PNG bytes written by saveUser or updateUser, decoded back
                // into a Bitmap for the User.
                byte[] photoByte = cursor.getBlob(cursor.getColumnIndex("head"));
                Bitmap photo = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);
                user.setHead(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // null when nothing matched or the query failed before any row was read.
        return user;
    }

    /**
     * 更新考试成绩
     */
    @Override
    public void updateExamResult(String account, int examScore,
                                 int currentcredit, String examTitle) {
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the three exam columns are put in values, so the rest of the row is left as it
            // was; an account with no row simply updates nothing.
            values.put("examScore", examScore);
            values.put("currentcredit", currentcredit);
            values.put("examTitle", examTitle);
            db.update("user", values, "account=?",
                    new String[]{account});
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void saveUser(User user) {
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Deleting every row first keeps the table at one user, so saving another account
            // replaces the old row instead of adding a second one.
            db.delete("user", null, null);
            ContentValues values = new ContentValues();
            values.put("id", user.getId());
            values.put("vipStartTime", user.getVipStartTime());
            values.put("vipEndTime", user.getVipEndTime());
            values.put("userName", user.getUserName());
            values.put("feeUrl", user.getFeeUrl());
            values.put("account", user.getAccount());
            values.put("icon", user.getIcon());
            values.put("credit", user.getCredit());
            values.put("level", user.getLevel());
            values.put("imageHost", user.getImageHost());
            values.put("status", user.getStatus());
            values.put("message", user.getMessage());
            values.put("token", user.getToken());
            values.put("feeTip", user.getFeeTip());
            values.put("answerRight", user.getAnswerRight());
            values.put("answerWrong", user.getAnswerWrong());
            values.put("examScore", user.getExamScore());
            values.put("currentcredit", user.getCurrentcredit());
            values.put("upgrade", user.getUpgrade());
            values.put("examTitle", user.getExamTitle());
            // The Bitmap is encoded as PNG into memory; when there is no head the column is left
            // out of values entirely, and no bytes are written.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (user.getHead() != null) {
                user.getHead().compress(Bitmap.CompressFormat.PNG, 100, baos);
                values.put("head", baos.toByteArray());
            }
            // The table was just emptied, so this insert adds its only row.
            db.insert("user", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void updateUser(User user) {
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", user.getId());
            values.put("vipStartTime", user.getVipStartTime());
            values.put("vipEndTime", user.getVipEndTime());
            values.put("userName", user.getUserName());
            values.put("feeUrl", user.getFeeUrl());
            values.put("account", user.getAccount());
            values.put("icon", user.getIcon());
            values.put("credit", user.getCredit());
            values.put("level", user.getLevel());
            values.put("imageHost", user.getImageHost());
            values.put("status", user.getStatus());
            values.put("message", user.getMessage());
            values.put("token", user.getToken());
            values.put("feeTip", user.getFeeTip());
            values.put("answerRight", user.getAnswerRight());
            values.put("answerWrong", user.getAnswerWrong());
            values.put("examScore", user.getExamScore());
            values.put("currentcredit", user.getCurrentcredit());
            values.put("upgrade", user.getUpgrade());
            values.put("examTitle", user.getExamTitle());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // With no head Bitmap the head column is not in values, so the stored image stays as
            // it was rather than being cleared.
            if (user.getHead() != null) {
                user.getHead().compress(Bitmap.CompressFormat.PNG, 100, baos);
                values.put("head", baos.toByteArray());
            }
            // The row is located by the account held in user, so a User whose account differs from
            // the stored one updates no row.
            db.update("user", values, "account=?",
                    new String[]{user.getAccount()});
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
