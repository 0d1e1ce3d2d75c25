/*
 * Shows a premix's chapters as a list, built from a JSON array string of chapter objects. The
 * string comes from the host activity's intent extra EXTRA_CHAPTER_LIST_STR when the view is
 * created, or later through updateList. Either path stores it in mChaptersListStr; if the view
 * exists, prepareList parses it with buildList and installs a PremixChapterRecyclerViewAdapter.
 * mListView is non-null only between onViewCreated and onDestroyView, which decides whether an
 * update is drawn now or kept for the next view.
 */
package com.fentefen.catheworkouts.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.PremixChapterRecyclerViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremixChaptersFragment extends Fragment {

    public static final String EXTRA_CHAPTER_LIST_STR = "EXTRA_CHAPTER_LIST_STR";
    private RecyclerView mListView;
    private String mChaptersListStr;

    public PremixChaptersFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premix_chapter_list_frag, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.premixChapterRecyclerView);
        // The intent extra overrides a string stored by an earlier updateList call only when it is
        // present. Otherwise the stored string is used, so data given before the view existed is
        // shown now.
        String chapterStr = getActivity().getIntent().getStringExtra(EXTRA_CHAPTER_LIST_STR);

        if (chapterStr != null) {
            mChaptersListStr = chapterStr;
        }
        if (mChaptersListStr != null) {
            prepareList();
        }

    }

    public void updateList(String str) {
        mChaptersListStr = str;
        // Before the view exists or after it is destroyed, the string is only kept, and the next
        // onViewCreated draws it.
        if (mListView != null) {
            prepareList();
        }
    }

    private void prepareList() {
        List<SharedWorkoutChaptersDTO> workoutChaptersDTO = buildList();
        if (workoutChaptersDTO != null) {
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            PremixChapterRecyclerViewAdapter premixChapterRecyclerViewAdapter =
                    new PremixChapterRecyclerViewAdapter(getActivity());
            // An empty list still gets an adapter, just with no chapters passed to it, so it
            // replaces whatever the view showed before.
            if (workoutChaptersDTO.size() > 0) {
                Log.i("Cathe", "setupSharedWorkoutAdapter");
                mListView.setHasFixedSize(true);
                premixChapterRecyclerViewAdapter.setSharedWorkouts(workoutChaptersDTO);
            }
            mListView.setAdapter(premixChapterRecyclerViewAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    private List<SharedWorkoutChaptersDTO> buildList() {
        if (mChaptersListStr == null) {
            return null;
        }
        List<SharedWorkoutChaptersDTO> catheWorkOutDTOs = new ArrayList<>();
        // If a chapter is malformed, parsing stops there and the chapters read before it are still
        // returned.
        try {
            JSONArray jaChapters = new JSONArray(mChaptersListStr);
            int len = jaChapters.length();
            for (int i = 0; i < len; i++) {
                SharedWorkoutChaptersDTO sharedWorkoutChaptersDTO = new SharedWorkoutChaptersDTO();
                JSONObject chapter = jaChapters.getJSONObject(i);
                // The "length" string is whole seconds and must parse as an int. For example,
                // "3725" gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 3725%60 = 5 seconds,
                // shown as "01:02:05".
                int sec = Integer.parseInt(chapter.getString("length"));
                /* Find number of hours*/
                int hours = sec / 3600;
                /*find minutes*/
                int minutes = (sec % 3600) / 60;
                /*find seconds*/
                int seconds = sec % 60;
                String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                sharedWorkoutChaptersDTO.setChapterId(chapter.getString("id"));
                sharedWorkoutChaptersDTO.setChapterTitle(chapter.getString("title"));
                sharedWorkoutChaptersDTO.setChapterLength(timeString);
                sharedWorkoutChaptersDTO.setChapterCastVTT(chapter.getString("cast_vtt"));
                sharedWorkoutChaptersDTO.setChapterURL(chapter.getString("chapter_url"));
                sharedWorkoutChaptersDTO.setChapterVTT(chapter.getString("vtt"));
                sharedWorkoutChaptersDTO.setChapterSRT(chapter.getString("srt"));
                catheWorkOutDTOs.add(sharedWorkoutChaptersDTO);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catheWorkOutDTOs;
    }
}
