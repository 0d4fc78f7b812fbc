/*
 * Turns a RequestBuilder into a Volley request. The constructor fixes the final url, and toVolley
 * wraps the method, headers, form parameters or body and time-out into a Volley Request. The
 * answer's text is decoded on the network thread, kept in body and handed to the parser. Its
 * ResultJson reaches onSuccess, while a network failure or a parser exception reaches onFail.
 */
package com.lecloud.base.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A built request, handed to Volley by RequestQueueManager. The parser runs on Volley's network thread, the callback
 * on the main thread.
 */
public class HttpRequest extends BaseRequest {

	private final RequestBuilder builder;

	HttpRequest(RequestBuilder builder) {
		this.builder = builder;
		String url = builder.url;
		if (builder.method == Request.Method.GET && builder.params != null && !builder.params.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + encode(builder.params);
		}
		this.url = url;
	}

	/**
	 * Joins key=value pairs with "&" in the map's iteration order, with both sides URL-encoded as
	 * UTF-8; a null value is written as "null" and an empty map gives "".
	 */
	public static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private String text(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, or UTF-8 when the header names none;
			// a charset Java does not know falls back to UTF-8 below.
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new String(response.data, StandardCharsets.UTF_8);
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	Request<ResultJson> toVolley() {
		Request<ResultJson> request = new Request<ResultJson>(builder.method, url, null) {

			@Override
			protected Response<ResultJson> parseNetworkResponse(NetworkResponse response) {
				body = text(response);
				try {
					// Without a parser the callback still gets an empty ResultJson; a
					// RuntimeException from the parser becomes a ParseError for deliverError.
					ResultJson result = builder.parser == null ? new ResultJson() : builder.parser.parseModel(body);
					return Response.success(result, null);
				} catch (RuntimeException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(ResultJson result) {
				if (builder.callback != null) {
					((BaseCallback) builder.callback).onSuccess(result);
				}
			}

			@Override
			public void deliverError(com.android.volley.VolleyError error) {
				if (error.networkResponse != null && error.networkResponse.data != null) {
					// Keeps the body of an error answer, such as a 404 page, before the callback
					// sees the failure.
					body = text(error.networkResponse);
				}
				if (builder.callback != null) {
					builder.callback.onFail(VolleyError.from(error));
				}
			}

			@Override
			public Map<String, String> getHeaders() {
				return builder.headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// GET parameters already sit in the url, so only other methods send them as a form
				// body.
				return builder.method == Method.GET ? null : builder.params;
			}

			@Override
			public byte[] getBody() throws com.android.volley.AuthFailureError {
				return builder.postBody != null ? builder.postBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
			}
		};
		// Volley uses one time-out for connecting and reading; LeJsHttp does its own retries.
		request.setRetryPolicy(new DefaultRetryPolicy(Math.max(builder.connectTimeout, builder.readTimeout), 0, 1f));
		// With neither time-out set the policy gets 0, which HttpURLConnection takes as no
		// time-out.
		request.setShouldCache(false);
		return request;
	}
}
