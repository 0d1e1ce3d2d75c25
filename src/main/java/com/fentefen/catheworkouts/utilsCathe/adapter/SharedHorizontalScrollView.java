/*
 * Fills one horizontal strip of workout cards, each with a title, an image and a length. Each
 * card's image opens SharedWorkoutDetailActivity, passing the workout id and the strip's title.
 * SharedVerticalScrollView creates a new instance for each row it binds and hands it that row's
 * workout list and title, which this class keeps by reference.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.SharedWorkoutDetailActivity;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SharedHorizontalScrollView extends RecyclerView.Adapter<SharedHorizontalScrollView.ViewHolder> {
    private Context context;
    private ArrayList<FavoriteWorkoutDTO> sharedWorkoutDTOs;
    /**
     * The title of the enclosing group, sent as "video_title" on every card click instead of the
     * card's own title.
     */
    private String headerTitle;

    public SharedHorizontalScrollView(Context context, ArrayList<FavoriteWorkoutDTO> workoutDTOS, String tilte) {
        this.context = context;
        this.sharedWorkoutDTOs = workoutDTOS;
        headerTitle = tilte;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the stored context rather than the parent's, so the cards get the theme
        // of the context passed to the constructor.
        View v = LayoutInflater.from(context).inflate(R.layout.sharedworkouts_horizontal_listview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any failure is printed and stops binding at that point, so the views not yet set keep
        // whatever a recycled holder showed before.
        try {
            final FavoriteWorkoutDTO sharedWorkoutDTO = sharedWorkoutDTOs.get(position);
            holder.workoutTitleTextView.setText(CatheUtils.checkEmptyString(sharedWorkoutDTO.getTitle()) ? "" : sharedWorkoutDTO.getTitle());

            // When the URL is reported empty, the launcher icon is shown instead of starting a
            // network load.
            if (CatheUtils.checkEmptyString(sharedWorkoutDTO.getImageURL())) {
                holder.catheImageView.setImageResource(R.mipmap.ic_launcher);
            } else {
                // Picasso loads the image in the background and places it into the ImageView once
                // it arrives.
                Picasso.with(context)
                        .load(sharedWorkoutDTO.getImageURL())
                        .into(holder.catheImageView);
            }

            // A length made of digits is parsed, passed through convertToMinute and shown with "
            // Minutes" appended; any other non-empty text is shown exactly as given.
            if (CatheUtils.isDigitString(sharedWorkoutDTO.getLength())) {
                holder.workoutLengthTextView.setText(CatheUtils.checkEmptyString(sharedWorkoutDTO.getLength()) ? "" : String.format("%d", CatheUtils.convertToMinute(Integer.parseInt(sharedWorkoutDTO.getLength()))) + " Minutes");
            } else {
                holder.workoutLengthTextView.setText(CatheUtils.checkEmptyString(sharedWorkoutDTO.getLength()) ? "" : sharedWorkoutDTO.getLength());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The listener is attached outside the try block, so a card can still be clicked after a
        // failed bind. It reads the list at the position captured when this bind ran.
        holder.catheImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteWorkoutDTO clickedDto = sharedWorkoutDTOs.get(position);
                Log.d("ID",clickedDto.getId());
                Intent workoutIntent = new Intent(context, SharedWorkoutDetailActivity.class);
                workoutIntent.putExtra("Workout_Id", clickedDto.getId());
                workoutIntent.putExtra("video_title", headerTitle);
                context.startActivity(workoutIntent);

            }

        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return sharedWorkoutDTOs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView workoutTitleTextView, workoutLengthTextView;
        private ImageView catheImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                workoutTitleTextView = itemView.findViewById(R.id.workoutTitle);
                workoutLengthTextView = itemView.findViewById(R.id.workoutDuration);
                catheImageView = itemView.findViewById(R.id.catheImageView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
