/*
 * Holds one request descriptor, a typed result and a CountDownLatch of count 1, which opens after
 * a single countDown. reset restores a fresh state with a new latch. clear nulls the request and
 * the latch but keeps the result, so getLatch returns null after clear until reset is called.
 */
package com.dortedor.core.helpers;

import java.util.concurrent.CountDownLatch;

public class PinExceptionHandler<T> {
    private RequestDescriptor request;
    private T result;
    private CountDownLatch latch = new CountDownLatch(1);
    public RequestDescriptor getRequest() {
        return request;
    }

    public void setRequest(RequestDescriptor exception) {
        this.request = exception;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void clear() {
        request = null;
        latch = null;
    }

    public void reset() {
        request = null;
        result = null;
        latch = new CountDownLatch(1);
    }

    public interface PinListener {
        void incorrectPin(String msg);
        void pinTriesExceeded(String msg);
        void success();
    }
}
