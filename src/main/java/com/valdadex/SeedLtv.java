/*
 * LTV record built on SeedData's values map. It adds a type, cancel flag, amount and currency with
 * defaults, and builds the ContentValues row inserted into the LTV table. It also appends these
 * fields to the send string, and isDefault reports whether they still hold their defaults.
 */
package com.valdadex;

import android.content.ContentValues;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * LTVデータクラス
 */
final class SeedLtv extends SeedData {

	private static final String DEFAULT_AMOUNT = "0";
	private static final String DEFAULT_CANCEL_FLG = "0";
	private static final String DEFAULT_CURRENCY = "";
	private static final String DEFAULT_LTV_TYPE = "";

	/**
	 * コンストラクタ
	 */
	public SeedLtv() {
		// デフォルト値を設定
		setLtvType(DEFAULT_LTV_TYPE);
		// Setting all four fields in the constructor keeps them non-null for getSendData, unless a
		// setter is later given null.
		setCancelFlg(DEFAULT_CANCEL_FLG);
		setAmount(DEFAULT_AMOUNT);
		setCurrency(DEFAULT_CURRENCY);
	}

	/**
	 * DB登録用データを生成します。
	 * @param context
	 * @param referrer
	 * @param pkg
	 * @param date
	 * @param ltvType
	 * @param cancelFlg
	 * @param amount
	 * @param currency
	 * @return
	 */
	public static ContentValues getDbData(Context context, String referrer,
			String pkg, String date, String ltvType, String cancelFlg, String amount,
			String currency) {
		String inch = SeedUtils.getInch(context);
		String ua = SeedUtils.getUserAgent(context);
		String country = LocaleUtils.getCountry(context);
		String language = LocaleUtils.getLanguage(context);
		// Taken when the row is built; SeedDbQuery sorts by reg_date descending by default, so
		// this value decides which row get returns first.
		String reg = SeedUtils.getCurrentDate();

		ContentValues data = new ContentValues();
		data.put("referrer", referrer);
		data.put("date", date);
		data.put("pkg_name", pkg);
		data.put("inch", inch);
		data.put("ua", ua);
		data.put("country", country);
		data.put("language", language);
		// "0" is the unsent status that SeedDbHelper's getUnsend... methods look for, so a freshly
		// built row is picked up for sending.
		data.put("sent_flg", "0");
		data.put("reg_date", reg);
		data.put("ltv_type", ltvType);
		data.put("cancel_flg", cancelFlg);
		data.put("amount", amount);
		data.put("currency", currency);
		return data;
	}

	/**
	 * Amountを取得します。
	 * @return
	 */
	public String getAmount() {
		return values.getAsString("amount");
	}

	/**
	 * キャンセルフラグを取得します。
	 * @return
	 */
	public String getCancelFlg() {
		return values.getAsString("cancel_flg");
	}

	/**
	 * Currencyを取得します。
	 * @return
	 */
	public String getCurrency() {
		return values.getAsString("currency");
	}

	/**
	 * LTVの種類を取得します。
	 * @return
	 */
	public String getLtvType() {
		return values.getAsString("ltv_type");
	}

	/* (非 Javadoc)
	 * @see com.valdadex.SeedData#getSendData()
	 */
	@Override
	String getSendData() throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append(super.getSendData());
		String[] keys = {"ltv_type", "cancel_flg", "amount", "currency"};
		for(String key : keys) {
			builder.append("&");
			builder.append(key);
			builder.append("=");
			// Appended after the base data in fixed order. Defaults give
			// "&ltv_type=&cancel_flg=0&amount=0&currency=". A null value here makes
			// URLEncoder.encode throw.
			builder.append(URLEncoder.encode(values.getAsString(key), "UTF-8"));
		}
		return builder.toString();
	}

	/**
	 * True only when the base data is default and all four LTV fields equal their defaults. equals
	 * is called on the constant, so a null field counts as non-default instead of throwing.
	 * Example: amount "100" makes the result false.
	 */
	@Override
	boolean isDefault() {
		boolean result = super.isDefault();
		if(result) {
			if(!DEFAULT_LTV_TYPE.equals(getLtvType())) {
				result = false;
			}
			if(!DEFAULT_CANCEL_FLG.equals(getCancelFlg())) {
				result = false;
			}
			if(!DEFAULT_AMOUNT.equals(getAmount())) {
				result = false;
			}
			if(!DEFAULT_CURRENCY.equals(getCurrency())) {
				result = false;
			}
		}
		return result;
	}

	public void setAmount(String amount) {
		values.put("amount", amount);
	}

	public void setCancelFlg(String cancelFlg) {
		values.put("cancel_flg", cancelFlg);
	}

	public void setCurrency(String currency) {
		values.put("currency", currency);
	}

	/**
	 * LTVの種類を設定します。
	 * @param ltvType
	 */
	public void setLtvType(String ltvType) {
		values.put("ltv_type", ltvType);
	}
}
