package com.valdadex;

import android.content.Context;
import android.util.Log;

/**
 * 
 * Class that handle sending package data.
 * 
 */
public final class ReferrerSender extends SeedSender{
	/**
	 * ReferrerSender construct with Context @a ctx. 
	 * @param ctx instance of android Context 
	 */
	public ReferrerSender(Context ctx){
		// No data is passed to SeedSender.
		super(ctx, null);
	}

	ReferrerSender(Context ctx, final SeedReferrer data){
		super(ctx, data);
	}

	@Override
	protected SeedHttpClient createClient() {
		return SeedHttpClientFactory.getRefererClient();
	}

	@Override
	protected void onFirstRun() {
		//insert sleep for 3sec.
		try{
			// This blocks the calling thread for 3000 ms before reporting ACTION_APP_BOOTED. An
			// interrupt ends the wait early and is logged, and the report still goes out.
			Thread.sleep(3000L);
		}catch(InterruptedException ie){
			Log.i(this.getClass().getCanonicalName(), ie.getMessage() + "");
		}catch(Throwable t){
			Log.i(this.getClass().getCanonicalName(), t.getMessage() + "");
		}
		//ok send referrer for broadcastintent action.
		final String pName = SeedUtils.getPackageName(this.getContext());
		// The referrer is null for an app boot, unlike ReferrerReceiver, which passes the
		// broadcast's referrer extra.
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_APP_BOOTED, pName, SeedUtils.getInstallDate(this.getContext()), null);
	}

	@Override
	protected void onSendComplete() {
		//ok send referrer for broadcastintent action.
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED, this.createValues());
	}

	@Override
	protected void onSendFail() {
		//ok send referrer for broadcastintent action.
		ServiceUtils.startReferrerService(this.getContext(), SeedPrivateConstants.ACTION_REFERRER_SEND_FAILED, this.createValues());
	}
}
