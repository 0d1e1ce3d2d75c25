/*
 * Search filters held as public strings: text, a min/max length range, user, workout type, series
 * and page. Java serialization skips id because it is transient.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    public String search_string;
    public length length;
    public String userId;
    public transient String id;
    public String workout_type;
    public String workout_series;
    public String page;

    public length getLength() {
        return length;
    }

    public void setLength(length length) {
        this.length = length;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing criteria object, e.g.
     * criteria.new length().
     */
    public class length {
        public String min;
        public String max;
    }
}
