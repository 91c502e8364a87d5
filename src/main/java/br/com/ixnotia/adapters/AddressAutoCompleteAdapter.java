/*
 * Feeds an AutoCompleteTextView with address suggestions. The filter geocodes the typed text off
 * the main thread and joins each match's address lines with commas. It then publishes the list
 * that getCount and getItem read, replacing the previous suggestions.
 */
package br.com.ixnotia.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggests addresses for the street field: the Geocoder's matches for the typed text, each as one
 * text made of its address lines.
 */
public class AddressAutoCompleteAdapter extends ArrayAdapter<String> {

	/**
	 * Caps the number of matches asked of the Geocoder for each typed text.
	 */
	private static final int MAX_RESULTS = 5;

	private final Geocoder mGeocoder;
	/**
	 * Starts empty, so getCount is zero before the first filtering; publishResults replaces it
	 * wholesale.
	 */
	private List<String> mResults = new ArrayList<String>();

	public AddressAutoCompleteAdapter(Context context) {
		super(context, android.R.layout.simple_dropdown_item_1line);
		mGeocoder = new Geocoder(context);
	}

	@Override
	public int getCount() {
		return mResults.size();
	}

	@Override
	public String getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's own thread, so the blocking Geocoder call is fine here.
				List<String> texts = new ArrayList<String>();
				if (constraint != null) {
					try {
						// A lookup error leaves texts empty, so the dropdown shows no suggestions
						// instead of failing.
						for (Address address : mGeocoder.getFromLocationName(constraint.toString(), MAX_RESULTS)) {
							StringBuilder text = new StringBuilder();
							// Line indexes run from 0 to getMaxAddressLineIndex inclusive; for
							// lines A and B the text becomes "A, B".
							for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
								text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
							}
							texts.add(text.toString());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FilterResults results = new FilterResults();
				results.values = texts;
				results.count = texts.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				mResults = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
