/*
 * Extends Volley's StringRequest so that headers and params arrive pre-built and the HBRequestAPI
 * entry decides how the body is encoded. For a JSON entry, getBody serializes the raw params map
 * and getBodyContentType labels the body to match; for other entries, Volley's form encoding of
 * getParams applies. Responses are decoded as text using the charset the server declares.
 */
package com.dornemex.core.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HBStringRequest extends StringRequest {

    private static final String TAG = HBStringRequest.class.getSimpleName();


    private HashMap<String, String> headers;
    private HBRequestParams requestParams;
    private HBRequestAPI api;


    public HBStringRequest(int method, String url,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener,
                           HashMap<String, String> headers,
                           HBRequestParams requestParams,
                           HBRequestAPI api,
                           RetryPolicy retryPolicy) {
        super(method, url, listener, errorListener);
        this.headers = headers;
        this.requestParams = requestParams;
        this.api = api;
        // A null policy leaves Volley's default retry policy in place.
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // only header names are logged, values may carry credentials
        LogUtils.d(TAG, "--> headers: " + (headers != null ? headers.keySet() : null));
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // requestParams is used without a null check, so every instance needs a non-null
        // HBRequestParams.
        return requestParams.getStringParams();
    }

    @Override
    public String getBodyContentType() {
        // FORM and a null type both fall back to Volley's form-encoded default; any other type is
        // sent as its getType string followed by the params charset.
        if (api.getContentType() != null && api.getContentType() != ContentType.FORM) {
            return api.getContentType().getType() + "; charset=" + getParamsEncoding();
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (api.getContentType() != null && api.getContentType() == ContentType.JSON) {
            Map<String, Object> rawParams = requestParams.getRawParams();
            // An empty map yields a null body rather than "{}", so a JSON request with no params
            // sends no body.
            if (rawParams != null && rawParams.size() > 0) {
                try {
                    String jsonString = JsonUtils.getInstance().toJson(rawParams);
                    // only parameter names are logged, values may carry passwords
                    LogUtils.d(TAG, "--> json params: " + rawParams.keySet());
                    return jsonString.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                }
            } else {
                return null;
            }
        } else {
            return super.getBody();
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response headers, or the params encoding when none is
            // named; an unknown charset lands in the catch, which decodes with the platform
            // default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, getParamsEncoding()));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
