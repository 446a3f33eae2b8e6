/*
 * Reports a Play Store install-referrer broadcast and passes it on to other receivers. onReceive
 * checks the action, loads this receiver's own manifest meta-data into the instance fields, and
 * starts the referrer service with the package name, install date and referrer extra. It then
 * hands the same intent to each receiver class named in the forwarding meta-data entry.
 * setPackageInfo must run before forwardOtherReceivers, because only it fills metaData. Other
 * actions do nothing beyond reading the install date.
 */
package com.valdadex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 *
 * Receiver class for `com.android.vending.INSTALL_REFERRER` action.
 *
 * */
public final class ReferrerReceiver extends BroadcastReceiver {

	private void forwardOtherReceivers(final Context ctx, final Intent intent, final String metaDataKey){
		//forward other same action receiver.
		if(this.metaData != null){
			// Only the entry whose key equals metaDataKey is used. Its value is a ';'-separated list
			// of receiver class names; for example, "a.B;c.D" yields two receivers.
			for(String key: this.metaData.keySet()){
				if(key.equals(metaDataKey)){
					Log.i(this.getClass().getCanonicalName(), "META DATA " + metaDataKey + " IS DETECTED.");
					final String metadata = this.metaData.getString(key);
					final String[] receivers = metadata.split(";");
					for(int i = 0; i < receivers.length; i++){
						try{
							Log.i(this.getClass().getCanonicalName(), "PASS INTENT TO " + receivers[i]);
							// Each name is loaded and built with its no-argument constructor. Any
							// failure is logged and the loop moves on to the next name.
							final Class<?> receiverClass = Class.forName(receivers[i]);
							final BroadcastReceiver receiver = (BroadcastReceiver) receiverClass.newInstance();
							receiver.onReceive(ctx, intent);
						}catch(IllegalAccessException iae){
							Log.i(this.getClass().getCanonicalName(), iae.getMessage() + "");
						}catch(InstantiationException ie){
							Log.i(this.getClass().getCanonicalName(), ie.getMessage() + "");
						}
						catch(ClassNotFoundException cnfe){
							Log.i(this.getClass().getCanonicalName(), cnfe.getMessage() + "");
						}
						catch(Throwable t){
							Log.i(this.getClass().getCanonicalName(), t.getMessage() + "");
						}
					}
				}
			}
		}
	}

	/**
	 * If the lookup fails, all three fields are reset to null, so forwarding is skipped. If the
	 * receiver has no meta-data, metaData keeps its earlier value, which is null on a new
	 * instance.
	 */
	private void setPackageInfo(final Context ctx){
		final Context appCtx = ctx.getApplicationContext();
		this.pm = appCtx.getPackageManager();
		try{
			this.receiverInfo = this.pm.getReceiverInfo(new ComponentName(appCtx, ReferrerReceiver.class), PackageManager.GET_META_DATA);
			if(this.receiverInfo != null){
				if(this.receiverInfo.metaData != null){
					this.metaData = this.receiverInfo.metaData;
				}
			}
		}catch(PackageManager.NameNotFoundException nnfe){
			Log.i(this.getClass().getCanonicalName(), nnfe.getMessage() + "");
			this.pm = null;
			this.receiverInfo = null;
			this.metaData = null;
		}
	}

	private PackageManager pm = null;
	private ActivityInfo receiverInfo = null;
	private Bundle metaData = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		// The install date is read before the action check, so every broadcast reads it.
		final String date = SeedUtils.getInstallDate(context);
		String action = null;

		if(intent != null)
			action = intent.getAction();

		if(action != null && "com.android.vending.INSTALL_REFERRER".equals(action)){
			this.setPackageInfo(context);
			//ok send referrer for broadcastintent action.
			final String pName = SeedUtils.getPackageName(context);
			// This is null when the intent has no referrer extra, and it is passed on unchanged.
			final String referrerStr = intent.getStringExtra("referrer");
			ServiceUtils.startReferrerService(context, action, pName, date, referrerStr);
			// Forwarding runs after the service has started, so a failing forwarded receiver
			// cannot stop the report.
			this.forwardOtherReceivers(context, intent, SeedPrivateConstants.META_DATA_FORWORD_REFERRER);
			return;
		}
	}
}
