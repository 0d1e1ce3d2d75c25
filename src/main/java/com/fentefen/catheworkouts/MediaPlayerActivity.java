/*
 * Shows the media player controller layout on top of the base activity's setup. onCreate touches
 * none of the fields declared here. The static fields are shared by all instances and keep their
 * values after the activity is gone.
 */
package com.fentefen.catheworkouts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fentefen.catheworkouts.utilsCathe.Controller.VideoControllerView;

import java.util.HashMap;

public class MediaPlayerActivity extends CatheBaseActivity{

	Intent intent;
	public static String url;
	ProgressDialog progressDialog;
	static HashMap<Integer, String> titles;
	public static String title;
	static int i;
	static int currentPosition = 1;
	public static int pos = 0;
	public static String high;
	public static String medium;
	public static String low;
	public static String resolution;

	static public FrameLayout frameLayout;

	VideoControllerView controller;

	HashMap<String, Integer> titlesPos;

	public static String token;

	MediaPlayer player;
	SurfaceView videoSurface;
	SurfaceHolder videoHolder;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_player_controller);

	}

}
