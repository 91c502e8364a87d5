package br.com.ixnotia.adapters;

import android.widget.BaseAdapter;

import br.com.ixnotia.fragments.util.GSFragment;

/**
 * The base class for main menu item adapters.
 */
public abstract class DrawerAdapter extends BaseAdapter {

    /**
     * Returns a fragment instance to be added to the stack.
     * @param position List item position.
     */
    @Override
    public abstract GSFragment getItem(int position);
}
