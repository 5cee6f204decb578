/*
 * Keeps keywords in the key_words table and message-center entries in message_center, building a
 * new DbHelper for every call. Each method opens the database, runs one query, insert, update or
 * delete, and closes the cursor and database in finally, logging exceptions instead of throwing
 * them. Messages are saved with flag 1. loadMessages can list only those or all messages, and
 * markMessagesRead resets every flag. saveKeyWords inserts keyword lists one row at a time,
 * without clearing the table first or reporting failures.
 */
package six.dream.store.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import six.dream.database.DbHelper;
import six.dream.model.KeyWords;
import six.dream.model.Message;
import six.dream.store.KeywordMessageDao;

/**
 *
 *	关键字相关信息
 */

public class LocalDataDao implements KeywordMessageDao {

    private Context context;
	
	public LocalDataDao(Context context){
        this.context = context;
	}

    /*读取 所需要的关键字*/
    @Override
    public List<KeyWords> loadKeyWords() {
        List<KeyWords>  keywords = new ArrayList<KeyWords>();
        KeyWords keyword;
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // With no selection and no ordering, every keyword row is returned in whatever order
            // SQLite yields.
            cursor = db.query("key_words", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                keyword = new KeyWords();
                keyword.setKeyId(cursor.getInt(cursor.getColumnIndex("key_id")));
                keyword.setWord(cursor.getString(cursor.getColumnIndex("word")));
                keywords.add(keyword);
            }
        } catch (Exception e) {
            // Only logged. The list built so far, possibly empty, is still returned.
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return keywords;
    }
    
   /* 获取消息中心列表 */
    @Override
    public List<Message> loadMessages(String flag) {
    	List<Message>  messages = new ArrayList<Message>();
    	Message message;
    	DbHelper dbHelper = new DbHelper(context);
    	SQLiteDatabase db = null;
		Cursor cursor = null;
    	try {
    		db = dbHelper.getReadableDatabase();
    		// Only the exact string "1" narrows the query to flag 1 rows. Any other value, null
    		// included, lists every message. Both branches sort by id descending, so the highest
    		// id comes first.
    		if("1".equals(flag)){
				cursor = db.query("message_center", null, "flag=?", new String[]{"1"}, null, null, "id desc");
    		}else{
				cursor = db.query("message_center", null, null, null, null, null, "id desc");
    		}
    		while(cursor.moveToNext()){
    			message = new Message();
    			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
    			message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    			message.setContent(cursor.getString(cursor.getColumnIndex("content")));
    			message.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
    			messages.add(message);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally {
    		if(cursor != null){
    			cursor.close();
    		}
    		if (db != null) {
    			db.close();
    		}
    	}
    	return messages;
    }
    
    /* 保存关键字 */
    @Override
    public  void saveKeyWords(List<KeyWords> keyWords){
        // The null check in the loop condition makes a null list a no-op. insertKeyWord results
        // are dropped, so a failed row is skipped silently and the remaining rows are still
        // inserted, each over its own connection.
        for(int i = 0; keyWords != null && i < keyWords.size(); i++){
            insertKeyWord(keyWords.get(i));
        }
    }
    public boolean insertKeyWord(KeyWords keyword) {
        SQLiteDatabase db = null;
        boolean success = true;
        DbHelper dbHelper = new DbHelper(context);
        try {
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("key_id", keyword.getKeyId());
            values.put("word", keyword.getWord());
            db.insert("key_words", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            success =  false;
        }finally {
            if(db != null) {
                db.close();
            }
        }
        return success;

    }

   /* 保存消息中心内容*/
    @Override
    public boolean saveMessage(Message message){
	    SQLiteDatabase db = null;
	    boolean success = true;
	    DbHelper dbHelper = new DbHelper(context);
	    try {
	    	db = dbHelper.getWritableDatabase();
	    	ContentValues values = new ContentValues();
	    	// The bean's id is not written. Only title, content and create_date come from the
	    	// message.
	    	values.put("title", message.getTitle());
	    	values.put("content", message.getContent());
	    	values.put("create_date", message.getCreateDate());
	    	// New messages always get flag 1, so they appear in the "1" listing until
	    	// markMessagesRead sets it to 0.
	    	values.put("flag", 1);
			db.insert("message_center", null, values);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	success =  false;
	    }finally {
	    	if(db != null) {
	    		db.close();
	    	}
	    }
	    return success;
    }
    /* 清空本地关键字 */
    @Override
    public boolean clearKeyWords(){
        SQLiteDatabase db = null;
        boolean success = true;
        DbHelper dbHelper = new DbHelper(context);
        try {
            db = dbHelper.getWritableDatabase();
            // Deletes every keyword row. saveKeyWords never calls this, so a caller that wants to
            // replace the keywords rather than append must clear them first.
            db.delete("key_words", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            success =  false;
        }finally {
            if(db != null) {
                db.close();
            }
        }
        return success;
    }
    
    /* 删除消息中心 */
    @Override
    public boolean deleteMessage(Message message){
    	boolean success = true;
    	SQLiteDatabase db = null;
    	DbHelper dbHelper = new DbHelper(context);
    	try {
    		db = dbHelper.getWritableDatabase();
			// Only the id of the passed message is used, concatenated into the statement. If no
			// row has that id, nothing is deleted and true is still returned.
			String sql = " delete from message_center where id = " + message.getId();
    		db.execSQL(sql);
    	} catch (Exception e) {
    		e.printStackTrace();
    		success = false;
    	} finally {
    		if (db != null) {
    			db.close();
    		}
    	}
        return success;
    }
    
 // 将所有消息的 flag 置为 0
  	@Override
  	public boolean markMessagesRead() {
  		SQLiteDatabase db = null;
  		// Unlike the other writers, success starts false and becomes true only after update
  		// returns, so any exception leaves it false.
  		boolean success = false;
  		DbHelper dbHelper = new DbHelper(context);
  		try {
  			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("flag", 0);
  			// With a null where clause every message row is updated, so afterwards
  			// loadMessages("1") returns an empty list until saveMessage adds new rows.
  			db.update("message_center", values, null, null);
  			success = true;
  		} catch (Exception e) {
  			e.printStackTrace();
  		} finally {
  			if (db != null) {
  				db.close();
  			}
  		}
  		return success;
  	}
  	
}
