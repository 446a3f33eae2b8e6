/*
 * Queries LTV rows for one package name, optionally narrowed by sent flag, and maps a row into a
 * SeedLtv. The constructor fixes the selection arguments, and getSelection picks its WHERE clause
 * from how many there are, so the two must stay in step. extractValue reads by column index and so
 * depends on the order that getColumns returns.
 */
package com.valdadex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Get LTV query class.
 */
class GetLtvQuery extends SeedDbLtvQuery<SeedLtv> {

	/**
	 * Constructs the query.
	 * @param db database to be queried
	 * @param packageName package name condition
	 * @param sentFlag sent flag condition
	 */
	GetLtvQuery(final SQLiteDatabase db, final String packageName,
			final String sentFlag) {
		super(db);

		// A null sentFlag stores a single argument, which makes getSelection drop the sent_flg
		// condition instead of binding null.
		if (sentFlag != null) {
			setSelectionArgs(new String[] { packageName, sentFlag });
		} else {
			setSelectionArgs(new String[] { packageName });
		}
	}

	protected SeedLtv extractValue(final Cursor cursor) {
		final SeedLtv ltv = new SeedLtv();

		// Indexes 0 to 13 match the getColumns array one to one, so reordering or adding a column
		// there shifts every index here. The numeric _id becomes a string, 42 giving "42".
		ltv.setId(Long.toString(cursor.getLong(0)));
		ltv.setReferrer(cursor.getString(1));
		ltv.setDate(cursor.getString(2));
		ltv.setPkgName(cursor.getString(3));
		ltv.setInch(cursor.getString(4));
		ltv.setUa(cursor.getString(5));
		ltv.setCountry(cursor.getString(6));
		ltv.setLanguage(cursor.getString(7));
		ltv.setSentFlg(cursor.getString(8));
		ltv.setRegDate(cursor.getString(9));
		ltv.setLtvType(cursor.getString(10));
		ltv.setCancelFlg(cursor.getString(11));
		ltv.setAmount(cursor.getString(12));
		ltv.setCurrency(cursor.getString(13));

		return ltv;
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
				"ltv_type",
				"cancel_flg",
				"amount",
				"currency",
		};
	}

	protected SeedLtv getDefaultValue() {
		return null;
	}

	protected String getOrderBy() {
		return "reg_date ASC";
	}

	/**
	 * With arguments {"app", "1"} both placeholders are bound; with {"app"} only pkg_name is.
	 */
	protected String getSelection() {
		if (selectionArgs.length > 1) {
			return "pkg_name = ? AND sent_flg = ?";
		}
		return "pkg_name = ?";
	}

}
