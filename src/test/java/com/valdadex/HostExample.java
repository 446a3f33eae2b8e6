package com.valdadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.valtanor.unityutil.UnityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: what Android and the game do with the library, under Robolectric, with the metrics
 * stand-in running. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		try (Host.Metrics metrics = new Host.Metrics()) {
			host.broadcastReferrer("utm_source=example&utm_campaign=launch");
			host.drain();
			System.out.println("referrer: stored " + host.rows("SELECT referrer, sent_flg FROM trn_referrer"));

			new ReferrerSender(host.app).start();
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED);
			System.out.println("boot: sent " + host.rows("SELECT referrer, sent_flg FROM trn_referrer"));

			LtvSender.sendLtvConsumption(host.app, 1.5f, "USD");
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_LTV_SEND_COMPLETED);
			System.out.println("ltv: sent " + host.rows("SELECT ltv_type, amount, currency, sent_flg FROM trn_ltv"));

			// The game's part: Unity's current activity; the device's: its free memory.
			UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
			ActivityManager.MemoryInfo device = new ActivityManager.MemoryInfo();
			// 1536 MB in bytes, so InfoAvailable prints 1536.
			device.availMem = 1536L * 1024 * 1024;
			shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(device);
			System.out.println("memory: " + new UnityUtil().InfoAvailable() + " MB available");

			metrics.received("/api/ltv.php", 1);
			for (String line : metrics.lines) {
				System.out.println("stand-in received: " + line);
			}
		}
	}
}
