/*
 * Turns on Stetho debugging once per handler instance and supplies OkHttp builders that report
 * network traffic through Stetho's interceptor.
 */
package com.dornemex.core.network;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

public class StethoHandler {

  private boolean initialized = false;

  public void initialize(Context context) {
    // Repeat calls return early, so Stetho is set up only once per instance.
    if (initialized) {
      return;
    }

    Stetho.initializeWithDefaults(context);

    initialized = true;
  }

  public OkHttpClient.Builder createHttpClientBuilder() {
    // Returns a new builder on each call and does not check whether initialize has run.
    return new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor());
  }
}
