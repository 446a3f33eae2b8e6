package com.valdadex;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony utility class.
 */
final class TelephonyUtils {

	/**
	 * Get country.
	 * @param context the Context
	 * @return the SIM's ISO country code, or "" / null when there is none
	 */
	static String getCountry(final Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getSimCountryIso() : null;
	}
}
