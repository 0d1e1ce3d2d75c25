/*
 * Lists the premixes of the video shown by VideoDetailActivity, read from its static sPremixList,
 * and reacts to taps on them. The root view stays hidden until that list exists: onViewCreated
 * fills and shows it if the list is already there, and onUpdatePremixData does so once the
 * activity has it. Tapping a premix opens PlayerActivity for it. Toggling its favorite state sends
 * an add or remove request in the background, with a body built by addremfavFavouritesPostModel.
 */
package com.fentefen.catheworkouts.Fragments;

import android.content.Context;
import android.content.Intent;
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

import com.fentefen.catheworkouts.PlayerActivity;
import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.VideoDetailActivity;
import com.fentefen.catheworkouts.utilsCathe.adapter.PremixesRecyclerViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.exceptions.CatheWorkoutsTimeOutException;
import com.fentefen.catheworkouts.utilsCathe.exceptions.DataUnavailableException;
import com.fentefen.catheworkouts.utilsCathe.models.FavoritesPostModelPremix;
import com.fentefen.catheworkouts.utilsCathe.pojo.PremixesDTO;
import com.fentefen.catheworkouts.utilsCathe.services.WebServices;
import com.google.gson.Gson;

public class PremixesFragment extends Fragment implements PremixesRecyclerViewAdapter.OnRecyclerViewClickListener{
    private RecyclerView mRecyclerView;

    public PremixesFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premixes_frag_layout, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.premixesRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // prepareList builds a new adapter over sPremixList each time it runs, so a refreshed list
        // is drawn by calling onUpdatePremixData.
        if(VideoDetailActivity.sPremixList != null) {
            prepareList();
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void onUpdatePremixData() {
        // mRecyclerView is null before onViewCreated and after onDestroyView, so the call does
        // nothing then.
        if(mRecyclerView != null) {
            prepareList();
            getView().setVisibility(View.VISIBLE);
        }
    }

    private void prepareList() {
        if(VideoDetailActivity.sPremixList == null || mRecyclerView == null) {
            return;
        }
        PremixesRecyclerViewAdapter premixesRecyclerViewAdapter =
                new PremixesRecyclerViewAdapter(getActivity(), VideoDetailActivity.sPremixList);
        premixesRecyclerViewAdapter.setOnRecyclerViewClickListener(this);
        Log.d("Cathe", "prepareList().. setting adapter "+VideoDetailActivity.sPremixList.size());
        mRecyclerView.setAdapter(premixesRecyclerViewAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
    }


    // implementation of OnRecyclerViewClickListener interface
    @Override
    public void onRecyclerViewItemClick(PremixesDTO item, int id) {
        if(item != null) {
            // The extras flag the launch as a premix with download enabled and carry the premix
            // id.
            Intent i = new Intent(getContext(), PlayerActivity.class);
            i.putExtra("EXTRA_PREMIX", true);
            i.putExtra("EXTRA_PREMIX_DOWNLOAD", true);
            i.putExtra("EXTRA_PREMIX_ID", item.getPremixesId());
            startActivity(i);
        }
    }

    @Override
    public void onFavourateStateChange(PremixesDTO item, boolean isFav) {
        Log.d("Cathe", "onFavourateStateChange().. "+item.getPremixesId()+", "+isFav);
        // The new favorite state picks the action string: true sends "update-premix-favorites" and
        // false sends "delete-premix-favorites".
        final String action = isFav ? "update-premix-favorites" : "delete-premix-favorites";
        // The body is built here on the main thread, while the fragment is attached, so the
        // background job only sends it.
        final String data = addremfavFavouritesPostModel(action, item);
        // AsyncTask.execute(Runnable) runs the request on AsyncTask's default executor, off the
        // main thread. Timeouts and unavailable data are only printed, and the row's favorite
        // state is not reverted.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WebServices.addremtoFavouritesPremix(getActivity(), data);
                } catch (CatheWorkoutsTimeOutException e) {
                    e.printStackTrace();
                } catch (DataUnavailableException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Serializes the user id, premix id and action with Gson into the JSON request body. The user
     * id falls back to an empty string when none is stored, and any failure, such as a detached
     * fragment, returns null.
     */
    public String addremfavFavouritesPostModel(String action, PremixesDTO item) {
        String data = null;
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("Cathe", Context.MODE_PRIVATE);
            FavoritesPostModelPremix favoritesPostModel = new FavoritesPostModelPremix();
            favoritesPostModel.userId = pref.getString("userID", "");
            favoritesPostModel.premixId = item.getPremixesId();
            favoritesPostModel.action = action;
            Gson gson = new Gson();
            data = gson.toJson(favoritesPostModel);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return data;
    }
}
