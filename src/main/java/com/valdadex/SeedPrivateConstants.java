package com.valdadex;

/**
 * SEED内部定数インタフェース
 */
interface SeedPrivateConstants {

	/** The game has booted: store a referrer if none is stored, then send what is unsent. */
	String ACTION_APP_BOOTED = "com.valdadex.action.APP_BOOTED";
	String ACTION_REFERRER_SEND_COMPLETED = "com.valdadex.action.REFERRER_SEND_COMPLETED";
	String ACTION_REFERRER_SEND_FAILED = "com.valdadex.action.REFERRER_SEND_FAILED";
	String ACTION_SEND_LTV_CALLED = "com.valdadex.action.SEND_LTV_CALLED";
	String ACTION_LTV_SEND_COMPLETED = "com.valdadex.action.LTV_SEND_COMPLETED";
	String ACTION_LTV_SEND_FAILED = "com.valdadex.action.LTV_SEND_FAILED";
	/** Value of the force_stop extra that makes ReferrerService.onBind stop the service. */
	String ACTION_CLOSE = "com.valdadex.action.CLOSE";
	/** Meta-data key on ReferrerReceiver: the ';'-separated receiver classes to forward to. */
	String META_DATA_FORWORD_REFERRER = "com.valdadex.FORWORD_REFERRER";
}
