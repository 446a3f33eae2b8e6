/*
 * Checks that GzipHttpResponse unzips its entity's content when it is read. A gzip body holding
 * "status=ok" reads back as that plain text. Once the entity is replaced with plain bytes, reading
 * it fails with IOException.
 */
package com.valdadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

/** The gzip response. */
public class GzipHttpResponseTest {

	@Test
	public void entityContentIsReadGunzipped() throws IOException {
		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
			out.write("status=ok".getBytes("UTF-8"));
		}
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new ByteArrayEntity(gzip.toByteArray()));
		GzipHttpResponse wrapped = new GzipHttpResponse(response);
		assertEquals("status=ok", new BufferedReader(
				new InputStreamReader(wrapped.getEntity().getContent(), "UTF-8")).readLine());

		// Setting the entity on the wrapper keeps the unzipping on read. These plain bytes have no
		// gzip header, so getContent throws.
		wrapped.setEntity(new ByteArrayEntity("status=ok".getBytes("UTF-8")));
		assertThrows(IOException.class, () -> wrapped.getEntity().getContent());
	}
}
