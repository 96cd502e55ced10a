package com.fenmelor.axservice.util;

import app.json.ApiAnnotation;
import app.json.JsonKeyAnnotation;

public class ApiException extends Exception {
	/**
	 * Filled from the "message" key of an API error body.
	 */
	@ApiAnnotation
	@JsonKeyAnnotation("message")
	public String message;
}
