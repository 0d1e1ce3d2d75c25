/*
 * Holds the endpoint URLs as constants made by appending fixed paths to the base; the default base
 * gives LOGIN_URL ending in "mobile-api/login". Getters expose some of the constants, and
 * getSharedWorkouts appends a user ID to its path.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

/**
 * All endpoints are built from the one SERVER base, so changing it moves every call. The
 * "server.url" system property, when set, replaces the base.
 */
public class WebServiceUrls
{
    /**
     * Read once when the class is initialized, so setting server.url later has no effect. A
     * replacement base must end in "/", because concat adds no separator.
     */
    private static final String SERVER = System.getProperty("server.url", "https://fitness-stream.example/stream/mobile-api/");


    public static final String LOGIN_URL=SERVER.concat("login");

    /**
     * Private, unlike the constants around it, so callers reach it through getUrlMyFavorites.
     */
    private static final String URL_MY_FAVORITES =SERVER.concat("videos/my/favorites");
    public static final String SERIES_URL = SERVER.concat("videos/by/series");
    public static final String TYPE_URL =SERVER.concat("videos/by/types");
    /**
     * Ends in "/" so that an ID can be appended, as getSharedWorkouts does; PLAY_VIDEO and the
     * other paths ending in "/" follow the same pattern.
     */
    public static final String SHARED_WORKOUTS=SERVER.concat("workouts/my/");
    public static final String PLAY_VIDEO = SERVER.concat("video/details/");
    public static final String Search_Series = SERVER.concat("search/videos");
    public static final String Search_fav = SERVER.concat("search/favorites");
    public static final String Search_shared = SERVER.concat("search/workouts");
    public static final String Workout_Series_Types=SERVER.concat("series/categories/list");
    public static final String catheWorkout_videos_addremfav = SERVER.concat("videos/favorites");
    public static final String workoutvideos_addremfav = SERVER.concat("workouts/favorites");
    public static final String SUBSCRIPTION_INFO = SERVER.concat("subscription/info");
    public static final String PREMIX_VIDEO_DETAILS =SERVER.concat("premix/details/");
    public static final String PREMIX_FAVOURITE_URL =SERVER.concat("premix/favorites");
    public static final String PREMIX_VIDEOS =SERVER.concat("premix/videos/");
    public static final String IMPORT_WORKOUT_DETAILS = SERVER.concat("imported/workout/");
    public static final String REFRESH_TOKEN_URL= SERVER.concat("renew/token");
    public static final String MONTHLY_ROTATIONS= SERVER.concat("rotations/month/list");
    public static final String SERIESES_WITH_ROTATIONS= SERVER.concat("rotations/series");
    public static final String ROTATIONS_DETAILS= SERVER.concat("rotations/");
    public static final String SERRIESES_ROTATIONS_DETAILS= SERVER.concat("rotations/workouts/");


    public static String getLoginUrl() {
        return LOGIN_URL;
    }
    public static String getUrlMyFavorites() {
        return URL_MY_FAVORITES;
    }

    public static String getTypeUrl() { return TYPE_URL; }

    public static String getSeriesUrl() {
        return SERIES_URL;
    }

    /**
     * Example: userID "42" gives the base followed by workouts/my/42. A null userID is appended as
     * the text "null".
     */
    public static String getSharedWorkouts(String userID) { return SHARED_WORKOUTS + userID; }

}
