package com.lornerex.dosnap.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): one request, with the
 * parameters of its query string and of its body (application/x-www-form-urlencoded or
 * multipart/form-data) in one map; where a name comes twice, the first value counts. File parts
 * are kept as Uploads.
 */
public class Request {
	public final String method;
	/** The path after "/api/", lower case, without leading or trailing slashes: "member/login". */
	public final String path;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final List<Upload> files = new ArrayList<>();
	private final Map<String, String> headers = new LinkedHashMap<>();

	public Request(String method, String path, String rawQuery, String contentType, byte[] body,
			Map<String, String> headers) {
		this.method = method;
		this.path = path;
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				this.headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
			}
		}
		parseUrlEncoded(rawQuery);
		String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (body != null && body.length > 0) {
			if (ct.startsWith("multipart/")) {
				parseMultipart(contentType, body);
			} else if (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded")) {
				parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter's value, or null when the request does not carry it. */
	public String param(String name) {
		return params.get(name);
	}

	/** The parameter's value, or def when it is missing. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** The parameter as an int; def when missing or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The parameter as a long; def when missing or not a number. */
	public long longParam(String name, long def) {
		try {
			return Long.parseLong(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The first file sent in the given field, or null. */
	public Upload file(String field) {
		for (Upload u : files) {
			if (u.field.equals(field)) return u;
		}
		return null;
	}

	/** A request header (name in any case), or null. */
	public String header(String name) {
		return headers.get(name.toLowerCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.size());
	}

	private void parseUrlEncoded(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.putIfAbsent(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String contentType, byte[] body) {
		String boundary = headerParam(contentType, "boundary");
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			// skip the line end after the boundary
			while (start < body.length && (body[start] == '\r' || body[start] == '\n')) start++;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
			else if (end >= 1 && body[end - 1] == '\n') end -= 1;
			part(body, start, end);
			pos = next;
		}
	}

	private void part(byte[] body, int start, int end) {
		int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int sep = 4;
		if (headEnd < 0 || headEnd > end) {
			headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			sep = 2;
		}
		if (headEnd < 0 || headEnd > end) return;
		String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
		String disposition = null;
		String type = null;
		for (String line : head.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) continue;
			String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			if (name.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
			else if (name.equals("content-type")) type = line.substring(colon + 1).trim();
		}
		if (disposition == null) return;
		String field = headerParam(disposition, "name");
		String filename = headerParam(disposition, "filename");
		int dataStart = headEnd + sep;
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (field == null) return;
		if (filename != null) {
			files.add(new Upload(field, filename, type, data));
		} else {
			Charset cs = StandardCharsets.UTF_8;
			String charset = type == null ? null : headerParam(type, "charset");
			if (charset != null) {
				try {
					cs = Charset.forName(charset);
				} catch (RuntimeException e) {
					// keep UTF-8
				}
			}
			params.putIfAbsent(field, new String(data, cs));
		}
	}

	/** The value of name=value (maybe quoted) in a header such as Content-Type or Content-Disposition. */
	static String headerParam(String header, String name) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq < 0) continue;
			if (!p.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
			String v = p.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
			return v;
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
