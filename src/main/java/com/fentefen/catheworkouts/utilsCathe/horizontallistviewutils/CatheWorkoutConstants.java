/*
 * Shared string constants for the horizontal list view code: lower-case keys such as "id",
 * "title", "type_id" and "series_id", plus upper-case labels shown to the user.
 */
package com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils;

/**
 * This interface is used to mantain constants
 * for horizontal list view
 */
public interface CatheWorkoutConstants {
    /**
     * Starts with a space so it can be appended right after a number, e.g. 30 + MINUTES gives "30
     * Minutes".
     */
    public static final String MINUTES = " Minutes";
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String LENGTH = "length";
    public static final String TITLE = "title";
    public static final String CATHE = "cathe";

    public static final String VIDEOS = "videos";

    public static final String PREMIXES = "premixes";

    public static final String MY_FAVORITE_PREMIXES = "MY FAVORITE PREMIXES";
    /**
     * Has a leading space, unlike MY_FAVORITE_PREMIXES, so any exact string comparison against it
     * must include that space.
     */
    public static final String MY_FAVORITE_VIDEOS = " MY FAVORITE WORKOUTS";
    public static final String SUCCESS = "Success";
    public static final String WORKOUTS = "workouts";
    public static final String USER_ID = "userId";
    public static final String DATA = "data";
    public static final String TYPE_NAME = "type_name";
    public static final String TYPE_ID = "type_id";
    public static final String SERIES_ID = "series_id";
    public static final String SERIES_NAME= "series_name";

}
