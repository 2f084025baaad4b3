/*
 * Holds an error message's headline and description text as fields with getters only; each is null
 * unless something assigns it.
 */
package com.dornemex.core.network.error.loyalty;

public class Message {
    private String descriptionContent;
    private String headlineContent;

    public String getDescriptionContent() {
        return descriptionContent;
    }

    public String getHeadlineContent() {
        return headlineContent;
    }
}
