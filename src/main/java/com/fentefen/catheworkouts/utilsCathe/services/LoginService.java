/*
 * Runs a login request in the background and reports the outcome to a caller's Handler. login puts
 * the form fields and a Messenger wrapping the Handler into an intent and starts the service.
 * onHandleIntent reads them back and queues a Volley POST to WebServiceUrls.LOGIN_URL with the
 * fields as the form body, and the listeners reply through the Messenger. A Message with what 1
 * carries a Response holding the reply text and status 1; what 0 carries the processed error text
 * and status 0.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentefen.catheworkouts.utilsCathe.pojo.Response;

import java.util.HashMap;
import java.util.Map;

public class LoginService extends IntentService {

    /** One queue for every login, so its dispatcher threads are started once. */
    private static RequestQueue sRequestQueue;

    public LoginService() {
        super("LoginService");
    }

    /**
     * data must be a HashMap so it can travel in the intent as a Serializable extra; mHandler
     * receives the single result message.
     */
    public static void login(HashMap<String, String> data, Context mContext, Handler mHandler) {
        Intent requestIntent = new Intent(mContext, LoginService.class);
        requestIntent.setAction("Post");
        requestIntent.putExtra("data", data);
        requestIntent.putExtra("messenger", new Messenger(mHandler));
        mContext.startService(requestIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Expects the extras put there by login; an intent started without them fails here.
            final Messenger m = (Messenger) intent.getExtras().get("messenger");
            // One Message and one Response are shared by both listeners. Volley calls only one of
            // them for a given request, so the message is sent once.
            final Message message = Message.obtain();
            final HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("data");
            String url = WebServiceUrls.LOGIN_URL;
            final Response res = new Response();
            Log.d("CatheMethod", "Post");
            Log.d("CatheUrl", url);
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.i("Cathe", response.toString());
                            // Volley runs this listener on the main thread, not on the service's
                            // worker thread.
                            res.setData(response);
                            res.setStatuscode(1);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("response", res);
                            message.what = 1;
                            message.setData(bundle);
                                try {
                                    m.send(message);
                                } catch (RemoteException e) {
                                    Log.e("CatheNetworkError", e.toString());
                                }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            String str = GlobalMethods.ProcessError(error);
                            res.setData(str);
                            res.setStatuscode(0);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("response", res);
                            message.what = 0;
                            message.setData(bundle);
                                try {
                                    m.send(message);
                                } catch (RemoteException e) {
                                    Log.e("CatheNetworkError", e.toString());
                                }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return data;
                }

            };
            // onHandleIntent returns before the response comes back.
            if (sRequestQueue == null) {
                // The queue is built on first use from the application context, which lives as
                // long as the process, unlike this service instance.
                sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            sRequestQueue.add(mStringRequest);
        }
    }

}
