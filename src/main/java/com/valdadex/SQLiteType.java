package com.valdadex;

/**
 * SQLiteカラム型
 */
enum SQLiteType {
	PRIMARY_KEY("INTEGER PRIMARY KEY AUTOINCREMENT"),
	TEXT("TEXT");

	private final String sql;

	SQLiteType(String sql) {
		this.sql = sql;
	}

	/**
	 * The column type as it stands in CREATE TABLE.
	 */
	@Override
	public String toString() {
		return sql;
	}
}
