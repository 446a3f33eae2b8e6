package com.valdadex;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.Currency;

/**
 * Class that handle sending LTV data.
 *
 * */
public final class LtvSender extends SeedSender {

	/**
	 * send LTV data for cancel service-consumption.(amount = 0).
	 * That currency is desided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelConsumption(Context ctx){
		// Delegates with amount 0, so the amount is sent as "0.0", the Float.toString form of 0.
		LtvSender.sendCancelConsumption(ctx, 0);
	}

	/**
	 * send LTV data for cancel service-consumption.
	 * That currency is desided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelConsumption(Context ctx, float amount) throws IllegalArgumentException{
		// A default locale without a currency gives a null code, and "XXX" is sent.
		sendCancelConsumption(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel service-consumption.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelConsumption(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			// Currency.getInstance fails on a null code and on any code that is not a known ISO
			// 4217 code, e.g. "EURO". Either failure is caught below, so the caller never sees it.
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			// The locale fallback may itself be null; sendLtv then sends "XXX" as the currency.
			currency = LocaleUtils.getCurrency(ctx);
		}

		// "1" marks a cancellation; the sendLtv* methods pass "0" for a successful payment, as
		// getCancelFlg describes.
		LtvSender.sendLtv(ctx, LtvType.CONSUMPTION, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel entry.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelEntry(Context ctx){
		LtvSender.sendCancelEntry(ctx, 0);
	}

	/**
	 * send LTV data for cancel entry.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelEntry(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelEntry(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel entry.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelEntry(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			// A null or unknown code is replaced by the locale currency, not rejected.
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of an ENTRY record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.ENTRY, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel inquiry.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelInquiry(Context ctx){
		LtvSender.sendCancelInquiry(ctx, 0);
	}

	/**
	 * send LTV data for cancel inquiry.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelInquiry(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelInquiry(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel inquiry.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelInquiry(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			// A null or unknown code is replaced by the locale currency, not rejected.
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of an INQUIRY record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.INQUIRY, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel "other1".(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelOther1(Context ctx){
		LtvSender.sendCancelOther1(ctx, 0);
	}

	/**
	 * send LTV data for cancel "other1".
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelOther1(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelOther1(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel "other1".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelOther1(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of an OTHER1 record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.OTHER1, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel "other2".(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelOther2(Context ctx){
		LtvSender.sendCancelOther2(ctx, 0);
	}

	/**
	 * send LTV data for cancel "other2".
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelOther2(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelOther2(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel "other2".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelOther2(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of an OTHER2 record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.OTHER2, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel permanence.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelPermanence(Context ctx){
		LtvSender.sendCancelPermanence(ctx, 0);
	}

	/**
	 * send LTV data for cancel permanence.
	 * That currency is decided by "Default locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelPermanence(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelPermanence(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel permanence.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelPermanence(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of a PERMANENCE record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.PERMANENCE, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel registration.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelRegistration(Context ctx){
		LtvSender.sendCancelRegistration(ctx, 0);
	}

	/**
	 * send LTV data for cancel registration.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelRegistration(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelRegistration(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel registration.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendCancelRegistration(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of a REGISTRATION record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.REGISTRATION, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel request.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelRequest(Context ctx){
		LtvSender.sendCancelRequest(ctx, 0);
	}

	/**
	 * send LTV data for cancel request.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelRequest(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelRequest(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel request.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */	
	public static void sendCancelRequest(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of a REQUEST record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.REQUEST, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel subscription.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelSubscription(Context ctx){
		LtvSender.sendCancelSubscription(ctx, 0);
	}

	/**
	 * send LTV data for cancel subscription.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelSubscription(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelSubscription(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel subscription.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */	
	public static void sendCancelSubscription(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of a SUBSCRIPTION record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.SUBSCRIPTION, "1", amount, currency);
	}

