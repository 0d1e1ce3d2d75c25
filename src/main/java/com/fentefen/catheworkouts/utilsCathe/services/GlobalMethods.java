/*
 * Static helpers for reading Volley error bodies, converting objects to and from JSON with Gson,
 * and reading the saved token.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GlobalMethods {

    /**
     * Returns the server's error reply body as text, or "" when the error carried no response
     * body, for example when no reply arrived.
     */
    public static String ProcessError(VolleyError error)
    {
        // Default un-known error
        String message = "";

        // Check for response
        if (error.networkResponse != null && error.networkResponse.data != null)
        {
            // Wrapping the body bytes as the message of a new VolleyError makes
            // getLocalizedMessage return that text; the bytes are decoded with the platform
            // default charset.
            error=new VolleyError(new String(error.networkResponse.data));

            Log.d("Error", error.toString());
            message =error.getLocalizedMessage();
        }
        return message;
    }
    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * Converts an object to a map by serializing it to JSON and parsing it back; any failure
     * yields an empty map instead of an exception.
     */
    public static Map<String, String> convertHashMap(Object data) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            Gson gson = new Gson();
            String json = gson.toJson(data);
            map = gson.fromJson(json, map.getClass());
            return map;
        }
        catch (Exception e) {
            Log.d("CatheconvertHashMap", e.toString());
            return new HashMap<String, String>();
        }
    }

    public static Object processJson(Class<?> clazz, String jsonString) {
        return new Gson().fromJson(jsonString, clazz);
    }

    public static String getToken(Context mContext) {
        // Reads "token" from the private "Cathe" preferences, giving "" when none is saved.
        return mContext.getSharedPreferences("Cathe", Context.MODE_PRIVATE).getString("token", "");
    }

}
