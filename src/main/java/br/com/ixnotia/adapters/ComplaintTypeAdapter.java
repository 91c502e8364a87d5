/*
 * Backs a dialog list of complaint types. Each row shows the type's name and, under it, its
 * optional info line, which is hidden when the type has no info. A null list gives a count of 0.
 */
package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.ComplaintType;

import java.util.List;

/**
 * Adaptador de tipos de queixa.
 */
public class ComplaintTypeAdapter extends BaseAdapter {

	private List<ComplaintType> mComplaintTypes;
	private LayoutInflater mInflater;

	public ComplaintTypeAdapter(Context context, List<ComplaintType> complaintTypes)
	{
		mInflater = LayoutInflater.from(context);
		mComplaintTypes = complaintTypes;
	}

	@Override
	public int getCount()
	{
		return mComplaintTypes == null ? 0 : mComplaintTypes.size();
	}

	@Override
	public Object getItem(int location)
	{
		return mComplaintTypes.get(location);
	}

	@Override
	public long getItemId(int location)
	{
		return mComplaintTypes.get(location).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
			v = mInflater.inflate(R.layout.dialog_make_complaint_item, null);

		ComplaintType type = mComplaintTypes.get(position);
		((TextView) v.findViewById(R.id.tv_text)).setText(type.name);
		TextView tvInfo = (TextView) v.findViewById(R.id.tv_text2);
		// Rows can be recycled through convertView, so visibility is set in both branches.
		// Otherwise a reused row whose info was hidden would stay hidden for a type that has info.
		if (type.info == null)
		{
			tvInfo.setVisibility(View.GONE);
		}
		else
		{
			tvInfo.setText(type.info);
			tvInfo.setVisibility(View.VISIBLE);
		}

		return v;
	}
}
