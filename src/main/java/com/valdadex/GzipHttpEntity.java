/*
 * Wraps an HTTP entity so that reading its content decompresses gzip on the fly, while every other
 * call goes straight to the wrapped entity. A null wrapped entity is tolerated: each method then
 * returns null, zero or false, or does nothing.
 */
package com.valdadex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Gzip HTTP entity class.
 */
final class GzipHttpEntity implements HttpEntity {

	// HTTP entity
	private HttpEntity entity;

	/////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs GzipHttpEntity.
	 * @param httpEntity HTTP entity
	 */
	public GzipHttpEntity(final HttpEntity httpEntity) {
		entity = httpEntity;
	}

	public void consumeContent() throws IOException {
		if (entity != null) {
			entity.consumeContent();
		}
	}

	/**
	 * Only this method decompresses; writeTo still writes the raw compressed bytes of the wrapped
	 * entity.
	 */
	public InputStream getContent() throws IOException, IllegalStateException {
		InputStream result = null;
		if (entity != null) {
			result = entity.getContent();
			if (result != null) {
				// GZIPInputStream reads the gzip header in its constructor, so a body that is not
				// gzip fails here with an IOException rather than on the first read.
				result = new GZIPInputStream(result);
			}
		}
		return result;
	}

	public Header getContentEncoding() {
		return entity != null ? entity.getContentEncoding() : null;
	}

	/**
	 * This is the wrapped entity's length, that is, the compressed size, not the number of bytes
	 * the stream from getContent yields.
	 */
	public long getContentLength() {
		return entity != null ? entity.getContentLength() : 0;
	}

	public Header getContentType() {
		return entity != null ? entity.getContentType() : null;
	}

	public boolean isChunked() {
		return entity != null ? entity.isChunked() : false;
	}

	public boolean isRepeatable() {
		return entity != null ? entity.isRepeatable() : false;
	}

	public boolean isStreaming() {
		return entity != null ? entity.isStreaming() : false;
	}

	public void writeTo(final OutputStream outstream) throws IOException {
		if (entity != null) {
			entity.writeTo(outstream);
		}
	}

}
