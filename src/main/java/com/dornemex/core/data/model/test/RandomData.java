/*
 * Builds throwaway users and order fulfilments filled with random values, drawing every value from
 * one shared SecureRandom and a fixed four-name list. getRandomOrderFulfilment builds its
 * coordinator through getRandomUser, which reuses getRandomName and getRandomId.
 */
package com.dornemex.core.data.model.test;

import com.dornemex.core.data.enums.FulfillmentType;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.User;

import java.security.SecureRandom;

public class RandomData {

    private static SecureRandom rand = new SecureRandom();

    private static String[] NAMES = new String[]{"Alice", "Bob", "Carol", "Dave"};

    public static String getRandomName(){
        return NAMES[rand.nextInt(NAMES.length)];
    }

    public static OrderFulfillment getRandomOrderFulfilment(FulfillmentType type){
        OrderFulfillment result = new OrderFulfillment();
        result.setId(getRandomId());
        result.setCoordinator(getRandomUser());
        return result;
    }

    public static User getRandomUser(){
        User result = new User();
        result.setId(String.valueOf(getRandomId()));
        result.setName(getRandomName());
        result.setEmail(result.getName() + "@mail.example");
        return result;
    }

    /**
     * nextInt(100000) yields 0 to 99999, so ids fall in 1000 to 100999.
     */
    public static int getRandomId(){
        return rand.nextInt(100000) + 1000;
    }
}
