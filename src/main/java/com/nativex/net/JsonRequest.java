package com.nativex.net;

import com.google.a.af;
import com.google.a.k;
import com.nativex.c.a.a.j;
import com.nativex.c.a.ab;
import com.nativex.c.a.m;
import com.nativex.c.a.o;
import com.nativex.c.a.p;
import com.nativex.c.a.t;
import com.nativex.c.a.u;
import com.nativex.c.a.v;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose response body is parsed as JSON into responseClass and whose optional body is sent
 * as UTF-8.
 */
public class JsonRequest<T> extends p<T> {
	private static final String contentType = String.format(
			"application/json; charset=%s", "utf-8");

	private Map<String, String> headers = new HashMap<String, String>();
	private k gson = new k();
	private Class<T> responseClass;
	private final v<T> listener;
	private final String body;

	public JsonRequest(int method, String url, Class<T> responseClass,
			String body, v<T> listener, u errorListener) {
		super(method, url, errorListener);
		this.responseClass = responseClass;
		this.listener = listener;
		this.body = body;
		// Set in the constructor so it is present unless a later addHeader call with the same name
		// replaces it.
		addHeader("Accept", "application/json");
	}

	@Override
	protected t<T> a(m response) {
		try {
			// Decodes with the charset chosen from the response headers rather than assuming
			// UTF-8.
			String json = new String(response.b, j.a(response.c));
			return t.a(gson.a(json, responseClass), j
					.a(response));
		} catch (UnsupportedEncodingException e) {
			// Both decoding and parse failures become an error result instead of throwing out of
			// the parse step.
			return t.a(new o(e));
		} catch (af e) {
			return t.a(new o(e));
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	protected void b(T response) {
		listener.a(response);
	}

	@Override
	public Map<String, String> h() {
		return headers;
	}

	@Override
	public String o() {
		return contentType;
	}

	@Override
	public byte[] p() {
		byte[] responseBytes = null;
		try {
			// A null body yields null, meaning no request body is sent.
			if( body != null ){
				responseBytes = body.getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			ab.d("Unsupported Encoding while trying to get the bytes of %s using %s",
					body, "utf-8");
		}
		return responseBytes;
	}
}
