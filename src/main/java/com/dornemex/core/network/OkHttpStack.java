/*
 * Turns a Volley request into an OkHttp call, then turns the OkHttp response back into Volley's
 * HttpResponse. executeRequest derives a per-request client that carries the request's timeout. It
 * merges the headers, lets setMethodAndBody pick the HTTP verb and body, then runs the call
 * synchronously and copies the status, headers and body bytes. createBody supplies the empty body
 * that POST, PUT and PATCH need when the request has none. The shared client is the only state,
 * and a call never changes it.
 */
package com.dornemex.core.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley stack that sends each request with OkHttp. The client is built once from the given
 * builder, so its interceptors apply to every request; the timeouts follow each request's
 * retry policy.
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * Built once in the constructor; each call derives its own copy from it with newBuilder rather
     * than changing it.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient.Builder builder) {
        this.client = builder.build();
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // One value bounds connect, read and write separately, not the whole call; a 2500 ms
        // timeout allows up to 2500 ms for each phase.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder okRequestBuilder = new okhttp3.Request.Builder().url(request.getUrl());

        // Additional headers go in first so the request's own headers replace them on an equal
        // key, compared exactly as strings. Keys of the map are unique, so each name is added
        // once.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            okRequestBuilder.addHeader(header.getKey(), header.getValue());
        }

        setMethodAndBody(okRequestBuilder, request);

        // try-with-resources closes the response. body.bytes() reads the whole body before that,
        // and a missing body gives an empty array.
        try (Response okResponse = requestClient.newCall(okRequestBuilder.build()).execute()) {
            List<Header> responseHeaders = new ArrayList<>();
            Headers okHeaders = okResponse.headers();
            // Headers are copied by index, so a repeated header name stays as separate entries.
            for (int i = 0; i < okHeaders.size(); i++) {
                responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
            }
            ResponseBody body = okResponse.body();
            byte[] content = body != null ? body.bytes() : new byte[0];
            return new HttpResponse(okResponse.code(), responseHeaders, content);
        }
    }

    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        // Each Volley method constant maps to one OkHttp verb; any other value throws
        // IllegalStateException.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // A body makes it a POST, no body a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    // The content type comes from the request, parsed into an OkHttp MediaType.
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE may carry a body; without one the plain bodiless delete is sent.
                byte[] deleteBody = request.getBody();
                if (deleteBody != null) {
                    builder.delete(RequestBody.create(MediaType.parse(request.getBodyContentType()), deleteBody));
                } else {
                    builder.delete();
                }
                break;
            case Request.Method.POST:
                builder.post(createBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createBody(request));
                break;
            case Request.Method.PATCH:
                builder.patch(createBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE have no builder shortcut, so they go through method() with a
                // null body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            default:
                throw new IllegalStateException("Unknown method type: " + request.getMethod());
        }
    }

    /**
     * POST, PUT and PATCH need a body in OkHttp, so a request without one sends an empty body.
     */
    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        // The body is sent with the content type the request declares, even when it is empty.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
