/*
 * Reads the message config table in the private emp_msg.db database. open must be called before
 * getOneConfig: it creates the table if needed and fills it with the built-in message types when
 * the table has no rows. close releases the handle, and after that open can be called again.
 */
package com.peldelia.emp.client.core.component.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * 消息配置表 msgconfig (appId, msgType, url, notifyType) 的读取；表为空时写入随应用发布的消息类型。
 */
public class DBAdapter
{
	private static final String DB_NAME = "emp_msg.db";

	/** 随应用发布的消息类型：appId, msgType, url, notifyType */
	private static final String[][] MSG_CONFIGS = { { "home", "notice", "/index.html", "1" } };

	private Context context;

	private SQLiteDatabase db;

	public DBAdapter(Context context)
	{
		this.context = context;
	}

	public void open()
	{
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists msgconfig (appId text, msgType text, url text, notifyType text)");
		// Rows are added only to an empty table, so later opens never overwrite or duplicate rows
		// already stored.
		if (DatabaseUtils.queryNumEntries(db, "msgconfig") == 0)
		{
			for (String[] row : MSG_CONFIGS)
			{
				db.execSQL("insert into msgconfig (appId, msgType, url, notifyType) values (?, ?, ?, ?)", row);
			}
		}
	}

	public void close()
	{
		if (db != null)
		{
			db.close();
			db = null;
		}
	}

	/**
	 * The config of that message type, or null if there is none.
	 */
	public MsgConfig getOneConfig(String msgType)
	{
		Cursor cursor = db.rawQuery("select appId, msgType, url, notifyType from msgconfig where msgType = ?",
				new String[] { msgType });
		try
		{
			if (cursor.moveToFirst())
			{
				// When several rows share a msgType, only the first one the query returns is used.
				return new MsgConfig(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
			}
			return null;
		}
		finally
		{
			cursor.close();
		}
	}
}
