/*
 * Checked exception carrying a server error text that Gson fills from the JSON "message" field.
 */
package com.fenmelor.axservice.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiException extends Exception {
	@Expose
	@SerializedName("message")
	public String message;
}
