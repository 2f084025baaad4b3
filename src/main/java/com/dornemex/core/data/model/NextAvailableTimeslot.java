package com.dornemex.core.data.model;

/**
 * The earliest slot a store can deliver (or pick up) in.
 * JSON: {"id": "881", "timeslot": {"startDate": "...", "endDate": "..."}}.
 */
public class NextAvailableTimeslot {

    /**
     * The id is a string in the JSON ("881"), so compare it as text, not as a number.
     */
    private String id;
    private Timeslot timeslot;

    public String getId() {
        return id;
    }

    public Timeslot getTimeslot() {
        return timeslot;
    }
}
