/*
 * Exposes static calls for favorites, series, types, shared workouts, search, categories, token
 * refresh and subscription info. Each call takes its endpoint from WebServiceUrls and hands it to
 * one shared FavoriteServiceClass instance. Methods that return JSONObject or JSONArray parse the
 * returned text themselves, so a body of the other JSON shape raises JSONException to the caller.
 * Methods that return String leave parsing to the caller.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.content.Context;
import android.util.Log;

import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheServerAccessIdException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutBlenderTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {


    /**
     * Created once at class load and used by every method here.
     */
    private  static final   FavoriteServiceClass favoriteServiceClass = new FavoriteServiceClass();


    /**
     * Sends {"userId": userId} as the POST body; for userId "7", data is {"userId":"7"}. The reply
     * must be a JSON object.
     */
    public  static JSONObject MyFavoriteServices(Context context, String userId) throws JSONException, NullPointerException,DataUnavailableException,CatheWorkoutsTimeOutException
    {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.accumulate("userId", userId);
        String data=jsonRequest.toString();
        Log.i("WorkoutApp",data);
        String response= favoriteServiceClass.POST(context,WebServiceUrls.getUrlMyFavorites(),data);

        Log.i("WorkoutApp",response+"  aa");
        return new JSONObject(response);

    }

    /**
     * Expects the series endpoint to answer with a top-level JSON array; getViewByType below does
     * the same for types.
     */
    public static JSONArray getViewBySeries(Context context) throws JSONException, NullPointerException, DataUnavailableException, CatheWorkoutsTimeOutException, CatheWorkoutBlenderTimeOutException, CatheServerAccessIdException {

        String response = favoriteServiceClass.getResponse(context,WebServiceUrls.getSeriesUrl());

        return new JSONArray(response);

    }

    public static JSONArray getViewByType(Context context) throws JSONException, NullPointerException, DataUnavailableException, CatheWorkoutsTimeOutException, CatheWorkoutBlenderTimeOutException, CatheServerAccessIdException {

        String response = favoriteServiceClass.getResponse(context,WebServiceUrls.getTypeUrl());

        return new JSONArray(response);

    }
    /**
     * userId becomes the last path segment through WebServiceUrls.getSharedWorkouts, and the reply
     * must be a JSON object.
     */
    public  static JSONObject getSharedWorkouts(Context context, String userId) throws JSONException, NullPointerException,DataUnavailableException,CatheWorkoutsTimeOutException,CatheWorkoutBlenderTimeOutException,CatheServerAccessIdException
    {

        String response = favoriteServiceClass.getResponse(context, WebServiceUrls.getSharedWorkouts(userId));

        return new JSONObject(response);
    }
    /**
     * Passes search and userId unchanged to postData and returns the raw text.
     */
    public static String getSearchResults(Context context, String search, String userId) throws CatheWorkoutsTimeOutException,DataUnavailableException {
        String response = favoriteServiceClass.postData(context,search,userId);
        Log.d("WorkoutApp", response);
        return response;
    }
    public static String getCatogries(Context context) throws CatheServerAccessIdException,CatheWorkoutBlenderTimeOutException,DataUnavailableException
    {
        String response = favoriteServiceClass.getResponse(context,WebServiceUrls.Workout_Series_Types);
        Log.d("WorkoutApp", response);
        return response;
    }
    /**
     * The three addremtoFavourites methods differ only in endpoint (videos, shared workouts or
     * premix favorites), with favId passed after the URL.
     */
    public static String addremtoFavourites(Context context, String favId) throws CatheWorkoutsTimeOutException,DataUnavailableException
    {
        return favoriteServiceClass.postData(context,WebServiceUrls.catheWorkout_videos_addremfav,favId);
    }

    public static String addremtoFavouritesSharedWorkouts(Context context, String favId) throws CatheWorkoutsTimeOutException,DataUnavailableException
    {
        return favoriteServiceClass.postData(context,WebServiceUrls.workoutvideos_addremfav,favId);
    }

    public static String addremtoFavouritesPremix(Context context, String favId) throws CatheWorkoutsTimeOutException,DataUnavailableException
    {
        return favoriteServiceClass.postData(context,WebServiceUrls.PREMIX_FAVOURITE_URL,favId);
    }

    /**
     * Posts an empty string body to the renew-token endpoint and returns the reply unparsed.
     */
    public static String refreshToken(Context context) throws CatheWorkoutBlenderTimeOutException, CatheServerAccessIdException, DataUnavailableException {
       return favoriteServiceClass.POST(context, WebServiceUrls.REFRESH_TOKEN_URL, "");
    }

    public  static JSONObject getSubscriptionInfo(Context context) throws JSONException, DataUnavailableException, CatheWorkoutBlenderTimeOutException, CatheServerAccessIdException{
        String response = favoriteServiceClass.getResponse(context, WebServiceUrls.SUBSCRIPTION_INFO);
        return new JSONObject(response);
    }
}
