package com.valdadex;

import android.database.sqlite.SQLiteDatabase;

/**
 * データベースLTVテーブル取得クラス
 */
abstract class SeedDbLtvQuery<T> extends SeedDbQuery<T> {

	/**
	 * コンストラクタ
	 * @param db
	 */
	SeedDbLtvQuery(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * コンストラクタ
	 * @param db
	 * @param selectionArgs
	 */
	SeedDbLtvQuery(SQLiteDatabase db, String[] selectionArgs) {
		super(db, selectionArgs);
	}

	/* (非 Javadoc)
	 * @see com.valdadex.SeedDbQuery#getTable()
	 */
	@Override
	protected String getTable() {
		// Every LTV query reads trn_ltv, the table SeedDbHelper also updates directly by name.
		return "trn_ltv";
	}
}
