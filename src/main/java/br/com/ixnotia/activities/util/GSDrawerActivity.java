/*
 * Builds the drawer screen in onCreate from a given adapter. A row tap goes through
 * onLeftMenuItemClicked to showFragment, which swaps that row's fragment into the content frame
 * and marks the row checked. The ActionBarDrawerToggle ties the action bar's home button to the
 * drawer, and the lifecycle overrides keep its indicator in step. Subclasses must call the
 * two-argument onCreate, because every other method uses the fields it sets.
 */
package br.com.ixnotia.activities.util;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.ixnotia.R;
import br.com.ixnotia.adapters.DrawerAdapter;
import br.com.ixnotia.drawer.OnLeftMenuItemClickListener;

/**
 * Base activity with a left drawer whose items, given by a DrawerAdapter, are shown as fragments in
 * the content frame.
 */
public abstract class GSDrawerActivity extends GSActionBarActivity implements OnLeftMenuItemClickListener {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private DrawerAdapter mAdapter;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Sets the activity_main layout before looking up the drawer views, so the lookups can find
	 * them. The adapter is kept because showFragment asks it for the fragment at each position.
	 */
	protected void onCreate(Bundle savedInstanceState, DrawerAdapter adapter) {
		super.onCreate(savedInstanceState, R.layout.activity_main);
		mAdapter = adapter;
		mDrawerLayout = getViewById(R.id.drawer_layout);
		mDrawerList = getViewById(R.id.left_drawer);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onLeftMenuItemClicked(position);
			}
		});

		// The action bar's home button opens and closes the drawer.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle's indicator after the activity has restored its state, so a drawer
		// restored open shows the matching icon.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button's tap to open or close the drawer, and any other
		// item falls through to the superclass.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the chosen item's fragment on the back stack, so back returns to the previous screen.
	 */
	@Override
	public void onLeftMenuItemClicked(int menuId) {
		showFragment(menuId, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Without the back stack, as on the first screen, back leaves the activity instead of
	 * returning to an empty frame. The same position indexes both the adapter and the list rows.
	 */
	protected void showFragment(int position, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mAdapter.getItem(position));
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
		// Checks the row so the drawer highlights the screen being shown, including the first
		// screen, which is shown without a tap.
		mDrawerList.setItemChecked(position, true);
	}

	public void expandDrawer() {
		mDrawerLayout.openDrawer(mDrawerList);
	}
}
