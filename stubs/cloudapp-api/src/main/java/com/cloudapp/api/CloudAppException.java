/*
 * Stand-in for the CloudApp Java API client library (see CloudApp): any failure of a call.
 */
package com.cloudapp.api;

public class CloudAppException extends Exception {
	private final int code;

	public CloudAppException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/** The HTTP status of the failed call, or 0 when the service was not reached. */
	public int getCode() {
		return code;
	}
}
