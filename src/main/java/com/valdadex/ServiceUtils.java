package com.valdadex;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * ReferrerService起動ユーティリティ
 */
final class ServiceUtils {

	/**
	 * ReferrerServiceを起動する
	 * @param ctx
	 * @param action
	 * @param pkgName
	 * @param date
	 * @param referrer
	 */
	static void startReferrerService(Context ctx, String action, String pkgName, String date,
			String referrer) {
		ContentValues values = new ContentValues();
		values.put("pkg_name", pkgName);
		values.put("date", date);
		values.put("referrer", referrer);
		startReferrerService(ctx, action, values);
	}

	/**
	 * ReferrerServiceを起動する。値は文字列のextraとして渡す。
	 * @param ctx
	 * @param action
	 * @param values
	 */
	static void startReferrerService(Context ctx, String action, ContentValues values) {
		Intent intent = new Intent(ctx, ReferrerService.class);
		intent.setAction(action);
		for (String key : values.keySet()) {
			intent.putExtra(key, values.getAsString(key));
		}
		ctx.startService(intent);
	}
}
