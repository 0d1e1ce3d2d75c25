/*
 * Shows the chapters of a premix as rows holding a chapter title and a chapter length. The adapter
 * starts with its own empty list and fills it through setSharedWorkouts. RecyclerView then
 * inflates the chapter item layout for each holder and, on bind, copies each chapter's title and
 * length into the row's two text views.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.pojo.SharedWorkoutChaptersDTO;

import java.util.ArrayList;
import java.util.List;

public class PremixChapterRecyclerViewAdapter extends RecyclerView.Adapter<PremixChapterRecyclerViewAdapter.ViewHolder>
{
    private Context context;
    /**
     * Created and owned by the adapter; only setSharedWorkouts changes it, so getItemCount is 0
     * until that is called.
     */
    private List<SharedWorkoutChaptersDTO> sharedWorkoutList;
    public PremixChapterRecyclerViewAdapter(Context context)
    {
        this.context=context;
       sharedWorkoutList=new ArrayList<>();
    }
    /**
     * Replaces the contents by clearing and copying, so later edits to the caller's list do not
     * reach the adapter. A null argument makes addAll throw after the clear, which leaves the list
     * empty. The method does not notify RecyclerView, so the caller must call a notify method
     * before new data shows.
     */
    public void setSharedWorkouts(List<SharedWorkoutChaptersDTO> sharedWorkoutDTOs)
    {
        this.sharedWorkoutList.clear();
        this.sharedWorkoutList.addAll(sharedWorkoutDTOs);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the parent's context, not the context stored in the constructor.
        View sharedWorkoutView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.premix_chapters_list_item, parent, false);
        return new ViewHolder(sharedWorkoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
       try
       {
           SharedWorkoutChaptersDTO sharedWorkoutDTO = sharedWorkoutList.get(position);
           viewHolder.chapterTitles.setText(sharedWorkoutDTO.getChapterTitle());
           viewHolder.chapterLength.setText(sharedWorkoutDTO.getChapterLength());
       }
        catch (Throwable e)
        {
            // A failure while binding one chapter is printed and swallowed; the other rows still
            // bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {

        return sharedWorkoutList.size();
    }
    /**
     * Finds the chapter title and length views once per inflated row so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView workoutTitles;
        TextView chapterTitles;
        TextView chapterLength;

        public ViewHolder(View itemView)
        {
            super(itemView);
            try
            {
                chapterTitles = itemView.findViewById(R.id.chapterTitleView);
                chapterLength = itemView.findViewById(R.id.chapterLength);

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View view)
        {

        }
    }
 }
