/*
 * Shows a list of rotation entries in which header rows are styled as section titles and other
 * rows are clickable. mType is set once in the constructor and shared by every holder, because
 * RotationsListItemViewHolder is an inner class. Binding stores each item in its row's view tag.
 * The click listener, attached once when a holder is created, reads that tag and uses mType to
 * open the next listing level in RotationsActivity or, at the deepest level, VideoDetailActivity.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.Fragments.RotationsFragment;
import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.RotationsActivity;
import com.fentefen.catheworkouts.VideoDetailActivity;

import java.util.List;

public class RotationsListAdapter extends RecyclerView.Adapter<RotationsListAdapter.RotationsListItemViewHolder> {
    private List<RotationsFragment.Item> mList;
    /**
     * Resolved from the theme once in the constructor, so normal rows and "rest day" headers reuse
     * it without a theme lookup on every bind.
     */
    private int mSelectableItemBgRes;
    /**
     * Listing level this adapter shows; it never changes after construction and decides which
     * screen a row click opens.
     */
    private RotationsFragment.TYPE mType;

    public RotationsListAdapter(List<RotationsFragment.Item> items, RotationsFragment.TYPE type, Context context) {
        mList = items;
        mType = type;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs set to true, attribute references are followed, so
        // typedValue.resourceId ends up as a drawable id that setBackgroundResource can take.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        mSelectableItemBgRes = typedValue.resourceId;
    }

    @Override
    public RotationsListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rotations_list_item, parent, false);
        return new RotationsListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RotationsListItemViewHolder holder, int position) {
        RotationsFragment.Item item = mList.get(position);
        TextView rotationName = holder.rotationName;
        // The tag lets the listener, created once per holder, find whichever item is bound now
        // instead of the item bound when the holder was built.
        holder.itemView.setTag(item);
        rotationName.setText(item.getName());
        // INVISIBLE hides the arrow but keeps its space, so header text lines up with the text of
        // normal rows.
        if(item.isHeader()){
            holder.itemArrow.setVisibility(View.INVISIBLE);
            String itemName = item.getName();
            // The match ignores case, so "Rest Day" and "REST DAY" both take this branch and look
            // like a plain row with no arrow; a null name falls through to the bold grey header
            // style.
            if(itemName != null && itemName.toLowerCase().equals("rest day")){
                rotationName.setTypeface(null, Typeface.NORMAL);
                holder.itemView.setBackgroundResource(mSelectableItemBgRes);
            }else{
                rotationName.setTypeface(null, Typeface.BOLD);
                holder.itemView.setBackgroundResource(R.color.light_grey);
            }
        }else{
            // Every branch sets the arrow, typeface and background, because a recycled holder
            // still carries the styling of the row it showed before.
            holder.itemArrow.setVisibility(View.VISIBLE);
            rotationName.setTypeface(null,Typeface.NORMAL);
            holder.itemView.setBackgroundResource(mSelectableItemBgRes);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so updateList(null) clears the screen without a crash.
        return mList == null ? 0 : mList.size();
    }

    public void updateList(List<RotationsFragment.Item> list){
        mList = list;
        // The caller's list is kept by reference, so later edits to it appear only after another
        // notify call.
        notifyDataSetChanged();
    }

    public class RotationsListItemViewHolder extends RecyclerView.ViewHolder{
        TextView rotationName;
        TextView itemArrow;

        public RotationsListItemViewHolder(View itemView) {
            super(itemView);
            rotationName = itemView.findViewById(R.id.rotation_name);
            itemArrow = itemView.findViewById(R.id.item_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RotationsFragment.Item item = (RotationsFragment.Item) v.getTag();
                    log("onClick " +item.getName());
                    // Header rows are logged but open nothing.
                    if(item.isHeader())return;
                    onItemClick(item, mType, rotationName.getContext());
                }
            });
        }

        /**
         * ROTATIONS and SERIES_ROTATION_DETAILS both lead to ROTATION_DETAILS for the clicked
         * item, SERIESES_WITH_ROTATIONS leads to SERIES_ROTATION_DETAILS, and ROTATION_DETAILS
         * opens the video screen; a type not listed here leaves the click with no effect.
         */
        private void onItemClick(RotationsFragment.Item item, RotationsFragment.TYPE type, Context context) {
            switch(type){
                case ROTATIONS:
                case SERIES_ROTATION_DETAILS:
                    launchRotationsActivity(context, RotationsFragment.TYPE.ROTATION_DETAILS, item.getId(), item.getName());
                    break;

                case SERIESES_WITH_ROTATIONS:
                    launchRotationsActivity(context, RotationsFragment.TYPE.SERIES_ROTATION_DETAILS, item.getId(), item.getName());
                    break;

                case ROTATION_DETAILS:
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // Unlike EXTRA_ID below, the id travels here as a String under the literal key
                    // "Workout_Id".
                    intent.putExtra("Workout_Id", String.valueOf(item.getId()));
                    context.startActivity(intent);
                    break;
            }
        }

        private void launchRotationsActivity(Context context, RotationsFragment.TYPE type, int id, String title) {
            Intent intent = new Intent(context, RotationsActivity.class);
            // Only the ordinal is sent, so the value depends on the declaration order of the TYPE
            // constants.
            intent.putExtra(RotationsFragment.EXTRA_TYPE, type.ordinal());
            intent.putExtra(RotationsFragment.EXTRA_ID, id);
            intent.putExtra(RotationsFragment.EXTRA_TITLE, title);
            context.startActivity(intent);
        }

    }

    private static final void log(String msg){
        Log.d("Cathe", RotationsListAdapter.class.getSimpleName() + " " + msg);
    }

}
