package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): one file part of a
 * multipart/form-data request (field name, the file name the client gave, its type and bytes).
 */
public class Upload {
	public final String field;
	public final String filename;
	public final String contentType;
	public final byte[] bytes;

	public Upload(String field, String filename, String contentType, byte[] bytes) {
		this.field = field;
		this.filename = filename;
		this.contentType = contentType;
		this.bytes = bytes;
	}
}
