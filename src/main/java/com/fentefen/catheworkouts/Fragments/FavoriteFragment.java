/*
 * Shows the signed-in user's favorite workouts and premixes as a vertical list of titled sections,
 * each holding a horizontal row of items. onCreateView reads the stored user id, starts
 * FavoriteWorkoutAsyncTask and installs an adapter over an empty list. The task fetches favorites
 * off the main thread through WebServices.MyFavoriteServices. Back on the main thread, it turns
 * the "workouts" and "premixes" arrays into two sections via getCatheWorkOutDTOs. Every step
 * writes to catheWorkOutRecyclerView, and refreshVideos and getData each start another fetch.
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
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteHorizontalScrollView;
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteVerticalScrollView;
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

public class FavoriteFragment extends Fragment {
    /**
     * Read from the "Cathe" preferences on each onCreateView; it is null when no user id has been
     * stored, and is passed as-is to the favorites request.
     */
    String userId;
    String token;
    ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels;
    public FavoriteVerticalScrollView favoriteVerticalScrollView;
    public RecyclerView catheWorkOutRecyclerView;
    public static PostDataDTO postDataDTO;

    public FavoriteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_favorite, container, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Cathe", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userID", null);
        token = sharedPreferences.getString("token", null);
        Log.i("Cathe", String.valueOf(token));
        postDataDTO = new PostDataDTO();
        // The task starts before the recycler view is found. Its onPostExecute runs on the main
        // thread, which cannot happen until this method returns, so catheWorkOutRecyclerView is
        // assigned by then.
        new FavoriteWorkoutAsyncTask().execute();

        catheWorkOutRecyclerView =view.findViewById(R.id.recycler_view_verticle);
        catheWorkOutRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        catheWorkOutRecyclerView.getLayoutManager().canScrollVertically();
        // This empty adapter shows nothing until the task finishes. It is also what the catch in
        // onPostExecute puts back if the first fetch fails.
        favoriteWorkoutModels = new ArrayList<FavoriteWorkoutModel>();
        favoriteVerticalScrollView = new FavoriteVerticalScrollView(getContext(), favoriteWorkoutModels);
        catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
        return view;
    }

    public void refreshVideos()
    {
        new FavoriteFragment.FavoriteWorkoutAsyncTask().execute();
    }

    public class FavoriteWorkoutAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Stays null when the request throws; the failure is only printed.
            JSONObject responseObject = null;

            try {
                Log.i("Cathe","Favorites Fragment");
                responseObject = WebServices.MyFavoriteServices(getActivity(), userId);
            } catch (JSONException | DataUnavailableException | CatheWorkoutsTimeOutException e) {
                e.printStackTrace();
            }
            return responseObject;
        }

        @Override
        protected void onPostExecute(JSONObject responseObject) {
            // The catch below also covers a null response and missing "data", "workouts" or
            // "premixes" keys; in those cases the previous sectioned list is put back.
            try {
                Log.i("Cathe", "On post"+responseObject);
                catheWorkOutRecyclerView.setHasFixedSize(true);
                // Shadows the field: the sections go into a fresh list, so the adapter built in
                // onCreateView keeps its own empty list.
                final ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels = new ArrayList<>();
                FavoriteWorkoutModel favoriteWorkoutModel = new FavoriteWorkoutModel();
                favoriteWorkoutModel.setTitle(" MY FAVORITE WORKOUTS");
                // Sections are added in a fixed order, workouts first and premixes second, and the
                // mode string tags each item with the section it came from.
                favoriteWorkoutModel.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(responseObject.getJSONObject("data").getJSONArray("workouts"), "workouts"));
                favoriteWorkoutModels.add(favoriteWorkoutModel);
                FavoriteWorkoutModel favoriteWorkoutModel1 = new FavoriteWorkoutModel();
                favoriteWorkoutModel1.setTitle("MY FAVORITE PREMIXES");
                favoriteWorkoutModel1.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(responseObject.getJSONObject("data").getJSONArray("premixes"), "premixes"));
                favoriteWorkoutModels.add(favoriteWorkoutModel1);
                // The field is replaced only after both sections parse, so a later failure
                // restores the last fully built adapter.
                favoriteVerticalScrollView =new FavoriteVerticalScrollView(getContext(), favoriteWorkoutModels);
                catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
            } catch (Throwable t) {
                t.printStackTrace();
                catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
            }

        }
    }

    /**
     * Converts one favorites array into DTOs in array order. Every element must have "title",
     * "length", "image" and "id": getString throws JSONException on a missing key, and the whole
     * call fails. An empty array gives an empty list.
     */
    public ArrayList<FavoriteWorkoutDTO> getCatheWorkOutDTOs(JSONArray jsonArray, String mode) throws JSONException, NullPointerException {
        ArrayList<FavoriteWorkoutDTO> catheWorkOutDTOs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            FavoriteWorkoutDTO favoriteWorkoutDTO = new FavoriteWorkoutDTO();
            favoriteWorkoutDTO.setTitle(jsonArray.getJSONObject(i).getString("title"));
            favoriteWorkoutDTO.setLength(jsonArray.getJSONObject(i).getString("length"));
            favoriteWorkoutDTO.setImageURL(jsonArray.getJSONObject(i).getString("image"));
            favoriteWorkoutDTO.setId(jsonArray.getJSONObject(i).getString("id"));
            favoriteWorkoutDTO.setMode(mode);
            catheWorkOutDTOs.add(favoriteWorkoutDTO);
        }
        FavoriteHorizontalScrollView favoriteHorizontalScrollView = new FavoriteHorizontalScrollView(getContext(), catheWorkOutDTOs);
        catheWorkOutRecyclerView.setAdapter(favoriteHorizontalScrollView);
        return catheWorkOutDTOs;
    }

    public void getData() {
        new FavoriteFragment.FavoriteWorkoutAsyncTask().execute();
    }
}
