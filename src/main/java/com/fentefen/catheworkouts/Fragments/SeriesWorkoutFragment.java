/*
 * Loads series with their videos off the main thread and shows them as titled rows of cards.
 * onCreateView installs an empty adapter and starts the first load. Each load runs
 * SeriesWorkoutAsyncTask, which shows a progress dialog and calls WebServices.getViewBySeries in
 * the background. Back on the main thread, it turns each series object into a
 * FavoriteWorkoutModel, fills its cards through getCards, and swaps in a new adapter.
 */
package com.fentefen.catheworkouts.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteVerticalScrollView;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheWorkoutConstants;
import com.fentefen.catheworkouts.utilsCathe.models.FavoriteWorkoutModel;
import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos by series: one titled row per series, each a horizontal strip of its videos.
 */
public class SeriesWorkoutFragment extends Fragment {

    /**
     * Assigned in onCreateView; each finished load replaces its adapter.
     */
    public RecyclerView catheWorkOutRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cathe_workout, container, false);
        catheWorkOutRecyclerView = view.findViewById(R.id.recycler_view_verticle);
        catheWorkOutRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An empty adapter lets the list lay out before any data arrives.
        catheWorkOutRecyclerView.setAdapter(new FavoriteVerticalScrollView(getContext(), new ArrayList<FavoriteWorkoutModel>()));
        reFreshVideos();
        return view;
    }

    public void reFreshVideos() {
        // Each call starts a separate task with its own dialog and nothing cancels an earlier one,
        // so the last task to finish decides the rows.
        new SeriesWorkoutAsyncTask().execute();
    }

    private class SeriesWorkoutAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            try {
                // Any exception is printed and turned into a null result, which onPostExecute
                // treats as a failed request.
                return WebServices.getViewBySeries(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray seriesArray) {
            // The dialog is dismissed on every result, failure included.
            progressDialog.dismiss();
            // A failed request keeps the rows already shown.
            if (seriesArray == null) {
                return;
            }
            ArrayList<FavoriteWorkoutModel> rows = new ArrayList<>();
            // A JSONException ends the loop but not the method, so rows built before it are still
            // shown: if the third series lacks the videos key, only the first two rows appear.
            try {
                for (int i = 0; i < seriesArray.length(); i++) {
                    JSONObject series = seriesArray.getJSONObject(i);
                    FavoriteWorkoutModel row = new FavoriteWorkoutModel();
                    row.setTitle(series.getString(CatheWorkoutConstants.SERIES_NAME));
                    row.setFavoriteWorkoutDTOs(getCards(series.getJSONArray(CatheWorkoutConstants.VIDEOS)));
                    rows.add(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter rather than an update, so the whole list is rebuilt on each successful
            // load.
            catheWorkOutRecyclerView.setAdapter(new FavoriteVerticalScrollView(getContext(), rows));
        }
    }

    /**
     * Builds one card per video, in order. A missing title, length, image or id key throws, and
     * through onPostExecute's loop that drops this series and every one after it.
     */
    private ArrayList<FavoriteWorkoutDTO> getCards(JSONArray videos) throws JSONException {
        ArrayList<FavoriteWorkoutDTO> cards = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            FavoriteWorkoutDTO card = new FavoriteWorkoutDTO();
            card.setTitle(video.getString(CatheWorkoutConstants.TITLE));
            card.setLength(video.getString(CatheWorkoutConstants.LENGTH));
            // The IMAGE key fills imageURL, not the separate image field of FavoriteWorkoutDTO.
            card.setImageURL(video.getString(CatheWorkoutConstants.IMAGE));
            card.setId(video.getString(CatheWorkoutConstants.ID));
            cards.add(card);
        }
        return cards;
    }
}
