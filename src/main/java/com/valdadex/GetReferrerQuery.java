/*
 * Queries referrer rows for one package name, optionally also by sent flag, and maps a row into a
 * SeedReferrer. The argument count set in the constructor decides which WHERE clause getSelection
 * returns. The column indexes in extractValue follow the getColumns order.
 */
package com.valdadex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Get referrer query class.
 */
class GetReferrerQuery extends SeedDbReferrerQuery<SeedReferrer> {

	/**
	 * Constructs the query.
	 * @param db database to be queried
	 * @param packageName package name condition
	 * @param sentFlag sent flag condition
	 */
	GetReferrerQuery(final SQLiteDatabase db, final String packageName,
			final String sentFlag) {
		super(db);

		// Without a sent flag only one argument is stored, so the query matches every sent_flg
		// value for the package.
		if (sentFlag != null) {
			setSelectionArgs(new String[] { packageName, sentFlag });
		} else {
			setSelectionArgs(new String[] { packageName });
		}
	}

	protected SeedReferrer extractValue(final Cursor cursor) {
		final SeedReferrer referrer = new SeedReferrer();

		// Indexes 0 to 10 track getColumns one to one, with operator last at index 10, so changing
		// that array means renumbering here.
		referrer.setId(Long.toString(cursor.getLong(0)));
		referrer.setReferrer(cursor.getString(1));
		referrer.setDate(cursor.getString(2));
		referrer.setPkgName(cursor.getString(3));
		referrer.setInch(cursor.getString(4));
		referrer.setUa(cursor.getString(5));
		referrer.setCountry(cursor.getString(6));
		referrer.setLanguage(cursor.getString(7));
		referrer.setSentFlg(cursor.getString(8));
		referrer.setRegDate(cursor.getString(9));
		referrer.setOperator(cursor.getString(10));

		return referrer;
	}

	protected String[] getColumns() {
		return new String[] {
				"_id",
				"referrer",
				"date",
				"pkg_name",
				"inch",
				"ua",
				"country",
				"language",
				"sent_flg",
				"reg_date",
				"operator",
		};
	}

	protected SeedReferrer getDefaultValue() {
		return null;
	}

	protected String getOrderBy() {
		return "reg_date ASC";
	}

	/**
	 * Two arguments add the sent_flg condition; one argument filters on pkg_name alone.
	 */
	protected String getSelection() {
		if (selectionArgs.length > 1) {
			return "pkg_name = ? AND sent_flg = ?";
		}
		return "pkg_name = ?";
	}

}
