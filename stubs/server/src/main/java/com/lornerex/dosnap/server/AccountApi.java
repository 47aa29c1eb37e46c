package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): this area's
 * endpoints. Add them in register() with server.on(path, req -> ...); see ApiServer and Store.
 */
public class AccountApi implements Api {
	@Override
	public void register(ApiServer server) {
	}
}
