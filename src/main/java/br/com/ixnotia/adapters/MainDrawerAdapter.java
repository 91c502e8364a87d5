package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.fragments.ComplaintFragment;
import br.com.ixnotia.fragments.MapFragment;
import br.com.ixnotia.fragments.SettingsFragment;
import br.com.ixnotia.fragments.ShareFragment;
import br.com.ixnotia.fragments.StatsFragment;
import br.com.ixnotia.fragments.UsePolicyFragment;
import br.com.ixnotia.fragments.util.GSFragment;

/**
 * A list adapter for the main menu.
 */
public class MainDrawerAdapter extends DrawerAdapter {

    /** The number of elements in the list. */
    private static final int COUNT = 6;

    /** Menu list indexes. */
    public static final int ITEM_COMPLAINT = 0;
    /**
     * These indexes must match the order of ICON_RES_IDS, TITLE_RES_IDS and FRAGMENTS, and COUNT
     * must equal their length.
     */
    public static final int ITEM_STATS = 1;
    public static final int ITEM_MAP = 2;
    public static final int ITEM_SHARE = 3;
    public static final int ITEM_USE_POLICY = 4;
    public static final int ITEM_SETTINGS = 5;

    /** Icons of each list item. */
    private static final int[] ICON_RES_IDS = new int[] {
        R.drawable.drawer_list_item_occurrence,
        R.drawable.drawer_list_item_statistics,
        R.drawable.drawer_list_item_map,
        R.drawable.drawer_list_item_share,
        R.drawable.drawer_list_item_use_policy,
        R.drawable.drawer_list_item_settings
    };

    /** Titles of each list item. */
    private static final int[] TITLE_RES_IDS = new int[] {
        R.string.occurrences,
        R.string.statistics,
        R.string.map,
        R.string.share,
        R.string.user_policy,
        R.string.settings
    };

    /** Fragments to be associated with the menu items. */
    private static final GSFragment[] FRAGMENTS = new GSFragment[] {
        new ComplaintFragment(),
        new StatsFragment(),
        new MapFragment(),
        new ShareFragment(),
        new UsePolicyFragment(),
        new SettingsFragment()
    };

    /** Activity context. */
    private Context mContext;

    /**
     * Constructs a new MainDrawerAdapter with the given context.
     */
    public MainDrawerAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public GSFragment getItem(int position) {
        // The same static fragment instances are returned on every call and shared by all adapters
        // for the life of the process.
        return FRAGMENTS[position];
    }

    @Override
    public long getItemId(int idx) {
        // The position doubles as the id, which stays stable because the menu is fixed.
        return idx;
    }

    @Override
    public View getView(int idx, View v, ViewGroup parent) {
        if (v == null) {
            // Icon and title are set on every call, so a reused row never keeps another item's
            // content.
            v = View.inflate(mContext, R.layout.drawer_list_item, null);
        }

        // set the item's icon
        ((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(ICON_RES_IDS[idx]);

        // set the item's title text
        ((TextView) v.findViewById(R.id.tv_title)).setText(TITLE_RES_IDS[idx]);

        return v;
    }
}
