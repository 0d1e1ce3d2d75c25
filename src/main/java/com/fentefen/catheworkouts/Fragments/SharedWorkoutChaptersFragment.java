/*
 * Shows a shared workout's chapters as a list, parsing the JSON array string in mChaptersListStr
 * each time the list is prepared. The string can arrive through updateList before the view exists
 * and is then used by onViewCreated. A non-null intent extra under
 * PremixChaptersFragment.EXTRA_CHAPTER_LIST_STR replaces it.
 */
package com.fentefen.catheworkouts.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.adapter.SharedWorkoutRecyclerViewAdapter;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a shared workout's chapters (workout, chapter title and length) from a JSON array string,
 * taken from the activity intent or passed in later through updateList.
 */
public class SharedWorkoutChaptersFragment extends Fragment {

    private RecyclerView mListView;
    /**
     * Kept across view destruction, so a recreated view rebuilds the same list.
     */
    private String mChaptersListStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premix_chapter_list_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.premixChapterRecyclerView);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        String chapterStr = getActivity().getIntent().getStringExtra(PremixChaptersFragment.EXTRA_CHAPTER_LIST_STR);
        if (chapterStr != null) {
            mChaptersListStr = chapterStr;
        }
        // With neither the extra nor an earlier updateList call, the list stays without an
        // adapter.
        if (mChaptersListStr != null) {
            prepareList();
        }
    }

    public void updateList(String str) {
        mChaptersListStr = str;
        // Between onDestroyView and the next onViewCreated, only the string is stored.
        if (mListView != null) {
            prepareList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    /**
     * Needs mListView set and mChaptersListStr non-null; both callers check this first.
     */
    private void prepareList() {
        List<SharedWorkoutChaptersDTO> chapters = new ArrayList<>();
        // A malformed string or a missing key stops parsing, but the chapters read so far are
        // still shown. A string that does not parse as an array at all gives an empty list.
        try {
            JSONArray jaChapters = new JSONArray(mChaptersListStr);
            for (int i = 0; i < jaChapters.length(); i++) {
                JSONObject chapter = jaChapters.getJSONObject(i);
                SharedWorkoutChaptersDTO dto = new SharedWorkoutChaptersDTO();
                // Each object must carry id, workout_title, title and length.
                dto.setChapterId(chapter.getString("id"));
                dto.setWorkoutTitle(chapter.getString("workout_title"));
                dto.setChapterTitle(chapter.getString("title"));
                dto.setChapterLength(chapter.getString("length"));
                chapters.add(dto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedWorkoutRecyclerViewAdapter adapter = new SharedWorkoutRecyclerViewAdapter(getActivity());
        adapter.setSharedWorkouts(chapters);
        mListView.setAdapter(adapter);
    }
}
