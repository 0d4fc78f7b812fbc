/*
 * Converts Volley network errors into text for error reporting. parseVolleyError builds a readable
 * message from the error type, HTTP status and response body. getHttpStatusCode extracts just the
 * status code and is what PlayError uses for its httpCode field.
 */
package com.lecloud.entity.event;

import com.lecloud.volley.AuthFailureError;
import com.lecloud.volley.NotFoundError;
import com.lecloud.volley.TimeoutError;
import com.lecloud.volley.VolleyError;

public class DispatcherEvent {

    /**
     * Returns "" for null. A TimeoutError with a response of status 408 and body "x" gives the
     * timeout label, a newline, then the status label, "408 x".
     */
    public static String parseVolleyError(VolleyError error) {
        StringBuilder sb = new StringBuilder("");
        if (error != null) {
            if (error instanceof TimeoutError) {
                sb.append("请求超时\n");
            } else if (error instanceof NotFoundError) {
                sb.append("404\n");
            } else if (error instanceof AuthFailureError) {
                sb.append("安全认证失败\n");
            }

            // Status and body are added only when a response exists, so a bare timeout yields just
            // its type label.
            if (error.networkResponse != null) {
                sb.append("http 状态码：")
                        .append(error.networkResponse.statusCode)
                        .append(" ");

                // Any failure while decoding the body bytes is swallowed, and the status part is
                // kept.
                try {
                    if (error.networkResponse.data != null) {
                        sb.append(new String(error.networkResponse.data));
                    }

                } catch (Exception e) {
                }
            }

        }

        return sb.toString();
    }

    /**
     * Returns "" when the error or its response is null; otherwise the status as text, e.g. 404
     * becomes "404".
     */
    public static String getHttpStatusCode(VolleyError error) {
        String statusCode = "";
        if (error != null && error.networkResponse != null)
            statusCode = String.valueOf(error.networkResponse.statusCode);
        return statusCode;
    }
}
