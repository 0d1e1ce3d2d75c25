/*
 * Series name and id pair; toString returns the name, or null when it is unset.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class Series {


    public String workout_series_name;
    public String series_id;

    @Override
    public String toString() {
        return workout_series_name;
    }
}
