/*
 * Volley request that sends an optional UTF-8 JSON string body and uses Gson to parse the reply
 * into a given class. Volley calls getHeaders, getBodyContentType and getBody while sending. It
 * then calls parseNetworkResponse on a worker thread and passes the parsed object to
 * deliverResponse. Extra headers must be added with addHeader before the request is queued,
 * because getHeaders returns the live map.
 */
package com.nativex.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends Request<T> {
	private static final String contentType = String.format(
			"application/json; charset=%s", "utf-8");

	private Map<String, String> headers = new HashMap<String, String>();
	private Gson gson = new Gson();
	private Class<T> responseClass;
	private final Response.Listener<T> listener;
	private final String body;

	public JsonRequest(int method, String url, Class<T> responseClass,
			String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseClass = responseClass;
		this.listener = listener;
		this.body = body;
		// Every request starts with an Accept header. A later addHeader call with the same name
		// replaces it, since headers is a map.
		addHeader("Accept", "application/json");
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the response headers; the parsed cache headers are
			// passed along so Volley can store the reply.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser
					.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures become a ParseError, which Volley hands to the error listener instead
			// of the success listener.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return contentType;
	}

	@Override
	public byte[] getBody() {
		byte[] responseBytes = null;
		try {
			// A null body sends no bytes, and the encoding-failure path only logs before returning
			// null too.
			if( body != null ){
				responseBytes = body.getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
					body, "utf-8");
		}
		return responseBytes;
	}
}
