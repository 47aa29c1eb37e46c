package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): an error answer.
 * Thrown from an endpoint, ApiServer answers {"code": code, "ErrorMsg": message, "msg": message}
 * (the app's callers read one or the other), with HTTP 200 like the real server.
 */
public class ApiError extends RuntimeException {
	public final String code;

	public ApiError(String code, String message) {
		super(message);
		this.code = code;
	}
}
