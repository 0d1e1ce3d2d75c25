/*
 * Binds favourite workouts into horizontal row items and opens a detail screen when an item's
 * image is tapped. Binding fills in the title, picks an image source and formats the length the
 * same way the workout horizontal adapter does. After that, outside the try block, a click
 * listener is attached to the image. The listener reads the DTO at the bound position and starts
 * PremixDetailsActivity when the mode is "premixes" and VideoDetailActivity for any other mode.
 * Both screens get the workout id as the "Workout_Id" extra.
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

import com.fentefen.catheworkouts.PremixDetailsActivity;
import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.VideoDetailActivity;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.pojo.FavoriteWorkoutDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoriteHorizontalScrollView extends RecyclerView.Adapter<FavoriteHorizontalScrollView.ViewHolder>
{

	private Context context;
	/**
	 * The caller's list is kept by reference; the click listener reads it again at tap time, not
	 * at bind time.
	 */
	private ArrayList<FavoriteWorkoutDTO> favoriteWorkoutDTOs;
	public FavoriteHorizontalScrollView(Context context, ArrayList<FavoriteWorkoutDTO> favoriteWorkoutDTOs)
	{
       this.context=context;
       this.favoriteWorkoutDTOs=favoriteWorkoutDTOs ;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.cathe_horizontal_listview_item,viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder listViewHolder, int position)
	{
		try
		{
			FavoriteWorkoutDTO dto = favoriteWorkoutDTOs.get(position);
			listViewHolder.workoutTitleTextView.setText(CatheUtils.checkEmptyString(dto.getTitle())?"":dto.getTitle());
			// Image source order: imageURL first, then image, and only when both are empty the
			// launcher icon, after a load still pending for the previous item is cancelled.
			if(!CatheUtils.checkEmptyString(dto.getImageURL()))
			{
				Picasso.with(context).load(dto.getImageURL()).into(listViewHolder.catheImageView);
			} else if(!CatheUtils.checkEmptyString(dto.getImage())){
				Picasso.with(context).load(dto.getImage()).into(listViewHolder.catheImageView);
			}else{
				Picasso.with(context).cancelRequest(listViewHolder.catheImageView);
				listViewHolder.catheImageView.setImageResource(R.mipmap.ic_launcher);
			}
			// A length that isDigitString accepts is parsed, run through convertToMinute and shown
			// with " Minutes" appended. Other non-empty text is shown as is, and an empty length
			// clears the view. A parseInt failure jumps to the catch below, which skips the rest
			// of the try block but not the listener setup after it.
			if (CatheUtils.isDigitString(dto.getLength()))
			{
				listViewHolder.workoutLengthTextView.setText(!CatheUtils.checkEmptyString(dto.getLength()) ? String.format("%d",CatheUtils.convertToMinute(Integer.parseInt(dto.getLength())))+" Minutes":"");
			}
			else
				{
				listViewHolder.workoutLengthTextView.setText(!CatheUtils.checkEmptyString(dto.getLength()) ? dto.getLength() : "");
			}

		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		// Set outside the try block, so the image stays tappable even when filling the row threw.
		// A new listener replaces the one from the row's previous item on every bind. It captures
		// the position passed to this bind rather than reading the current adapter position.
		listViewHolder.catheImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				FavoriteWorkoutDTO dto = favoriteWorkoutDTOs.get(position);
				Log.d("ID", dto.getId());
				// The constant is the receiver of equals, so a null mode falls through to the
				// video screen instead of throwing.
				if("premixes".equals(dto.getMode())){
					Intent intent = new Intent(context, PremixDetailsActivity.class);
					intent.putExtra("Workout_Id", dto.getId());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, VideoDetailActivity.class);
					intent.putExtra("Workout_Id", dto.getId());
					context.startActivity(intent);
				}

			}
		});

	}




	@Override
	public int getItemCount()
	{
		return favoriteWorkoutDTOs.size();
	}

	/**
	 * Finds the title, length and image views once per inflated item; the ids must exist in the
	 * horizontal item layout or the fields are null.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView workoutTitleTextView;
		private TextView workoutLengthTextView;
		private ImageView catheImageView;

		public ViewHolder(View itemView)
		{
			super(itemView);
			try
			{
				workoutTitleTextView=itemView.findViewById(R.id.workoutTitle);
				workoutLengthTextView=itemView.findViewById(R.id.workoutDuration);
				catheImageView=itemView.findViewById(R.id.catheImageView);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
}
