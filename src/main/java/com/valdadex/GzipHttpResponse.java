/*
 * Wraps an HTTP response so that getEntity hands out its body as a GzipHttpEntity, while headers,
 * status and parameters are delegated unchanged to the wrapped response. Each method checks for a
 * null wrapped response: getters then return null or false, and setters do nothing. The wrapping
 * does not look at the Content-Encoding header, so the body is treated as gzip whatever that
 * header says.
 */
package com.valdadex;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.params.HttpParams;

/**
 * Gzip HTTP response class.
 */
final class GzipHttpResponse implements HttpResponse {

	// HTTP response
	private HttpResponse response;

	/////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs GzipHttpResponse.
	 * @param httpResponse HTTP response
	 */
	public GzipHttpResponse(final HttpResponse httpResponse) {
		// The response is held by reference, so the setters below change the wrapped object
		// itself.
		response = httpResponse;
	}

	public void addHeader(final String name, final String value) {
		if (response != null) {
			response.addHeader(name, value);
		}
	}

	public void addHeader(final Header header) {
		if (response != null) {
			response.addHeader(header);
		}
	}

	public boolean containsHeader(final String name) {
		return response != null ? response.containsHeader(name) : false;
	}

	/**
	 * With no wrapped response this gives null, not an empty array, so a caller iterating the
	 * headers must check for null first.
	 */
	public Header[] getAllHeaders() {
		return response != null ? response.getAllHeaders() : null;
	}

	/**
	 * A new GzipHttpEntity is built on each call, and a missing entity stays null instead of being
	 * wrapped.
	 */
	public HttpEntity getEntity() {
		HttpEntity result = null;
		if (response != null) {
			result = response.getEntity();
			if (result != null) {
				result = new GzipHttpEntity(result);
			}
		}
		return result;
	}

	public Header getFirstHeader(final String name) {
		return response != null ? response.getFirstHeader(name) : null;
	}

	public Header[] getHeaders(final String name) {
		return response != null ? response.getHeaders(name) : null;
	}

	public Header getLastHeader(final String name) {
		return response != null ? response.getLastHeader(name) : null;
	}

	public Locale getLocale() {
		return response != null ? response.getLocale() : null;
	}

	public HttpParams getParams() {
		return response != null ? response.getParams() : null;
	}

	public ProtocolVersion getProtocolVersion() {
		return response != null ? response.getProtocolVersion() : null;
	}

	public StatusLine getStatusLine() {
		return response != null ? response.getStatusLine() : null;
	}

	public HeaderIterator headerIterator() {
		return response != null ? response.headerIterator() : null;
	}

	public HeaderIterator headerIterator(final String name) {
		return response != null ? response.headerIterator(name) : null;
	}

	public void removeHeader(final Header header) {
		if (response != null) {
			response.removeHeader(header);
		}
	}

	public void removeHeaders(final String name) {
		if (response != null) {
			response.removeHeaders(name);
		}
	}

	/**
	 * The entity is stored as given; any wrapping happens only on the way out through getEntity.
	 */
	public void setEntity(final HttpEntity entity) {
		if (response != null) {
			response.setEntity(entity);
		}
	}

	public void setHeader(final String name, final String value) {
		if (response != null) {
			response.setHeader(name, value);
		}
	}

	public void setHeader(final Header header) {
		if (response != null) {
			response.setHeader(header);
		}
	}

	public void setHeaders(final Header[] headers) {
		if (response != null) {
			response.setHeaders(headers);
		}
	}

	public void setLocale(final Locale loc) {
		if (response != null) {
			response.setLocale(loc);
		}
	}

	public void setParams(final HttpParams params) {
		if (response != null) {
			response.setParams(params);
		}
	}

	public void setReasonPhrase(final String reason)
			throws IllegalStateException {
		if (response != null) {
			response.setReasonPhrase(reason);
		}
	}

	/**
	 * Exceptions such as IllegalStateException raised by the wrapped response pass through to the
	 * caller uncaught.
	 */
	public void setStatusCode(final int code) throws IllegalStateException {
		if (response != null) {
			response.setStatusCode(code);
		}
	}

	public void setStatusLine(final ProtocolVersion ver, final int code) {
		if (response != null) {
			response.setStatusLine(ver, code);
		}
	}

	public void setStatusLine(final ProtocolVersion ver, final int code,
			final String reason) {
		if (response != null) {
			response.setStatusLine(ver, code, reason);
		}
	}

	public void setStatusLine(final StatusLine statusline) {
		if (response != null) {
			response.setStatusLine(statusline);
		}
	}

}
