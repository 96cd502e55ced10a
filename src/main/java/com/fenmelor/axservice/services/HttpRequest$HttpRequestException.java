package com.fenmelor.axservice.services;

import java.io.IOException;

public class HttpRequest$HttpRequestException extends RuntimeException {

	/**
	 * The cause is cast to IOException, so any other cause makes this getter throw
	 * ClassCastException.
	 */
	@Override
	public Throwable getCause() {
		return (IOException) super.getCause();
	}

	public HttpRequest$HttpRequestException(final Throwable cause) {
		super(cause);
	}

}
