/*
 * Builds the vertical list of favourite groups, with each row showing a group title and a nested
 * horizontal list of that group's favourite workouts. Holders set up the nested RecyclerView with
 * a horizontal LinearLayoutManager when they are created. Each bind attaches a new
 * FavoriteHorizontalScrollView over the group's DTOs, so a recycled row switches to the new
 * group's items.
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

public class FavoriteVerticalScrollView extends RecyclerView.Adapter<FavoriteVerticalScrollView.ViewHolder>
{
	private ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels;
	private Context context;

	public FavoriteVerticalScrollView(Context context, ArrayList<FavoriteWorkoutModel> favoriteWorkoutModels)
	{
		this.favoriteWorkoutModels=favoriteWorkoutModels;
		this.context=context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.cathe_vertical_listview_item, viewGroup, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder itemVerticalListViewHolder, int position)
	{
		// There is no try block in this bind, so any exception here, for example from a null
		// model, propagates to RecyclerView instead of being printed.
		FavoriteWorkoutModel favoriteWorkoutModel = favoriteWorkoutModels.get(position);
		itemVerticalListViewHolder.catheWorkoutTitleTextView.setText(CatheUtils.checkEmptyString(favoriteWorkoutModel.getTitle())?"":favoriteWorkoutModel.getTitle());
		FavoriteHorizontalScrollView favoriteHorizontalScrollView = new FavoriteHorizontalScrollView(context,favoriteWorkoutModel.getFavoriteWorkoutDTOs());
		itemVerticalListViewHolder.horizontalRecyclerView.setAdapter(favoriteHorizontalScrollView);
		// Asks the new nested adapter to rebind all its items from the group's list.
		favoriteHorizontalScrollView.notifyDataSetChanged();

	}

	@Override
	public int getItemCount()
	{
		return favoriteWorkoutModels.size();
	}

	/**
	 * An inner class, so the constructor can use the adapter's context for the nested list's
	 * layout manager. That layout manager is set once per holder and kept across rebinds.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView catheWorkoutTitleTextView;
		private RecyclerView horizontalRecyclerView;

		public ViewHolder(View itemView)
		{
			super(itemView);

			try
			{
				catheWorkoutTitleTextView = itemView.findViewById(R.id.catheWorkoutTitle);
				horizontalRecyclerView = itemView.findViewById(R.id.catheHorizontalListView);
				horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
				horizontalRecyclerView.getLayoutManager().canScrollHorizontally();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
}
