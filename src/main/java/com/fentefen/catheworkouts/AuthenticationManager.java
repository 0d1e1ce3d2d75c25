/*
 * Keeps the session token in the "Cathe" preferences file and, through one shared instance, lets
 * callers check for it, read it with a "Bearer " prefix, or replace it with a fresh one from
 * WebServices.refreshToken. When a refresh yields no token, it sends a local broadcast:
 * SHOW_DIALOG_FINISH_APP carrying the server's message for error code 406, or FINISH_APP
 * otherwise. CatheBaseActivity listens for both actions and closes its screens. logout sends only
 * FINISH_APP and leaves clearing the stored data to those receivers.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheServerAccessIdException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutBlenderTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationManager {

  private Context mContext;
  private static AuthenticationManager sInstance;

  public static final String FINISH_APP = "com.fentefen.catheworkouts.FINISH_APP";
  public static final String SHOW_DIALOG_FINISH_APP =
      "com.fentefen.catheworkouts.SHOW_DIALOG_FINISH_APP";
  public static final String EXTRA_DIALOG_TEXT = "EXTRA_DIALOG_TEXT";

  private AuthenticationManager(Context context) {
    // The application context is kept because the singleton lives as long as the process, and
    // holding an Activity here would keep that Activity in memory.
    mContext = context.getApplicationContext();
  }

  /**
   * Synchronized so two threads racing on the first call still share one instance; the context
   * passed on later calls is ignored.
   */
  public static synchronized AuthenticationManager getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new AuthenticationManager(context);
    }
    return sInstance;
  }

  /**
   * Only the presence of a token string is checked, not whether the server still accepts it.
   */
  public boolean isLoggedIn() {
    SharedPreferences preferences = mContext.getSharedPreferences("Cathe", Context.MODE_PRIVATE);
    String token = preferences.getString("token", null);
    return token != null;
  }

  public String getStoredToken() {
    SharedPreferences preferences = mContext.getSharedPreferences("Cathe", Context.MODE_PRIVATE);
    String token = preferences.getString("token", null);
    return "Bearer " + token;
  }

  public String getNewToken() {
    Log.d("Cathe", "AuthenticationManager: getNewToken().." );
    String response = null;
    try {
      // Any of the three caught exceptions leaves response null, and a null response goes on to
      // clear the stored token below.
      response = WebServices.refreshToken(mContext);
    } catch (CatheWorkoutBlenderTimeOutException e) {
      e.printStackTrace();
    } catch (CatheServerAccessIdException e) {
      e.printStackTrace();
    } catch (DataUnavailableException e) {
      e.printStackTrace();
    }
    JSONObject value;
    String tkn = null;
    int errorCode = 0;
    String dialogText = null;
    // For {"token":"abc"}, tkn becomes "abc". For {"error":{"code":406,"message":"m"}}, errorCode
    // is 406, dialogText is "m" and tkn stays null. Unparseable text leaves tkn null and errorCode
    // 0.
    if (response != null) {
      try {
        value = new JSONObject(response);
        if (!value.has("error")) {
          tkn = value.get("token").toString();
        } else {
          errorCode = value.getJSONObject("error").getInt("code");
          dialogText = value.getJSONObject("error").getString("message");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    SharedPreferences preferences = mContext.getSharedPreferences("Cathe", Context.MODE_PRIVATE);
    // Writing a null tkn removes the "token" key, so isLoggedIn turns false after a failed
    // refresh.
    preferences.edit().putString("token", tkn).apply();
    // 406 is checked first so that this case shows the server's text in a dialog. Every other
    // failure, including other error codes, gets the plain FINISH_APP broadcast.
    if (errorCode == 406) {
      Intent intent = new Intent(SHOW_DIALOG_FINISH_APP);
      intent.putExtra(EXTRA_DIALOG_TEXT, dialogText);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    } else if (tkn == null) {
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(FINISH_APP));
    }
    // The prefix is returned even when the refresh failed, so callers cannot tell success from
    // this string's shape alone.
    return "Bearer " + tkn;
  }

  private void testAppFinish() {
    Log.d("Cathe", "TESTING.." );
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(SHOW_DIALOG_FINISH_APP).putExtra(EXTRA_DIALOG_TEXT, "Test Text.."));
      }
    }, 15000);
  }

  public void logout() {
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(FINISH_APP));
  }

}
