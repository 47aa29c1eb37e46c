/*
 * Builds a multipart/form-data HTTP body with Apache HttpMime while presenting itself as a plain
 * HttpEntity. Each addPart call adds to the builder and drops any body already built. Every
 * HttpEntity method builds the body on first use, so all parts must be added before the body is
 * measured or sent.
 */
package com.lornerex.dosnap.activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * AsyncUtility 发送的 multipart/form-data 请求体：文字字段按 UTF-8 发送，文件字段带文件名。
 */
public class ThinMultipartEntity implements HttpEntity {

	private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));

	/**
	 * Parts are collected in browser-compatible mode, with UTF-8 as the builder's charset.
	 */
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
			.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
	/**
	 * Cached built body; null means it must be rebuilt from the builder on next use.
	 */
	private HttpEntity entity;

	public ThinMultipartEntity() {
	}

	public void addPart(String key, String value) {
		// A null value is sent as an empty text field rather than failing.
		builder.addTextBody(key, value == null ? "" : value, TEXT);
		// Dropping the cached body makes the next read include this part.
		entity = null;
	}

	public void addPart(String key, File file) {
		// The file's own name is sent as the part's file name.
		builder.addBinaryBody(key, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		entity = null;
	}

	public void addPart(String key, String fileName, InputStream fin) {
		// For a stream part the caller supplies the file name.
		builder.addBinaryBody(key, fin, ContentType.APPLICATION_OCTET_STREAM, fileName);
		entity = null;
	}

	/** 所有字段加完后才生成真正的请求体 */
	private HttpEntity built() {
		if (entity == null) {
			// Once built, the same body is reused by every method until another part is added.
			entity = builder.build();
		}
		return entity;
	}

	@Override
	public boolean isRepeatable() {
		return built().isRepeatable();
	}

	@Override
	public boolean isChunked() {
		return built().isChunked();
	}

	@Override
	public long getContentLength() {
		return built().getContentLength();
	}

	@Override
	public Header getContentType() {
		return built().getContentType();
	}

	@Override
	public Header getContentEncoding() {
		return built().getContentEncoding();
	}

	@Override
	public InputStream getContent() throws IOException {
		return built().getContent();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Goes through built() like the other methods, so the written body matches the reported
		// length and type as long as no part is added in between.
		built().writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return built().isStreaming();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void consumeContent() throws IOException {
		built().consumeContent();
	}
}
