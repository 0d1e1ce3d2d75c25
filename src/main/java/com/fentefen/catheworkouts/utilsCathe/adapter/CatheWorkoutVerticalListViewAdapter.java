/*
 * Builds a vertical list of workout groups, with each row showing a group title above a horizontal
 * list of that group's workouts. Each holder gives its nested RecyclerView a horizontal
 * LinearLayoutManager once, when it is created. Each bind then creates a new
 * CatheWorkOutHorizonatListViewAdapter over the model's workout DTOs and sets it on that nested
 * list, so a recycled row switches to the new group's items.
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
import com.fentefen.catheworkouts.utilsCathe.models.CatheWorkOutModel;

import java.util.ArrayList;

public class CatheWorkoutVerticalListViewAdapter extends RecyclerView.Adapter<CatheWorkoutVerticalListViewAdapter.ViewHolder>
{
	private ArrayList<CatheWorkOutModel> catheWorkOutModels;
	private Context context;

	public CatheWorkoutVerticalListViewAdapter(Context context,ArrayList<CatheWorkOutModel> catheWorkOutModels)
	{
		this.catheWorkOutModels=catheWorkOutModels;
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
		try
		{
			CatheWorkOutModel catheWorkOutModel = catheWorkOutModels.get(position);
			itemVerticalListViewHolder.catheWorkoutTitleTextView.setText(CatheUtils.checkEmptyString(catheWorkOutModel.getTitle())?"":catheWorkOutModel.getTitle());
			// A new adapter is built for every bind because the holder may have shown another
			// group before it was recycled. setAdapter replaces the adapter that group left
			// behind.
			CatheWorkOutHorizonatListViewAdapter itemHorizontalListViewAdapter = new CatheWorkOutHorizonatListViewAdapter(context,catheWorkOutModel.getCatheWorkOutDTOs());
			itemVerticalListViewHolder.horizontalRecyclerView.setAdapter(itemHorizontalListViewAdapter);
		}
		catch (Throwable e)
		{
			// Failures while binding are printed and swallowed, so the outer list keeps going.
			e.printStackTrace();
		}

	}

	@Override
	public int getItemCount()
	{
		return catheWorkOutModels.size();
	}

	/**
	 * An inner (non-static) class, so the constructor can read the adapter's context for the
	 * layout manager. The layout manager is set here once per holder because the nested
	 * RecyclerView needs one before it can lay out items, and it is kept across rebinds.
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
