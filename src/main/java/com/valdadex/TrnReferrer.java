/*
 * Describes the trn_referrer table in the same way as the LTV table. The name, columns and types
 * go to the SeedDbTable builders for the CREATE TABLE text and the insert statement.
 */
package com.valdadex;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Referrerテーブル
 */
final class TrnReferrer extends SeedDbTable {

	private static final String TABLE = "trn_referrer";
	// The columns that GetReferrerQuery reads.
	private static final String[] COLUMNS = {"_id", "referrer", "date", "pkg_name", "inch", "ua",
			"country", "language", "sent_flg", "reg_date", "operator"};
	/**
	 * Eleven types for the eleven columns, paired by index. Only _id differs, as the autoincrement
	 * key.
	 */
	private static final SQLiteType[] TYPES = {SQLiteType.PRIMARY_KEY, SQLiteType.TEXT,
			SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT,
			SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT};

	static String getCreateTableQuery() {
		return buildCreateTableQuery(TABLE, COLUMNS, TYPES);
	}

	static SQLiteStatement getInsertStatement(SQLiteDatabase db, ContentValues data) {
		return buildInsertStatement(db, TABLE, data);
	}
}
