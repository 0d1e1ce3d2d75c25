/*
 * Shows the signed-in user's shared workouts as a vertical list of titled sections, each holding a
 * horizontal list of workout entries. onCreateView reads the stored user id, starts a
 * SharedWorkoutAsyncTask and installs an empty vertical adapter. The task fetches JSON off the
 * main thread. onPostExecute then parses three arrays under "data" into sections through
 * getCatheWorkOutDTOs and swaps in a new vertical adapter. reFreshVideos and getData rerun the
 * same task.
 */
package com.fentefen.catheworkouts.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.SharedHorizontalScrollView;
import com.fentefen.catheworkouts.utilsCathe.adapter.SharedVerticalScrollView;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheServerAccessIdException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutBlenderTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;
import com.fentefen.catheworkouts.utilsCathe.models.FavoriteWorkoutModel;
import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;
import com.fentefen.catheworkouts.utilsCathe.pojo.PostDataDTO;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedWorkoutFragment extends Fragment
{
    public RecyclerView catheWorkOutRecyclerView;
    /**
     * Current vertical adapter. onPostExecute falls back to it when parsing fails, so it holds
     * either the empty adapter from onCreateView or the last one built from a fully parsed
     * response.
     */
    public SharedVerticalScrollView sharedVerticalScrollView;
    String token,userId;
    /**
     * Static, so one object is shared by every instance of this fragment, and it is replaced with
     * a fresh one on each onCreateView.
     */
    public static PostDataDTO postDataDTO;
    public ArrayList<FavoriteWorkoutModel> sharedWorkoutModels;
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_shared_workout, viewGroup, false);
        postDataDTO = new PostDataDTO();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("Cathe", Context.MODE_PRIVATE);
        // When no id is stored, the empty-string default is still passed to
        // WebServices.getSharedWorkouts by the task.
        userId = sharedPreferences.getString("userID", "");
        token = sharedPreferences.getString("token", "");
        // The task starts before the recycler view is looked up. This works because onPostExecute
        // runs on the main thread only after onCreateView has returned and the field is set.
        // onPreExecute runs inside execute, so the dialog appears here.
        new SharedWorkoutAsyncTask().execute();
        catheWorkOutRecyclerView =view.findViewById(R.id.recycler_view_verticle);
        catheWorkOutRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        catheWorkOutRecyclerView.getLayoutManager().canScrollVertically();
        // The empty list gives a blank adapter until the first fetch completes.
        sharedWorkoutModels=new ArrayList<>();
        sharedVerticalScrollView=new SharedVerticalScrollView(getContext(),sharedWorkoutModels);
        catheWorkOutRecyclerView.setAdapter(sharedVerticalScrollView);
        return view;
    }

    /**
     * Same as getData: an AsyncTask instance runs only once, so each call creates a new task, and
     * each task shows its own progress dialog.
     */
    public void reFreshVideos() {
        new SharedWorkoutAsyncTask().execute();
    }

    public void getData()
    {
        new SharedWorkoutAsyncTask().execute();
    }
    /**
     * Maps each object of jsonArray, in array order, to a FavoriteWorkoutDTO built from its title,
     * length, image and id strings. An empty array gives an empty list, and a missing key throws
     * JSONException. Before returning, it sets a SharedHorizontalScrollView over the list as the
     * recycler adapter. onPostExecute replaces that adapter afterwards, on both its success path
     * and its failure path.
     */
    public ArrayList<FavoriteWorkoutDTO> getCatheWorkOutDTOs(JSONArray jsonArray, String title)  throws JSONException,NullPointerException {
        ArrayList<FavoriteWorkoutDTO> catheWorkOutDTOList = new ArrayList<FavoriteWorkoutDTO>();
        int i = 0;
        while (true) {
            if (i < jsonArray.length()) {
                FavoriteWorkoutDTO catheWorkOutDTO = new FavoriteWorkoutDTO();
                catheWorkOutDTO.setTitle(jsonArray.getJSONObject(i).getString("title"));
                catheWorkOutDTO.setLength(jsonArray.getJSONObject(i).getString("length"));
                catheWorkOutDTO.setImageURL(jsonArray.getJSONObject(i).getString("image"));
                catheWorkOutDTO.setId(jsonArray.getJSONObject(i).getString("id"));
                catheWorkOutDTOList.add(catheWorkOutDTO);
                i++;
            } else {
                SharedHorizontalScrollView sharedHorizontalScrollView = new SharedHorizontalScrollView(getContext(), catheWorkOutDTOList, title);
                catheWorkOutRecyclerView.setAdapter(sharedHorizontalScrollView);
                return catheWorkOutDTOList;
            }
        }
    }
    public class SharedWorkoutAsyncTask extends AsyncTask <Void, Void, JSONObject>
    {
        /**
         * A new dialog is created per task in onPreExecute and dismissed at the end of
         * onPostExecute on every path, including when the restore in the catch itself throws.
         */
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Any of the caught exceptions is printed and turns into a null result for
            // onPostExecute.
            try {
                Log.i("MSG",userId);
                return WebServices.getSharedWorkouts(getActivity(),userId);
            } catch (JSONException | DataUnavailableException | CatheWorkoutsTimeOutException e) {
                e.printStackTrace();
            } catch (CatheServerAccessIdException | CatheWorkoutBlenderTimeOutException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                catheWorkOutRecyclerView.setHasFixedSize(true);
                ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels = new ArrayList<FavoriteWorkoutModel>();
                FavoriteWorkoutModel favoriteWorkoutModel = new FavoriteWorkoutModel();
                // Sections are built in a fixed order: "my", then "favs-shared", then "imported".
                // Each title is passed along to its horizontal adapter.
                favoriteWorkoutModel.setTitle("MY WORKOUT BLENDER WORKOUTS");
                // A null result from doInBackground makes this call throw; the catch below prints
                // the trace and puts the previous sectioned list back, and the dialog is still
                // dismissed.
                favoriteWorkoutModel.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("my"),"MY WORKOUT BLENDER WORKOUTS"));
                favoriteWorkoutModels.add(favoriteWorkoutModel);

                FavoriteWorkoutModel favoriteSharedWorkoutModel = new FavoriteWorkoutModel();
                favoriteSharedWorkoutModel.setTitle("FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS");
                favoriteSharedWorkoutModel.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("favs-shared"),"FAVORITE WORKOUT BLENDER AND SHARED WORKOUTS"));
                favoriteWorkoutModels.add(favoriteSharedWorkoutModel);

                FavoriteWorkoutModel importedWorkoutModel = new FavoriteWorkoutModel();
                importedWorkoutModel.setTitle("IMPORTED SHARED WORKOUTS");
                importedWorkoutModel.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONObject("data").getJSONArray("imported"),"IMPORTED SHARED WORKOUTS"));
                favoriteWorkoutModels.add(importedWorkoutModel);
                // Reached only when all three arrays parsed. The new adapter then becomes the
                // fallback for later failed refreshes.
                sharedVerticalScrollView=new SharedVerticalScrollView(getContext(),favoriteWorkoutModels);
                catheWorkOutRecyclerView.setAdapter(sharedVerticalScrollView);

            } catch (Throwable th) {
                try {
                    th.printStackTrace();
                    // Restores the adapter from before this run, replacing any horizontal adapter
                    // that a getCatheWorkOutDTOs call had set before the failure.
                    catheWorkOutRecyclerView.setAdapter(sharedVerticalScrollView);
                } catch (Throwable rethrown) {
                    // If even the restore fails, the dialog is dismissed before the error
                    // propagates, so it does not stay on screen.
                    progressDialog.dismiss();
                    throw rethrown;
                }
            }
            progressDialog.dismiss();
        }
    }
}
