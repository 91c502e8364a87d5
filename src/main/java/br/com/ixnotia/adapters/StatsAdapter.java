package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Stats;
import br.com.ixnotia.ui.PieChartView;
import br.com.ixnotia.util.HashMapSorter;

import java.util.List;
import java.util.Map;

/**
 * Stats list adapter.
 */
public class StatsAdapter extends BaseAdapter {

    /**
     * Must cover every index constant below; getView returns null for any index outside them.
     */
    private static final int COUNT = 6;

    private static final int TOP_10_STREETS_WITH_MORE_CRIME = 0;
    private static final int TOP_10_DISTRICTS_WITH_MORE_CRIME = 1;
    private static final int STATS_BY_DAILY_HOURS = 2;
    private static final int STATS_BY_STOLEN_ITEMS = 3;
    private static final int STATS_BY_GENRE = 4;
    private static final int STATS_BY_AGE = 5;

    /** Statistics information. */
    private Stats mStats;

    /** Layout inflater. */
    private LayoutInflater mInflater;

    /** Context (App or activity). */
    private Context mContext;

    /**
     * Constructs a new StatsAdapter.
     * @param context Context.
     * @param stats Data to be displayed in a list.
     */
    public StatsAdapter(Context context, Stats stats) {
        mStats = stats;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and a new view is built each time, because every position has a
     * different layout; a section whose data is null yields a null view.
     */
    @Override
    public View getView(int idx, View v, ViewGroup vg) {
        switch (idx) {
            case TOP_10_STREETS_WITH_MORE_CRIME:
                // Top 10 streets with more crimes
                return getTop10StreetsWithMoreCrimesView();
            case TOP_10_DISTRICTS_WITH_MORE_CRIME:
                // Top 10 districts with more crimes
                return getTop10DistrictWithMoreCrimesView();
            // Daily hours has no view of its own, so it yields none.
            case STATS_BY_DAILY_HOURS:
                break;
            case STATS_BY_STOLEN_ITEMS:
                // Statistics by stolen items
                return getStatsByStolenItemsView();
            case STATS_BY_GENRE:
                // Statistics by genre
                return getStatsByGenreView();
            case STATS_BY_AGE:
                // Statistics by age
                return getStatsByAgeView();
        }

        return null;
    }

    /**
     * Creates the container of a stats view and fill its container with the
     * top 10 streets with more crimes statistics.
     * @return The created stats view.
     */
    private View getTop10StreetsWithMoreCrimesView() {
        if (mStats.address == null)
            return null;

        View v = mInflater.inflate(R.layout.stats_item, null);

        // Set the stats title
        ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.stats_streets_with_more_crimes);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_container);

        // Stats are sorted in descending order
        List<Map.Entry<String, Integer>> entries = HashMapSorter.sort(mStats.address,
                HashMapSorter.Order.DESCENDING, HashMapSorter.Criterion.SORT_BY_VALUES);

        // Create an adapter
        StatsTop10Adapter statsAdapter = new StatsTop10Adapter(mContext, entries);

        View c;
        for (int i = 0; i < statsAdapter.getCount(); i++) {
            c = statsAdapter.getView(i, null, ll);
            ll.addView(c);
        }

