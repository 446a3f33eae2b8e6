package com.valdadex;

import android.content.ContentValues;
import android.content.Context;

/**
 * Referrerデータクラス
 */
final class SeedReferrer extends SeedData {

	/**
	 * DB登録用データを生成します。
	 * @param context
	 * @param referrer
	 * @param pkg
	 * @param date
	 * @return
	 */
	static ContentValues getDbData(Context context, String referrer, String pkg, String date) {
		// Built like SeedLtv.getDbData: inch, user agent, locale and reg_date are taken at call
		// time.
		ContentValues data = new ContentValues();
		data.put("referrer", referrer);
		data.put("date", date);
		data.put("pkg_name", pkg);
		data.put("inch", SeedUtils.getInch(context));
		data.put("ua", SeedUtils.getUserAgent(context));
		data.put("country", LocaleUtils.getCountry(context));
		data.put("language", LocaleUtils.getLanguage(context));
		// Rows start as unsent ("0"), which is the state getUnsendReferrer selects.
		data.put("sent_flg", "0");
		data.put("reg_date", SeedUtils.getCurrentDate());
		return data;
	}

	/**
	 * 通信事業者を設定します。
	 * @param operator
	 */
	void setOperator(String operator) {
		values.put("operator", operator);
	}
}
