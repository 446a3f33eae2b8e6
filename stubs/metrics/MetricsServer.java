package metrics;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the metrics server behind https://www2.metrics.example (not to be had here).
 * It takes the gzip POSTs on /api/referrer.php and /api/ltv.php, decodes the form, prints one
 * line per report ("path key=value ...", values decoded) and answers 200, or 400 for a body it
 * can't read, gzip-compressed when the request accepts gzip. Runs point the name at it by settings: a hosts file and a trust store.
 * Usage: java metrics.MetricsServer KEYSTORE PASSWORD [PORT]   (PORT defaults to 443)
 */
public final class MetricsServer {

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			store.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (String path : new String[] {"/api/referrer.php", "/api/ltv.php"}) {
			server.createContext(path, exchange -> {
				int status = 200;
				String line;
				try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
					line = path + decodeForm(new String(readAll(body), StandardCharsets.UTF_8));
				} catch (Exception e) {
					status = 400;
					line = path + " unreadable: " + e;
				}
				System.out.println(line);
				byte[] answer = (status == 200 ? "OK" : "unreadable body").getBytes(StandardCharsets.UTF_8);
				String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
				if (accept != null && accept.contains("gzip")) {
					ByteArrayOutputStream gzip = new ByteArrayOutputStream();
					try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
						out.write(answer);
					}
					answer = gzip.toByteArray();
					exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				}
				exchange.sendResponseHeaders(status, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
		}
		server.start();
		System.out.println("listening on 127.0.0.1:" + port);
	}

	private static String decodeForm(String form) throws Exception {
		StringBuilder fields = new StringBuilder();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.append(' ').append(URLDecoder.decode(kv[0], "UTF-8")).append('=')
					.append(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return fields.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
