/*
 * Runs JSON HTTP requests from an IntentService. post and GET pack the url, an optional JSON body
 * and a Messenger around the caller's Handler into an Intent, and onHandleIntent turns that Intent
 * into a Volley JsonObjectRequest on one shared queue. The reply comes back asynchronously: the
 * listener that fires wraps the body or the processed error in a Response and sets statuscode and
 * Message.what to 1 on success or 0 on error. It then sends the Response to the caller's Handler
 * under the bundle key "response". onHandleIntent acts only on the action strings "Post" and "GET"
 * that the two helpers set.
 */
package com.fentefen.catheworkouts.utilsCathe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fentefen.catheworkouts.utilsCathe.pojo.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService extends IntentService
{
    /** One queue for every request, so its dispatcher threads are started once. */
    private static RequestQueue sRequestQueue;

    public NetworkService()
    {
        // IntentService uses this name for the worker thread that calls onHandleIntent.
        super("NetworkService");
    }



    /**
     * Queues a POST. data must be a JSON object string, because onHandleIntent parses it into the
     * request body. The action must stay exactly "Post", the spelling onHandleIntent compares
     * against. The Messenger lets the service reply on handler's thread, whichever thread called
     * post.
     */
    public static void post ( String data, String url, Handler handler, Context context) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction("Post");
        intent.putExtra("data", data);
        intent.putExtra("url", url);
        intent.putExtra("messenger", new Messenger(handler));
        context.startService(intent);
    }

    /**
     * Queues a GET with no data extra; the reply reaches handler the same way as for post.
     */
    public static void GET ( String url, Handler handler, Context context) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction("GET");
        intent.putExtra("url", url);
        intent.putExtra("messenger", new Messenger(handler));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

        if (intent == null) return;
        // The Messenger put in by post or GET; every reply to the caller goes through it.
        Messenger messenger = (Messenger) intent.getExtras().get("messenger");

        // One Message per intent, left empty here and filled in later by the success or the error
        // listener.
        Message msg = Message.obtain();
        String data = intent.getStringExtra("data");

        JSONObject jsonObject = null;

        // If data is missing or cannot be parsed, jsonObject stays null and the request is built
        // with a null body instead of failing here.
        if (data != null) {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        String url = intent.getStringExtra("url");
        String method = intent.getAction();
        final Response res = new Response();
        // Created on first use with the application context, so the queue is not tied to this
        // service instance, which IntentService stops once its queued intents are handled.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // The comparison is case-sensitive, so only the exact "Post" set by post reaches this
        // branch. An action that matches neither branch sends nothing, and the Handler gets no
        // message.
        if(method.equals("Post")) {
            Log.d("WorkoutAppMethod", "Post");
            Log.d("WorkoutAppdata", data.toString());
            Log.d("WorkoutAppUrl", url);

            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("WorkoutApp", response.toString());

                            // Success: the raw JSON text is passed on as a string, and statuscode
                            // 1 with what 1 lets the Handler tell it apart from an error.
                            res.setData(response.toString());
                            res.setStatuscode(1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("response", res);
                            msg.what = 1;
                            msg.setData(bundle);
                            try {
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                Log.e("WorkoutAppNetworkError", e.toString());
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error: the text returned by GlobalMethods.ProcessError takes the place of
                    // the body, and statuscode and what are both 0.
                    String errString = GlobalMethods.ProcessError(error);
                    res.setData(errString);
                    res.setStatuscode(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("response", res);
                    msg.what = 0;
                    msg.setData(bundle);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        Log.e("WorkoutAppNetworkError", e.toString());
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", "Bearer "+GlobalMethods.getToken(NetworkService.this));
                    header.put("skipAuth", "True");
                    header.put("Content-Type", " application/json; charset=UTF-8");
                    Log.d("WorkoutApp", header.keySet().toString());
                    return header;
                }
            };

            // onHandleIntent returns before the response arrives; the listeners run later on
            // Volley's delivery thread.
            sRequestQueue.add(jsonobj);
        }

        if(method.equals("GET")) {
            Log.d("WorkoutAppMethod", "GET");
            Log.d("WorkoutAppUrl", url);
            // The GET branch sends an empty body and ignores any data extra.
            JSONObject emptyBody = new JSONObject();
            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, url, emptyBody,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("WorkoutApp", response.toString());

                            res.setData(response.toString());
                            res.setStatuscode(1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("response", res);
                            msg.what = 1;
                            msg.setData(bundle);
                            try {
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                Log.e("WorkoutAppNetworkError", e.toString());
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errString = GlobalMethods.ProcessError(error);
                        res.setData(errString);
                        res.setStatuscode(0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("response", res);
                        msg.what = 0;
                        msg.setData(bundle);
                        try {
                            messenger.send(msg);
                        } catch (RemoteException e) {
                            Log.e("WorkoutAppNetworkError", e.toString());
                        }

                    }
                }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", "Bearer "+GlobalMethods.getToken(NetworkService.this));
                    header.put("skipAuth", "True");
                    header.put("Content-Type", " application/json; charset=UTF-8");
                    Log.d("WorkoutApp", header.keySet().toString());
                    return header;
                }
            };

            sRequestQueue.add(jsonobj);

        }

    }
}
