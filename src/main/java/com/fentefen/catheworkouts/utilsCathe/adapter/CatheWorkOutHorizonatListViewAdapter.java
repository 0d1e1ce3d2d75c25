/*
 * Binds a list of workout entries into horizontal row items, each showing a title, an image and a
 * length text. RecyclerView calls onCreateViewHolder to inflate the shared horizontal item layout
 * and find its three views once per holder. It then calls onBindViewHolder for each position to
 * fill those views from the DTO at that index. The adapter keeps the list it was given, so item
 * count and binding follow that list's current contents.
 */
package com.fentefen.catheworkouts.utilsCathe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentefen.catheworkouts.R;
import com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils.CatheUtils;
import com.fentefen.catheworkouts.utilsCathe.pojo.CatheWorkOutDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CatheWorkOutHorizonatListViewAdapter extends RecyclerView.Adapter<CatheWorkOutHorizonatListViewAdapter.ViewHolder>
{

	private Context context;
	/**
	 * Held by reference, not copied; a null list makes getItemCount throw.
	 */
	private ArrayList<CatheWorkOutDTO> catheWorkOutDTOs;
	public CatheWorkOutHorizonatListViewAdapter(Context context,ArrayList<CatheWorkOutDTO> catheWorkOutDTOs)
	{
       this.context=context;
       this.catheWorkOutDTOs=catheWorkOutDTOs ;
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
			CatheWorkOutDTO dto = catheWorkOutDTOs.get(position);
			// setText is called even when the title is empty, so a recycled view never keeps the
			// previous item's title.
			listViewHolder.workoutTitleTextView.setText(CatheUtils.checkEmptyString(dto.getTitle())?"":dto.getTitle());
			// With no image URL the launcher icon is set explicitly, and a load still pending for
			// the previous item is cancelled, so a recycled holder does not keep that item's picture.
			if(CatheUtils.checkEmptyString(dto.getImageURL()))
			{
				Picasso.with(context).cancelRequest(listViewHolder.catheImageView);
				listViewHolder.catheImageView.setImageResource(R.mipmap.ic_launcher);
			}
			else
			{
				Picasso.with(context).load(dto.getImageURL()).into(listViewHolder.catheImageView);
			}
			// A length that isDigitString accepts is parsed with Integer.parseInt, passed through
			// convertToMinute and shown as a whole number followed by " Minutes". Any other
			// non-empty length is shown as given, and an empty one clears the view. A parse
			// failure, such as digits beyond int range, is caught by the handler below and ends
			// this bind.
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
			// Any Throwable thrown while binding is printed and swallowed, so RecyclerView carries
			// on with the other rows.
			e.printStackTrace();
		}
	}




	@Override
	public int getItemCount()
	{
		return catheWorkOutDTOs.size();
	}

	/**
	 * Finds the title, length and image views once per inflated item so each bind reuses them.
	 * findViewById returns null for an id missing from the layout.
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
