/*
 * Describes the trn_ltv table. Its CREATE TABLE text and its insert statement come from the
 * SeedDbTable builders, which take the table name and the COLUMNS and TYPES arrays paired by
 * index.
 */
package com.valdadex;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * LTVテーブル
 */
final class TrnLtv extends SeedDbTable {

	private static final String TABLE = "trn_ltv";
	// The columns that GetLtvQuery reads.
	private static final String[] COLUMNS = {"_id", "referrer", "date", "pkg_name", "inch", "ua",
			"country", "language", "sent_flg", "reg_date", "ltv_type", "cancel_flg", "amount",
			"currency"};
	/**
	 * Must match COLUMNS index by index. There are fourteen entries: _id first as the
	 * autoincrement key, then every other column as TEXT, so an amount such as 1.5 is kept as
	 * text.
	 */
	private static final SQLiteType[] TYPES = {SQLiteType.PRIMARY_KEY, SQLiteType.TEXT,
			SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT,
			SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT, SQLiteType.TEXT,
			SQLiteType.TEXT, SQLiteType.TEXT};

	static String getCreateTableQuery() {
		return buildCreateTableQuery(TABLE, COLUMNS, TYPES);
	}

	static SQLiteStatement getInsertStatement(SQLiteDatabase db, ContentValues data) {
		return buildInsertStatement(db, TABLE, data);
	}
}
