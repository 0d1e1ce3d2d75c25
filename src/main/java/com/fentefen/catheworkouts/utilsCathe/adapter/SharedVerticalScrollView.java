/*
 * Fills a vertical list of titled groups, each row holding its own horizontal RecyclerView of
 * workouts. Every bind builds a fresh SharedHorizontalScrollView from the row model's workout list
 * and title. The horizontal layout manager is set once per holder, when the holder is created.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.models.FavoriteWorkoutModel;

import java.util.ArrayList;

public class SharedVerticalScrollView extends RecyclerView.Adapter<SharedVerticalScrollView.ViewHolder> {
    private ArrayList<FavoriteWorkoutModel> sharedWorkoutModels;
    private Context context;

    public SharedVerticalScrollView(Context context, ArrayList<FavoriteWorkoutModel> sharedWorkoutModels) {
        this.sharedWorkoutModels = sharedWorkoutModels;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shared_workout_listview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final FavoriteWorkoutModel sharedWorkoutModel = sharedWorkoutModels.get(position);
            // A title reported empty is shown as an empty string.
            holder.catheWorkoutTitleTextView.setText((CatheUtils.checkEmptyString(sharedWorkoutModel.getTitle()) ? "" : sharedWorkoutModel.getTitle()));

            // A new inner adapter on each bind means a recycled row always shows the current
            // model's workouts. The title is passed raw here, not the emptied form used for the
            // heading.
            SharedHorizontalScrollView sharedHorizontalScrollView = new SharedHorizontalScrollView(
                    context,
                    sharedWorkoutModel.getFavoriteWorkoutDTOs(),
                    sharedWorkoutModel.getTitle()
            );
            holder.horizontalRecyclerView.setAdapter(sharedHorizontalScrollView);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return sharedWorkoutModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView catheWorkoutTitleTextView;
        private RecyclerView horizontalRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                catheWorkoutTitleTextView = itemView.findViewById(R.id.catheWorkoutTitle);
                horizontalRecyclerView = itemView.findViewById(R.id.catheHorizontalListView);
                // The layout manager is set once, as the holder is created, and every later bind
                // only swaps the adapter on it.
                horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                horizontalRecyclerView.getLayoutManager().canScrollHorizontally();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
