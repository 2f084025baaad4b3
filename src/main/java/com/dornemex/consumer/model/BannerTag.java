/*
 * String constants naming banner tags; their case differs, so FOOD is "Food" while ANDROID is
 * "android".
 */
package com.dornemex.consumer.model;

public class BannerTag {

    public static final String FOOD = "Food";
    public static final String GROCERIES = "Groceries";
    public static final String ANDROID = "android";
    public static final String HABITAT = "habitat";
    public static final String DINE_IN_RESTAURANT = "dine_in_restaurant";
}
