/*
 * Shows language names in a RecyclerView, with a check icon on the selected row, and moves that
 * mark when a row is tapped. The adapter keeps the selected index. Each view holder's click
 * handler writes the new index into the activity's own adapter, rebinds every row, and then tells
 * ChooseLanguageActivity which position was chosen.
 */
package app.printreceipt.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.ChooseLanguageActivity;

import java.util.ArrayList;

import app.util.format.AmountFormatter;

public class LanguageListAdapter
		extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder>
{

	/**
	 * Declares no methods; clicks cast the listener to ChooseLanguageActivity, so the listener
	 * passed in must be that activity.
	 */
	public interface LanguageSelectionListener
	{
	}

	public ArrayList<String> languages;
	public LanguageSelectionListener listener;
	/**
	 * Index into languages whose row shows the icon; a value outside the list marks no row.
	 */
	public int selectedPosition = 0;

	public LanguageListAdapter(ArrayList<String> languages, int selectedPosition,
						LanguageSelectionListener listener)
	{
		this.languages = languages;
		this.selectedPosition = selectedPosition;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(LanguageViewHolder holder, final int position)
	{
		holder.languageName.setText(languages.get(position));
		if (position == selectedPosition)
		{
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
			// not their row is selected.
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new LanguageViewHolder(View
				.inflate(parent.getContext(), R.layout.adapter_language_list,
						null), listener);
	}

	@Override
	public int getItemCount()
	{
		return languages.size();
	}

	public static class LanguageViewHolder extends RecyclerView.ViewHolder
	{
		public TextView languageName;
		public ImageView selectedIcon;

		public LanguageViewHolder(View itemView,
						   final LanguageSelectionListener listener)
		{
			super(itemView);
			languageName = (TextView) itemView.findViewById(R.id.tv_language);
			selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A tap has an effect only when AmountFormatter.isClickAllowed returns true.
					if (AmountFormatter.isClickAllowed())
					{
						int position = getAdapterPosition();
						// the listener is the hosting activity, which holds this adapter
						LanguageListAdapter adapter = ((ChooseLanguageActivity) listener).languageAdapter;
						adapter.selectedPosition = position;
						// Rebinds every row, so the previous row hides its icon and the tapped row
						// shows it.
						adapter.notifyDataSetChanged();
						((ChooseLanguageActivity) listener).onLanguageSelected(position);
					}
				}
			});
		}
	}
}
