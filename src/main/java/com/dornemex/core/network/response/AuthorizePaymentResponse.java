package com.dornemex.core.network.response;

/**
 * Answer of a successful wallet payment authorization; a failed one comes back as an error, so
 * callers only need to know that it arrived.
 */
public class AuthorizePaymentResponse {
}
