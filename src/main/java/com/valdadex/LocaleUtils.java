package com.valdadex;

import android.content.Context;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;

/**
 * Locale utility class.
 */
final class LocaleUtils implements SeedConstants {

	/**
	 * Get country.
	 * @param context the Context
	 * @return the country from the telephony information,<br>
	 * or the country from the current Locale when that is empty.
	 */
	public static String getCountry(final Context context) {
		final String result = TelephonyUtils.getCountry(context);
		// An empty telephony country is treated like null, so the Locale country is used instead.
		if (result == null || "".equals(result)) {
			return getCountry(getCurrentLocale(context));
		}
		return result;
	}

	/**
	 * Get country.
	 * @param locale the Locale
	 * @return the country part of the Locale, or null if it has none
	 */
	public static String getCountry(final Locale locale) {
		// For example "ja_JP" becomes "JA_JP" and gives "JP". The split keeps at most two parts,
		// so a variant stays attached, as "ja_JP_JP" gives "JP_JP". A language-only Locale such as
		// "en" gives null.
		String[] locStr = locale.toString().toUpperCase(Locale.US).split("_", 2);
		return locStr.length < 2 ? null : locStr[1];
	}

	/**
	 * Get currency.
	 * @param context context
	 * @return currency object
	 */
	static Currency getCurrency(final Context context) {
		Currency currency = null;
		try {
			Locale locale = null;
			String country = getCountry(context);

			if (country != null && ! "".equals(country)) {
				country = country.toUpperCase(Locale.US);
				Locale[] locs = Locale.getAvailableLocales();
				try {
					for (int i = 0; i < locs.length; i++) {
						// The match uses contains, not equals, so the first available locale whose
						// country occurs inside the given country wins. Locales without a country
						// don't match.
						String locCountry = getCountry(locs[i]);
						if (locCountry != null && country.contains(locCountry)) {
							locale = locs[i];
							break;
						}
					}
				} catch (Throwable th) {
					Log.i(LocaleUtils.class.getCanonicalName(), String.valueOf(th.getMessage()));
				}
			}

			if (locale == null) {
				locale = getCurrentLocale(context);
			}
			if (locale != null) {
				// Currency.getInstance throws IllegalArgumentException for a locale without a
				// supported country. The catch below then leaves the result null.
				currency = Currency.getInstance(locale);
			}
		} catch (Throwable th) {
			Log.i(LocaleUtils.class.getCanonicalName(), String.valueOf(th.getMessage()));
		}
		return currency;
	}

	/**
	 * Get currency code.
	 * @param context context
	 * @return the code of the currency from getCurrency, or null when it gives none
	 */
	static String getCurrencyCode(final Context context) {
		final Currency currency = getCurrency(context);
		return currency == null ? null : currency.getCurrencyCode();
	}

	/**
	 * Get current locale.
	 * @param context Context
	 * @return the current Locale
	 */
	static Locale getCurrentLocale(final Context context) {
		return context.getApplicationContext().getResources().getConfiguration().locale;
	}

	/**
	 * Get language.
	 * @param context Context
	 * @return ISO Language Code
	 */
	static String getLanguage(final Context context) {
		// Three-letter ISO 639-2 code, e.g. "eng" for English. getISO3Language throws
		// MissingResourceException when no such code exists.
		return getCurrentLocale(context).getISO3Language();
	}

}