	/**
	 * send LTV data for cancel telephone.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendCancelTelephone(Context ctx){
		LtvSender.sendCancelTelephone(ctx, 0);
	}

	/**
	 * send LTV data for cancel telephone.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendCancelTelephone(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendCancelTelephone(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for cancel telephone.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */	
	public static void sendCancelTelephone(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A cancellation of a TELEPHONE record, with flag "1".
		LtvSender.sendLtv(ctx, LtvType.TELEPHONE, "1", amount, currency);
	}

	/**
	 * All public senders end here. It resolves a currency code, rejects negative amounts and
	 * starts one LtvSender per call. Only IllegalArgumentException leaves this method; any other
	 * failure is logged and the record is dropped.
	 */
	static void sendLtv(Context ctx, LtvType type, String cancelFlg, float amount, Currency currency) throws IllegalArgumentException{
		try{
			String pName = SeedUtils.getPackageName(ctx);
			String date = SeedUtils.getCurrentDateGmt();
			// "XXX" is sent whenever no currency can be resolved, including when the currency
			// argument is null.
			String currencyCode = "XXX";
			if(currency != null){
				try{
					currencyCode = currency.getCurrencyCode();
					// A code of any length other than three is replaced by the locale currency's
					// code, or by "XXX" if that lookup returns null.
					if(currencyCode.length() != 3){
						currency = LocaleUtils.getCurrency(ctx);
						if(currency != null){
							currencyCode = currency.getCurrencyCode();
						}else{
							currencyCode = "XXX";
						}
					}	
				}catch(Throwable t){
					// An exception while reading the code leaves "XXX". The locale currency is not
					// tried on this path.
					Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
					currencyCode = "XXX";
				}
			}
			// This check runs after currency resolution, so the locale lookup above still happens
			// for an amount that is rejected. 0 is allowed. NaN is not less than 0, so it passes
			// and is sent as "NaN".
			if(amount < 0){
				throw new IllegalArgumentException("parameter 'amount' must not be less 0.");
			}
			// The amount travels as text from Float.toString: 1.5f gives "1.5", and 12345678f
			// gives "1.2345678E7", because values of 10^7 and above use exponent form.
			new LtvSender(ctx, pName, date, type.getValue(), cancelFlg, Float.toString(amount), currencyCode).start();
		}catch(IllegalArgumentException e){
			// The exception is logged at warning level and then rethrown, so callers of the public
			// methods still see the negative-amount rejection.
			Log.w(LtvSender.class.getCanonicalName(), e.getClass().getCanonicalName() + ":" + e.getMessage());
			throw e;
		}catch(Throwable t){
			// Failures from getPackageName, getCurrentDateGmt, the constructor or start() are only
			// logged, and nothing is sent.
			Log.w(LtvSender.class.getCanonicalName(), t.getClass().getCanonicalName() + ":" + t.getMessage());
		}
	}

