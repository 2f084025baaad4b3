/*
 * A rating option with a key, a positive flag and a display title. Two options are considered
 * equal by key and flag alone.
 */
package com.dornemex.core.data.model;

public class RatingCategory {

    private String key;
    private boolean positive;
    private String title;

    public String getKey() {
        return key;
    }

    public boolean isPositive() {
        return positive;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // The title is ignored, so two instances with key "x", positive true and different titles
        // are equal. hashCode combines the same two fields and stays consistent with this.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatingCategory ratingCategory = (RatingCategory) o;

        if (positive != ratingCategory.positive) return false;
        return key != null ? key.equals(ratingCategory.key) : ratingCategory.key == null;

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (positive ? 1 : 0);
        return result;
    }
}
