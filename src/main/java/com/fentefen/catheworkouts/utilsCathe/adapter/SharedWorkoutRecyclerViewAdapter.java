/*
 * Lists the chapters of shared workouts, showing each row's workout title, chapter title and
 * chapter length. The adapter owns its list. setSharedWorkouts replaces the list's contents by
 * copying the entries it is given, and each bind reads from that list by position.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;

import java.util.ArrayList;
import java.util.List;

public class SharedWorkoutRecyclerViewAdapter extends RecyclerView.Adapter<SharedWorkoutRecyclerViewAdapter.ViewHolder> {
    private List<SharedWorkoutChaptersDTO> sharedWorkoutList;
    private Context context;

    public SharedWorkoutRecyclerViewAdapter(Context context) {
        this.context = context;
        // The list starts empty, so getItemCount returns 0 until data is set, and the caller never
        // holds this list directly.
        sharedWorkoutList = new ArrayList<>();
    }

    /**
     * The caller's entries are copied, so later changes to the argument do not reach the adapter.
     * Nothing is notified here, so the rows on screen change only after the caller notifies the
     * adapter. A null argument makes addAll throw after clear has already emptied the list.
     */
    public void setSharedWorkouts(List<SharedWorkoutChaptersDTO> sharedWorkoutChaptersDTOS) {
        sharedWorkoutList.clear();
        sharedWorkoutList.addAll(sharedWorkoutChaptersDTOS);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_workouts_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any failure while binding is printed, and the rest of the row is left as the recycled
        // holder had it.
        try {
            SharedWorkoutChaptersDTO sharedWorkoutDTO = sharedWorkoutList.get(position);
            holder.workoutTitles.setText(sharedWorkoutDTO.getWorkoutTitle());
            holder.chapterTitles.setText(sharedWorkoutDTO.getChapterTitle());

            // A length made of digits is passed through convertToMinute and shown as a bare number
            // with no unit; any other non-empty text is shown exactly as given.
            if (CatheUtils.isDigitString(sharedWorkoutDTO.getChapterLength())) {
                holder.chapterLength.setText(CatheUtils.checkEmptyString(sharedWorkoutDTO.getChapterLength()) ? "" : String.format("%d", CatheUtils.convertToMinute(Integer.parseInt(sharedWorkoutDTO.getChapterLength()))));
            } else {
                holder.chapterLength.setText(CatheUtils.checkEmptyString(sharedWorkoutDTO.getChapterLength()) ? "" : sharedWorkoutDTO.getChapterLength());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sharedWorkoutList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView workoutTitles, chapterTitles, chapterLength;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each lookup reads an id from shared_workouts_list_item; a missing id leaves that
            // field null, and the null is only noticed when binding uses it.
            try {
                workoutTitles = itemView.findViewById(R.id.workoutTitleView);
                chapterTitles = itemView.findViewById(R.id.chapterTitleView);
                chapterLength = itemView.findViewById(R.id.chapterLength);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
