package com.fenmelor.axservice.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Minimal HTTP POST used by the sending code. Connection failures come out as
 * {@link HttpRequestException}; an HTTP error status is returned, not thrown.
 */
public class HttpRequest {

	public static class HttpRequestException extends RuntimeException {

		/**
		 * The cause is cast to IOException, so any other cause makes this getter throw
		 * ClassCastException.
		 */
		@Override
		public Throwable getCause() {
			return (IOException) super.getCause();
		}

		public HttpRequestException(final Throwable cause) {
			super(cause);
		}

	}

	public final int code;
	public final String body;

	private HttpRequest(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public boolean ok() {
		return code >= 200 && code < 300;
	}

	/** POSTs body with the given headers (may be null) and returns the status and the answer text. */
	public static HttpRequest post(String url, byte[] body, String contentType, Map<String, String> headers) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] buffer = new byte[8192];
					for (int n; (n = stream.read(buffer)) > 0; ) answer.write(buffer, 0, n);
				}
			}
			return new HttpRequest(code, answer.toString("UTF-8"));
		} catch (IOException e) {
			throw new HttpRequestException(e);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	public static HttpRequest postText(String url, String text, Map<String, String> headers) {
		return post(url, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8", headers);
	}
}
