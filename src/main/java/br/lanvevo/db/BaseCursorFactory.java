/*
 * Builds the standard SQLite cursor for each query, logging the query text first when the
 * application's log switch is on.
 */
package br.lanvevo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import br.lanvevo.BaseApplication;

public class BaseCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver sqLiteCursorDriver, String editTable, SQLiteQuery sqLiteQuery) {
		// Read per query, so toggling logging affects the next cursor.
		boolean logOn = BaseApplication.getInstance().isLogOn();
		if (logOn) {
			SqlUtils.log(sqLiteQuery.toString());
		}
		return new SQLiteCursor(db, sqLiteCursorDriver, editTable, sqLiteQuery);
	}

}
