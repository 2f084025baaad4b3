/*
 * Non-instantiable holder with no members; the private constructor blocks creating instances.
 */
package com.dornemex.consumer.payment;

public class CartUtil {
    private CartUtil() {}
}
