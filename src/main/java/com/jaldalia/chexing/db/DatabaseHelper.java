/*
 * Creates and upgrades the app's local SQLite database through Android's SQLiteOpenHelper. For a
 * new database, onCreate builds five tables: chat messages, contacts, the chat list, key/value
 * settings and unfamiliar contacts. When the stored version is lower than the version given here,
 * the framework calls onUpgrade. onUpgrade attempts the same five schema changes whatever the old
 * version is, and each change sits in its own try/catch so that one failure does not stop the
 * rest. The column names in these statements match the constants in ChatMsgTable, ContaxtTable,
 * ChatingTable, ShareTable and UnfamiliarContaxtTable.
 */
package com.jaldalia.chexing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 版本号
	 */
	private static int version = 34;
	/**
	 * 聊天消息表
	 */
	public static final String tableName_Chatmsgtable = "chatmsgInfo";
	/**
	 * 联系人表
	 */
	public static final String tableName_contaxttable = "contaxtInfo";
	/**
	 * 陌生人
	 */
	public static final String tableName_UnfamiliarContaxtTable = "nfamiliarcontaxtTable";
	/**
	 * 聊天列表
	 */
	public static final String tableName_chatingtable = "chatingInfo";
	/**
	 * 配置信息
	 */
	public static final String tableName_share = "shareInfo";
	/**
	 * Defines the message table as an autoincrement id plus nineteen columns, numbered in the
	 * trailing comments. isplay, sendfailnum and isgroup are the same columns that onUpgrade adds
	 * with alter table, so a new install gets them directly.
	 */
	public String createMsgTable = "create table chatmsgInfo("
			+ "id integer primary key autoincrement,"
			+ "sid nvarchar(50),"// 1
			+ "rid nvarchar(50),"// 2
			+ "content nvarchar(2000),"// 3
			+ "status integer  ,"// 4
			+ "type integer,"// 5
			+ "date  nvarchar(50),"// 6
			+ "issend nvarchar(10),"// 7
			+ "imgurl nvarchar(100),"// 8
			+ "headurl nvarchar(100),"// 9自己头像
			+ "nichen nvarchar(100),"// 10昵称
			+ "isread integer , "// 11
			+ "messageid integer , "// 12
			+ "timelong nvarchar(10) ,"// 13
			+ "adphoto nvarchar(100) ,"// 14
			+ "adtitle nvarchar(200) ,"// 15
			+ "adurl nvarchar(100) ,"// 16
			+ "isplay nvarchar(2) ,"// 17
			+ "sendfailnum integer ,"// 18
            + "isgroup nvarchar(2) "// 19 //是否是群消息 1是群消息 其他不是
			+ ")";
	/**
	 * Defines the contact table. Its nums column is also what addNumsColumn adds to a contact
	 * table that lacks it.
	 */
	public String createContaxtTable = "create table contaxtInfo("
			+ "id integer primary key autoincrement," + "nicheng nvarchar(100),"
			+ "uid nvarchar(100)," + "mid nvarchar(100)," + "type nvarchar(5),"
			+ "headurl  nvarchar(100)," + "nums nvarchar(5)" + ")";
	/**
	 * Defines the same columns as the contact table, without nums. onUpgrade also runs this
	 * statement, and when the table already exists it fails and the error is caught.
	 */
	public String createUnfamiliarContaxtTable = "create table nfamiliarcontaxtTable("
			+ "id integer primary key autoincrement," + "nicheng nvarchar(100),"
			+ "uid nvarchar(100)," + "mid nvarchar(100)," + "type nvarchar(5),"
			+ "headurl  nvarchar(100)" + ")";
	/**
	 * Defines the chat list table, where every column apart from id is text, mid and date
	 * included.
	 */
	public String createChatingListTable = "create table chatingInfo("
			+ "id integer primary key autoincrement,"
			+ "nicheng nvarchar(100)," + "uid nvarchar(100),"
			+ "mid nvarchar(50)," + "msg nvarchar(1000),"
			+ "type nvarchar(5)," + "gnicheng nvarchar(50),"
			+ "date nvarchar(50)," + "headurl  nvarchar(100)" + ")";
	/**
	 * Defines the key/value settings table with two text columns of up to 100 characters. No
	 * constraint makes key unique, so the same key can be inserted more than once.
	 */
	public String createShareTable = "create table shareInfo("
			+ "id integer primary key autoincrement," + "key nvarchar(100),"
			+ "value nvarchar(100) " + ")";
	/**
	 * 32具体版本数据库
	 */

	private String addIsplayColumn = "alter table chatmsgInfo add isplay nvarchar(2)";
	/**
	 * Each alter statement adds one column that the create statements above already contain. It
	 * succeeds only on a table that was created without that column.
	 */
	private String addNumsColumn = "alter table contaxtInfo add nums nvarchar(5)";
	private String addSendfailnumColumn = "alter table chatmsgInfo add sendfailnum integer";
    private String addIsgroupColumn = "alter table chatmsgInfo add isgroup  nvarchar(2)";

	/**
	 * Passes the file name and the version field to SQLiteOpenHelper with a null cursor factory,
	 * so default cursors are used. onCreate or onUpgrade runs when the database is first opened
	 * through getWritableDatabase or getReadableDatabase.
	 */
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, version);
	}

	/**
	 * Runs only when the database file does not exist yet. None of the create statements is
	 * wrapped in try/catch, so any failure propagates to the code that opened the database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Logs the whole message-table statement under the tag aaa before it runs.
		Log.i("aaa", "createMsgTable" + createMsgTable);
		db.execSQL(createMsgTable);// 创建聊天消息表
		db.execSQL(createContaxtTable);// 创建联系人表
		db.execSQL(createChatingListTable);// 创建对话列表
		db.execSQL(createShareTable);// 创建配置信息
		db.execSQL(createUnfamiliarContaxtTable);
	}

	/**
	 * Ignores oldVersion and newVersion and attempts all five changes, in this order, on every
	 * upgrade. For example, on a database whose tables already have every column, each alter and
	 * the create statement fails, each exception is printed and skipped, and the upgrade still
	 * completes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/**
		 * 版本升级
		 */
		// 32 第二版本
		try {
			// Logs before the statement runs, so this line appears even when the alter then fails.
			Log.i("aaa", "onUpgrade" + addIsplayColumn);
			db.execSQL(addIsplayColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.i("aaa", "onUpgrade" + addNumsColumn);
			db.execSQL(addNumsColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Unlike the two steps above, the log line comes after the statement, so it appears
			// only when the table was actually created.
			db.execSQL(createUnfamiliarContaxtTable);
			Log.i("aaa", "updateChatMsgTable_32:" + createUnfamiliarContaxtTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Logs only after a successful alter, so an existing sendfailnum column produces a
			// stack trace and no log line.
			db.execSQL(addSendfailnumColumn);
			Log.i("aaa", "updateChatMsgtable_32:" + addSendfailnumColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Adds isgroup last, logging only when the alter succeeds, in the same pattern as the
			// step above.
			db.execSQL(addIsgroupColumn);
			Log.i("aaa", "updateChatMsgtable_32_2:" + addIsgroupColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
