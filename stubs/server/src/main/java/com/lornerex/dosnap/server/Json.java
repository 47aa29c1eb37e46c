package com.lornerex.dosnap.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): a tiny JSON writer
 * and reader. Written: Map (object), Iterable or Object[] (array), CharSequence, Number, Boolean,
 * null; anything else as its toString(). Read: LinkedHashMap, ArrayList, String, Long or Double,
 * Boolean, null.
 */
public final class Json {
	private Json() {
	}

	/** An object with its keys in the given order: obj("code", "S001", "list", list). */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return m;
	}

	public static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Iterable || v instanceof Object[]) {
			Iterator<?> it = v instanceof Iterable ? ((Iterable<?>) v).iterator()
					: java.util.Arrays.asList((Object[]) v).iterator();
			sb.append('[');
			boolean first = true;
			while (it.hasNext()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, it.next());
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			String s = v.toString();
			sb.append(s.equals("NaN") || s.contains("Infinity") ? "0" : s);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Parses one JSON value; throws IllegalArgumentException on malformed text. */
	public static Object read(String text) {
		Reader r = new Reader(text);
		r.ws();
		Object v = r.value();
		r.ws();
		if (r.i != text.length()) throw r.fail("trailing text");
		return v;
	}

	/** read(text) as an object (a Map), for convenience. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> readObject(String text) {
		return (Map<String, Object>) read(text);
	}

	private static final class Reader {
		final String s;
		int i;

		Reader(String s) {
			this.s = s;
		}

		IllegalArgumentException fail(String what) {
			return new IllegalArgumentException(what + " at " + i + " in JSON: " + s);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		Object value() {
			if (i >= s.length()) throw fail("end of text");
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') { i++; return m; }
				while (true) {
					ws();
					if (s.charAt(i) != '"') throw fail("key expected");
					String k = string();
					ws();
					if (s.charAt(i++) != ':') throw fail("':' expected");
					ws();
					m.put(k, value());
					ws();
					char d = s.charAt(i++);
					if (d == '}') return m;
					if (d != ',') throw fail("',' or '}' expected");
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') { i++; return l; }
				while (true) {
					ws();
					l.add(value());
					ws();
					char d = s.charAt(i++);
					if (d == ']') return l;
					if (d != ',') throw fail("',' or ']' expected");
				}
			}
			if (c == '"') return string();
			if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
			if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
			if (s.startsWith("null", i)) { i += 4; return null; }
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(start, i);
			if (n.isEmpty()) throw fail("value expected");
			if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
			return Long.parseLong(n);
		}

		String string() {
			StringBuilder sb = new StringBuilder();
			i++;
			while (true) {
				if (i >= s.length()) throw fail("unterminated string");
				char c = s.charAt(i++);
				if (c == '"') return sb.toString();
				if (c != '\\') { sb.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: sb.append(e);
				}
			}
		}
	}
}
