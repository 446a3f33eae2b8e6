/*
 * Sends a string to one of two fixed HTTPS endpoints, LTV or referrer, chosen at construction, as
 * a gzip-compressed POST body and returns the response text. post opens a connection, sets
 * timeouts and gzip headers, and writes the compressed body. It then reads either the error stream
 * or the response, unpacking gzip when the server marks the reply so. Non-200 answers and I/O
 * errors are logged and turned into a null result.
 */
package com.valdadex;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 通信を行うクラス
 *
 */
final class SeedHttpClient implements SeedPrivateConstants {

	private static final int BUFFER_SIZE = 1024;
	/**
	 * Connect timeout in milliseconds (10 s); SO_TIMEOUT, 20 s, bounds each read.
	 */
	private static final int CONNECTION_TIMEOUT = 10000;

	private static final String DOMAIN = "www2.metrics.example";
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	private static final String LTV_PATH = "/api/ltv.php";
	private static final String REFERRER_PATH = "/api/referrer.php";
	private static final int SO_TIMEOUT = 20000;

	/**
	 * Built once when the class loads, from the "https" scheme, DOMAIN as host, and the path.
	 */
	private static final String REFERRER_URL =
			new Uri.Builder().scheme("https").authority(DOMAIN)
			.path(REFERRER_PATH).build().toString();
	private static final String LTV_URL =
			new Uri.Builder().scheme("https").authority(DOMAIN)
			.path(LTV_PATH).build().toString();


	private String url;

	/**
	 * コンストラクタ
	 */
	public SeedHttpClient(boolean ltv) {
		disableConnectionReuseIfNecessary();
		if(ltv) {
			setUrl(LTV_URL);
		} else {
			setUrl(REFERRER_URL);
		}
	}

	/**
	 * データ圧縮
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static byte[] compress(String str) throws IOException {
		//これを圧縮します
		byte[] in = str.getBytes();

		//圧縮したものを格納するバッファ
		ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length());

		//GZIPのストリームを取得
		GZIPOutputStream gzip = new GZIPOutputStream(baos);

		//圧縮します
		gzip.write(in);
		// getBytes above uses the platform default charset, UTF-8 on Android. Closing the gzip
		// stream writes its trailer into baos, so calling toByteArray before this would return an
		// incomplete stream.
		gzip.close();

		//圧縮後のものを取得
		byte[] out = baos.toByteArray();
		baos.close();
		return out;
	}

	/**
	 * SDKバージョン8以下ではHTTPのKeep-Aliveを無効にします
	 */
	private void disableConnectionReuseIfNecessary() {
		// Build.VERSION.SDK holds the API level as a string. At level 8 or lower this sets the
		// process-wide http.keepAlive property, which affects every connection in the app, not
		// only this client's.
		if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	private void setUrl(String url) {
		this.url = url;
	}

	/**
	 * ストリームを文字列に変換します。
	 * @param stream InputStreamオブジェクト
	 * @return 結果テキスト。
	 * @throws IOException
	 */
	public static String streamToString(InputStream stream) throws IOException {
		StringBuilder builder = new StringBuilder();
		int length;
		char[] buffer = new char[BUFFER_SIZE];
		// A null stream yields "".
		if (stream != null) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream, "UTF-8"), BUFFER_SIZE);
			// Reads up to BUFFER_SIZE chars per pass and stops at end of stream, when read returns
			// -1.
			while ((length = reader.read(buffer, 0, buffer.length)) > 0) {
				try {
					builder.append(new String(buffer, 0, length));
				} catch (Throwable t) {
					Log.i(SeedHttpClient.class.getCanonicalName(), t.getMessage() + "");
					break;
				}
			}
			reader.close();
		}
		return builder.toString();
	}

	/**
	 * データ送信
	 * @param content
	 * @return
	 * @throws IOException
	 */
	String post(String content) throws IOException {
		return post(content, 0);
	}

	/**
	 * データ送信
	 * @param content
	 * @param count
	 * @return
	 * @throws IOException
	 */
	String post(String content, int count) throws IOException {
		String result = null;
		InputStream is = null;
		try {
			URL url = new URL(this.url);
			// The cast holds because both URLs use the https scheme.
			HttpsURLConnection con = (HttpsURLConnection)url.openConnection();

			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(CONNECTION_TIMEOUT);
			con.setReadTimeout(SO_TIMEOUT);

			// ヘッダー設定
			con.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			con.addRequestProperty(HEADER_CONTENT_ENCODING, ENCODING_GZIP);
			// The whole body is compressed in memory before anything is written.
			byte[] entity = compress(content);
			OutputStream os = con.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os, BUFFER_SIZE);
			bos.write(entity);
			bos.flush();
			bos.close();

			int status = con.getResponseCode();
			// The Accept-Encoding header set above turns off transparent decompression, so a
			// gzip answer is unpacked here.
			boolean gzipped = ENCODING_GZIP.equalsIgnoreCase(con.getContentEncoding());

			if (status != HttpURLConnection.HTTP_OK) {
				InputStream err = con.getErrorStream();
				if (gzipped && err != null) {
					err = new GZIPInputStream(err);
				}
				String message = streamToString(err);
				// The IOException handler below catches this, so a non-200 status ends as a logged
				// null result; the status and error body appear only in the log.
				throw new IOException("status = " + status + ", message = " + message);
			}
			is = con.getInputStream();
			if (gzipped) {
				is = new GZIPInputStream(is);
			}
			result = streamToString(is);
		} catch (MalformedURLException e) {
			Log.i(getClass().getCanonicalName(), e.getMessage() + "");
		} catch (IOException e) {
			Log.i(getClass().getCanonicalName(), e.getMessage() + "");
		} catch (Exception e) {
			Log.i(getClass().getCanonicalName(), e.getMessage() + "");
		} catch (Throwable t) {
			Log.i(getClass().getCanonicalName(), t.getMessage() + "");
		} finally {
			if (is != null) {
				is.close();
			}
		}
		// null after any failure caught above; only is.close() in finally can still throw.
		return result;
	}
}
