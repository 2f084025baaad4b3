package com.dornemex.core.data.model;

import java.util.List;

/**
 * The time slots of one delivery day. JSON: {"day": "2024-05-01T00:00:00+08:00", "arrTimes": [time...]}.
 */
public class Day {

    /**
     * Kept as ISO-8601 text with an offset; parse it before comparing days. arrTimes is null when
     * missing.
     */
    private String day;
    private List<Time> arrTimes;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<Time> getArrTimes() {
        return arrTimes;
    }

    public void setArrTimes(List<Time> arrTimes) {
        this.arrTimes = arrTimes;
    }
}
