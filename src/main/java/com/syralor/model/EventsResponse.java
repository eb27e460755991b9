/*
 * Holds one event as Gson fills it from the events answer: a title, a description and start and
 * end dates, all kept as plain strings.
 */
package com.syralor.model;

public class EventsResponse {
    private String title;
    private String description;
    private String start_date;
    private String end_date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
