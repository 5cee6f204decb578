/*
 * Stores interest-image questions for an account in the interest_img SQLite table and reads them
 * back. Every method builds its own DbHelper, opens the database, and closes the cursor and
 * database in a finally block, so no connection outlives a call. saveInterestImages sends rows
 * through insert, which stamps each row with today's compact date. loadInterestImages matches that
 * stamp, so only rows saved on the current day come back. updateInterestImageState marks an
 * answered question, and loadCachedInterestImages lists the rows whose flag is '1' and isUpload is
 * '0'. The write methods report through the shared success field, which each resets on entry.
 */
package six.dream.store.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import six.dream.database.DbHelper;
import six.dream.model.InterestImgBean;
import six.dream.store.InterestImageDao;
import six.dream.util.CommonUtils;

public class InterestImgDao implements InterestImageDao{
	
	/**
	 * Outcome of the latest write. Each write method sets it to true on entry and to false in its
	 * catch block, then returns it, so it only reflects the most recent call.
	 */
	private boolean success = true;
	
	private Context context;
	
	public InterestImgDao(Context context){
		this.context = context;
	}
	
	/* 获取当天的兴趣图片 */
	@Override
	public List<InterestImgBean> loadInterestImages(String account) {
		List<InterestImgBean>  interestImgList = new ArrayList<InterestImgBean>();
		InterestImgBean interestImg;
		DbHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
        try {
        	db = dbHelper.getReadableDatabase();
        	// The date is spliced into the selection as a literal, while the account is bound as
        	// an argument. The string must equal what insert wrote, so a row saved on an earlier
        	// day carries that day's stamp and is skipped.
        	cursor = db.query("interest_img", null, "createTime = '" + CommonUtils.formatDateCompact(new Date()) + "' and account=?", new String[]{String.valueOf(account)}, null, null, null);
			while(cursor.moveToNext()){
				interestImg = new InterestImgBean();
				interestImg.setQuestId(cursor.getInt(cursor.getColumnIndex("questId")));
				interestImg.setQuestContent(cursor.getString(cursor.getColumnIndex("questContent")));
				interestImg.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				interestImg.setPicId(cursor.getInt(cursor.getColumnIndex("picId")));
				interestImg.setAnswerA(cursor.getString(cursor.getColumnIndex("answerA")));
				interestImg.setAnswerB(cursor.getString(cursor.getColumnIndex("answerB")));
				interestImg.setAnswerC(cursor.getString(cursor.getColumnIndex("answerC")));
				interestImg.setAnswerD(cursor.getString(cursor.getColumnIndex("answerD")));
				interestImg.setAnswerAId(cursor.getInt(cursor.getColumnIndex("answerAId")));
				interestImg.setAnswerBId(cursor.getInt(cursor.getColumnIndex("answerBId")));
				interestImg.setAnswerCId(cursor.getInt(cursor.getColumnIndex("answerCId")));
				interestImg.setAnswerDId(cursor.getInt(cursor.getColumnIndex("answerDId")));
				interestImg.setRightId(cursor.getInt(cursor.getColumnIndex("rightId")));
				interestImg.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
				interestImg.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				interestImg.setIsUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
				interestImg.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				interestImg.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				interestImg.setIsNotLoginUpload(cursor.getString(cursor.getColumnIndex("isNotLoginUpload")));
				interestImgList.add(interestImg);
			}
        } catch (Exception e) {
			// Errors are only logged. The caller gets whatever rows were read before the failure,
			// possibly an empty list but never null.
			e.printStackTrace();
	    }finally {
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if (db != null) {
				db.close();
			}
	    }
		return interestImgList;
	}
	/* 清空兴趣图片 */
	@Override
	public boolean clearInterestImages(){
		success = true;
	    SQLiteDatabase db = null;
	    DbHelper dbHelper = new DbHelper(context);
	    try {
	    	db = dbHelper.getWritableDatabase();
			// A null where clause removes every row for all accounts, not just one account's rows.
			db.delete("interest_img", null, null);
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
	
	/* 修改兴趣图片 上传状态*/
	@Override
	public boolean updateInterestImageState(String account,int questId,int answerId){
		success = true;
	    SQLiteDatabase db = null;
	    DbHelper dbHelper = new DbHelper(context);
	    try {
	    	db = dbHelper.getWritableDatabase();
			// Sets isUpload and flag to '1' and records answerId for the given questId of this
			// account. questId and answerId are ints concatenated into the SQL, and only the
			// account is bound. Matching zero rows is not an error, so the method still returns
			// true.
			String sql = " update interest_img set "+"isUpload"+" = '"+"1"+"' ,"+"answerId"+" = "+answerId+" ,"+"flag"+" = '"+"1"+"' "+" where "+"questId"+" = "+questId+" and account = ?";
			db.execSQL(sql, new Object[]{String.valueOf(account)});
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
	/* 保存兴趣图片 */
	@Override
	public boolean saveInterestImages(String account,List<InterestImgBean> interestImages){
		success = true;
		// A null list throws here, outside any try block.
		for(int i = 0;i < interestImages.size(); i++){
			// insert resets the field to true itself, but Java saves the left operand of &= before
			// calling it, so the running result survives. For three rows where the second fails,
			// the value goes true, false, false. Each row opens its own connection with no
			// transaction, so earlier rows stay stored after a later failure. An empty list
			// returns true.
			success &= insert(account,interestImages.get(i));
		}
		return success;
	}
	public boolean insert(String  account,InterestImgBean interestImage) {
		success = true;
		SQLiteDatabase db = null;
		DbHelper dbHelper = new DbHelper(context);
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("questId",interestImage.getQuestId());
			values.put("questContent",interestImage.getQuestContent());
			values.put("uri", interestImage.getUri());
			values.put("picId", interestImage.getPicId());
			values.put("answerA", interestImage.getAnswerA());
			values.put("answerB", interestImage.getAnswerB());
			values.put("answerC", interestImage.getAnswerC());
			values.put("answerD", interestImage.getAnswerD());
			values.put("answerAId", interestImage.getAnswerAId());
			values.put("answerBId", interestImage.getAnswerBId());
			values.put("answerCId", interestImage.getAnswerCId());
			values.put("answerDId", interestImage.getAnswerDId());
			values.put("rightId", interestImage.getRightId());
			values.put("answerId", interestImage.getAnswerId());
			values.put("flag", interestImage.getFlag());
			values.put("isUpload", interestImage.getIsUpload());
			// createTime comes from the current date rather than from the bean, which is what lets
			// loadInterestImages find these rows on the same day.
			values.put("createTime",CommonUtils.formatDateCompact(new Date()));
			values.put("account",account);
			// isNotLoginUpload is always stored as 0 here, and both load methods read it back as a
			// string.
			values.put("isNotLoginUpload",0);
			db.insert("interest_img", null, values);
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

	/* 获取已作答但未上传的兴趣图片 */
	@Override
	public List<InterestImgBean> loadCachedInterestImages(String account){
		List<InterestImgBean>  interestImgList = new ArrayList<InterestImgBean>();
		InterestImgBean interestImg;
		DbHelper dbHelper = new DbHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
        try {
        	db = dbHelper.getReadableDatabase();
        	// Matches this account's rows with flag '1' and isUpload '0', regardless of date. Once
        	// updateInterestImageState writes isUpload '1' for a row, that row drops out of this
        	// list.
        	cursor = db.query("interest_img", null,"flag = '1' and isUpload = '0' and account = ?", new String[]{String.valueOf(account)}, null, null, null);
			while(cursor.moveToNext()){
				interestImg = new InterestImgBean();
				interestImg.setQuestId(cursor.getInt(cursor.getColumnIndex("questId")));
				interestImg.setQuestContent(cursor.getString(cursor.getColumnIndex("questContent")));
				interestImg.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				interestImg.setPicId(cursor.getInt(cursor.getColumnIndex("picId")));
				interestImg.setAnswerA(cursor.getString(cursor.getColumnIndex("answerA")));
				interestImg.setAnswerB(cursor.getString(cursor.getColumnIndex("answerB")));
				interestImg.setAnswerC(cursor.getString(cursor.getColumnIndex("answerC")));
				interestImg.setAnswerD(cursor.getString(cursor.getColumnIndex("answerD")));
				interestImg.setAnswerAId(cursor.getInt(cursor.getColumnIndex("answerAId")));
				interestImg.setAnswerBId(cursor.getInt(cursor.getColumnIndex("answerBId")));
				interestImg.setAnswerCId(cursor.getInt(cursor.getColumnIndex("answerCId")));
				interestImg.setAnswerDId(cursor.getInt(cursor.getColumnIndex("answerDId")));
				interestImg.setRightId(cursor.getInt(cursor.getColumnIndex("rightId")));
				interestImg.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
				interestImg.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				interestImg.setIsUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
				interestImg.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				interestImg.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				interestImg.setIsNotLoginUpload(cursor.getString(cursor.getColumnIndex("isNotLoginUpload")));
				interestImgList.add(interestImg);
			}
        } catch (Exception e) {
			// As in loadInterestImages, a failure is logged and a partial or empty list is
			// returned.
			e.printStackTrace();
	    }finally {
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if (db != null) {
				db.close();
			}
	    }
		return interestImgList;
	}


}
