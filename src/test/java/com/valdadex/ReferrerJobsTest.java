package com.valdadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The install referrer, its forwarding, the boot report and the service lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerJobsTest {
	private static final String REFERRER = "utm_source=ads&utm_campaign=spring sale";
	private static final String SELECT_REFERRERS = "SELECT referrer, sent_flg, pkg_name FROM trn_referrer";

	private final Host host = new Host();

	@Test
	public void installReferrerIsStoredOncePerPackage() throws Exception {
		host.broadcastReferrer(REFERRER);
		host.drain();
		// pkg_name is the app's package, com.valdadex under Robolectric, and sent_flg starts at 0.
		assertEquals(Arrays.asList(REFERRER + "|0|com.valdadex"), host.rows(SELECT_REFERRERS));

		host.broadcastReferrer("utm_source=later");
		host.drain();
		// The later referrer is dropped because a row for the package is already stored.
		assertEquals(Arrays.asList(REFERRER + "|0|com.valdadex"), host.rows(SELECT_REFERRERS));

		// An intent with another action starts no service.
		new ReferrerReceiver().onReceive(host.app, new Intent("com.example.OTHER").putExtra("referrer", REFERRER));
		assertNull(shadowOf(host.app).peekNextStartedService());
	}

	/**
	 * Static, so the receiver instances built from the class names in meta-data record into a list
	 * the test can read.
	 */
	static final List<Intent> forwarded = Collections.synchronizedList(new ArrayList<Intent>());

	public static class First extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			forwarded.add(intent);
		}
	}

	/**
	 * A subclass, so the meta-data can name two distinct classes that record in the same way.
	 */
	public static class Second extends First {
	}

	@Test
	public void referrerIsForwardedToTheNamedReceivers() throws Exception {
		PackageManager pm = host.app.getPackageManager();
		ActivityInfo info = pm.getReceiverInfo(new ComponentName(host.app, ReferrerReceiver.class), 0);
		info.metaData = new Bundle();
		// x.Missing names no class. Placed between the real ones, it shows that forwarding carries
		// on past it and logs the name.
		info.metaData.putString(SeedPrivateConstants.META_DATA_FORWORD_REFERRER,
				First.class.getName() + ";x.Missing;" + Second.class.getName());
		shadowOf(pm).addOrUpdateReceiver(info);
		forwarded.clear();

		host.broadcastReferrer(REFERRER);

		assertEquals(2, forwarded.size());
		// Both receivers got the same Intent object, not copies.
		assertSame(forwarded.get(0), forwarded.get(1));
		assertEquals(REFERRER, forwarded.get(0).getStringExtra("referrer"));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReferrerReceiver.class.getCanonicalName())) {
			logged |= "x.Missing".equals(item.msg);
		}
		assertTrue(logged);
		// Forwarding does not replace storing: exactly one row still results.
		host.drain();
		assertEquals(1, host.rows(SELECT_REFERRERS).size());
	}

	@Test
	public void bootPostsTheStoredReferrerAndMarksItSent() throws Exception {
		try (Host.Metrics metrics = new Host.Metrics()) {
			host.broadcastReferrer(REFERRER);
			new ReferrerSender(host.app).start();
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED);

			assertEquals(Arrays.asList(REFERRER + "|1|com.valdadex"), host.rows(SELECT_REFERRERS));
			List<String> received = metrics.received("/api/referrer.php", 1);
			assertEquals(1, received.size());
			String line = received.get(0);
			assertTrue(line, line.startsWith("/api/referrer.php utm_source=ads utm_campaign=spring sale date="));
			// The locale fields come from LocaleUtils, and the user agent falls back to SeedUtils'
			// Dalvik string when http.agent is unset.
			for (String field : new String[] {" pkg_name=com.valdadex ", " inch=", " ua=Dalvik", " country=US ", " language=eng"}) {
				assertTrue(line, line.contains(field));
			}
			// The stand-in gzips its answer, as the request's Accept-Encoding invites.
			assertEquals("OK", new SeedHttpClient(false).post("referrer=x"));
		}
	}

	@Test
	public void bootStoresARowWhenNoneIsStoredAndAFailedSendIsRetriedOnTheNextBoot() throws Exception {
		// No stand-in listens: the post fails and the row goes back to unsent.
		new ReferrerSender(host.app).start();
		host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_FAILED);
		// With no broadcast, the boot sender stores a row holding the install date and an empty
		// referrer. The failed post leaves sent_flg at 0.
		assertEquals(Arrays.asList("|" + SeedUtils.getInstallDate(host.app) + "|0"),
				host.rows("SELECT referrer, date, sent_flg FROM trn_referrer"));

		try (Host.Metrics metrics = new Host.Metrics()) {
			new ReferrerSender(host.app).start();
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED);
			// The same row is posted on the second boot: there is still one row, now marked sent.
			assertEquals(Arrays.asList("1"), host.rows("SELECT sent_flg FROM trn_referrer"));
			assertEquals(1, metrics.received("/api/referrer.php", 1).size());
		}
	}

	@Test
	public void serviceStopsOnForceStopAnUnknownActionOrANullIntent() {
		// onBind with a plain intent leaves the service running. Only the force_stop extra that
		// forceStop sets stops it.
		final ReferrerService bound = Robolectric.buildService(ReferrerService.class).create().get();
		bound.onBind(new Intent());
		assertFalse(shadowOf(bound).isStoppedBySelf());
		// Android's part of bindService: the bind intent reaches onBind.
		ReferrerService.forceStop(new ContextWrapper(host.app) {
			@Override
			public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
				bound.onBind(intent);
				return true;
			}

			// A no-op, so the stop checked below can come only from onBind.
			@Override
			public void unbindService(ServiceConnection conn) {
			}
		});
		assertTrue(shadowOf(bound).isStoppedBySelf());

		ReferrerService unknown = Robolectric.buildService(ReferrerService.class).create().get();
		// An action that ReferrerService does not handle makes it stop itself.
		unknown.onStartCommand(new Intent("com.example.UNKNOWN"), 0, 1);
		assertTrue(shadowOf(unknown).isStoppedBySelf());

		ReferrerService none = Robolectric.buildService(ReferrerService.class).create().get();
		// Android can pass a null intent to onStartCommand, and that also stops the service.
		none.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(none).isStoppedBySelf());
	}
}
