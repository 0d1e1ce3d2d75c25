/*
 * Shared-workout search filters, all strings: text, a min/max length pair, the user and a sortBy
 * key.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class SharedSearchCriteria {

    public String search_string;
    public length length;
    public String userId;
    public String sortBy;

    public class length {
        public String min;
        public String max;
    }
}