        return v;
    }

    /**
     * Creates the container of a stats view and fill its container with the
     * top 10 districts with more crimes statistics.
     * @return The created stats view.
     */
    private View getTop10DistrictWithMoreCrimesView() {
        if (mStats.district == null)
            return null;

        View v = mInflater.inflate(R.layout.stats_item, null);

        // Set the stats title
        ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.stats_district_with_more_crimes);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_container);

        // Stats are sorted in descending order
        List<Map.Entry<String, Integer>> entries = HashMapSorter.sort(mStats.district,
                HashMapSorter.Order.DESCENDING, HashMapSorter.Criterion.SORT_BY_VALUES);

        // Create an adapter
        StatsTop10Adapter statsAdapter = new StatsTop10Adapter(mContext, entries);

        View c;
        for (int i = 0; i < statsAdapter.getCount(); i++) {
            c = statsAdapter.getView(i, null, ll);
            ll.addView(c);
        }

        return v;
    }

    /**
     * Creates the container of a stats view and fill its container with the
     * crimes by stolen items statistics.
     * @return The created stats view.
     */
    private View getStatsByStolenItemsView() {
        if (mStats.item == null)
            return null;

        View v = mInflater.inflate(R.layout.stats_item, null);

        // set the stats title
        ((TextView) v.findViewById(R.id.tv_title))
                .setText(R.string.stats_by_stolen_items);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_container);

        // Stats are sorted in descending order
        List<Map.Entry<String, Integer>> entries = HashMapSorter.sort(mStats.item,
                HashMapSorter.Order.DESCENDING, HashMapSorter.Criterion.SORT_BY_VALUES);

        // creates the adapter
        StatsBarChartAdapter barChartAdapter = new StatsBarChartAdapter(mContext, entries);

        // insert the list items into the container
        View c;
        for (int i = 0; i < barChartAdapter.getCount(); i++) {
            c = barChartAdapter.getView(i, null, ll);
            ll.addView(c);
        }

        return v;
    }

    /**
     * Creates the container of a stats view and fill its container with the
     * crimes per age statistics.
     * @return The created stats view.
     */
    private View getStatsByAgeView() {
        if (mStats.age == null)
            return null;

        View v = mInflater.inflate(R.layout.stats_item, null);

        // set the stats title
        ((TextView) v.findViewById(R.id.tv_title))
                .setText(R.string.stats_by_age);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_container);

        // Stats are sorted in ascending order of keys
        List<Map.Entry<String, Integer>> entries = HashMapSorter.sort(mStats.age,
                HashMapSorter.Order.ASCENDING, HashMapSorter.Criterion.SORT_BY_KEYS);

        // creates the adapter
        StatsBarChartAdapter barChartAdapter = new StatsBarChartAdapter(mContext, entries);

        // insert the list items into the container
        View c;
        for (int i = 0; i < barChartAdapter.getCount(); i++) {
            c = barChartAdapter.getView(i, null, ll);
            ll.addView(c);
        }

        return v;
    }

    /**
     * Creates the container of a stats view and fill its container with the
     * crimes per genre statistics.
     * @return The created stats view.
     */
    private View getStatsByGenreView() {
        if (mStats.gender == null)
            return null;

        View v = mInflater.inflate(R.layout.stats_item, null);

        // set the stats title
        ((TextView) v.findViewById(R.id.tv_title))
                .setText(R.string.stats_by_genre);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_container);

        // creates the view for stats by gender
        View c = mInflater.inflate(R.layout.stats_by_genre, null);

        // creates the data
        // A gender with no records may be left out, and then counts as 0.
        float maleValue = mStats.gender.containsKey("M") ? mStats.gender.get("M").intValue() : 0;
        float femaleValue = mStats.gender.containsKey("F") ? mStats.gender.get("F").intValue() : 0;

        // Each side is truncated on its own, so the two labels can sum to 99%: 1 of 3 gives 33%
        // and 66%.
        float malePercent = maleValue / (maleValue + femaleValue);

        // set the male and female percentage values
        ((TextView) c.findViewById(R.id.tv_male_percent))
                .setText(String.format("%d%%", (int) (100 * malePercent)));
        ((TextView) c.findViewById(R.id.tv_female_percent))
                .setText(String.format("%d%%", (int) (100 * (1.0f - malePercent))));

        // add data to the chart
        float[] values = new float[] { femaleValue, maleValue };
        PieChartView pcv = (PieChartView) c.findViewById(R.id.pcv);
        // Gives values to PieChartView and the colors
        pcv.setValues(values, new int[] { R.color.red, R.color.blue });

        ll.addView(c, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return v;
    }
}
