package com.valdadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LTV events and the currency rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LtvJobsTest {
	/**
	 * Ordering by cancel_flg puts the consumption (0) before the cancelled subscription (1), so
	 * the asserted list order is fixed.
	 */
	private static final String SELECT_LTV =
			"SELECT referrer, ltv_type, cancel_flg, amount, currency, sent_flg FROM trn_ltv ORDER BY cancel_flg";
	private static final String SENT_LTV = "SELECT _id FROM trn_ltv WHERE sent_flg = ?";

	private final Host host = new Host();

	@Test
	public void ltvEventsCarryTheSentReferrerAndArePosted() throws Exception {
		try (Host.Metrics metrics = new Host.Metrics()) {
			host.broadcastReferrer("utm_source=ads");
			new ReferrerSender(host.app).start();
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_COMPLETED);

			LtvSender.sendLtvConsumption(host.app, 1.5f, "USD");
			LtvSender.sendCancelSubscription(host.app, 2f, "EUR");
			// Waits until both rows are marked sent, rather than for a single LTV_SEND_COMPLETED
			// action, because two events are in flight.
			host.pumpUntil(() -> host.rows(SENT_LTV, "1").size() == 2);

			assertEquals(Arrays.asList("utm_source=ads|consumption|0|1.5|USD|1",
					"utm_source=ads|subscription|1|2.0|EUR|1"), host.rows(SELECT_LTV));
			List<String> received = metrics.received("/api/ltv.php", 2);
			assertEquals(2, received.size());
			// The two lines are joined and searched rather than indexed, so the test does not
			// depend on which post arrived first.
			String both = received.toString();
			assertTrue(both, both.contains("/api/ltv.php utm_source=ads date="));
			assertTrue(both, both.contains(" ltv_type=consumption cancel_flg=0 amount=1.5 currency=USD"));
			assertTrue(both, both.contains(" ltv_type=subscription cancel_flg=1 amount=2.0 currency=EUR"));
		}
	}

	@Test
	public void ltvWaitsUntilTheReferrerHasBeenSent() throws Exception {
		// No stand-in listens: the referrer's post fails, so the LTV row is not sent.
		host.broadcastReferrer("utm_source=ads");
		LtvSender.sendLtvConsumption(host.app, 1.5f, "USD");
		host.pumpUntilHandled(SeedPrivateConstants.ACTION_REFERRER_SEND_FAILED);
		// While the referrer is unsent, the row's referrer is empty and sent_flg is 0. After the
		// next boot's successful send, the same row reads utm_source=ads and 1.
		assertEquals(Arrays.asList("|consumption|0|1.5|USD|0"), host.rows(SELECT_LTV));

		try (Host.Metrics metrics = new Host.Metrics()) {
			new ReferrerSender(host.app).start();
			host.pumpUntilHandled(SeedPrivateConstants.ACTION_LTV_SEND_COMPLETED);
			assertEquals(Arrays.asList("utm_source=ads|consumption|0|1.5|USD|1"), host.rows(SELECT_LTV));
			assertEquals(1, metrics.received("/api/ltv.php", 1).size());
			assertTrue(metrics.lines.get(0).startsWith("/api/referrer.php "));
		}
	}

	@Test
	public void negativeAmountIsRejectedAndStoresNothing() {
		assertThrows(IllegalArgumentException.class, () -> LtvSender.sendLtvConsumption(host.app, -1f, "USD"));
		// No service was started, so the amount is refused before any intent is sent.
		assertNull(shadowOf(host.app).peekNextStartedService());
	}

	private String currencySentFor(String code) throws InterruptedException {
		LtvSender.sendLtvEntry(host.app, 1f, code);
		return host.nextStarted().getStringExtra("currency");
	}

	@Test
	public void currencyIsTheGivenCodeElseTheSimCountrysElseTheLocales() throws Exception {
		assertEquals("EUR", currencySentFor("EUR"));
		// "EURO" is not taken as given. With no SIM country, the locale's currency (USD here) is
		// used. Once the SIM country is jp, JPY is used.
		assertEquals("USD", currencySentFor("EURO"));
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
		assertEquals("JPY", currencySentFor("EURO"));

		// Neither the SIM nor a language-only locale gives a currency: "XXX" is sent.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
		RuntimeEnvironment.setQualifiers("en");
		// The overload without a currency goes through the same fallback.
		LtvSender.sendLtvEntry(host.app, 1f);
		assertEquals("XXX", host.nextStarted().getStringExtra("currency"));
	}

	@Test
	public void recordIsDefaultOnlyWhileEveryFieldHoldsItsDefault() {
		SeedReferrer referrer = new SeedReferrer();
		assertTrue(referrer.isDefault());
		referrer.setReferrer("utm_source=ads");
		assertFalse(referrer.isDefault());

		SeedLtv ltv = new SeedLtv();
		assertTrue(ltv.isDefault());
		ltv.setAmount("1.5");
		assertFalse(ltv.isDefault());
	}
}
