/*
 * The one-argument constructor opens the sixdream SQLite database at version 9. onCreate builds
 * all seven tables in their current form for a fresh install. onUpgrade walks each version step
 * from the stored version up to the new one and applies the migrations for versions 7, 8 and 9.
 * Each migration runs in its own transaction.
 */
package six.dream.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 建数据表及升级数据表
 */
public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context context) {
		// Raising this number makes the framework call onUpgrade with the old version, so onCreate
		// should match the schema reached after every upgrade step.
		super(context, "sixdream", null, 9);
	}

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(" CREATE TABLE IF NOT EXISTS help_msg "
						+ "(id INTEGER PRIMARY KEY autoincrement,ask TEXT,answer TEXT,create_time TEXT "
						+ ");");
		db.execSQL("Create table  IF NOT EXISTS slide("
				+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ "type TEXT, imageName TEXT, imageUri TEXT, requestUri TEXT, description TEXT, cacheKey TEXT, linkType INTEGER, bitmap BLOB "
				+ ");");
		db.execSQL("Create table  IF NOT EXISTS key_words("
				+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ," + "key_id INTEGER, word TEXT )");
		
		db.execSQL("Create table  IF NOT EXISTS navigationbar("
				+ "key_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ," + "id INTEGER, type INTEGER, name TEXT )");
		
		db.execSQL("Create table  IF NOT EXISTS "
				+ " user("
				+ "key INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ "id INTEGER, vipStartTime TEXT, vipEndTime TEXT, userName TEXT, feeUrl TEXT, account TEXT, icon TEXT, credit INTEGER, level INTEGER, imageHost TEXT,status INTEGER,message TEXT," +
				"token TEXT,feeTip TEXT,answerRight INTEGER,answerWrong INTEGER,examScore INTEGER,currentcredit INTEGER,upgrade INTEGER,examTitle TEXT,head BLOB "
				+ ");");
		db.execSQL("Create table  IF NOT EXISTS "
				+ "message_center"
				+ "("
				+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ "title TEXT, content TEXT, flag INTEGER, create_date TEXT "
				+ ");");
		db.execSQL("Create table  IF NOT EXISTS "
				+ "interest_img"
				+ "("
				+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ "questId INTEGER, questContent TEXT, uri TEXT, picId INTEGER, answerA TEXT, answerB TEXT, answerC TEXT, answerD TEXT, answerAId INTEGER, answerBId INTEGER," +
				" answerCId INTEGER, answerDId INTEGER, rightId INTEGER, answerId INTEGER, flag TEXT, isUpload TEXT, account TEXT, isNotLoginUpload TEXT, createTime TEXT "
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run one version at a time in ascending order, so going from 6 to 9 applies 7, then
		// 8, then 9. Versions without a case change nothing, as when upgrading from 4 to 6. An
		// exception reaching this catch ends the loop and skips the later steps.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			try {
				switch (i) {
				case 7:
					upgradeToVersion7(db);
					break;
				case 8:
					upgradeToVersion8(db);
					break;
				case 9:
					upgradeToVersion9(db);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private void upgradeToVersion7(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// The table is renamed, recreated, refilled and dropped. select *,0 adds a constant 0
			// after each old row's columns, and SQLite fills the new columns by position. The copy
			// therefore works only when the old table has one column fewer than the five created
			// here.
			String TEMP_TABLE_NAME_MESSAGECENTER = "message_center_temp";

			db.execSQL("alter table " + "message_center" + " rename to "
					+ TEMP_TABLE_NAME_MESSAGECENTER);
			db.execSQL("Create table  IF NOT EXISTS "
							+ "message_center"
							+ "("
							+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
							+ "title TEXT, content TEXT, flag INTEGER, create_date TEXT "
							+ ");");
			db.execSQL(" insert into " + "message_center"
					+ " select *,0 from "
					+ TEMP_TABLE_NAME_MESSAGECENTER);
			db.execSQL("DROP TABLE IF EXISTS " + TEMP_TABLE_NAME_MESSAGECENTER);
			// Reached only if every statement succeeded; otherwise endTransaction rolls all of
			// them back. The caught exception is printed but not rethrown, so onUpgrade goes on to
			// the next version.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	private void upgradeToVersion8(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// ALTER TABLE ADD gives existing rows NULL in each new column; these six columns also
			// appear in the user table built by onCreate.
			db.execSQL("alter table "+"user"+" add  answerRight INTEGER;");
			db.execSQL("alter table "+"user"+" add  answerWrong INTEGER;");
			db.execSQL("alter table "+"user"+" add  examScore INTEGER;");
			db.execSQL("alter table "+"user"+" add  currentcredit INTEGER;");
			db.execSQL("alter table "+"user"+" add  upgrade INTEGER;");
			db.execSQL("alter table "+"user"+" add  examTitle TEXT;");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	private void upgradeToVersion9(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// Same definition as in onCreate, so fresh and upgraded databases get the same
			// interest_img table; IF NOT EXISTS leaves an existing table unchanged.
			db.execSQL( "Create table  IF NOT EXISTS "
							+ "interest_img"
							+ "("
							+ "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
							+ "questId INTEGER, questContent TEXT, uri TEXT, picId INTEGER, answerA TEXT, answerB TEXT, answerC TEXT, answerD TEXT, answerAId INTEGER, answerBId INTEGER," +
							" answerCId INTEGER, answerDId INTEGER, rightId INTEGER, answerId INTEGER, flag TEXT, isUpload TEXT, account TEXT, isNotLoginUpload TEXT, createTime TEXT "
							+ ");");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
