/*
 * Sends authenticated JSON requests over HttpURLConnection and retries once when the server
 * reports an expired token. Each public method takes the stored token from AuthenticationManager
 * and passes it to a private method of the same name. That method builds the connection, sends the
 * request and returns the reply body as a string. The public method then parses that body and, if
 * its errorCode is "101", gets a new token and repeats the private call once. postData and POST
 * return error bodies as ordinary strings, so their callers can see the errorCode, while
 * getResponse turns any non-200 status into an exception.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.content.Context;
import android.util.Log;

import com.fentefen.catheworkouts.AuthenticationManager;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheServerAccessIdException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutBlenderTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteServiceClass {

    /**
     * Header names, values and limits shared by the request methods below. TIME_OUT is in
     * milliseconds, so 60000 means 60 seconds; postData and getResponse use it for both connecting
     * and reading, and POST does not use it.
     */
    private interface ServiceClassConstants {
        String CONNECTION = "Connection";
        String APPLICATION_JSON = "application/json";
        String CHARSET = "charset";
        String UTF_8 = "UTF-8";
        String UTF_64 = "UTF-64";
        String TRUE = "true";
        String HTTP = "http";
        String CONTENT_TYPE = "Content-Type";
        String COOKIE = "Cookie";
        String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
        String POST = "POST";
        String PUT = "PUT";
        String GET = "GET";
        String ACCEPT = "Accept";
        String ACCEPT_ENCODING = "Accept-Encoding";
        String GZIP = "gzip";
        String DEFLATE = "deflate";
        String RESPONSE = "RESPONSE";
        int TIME_OUT = 60000;
        String KEEP_ALIVE = "Keep-Alive";
        String CACHE_CONTROL = "Cache-Control";
        String NO_CACHE = "no-cache";
        String CONTENT_LENGTH = "Content-Length";
        String SKIPAUTH = "skipAuth";
    }

    /**
     * Posts data as a UTF-8 JSON body with the token as the Authorization header. A status other
     * than 200 is not an error here: the body from the error stream is returned instead, so the
     * caller gets the server's error JSON. A socket timeout becomes CatheWorkoutsTimeOutException.
     * Other failures are printed, and null is returned unless a body had already been read.
     */
    private String postData(String urlStr, String data, String token) throws DataUnavailableException,
            CatheWorkoutsTimeOutException {

        Log.i("cathe", "    " + Calendar.getInstance().getTime());
        HttpURLConnection httpURLConnection = null;
        String responseStr = null;
        try {
            URL url = new URL(urlStr);
            Log.i("Cathe", urlStr);
            Log.i("Cathe", data);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(ServiceClassConstants.POST);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONTENT_TYPE, ServiceClassConstants.APPLICATION_JSON);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CACHE_CONTROL, ServiceClassConstants.NO_CACHE);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONNECTION, ServiceClassConstants.KEEP_ALIVE);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CHARSET, ServiceClassConstants.UTF_8);
            // Content-Length counts the UTF-8 bytes that are sent below.
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONTENT_LENGTH, "" + data.getBytes(ServiceClassConstants.UTF_8).length);
            httpURLConnection.setRequestProperty(ServiceClassConstants.SKIPAUTH, ServiceClassConstants.TRUE);
            httpURLConnection.setRequestProperty("Authorization", token);
            // Output must be enabled before getOutputStream is called, or that call throws.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            httpURLConnection.setUseCaches(false);
            httpURLConnection.setReadTimeout(ServiceClassConstants.TIME_OUT);
            httpURLConnection.setConnectTimeout(ServiceClassConstants.TIME_OUT);
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(data.getBytes(ServiceClassConstants.UTF_8));
            dataOutputStream.flush();
            dataOutputStream.close();

            Log.i("Cathe", "" + httpURLConnection.getResponseCode());
            // Only 200 counts as success here; a 201 or any other code takes the error-stream
            // branch. Calling getResponseCode again is fine because the connection keeps the
            // status once it has been read.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStr = IOUtils.toString(httpURLConnection.getInputStream());
            } else {
                responseStr = IOUtils.toString(httpURLConnection.getErrorStream());
            }

            Log.i("cathe", "    " + Calendar.getInstance().getTime());
            if (responseStr != null) {
                Log.i("cathe", responseStr);
            }
        } catch (Throwable error) {
            // Only these two kinds escape. Everything else, such as a malformed URL or an I/O
            // error, is printed and swallowed, and the method falls through to its return.
            if (error instanceof DataUnavailableException) {
                throw new DataUnavailableException(error.getMessage());
            } else if (error instanceof SocketTimeoutException) {
                throw new CatheWorkoutsTimeOutException(error.getMessage());
            } else {
                error.printStackTrace();
            }
        } finally {

            // Runs on every path, including the rethrows above, so the connection is released each
            // time.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return responseStr;
    }

    /**
     * Posts data to the network with the stored token and
     * retries once with a new token when the stored one has expired.
     *
     * @param context      the context of the caller
     * @param postPostData is the data to be posted
     */
    public String postData(Context context, String url, String postPostData) throws DataUnavailableException, CatheWorkoutsTimeOutException {

        // The first attempt always uses the token already stored; a new one is fetched only if the
        // reply asks for it.
        String response = postData(url, postPostData, AuthenticationManager.getInstance(context).getStoredToken());
        Log.d("Cathe", "postData: "+response);

        // A null reply means the request failed in a way that was swallowed, so there is nothing
        // to inspect or retry.
        if (response == null) {
            return null;
        }

        try {
            JSONObject responseObject = new JSONObject(response);

            // Example: a reply of {"errorCode":"101"} fetches a new token and posts the same data
            // once more. The second reply is returned as it is, even if it carries 101 again.
            // Replies without that key, or with another code, are returned unchanged.
            if (responseObject.has("errorCode") && responseObject.getString("errorCode").equals("101")) {

                Log.d("Cathe", "TOKEN EXPIRED!!! Refreshing..");
                String newToken = AuthenticationManager.getInstance(context).getNewToken();
                response = postData(url, postPostData, newToken);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an HTML error page, cannot be checked and
            // is returned as it came.
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends a GET with the token and returns the body of a 200 reply. Unlike postData, it throws
     * on any other status. A 401 becomes CatheServerAccessIdException and every other code becomes
     * DataUnavailableException, each carrying the error-stream body as its message.
     */
    private String getResponse(String urlStr, String token) throws DataUnavailableException, CatheWorkoutBlenderTimeOutException, CatheServerAccessIdException {
        String responseStr = null;
        Log.i("CatheWorkout", "    " + Calendar.getInstance().getTime());
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(urlStr);
            Log.i("CatheWorkout", urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(ServiceClassConstants.GET);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONTENT_TYPE, ServiceClassConstants.APPLICATION_JSON);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CACHE_CONTROL, ServiceClassConstants.NO_CACHE);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONNECTION, ServiceClassConstants.KEEP_ALIVE);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CHARSET, ServiceClassConstants.UTF_8);
            httpURLConnection.setRequestProperty(ServiceClassConstants.SKIPAUTH, ServiceClassConstants.TRUE);
            httpURLConnection.setRequestProperty("Authorization", token);

            httpURLConnection.setDoOutput(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setReadTimeout(ServiceClassConstants.TIME_OUT);
            httpURLConnection.setConnectTimeout(ServiceClassConstants.TIME_OUT);

            // The status is checked before the input stream is opened, because opening it on an
            // error status throws an IOException instead of giving the error body.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new CatheServerAccessIdException(IOUtils.toString(httpURLConnection.getErrorStream()));
                } else {
                    throw new DataUnavailableException(IOUtils.toString(httpURLConnection.getErrorStream()));
                }
            }

            responseStr = IOUtils.toString(httpURLConnection.getInputStream());
            Log.i("CatheWorkout", "    " + Calendar.getInstance().getTime());
            if (responseStr != null) {
                Log.i("CatheWorkout", responseStr);
            }


        } catch (SocketTimeoutException unavailableException) {
            // This catch comes before the Throwable one, so a timeout becomes
            // CatheWorkoutBlenderTimeOutException instead of being swallowed.
            throw new CatheWorkoutBlenderTimeOutException(unavailableException.getMessage());
        } catch (Throwable error) {
            // The exceptions thrown for non-200 statuses inside the try land here and are rethrown
            // with the same message. Any other failure is printed and the method returns null.
            if (error instanceof DataUnavailableException) {
                throw new DataUnavailableException(error.getMessage());
            } else if (error instanceof CatheServerAccessIdException) {
                throw new CatheServerAccessIdException(error.getMessage());
            } else {
                error.printStackTrace();
            }
        } finally {

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return responseStr;
    }

    /**
     * Fetches url with the stored token; when a 200 reply carries errorCode "101", it gets a new
     * token and repeats the GET once. Exceptions from either attempt propagate unchanged.
     */
    public String getResponse(Context context, String url) throws CatheServerAccessIdException, CatheWorkoutBlenderTimeOutException, DataUnavailableException {
        String response = getResponse(url, AuthenticationManager.getInstance(context).getStoredToken());
                Log.d("Cathe", "getResponse: "+response);

        if (response == null) return null;

        try {
            JSONObject responseObject = new JSONObject(response);

            if (responseObject.has("errorCode") && responseObject.getString("errorCode").equals("101")) {
                Log.d("Cathe", "TOKEN EXPIRED!!! Refreshing..");
                String newToken   = AuthenticationManager.getInstance(context).getNewToken();
                response = getResponse(url, newToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * A leaner POST that sets only Content-Type and Authorization and no timeouts, so the
     * connection's defaults apply. Status 200 and 201 both read the normal stream; any other
     * status reads the error stream. An I/O failure, including a malformed URL or a bad method,
     * returns null, while an empty body gives an empty string.
     */
    private String POST(String urlString, String data, String token) {
        String responseMsg="";
        Log.i("Cathe", "    " + Calendar.getInstance().getTime());
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(ServiceClassConstants.POST);
            httpURLConnection.setRequestProperty(ServiceClassConstants.CONTENT_TYPE, ServiceClassConstants.APPLICATION_JSON);
            httpURLConnection.setRequestProperty("Authorization",token);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            httpURLConnection.setUseCaches(false);
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(data.getBytes(ServiceClassConstants.UTF_8));
            dataOutputStream.flush();
            dataOutputStream.close();

            Log.i("Cathe", "" + httpURLConnection.getResponseCode());
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED)
            {
                // The \A delimiter matches only at the start of input, so one next() returns the
                // whole stream. hasNext guards an empty body, where next() would throw.
                Scanner scanner = new Scanner(httpURLConnection.getInputStream()).useDelimiter("\\A");
                responseMsg = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
            else
            {
                Scanner scanner = new Scanner(httpURLConnection.getErrorStream()).useDelimiter("\\A");
                responseMsg = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
            Log.i("Cathe", "    " + Calendar.getInstance().getTime());
            if (responseMsg != null)
            {
                Log.i("Cathe", responseMsg);
            }

        } catch (MalformedURLException | ProtocolException error) {
            responseMsg = null;
            error.printStackTrace();
        } catch (IOException error) {
            responseMsg = null;
            error.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            Log.i("Cathe", String.valueOf(responseMsg));
        }
        return responseMsg;
    }

    /**
     * Uses the same retry-once rule on errorCode "101" as postData.
     */
    public String POST(Context context, String urlString, String data) {
        String response = POST(urlString, data, AuthenticationManager.getInstance(context).getStoredToken());
        Log.d("Cathe", "POST: "+response);

        // A reply to the refresh-token URL skips the errorCode check, so a reply to the refresh
        // call itself never starts another refresh from here.
        if (WebServiceUrls.REFRESH_TOKEN_URL.equals(urlString) || response == null) return response;

        try {
            JSONObject responseObject = new JSONObject(response);

            if (responseObject.has("errorCode") && responseObject.getString("errorCode").equals("101")) {
                Log.d("Cathe", "TOKEN EXPIRED!!! Refreshing..");
                String newToken = AuthenticationManager.getInstance(context).getNewToken();
                response = POST(urlString, data, newToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds a form-encoded string from params, URL-encoding each key and value as UTF-8 and
     * joining pairs with "&". For example, {"a":"x y"} gives "a=x+y", and an empty map gives "".
     * Pair order follows HashMap iteration, which is unspecified.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
