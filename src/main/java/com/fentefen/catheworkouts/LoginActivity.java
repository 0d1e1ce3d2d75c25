/*
 * Signs the user in, or skips straight to the home screen when AuthenticationManager already
 * reports a login. A click on the login button saves the username to shared preferences, checks
 * both fields, Base64-encodes the password and sends both through LoginService. The reply comes
 * back to LoginHandler as a Message. What 1 carries a JSON body: on "success", the user id, name
 * and token are stored and the home screen opens; on "error", its message is shown. What 0 carries
 * an error body whose message is shown; the sign-up text opens a web page.
 */
package com.fentefen.catheworkouts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.models.PostDataModel;
import com.fentefen.catheworkouts.utilsCathe.pojo.PostDataDTO;
import com.fentefen.catheworkouts.utilsCathe.pojo.Response;
import com.fentefen.catheworkouts.utilsCathe.services.ErrorResponse;
import com.fentefen.catheworkouts.utilsCathe.services.GlobalMethods;
import com.fentefen.catheworkouts.utilsCathe.services.LoginService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	Intent intent;
	Context context = LoginActivity.this;
	ProgressDialog progressDialog;
	String name, userPassword, id;
	EditText userNameEditText, passwordEditText;
	Button loginButton;
	/**
	 * Static fields outlive this activity; postDataModel is replaced on every login click.
	 */
	public static String token;
	public static PostDataModel postDataModel;
	public static PostDataDTO postDataDTO = new PostDataDTO();

	TextView signUpTextView;

	/**
	 * Holds the Base64 of the password's UTF-8 bytes. Base64.DEFAULT adds line breaks, including a
	 * trailing one, so "abc" becomes "YWJj\n".
	 */
	String encodedPassword;

	//---------------------------------------------------------------------------------------------
	// Activity Callbacks
	//---------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Instance check
		boolean isLoggedIn = AuthenticationManager.getInstance(LoginActivity.this).isLoggedIn();
		if (isLoggedIn) {
			Log.d("Vitaflex", "LoginActivity: Already logged in..");
			launchHomeActivity();
			return;
		}

		setContentView(R.layout.activity_login);

		try {
			// Another dialog replaces this one on every click, and the handler dismisses whichever
			// is current.
			progressDialog = new ProgressDialog(LoginActivity.this);

			try {

				userNameEditText = findViewById(R.id.userName);
				passwordEditText = findViewById(R.id.userPassword);
				loginButton = findViewById(R.id.loginButton);

				signUpTextView = findViewById(R.id.signup);

				loginButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The username is saved before validation, so even an empty name is
						// written.
						SharedPreferences prefs = getSharedPreferences("Cathe", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						name = userNameEditText.getText().toString();
						editor.putString("userName", name);
						editor.commit();
						userPassword = passwordEditText.getText().toString();

						// An empty name returns before the password is checked, so only one
						// message is shown.
						if (CatheUtils.checkEmptyString(name)) {
							try {
								Toast.makeText(getApplicationContext(), "Please fill valid Username", Toast.LENGTH_LONG).show();
								return;
							} catch (Throwable e) {
								e.printStackTrace();
							}
						} else if (CatheUtils.checkEmptyString(userPassword)) {
							try {
								Toast.makeText(getApplicationContext(), "Please fill valid Password", Toast.LENGTH_LONG).show();
								return;
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						try {
							// Every JVM supports UTF-8, so the catch is not reached in practice.
							byte[] data = userPassword.getBytes("UTF-8");
							encodedPassword = Base64.encodeToString(data, Base64.DEFAULT);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						//Building postDataModel
						postDataModel = new PostDataModel();
						postDataModel.logName = name;
						postDataModel.logPwd = encodedPassword;

						HashMap<String, String> requestData = (HashMap<String, String>) GlobalMethods.convertHashMap(postDataModel);
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog.setMessage("SignIn...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setProgress(0);
						progressDialog.show();

						//send request
						LoginService.login(requestData, LoginActivity.this, new LoginHandler(LoginActivity.this));

					}
				});

				signUpTextView.setText(Html.fromHtml("If you are not a subscriber to Vitaflex Streaming,<br>Please visit<font color='blue'><u> vitaflex.example/stream </u></font>to become a member.</br>"), TextView.BufferType.SPANNABLE);

				signUpTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = "http://vitaflex.example/stream/";
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				});

			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole process, so leaving the login screen closes the app rather than going
		// back.
		System.exit(0);
	}

	/**
	 * A static class does not hold the activity implicitly; a reply arriving after the activity is
	 * gone is ignored.
	 */
	static class LoginHandler extends Handler {

		WeakReference<LoginActivity> loginActivityWeakReference;

		public LoginHandler(LoginActivity activity) {
			loginActivityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			LoginActivity activity = loginActivityWeakReference.get();
			if (activity != null) {
				// Dismissed first, whatever the result.
				activity.progressDialog.dismiss();

				if (msg.what == 1) {
					Response apiResponse = (Response) msg.getData().getSerializable("response");

					try {

						JSONObject obj = new JSONObject(apiResponse.getData());
						String status = obj.getString("status");
						// Only "success" and "error" have an effect; any other status changes
						// nothing visible.
						if (status.equals("success")) {
							SharedPreferences prefsLogin = activity.getSharedPreferences("Cathe", MODE_PRIVATE);
							SharedPreferences.Editor loginEditor = prefsLogin.edit();
							// A missing user, id, name or token key throws a JSONException, caught
							// below, so nothing is stored and the home screen does not open.
							loginEditor.putString("userID", obj.getJSONObject("user").getString("id"));
							loginEditor.putString("name", obj.getJSONObject("user").getString("name"));
							loginEditor.putString("token", obj.getString("token"));
							loginEditor.apply();
							activity.progressDialog.dismiss();
							activity.launchHomeActivity();
						}
						if (status.equals("error")) {
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<ErrorResponse>() {
								}.getType();
								// The same body is parsed again, this time as an ErrorResponse,
								// for its message.
								ErrorResponse errorResponse = gson.fromJson(apiResponse.getData(), type);
								Toast.makeText(activity, errorResponse.error.message, Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								Log.d("Vitaflex", e.getLocalizedMessage());
							}
						}
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
				try {
					if (msg.what == 0) {
						ErrorResponse responseErr;
						// A toast appears only if the body parses and contains an error object.
						responseErr = (ErrorResponse) GlobalMethods.processJson(ErrorResponse.class, ((Response) msg.getData().getSerializable("response")).getData());
						if (responseErr != null && responseErr.error != null) {
							Toast.makeText(activity, responseErr.error.message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}

	}


	private void launchHomeActivity() {
		Intent intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
		Log.i("Vitaflex", "Home called");
		startActivity(intent);
		// Finishing removes the login screen from the back stack.
		finish();
	}

}
