/*
 * Records each OkHttp call as a "network" event on RemoteLogger. Before the call it captures the
 * URL, the method, the headers (credentials masked, other values filtered) and a copy of the
 * request body. After chain.proceed it adds the status code, the elapsed milliseconds and the
 * declared response size. The response is returned as is and its body is never read, so callers
 * still consume it normally.
 */
package com.dornemex.core.log;

import com.dornemex.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class NetworkLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url() != null ? request.url().toString() : null;
        String method = request.method();
        Map<String, List<String>> headers = request.headers() != null
                ? filterHeaders(request.headers().toMultimap()) : null;
        byte[] body = null;

        // contentLength is -1 when the length isn't known in advance, and that value is logged
        // unchanged.
        long requestSize = 0;
        if(request.body() != null) {
            requestSize = request.body().contentLength();
            // The body is written once here into memory and written again by the rest of the chain
            // after proceed.
            body = readBody(request);
        }

        // Timing covers only chain.proceed, meaning the rest of the chain and the network
        // exchange, not the body copy above.
        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long timeConsumed = System.nanoTime() - startTime;
        long responseTime = TimeUnit.NANOSECONDS.toMillis(timeConsumed);

        int responseCode = 0;
        long responseSize = 0;
        if (response != null) {
            responseCode = response.code();
            if (response.body() != null) {
                // Taken from the declared length only (-1 when unknown); the response stream is
                // left untouched.
                responseSize = response.body().contentLength();
            }
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("url", LogUtils.filter(url));
        data.put("header", headers);
        // The bytes are turned into text with the platform default charset before filtering.
        data.put("body", LogUtils.filter(body != null ? new String(body) : null));
        data.put("method", method);
        data.put("requestSize", requestSize);
        data.put("responseCode", responseCode);
        data.put("responseTime", responseTime);
        data.put("responseSize", responseSize);

        // Logged only after proceed returns; if proceed throws, no event is recorded for this
        // call.
        RemoteLogger.getInstance().log(RemoteLogger.TYPE_NETWORK, data);
        return response;
    }

    private Map<String, List<String>> filterHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> filtered = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey();
            // These three names are compared ignoring case, so "authorization" is masked too;
            // every value under them becomes [REDACTED], and all other values go through
            // LogUtils.filter.
            boolean credential = "Authorization".equalsIgnoreCase(name)
                    || "Proxy-Authorization".equalsIgnoreCase(name)
                    || "Cookie".equalsIgnoreCase(name);
            List<String> values = new ArrayList<>();
            for (String value : entry.getValue()) {
                values.add(credential ? "[REDACTED]" : LogUtils.filter(value));
            }
            filtered.put(name, values);
        }
        return filtered;
    }

    private byte[] readBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedSink sink = Okio.buffer(Okio.sink(bos));
        try {
            requestBody.writeTo(sink);
        } finally {
            // Closing the sink flushes its buffered bytes into bos, so toByteArray afterwards
            // holds the whole body.
            sink.close();
        }
        return bos.toByteArray();
    }
}
