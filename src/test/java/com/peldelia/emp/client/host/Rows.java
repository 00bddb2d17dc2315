/*
 * A content provider for tests that answers every query with a cursor of the given columns holding
 * at most one fixed row. Inserts, updates and deletes do nothing. serve() registers an instance
 * under an authority and then sets the fields that query reads.
 */
package com.peldelia.emp.client.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The host's part: a read-only content provider answering one row a test gives it. */
public class Rows extends ContentProvider {
	private String path;
	private String[] columns;
	private Object[] row;

	/** Sets up the provider of the authority: the row for uris of the path (null: any), no rows for the others. */
	public static void serve(String authority, String path, String[] columns, Object... row) {
		// setupContentProvider creates the provider and registers it under the authority. The
		// fields are set only after that, so they stay null until serve returns.
		Rows rows = Robolectric.setupContentProvider(Rows.class, authority);
		rows.path = path;
		rows.columns = columns;
		rows.row = row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The cursor is built from the columns on every call, so a uri that doesn't match still
		// gets a cursor with zero rows rather than null. Projection, selection, args and order are
		// ignored.
		MatrixCursor cursor = new MatrixCursor(columns);
		if (path == null || path.equals(uri.getPath())) {
			// MatrixCursor.addRow needs exactly one value per column, so the row given to serve
			// must have the same length as the columns.
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
