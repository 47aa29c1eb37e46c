package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): one area's set of
 * endpoints. ApiServer's constructor calls register() of each area once; register() adds the
 * area's paths with server.on(path, endpoint). See ApiServer for an example.
 */
public interface Api {
	void register(ApiServer server);
}
