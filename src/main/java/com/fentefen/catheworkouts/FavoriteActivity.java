/*
 * Lists the user's favorite workouts and premixes. onCreate reads userID from the "Cathe"
 * preferences, starts a background task that calls WebServices.MyFavoriteServices, and sets up a
 * vertically laid out RecyclerView. Back on the main thread, onPostExecute builds two titled
 * sections from data.workouts and data.premixes, converting each with getCatheWorkOutDTOs, and
 * installs a vertical adapter that holds both. getCatheWorkOutDTOs also sets a horizontal adapter
 * on the same RecyclerView each time it runs, and the vertical adapter replaces it once both
 * sections are built. postDataDTO is static and is replaced with a new instance on every onCreate.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.utilsCathe.adapter.CatheWorkOutHorizonatListViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.adapter.CatheWorkoutVerticalListViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;
import com.fentefen.catheworkouts.utilsCathe.models.CatheWorkOutModel;
import com.fentefen.catheworkouts.utilsCathe.pojo.CatheWorkOutDTO;
import com.fentefen.catheworkouts.utilsCathe.pojo.PostDataDTO;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends CatheBaseActivity {

    public static PostDataDTO postDataDTO;
    RecyclerView catheWorkOutRecyclerView;
    CatheWorkoutVerticalListViewAdapter catheWorkoutVerticalListViewAdapter;
    String userId;
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);
        SharedPreferences sharedPreferences = getSharedPreferences("Cathe", Context.MODE_PRIVATE);
        // userId may be null if nothing was saved under "userID"; it is passed to the web call as
        // is.
        userId = sharedPreferences.getString("userID", null);
        token = sharedPreferences.getString("token", null);

        postDataDTO = new PostDataDTO();
        // The task starts before the RecyclerView is looked up. This still works because
        // onPostExecute runs on the main thread only after onCreate has returned, by which time
        // catheWorkOutRecyclerView is assigned.
        new catheWorkoutAsyncTask().execute();


        catheWorkOutRecyclerView = findViewById(R.id.recycler_view_verticle);
        catheWorkOutRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        catheWorkOutRecyclerView.getLayoutManager().canScrollVertically();
    }

    /**
     * An inner, non-static class so the task can read userId and the activity's RecyclerView
     * directly.
     */
    public class catheWorkoutAsyncTask extends AsyncTask<Void, Void, JSONObject> {


        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
            	Log.i("Cathe", "Favorites");
                // The call runs off the main thread. Each of the three caught exceptions is logged
                // and turns into a null result for onPostExecute.
                return WebServices.MyFavoriteServices(FavoriteActivity.this, userId);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (DataUnavailableException e) {
                e.printStackTrace();
            } catch (CatheWorkoutsTimeOutException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // Missing data, a missing array, or a null result is swallowed by the catch below,
            // which puts the sectioned list back, or leaves the list empty.
            try {
                catheWorkOutRecyclerView.setHasFixedSize(true);
                ArrayList<CatheWorkOutModel> catheWorkOutModels = new ArrayList<>();

                CatheWorkOutModel catheWorkOutModel = new CatheWorkOutModel();
                catheWorkOutModel.setTitle(" MY FAVORITE WORKOUTS");
                // Expects a response shaped like {"data":{"workouts":[...],"premixes":[...]}}. A
                // missing "data" or a missing array throws JSONException, and the second section
                // is never built.
                catheWorkOutModel.setCatheWorkOutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("workouts")));
                catheWorkOutModels.add(catheWorkOutModel);

                CatheWorkOutModel catheWorkOutModel1 = new CatheWorkOutModel();
                catheWorkOutModel1.setTitle("MY FAVORITE PREMIXES");
                catheWorkOutModel1.setCatheWorkOutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("premixes")));
                catheWorkOutModels.add(catheWorkOutModel1);

                // Set after both conversions so this adapter replaces the horizontal one that
                // getCatheWorkOutDTOs installs on each call.
                catheWorkoutVerticalListViewAdapter = new CatheWorkoutVerticalListViewAdapter(FavoriteActivity.this, catheWorkOutModels);
				catheWorkOutRecyclerView.setAdapter(catheWorkoutVerticalListViewAdapter);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                catheWorkOutRecyclerView.setAdapter(catheWorkoutVerticalListViewAdapter);
            }


        }


    }


    /**
     * Each element needs "title", "length", "image" and "id". getString turns numbers into text,
     * but a missing key throws and abandons the whole list. An empty array yields an empty list.
     */
    private ArrayList<CatheWorkOutDTO> getCatheWorkOutDTOs(JSONArray array) throws JSONException, NullPointerException {
        ArrayList<CatheWorkOutDTO> catheWorkOutDTOS = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CatheWorkOutDTO catheWorkOutDTO = new CatheWorkOutDTO();
            catheWorkOutDTO.setTitle(array.getJSONObject(i).getString("title"));
            catheWorkOutDTO.setLength(array.getJSONObject(i).getString("length"));
            catheWorkOutDTO.setImageURL(array.getJSONObject(i).getString("image"));
            catheWorkOutDTO.setId(array.getJSONObject(i).getString("id"));
            catheWorkOutDTOS.add(catheWorkOutDTO);
        }

        // A side effect on the shared RecyclerView: after the last call, this adapter shows only
        // the most recently converted array until the caller sets a different one.
        CatheWorkOutHorizonatListViewAdapter horizontalListViewAdapter = new CatheWorkOutHorizonatListViewAdapter(this, catheWorkOutDTOS);
        catheWorkOutRecyclerView.setAdapter(horizontalListViewAdapter);

        return catheWorkOutDTOS;
    }
}
