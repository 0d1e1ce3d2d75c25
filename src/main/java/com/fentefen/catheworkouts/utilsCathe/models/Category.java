/*
 * Workout type name and id pair; toString returns the name, or null when it is unset.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class Category {

    public String workout_type_name;
    public String type_id;

    @Override
    public String toString() {
        return workout_type_name;
    }
}
