/*
 * Shows one premix workout. onCreate reads the workout id from the launching intent, wires the
 * views and starts a background PlayVideo task. That task fetches the premix details and the first
 * chapter's image, then fills in the title, length, favorite label, chapters list and the playback
 * URL pieces. The play button forwards those pieces and the chapters JSON to PlayerActivity, so it
 * carries fetched values only once the fetch has finished. The favorite button posts an add or
 * remove request through addremfavasynctask, chosen by the button's current label, and the label
 * flips when the server reports success. On large screens the layout swaps between a chapters
 * button in portrait and the inline chapters list otherwise.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentefen.catheworkouts.Fragments.PremixChaptersFragment;
import com.fentefen.catheworkouts.utilsCathe.models.FavoritesPostModelPremix;
import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;
import com.fentefen.catheworkouts.utilsCathe.services.ServiceClass;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremixDetailsActivity extends CatheBaseActivity {
    TextView workoutHeaderTitle, workoutTitle, lengthValue;

    TextView sharedCodeValue,createdByValue;

    ImageView  imageButton;

    ImageView  imageView,logo;
    Button addremoveFav,playVideoBtn;
    Intent intent;

    ServiceClass service=new ServiceClass();
    /**
     * Static, so the values from the latest fetch are shared across instances of this activity and
     * readable from other classes; PlayVideo.onPostExecute assigns all five.
     */
    public static String newVideoPath,token,medium,low,high;
    /**
     * The first chapter's chapter_url, set when the details load and passed to the player under
     * the "url" key.
     */
    String url;
    PlayVideo playVideoTask;
    ViewGroup fragLayout;
    String premixId;
    public static FavoriteWorkoutDTO favoriteWorkoutDTO;
    public Context context;
    /**
     * Boxed and left null until the details response supplies isFavorite.
     */
    Boolean isFavorite;

    public static  ArrayList<String> workoutName;

    private PremixChaptersFragment mChaptersFragment;
    /**
     * The chapters array from the details response; it stays null until PlayVideo finishes, and
     * both the chapters button and play read it.
     */
    private JSONArray mChaptersJsonArray;
    private Button mChaptersButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premix_details);
        try {
            intent = getIntent();
            premixId = intent.getStringExtra("Workout_Id");
            context = this;

            workoutHeaderTitle = findViewById(R.id.series);
            workoutTitle = findViewById(R.id.title);
            imageView = findViewById(R.id.premixImageView);
            lengthValue = findViewById(R.id.length_value);
            playVideoBtn = findViewById(R.id.play);
            addremoveFav = findViewById(R.id.favs);
            imageButton = (ImageButton) findViewById(R.id.imageButton);
            logo = findViewById(R.id.logo);
            fragLayout = findViewById(R.id.fragment_layout);


            // The task's onPostExecute is delivered on the main thread after onCreate returns, so
            // every view field below is already assigned when the results arrive.
            playVideoTask = new PlayVideo(premixId);
            playVideoTask.execute();


            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            playVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(v);
                }
            });

            // This may be null when the current layout has no inline chapters list; onPostExecute
            // checks before updating it.
            mChaptersFragment = (PremixChaptersFragment)
                    getSupportFragmentManager().findFragmentById(R.id.premix_chapters_list);
            mChaptersButton = this.findViewById(R.id.button_chapters);

            // Some layouts may have no chapters button, hence the null check before wiring it.
            if (mChaptersButton != null) {
                mChaptersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps before the details arrive do nothing, because the array is still
                        // null.
                        if (mChaptersJsonArray != null) {
                            Intent intent = new Intent(PremixDetailsActivity.this, PremixChaptersActivity.class);
                            // The chapters travel as JSON text because a JSONArray cannot be put
                            // into an Intent directly.
                            intent.putExtra("EXTRA_CHAPTER_LIST_STR", mChaptersJsonArray.toString());
                            startActivity(intent);
                        }
                    }
                });
            }

            // Large screen in portrait: show the chapters button instead of the list
            if (((getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mChaptersButton.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                fragLayout.setVisibility(View.GONE);
            }

        } catch (Throwable t) {
            // A failure during setup is only logged, so the screen may be left partly wired.
            t.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Hands the playback pieces to PlayerActivity: the first chapter's URL, the token, the three
     * resolution strings, flags marking a premix with chapters, and the chapters JSON. All values
     * come from the last fetch.
     */
    public void play(View view){
        try {
            Intent vid = new Intent(this, PlayerActivity.class);
            vid.putExtra("url", url);
            vid.putExtra("token", token);
            vid.putExtra("medium", medium);
            vid.putExtra("low", low);
            vid.putExtra("high", high);
            vid.putExtra("EXTRA_PREMIX", true);
            vid.putExtra("EXTRA_PREMIX_CHAPTERS", true);
            vid.putExtra("EXTRA_CHPTERS_ARRAY", mChaptersJsonArray.toString());
            startActivity(vid);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The request depends on the button's visible text: the add label sends
     * update-premix-favorites, the remove label sends delete-premix-favorites, and any other text
     * sends nothing. The label changes only when the server confirms, so repeated taps before then
     * send the same action again.
     */
    public void addremfav(View view) {
        try {
            String text=((Button)view).getText().toString();

            if(text.equals(getResources().getString(R.string.addfav))){
                new addremfavasynctask().execute(addremfavFavouritesPostModel("update-premix-favorites"));
            }
            if(text.equals(getResources().getString(R.string.removefav))){
                new addremfavasynctask().execute(addremfavFavouritesPostModel("delete-premix-favorites"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds the JSON body for a favorite request from the saved userID (an empty string when none
     * is stored), the current premixId and the given action. It returns null if building the body
     * throws.
     */
    public String addremfavFavouritesPostModel(String action)
    {
        String postData=null;

        try {
            SharedPreferences userPref=getSharedPreferences("Cathe",MODE_PRIVATE);

            FavoritesPostModelPremix favoritesPostModel=new FavoritesPostModelPremix();
            favoritesPostModel.userId = userPref.getString("userID", "");
            favoritesPostModel.premixId = premixId;
            favoritesPostModel.action = action;
            Gson gson = new Gson();
            postData = gson.toJson(favoritesPostModel);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return postData;
    }

    /**
     * Sends the favorite request off the main thread, then sets the button label from the action
     * the server echoes back.
     */
    public class addremfavasynctask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data) {
            // An empty string marks a failed call; onPostExecute skips it and leaves the label
            // unchanged.
            String response="";
            try {
                response=WebServices.addremtoFavouritesPremix(getApplicationContext(),data[0]);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The label follows the action named in the response rather than the one sent, so the
            // button shows what the server reports it did.
            if(!response.isEmpty()) {
                try{
                    JSONObject jsonObjectData = new JSONObject(response);
                    // getString throws when status is missing; the catch below then only logs it.
                    if(jsonObjectData.getString("status").equals("success"))
                    {
                        String action=jsonObjectData.getString("action");
                        if(action.equals("update-premix-favorites")) {
                            addremoveFav.setText(getResources().getString(R.string.removefav));
                        }
                        if(action.equals("delete-premix-favorites")) {
                            addremoveFav.setText(getResources().getString(R.string.addfav));
                        }
                    }
                } catch(Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the premix details by appending the id to the PREMIX_VIDEOS URL. The first chapter's
     * image is downloaded in the same background pass, so the bitmap is ready when the views are
     * filled.
     */
    public class PlayVideo extends AsyncTask<Void, Void, JSONObject>
    {
        JSONObject result;
        String premixID;
        /**
         * This stays null if the image download fails, and setImageBitmap then receives null.
         */
        Bitmap image=null;
        public  PlayVideo(String premixID) {
            this.premixID =premixID;
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(Void... data) {
            try {
                result=new JSONObject(service.GET(PremixDetailsActivity.this, WebServiceUrls.PREMIX_VIDEOS + premixID));
                Log.i("Cathe",WebServiceUrls.PREMIX_VIDEOS + premixID);

                // The nested try means a failed image download does not discard the details
                // already parsed into result.
                try {
                    URL url = new URL(result.getJSONObject("data").getJSONArray("chapters").getJSONObject(0).getString("image"));
                    URLConnection connection = url.openConnection();
                    InputStream inputSteam = connection.getInputStream();
                    image = BitmapFactory.decodeStream(inputSteam);
                    inputSteam.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }


            // result stays null if the request or the parse fails, and onPostExecute then fills
            // nothing.
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject data) {

            try {
                JSONObject datajson=data.getJSONObject("data");
                JSONArray chapters = datajson.getJSONArray("chapters");
                // The chapters are stored first, so the chapters button and play can use them even
                // if a later field is missing.
                mChaptersJsonArray = chapters;
                if (mChaptersJsonArray != null && mChaptersFragment != null) {
                    mChaptersFragment.updateList(mChaptersJsonArray.toString());
                }

                // This overwrites the id from the intent with the server's value, and later
                // favorite requests send this one.
                premixId = datajson.getString("premix_id");
                workoutTitle.setText(datajson.getString("premix_name"));
                imageView.setImageBitmap(image);
                // Integer division by 60 truncates: a premix_length of "1830" shows 30. A
                // non-numeric value throws and skips every step below.
                int length = Integer.parseInt(datajson.getString("premix_length")) / 60;
                Log.i("Cathe", ""+length);
                lengthValue.setText(""+length);
                isFavorite = datajson.getBoolean("isFavorite");
                if (isFavorite) {

                    String removeFavBtn = getResources().getString(R.string.removefav);
                    addremoveFav.setText(removeFavBtn);
                } else {
                    String addFavBtn = getResources().getString(R.string.addfav);
                    addremoveFav.setText(addFavBtn);
                }

                // Playback always starts from chapter 0's URL; the whole chapters array reaches
                // the player separately.
                JSONObject objs = chapters.getJSONObject(0);
                url = objs.getString("chapter_url");
                token = datajson.getString("token");
                JSONObject resolution = datajson.getJSONObject("resolution");
                medium = resolution.getString("medium");
                low = resolution.getString("low");
                high = resolution.getString("high");
                // The three parts are joined with no separators; for example url "a/", low "l" and
                // token "t" give "a/lt". The result is only logged here.
                newVideoPath = url + low + token;
                Log.i("Cathe", "" + newVideoPath);
            } catch (Throwable t) {
                t.printStackTrace();
            } 


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            playVideoTask.cancel(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if (((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("Orientation", "Portrait");
            mChaptersButton.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            fragLayout.setVisibility(View.GONE);
        } else if (((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            Log.d("Orientation", "Landscape");
            mChaptersButton.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            fragLayout.setVisibility(View.VISIBLE);
        }

    }

}
