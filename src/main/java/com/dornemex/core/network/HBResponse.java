/*
 * Declares an empty response type with no fields or methods.
 */
package com.dornemex.core.network;

public class HBResponse {
}
