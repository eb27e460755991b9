/*
 * Holds one timeline entry, with an id, a date and a text, all kept as strings exactly as
 * received, plus a toString for logging.
 */
package com.syralor.model;

public class YatraTimeLineResponse {
    /**
     * fast_date is unparsed text, so sorting by it would compare characters rather than dates.
     */
    private String fast_date;
    private String fast_id;
    private String fast_text;

    public String getFast_date() {
        return fast_date;
    }

    public void setFast_date(String fast_date) {
        this.fast_date = fast_date;
    }

    public String getFast_id() {
        return fast_id;
    }

    public void setFast_id(String fast_id) {
        this.fast_id = fast_id;
    }

    public String getFast_text() {
        return fast_text;
    }

    public void setFast_text(String fast_text) {
        this.fast_text = fast_text;
    }

    @Override
    public String toString() {
        return "YatraTimeLineResponse [fast_date = "+fast_date+", fast_id = "+fast_id+", fast_text = "+fast_text+"]";
    }
}
