/*
 * Shows one shared workout, whose id arrives in the "Workout_Id" extra. onCreate binds the views
 * and starts PlayVideo, which fetches the workout details and then fills the title, image, length,
 * creator, share code and favourite label. It also stores the stream URL, token, resolutions and
 * chapter array for later use. The play button hands those values to PlayerActivity, and the
 * chapters button opens a chapter list, so both need the fetch to have finished first. The
 * favourite button posts a JSON body through addremfavasynctask and swaps its label from the
 * server's reply. Screen size and orientation decide whether the chapter panel or the chapters
 * button is shown.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.Fragments.SharedWorkoutChaptersFragment;
import com.fentefen.catheworkouts.utilsCathe.adapter.SharedWorkoutRecyclerViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.models.FavouritesPostModelSharedworkouts;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.fentefen.catheworkouts.utilsCathe.services.ServiceClass;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedWorkoutDetailActivity extends CatheBaseActivity {
    ServiceClass service= new ServiceClass();
    TextView workoutTitle,lengthValue,createdByValue,sharedCodeValue,workoutHeaderTitle;
    public Context context;
    ImageView imageView,logo;ImageView imageButton;
    public static ArrayList<String> workoutName;
    Intent intent;
    ViewGroup fragLayout;
    String workoutId;
    Button playVideoBtn,addremoveFav;
    String url;
    /**
     * Set from the details response in PlayVideo.onPostExecute and read by play when the player is
     * launched.
     */
    public static String token, medium,low,high;
    PlayVideo playVideoTask;
    /**
     * Built as url + low + token once the details have loaded.
     */
    public static String newVideoPath;
    public static SharedWorkoutChaptersDTO sharedWorkoutChaptersDTO;
    /**
     * Taken straight from the "isFavorite" field of the details response; after that, the button's
     * text is what tracks favourite state.
     */
    Boolean isFavorite;
    SharedWorkoutRecyclerViewAdapter sharedAdapter;
    private RecyclerView mRecyclerView;
    private Button mChaptersButton;
    private SharedWorkoutChaptersFragment mChaptersFragment;
    /**
     * Stays null until PlayVideo has parsed the "chapters" array, which gates the chapters button
     * and feeds the player intent.
     */
    private JSONArray mChaptersJsonArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_workout_detail);
        try {
            intent = getIntent();
            workoutId = intent.getStringExtra("Workout_Id");
            context = this;


            workoutHeaderTitle=findViewById(R.id.series);
            workoutHeaderTitle.setText(intent.getStringExtra("video_title"));
            workoutTitle = findViewById(R.id.title);
            imageView = findViewById(R.id.imageView);
            lengthValue = findViewById(R.id.length_value);
            createdByValue = findViewById(R.id.created_by_value);
            sharedCodeValue=findViewById(R.id.shared_workout_value);
            playVideoBtn = findViewById(R.id.play);
            addremoveFav=findViewById(R.id.favs);
            imageButton = (ImageButton) findViewById(R.id.imageButton);
            logo=findViewById(R.id.logo);
            fragLayout=findViewById(R.id.fragment_layout);
            // The task is started before the listeners are set, but its results are applied on the
            // main thread only after onCreate returns, so every view is already bound.
            playVideoTask = new PlayVideo(workoutId);
            playVideoTask.execute();

            //adding onclick on back button
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            playVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(v);
                }
            });

            // Is null when the current layout has no chapters fragment; PlayVideo checks for this
            // before pushing the list into it.
            mChaptersFragment = (SharedWorkoutChaptersFragment) getSupportFragmentManager().findFragmentById(R.id.chapters_list);

            mChaptersButton = findViewById(R.id.button_chapters);
            // Some layouts have no chapters button, so the listener is attached only when the view
            // exists.
            if (mChaptersButton != null) {
                mChaptersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before the details arrive do nothing, because the array is still
                        // null.
                        if (mChaptersJsonArray != null ) {
                            Intent intent = new Intent(SharedWorkoutDetailActivity.this, SharedWorkoutChaptersActivity.class);
                            intent.putExtra("EXTRA_CHAPTER_LIST_STR", mChaptersJsonArray.toString());
                            startActivity(intent);
                        }
                    }
                });
            }
            // In portrait the chapters button replaces the side panel, and the logo and fragment
            // container are hidden; unlike onConfigurationChanged, this check ignores screen size.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                Log.d("Orientation","portrait");
                mChaptersButton.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                fragLayout.setVisibility(View.GONE);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    //Send the parameters to videoplayer activity
    public void play(View view){
        try {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("token", token);
            intent.putExtra("medium",medium);
            intent.putExtra("low",low);
            intent.putExtra("high",high);
            // The chapter array is serialized to a string here, so the player can only be opened
            // once PlayVideo has stored it.
            intent.putExtra("EXTRA_PREMIX",true);
            intent.putExtra("EXTRA_CHPTERS_ARRAY", mChaptersJsonArray.toString());

            startActivity(intent);
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * The button's current text decides the action: the "add" label sends
     * update-workout-favorites, and the "remove" label sends delete-workout-favorites. Text
     * matching neither label sends nothing.
     */
    public void addremfav(View view){
        try {
            Button btn = (Button) view;
            String btntext = btn.getText().toString();
            String postData;
            if (btntext.equals(getResources().getString(R.string.addfav))) {
                postData = addremfavFavouritesPostModel("update-workout-favorites");
                new addremfavasynctask().execute(postData);
            }
            if(btntext.equals(getResources().getString(R.string.removefav))){
                postData=addremfavFavouritesPostModel("delete-workout-favorites");
                new addremfavasynctask().execute(postData);

            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts the favourites body off the main thread, then updates the button label from the reply.
     */
    public class addremfavasynctask extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... bodyData) {
            // Starts empty, so a failed request returns "" and onPostExecute skips all parsing.
            String response="";
            try {
                response=WebServices.addremtoFavouritesSharedWorkouts(getApplicationContext(),bodyData[0]);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (!response.isEmpty()) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // Only a "success" reply changes the label, and the echoed action picks the
                    // new text: after an update, the button offers removal; after a delete, it
                    // offers adding.
                    if (status.equals("success")) {
                        String action = jsonObject.getString("action");
                        if(action.equals("update-workout-favorites")){
                            addremoveFav.setText(getResources().getString(R.string.removefav));
                        }
                        if(action.equals("delete-workout-favorites")){
                            addremoveFav.setText(getResources().getString(R.string.addfav));
                        }

                    }
                }  catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Serializes the user id, the workout id and the requested action with Gson; returns null if
     * building fails.
     */
    public String addremfavFavouritesPostModel(String type)
    {
        String json=null;
        try
        {
            SharedPreferences prefs=getSharedPreferences("Cathe",MODE_PRIVATE);
            FavouritesPostModelSharedworkouts favouritesPostModelSharedworkouts =new FavouritesPostModelSharedworkouts();
            // The user id comes from the "Cathe" preferences, and an empty string is sent when no
            // "userID" is stored.
            favouritesPostModelSharedworkouts.userId=prefs.getString("userID","");
            favouritesPostModelSharedworkouts.workoutId=workoutId;
            favouritesPostModelSharedworkouts.action=type;
            json=new Gson().toJson(favouritesPostModelSharedworkouts);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    return json;
    }
    /**
     * Fetches the workout details by id in the background and applies them to the screen on the
     * main thread.
     */
    public class PlayVideo extends AsyncTask<Void,Void,JSONObject> {

        Bitmap image=null;
        /**
         * Shadows the activity's workoutId, so changes made inside the task do not reach the
         * activity field.
         */
        String workoutId;
        JSONObject result;
        public PlayVideo(String workoutId ) {
            this.workoutId = workoutId;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try{


                // If the GET or JSON parsing fails, result stays null; onPostExecute then throws
                // on its first read, and every view is left unfilled.
                result = new JSONObject(service.GET(SharedWorkoutDetailActivity.this, WebServiceUrls.IMPORT_WORKOUT_DETAILS+workoutId));


                Log.i("Cathe",WebServiceUrls.IMPORT_WORKOUT_DETAILS+workoutId);

            }catch(Throwable e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                JSONObject dataObject = result.getJSONObject("data");
                JSONArray chaptersArray = dataObject.getJSONArray("chapters");

                // Stored before the fragment update, so the chapters button and the player can use
                // the array even if later parsing fails.
                mChaptersJsonArray = chaptersArray;

                if (mChaptersJsonArray != null && mChaptersFragment != null) {
                    mChaptersFragment.updateList(mChaptersJsonArray.toString());
                }

                // Writes the task's own shadowing field, not the activity's workoutId used for
                // favourites.
                workoutId = dataObject.getString("workout_id");
                workoutTitle.setText(dataObject.getString("workout_name"));


                // Runs in its own try, so a missing image or a chapter-less workout does not stop
                // the remaining fields from loading.
                try {
                    Picasso.with(SharedWorkoutDetailActivity.this)
                            .load(chaptersArray.getJSONObject(0).getString("image"))
                            .config(Bitmap.Config.RGB_565)
                            .fit()
                            .centerInside()
                            .into(imageView);

                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The length arrives in seconds and is shown in whole minutes, truncated by
                // integer division; for example, 2730 seconds gives 45 and 125 seconds gives 2.
                int sec = Integer.parseInt(dataObject.getString("workout_length"));
                int min = sec / 60;
                Log.i("Cathe", ""+min);
                lengthValue.setText(""+min);


                String sharedCode,createdBy;
                // A workout without "shared_id" shows "--" as its share code.
                if(dataObject.has("shared_id"))
                {
                    sharedCode=dataObject.getString("shared_id");
                }
                else{
                     sharedCode="--";
                }
                // A missing username, the string "false" or an empty value all fall back to "me".
                if(dataObject.has("username")&&!dataObject.getString("username").equals("false")&&!dataObject.getString("username").isEmpty())
                {
                    createdBy=dataObject.getString("username");
                }
                else{
                    createdBy="me";
                }
                sharedCodeValue.setText(sharedCode);
                createdByValue.setText(createdBy);


                //gets the boolean value
                isFavorite=dataObject.getBoolean("isFavorite");
                String btntext;
                if(isFavorite)
                {
                    btntext=getResources().getString(R.string.removefav);
                    addremoveFav.setText(btntext);
                }
                else
                {
                    btntext=getResources().getString(R.string.addfav);
                    addremoveFav.setText(btntext);

                }
                // Playback starts from the first chapter's URL.
                url = chaptersArray.getJSONObject(0).getString("chapter_url");
                token = dataObject.getString("token");

                // All three qualities must be present; a missing one throws and leaves the later
                // fields unset.
                JSONObject resolution = dataObject.getJSONObject("resolution");
                medium = resolution.getString("medium");
                low = resolution.getString("low");
                high = resolution.getString("high");

                newVideoPath = url + low + token;
                Log.i("Cathe",newVideoPath);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            playVideoTask.cancel(true);
        }
    }
    /**
     * Android calls this only when the activity handles the configuration change itself, instead
     * of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
         if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                 Configuration.SCREENLAYOUT_SIZE_LARGE) && (getResources().getConfiguration().orientation ==
                 Configuration.ORIENTATION_PORTRAIT))
         {
             Log.d("Orientation","Portrait");


             mChaptersButton.setVisibility(View.VISIBLE);
             logo.setVisibility(View.GONE);
             fragLayout.setVisibility(View.GONE);
         }
         else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                 Configuration.SCREENLAYOUT_SIZE_LARGE) {
             Log.d("Orientation","Landscape");

             mChaptersButton.setVisibility(View.GONE);
             logo.setVisibility(View.VISIBLE);
             fragLayout.setVisibility(View.VISIBLE);

        }
    }


}
