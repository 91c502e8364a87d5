package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.StolenItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para itens roubados em queixas criadas.
 */
public class StolenItemsAdapter extends BaseAdapter {

	/** A lista de itens roubados. */
	private List<StolenItem> mStolenItems;

	/** Estados selecionado de cada item da lista de itens roubados. */
	private boolean[] mSelectedStolenItems;

	private LayoutInflater mLayoutInflater;

	/**
	 * Contrutor.
	 * @param context Contexto.
	 * @param stolenItems A lista de itens.
	 */
	public StolenItemsAdapter(Context context, List<StolenItem> stolenItems)
	{
		mLayoutInflater = LayoutInflater.from(context);
		mStolenItems = stolenItems;
		// Selection flags are sized once; swapping the list or changing its size would put them
		// out of step.
		mSelectedStolenItems = new boolean[getCount()];
	}

	@Override
	public int getCount()
	{
		return mStolenItems == null ? 0 : mStolenItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mStolenItems == null ? null : mStolenItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return mStolenItems == null ? 0 : mStolenItems.get(position).id;
	}

	/**
	 * Obtém os itens roubados selecionados pelo usuário.
	 * @return Os itens.
	 */
	public List<StolenItem> getSelectedStolenItems()
	{
		List<StolenItem> selectedStolenItems = new ArrayList<StolenItem>();
		for (int i = 0; i < mSelectedStolenItems.length; i++)
			if (mSelectedStolenItems[i])
				selectedStolenItems.add(mStolenItems.get(i));

		return selectedStolenItems;
	}

	/**
	 * Obtém os ids dos itens roubados selecionados pelo usuário.
	 * @return Os ids.
	 */
	public List<Integer> getSelectedStolenItemIds()
	{
		List<Integer> selectedStolenItemIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectedStolenItems.length; i++)
			if (mSelectedStolenItems[i])
				selectedStolenItemIds.add(mStolenItems.get(i).id);

		return selectedStolenItemIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are always inflated fresh, so a checkbox state is never carried to another
		// position; a rebuilt row takes its checkbox from the flag in mSelectedStolenItems.
		View v = mLayoutInflater.inflate(R.layout.make_complaint_stolen_item, null);
		// The position is stored on the view so the shared click handler knows which flag to flip.
		v.setTag(position);
		StolenItem stolenItem = mStolenItems.get(position);
		((TextView) v.findViewById(R.id.tv_title)).setText(stolenItem.name);
		((CheckBox) v.findViewById(R.id.cb)).setChecked(mSelectedStolenItems[position]);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
				// The row toggles its checkbox itself, so the array tracks the row clicks rather
				// than the checkbox's own listener.
				boolean selected = !cb.isChecked();
				cb.setChecked(selected);

				int position = (Integer) v.getTag();
				mSelectedStolenItems[position] = selected;
			}
		});

		return v;
	}
}
