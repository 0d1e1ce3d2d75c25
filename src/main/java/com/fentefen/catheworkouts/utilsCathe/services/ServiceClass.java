/*
 * Performs GET requests with HttpURLConnection on the calling thread and returns the response body
 * as a string. The private GET sends the given token as the Authorization header and reads the
 * whole body, from the input stream on 200 or 201 and from the error stream otherwise. It returns
 * null if any of the caught exceptions is thrown. The public GET supplies the stored token, and
 * when the body is a JSON object whose errorCode is "101" it repeats the request once with a token
 * from getNewToken.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.content.Context;
import android.util.Log;

import com.fentefen.catheworkouts.AuthenticationManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClass {



    private interface ServiceClassConstants {
        /**
         * String constant to declare the GET Requests
         */
        String GET   ="GET";
        /**
         * String constant to declare the POST Requests
         */
        String POST  ="POST";
        String PUT   ="PUT";

        /**Response*/
        String RESPONSE          ="RESPONSE";
        String SKIPAUTH          ="skipAuth";
        String TRUE              ="true";
        int    TIME_OUT           = 60*1000;
        String HTTP               ="http";
        /*Request header key*/
        String CHARSET              ="charset";
        String ACCEPT_ENCODING      ="Accept-Encoding";
        String KEEP_ALIVE           ="Keep-Alive";
        String CONNECTION           ="Connection";
        String UTF_64              ="UTF-64";
        String UTF_8               ="UTF-8";
        String DEFLATE             ="deflate";
        String GZIP                ="gzip";
        String COOKIE              ="Cookie";
        String CACHE_CONTROL       ="Cache-Control";
        String ACCEPT              ="Accept";
        String NO_CACHE            ="no-cache";
        String CONTENT_TYPE        = "Content-Type";
        String APPLICATION_JSON    = "application/json";
        String APPLICATION_X_WWW_FORM_URLENCODED    = "application/x-www-form-urlencoded";

        String CONTENT_LENGTH      ="Content-Length";
    }



  /**
   * The token is sent as the Authorization value exactly as given, with no prefix added. An empty
   * body gives "", a readable body gives its text, and a caught exception gives null. The first
   * getResponseCode() call is what sends the request.
   */
  private String GET(String strUrl, String token) {
      String response = "";
      String msg = "    " + Calendar.getInstance().getTime();
      Log.i("MSG", msg);
      URL url;
      HttpURLConnection connection = null;
      try {
          url = new URL(strUrl);
          connection = (HttpURLConnection) url.openConnection();
          connection.setRequestMethod("GET");
          connection.setRequestProperty("Content-Type", "application/json");
          connection.setRequestProperty("Authorization", token);
          connection.setDoInput(true);
          connection.setUseCaches(false);
          Log.i("MSG", connection.getResponseCode() + "");

          if ((connection.getResponseCode() == HttpURLConnection.HTTP_OK) || (connection.getResponseCode() == HttpURLConnection.HTTP_CREATED)) {
              // The \\A delimiter matches only at the start of the input, so next() returns the
              // whole stream as one token.
              Scanner inputStream = new Scanner(connection.getInputStream()).useDelimiter("\\A");
              if (inputStream.hasNext())
              {
                  response = inputStream.next();
              }
              inputStream.close();
          } else {
              // Bodies for statuses other than 200 and 201 are returned too, so callers get the
              // server's error text, which the public GET checks for errorCode.
              Scanner inputStream = new Scanner(connection.getErrorStream()).useDelimiter("\\A");
              if (inputStream.hasNext()) {
                  response = inputStream.next();
              }
              inputStream.close();

          }
          if (response != null) {
              Log.i("MSG", response);
          }
          Log.i("MSG", "    " + Calendar.getInstance().getTime());

      } catch (FileNotFoundException | MalformedURLException | ProtocolException e) {
          e.printStackTrace();
          response = null;
      } catch (IOException | NullPointerException e) {
          e.printStackTrace();
          response = null;
      } finally {
          // connection is still null if new URL throws.
          if (connection != null) {
              connection.disconnect();
          }
          Log.i("MSG", String.valueOf(response));
      }
      return response;
  }

    /**
     * Example: if the first reply is {"errorCode":"101"}, the url is fetched again with
     * getNewToken(), and that second reply is returned whatever it holds, with no further retry. A
     * body that is not a JSON object, such as an array or "", raises JSONException, which is
     * logged, and the first reply is returned.
     */
    public String GET(Context context, String url) {
        String response = GET(url, AuthenticationManager.getInstance(context).getStoredToken());
        Log.d("WorkoutApp", "GET : "+response);
        // A null first reply marks a failed request, so no retry is tried.
        if (response == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("errorCode") && jsonObject.getString("errorCode").equals("101") ) {
                Log.d("WorkoutApp", "TOKEN EXPIRED!!! Refreshing..");
                response = GET(url, AuthenticationManager.getInstance(context).getNewToken());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }
}