	/**
	 * send LTV data for consumption data. (amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvConsumption(Context ctx){
		// Delegates with amount 0, so the amount is sent as "0.0".
		LtvSender.sendLtvConsumption(ctx, 0);
	}

	/**
	 * send LTV data for consumption data.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvConsumption(Context ctx, float amount) throws IllegalArgumentException{
		// As in sendCancelConsumption, a default locale without a currency sends "XXX".
		LtvSender.sendLtvConsumption(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for consumption data.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvConsumption(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			// A null or unknown code is replaced by the locale currency, not rejected. Only a
			// negative amount raises IllegalArgumentException to the caller.
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// "0" marks a successful payment; the sendCancel* methods send the same type with "1".
		LtvSender.sendLtv(ctx, LtvType.CONSUMPTION, "0", amount, currency);
	}

	/**
	 * send LTV data for entry.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvEntry(Context ctx){
		LtvSender.sendLtvEntry(ctx, 0);
	}

	/**
	 * send LTV data for entry.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvEntry(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvEntry(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for entry.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvEntry(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful ENTRY record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.ENTRY, "0", amount, currency);
	}

	/**
	 * send LTV data for inquiry.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvInquiry(Context ctx){
		LtvSender.sendLtvInquiry(ctx, 0);
	}

	/**
	 * send LTV data for inquiry.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvInquiry(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvInquiry(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for inquiry.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvInquiry(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful INQUIRY record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.INQUIRY, "0", amount, currency);
	}

	/**
	 * send LTV data for "other1".(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvOther1(Context ctx){
		LtvSender.sendLtvOther1(ctx, 0);
	}

	/**
	 * send LTV data for "other1".
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvOther1(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvOther1(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for "other1".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvOther1(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful OTHER1 record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.OTHER1, "0", amount, currency);
	}

	/**
	 * send LTV data for "other2".(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvOther2(Context ctx){
		LtvSender.sendLtvOther2(ctx, 0);
	}

	/**
	 * send LTV data for "other2".
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvOther2(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvOther2(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for "other2".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvOther2(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful OTHER2 record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.OTHER2, "0", amount, currency);
	}

	/**
	 * send LTV data for permanence. (amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvPermanence(Context ctx){
		LtvSender.sendLtvPermanence(ctx, 0);
	}

	/**
	 * send LTV data for permanence.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvPermanence(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvPermanence(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for permanence.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvPermanence(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful PERMANENCE record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.PERMANENCE, "0", amount, currency);
	}

	/**
	 * send LTV data for registration data. (amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvRegistration(Context ctx){
		LtvSender.sendLtvRegistration(ctx, 0);
	}

	/**
	 * send LTV data for registration data.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvRegistration(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvRegistration(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for registration data.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvRegistration(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful REGISTRATION record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.REGISTRATION, "0", amount, currency);
	}

	/**
	 * send LTV data for request.(amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvRequest(Context ctx){
		LtvSender.sendLtvRequest(ctx, 0);
	}

	/**
	 * send LTV data for request.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvRequest(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvRequest(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for request.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvRequest(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful REQUEST record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.REQUEST, "0", amount, currency);
	}

	/**
	 * send LTV data for subscription. (amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvSubscription(Context ctx){
		LtvSender.sendLtvSubscription(ctx, 0);
	}

	/**
	 * send LTV data for subscription.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvSubscription(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvSubscription(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for subscription.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvSubscription(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful SUBSCRIPTION record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.SUBSCRIPTION, "0", amount, currency);
	}

	/**
	 * send LTV data for telephone. (amount = 0).
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 */
	public static void sendLtvTelephone(Context ctx){
		LtvSender.sendLtvTelephone(ctx, 0);
	}

	/**
	 * send LTV data for telephone.
	 * That currency is decided by "Default Locale".
	 * @param ctx instance of Context.
	 * @param amount price amount
	 */
	public static void sendLtvTelephone(Context ctx, float amount) throws IllegalArgumentException{
		LtvSender.sendLtvTelephone(ctx, amount, LocaleUtils.getCurrencyCode(ctx));
	}

	/**
	 * send LTV data for telephone.
	 * @param ctx instance of Context.
	 * @param amount price amount
	 * @param currencyCode currency code.\n
	 * currencyCode is not correct, then used "Default Locale".
	 */
	public static void sendLtvTelephone(Context ctx, float amount, String currencyCode) throws IllegalArgumentException{
		Currency currency = null;
		try{
			currency = Currency.getInstance(currencyCode);
		}catch(Throwable t){
			Log.i(LtvSender.class.getCanonicalName(), t.getMessage() + "");
			currency = LocaleUtils.getCurrency(ctx);
		}

		// A successful TELEPHONE record, with flag "0".
		LtvSender.sendLtv(ctx, LtvType.TELEPHONE, "0", amount, currency);
	}

	/**
	 * get price amount of LTV.
	 * @return price amount of LTV
	 */
	public String getAmount(){
		// This is the Float.toString text set by sendLtv, e.g. "1.5", not a parsed number.
		return this.amount;
	}

