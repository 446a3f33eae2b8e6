package com.valdadex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SEEDユーティリティクラス
 */
final class SeedUtils {

	/** Dates are stored as text that sorts in time order. */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String MARKET_PACKAGE = "com.android.vending";

	private static String formatDate(long time, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(zone);
		return format.format(new Date(time));
	}

	/**
	 * 現在日時（端末のタイムゾーン）を取得する
	 * @return
	 */
	static String getCurrentDate() {
		return formatDate(System.currentTimeMillis(), TimeZone.getDefault());
	}

	/**
	 * 現在日時（GMT）を取得する
	 * @return
	 */
	static String getCurrentDateGmt() {
		return formatDate(System.currentTimeMillis(), TimeZone.getTimeZone("GMT"));
	}

	/**
	 * 画面の対角サイズ（インチ）を取得する
	 * @param context
	 * @return
	 */
	static String getInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double width = dm.widthPixels / (double) dm.xdpi;
		double height = dm.heightPixels / (double) dm.ydpi;
		return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
	}

	/**
	 * インストール日時（GMT）を取得する
	 * @param context
	 * @return 取得できない場合はnull
	 */
	static String getInstallDate(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
			return formatDate(info.firstInstallTime, TimeZone.getTimeZone("GMT"));
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(SeedUtils.class.getCanonicalName(), e.getMessage() + "");
			return null;
		}
	}

	/**
	 * パッケージ名を取得する
	 * @param context
	 * @return
	 */
	static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * マーケットからのインストール履歴からリファラとインストール日時を取得する
	 * @param context
	 * @return {referrer, date}、それぞれ不明な場合はnull
	 */
	static String[] getReferrerFromMarketHistory(Context context) {
		String[] result = new String[2];
		try {
			// Only an install by the store has a store history; it holds no campaign, so the
			// referrer stays unknown.
			String installer = context.getPackageManager().getInstallerPackageName(getPackageName(context));
			if (MARKET_PACKAGE.equals(installer)) {
				result[1] = getInstallDate(context);
			}
		} catch (Throwable t) {
			Log.i(SeedUtils.class.getCanonicalName(), t.getMessage() + "");
		}
		return result;
	}

	/**
	 * UserAgentを取得する（nullは返さない）
	 * @param context
	 * @return
	 */
	static String getUserAgent(Context context) {
		String ua = System.getProperty("http.agent");
		if (ua == null || "".equals(ua)) {
			ua = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
					+ " Build/" + Build.ID + ")";
		}
		return ua;
	}
}
