/*
 * Shows workouts grouped by type as a vertical list of sections, each a horizontal list of videos.
 * onCreateView starts catheWorkoutAsyncTask, which fetches a JSON array from
 * WebServices.getViewByType off the main thread. onPostExecute turns each element into a section
 * titled by its type_name, with videos parsed by getCatheWorkOutDTOs, then installs a new
 * FavoriteVerticalScrollView. A static field keeps the fragment that most recently created its
 * view for getInstance. refreshVideos and getData rerun the task.
 */
package com.fentefen.catheworkouts.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteHorizontalScrollView;
import com.fentefen.catheworkouts.utilsCathe.adapter.FavoriteVerticalScrollView;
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

public class TypeWorkoutFragment extends Fragment {
    String token;
    /**
     * Current vertical adapter. It is also the fallback restored when a fetch result cannot be
     * parsed.
     */
    FavoriteVerticalScrollView favoriteVerticalScrollView;
    ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels;
    public static PostDataDTO postDataDTO;
    /**
     * Set at the end of onCreateView. getInstance therefore returns null until a view has been
     * created, and afterwards the fragment that created a view most recently.
     */
    private static TypeWorkoutFragment typeWorkoutFragment;
    public RecyclerView catheWorkOutRecyclerView;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_cathe_type_workout, viewGroup, false);
        postDataDTO=new PostDataDTO();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Cathe", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
        // Started before the recycler view lookup. This works because onPostExecute runs on the
        // main thread after onCreateView returns and the field is assigned.
        new catheWorkoutAsyncTask().execute();
        catheWorkOutRecyclerView = view.findViewById(R.id.recycler_view_verticle);
        catheWorkOutRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        catheWorkOutRecyclerView.getLayoutManager().canScrollVertically();
        favoriteWorkoutModels=new ArrayList<>();
        favoriteVerticalScrollView=new FavoriteVerticalScrollView(getContext(),favoriteWorkoutModels);
        catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
        typeWorkoutFragment=this;
        return view;
    }

    /**
     * Identical to getData: each call runs a new task instance and shows a new dialog.
     */
    public void refreshVideos() {
        new catheWorkoutAsyncTask().execute();
    }

    public void getData()
    {
        new catheWorkoutAsyncTask().execute();
    }

    public static TypeWorkoutFragment getInstance()
    {
        return typeWorkoutFragment;
    }

    public class catheWorkoutAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        private ProgressDialog progressBar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar=new ProgressDialog(getContext());
            progressBar.setMessage("Loading...");
            progressBar.show();
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            // Any caught exception is printed and becomes a null result for onPostExecute.
            try {
                return WebServices.getViewByType(getActivity());
            } catch (JSONException | DataUnavailableException | CatheWorkoutsTimeOutException | CatheWorkoutBlenderTimeOutException | CatheServerAccessIdException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            try {
                // Dismissed before any parsing, so the dialog closes whether or not the data below
                // can be read.
                progressBar.dismiss();
                catheWorkOutRecyclerView.setHasFixedSize(true);
                ArrayList<FavoriteWorkoutModel> arrayList = new ArrayList<>();
                // A null array from doInBackground throws here; the catch prints the trace and puts
                // the old sectioned list back.
                int length = jsonArray.length();
                // For [{"type_name":"Cardio","videos":[a,b]},{"type_name":"Core","videos":[]}]
                // this yields two sections in array order: Cardio with two entries and Core with
                // none. A missing type_name or videos key throws and jumps to the catch.
                for (int i = 0; i < length; i++) {
                    FavoriteWorkoutModel favoriteWorkoutModel = new FavoriteWorkoutModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    favoriteWorkoutModel.setTitle(jsonObject.getString("type_name"));
                    favoriteWorkoutModel.setFavoriteWorkoutDTOs(getCatheWorkOutDTOs(jsonObject.getJSONArray("videos")));
                    arrayList.add(favoriteWorkoutModel);
                }
                // Built only after every element parsed. A failure partway leaves arrayList unused
                // and the screen unchanged.
                favoriteVerticalScrollView = new FavoriteVerticalScrollView(getContext(), arrayList);
                catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
            } catch (Throwable th) {
                th.printStackTrace();
                // Puts back the previous vertical adapter, undoing any horizontal adapter that
                // getCatheWorkOutDTOs set before the failure.
                catheWorkOutRecyclerView.setAdapter(favoriteVerticalScrollView);
            }
        }
    }

    /**
     * Reads the title, length, image and id strings from each object in order, and a missing key
     * throws JSONException. As a side effect it sets a FavoriteHorizontalScrollView over the list
     * as the recycler adapter. onPostExecute replaces that adapter with the new vertical one on
     * success and with the previous one on failure.
     */
    private ArrayList<FavoriteWorkoutDTO> getCatheWorkOutDTOs(JSONArray jsonArray) throws JSONException,NullPointerException {
        ArrayList<FavoriteWorkoutDTO> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            FavoriteWorkoutDTO favoriteWorkoutDTO = new FavoriteWorkoutDTO();
            favoriteWorkoutDTO.setTitle(jsonArray.getJSONObject(i).getString("title"));
            favoriteWorkoutDTO.setLength(jsonArray.getJSONObject(i).getString("length"));
            favoriteWorkoutDTO.setImageURL(jsonArray.getJSONObject(i).getString("image"));
            favoriteWorkoutDTO.setId(jsonArray.getJSONObject(i).getString("id"));
            arrayList.add(favoriteWorkoutDTO);
        }
        FavoriteHorizontalScrollView favoriteHorizontalScrollView=new FavoriteHorizontalScrollView(getContext(),arrayList);
        catheWorkOutRecyclerView.setAdapter(favoriteHorizontalScrollView);
        return arrayList;
    }
}
