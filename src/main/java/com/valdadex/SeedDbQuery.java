/*
 * Base for single-table reads. A subclass supplies the table, columns, WHERE clause and row
 * mapping, and get or getAll run the query and turn rows into values. get keeps only the first
 * row, so getOrderBy decides which row wins: the newest reg_date first unless a subclass overrides
 * it. Both methods log failures and return a fallback instead of throwing.
 */
package com.valdadex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * データベースクエリー抽象クラス
 */
abstract class SeedDbQuery<T> implements SeedPrivateConstants {

	/**
	 * Stays null when the one-argument constructor is used and setSelectionArgs is never called;
	 * the query then runs its selection with no arguments.
	 */
	protected String[] selectionArgs;
	protected SQLiteDatabase db;

	/**
	 * コンストラクタ
	 * @param db
	 */
	SeedDbQuery(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * コンストラクタ
	 * @param db
	 * @param selectionArgs
	 */
	SeedDbQuery(SQLiteDatabase db, String[] selectionArgs) {
		this(db);
		setSelectionArgs(selectionArgs);
	}

	/**
	 * カーソルから値を取り出す
	 * @param c
	 * @return
	 */
	protected abstract T extractValue(Cursor c);

	/**
	 * データ取得
	 * @return
	 */
	public synchronized T get() {
		// Returns the first row only, or getDefaultValue when there are no rows or anything
		// throws, including a failure in extractValue.
		T result = getDefaultValue();
		Cursor c = null;
		try {
			c = db.query(getTable(), getColumns(), getSelection(), selectionArgs,
					getGroupBy(), getHaving(), getOrderBy());
			while (c.moveToNext()) {
				result = extractValue(c);
				break;
			}
		} catch (Throwable t) {
			result = getDefaultValue();
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * データを全件取得
	 * @return
	 */
	public synchronized ArrayList<T> getAll() {
		ArrayList<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.query(getTable(), getColumns(), getSelection(), selectionArgs,
					getGroupBy(), getHaving(), getOrderBy());
			while (c.moveToNext()) {
				result.add(extractValue(c));
			}
		} catch (Throwable t) {
			// A failure partway through drops the rows already read and returns an empty list.
			result = new ArrayList<T>();
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 検索カラム取得
	 * @return
	 */
	protected abstract String[] getColumns();

	/**
	 * データが存在しない時のデフォルト値
	 * @return
	 */
	protected abstract T getDefaultValue();

	/**
	 * グループ指定取得
	 * @return
	 */
	protected String getGroupBy() {
		return null;
	}

	/**
	 * グループ条件取得
	 * @return
	 */
	protected String getHaving() {
		return null;
	}

	/**
	 * ソート順取得
	 * @return
	 */
	protected String getOrderBy() {
		return "reg_date DESC";
	}

	/**
	 * セレクション（WHERE句以降）取得
	 * @return
	 */
	protected abstract String getSelection();

	/**
	 * 検索対象テーブル取得
	 * @return
	 */
	protected abstract String getTable();

	/**
	 * セレクション引数設定
	 * @param selectionArgs
	 */
	protected void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}
}
