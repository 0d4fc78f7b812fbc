/*
 * Carries the details of a playback failure: an event number and, where known, the HTTP status,
 * error code, message, request URL and response body. The constructors cover common combinations,
 * including taking the URL and body straight from a BaseRequest. The setters return this so that
 * calls can be chained. getReportBody serialises the non-empty text fields to JSON for reporting,
 * and toString prints every field.
 */
package com.lecloud.entity.event;

import android.text.TextUtils;

import com.lecloud.base.net.BaseRequest;
import com.lecloud.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayError {

    /**
     * Set by three constructors; left at 0 by the BaseRequest-only and api/response constructors.
     * It is never included in the report body.
     */
    private int event;
    /**
     * Only settable from a VolleyError, via DispatcherEvent.getHttpStatusCode, so it is "" when
     * there was no network response.
     */
    private String httpCode;
    private String errorCode;
    private String errorMs;
    private String api;
    private String response;

    public PlayError(int event) {
        this.event = event;
    }

    public PlayError(int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
    }

    /**
     * request must be non-null because its URL and body are read immediately.
     */
    public PlayError(BaseRequest request, int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
        this.api = request.getUrl();
        this.response = request.getBody();
    }

    /**
     * Leaves event at 0 and errorMs null; callers chain setEvent and setErrorMs to fill them.
     */
    public PlayError(BaseRequest request) {
        this.api = request.getUrl();
        this.response = request.getBody();
    }

    public PlayError(String api, String response) {
        this.api = api;
        this.response = response;
    }

    public int getEvent() {
        return event;
    }

    public PlayError setEvent(int event) {
        this.event = event;
        return this;
    }

    public String getHttpCode() {
        return httpCode;
    }

    /**
     * Takes the raw Volley error rather than a code string, so the value always comes from the
     * error's network response.
     */
    public PlayError setHttpCode(VolleyError error) {
        this.httpCode = DispatcherEvent.getHttpStatusCode(error);
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public PlayError setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMs() {
        return errorMs;
    }

    public PlayError setErrorMs(String errorMs) {
        this.errorMs = errorMs;
        return this;
    }

    public String getApi() {
        return api;
    }

    public PlayError setApi(String api) {
        this.api = api;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public PlayError setResponse(String response) {
        this.response = response;
        return this;
    }

    /**
     * Builds the JSON report body, leaving out empty fields.
     *
     * @return
     */
    public String getReportBody() {
        JSONObject errorBody = new JSONObject();
        try {
            // TextUtils.isEmpty treats both null and "" as absent, so a PlayError built with event
            // alone reports "{}".
            if (!TextUtils.isEmpty(httpCode)) {
                errorBody.put("httpCode", httpCode);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                errorBody.put("errorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMs)) {
                errorBody.put("errorMs", errorMs);
            }
            if (!TextUtils.isEmpty(api)) {
                errorBody.put("api", api);
            }
            if (!TextUtils.isEmpty(response)) {
                errorBody.put("response", response);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the fields already added are still returned.
            e.printStackTrace();
        }
        return errorBody.toString();
    }

    @Override
    public String toString() {
        // Unlike the report body, this prints every field, showing unset ones as null.
        return "PlayError{" +
                "event=" + event +
                ", httpCode='" + httpCode + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMs='" + errorMs + '\'' +
                ", api='" + api + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
