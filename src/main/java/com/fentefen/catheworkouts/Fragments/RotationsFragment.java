/*
 * Loads one level of the rotations browser and shows it as a list with inset dividers. The TYPE
 * chosen in newInstance selects, by its ordinal, an endpoint from URLS and the title and id keys
 * from JSON_KEYS_NAMES and JSON_KEYS_IDS; the detail types append the id to the URL. onCreate
 * builds the adapter over mList and starts RotationsDownloadTask. The task shows a loading dialog,
 * fetches JSON off the main thread, fills mList with Item rows (with section headers for
 * ROTATION_DETAILS) and pushes it to the adapter. mList is shared by the parsers and the adapter.
 */
package com.fentefen.catheworkouts.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.RotationsListAdapter;
import com.fentefen.catheworkouts.utilsCathe.services.ServiceClass;
import com.fentefen.catheworkouts.utilsCathe.services.WebServiceUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class RotationsFragment extends Fragment {

    public static String EXTRA_TYPE = "EXTRA_TYPE";
    public static String EXTRA_ID = "EXTRA_ID";
    public static String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * URLS, JSON_KEYS_NAMES and JSON_KEYS_IDS are indexed by TYPE.ordinal(), so their entries must
     * stay in the enum's order. For example, ROTATION_DETAILS (ordinal 2) uses ROTATIONS_DETAILS
     * with the keys "video_title" and "video_id".
     */
    private static String[] URLS = new String[] {
            WebServiceUrls.MONTHLY_ROTATIONS,
            WebServiceUrls.SERIESES_WITH_ROTATIONS,
            WebServiceUrls.ROTATIONS_DETAILS,
            WebServiceUrls.SERRIESES_ROTATIONS_DETAILS
    };

    private static String[] JSON_KEYS_NAMES = new String[] {
            "name",
            "category",
            "video_title",
            "name"
    };

    private static String[] JSON_KEYS_IDS = new String[] {
            "id",
            "series_id",
            "video_id",
            "id"
    };

    /**
     * newInstance stores these ordinals in the arguments, so reordering the constants changes
     * which screen saved arguments open.
     */
    public enum TYPE {
        ROTATIONS,
        SERIESES_WITH_ROTATIONS,
        ROTATION_DETAILS,
        SERIES_ROTATION_DETAILS
    }

    private TYPE mType = TYPE.ROTATIONS;

    /**
     * Zero unless an id was passed, because newInstance omits -1 and getInt falls back to 0.
     */
    private int mId;
    private String mTitle;

    private RecyclerView mRecyclerView;
    private OnFragmentInteractionListener mListener;
    private RotationsListAdapter mAdapter;
    private RotationsDownloadTask mDownloadTask;
    List<Item> mList = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RotationsFragment() {
    }

    public static RotationsFragment newInstance(TYPE type, int id, String title) {
        RotationsFragment fragment = new RotationsFragment();
        Bundle args = new Bundle();
        // The type is stored as its ordinal, and onCreate maps it back with TYPE.values().
        args.putInt(EXTRA_TYPE, type.ordinal());
        if(id != -1) {
            args.putInt(EXTRA_ID, id);
        }
        if(title != null) {
            args.putString(EXTRA_TITLE, title);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so a missing type means ROTATIONS; the
            // check only rules out negative values.
            int type = getArguments().getInt(EXTRA_TYPE);
            log("onCreate type: "+type);
            if(type >= 0) {
                mType = TYPE.values()[type];
                log("onCreate mType: "+mType);
                log("onCreate mType.ordinal: "+mType.ordinal());
            }
            mId = getArguments().getInt(EXTRA_ID);
            mTitle = getArguments().getString(EXTRA_TITLE);
            log("onCreate mId: "+mId);
            log("onCreate mTitle: "+mTitle);
        }

        // The adapter and the task are created in onCreate, before any view exists. The download
        // therefore starts once per fragment instance, and onPostExecute can update mAdapter even
        // if the view is not built yet.
        mAdapter = new RotationsListAdapter(mList, mType, getActivity());

        mDownloadTask = new RotationsDownloadTask();
        mDownloadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to the activity's window, so it goes with the screen.
        mDownloadTask.progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_rotations, container, false);

        // Set the adapter
        mRecyclerView = view.findViewById(R.id.recycler_view_rotations);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.lightOrange));
        // Insets of 30 pixels on the left and right keep the light orange divider off the row
        // edges.
        InsetDrawable inset = new InsetDrawable(cd,30,0,30,0);
        divider.setDrawable(inset);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void log(String message) {
        Log.d("Cathe", "RotationsFragment "+message);
    }

    private class RotationsDownloadTask extends AsyncTask<Void, Void, JSONObject>{

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog uses the activity's context, so the task must start while the fragment is
            // attached, which holds in onCreate.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = null;
            ServiceClass sc = new ServiceClass();
            String url = urlForType();
            log("rotations url : "+ url);
            try {
                // A response that is not valid JSON leaves json null, and the parsers then leave
                // mList as it was.
                json = new JSONObject(sc.GET(getContext(), url));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Only ROTATION_DETAILS has nested workouts; the other three types use the flat
            // parser.
            if(mType == TYPE.ROTATION_DETAILS) {
                prepareHeaderListFromJson(json);
            } else {
                prepareListFromJson(json);
            }
            // Dismissed even when parsing failed, so the spinner never stays on screen; a second
            // dismiss after onDestroy does nothing.
            progressDialog.dismiss();
            mAdapter.updateList(mList);
            log("onPostExecute().. list: "+mList.size());
        }
    }


    private String urlForType() {
        // For example, SERIES_ROTATION_DETAILS with mId 7 gives SERRIESES_ROTATIONS_DETAILS
        // followed by "7". The two list types use their URL unchanged.
        String url = URLS[mType.ordinal()];
        if(mType != TYPE.ROTATIONS && mType != TYPE.SERIESES_WITH_ROTATIONS ) {
            url += mId;
        }
        return url;
    }

    /**
     * Each element of "data" becomes one row, named by the type's title key and carrying its
     * integer id. mList is cleared first, so a JSONException midway leaves the rows parsed before
     * it, while a null response keeps the old rows.
     */
    private void prepareListFromJson(JSONObject json) {
        if(json == null) {
            log("NULL DATA");
            return;
        }

        final String keyTitle = JSON_KEYS_NAMES[mType.ordinal()];
        final String keyId = JSON_KEYS_IDS[mType.ordinal()];

        mList.clear();
        try {
            JSONArray data = json.getJSONArray("data");
            log("data: "+data);
            for(int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                mList.add(new Item(item.getString(keyTitle), item.getInt(keyId)));
            }
        } catch (JSONException e) {
            log(e.getMessage());
        }

    }

    /**
     * Each element of "data" adds a header row from its "name" with id -1, followed by one row per
     * entry in its "workouts" array. A workout whose id reads as the string "null" becomes a
     * header-marked row with id -1 rather than a normal row, since getInt would throw on it.
     */
    private void prepareHeaderListFromJson(JSONObject json) {
        if(json == null) {
            log("NULL DATA");
            return;
        }

        final String keyTitle = JSON_KEYS_NAMES[mType.ordinal()];
        final String keyId = JSON_KEYS_IDS[mType.ordinal()];

        mList.clear();
        try {
            JSONArray data = json.getJSONArray("data");
            log("data: "+data);
            for(int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                mList.add(new Item(item.getString("name"), -1, true));

                JSONArray workouts = item.getJSONArray("workouts");
                for(int j = 0; j < workouts.length(); j++) {
                    JSONObject workoutItem = workouts.getJSONObject(j);
                    if(workoutItem.getString(keyId).equals("null")) {
                        mList.add(new Item(workoutItem.getString(keyTitle), -1, true));
                    } else {
                        mList.add(new Item(workoutItem.getString(keyTitle), workoutItem.getInt(keyId)));
                    }

                }
            }
        } catch (JSONException e) {
            log(e.getMessage());
        }

    }

    /**
     * One list row: a title, an id (-1 for headers and rows without an id) and a header flag. The
     * two-argument constructor leaves isHeader false.
     */
    public static class Item {
        String name;
        int id;
        boolean isHeader;

        public Item(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public Item(String name, int id, boolean isHeader) {
            this.name = name;
            this.id = id;
            this.isHeader = isHeader;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public boolean isHeader() {
            return isHeader;
        }


    }
}
