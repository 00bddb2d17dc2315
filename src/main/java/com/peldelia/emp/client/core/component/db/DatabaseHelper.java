/*
 * Opens a named SQLite database through SQLiteOpenHelper, which calls onCreate once to make the
 * student table; version 1 has no upgrade steps, so onUpgrade does nothing.
 */
package com.peldelia.emp.client.core.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database and creates the "student" table (name, age, home) on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String dbName)
	{
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table student (name varchar(20), age int, home varchar(40))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
