/*
 * Maps lowercase action titles such as "handed_over" to constants, and back through getTitle.
 */
package com.dornemex.core.data.enums;

public enum Status {
    ACCEPT("accept"),
    REJECT("reject"),
    START("start"),
    COMPLETE("complete"),
    HANDED_OVER("handed_over"),
    REACHED_DESTINATION("reached_destination");
    private String title;

    Status(String title) {
        this.title = title;
    }

    /**
     * Compares titles exactly, in declaration order; an unknown or null title returns null.
     */
    public static Status fromTitle(String title) {
        for (Status status : Status.values()) {
            if (status.title.equals(title)) {
                return status;
            }
        }

        return null;

    }

    public String getTitle() {
        return this.title;
    }
}
