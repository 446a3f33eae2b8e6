package com.valdadex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Android's part under Robolectric, for the tests and the example: it delivers the broadcast,
 * runs each intent that the library starts on one ReferrerService (Robolectric only records
 * them), reads the database and runs the metrics stand-in.
 */
final class Host {
	static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	final Application app = RuntimeEnvironment.getApplication();
	/** The actions ReferrerService has handled, in order. */
	final List<String> handled = new ArrayList<>();
	private ServiceController<ReferrerService> service;

	void broadcastReferrer(String referrer) {
		app.sendBroadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next intent that the library started, waiting for its threads up to 10 s. */
	Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		fail("nothing started ReferrerService");
		return null;
	}

	/** Hands started intents to ReferrerService until done holds. */
	void pumpUntil(BooleanSupplier done) throws InterruptedException {
		while (!done.getAsBoolean()) {
			Intent intent = nextStarted();
			if (service == null) {
				service = Robolectric.buildService(ReferrerService.class).create();
			}
			service.get().onStartCommand(intent, 0, handled.size());
			handled.add(intent.getAction());
		}
	}

	/** Hands on what has been started so far. */
	void drain() throws InterruptedException {
		pumpUntil(() -> shadowOf(app).peekNextStartedService() == null);
	}

	void pumpUntilHandled(String action) throws InterruptedException {
		pumpUntil(() -> handled.contains(action));
	}

	/** The rows of a query, each row's columns joined with '|'. */
	List<String> rows(String sql, String... args) {
		List<String> rows = new ArrayList<>();
		SeedDbHelper helper = new SeedDbHelper(app);
		SQLiteDatabase db = helper.getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.append(i > 0 ? "|" : "").append(c.getString(i));
				}
				rows.add(row.toString());
			}
		}
		helper.close();
		return rows;
	}

	/** The metrics stand-in (stubs/metrics) in its own JVM on 127.0.0.1:443, with what it printed. */
	static final class Metrics implements Closeable {
		final List<String> lines = Collections.synchronizedList(new ArrayList<>());
		private final Process process;

		Metrics() throws Exception {
			process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					"target/classes", "metrics.MetricsServer", System.getProperty("metrics.store"),
					"changeit").redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String first = out.readLine();
			if (first == null || !first.startsWith("listening")) {
				process.destroy();
				fail("metrics stand-in did not start: " + first);
			}
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null; ) {
						lines.add(line);
					}
				} catch (Exception e) {
					// the process has ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** The received lines that start with path, waiting up to 5 s for count of them. */
		List<String> received(String path, int count) throws InterruptedException {
			List<String> found = new ArrayList<>();
			for (int i = 0; i < 250 && found.size() < count; i++) {
				Thread.sleep(i == 0 ? 0 : 20);
				found.clear();
				synchronized (lines) {
					for (String line : lines) {
						if (line.startsWith(path + " ")) {
							found.add(line);
						}
					}
				}
			}
			return found;
		}

		@Override
		public void close() {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
