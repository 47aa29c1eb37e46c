package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the work of one path.
 * The returned value is sent as JSON (Map = object, List = array; see Json), a byte[] as it is.
 * Throwing ApiError answers {code, ErrorMsg, msg} instead.
 */
public interface Endpoint {
	Object handle(Request req) throws Exception;
}
