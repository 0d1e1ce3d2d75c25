/*
 * Shows one workout's details: onCreate reads the workout id from the launching intent and starts
 * PlayVideo, which fetches the workout JSON and its thumbnail in the background and then fills the
 * views, the favourite button label and the chapter and premix lists on the main thread. The
 * parsed chapters, token and stream details are kept in fields that play() later forwards to
 * PlayerActivity, so playing depends on that fetch having finished. Premix and chapter lists are
 * held in public static fields that outlive the instance, and onDestroy nulls the premix list.
 * Toggling a favourite builds a JSON body from the stored user id and posts it in
 * addremfavasynctask, which relabels the button when the request succeeds. On large screens,
 * portrait shows a premixes button while landscape shows the logo and embedded fragment panel
 * instead.
 */
package com.fentefen.catheworkouts;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.Fragments.PremixesFragment;
import com.fentefen.catheworkouts.utilsCathe.models.FavouritesPostModel;
import com.fentefen.catheworkouts.utilsCathe.pojo.PremixesDTO;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;
import com.fentefen.catheworkouts.utilsCathe.services.ServiceClass;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends CatheBaseActivity {
    String workoutId ;
    public static PremixesDTO selectedPremixesDTO;
    public Context context;
    Button playVideo,addremoveFav, premixes;
    ImageView imageButton;
    TextView videoTitle, videoDetails;
    ImageView imageView;
    Intent intent;
    public static PremixesDTO premixesDTO;
    /**
     * Replaced with a fresh list from the "chapters" array each time a fetch is bound.
     */
    public static ArrayList<PremixesDTO>  chapterVideoArrayList;
    /**
     * Null until a fetch parses premixes, and again after onDestroy; the premixes button opens the
     * premix screen only while it is non-null.
     */
    public static List<PremixesDTO> sPremixList;
    TextView seriesName;
    ServiceClass service = new ServiceClass();
    TextView lengthValue;
    TextView metValue;
    TextView equipmentValue;
    public String token;
    Boolean isFavorite;
    /**
     * Raw chapters array from the response, passed to the player as a JSON string.
     */
    private JSONArray mChapterJsonArray;
    private PremixesFragment mPremixesFragment;
    private SharedWorkoutChaptersDTO mVideoDetails;
    /**
     * Set once a response has been parsed, so doInBackground makes no further request; reset to
     * false in onCreate.
     */
    private boolean isDone;
    private RecyclerView mRecyclerView;

    private PlayVideo playVideoTask;

    ImageView logo;
    ViewGroup fragLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        try {

            intent = getIntent();
            // Used both to build the fetch URL and as the video id in favourite requests.
            workoutId = intent.getStringExtra("Workout_Id");
            isDone = false;
            context = this;
            seriesName = findViewById(R.id.series);
            videoTitle = findViewById(R.id.title);
            imageView = findViewById(R.id.imageView);
            lengthValue = findViewById(R.id.length_value);
            metValue = findViewById(R.id.met_value);
            equipmentValue = findViewById(R.id.equipment_value);
            playVideo = findViewById(R.id.play);
            addremoveFav = findViewById(R.id.remove);
            premixes = findViewById(R.id.premixes);
            videoDetails = findViewById(R.id.videoDetails);
            // Acts as the back control; a tap simply finishes this activity.
            imageButton = (ImageButton) findViewById(R.id.imageButton);
            // May be null when the current layout has no frag_premixes; PlayVideo checks before
            // updating it.
            mPremixesFragment = (PremixesFragment) getSupportFragmentManager().findFragmentById(R.id.frag_premixes);
            logo = findViewById(R.id.logo);
            fragLayout = findViewById(R.id.fragment_layout);
            // The fetch is started before the listeners are set; its results arrive later in
            // onPostExecute on the main thread.
            new PlayVideo(workoutId).execute();
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (premixes != null) {
                premixes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps before the fetch has produced a premix list do nothing.
                        if (sPremixList != null) {
                            Intent intent = new Intent(VideoDetailActivity.this, VideoDetailsPremixesActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            }
            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play(view);
                }
            });

            // Large portrait screens show the premixes button and hide the logo and fragment
            // panel; every other configuration keeps the layout's own visibilities until
            // onConfigurationChanged runs.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    premixes.setVisibility(View.VISIBLE);
                    logo.setVisibility(View.GONE);
                    fragLayout.setVisibility(View.GONE);
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads token, mChapterJsonArray and mVideoDetails, which are set only in
     * PlayVideo.onPostExecute; before then the call throws, the exception is caught and printed,
     * and no player starts.
     */
    public void play( View view){
        try {
            Intent intent = new Intent(VideoDetailActivity.this, PlayerActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("EXTRA_CHPTERS_ARRAY", mChapterJsonArray.toString());
            intent.putExtra("EXTRA_VIDEO_DETAILS", mVideoDetails);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The action is chosen by matching the clicked button's label against the two favourite
     * strings, so the label set from the server is what decides add versus remove; a label
     * matching neither sends nothing.
     */
    public void addremfav(View view){
        try {
            Button addButtonText = (Button) view;
            String buttonText = addButtonText.getText().toString();
            if (buttonText.equals(getResources().getString(R.string.addfav))) {
                new addremfavasynctask().execute(addremfavFavouritesPostModel("update-favorites"));
            }
            if (buttonText.equals(getResources().getString(R.string.removefav))) {
                new addremfavasynctask().execute(addremfavFavouritesPostModel("delete-favorites"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Combines the user id from the "Cathe" preferences (empty string if absent), the current
     * workoutId and the action into JSON via Gson; returns null if anything throws.
     */
    public String addremfavFavouritesPostModel(String action) {
        String findFav = null;
        try {
        SharedPreferences favPreferences = getSharedPreferences("Cathe", MODE_PRIVATE);
        FavouritesPostModel model = new FavouritesPostModel();
        model.userId = favPreferences.getString("userID", "");
        model.videoId = workoutId;
        model.action = action;
        findFav = new Gson().toJson(model);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return findFav;
    }

    /**
     * Fetches the workout off the main thread and binds it on the main thread; result and image
     * are task fields so the background work is visible to onPostExecute.
     */
    public class PlayVideo extends AsyncTask<Void, Void, JSONObject>{

        String videoId;
        private ProgressDialog progressBar;
        JSONObject result;
        Bitmap image = null;

        public PlayVideo(String id){
            videoId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(VideoDetailActivity.this);
            progressBar.setMessage("Loading...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // When isDone is already set no request is made and this task's result stays null.
                if (!isDone) {
                    result = new JSONObject(service.GET(VideoDetailActivity.this, WebServiceUrls.PLAY_VIDEO+videoId));
                    Log.i("Cathe",WebServiceUrls.PLAY_VIDEO+videoId);
                    // Marked done right after the JSON parses, before the thumbnail download, so
                    // an image failure does not cause a second fetch.
                    isDone = true;
                    try {
                        // The thumbnail URL is taken from the first element of "data"; any failure
                        // leaves image null, and binding it later clears the ImageView.
                        URL url = new URL(result.getJSONArray("data").getJSONObject(0).getString("image"));
                        image = null;
                        try (InputStream inputStream = url.openConnection().getInputStream()) {
                            image = BitmapFactory.decodeStream(inputStream);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                progressBar.dismiss();
                // Only the first entry of "data" is used; a missing key throws and stops binding
                // at that point, so later views keep their previous contents.
                JSONObject data = result.getJSONArray("data").getJSONObject(0);

                //Extracting Premixes
                JSONArray premixArray = data.getJSONArray("premixes");
                sPremixList = createPremixList(premixArray.toString());

                //Extracting chapters
                JSONArray chapters = data.getJSONArray("chapters");
                mChapterJsonArray = chapters;
                // Each chapter object is copied into its own PremixesDTO; the static premixesDTO
                // ends up pointing at the last chapter added.
                chapterVideoArrayList = new ArrayList<>();
                for (int i=0; i < chapters.length(); i++) {
                    premixesDTO = new PremixesDTO();
                    premixesDTO.setChapterId(chapters.getJSONObject(i).getString("chapter_id"));
                    premixesDTO.setChapterTitle(chapters.getJSONObject(i).getString("chapter_title"));
                    premixesDTO.setChapterLength(chapters.getJSONObject(i).getString("chapter_length"));
                    premixesDTO.setChapterThumbURL(chapters.getJSONObject(i).getString("chapter_thumb_url"));
                    premixesDTO.setChapterSRT(chapters.getJSONObject(i).getString("srt"));
                    premixesDTO.setChapterVTT(chapters.getJSONObject(i).getString("vtt"));
                    premixesDTO.setChapterURL(chapters.getJSONObject(i).getString("chapter_url"));
                    chapterVideoArrayList.add(premixesDTO);
                }

                // An empty premix array hides the premixes button and shows a short toast.
                if (sPremixList.size()==0){
                    Toast.makeText(VideoDetailActivity.this, "No Premixes Found", Toast.LENGTH_SHORT).show();
                    premixes.setVisibility(View.GONE);
                }

                // getString returns the text "null" for a JSON null, so the series label keeps its
                // layout text in that case.
                if( ! (data.getString("series_name").equals("null")) )
                    seriesName.setText(data.getString("series_name"));
                videoId = data.getString("video_id");
                videoTitle.setText(data.getString("video_title"));
                imageView.setImageBitmap(image);
                videoDetails.setText(data.getString("description"));
                // Divided by 60 with integer truncation, e.g. "1830" becomes 30 and "59" becomes
                // 0.
                int time = Integer.parseInt(data.getString("video_length")) / 60;
                Log.i("Cathe",time+"");
                lengthValue.setText(time+"");
                metValue.setText(data.getString("met"));
                equipmentValue.setText(data.getString("equipment"));
                // This label is what addremfav later reads back to pick the request action.
                isFavorite = data.getBoolean("isFavorite");
                if (isFavorite){
                    String text = getResources().getString(R.string.removefav);
                    addremoveFav.setText(text);
                }
                else{
                    String text = getResources().getString(R.string.addfav);
                    addremoveFav.setText(text);
                }
                // Kept for play(), which passes it to the player.
                token = data.getString("token");
                // Collects the stream URL, subtitle files, cast subtitle file and the three
                // suffixes from the "resolution" object for the player.
                mVideoDetails = new SharedWorkoutChaptersDTO();
                mVideoDetails.setChapterURL(data.getString("url"));
                mVideoDetails.setChapterVTT(data.getString("vtt"));
                mVideoDetails.setChapterSRT(data.getString("srt"));
                mVideoDetails.setHighQualitySuffix(data.getJSONObject("resolution").getString("high"));
                mVideoDetails.setMediumQualitySuffix(data.getJSONObject("resolution").getString("medium"));
                mVideoDetails.setLowQualitySuffix(data.getJSONObject("resolution").getString("low"));
                mVideoDetails.setChapterCastVTT(data.getString("cast_vtt"));
                // The fragment is notified only when it exists in this layout and there is at
                // least one premix.
                if(mPremixesFragment != null && sPremixList.size()>0) {
                    mPremixesFragment.onUpdatePremixData();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // Dismisses the loading dialog opened in onPreExecute.
            super.onCancelled();
            progressBar.dismiss();
            playVideoTask.cancel(true);
        }
    }

    /**
     * Parses a JSON array string into PremixesDTOs; null input gives an empty list, and a
     * JSONException stops parsing and returns the items read before the bad element.
     */
    private List<PremixesDTO> createPremixList(String jsonPremixData) {
        String premixId;
        String premixLength;
        String premixTitle;
        List<PremixesDTO> premixList = new ArrayList<>();
        if(jsonPremixData == null)
            return premixList;
        try {
            JSONArray json_Premix_Details = new JSONArray(jsonPremixData);
            for (int i = 0; i < json_Premix_Details.length(); i++) {
                PremixesDTO premixes = new PremixesDTO();
                JSONObject json_Premix_Obj = json_Premix_Details.getJSONObject(i);
                premixTitle = json_Premix_Obj.getString("premix_title");
                premixId = json_Premix_Obj.getString("premix_id");
                premixLength = json_Premix_Obj.getString("premix_length");
                premixes.setPremixesTitle(premixTitle);
                premixes.setPremixesId(premixId);
                premixes.setPremixesLength(premixLength);
                premixes.setPremixesFavoriteButton(json_Premix_Obj.getBoolean("isFavorite"));
                premixList.add(premixes);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return premixList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static list drops this workout's premixes once the activity is destroyed.
        sPremixList = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the large-screen rules after a rotation; portrait shows the premixes button
        // only when a non-empty premix list was fetched.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d("Orientation","Portrait");
                if (sPremixList != null && sPremixList.size()>0)
                    premixes.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                fragLayout.setVisibility(View.GONE);
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Log.d("Orientation","Landscape");
                premixes.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                fragLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the body built by addremfavFavouritesPostModel and relabels the favourite button from
     * the action echoed in a success response.
     */
    public class addremfavasynctask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... bodyData) {
            // Stays empty when the request throws, so onPostExecute skips parsing.
            String addremToFav = "";
            try {
                addremToFav = WebServices.addremtoFavourites(VideoDetailActivity.this, bodyData[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return addremToFav;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if(!data.isEmpty())
            {
                try{
                    String action = "";
                    JSONObject mainObject = new JSONObject(data);
                    // The label changes only on a "success" status and follows the action the
                    // server returns; any other response leaves it unchanged.
                    if (mainObject.getString("status").equals("success")){
                        action = mainObject.getString("action");
                        if(action.equals("update-favorites"))addremoveFav.setText(getResources().getString(R.string.removefav));
                        if(action.equals("delete-favorites"))addremoveFav.setText(getResources().getString(R.string.addfav));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
