package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.ui.SingleBarChartView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Barras de progresso em estatísticas.
 */
public class StatsBarChartAdapter extends BaseAdapter {

	/** Dados utilizados como origem do adaptador. */
	private List<Map.Entry<String, Integer>> mEntries;

	/** Soma dos valores das entradas. */
	private int mValuesTotal;

	/** Layout inflater. */
	private LayoutInflater mInflater;

	/** Tamanho da lista. */
	private int mSize;

	/**
	 * Construtor do adaptador.
	 * @param context Contexto (App ou activity).
	 * @param values Dados utilizados no adaptador.
	 */
	public StatsBarChartAdapter(Context context, List<Map.Entry<String, Integer>> values)
	{
		mInflater = LayoutInflater.from(context);
		mEntries = values;
		// Size and total are fixed at construction; later changes to the list are not reflected.
		mSize = values.size();
		mValuesTotal = sumValues(values);
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int idx, View v, ViewGroup parent) {
	    // expand the item's layout
	    v = mInflater.inflate(R.layout.stats_single_bar_chart_list_item, null);

	    // get the entry at current position
	    Map.Entry<String, Integer> entry = mEntries.get(idx);
	    // set the item's text
	    ((TextView) v.findViewById(R.id.tv_text)).setText(entry.getKey());

	    // calculate the progress
	    float progress = (float) entry.getValue() / mValuesTotal;

	    // update the chart with progress value on its canvas
	    SingleBarChartView sbcv = (SingleBarChartView) v.findViewById(R.id.sbcv);
	    sbcv.setPercent(progress);

	    // display the calculated percentage value
	    ((TextView) v.findViewById(R.id.tv_percent))
	        .setText(String.format("%d%%", (int) (100 * progress)));

	    return v;
	}

	/**
	 * Soma os valores das entradas.
	 * @param entries As entradas.
	 * @return A soma dos valores.
	 */
	private static int sumValues(List<Map.Entry<String, Integer>> entries) {
		// An int sum can overflow with very large counts; a null value throws on unboxing.
		int sum = 0;
		for (Iterator<Map.Entry<String, Integer>> i = entries.iterator(); i.hasNext();) {
			Map.Entry<String, Integer> entry = i.next();
			sum += entry.getValue();
		}

		return sum;
	}
}
