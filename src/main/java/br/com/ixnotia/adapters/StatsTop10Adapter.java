package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ixnotia.R;

import java.util.List;
import java.util.Map;

/**
 * Adaptador das estatísticas TOP 10.
 */
public class StatsTop10Adapter extends BaseAdapter {

    /** Dados utilizados como origem do adaptador. */
    private List<Map.Entry<String, Integer>> mEntries;

    /** Tamanho da lista. */
    private int mSize;

    private LayoutInflater mInflater;

    /**
     * Construtor do adaptador.
     * @param context Contexto (App ou activity).
     * @param values Dados utilizados no adaptador.
     */
    public StatsTop10Adapter(Context context, List<Map.Entry<String, Integer>> values) {
        mInflater = LayoutInflater.from(context);
        mEntries = values;
        // The list must be non-null; its size is fixed at construction.
        mSize = values.size();
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Object getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int idx, View v, ViewGroup parent) {
        // expand the stats layout
        v = mInflater.inflate(R.layout.stats_top_10_list_item, null);

        // set the streets and crimes rank according to the index
        ((TextView)v.findViewById(R.id.tv_position)).setText(String.valueOf(idx + 1));

        // set the item's text
        ((TextView) v.findViewById(R.id.tv_text)).setText(mEntries.get(idx).getKey());

        return v;
    }
}