	/**
	 * get cancel flag of LTV.<br>
	 * 0->Successful payment.<br>
	 * 1->Cancelled.<br>
	 * @return cancel flag of LTV.
	 */
	public String getCancelFlg(){
		return this.cancelFlg;
	}

	/**
	 * get Currency Code of LTV
	 * @return Currency Code of LTV
	 */
	public String getCurrencyCode() {
		return this.currencyCode;
	}

	/**
	 * get date of LTV.
	 * @return date of LTV.
	 */
	public String getDate(){
		// The date is captured by getCurrentDateGmt when sendLtv runs, before start() is called.
		return this.date;
	}

	/**
	 * get type of LTV.
	 * @return type of LTV.
	 */
	public String getLtvType(){
		// This holds LtvType.getValue(), not the enum constant's name.
		return this.ltvType;
	}

	/**
	 * get package name of LTV.
	 * @return package name.
	 */
	public String getPkgName(){
		return this.pkgName;
	}

	/**
	 * This constructor leaves the six string fields null. onFirstRun reads those fields directly,
	 * so it reports nulls unless the setters are called first.
	 */
	LtvSender(Context ctx, final SeedLtv data){
		super(ctx, data);
	}

	/**
	 * Null data goes to the superclass and the fields are filled afterwards. The setters must stay
	 * after super(...), because the field initializers at the end of the class run once the
	 * superclass constructor returns and would reset any earlier value to null.
	 */
	LtvSender(Context ctx, String pkgName, String date, String ltvType, String cancelFlg, String amount, String currencyCode){
		super(ctx, null);
		this.setPkgName(pkgName);
		this.setDate(date);
		this.setLtvType(ltvType);
		this.setCancelFlg(cancelFlg);
		this.setAmount(amount);
		this.setCurrencyCode(currencyCode);
	}

	@Override
	protected SeedHttpClient createClient() {
		// LTV records use the LTV client from the factory, not the referrer client used by
		// ReferrerSender.
		return SeedHttpClientFactory.getLtvClient();
	}

	@Override
	protected void onFirstRun(){
		// These values are built from the fields directly rather than from createValues. The keys
		// pkg_name, date, ltv_type, cancel_flg, amount and currency are what accompany
		// ACTION_SEND_LTV_CALLED.
		final ContentValues val = new ContentValues();
		val.put("pkg_name", this.pkgName);
		val.put("date", this.date);
		val.put("ltv_type", this.ltvType);
		val.put("cancel_flg", this.cancelFlg);
		val.put("amount", this.amount);
		val.put("currency", this.currencyCode);
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_SEND_LTV_CALLED, val);
	}

	@Override
	protected void onSendComplete() {
		// Completion and failure both report the inherited createValues(), not the field map built
		// in onFirstRun.
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_LTV_SEND_COMPLETED, this.createValues());
	}

	@Override
	protected void onSendFail() {
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_LTV_SEND_FAILED, this.createValues());
	}

	/**
	 * set package name.
	 * @param pkgName package name.
	 */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * set date of LTV.
	 * @param date date of LTV.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * set type of LTV.
	 * @param ltvType type of LTV
	 */
	public void setLtvType(String ltvType) {
		this.ltvType = ltvType;
	}

	/**
	 * set cancel flag of LTV.<br>
	 * 0->Successful payment.<br>
	 * 1->Cancelled.<br>
	 * @param cancelFlg
	 */
	public void setCancelFlg(String cancelFlg) {
		this.cancelFlg = cancelFlg;
	}

	/**
	 * set price amount of LTV.
	 * @param amount amount of LTV.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * set currency code of LTV.
	 * @param currencyCode currency code of LTV.
	 */	
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * These initializers run after the superclass constructor and before the rest of each
	 * constructor body. Anything assigned to these fields during super(...) is therefore
	 * overwritten with null.
	 */
	private String pkgName = null;
	private String date = null;
	private String ltvType = null;
	private String cancelFlg = null;
	private String amount = null;
	private String currencyCode = null;
}
