/*
 * Maps a string to internal or external by exact, case-sensitive name, and gives $UNKNOWN for
 * anything else, including null.
 */
package com.dornemex.core.type;

public enum SessionProviderTypeEnum {

    internal,
    external,
    $UNKNOWN; // fallback for unrecognized values

    public static SessionProviderTypeEnum safeValueOf(String value) {
        for (SessionProviderTypeEnum type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return $UNKNOWN;
    }

}
