package com.ixlavik.live.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixlavik.live.util.channel.ChannelDao;

import java.util.Iterator;
import java.util.List;

/**
 * 数据库的 Helper 类
 */

public final class LiveTvDbHelper extends SQLiteOpenHelper {
	/**
	 * Single shared helper. getInstance() returns null until init(context) has run, and later init
	 * calls keep the first context.
	 */
	private static LiveTvDbHelper instance = null;
	private static String tag = "DBTool";
	/**
	 * Holds the handle from the most recent getDatabase call. batchInsertRecords relies on it
	 * being set just before use.
	 */
	private static SQLiteDatabase database = null;
	String createTypeTableSql =
			"create table if not exists type(typeInfo_id text not null, typeInfo_name text not null, typeInfo_pinyin text not null, typeInfo_url text not null)";
	String createChannelTableSql =
			"create table if not exists channel(channelInfo_iconUrl text not null, channelInfo_id text primay key, channelInfo_isCollect text not null, collect_time text default 0, channelInfo_name text not null, channelInfo_pinyin text not null, channelInfo_playUrl text not null, channe_last_source integer default 0, channelInfo_typeId text not null, channelInfo_program text , channelInfo_localIcon Bolb, channelInfo_index text,UNIQUE(channelInfo_id))";
	String createLastChannelTypeTableSql =
			"create table if not exists LastChannelTypeInfo(_id text not null, channeltype_name text not null, channelInfo_id text not null)";
	String createCollectTableSql =
			"create table if not exists collect(collect_id INT IDENTITY(1,1) , channel_name text not null, iscollect text default false, collectinfo_collect_time text default 0, data1 text , data2 text ,UNIQUE(channel_name))";

	/**
	 * 构造器
	 * @param context 上下文
	 */
	private LiveTvDbHelper(Context context) {
		// Version 25. Opening with an older stored version runs onUpgrade, which rebuilds the
		// channel table.
		super(context, "LiveTv.db", null, 25);
	}

	/**
	 * 获取 SQLiteDatabase
	 * @param writeable 是否获取可以写的数据库
	 */
	private SQLiteDatabase getDatabase(boolean writeable) {
		if(writeable) {
			database = getWritableDatabase();
		}
		else {
			database = getReadableDatabase();
		}
		return database;
	}

	/**
	 * 获取 LiveTvDbHelper 的实例
	 * @return LiveTvDbHelper 的实例
	 */
	public static LiveTvDbHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化 LiveTvDbHelper
	 * @param context 上下文
	 */
	public static void init(Context context) {
		logDebug("init------>" + context);
		if(instance == null) {
			instance = new LiveTvDbHelper(context);
		}
	}

	/**
	 * 输出Log，标示 Level 为 Debug 级别
	 * @param message 打印的Log
	 */
	private static void logDebug(String message) {
		Log.d(tag, "livetv--" + message);
	}

	/**
	 * 输出Log，标示 Level 为 Error 级别
	 * @param message 打印的Log
	 */
	private static void logError(String message) {
		Log.e(tag, "livetv--" + message);
	}

	/**
	 * 插入数据到数据库中
	 * @param tableName 表格名称
	 * @param values 插入的数据
	 * @return 插入数据的行号
	 */
	public final long insertRecord(String tableName, ContentValues values) {
		// insert returns -1 when it fails without throwing. This method returns 0 when it threw.
		long rowID = 0L;
		try {
			rowID = getDatabase(true).insert(tableName, null, values);
		} catch(Exception e) {
			logError("insertRecord------>exception" + e.toString());
		}
		return rowID;
	}

	/**
	 * 根据 sql 语句查询数据库
	 * @param sql sql 语句
	 * @return 查询的结果
	 */
	public final Cursor queryBySql(String sql) {
		logDebug("queryBySql-->sql=" + sql);
		return getDatabase(false).rawQuery(sql, null);
	}

	/**
	 * 根据 selection 和 selectionArgs 查询到数据库
	 * @param tableName 表格名称
	 * @param columns 查询出的行
	 * @param selection WHERE 语句
	 * @param selectionArgs WHERE 语句的查询参数
	 * @return 返回的数据库结果
	 */
	public final Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs) {
		logDebug("query------>tableName= " + tableName);
		return getDatabase(false).query(tableName, columns, selection, selectionArgs, null, null, null);
	}

	/**
	 * 更新记录
	 * @param tableName 表格名称
	 * @param values ContentValues 具体的数据值
	 * @param whereClause WHERE 语句
	 * @param whereArgs WHERE 语句的查询参数
	 * @return 是否更新成功
	 */
	public final boolean updateRecord(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		// update returns the affected row count. Matching zero rows also yields false.
		long rowID = -1L;
		try {
			rowID = getDatabase(true).update(tableName, values, whereClause, whereArgs);
		} catch(Exception e) {
			logError("updateRecord------>exception" + e.toString());
		}
		logDebug("updateRecord---->update last channel type ,rowID= " + rowID);
		return rowID > 0L;
	}

	/**
	 * 存入多条记录到数据库
	 * @param tableName 表格名称
	 * @param records 要存入的记录
	 * @return 存储是否成功
	 */
	public final boolean batchInsertRecords(String tableName, List records) {
		boolean result = false;
		// A null list returns false without opening the database. An empty list commits an empty
		// transaction and returns true.
		if(records == null) {
			return result;
		}
		getDatabase(true);
		try {
			// All inserts share one transaction. endTransaction in finally rolls back unless
			// setTransactionSuccessful was reached. A single failing insert returns -1 without
			// throwing and does not abort the batch.
			database.beginTransaction();
			Iterator iterator = records.iterator();
			while(iterator.hasNext()) {
				ContentValues contentValues = (ContentValues)iterator.next();
				database.insert(tableName, null, contentValues);
			}
			database.setTransactionSuccessful();
			return true;
		} catch(Exception e) {
			logError("batchInsertRecords------>exception" + e.toString());
			return false;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 删除一个表格中的所有数据
	 * @param tableName 表格名称
	 */
	public final void deleteRecord(String tableName) {
		try {
			// A null where clause deletes every row in the table.
			getDatabase(true).delete(tableName, null, null);
		} catch(Exception e) {
			logError("deleteRecord------>exception" + e.toString());
		}
	}

	/**
	 * 创建全新的数据库
	 * @param db 数据库对象
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createTypeTableSql);
		db.execSQL(createChannelTableSql);
		db.execSQL(createLastChannelTypeTableSql);
		db.execSQL(createCollectTableSql);
	}

	/**
	 * 数据库的升级
	 * @param db 数据库对象
	 * @param oldVersion 旧版本
	 * @param newVersion 新版本
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 tables lack typeInfo_pinyin, so it is added first.
		if(1 == oldVersion) {
			db.execSQL("ALTER TABLE type ADD typeInfo_pinyin TEXT");
		}
		// Every version below 25 loses the channel table and its data, while other tables are
		// kept. The stored update time is reset as well.
		if(oldVersion < 25) {
			db.execSQL("DROP TABLE IF EXISTS channel");
			// The create statements use "if not exists", so this only recreates channel.
			onCreate(db);
			ChannelDao.getInstance().setUpdateTime("");
		}
	}

}
