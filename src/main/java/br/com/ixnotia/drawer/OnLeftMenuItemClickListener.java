package br.com.ixnotia.drawer;

/**
 * Interface used to be notified about any click on the left menu.
 * 
 */
public interface OnLeftMenuItemClickListener {
	/**
	 * Called when an item of the left menu is clicked.
	 * 
	 * @param menuId
	 *            The id of the item that was selected
	 */
	void onLeftMenuItemClicked(final int menuId);
}
