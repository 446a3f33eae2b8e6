package com.valdadex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Check referrer exists query class.
 */
class CheckReferrerExistsQuery extends SeedDbReferrerQuery<Boolean> {

	/**
	 * Constructs the query.
	 * @param db database to be queried
	 * @param packageName package name condition
	 * @param sentFlag sent flag condition
	 */
	CheckReferrerExistsQuery(final SQLiteDatabase db, final String packageName,
			final String sentFlag) {
		super(db);

		// A null sentFlag leaves one selection argument, and getSelection then drops the sent_flg
		// condition; the argument count is the switch.
		if (sentFlag != null) {
			setSelectionArgs(new String[] { packageName, sentFlag });
		} else {
			setSelectionArgs(new String[] { packageName });
		}
	}

	protected Boolean extractValue(final Cursor cursor) {
		// Column 0 is _id, so any positive row id counts as existing.
		return Boolean.valueOf(cursor.getLong(0) > 0);
	}

	protected String[] getColumns() {
		return new String[] { "_id" };
	}

	protected Boolean getDefaultValue() {
		return Boolean.FALSE;
	}

	protected String getSelection() {
		// The number of "?" placeholders must match selectionArgs: two arguments add the sent_flg
		// condition.
		if (selectionArgs.length > 1) {
			return "pkg_name = ? AND sent_flg = ?";
		}
		return "pkg_name = ?";
	}

}
