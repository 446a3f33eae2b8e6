/*
 * Stores LTV and referrer rows in a local SQLite database named "seed" and moves each row through
 * a sent_flg status: "0" for unsent, "2" for sending and "1" for sent, as the set...Unsend,
 * set...Sending and set...Sent methods write them. New rows go in as unsent. getUnsendLtv and
 * getUnsendReferrer pick an unsent row for a package and mark it sending in one transaction. The
 * caller then passes the row's id to a set...Sent or set...Unsend method. Status writes never
 * touch rows already at "1".
 */
package com.valdadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SEEDデータベースヘルパークラス
 */
final class SeedDbHelper extends SQLiteOpenHelper implements SeedPrivateConstants {

	private static final String DB_NAME = "seed";
	private static final int DB_VER = 1;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public SeedDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VER);
	}

	/**
	 * LTVテーブル作成
	 * @param db
	 */
	private void createTrnLtv(SQLiteDatabase db) {
		execSQL(db, TrnLtv.getCreateTableQuery());
	}

	/**
	 * Referrerテーブル作成
	 * @param db
	 */
	private void createTrnReferer(SQLiteDatabase db) {
		execSQL(db, TrnReferrer.getCreateTableQuery());
	}

	/**
	 * DB書き込み実行
	 * @param db
	 * @param query
	 */
	private void execSQL(SQLiteDatabase db, String query) {
		// Failures are logged and swallowed, so if one CREATE TABLE fails, onCreate still goes on
		// to the next table and SQLiteOpenHelper records the database as created.
		try {
			db.execSQL(query);
		} catch (Throwable t) {
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		}
	}

	/**
	 * 登録済Referrerデータが存在するか確認
	 * @return
	 */
	boolean checkReferrerExists(String pkgName) {
		return new CheckReferrerExistsQuery(getWritableDatabase(), pkgName, null).get();
	}

	/**
	 * 送信中のLTVデータが存在するか確認
	 * @return
	 */
	boolean checkSendingLtvExists(String pkgName) {
		// "2" is the value setLtvSending writes, so this asks whether a row for this package is
		// being sent right now.
		return new CheckLtvExistsQuery(getWritableDatabase(), pkgName, "2").get();
	}

	/**
	 * 送信中のReferrerデータが存在するか確認
	 * @return
	 */
	boolean checkSendingReferrerExists(String pkgName) {
		return new CheckReferrerExistsQuery(getWritableDatabase(), pkgName, "2").get();
	}

	/**
	 * 送信済のLTVデータが存在するか確認
	 * @return
	 */
	boolean checkSentLtvExists(String pkgName) {
		return new CheckLtvExistsQuery(getWritableDatabase(), pkgName, "1").get();
	}

	/**
	 * 送信済のReferrerデータが存在するか確認
	 * @return
	 */
	boolean checkSentReferrerExists(String pkgName) {
		return new CheckReferrerExistsQuery(getWritableDatabase(), pkgName, "1").get();
	}

	/**
	 * LTVデータ（未送信）が存在するか確認
	 * @return
	 */
	boolean checkUnsendLtvExists(String pkgName) {
		return new CheckLtvExistsQuery(getWritableDatabase(), pkgName, "0").get();
	}

	/**
	 * Referrerデータ（未送信）が存在するか確認
	 * @return
	 */
	boolean checkUnsendReferrerExists(String pkgName) {
		return new CheckReferrerExistsQuery(getWritableDatabase(), pkgName, "0").get();
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#close()
	 */
	@Override
	public synchronized void close() {
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			db.close();
		}
		super.close();
	}

	/**
	 * LTVデータ（送信済）取得
	 */
	SeedLtv getSentLtv(String pkgName) {
		return new GetLtvQuery(getWritableDatabase(), pkgName, "1").get();
	}

	/**
	 * Referrerデータ（送信済）取得
	 */
	SeedReferrer getSentReferrer(String pkgName) {
		return new GetReferrerQuery(getWritableDatabase(), pkgName, "1").get();
	}

	/**
	 * LTVデータ（未送信）取得<br/>
	 * 次のトランザクションでの更新を抑制
	 * @return
	 */
	SeedLtv getUnsendLtv(String pkgName) {
		// The check and update calls below get the database again through getWritableDatabase,
		// which SQLiteOpenHelper returns as the same open instance. They therefore run inside this
		// thread's transaction, so the read, the check and the marking commit or roll back
		// together.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		SeedLtv ltv = null;
		try {
			// 現在送信中かの確認
			if(!checkSendingLtvExists(pkgName)) {
				// Reached only when no row of this package is at "2", so this method does not hand
				// out a second row while one is still being sent.
				GetLtvQuery query = new GetLtvQuery(db, pkgName, "0");
				ltv = query.get();
				if(ltv != null) {
					String id = ltv.getId();
					// 送信ステータスを設定する直前に再確認。他トランザクションで既に送信中かの確認
					if(!checkSendingLtvExists(pkgName)) {
						setLtvSending(id);
					} else {
						// Dropping the row here leaves its status at "0", so a later call can
						// still pick it up.
						ltv = null;
					}
				}
			}
			// Without this, endTransaction rolls back and the setLtvSending update is lost.
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			// Any failure returns null; since setTransactionSuccessful was not reached,
			// endTransaction rolls back any status change already made.
			ltv = null;
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		} finally {
			db.endTransaction();
		}
		return ltv;
	}

	/**
	 * Referrerデータ（未送信）取得<br/>
	 * 次のトランザクションでの更新を抑制
	 * @param pkgName
	 * @return
	 */
	SeedReferrer getUnsendReferrer(String pkgName) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		SeedReferrer referrer = null;
		try {
			// 現在送信中かの確認
			if(!checkSendingReferrerExists(pkgName)) {
				GetReferrerQuery query = new GetReferrerQuery(db, pkgName, "0");
				referrer = query.get();
				if(referrer != null) {
					// Marking the row "2" makes checkSendingReferrerExists true for this package,
					// so later calls return null until the row is set to sent or unsent.
					setReferrerSending(referrer.getId());
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			referrer = null;
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		} finally {
			db.endTransaction();
		}
		return referrer;
	}

	/**
	 * 未送信のLTVデータ登録
	 * @param data
	 * @return
	 */
	boolean insertLtv(ContentValues data) {
		// executeInsert returns the new row ID or -1 on failure, so true means one row was stored.
		return TrnLtv.getInsertStatement(getWritableDatabase(), data).executeInsert() != -1;
	}

	/**
	 * 未送信のReferrerデータ登録
	 * @param data
	 * @return
	 */
	boolean insertReferrer(ContentValues data) {
		return TrnReferrer.getInsertStatement(getWritableDatabase(), data).executeInsert() != -1;
	}

	/**
	 * データベース初回作成時処理
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is first created.
		createTrnReferer(db);
		createTrnLtv(db);
	}

	/**
	 * バージョンアップ時処理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// 何もしない
	}

	/**
	 * 未送信LTVデータのReferrerを設定
	 * @param pkgName
	 * @param referrer
	 * @return
	 */
	boolean setLtvKeyword(String pkgName, String referrer) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues data = new ContentValues();
		data.put("referrer", referrer);
		// Sets the referrer column on every unsent ("0") row of the package at once, while sending
		// and sent rows keep their value. update returns the number of rows changed, so false
		// means the package had no unsent row.
		long result = db.update("trn_ltv", data, "pkg_name = ? AND sent_flg = ?",
				 new String[] {pkgName, "0"});
		return result != 0;
	}

	/**
	 * LTV送信中ステータスに変更
	 * @param id
	 * @return
	 */
	boolean setLtvSending(String id) {
		return updateLtvSentFlg(id, "2");
	}

	/**
	 * LTV送信済みステータスに変更
	 * @param id
	 * @return
	 */
	boolean setLtvSent(String id) {
		return updateLtvSentFlg(id, "1");
	}

	/**
	 * LTV未送信ステータスに変更
	 * @param id
	 * @return
	 */
	boolean setLtvUnsend(String id) {
		return updateLtvSentFlg(id, "0");
	}

	/**
	 * Referrer送信中ステータスに変更
	 * @param id
	 * @return
	 */
	boolean setReferrerSending(String id) {
		return updateReferrerSentFlg(id, "2");
	}

	/**
	 * Referrer送信済みステータスに変更
	 * @param id
	 * @return
	 */
	boolean setReferrerSent(String id) {
		return updateReferrerSentFlg(id, "1");
	}

	/**
	 * Referrer未送信ステータスに変更
	 * @param id
	 * @return
	 */
	boolean setReferrerUnsend(String id) {
		return updateReferrerSentFlg(id, "0");
	}

	/**
	 * LTVテーブル送信済みステータス書き換え
	 * @param id
	 * @param status
	 * @return
	 */
	boolean updateLtvSentFlg(String id, String status) {
		// Rows already at "1" are never rewritten, so sent is final: for example, setLtvUnsend on
		// a sent row changes nothing and returns false. A null id widens the update to every LTV
		// row not yet sent, across all packages. The result is true when at least one row changed.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues data = new ContentValues();
		data.put("sent_flg", status);
		String clause = null;
		String[] args = null;
		if(id != null) {
			clause = "sent_flg != ? AND _id = ?";
			args = new String[] {"1", id};
		} else {
			clause = "sent_flg != ? ";
			args = new String[] {"1"};
		}
		long result = db.update("trn_ltv", data, clause, args);
		return result != 0;
	}

	/**
	 * Referrerテーブル送信済みステータス書き換え
	 * @param id
	 * @param status
	 * @return
	 */
	boolean updateReferrerSentFlg(String id, String status) {
		// Same rules as updateLtvSentFlg, applied to trn_referrer.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues data = new ContentValues();
		data.put("sent_flg", status);
		String clause = null;
		String[] args = null;
		if(id != null) {
			clause = "sent_flg != ? AND _id = ?";
			args = new String[] {"1", id};
		} else {
			clause = "sent_flg != ? ";
			args = new String[] {"1"};
		}
		long result = db.update("trn_referrer", data, clause, args);
		return result != 0;
	}
}
