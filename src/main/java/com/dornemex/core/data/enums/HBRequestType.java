package com.dornemex.core.data.enums;

/**
 * Transport a core request goes out on; every HBRequest is sent over HTTP through Volley.
 */
public enum HBRequestType {
    /**
     * One constant. Adding one means every switch over this type needs a new branch.
     */
    HTTP
}
