package com.valdadex;

import android.database.sqlite.SQLiteDatabase;

/**
 * データベースReferrerテーブル取得クラス
 */
abstract class SeedDbReferrerQuery<T> extends SeedDbQuery<T> {

	/**
	 * コンストラクタ
	 * @param db
	 */
	SeedDbReferrerQuery(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * コンストラクタ
	 * @param db
	 * @param selectionArgs
	 */
	SeedDbReferrerQuery(SQLiteDatabase db, String[] selectionArgs) {
		super(db, selectionArgs);
	}

	/* (非 Javadoc)
	 * @see com.valdadex.SeedDbQuery#getTable()
	 */
	@Override
	protected String getTable() {
		// Every Referrer query reads trn_referrer, the table SeedDbHelper also updates directly by
		// name.
		return "trn_referrer";
	}
}
