/*
 * Static helpers that turn table definitions and ContentValues into SQL. One builds CREATE TABLE
 * text from parallel column and type arrays; the other compiles an INSERT statement with every
 * value bound as a string. Both log failures instead of throwing.
 */
package com.valdadex;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * データベースクラス
 */
abstract class SeedDbTable implements SeedPrivateConstants {

	/**
	 * テーブル作成クエリー生成
	 * @param table
	 * @param columns
	 * @param types
	 * @return
	 */
	protected static String buildCreateTableQuery(String table, String[] columns, SQLiteType[] types) {
		StringBuilder query = new StringBuilder();
		try {
			// Columns and types pair up by index, so unequal lengths yield an empty string.
			// Example: columns {"_id","pkg_name"} with types A and B give "CREATE TABLE t ( _id A,
			// pkg_name B ); ", with each type written in its string form.
			if(columns.length != types.length) {
				return query.toString();
			}
			query.append("CREATE TABLE ");
			query.append(table);
			query.append(" ( ");
			int length = columns.length;
			for ( int i = 0; i < length ; i++ ) {
				query.append(columns[i]);
				query.append(" ");
				query.append(types[i]);
				if( i + 1 < length) {
					query.append(", ");
				}
			}
			query.append(" ); ");
		} catch (Throwable t) {
			Log.i(SeedDbTable.class.getCanonicalName(), t.getMessage() + "");
		}
		return query.toString();
	}

	/**
	 * データ登録クエリー生成
	 * @param db
	 * @param table
	 * @param data
	 * @return
	 */
	protected static SQLiteStatement buildInsertStatement(SQLiteDatabase db,
			String table, ContentValues data) {
		StringBuilder query = new StringBuilder();
		SQLiteStatement stmt = null;
		ArrayList<String> values = null;
		try {
			Set<Map.Entry<String,Object>> valueSet = data.valueSet();
			values = new ArrayList<String>();
			query.append("INSERT INTO ");
			query.append(table);
			query.append("(");
			int pos = 0;
			// Keys and values are collected in the same loop, so the placeholders line up with the
			// columns whatever order valueSet returns. Example: {pkg_name="x", amount=0} gives
			// "INSERT INTO t(pkg_name,amount) VALUES (?,?)" bound to "x" and "0".
			for ( Map.Entry<String,Object> entry : valueSet ){
				if(pos > 0) {
					query.append(",");
				}

				if(entry.getKey() != null) {
					query.append(entry.getKey());

					// A null value is bound as an empty string, not as SQL NULL.
					values.add(entry.getValue() != null ?
							entry.getValue().toString() : "");
					pos++;
				}
			}
			query.append(") VALUES (");
			for(int i = 0; i < pos; i++) {
				if(i > 0){
					query.append(",");
				}
				query.append("?");
			}
			query.append(")");
			stmt = db.compileStatement(query.toString());
			int index = 0;
			for(String value : values) {
				index++;
				stmt.bindString(index, value);
			}
		} catch (Throwable t) {
			stmt = null;
			Log.i(SeedDbTable.class.getCanonicalName(), t.getMessage() + "");
		}
		return stmt;
	}

	/**
	 * テーブル作成クエリー取得
	 * @return
	 */
	static String getCreateTableQuery() {
		// Being static, these are reached through a class name, and a subclass with the same
		// signature hides them rather than overriding them; these versions return null.
		return null;
	}

	/**
	 * データ登録クエリー取得
	 * @param db
	 * @param data
	 * @return
	 */
	static SQLiteStatement getInsertStatement(SQLiteDatabase db, ContentValues data) {
		return null;
	}
}
