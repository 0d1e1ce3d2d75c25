/*
 * Base for screens that must close when the session ends. Each activity listens for FINISH_APP and
 * SHOW_DIALOG_FINISH_APP between onCreate and onDestroy, and tracks through onResume and onPause
 * whether it is in front. FINISH_APP wipes the "Cathe" preferences, then either finishes the
 * activity or, for the front one, clears the task and opens LoginActivity. SHOW_DIALOG_FINISH_APP
 * makes the front activity show ExpiryDialogFragment. Dismissing that dialog broadcasts
 * FINISH_APP, so the logout finishes after the user closes it.
 */
package com.fentefen.catheworkouts;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CatheBaseActivity extends AppCompatActivity {

  /**
   * True only between onResume and onPause; the receiver uses it to decide which activity shows
   * the dialog and opens the login screen.
   */
  private boolean mResumed;

  private BroadcastReceiver mFinishAppReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (AuthenticationManager.FINISH_APP.equals(intent.getAction())) {
        Log.d("Cathe", "CatheBaseActivity: onReceive().. FINISH_APP" );
        finishAndRedirectToLoginActivity();
      } else if (AuthenticationManager.SHOW_DIALOG_FINISH_APP.equals(intent.getAction())) {
        Log.d("Cathe", "CatheBaseActivity: SHOW_DIALOG_FINISH_APP");
        String text = intent.getStringExtra(AuthenticationManager.EXTRA_DIALOG_TEXT);
        // A dialog is only shown while in the foreground; a paused activity skips it and only
        // closes itself, so the screen in front keeps its dialog.
        if (mResumed) {
          showExpiryDialog(text);
        }else {
          finishAndRedirectToLoginActivity();
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter(AuthenticationManager.FINISH_APP);
    filter.addAction(AuthenticationManager.SHOW_DIALOG_FINISH_APP);
    // Registered in onCreate rather than onResume so activities further back in the stack also
    // receive the broadcast and close themselves.
    LocalBroadcastManager.getInstance(this).registerReceiver(mFinishAppReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering pairs with onCreate; otherwise the manager would keep referring to the
    // destroyed activity.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishAppReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mResumed = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mResumed = false;
  }

  private void finishAndRedirectToLoginActivity() {
    // Clears every key in the "Cathe" file, including token and userID. Each receiving activity
    // repeats this, which has no further effect after the first.
    getSharedPreferences("Cathe", Context.MODE_PRIVATE).edit().clear().apply();
    // The screen in front closes every activity in this task before the login screen starts, so
    // Back cannot return to a signed-in screen and one login screen opens; the others close
    // themselves.
    if (!mResumed) {
      finish();
      return;
    }
    ActivityCompat.finishAffinity(CatheBaseActivity.this);
    startActivity(new Intent(CatheBaseActivity.this, LoginActivity.class));
  }

  private void showExpiryDialog(String text) {
    ExpiryDialogFragment fragment = new ExpiryDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(AuthenticationManager.EXTRA_DIALOG_TEXT, text);
    fragment.setArguments(bundle);
    fragment.show(getSupportFragmentManager(), "expiry_dialog");
  }

  /**
   * Public and static so the framework can recreate it with its no-argument constructor. The text
   * therefore travels in the arguments bundle rather than a field.
   */
  public static class ExpiryDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      String text = null;
      Bundle bundle = getArguments();
      if (bundle != null) {
        text = bundle.getString(AuthenticationManager.EXTRA_DIALOG_TEXT);
      }
      // A missing or empty message falls back to the built-in expiry text.
      String msg = TextUtils.isEmpty(text)? getString(R.string.expiry_dialog_content) : text;
      // The OK button has no listener of its own; tapping it only dismisses the dialog, which
      // leads to onDismiss.
      return new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      Log.d("Cathe", "CatheBase: Dialog dismiss" );
      // Any dismissal sends FINISH_APP, whether by OK or Back, so the receivers above clear the
      // session and move to the login screen.
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(AuthenticationManager.FINISH_APP));
    }
  }

}
