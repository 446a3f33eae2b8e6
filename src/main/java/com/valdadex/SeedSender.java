package com.valdadex;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

/**
 * 送信処理の基底クラス（別スレッドで実行）
 */
abstract class SeedSender extends Thread {

	private final Context context;
	private final SeedData data;

	/**
	 * @param ctx
	 * @param data 送信するデータ。nullの場合はonFirstRunのみ実行する
	 */
	SeedSender(Context ctx, SeedData data) {
		this.context = ctx;
		this.data = data;
	}

	/**
	 * 通信クライアントを生成する
	 * @return
	 */
	protected abstract SeedHttpClient createClient();

	/**
	 * 送信データなしで起動された時の処理
	 */
	protected abstract void onFirstRun();

	/**
	 * 送信完了時の処理
	 */
	protected abstract void onSendComplete();

	/**
	 * 送信失敗時の処理
	 */
	protected abstract void onSendFail();

	/**
	 * 送信データの値（_id, pkg_nameを含む）の複製を生成する
	 * @return
	 */
	protected ContentValues createValues() {
		return data != null ? new ContentValues(data.values) : new ContentValues();
	}

	protected Context getContext() {
		return context;
	}

	@Override
	public void run() {
		if (data == null) {
			onFirstRun();
			return;
		}
		String result = null;
		try {
			// post answers null when the server can't be reached or answers other than 200.
			result = createClient().post(data.getSendData());
		} catch (Throwable t) {
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		}
		if (result != null) {
			onSendComplete();
		} else {
			onSendFail();
		}
	}
}
