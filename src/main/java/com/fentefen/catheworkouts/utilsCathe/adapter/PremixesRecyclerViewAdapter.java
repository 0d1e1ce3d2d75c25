/*
 * Lists premixes, each with a title, a length and a favourite icon, and reports taps to an
 * optional listener. Binding sets the icon's activated state from the DTO's favourite flag, so
 * recycled rows show the right state. Each holder registers itself as the click handler for both
 * the title and the icon. A title tap passes the DTO and its position to onRecyclerViewItemClick.
 * An icon tap flips the icon, stores the new flag in the DTO and reports it through
 * onFavourateStateChange.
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
import com.fentefen.catheworkouts.utilsCathe.pojo.PremixesDTO;

import java.util.List;

public class PremixesRecyclerViewAdapter extends RecyclerView.Adapter<PremixesRecyclerViewAdapter.ViewHolder>
{
	private Context context;
	/**
	 * The caller's list itself is kept, not a copy, so favourite toggles write into the caller's
	 * DTOs and the caller's own list changes appear after a notify.
	 */
	private List<PremixesDTO> premixesVideoList;
	/**
	 * Read at tap time rather than at bind time, so a listener set after holders already exist
	 * still receives taps.
	 */
	private OnRecyclerViewClickListener onRecyclerViewClickListener;

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener)
	{
		this.onRecyclerViewClickListener = onRecyclerViewClickListener;
	}

	public PremixesRecyclerViewAdapter(Context context, List<PremixesDTO> premixesVideoDTOs)
	{
		this.context = context;
		this.premixesVideoList = premixesVideoDTOs;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		View workoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.premixes_list_item, parent, false);
		return new ViewHolder(workoutView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position)
	{
		try
		{
			PremixesDTO premixVideoDetail = premixesVideoList.get(position);
			viewHolder.premixesDetails.setText(premixVideoDetail.getPremixesTitle());
			// Digit lengths are converted with convertToMinute and shown as a bare number, with no
			// " Minutes" suffix. Text that isDigitString rejects is shown as given, and an empty
			// length clears the view.
			if (CatheUtils.isDigitString(premixVideoDetail.getPremixesLength()))
			{
				viewHolder.length.setText(!CatheUtils.checkEmptyString(premixVideoDetail.getPremixesLength()) ? String.format("%d",CatheUtils.convertToMinute(Integer.parseInt(premixVideoDetail.getPremixesLength()))) : "");
			}
			else
				{
				viewHolder.length.setText(!CatheUtils.checkEmptyString(premixVideoDetail.getPremixesLength()) ? premixVideoDetail.getPremixesLength() : "");
			}

			// The icon state is set on every bind from the DTO, so a recycled holder never keeps
			// the previous row's favourite state.
			if (!premixVideoDetail.isPremixesFavoriteButton())
			{
				viewHolder.premixesFavorite.setActivated(false);
			} else
				{
				viewHolder.premixesFavorite.setActivated(true);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount()
	{

		return premixesVideoList.size();
	}


	/**
	 * An inner class, so taps can reach the adapter's list and listener; onClick tells title taps
	 * from icon taps by view id.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView premixesDetails;
		TextView length;
		ImageView premixesFavorite;

		public ViewHolder(View itemView)
		{
			super(itemView);
			try
			{
				premixesDetails = itemView.findViewById(R.id.premixesTextView);
				premixesDetails.setOnClickListener(this);
				length = itemView.findViewById(R.id.premixesLength);
				premixesFavorite = itemView.findViewById(R.id.favorite_item);
				premixesFavorite.setOnClickListener(this);
			} catch (Throwable e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onClick(final View view)
		{
			// With no listener set, or while the row's position is pending (NO_POSITION), taps do
			// nothing, and the favourite icon and DTO are left unchanged.
			if (onRecyclerViewClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
			{
				if (view.getId() == R.id.premixesTextView)
				{
					// getAdapterPosition is read at tap time, so the DTO matches the row's current
					// place in the list even after items have moved.
					onRecyclerViewClickListener.onRecyclerViewItemClick(premixesVideoList.get(getAdapterPosition()), getAdapterPosition());

				} else if (view.getId() == R.id.favorite_item)
				{
					// Flips from what the icon shows now. If the icon is inactive, isChecked
					// becomes true, the icon is activated, the DTO flag is set to true and the
					// listener receives true. A second tap reverses each of those steps.
					boolean isChecked = !premixesFavorite.isActivated();
					premixesFavorite.setActivated(isChecked);
					PremixesDTO premixesVideoDTO = premixesVideoList.get(getAdapterPosition());
					premixesVideoDTO.setPremixesFavoriteButton(isChecked);
					onRecyclerViewClickListener.onFavourateStateChange(premixesVideoDTO, isChecked);
				}
			}
		}
	}

	/**
	 * Callbacks for the host: item taps carry the DTO and its adapter position, and favourite
	 * toggles carry the already updated DTO and its new flag.
	 */
	public interface OnRecyclerViewClickListener
	{
		public void onRecyclerViewItemClick(PremixesDTO premixesDTO, int position);

		public void onFavourateStateChange(PremixesDTO premixesDTO, boolean premixesFavoriteButton);
	}

}
